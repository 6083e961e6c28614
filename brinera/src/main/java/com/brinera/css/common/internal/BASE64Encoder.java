package com.brinera.css.common.internal;

import java.util.Base64;

/**
 * Base64 encoding, handed on to java.util.Base64. The result has no line breaks.
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
