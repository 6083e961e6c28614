/*
 * Checks a login against the API object kept in the session and writes the outcome to the writer.
 * Success stores the user's principal in the session; a non-admin name or a CSSException writes an
 * error pair and returns false.
 */
package com.brinera.css.spy.action.general;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.CSSOut;

import java.io.Writer;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class Authenticate {
	CSSUserIF user = null;

	public boolean authenticate(Writer out, HttpSession session, Map context) {
		try {
			// The session must already hold the API object under this key.
			CSSAPIIF cssAPI = (CSSAPIIF) session.getAttribute("CSSAPIIF");
			String loginName = (String) context.get("hyperion.loginName");
			// The name check ignores case, and a null name skips it and goes straight to
			// authentication.
			if (loginName != null && !loginName.equalsIgnoreCase("admin")) {
				CSSOut.displayString(out, new String[] { "Invalid Login",
						"Only admin user can use cssSpy" });
				return false;
			}
			user = cssAPI.authenticate(context);
			session.setAttribute("principal", user.getPrincipal());
		} catch (CSSException ee) {
			CSSOut.displayString(out, new String[] { "Invalid Login",
					ee.getMessage() });
			return false;
		}

		CSSOut.displayString(out, new String[] { "setPrincipal succeeded" });
		return true;
	}
}
