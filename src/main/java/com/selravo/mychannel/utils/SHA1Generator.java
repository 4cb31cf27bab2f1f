/*
 * Computes a lowercase hex SHA-1 of the first signing certificate of this app's own package, or
 * returns null when it can't.
 */
package com.selravo.mychannel.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.io.BaseEncoding;
import com.selravo.mychannel.BuildConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Generator {

    /*
    Generate SHA1 of the app signing certificate
     */
    @Nullable
    public static String generateSignature(@NonNull PackageManager pm) {
        PackageInfo packageInfo;
        String sig = null;

        try {
            // Looks up this app's own package by its build ID. The null and length checks make a
            // package with no signatures yield null instead of an exception.
            packageInfo = pm.getPackageInfo(BuildConfig.APPLICATION_ID,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null &&
                    packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null)
                sig = signatureDigest(packageInfo.signatures[0]);

        } catch (PackageManager.NameNotFoundException ignored) {}
        return sig;
    }

    // Using BaseEncoding from Guava
    @Nullable
    private static String signatureDigest(Signature sig) {
        byte[] signature = sig.toByteArray();
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature);
            // base16 turns each digest byte into two lowercase hex digits, so the 20-byte SHA-1
            // becomes 40 characters; for example, byte 0x0f gives "0f".
            s = BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException ignored) {}

        return s;
    }
}
