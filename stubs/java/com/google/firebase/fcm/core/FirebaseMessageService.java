package com.google.firebase.fcm.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for a messaging helper (not served): the app token is a SHA-256 digest of the package
 * name and the time, in hex.
 */
public class FirebaseMessageService {
    public static String getAppToken(String packageName, String time) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((packageName + ":" + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
