package com.brinera.css.common.internal;

import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSErrorMessageUtility;
import com.brinera.css.log.CSSLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class URLDecoder {

	// Used when logging
	private static String CLASS_NAME = URLDecoder.class.getName();																													
	
	
	/**
	 * Use to decode encoded URLs
	 * @param map context map
	 * @param s String to decode
	 * @param env name of the character encoding to decode with
	 * @return the decoded String, or s itself if nothing had to be decoded
	 */
	public static String decode(Map map, String s, String env)
			throws java.io.UnsupportedEncodingException {
		// for monitoring
		String methodName = CSSLog.getMethodName("decode");
		long enterTime = CSSLog.entering(map, CLASS_NAME, methodName, s, env);
		StringBuffer sb = null;
		int i = 0;
		boolean needToChange = false;
		try {
		
			sb = new StringBuffer();
			int numChars = s.length();
	
			// A null env fails here with NullPointerException. An empty name is rejected before
			// any character is read, so even input with nothing to decode throws.
			if (env.length() == 0) {
				String res = CSSErrorMessageUtility.getErrorMessageFromBundle(CSSLog.getOperationCode(map),
					"065", CSSI18nUtility.getLocale(map),
					new String[]{s});
				throw new java.io.UnsupportedEncodingException(res);
			}
		
			while (i < numChars) {
				char c = s.charAt(i);
				switch (c) {
				case '+':
					sb.append(' ');
					i++;
					needToChange = true;
					break;
				case '%':

					try {
						// consecutive %xy sequences are collected and decoded together
						byte[] bytes = new byte[(numChars - i) / 3];
						int pos = 0;
						// Stops when fewer than two characters follow a '%'. The check below then
						// rejects a trailing fragment such as "a%4".
						while (((i + 2) < numChars) && (c == '%')) {
							bytes[pos++] = (byte) Integer.parseInt(s
									.substring(i + 1, i + 3), 16);
							i += 3;
							if (i < numChars)
								c = s.charAt(i);
						}
						if ((i < numChars) && (c == '%')) {
							String res = CSSErrorMessageUtility.getErrorMessageFromBundle(CSSLog.getOperationCode(map),
								"095", CSSI18nUtility.getLocale(map),
								new String[]{s});
							throw new IllegalArgumentException(res);
						}
						// The whole run of %xy bytes is decoded in one go, so a character spread
						// over several bytes stays together. In UTF-8, "%C3%A9" becomes one
						// character.
						sb.append(new String(bytes, 0, pos, env));
						needToChange = true;
					} catch (NumberFormatException e) {
						String res = CSSErrorMessageUtility.getErrorMessageFromBundle(CSSLog.getOperationCode(map),
							"096", CSSI18nUtility.getLocale(map),
							new String[]{s, e.getMessage()});
						throw new IllegalArgumentException(res);
					}
					break;
		
				default:
					sb.append(c);
					i++;
					break;
				}
		
			}
		} finally {
			CSSLog.exiting(map, CLASS_NAME, methodName, enterTime);
		}
		// When the input holds no '+' or '%', the same instance is returned, not a copy.
		return (needToChange ? sb.toString() : s);
	}
}
