/*
 * Stand-in for the Baidu location SDK: the client's options, of which only GPS use is read.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps = true;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
