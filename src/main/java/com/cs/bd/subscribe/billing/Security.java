package com.cs.bd.subscribe.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.subscribe.util.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 购买签名校验：GP用应用的RSA私钥对购买数据签名(SHA1withRSA)，这里用Base64的X.509公钥验证
 */
public class Security {

    /**
     * @return true only when signature is a valid signature of signedData by that key; false on
     * any error
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty covers both null and "", so any missing part fails before any key or
        // signature work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.w("Purchase verification failed: missing data.");
            return false;
        }
        try {
            // A key that isn't Base64 or isn't an X.509 RSA key throws and ends in the catch below
            // as false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers these exact UTF-8 bytes, so signedData must be passed exactly
            // as received.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.w("Purchase verification failed: " + e);
            return false;
        }
    }
}
