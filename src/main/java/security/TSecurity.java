/*
 * Verifies a purchase signature with an RSA public key given in base64. The key is decoded and
 * built first, and only then is the signature checked, so a bad key throws while a bad signature
 * just gives false.
 */
package security;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature as Play signs it: SHA1withRSA over the signed data.
 */
public class TSecurity
{
    /**
     * @param base64PublicKey the app's base64 X.509 RSA public key
     * @param signedData the purchase data that was signed
     * @param signature the base64 signature of the data
     * @return whether the signature is valid; a wrong or unreadable signature gives false
     * @throws IOException when the key can't be decoded or read as an RSA key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException
    {
        PublicKey key;
        try
        {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, the one
            // PublicKey.getEncoded gives for an RSA key.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        }
        catch (IllegalArgumentException | GeneralSecurityException e)
        {
            throw new IOException("Invalid public key", e);
        }

        try
        {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform's default charset, UTF-8 on Android, so the data must
            // have been signed over its UTF-8 bytes.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (IllegalArgumentException | GeneralSecurityException e)
        {
            return false;
        }
    }
}
