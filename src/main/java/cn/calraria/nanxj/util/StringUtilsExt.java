/*
 * Makes ids for local records.
 */
package cn.calraria.nanxj.util;

import java.util.UUID;

public class StringUtilsExt {
    /**
     * A random UUID as 32 hex digits, without dashes, for record ids.
     */
    public static String UUID4DB() {
        // The 36-character form with four dashes becomes 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
