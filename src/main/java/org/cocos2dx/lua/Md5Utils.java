/*
 * Returns the lowercase hex MD5 text of a string, or an empty string when hashing throws.
 */
package org.cocos2dx.lua;

import java.security.MessageDigest;

public class Md5Utils {

    /** The lowercase hex MD5 of the string's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0..255, so each byte prints as exactly two digits: byte -1
                // becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
