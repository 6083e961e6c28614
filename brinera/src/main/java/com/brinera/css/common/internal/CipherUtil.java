package com.brinera.css.common.internal;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.common.CSSErrorMessageKeyIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.registry.RegistryManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of configuration passwords and tokens, and password hashes.
 * <ul>
 * <li>Passwords of the configuration are kept as "{CSS}" followed by their encrypted form, made
 * with the registry's provider key 2 (CSSProviderKey2).</li>
 * <li>Login tokens are encrypted with the registry's handler key 2 (CSSHandlerKey2), assertion
 * tokens with its AssertionKey. A token is the Base64 of the encrypted form.</li>
 * <li>The encrypted form is a fresh 12-byte IV followed by the AES/GCM output, so a changed
 * ciphertext fails to decrypt instead of giving other text.</li>
 * <li>Hashes carry their scheme as prefix: "{SHA}" (SHA-1), "{SSHA}" (salted SHA-1) and
 * "{SSHA256}" (salted SHA-256, the one new native passwords get), each followed by the Base64 of
 * the digest and, when salted, the 8-byte salt after it.</li>
 * </ul>
 */
public final class CipherUtil {

	private static final String CLASS_NAME = CipherUtil.class.getName();

	private static final CipherUtil cipherUtil = new CipherUtil();

	private static final SecureRandom random = new SecureRandom();

	private static final String ENCRYPTED_PREFIX = "{CSS}";

	/**
	 * The names under which RegistryManager keeps the keys in the registry.
	 */
	private static final String PROVIDER_KEY = "CSSProviderKey2";

	private static final String HANDLER_KEY = "CSSHandlerKey2";

	private static final String ASSERTION_KEY = "AssertionKey";

	private static final String SHA = "{SHA}";

	private static final String SSHA = "{SSHA}";

	private static final String SSHA256 = "{SSHA256}";

	private static final int SALT_LENGTH = 8;

	private static final int IV_LENGTH = 12;

	private CipherUtil() {
	}

	public static CipherUtil getInstance() {
		return cipherUtil;
	}

	public static boolean isEncrypted(String value) {
		return value != null && value.startsWith(ENCRYPTED_PREFIX);
	}

	/**
	 * Encrypts a configuration password with the provider key.
	 * @return "{CSS}" followed by the encrypted password; null for null, which the configuration
	 *         writer leaves out.
	 */
	public String encrypt(Map context, String value) throws CSSCryptographicException {
		return encryptWithKey(context, value, getKey(context, PROVIDER_KEY));
	}

	/**
	 * Encrypts a configuration password with the given provider key, e.g. a new key before it is
	 * stored.
	 */
	public String encryptWithKey(Map context, String value, String key) throws CSSCryptographicException {
		if (value == null)
			return null;
		try {
			return ENCRYPTED_PREFIX + aesEncrypt(key, value);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CSSCryptographicException(context, CLASS_NAME, "encryptWithKey",
					CSSErrorMessageKeyIF.ENCRYPTION_FAILED, e, e.getMessage());
		}
	}

	/**
	 * Encrypts a configuration password with the current provider key; a password that is encrypted
	 * already is first decrypted, so it comes back encrypted once, with the current key.
	 */
	public String encryptSwap(Map context, String value) throws CSSCryptographicException {
		return encrypt(context, isEncrypted(value) ? decrypt(context, value) : value);
	}

	/**
	 * Decrypts a value made by encrypt.
	 */
	public static String decrypt(Map context, String value) throws CSSCryptographicException {
		return aesDecrypt(context, value.substring(ENCRYPTED_PREFIX.length()), getKey(context, PROVIDER_KEY));
	}

	/**
	 * encrypt(Map, String) for callers that have no context and handle no CSSException; a failure
	 * is thrown as IllegalStateException.
	 */
	public static String encrypt(String value) {
		try {
			return cipherUtil.encrypt(new HashMap(), value);
		} catch (CSSCryptographicException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * decrypt(Map, String) for callers that have no context and handle no CSSException; a failure
	 * is thrown as IllegalStateException.
	 */
	public static String decrypt(String value) {
		try {
			return decrypt(new HashMap(), value);
		} catch (CSSCryptographicException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptToken(Map context, String token) throws CSSCryptographicException {
		return encryptToken(context, token, HANDLER_KEY);
	}

	public String decryptToken(Map context, String token) throws CSSCryptographicException {
		return aesDecrypt(context, token, getKey(context, HANDLER_KEY));
	}

	public String encryptAssertionToken(Map context, String token) throws CSSCryptographicException {
		return encryptToken(context, token, ASSERTION_KEY);
	}

	/**
	 * @return the Base64 of the SHA-256 digest of the text, e.g. to sign a token.
	 */
	public static String generateSHA256Hash(Map context, String text) throws CSSCryptographicException {
		return Base64.getEncoder().encodeToString(digest(context, "SHA-256", text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return true when hash is the generateSHA256Hash of the text.
	 */
	public static boolean validateSHA256Hash(Map context, String text, String hash) throws CSSCryptographicException {
		return hash != null && MessageDigest.isEqual(generateSHA256Hash(context, text).getBytes(StandardCharsets.UTF_8),
				hash.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the password as an LDAP userPassword hash, "{SHA}" and the Base64 of its SHA-1.
	 */
	public static String getSHAHash(String password) throws UnsupportedEncodingException {
		try {
			return SHA + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(password.getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the password as a salted LDAP userPassword hash, "{SSHA}" and the Base64 of its
	 *         salted SHA-1 followed by the salt.
	 */
	public static String getSSHAHash(String password) {
		try {
			return saltedHash(new HashMap(), SSHA, "SHA-1", password, newSalt());
		} catch (CSSCryptographicException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the hash new native passwords are stored as, "{SSHA256}" and the Base64 of the
	 *         salted SHA-256 followed by the salt.
	 */
	public static String generateSSHA256Hash(Map context, String password) throws CSSCryptographicException {
		return saltedHash(context, SSHA256, "SHA-256", password, newSalt());
	}

	public static boolean isHashed(String value) {
		return isSHAEncrypted(value) || (value != null && value.startsWith(SSHA256));
	}

	/**
	 * @return true for an "{SHA}" or "{SSHA}" hash.
	 */
	public static boolean isSHAEncrypted(String value) {
		return value != null && (value.startsWith(SHA) || value.startsWith(SSHA));
	}

	/**
	 * Checks a password against a stored hash of any of the three forms; anything else does not
	 * match.
	 * @param currentAlgo its first element is set to whether the stored hash is of the form new
	 *            passwords get, so the caller can store the password again when it is not.
	 */
	public static boolean validateHash(Map context, String password, String storedHash, boolean[] currentAlgo)
			throws CSSCryptographicException {
		currentAlgo[0] = storedHash != null && storedHash.startsWith(SSHA256);
		if (password == null || storedHash == null)
			return false;
		String computed;
		if (storedHash.startsWith(SSHA256)) {
			computed = saltedHash(context, SSHA256, "SHA-256", password, getSalt(storedHash, SSHA256, 32));
		} else if (storedHash.startsWith(SSHA)) {
			computed = saltedHash(context, SSHA, "SHA-1", password, getSalt(storedHash, SSHA, 20));
		} else if (storedHash.startsWith(SHA)) {
			computed = SHA + Base64.getEncoder().encodeToString(
					digest(context, "SHA-1", password.getBytes(StandardCharsets.UTF_8)));
		} else {
			return false;
		}
		return MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8), storedHash.getBytes(StandardCharsets.UTF_8));
	}

	private String encryptToken(Map context, String token, String keyName) throws CSSCryptographicException {
		try {
			return aesEncrypt(getKey(context, keyName), token);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CSSCryptographicException(context, CLASS_NAME, "encryptToken",
					CSSErrorMessageKeyIF.ENCRYPTION_FAILED, e, e.getMessage());
		}
	}

	/**
	 * Reads a key from the registry through RegistryManager; a key not set there is an error.
	 */
	private static String getKey(Map context, String keyName) throws CSSCryptographicException {
		String key;
		try {
			RegistryManager registry = RegistryManager.getInstance(context);
			if (keyName.equals(PROVIDER_KEY))
				key = registry.getProviderKey2();
			else if (keyName.equals(HANDLER_KEY))
				key = registry.getHandlerKey2();
			else
				key = registry.getAssertionKey();
		} catch (CSSConfigurationException e) {
			throw new CSSCryptographicException(context, CLASS_NAME, "getKey",
					CSSErrorMessageKeyIF.ENCRYPTION_FAILED, e, keyName);
		}
		if (key == null || key.length() == 0)
			throw new CSSCryptographicException(context, CLASS_NAME, "getKey",
					CSSErrorMessageKeyIF.ENCRYPTION_FAILED, keyName);
		return key;
	}

	private static String aesEncrypt(String key, String value) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
				new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	private static String aesDecrypt(Map context, String value, String key) throws CSSCryptographicException {
		try {
			byte[] data = Base64.getDecoder().decode(value);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
					new GCMParameterSpec(128, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CSSCryptographicException(context, CLASS_NAME, "decrypt",
					CSSErrorMessageKeyIF.DECRYPTION_FAILED, e, e.getMessage());
		}
	}

	private static byte[] newSalt() {
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		return salt;
	}

	/**
	 * @return the salt stored after the digest of the given length in a salted hash.
	 */
	private static byte[] getSalt(String storedHash, String scheme, int digestLength) {
		byte[] stored = Base64.getDecoder().decode(storedHash.substring(scheme.length()));
		byte[] salt = new byte[Math.max(0, stored.length - digestLength)];
		System.arraycopy(stored, stored.length - salt.length, salt, 0, salt.length);
		return salt;
	}

	private static String saltedHash(Map context, String scheme, String algorithm, String password, byte[] salt)
			throws CSSCryptographicException {
		byte[] pw = password.getBytes(StandardCharsets.UTF_8);
		byte[] digest = digest(context, algorithm, ByteBuffer.allocate(pw.length + salt.length).put(pw).put(salt).array());
		return scheme + Base64.getEncoder().encodeToString(
				ByteBuffer.allocate(digest.length + salt.length).put(digest).put(salt).array());
	}

	private static byte[] digest(Map context, String algorithm, byte[] data) throws CSSCryptographicException {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (GeneralSecurityException e) {
			throw new CSSCryptographicException(context, CLASS_NAME, "digest",
					CSSErrorMessageKeyIF.ENCRYPTION_FAILED, e, e.getMessage());
		}
	}
}
