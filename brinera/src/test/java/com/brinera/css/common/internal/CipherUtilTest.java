/*
 * Exercises CipherUtil's three uses after LocalRegistry.install has set up the registry's keys:
 * salted password hashes with their algorithm flag, reversible encryption of configuration
 * passwords, and tokens that reject any change. Each test builds its own call context, since JUnit
 * creates a new instance for every test.
 */
package com.brinera.css.common.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.LocalRegistry;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class CipherUtilTest {

    private final Map context = new HashMap();

    @BeforeClass
    public static void generateMissingKeys() throws Exception {
        LocalRegistry.install();
    }

    @Test
    public void storedPasswordHashVerifiesOnlyTheSamePassword() throws Exception {
        String hash = CipherUtil.generateSSHA256Hash(context, "Welcome1");
        // Out parameter: validateHash sets its only element to whether the hash uses the current
        // algorithm.
        boolean[] currentAlgo = new boolean[1];
        assertTrue(CipherUtil.isHashed(hash));
        assertTrue(CipherUtil.validateHash(context, "Welcome1", hash, currentAlgo));
        assertTrue(currentAlgo[0]);
        // Verification is case-sensitive, so the same word with a lower-case first letter must
        // fail.
        assertFalse(CipherUtil.validateHash(context, "welcome1", hash, currentAlgo));
        // An older salted SHA-1 hash still verifies, flagged for storing again.
        assertTrue(CipherUtil.validateHash(context, "Welcome1", CipherUtil.getSSHAHash("Welcome1"), currentAlgo));
        assertFalse(currentAlgo[0]);
    }

    @Test
    public void configurationPasswordRoundTripsOnceEncrypted() throws Exception {
        String encrypted = CipherUtil.getInstance().encrypt(context, "db-secret");
        assertTrue(CipherUtil.isEncrypted(encrypted));
        assertEquals("db-secret", CipherUtil.decrypt(context, encrypted));
        // Text produced by encryptSwap must still decrypt to the same password.
        assertEquals("db-secret", CipherUtil.decrypt(context, CipherUtil.getInstance().encryptSwap(context, encrypted)));
    }

    @Test
    public void alteredTokenIsRejected() throws Exception {
        String details = "admin\n\nnative://DN=cn=911?USER\n";
        String token = CipherUtil.getInstance().encryptToken(context, details);
        assertEquals(details, CipherUtil.getInstance().decryptToken(context, token));
        char[] chars = token.toCharArray();
        // Replaces the middle character with B when it is already A and with A otherwise, so the
        // token always differs in exactly one place.
        chars[chars.length / 2] = chars[chars.length / 2] == 'A' ? 'B' : 'A';
        try {
            CipherUtil.getInstance().decryptToken(context, new String(chars));
            fail("an altered token was decrypted");
        } catch (CSSCryptographicException expected) {
        }
    }
}
