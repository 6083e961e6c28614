package com.brinera.css.common.internal;

import java.util.Base64;

/**
 * Base64 decoding, handed on to java.util.Base64. Line breaks in the input are skipped; other
 * characters outside the alphabet throw IllegalArgumentException.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
