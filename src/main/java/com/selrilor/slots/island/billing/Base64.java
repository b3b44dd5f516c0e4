package com.selrilor.slots.island.billing;

/**
 * Base64 for the purchase data handed to the game.
 */
public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
