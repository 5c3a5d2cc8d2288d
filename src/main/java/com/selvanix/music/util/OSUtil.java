/*
 * Sets two static flags from Build.DISPLAY: whether the display string contains "flyme", and
 * whether the first number in that string is 4 or more. The flags stay false until checkOS runs,
 * so code that reads them before that sees false.
 */
package com.selvanix.music.util;

import android.content.Context;
import android.os.Build;

/** Recognises vendor systems; {@link #checkOS(Context)} fills the flags once at start-up. */
public final class OSUtil {
    public static boolean isFlyme = false;
    /** Flyme 4 or later. */
    public static boolean isFlyme4 = false;

    private OSUtil() {
    }

    public static void checkOS(Context context) {
        // A null display string becomes "", so both flags end up false.
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        isFlyme = display.toLowerCase().contains("flyme");
        isFlyme4 = false;
        if (isFlyme) {
            // Takes the first run of digits: "x 5.1.2" gives 5 and sets the second flag; "x 3.0"
            // gives 3 and leaves it false.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)").matcher(display);
            if (m.find()) {
                try {
                    // A digit run too long for an int throws here, and the second flag then stays
                    // false.
                    isFlyme4 = Integer.parseInt(m.group(1)) >= 4;
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }
}
