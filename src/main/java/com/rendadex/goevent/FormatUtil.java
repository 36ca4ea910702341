/*
 * String.format here uses the default locale, so digits and separators can differ from device to
 * device.
 */
package com.rendadex.goevent;

public class FormatUtil {

    /**
     * Formats like String.format.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
