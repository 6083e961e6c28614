package com.brinera.css.common.internal;

import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.registry.RegistryManager;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the keys that RegistryManager keeps in the registry (trusted service, handler, provider and
 * assertion keys), and hands out the keys the resource manager itself holds. A key is 16 random
 * bytes from SecureRandom, Base64 encoded, usable as an AES or Blowfish key.
 */
public final class CSSResourceManager {

	private static final CSSResourceManager manager = new CSSResourceManager();

	private static final SecureRandom random = new SecureRandom();

	/**
	 * The keys this instance hands out by number. Each is made on first request and kept for the
	 * life of the process; none is stored anywhere else.
	 */
	private final Map<Integer, String> values = new HashMap<Integer, String>();

	private CSSResourceManager() {
	}

	public static CSSResourceManager getResourceManager() {
		return manager;
	}

	public static String generateTrustedKey() {
		return generateKey();
	}

	public static String generateHandlerKey1(Map context) {
		return generateKey();
	}

	public static String generateHandlerKey2(Map context) {
		return generateKey();
	}

	public static String generateProviderKey(Map context) {
		return generateKey();
	}

	public static String generateAssertionKey(Map context) {
		return generateKey();
	}

	/**
	 * @param index the number of the key, e.g. -20 for the one RegistryManager stores as provider
	 *            key 1.
	 * @return the key of that number, made on the first request.
	 */
	public synchronized String getValue(int index) {
		String value = values.get(index);
		if (value == null) {
			value = generateKey();
			values.put(index, value);
		}
		return value;
	}

	/**
	 * The key the older token code encrypts tokens with; see getValue.
	 */
	public String getValueTwo() {
		return getValue(2);
	}

	/**
	 * @return "True" when tokens are made in the older format, else "False"; see
	 *         RegistryManager.getCompatibilityVersion.
	 */
	public String getCompatibilityVersion() throws CSSConfigurationException {
		return RegistryManager.getInstance(new HashMap()).getCompatibilityVersion();
	}

	private static String generateKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return Base64.getEncoder().encodeToString(key);
	}
}
