/*
 * Checks TSecurity.verifyPurchase with a key pair made for each run. Data signed with SHA1withRSA
 * passes, changed data or an unreadable signature gives false, and keys that can't be read throw
 * IOException.
 */
package security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TSecurityTest
{
    @Test
    public void signatureVerifiesOnlyOverTheDataThatWasSigned() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productIds\":[\"product_no_ads\"],\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        // java.util.Base64's standard encoding is readable by the Base64.DEFAULT decoding in
        // verifyPurchase.
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(TSecurity.verifyPurchase(key, data, signature));
        // The replace turns purchaseState 1 into 2, so the bytes differ from the ones signed.
        assertFalse(TSecurity.verifyPurchase(key, data.replace("1}", "2}"), signature));
        assertFalse(TSecurity.verifyPurchase(key, data, "not a signature!"));
    }

    @Test
    public void keyThatIsNotOneThrowsIOException()
    {
        assertThrows(IOException.class, () -> TSecurity.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "{}", "c2ln"));
        // This one is valid base64, but its bytes are not an X.509 key, so it fails in the key
        // factory instead of the decoder.
        assertThrows(IOException.class, () -> TSecurity.verifyPurchase("c29tZSBieXRlcw==", "{}", "c2ln"));
    }
}
