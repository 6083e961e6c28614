/*
 * Builds a newline-separated token from a user's login data and splits such a token back into its
 * fields. Use the three-argument constructor before calling getTokenString and the one-argument
 * constructor before calling getTokenDetails, because each method reads only the fields its
 * matching constructor sets.
 */
package com.brinera.css.common.internal;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSTokenNotAcceptedException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CSSTokenHelper {
	private final CSSUserIF user;
	private final String loginName;
	private final String password;
	private final String token;
	/**
	 * getTokenDetails splits on line terminators, so this separator must stay a line break for the
	 * two methods to agree.
	 */
	private static String delimiter = "\n";

	public CSSTokenHelper(CSSUserIF user, String loginName, String password) throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.cssUserIF", user);

		this.user = user;
		this.loginName = loginName;
		this.password = password;
		this.token = null;
	}

	public CSSTokenHelper(String token) {
		this.token = token;
		this.user = null;
		this.loginName = null;
		this.password = null;
	}

	/**
	 * Fields are written in this order: login name, password, identity, provider request, first
	 * name, last name, current epoch milliseconds and realm. A null or empty password or name
	 * becomes an empty field. For example, login jo, no password, identity id1, provider request
	 * p, no names and time 1000 give those values joined by newlines.
	 */
	public String getTokenString()
			throws CSSInvalidIdentityException, CSSIllegalArgumentException {
		String identity = this.user.getIdentity();
		String firstname = this.user.getFirstName();
		String lastname = this.user.getLastName();
		long nowMiliSecond = new Date().getTime();
		String providerRequest = (String)this.user.getUserInfo().get("hyperion.providerRequest");
		String realm = "";

		if ((identity == null) || (identity.length() == 0)) {
			CSSInvalidIdentityException e = new CSSInvalidIdentityException(26L, 1096L);

			throw e;
		}

		CSSUtils.checkValidArgument("error.css.arg.loginName", this.loginName);

		StringBuffer tokenBuffer = new StringBuffer();

		tokenBuffer.append(this.loginName);
		tokenBuffer.append(delimiter);
		tokenBuffer.append((this.password == null) || (this.password.length() == 0) ? "" : this.password);

		tokenBuffer.append(delimiter);
		tokenBuffer.append(identity);
		tokenBuffer.append(delimiter);
		tokenBuffer.append(providerRequest);
		tokenBuffer.append(delimiter);
		tokenBuffer.append((firstname == null) || (firstname.length() == 0) ? "" : firstname);
		tokenBuffer.append(delimiter);
		tokenBuffer.append((lastname == null) || (lastname.length() == 0) ? "" : lastname);
		tokenBuffer.append(delimiter);
		tokenBuffer.append(nowMiliSecond);
		tokenBuffer.append(delimiter);
		tokenBuffer.append((realm == null) || (realm.length() == 0) ? "" : realm);

		// trim removes the trailing separator left by the empty realm, so the example yields seven
		// fields, not eight.
		return tokenBuffer.toString().trim();
	}

	public String[] getTokenDetails()
			throws CSSIllegalArgumentException, CSSTokenNotAcceptedException {
		CSSUtils.checkValidArgument("error.css.arg.token", this.token);
		try {
			// Encoding and decoding with the same charset name gives back the same text, and
			// readLine then returns one line per field, with empty fields kept as empty strings.
			LineNumberReader in = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(this.token.getBytes("Unicode")), "Unicode"));

			List tokenList = new ArrayList();
			String line = null;
			while ((line = in.readLine()) != null) {
				tokenList.add(line);
			}
			return (String[])tokenList.toArray(new String[0]);
		}
		catch (Exception e) {
			CSSTokenNotAcceptedException ex = new CSSTokenNotAcceptedException(26L, 1011L, e);
			ex.setErrorCode(8L);
			throw ex;
		}
	}
}
