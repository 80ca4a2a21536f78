/*
 * Checks that purchase data carries a valid RSA signature made with the key pair whose public half
 * is given. verifyPurchase rejects empty input, builds the public key, then verifies a SHA1withRSA
 * signature over the data's UTF-8 bytes. A bad key throws IOException, while a bad or mismatching
 * signature only returns false.
 */
package com.norvelix.sberometr.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.norvelix.sberometr.MyLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the app's Play key.
 */
public class Security {
    private static final String TAG = "BillingSecurity";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * @param base64PublicKey the Base64 X.509 RSA public key
     * @return false for empty arguments or a signature that does not match
     * @throws IOException if the key cannot be read
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            MyLog.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // Throws IOException here, before any signature check, when the key cannot be parsed.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            // Every parse failure, whether Base64 or key spec, becomes one IOException with the
            // cause kept.
            throw new IOException("Invalid key specification: " + e, e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            // A signature that is not valid Base64 throws here and ends in the catch below, giving
            // false.
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The signer must have used the same UTF-8 bytes, or verification fails.
            signatureAlgorithm.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!signatureAlgorithm.verify(signatureBytes)) {
                MyLog.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, "Signature verification error: " + e);
        }
        return false;
    }
}
