/*
 * An action that builds a Locale from its language and country arguments, stores it in both the
 * context and the session, and then shows the two values.
 */
package com.brinera.css.spy.action.general;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

import java.util.Locale;

public class SetLocale extends AbstractCSSAction{
	CSSGroupIF group = null;
	String language = null;
	String country = null;

	public boolean run() {
		// The object array must hold Strings at indexes 1 and 2.
		language = (String) object[1];
		country = (String) object[2];

		Locale locale = new Locale(language, country);
		context.put("LOCALE", locale);
		stat.setStartTime();
		session.setAttribute("locale", locale);
		stat.setEndTime(1);
		return true;
	}

	public void display(){
		String[] info = new String[2];
		info[0] = "language=" + language;
		info[1] = "country=" + country;
		CSSOut.displayString(out, info);
	}	
}
