/*
 * Stand-in for the OTG ID-card reader's SDK (a device). Over NFC the card's fields come from the
 * intent's extras named as the getters; over Bluetooth no reader can answer here.
 */
package com.otg.idcard;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OTGReadCardAPI {
    private Bundle card = new Bundle();
    private String mac;

    public OTGReadCardAPI(Context context) {
    }

    public void setmac(String mac) {
        this.mac = mac;
    }

    /**
     * 90 when the intent carries a card number, 41 (read failed) otherwise.
     */
    public int NfcReadCard(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getString("CardNo") == null) {
            return 41;
        }
        card = extras;
        return 90;
    }

    /**
     * 2 (timeout) when Bluetooth is missing or off, else 41: no reader answers at the set mac.
     */
    public int BtReadCard(BluetoothAdapter adapter) {
        if (adapter == null || !adapter.isEnabled()) {
            return 2;
        }
        return 41;
    }

    public void release() {
        card = new Bundle();
    }

    public String CardNo() {
        return card.getString("CardNo", "");
    }

    public String Name() {
        return card.getString("Name", "");
    }

    public String SexL() {
        return card.getString("SexL", "");
    }

    public String NationL() {
        return card.getString("NationL", "");
    }

    public String Born() {
        return card.getString("Born", "");
    }

    public String Address() {
        return card.getString("Address", "");
    }

    public String Police() {
        return card.getString("Police", "");
    }

    public String Activity() {
        return card.getString("Activity", "");
    }
}
