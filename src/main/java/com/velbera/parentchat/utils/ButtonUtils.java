/*
 * Throttles clicks: isFastClick reports true for any call made less than 1500 ms after the last
 * accepted click.
 */
package com.velbera.parentchat.utils;

public class ButtonUtils {
    private static long lastClickTime;


    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast;
        if (currentTime - lastClickTime < 1500) {
            isFast = true;
        } else {
            // Only an accepted click moves the window, so rapid repeated taps do not extend it.
            lastClickTime = currentTime;
            isFast = false;
        }
        return isFast;
    }
}
