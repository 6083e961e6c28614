package com.brinera.css.util;

/**
 * Checks the form of e-mail addresses.
 */
public class CSSEmailValidator {

	private CSSEmailValidator() {
	}

	/**
	 * The rules of NativeHelper.checkEmailAddress: after trimming, exactly one '@' with text on
	 * both sides, a '.', no space, and the first '.' not right after the '@'. Null is not valid.
	 */
	public static boolean isValidEmail(String email) {
		if (email == null)
			return false;
		String address = email.trim();
		int at = address.indexOf('@');
		return at > 0 && at == address.lastIndexOf('@') && at < address.length() - 1
				&& address.indexOf('.') != -1 && address.indexOf(' ') == -1 && address.indexOf('.') != at + 1;
	}
}
