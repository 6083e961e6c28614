/*
 * Holds a static helper that prepares a single value for a CSV line.
 */
package com.brinera.css.sync.impl;

public class CSSMigrationUtil {

	/**
	 * Quotes a value for CSV output when it contains a comma, quote or new line,
	 * doubling any embedded quotes.
	 */
	public static String escapeFilterForCSV(String value) {
		StringBuffer stringbuffer = null;
		int indexComma = value.indexOf(CSSMigrationConstants.CSV_DEFAULT_SEPARATOR);
		int indexQuote = value.indexOf(CSSMigrationConstants.CSV_DEFAULT_ESCAPE_CHARACTER);
		int indexNewLine = value.indexOf(CSSMigrationConstants.CSV_NEW_LINE_FEED);

		// A quote forces quoting and doubling; for example, a"b becomes "a""b". This branch also
		// covers any comma or newline in the same value.
		if (indexQuote != -1) {
			stringbuffer = new StringBuffer();
			stringbuffer.append('"');
			for (int j = 0; j < value.length(); j++) {
				char c = value.charAt(j);
				if (c == '"')
					stringbuffer.append('"').append(c);
				else
					stringbuffer.append(c);
			}
			stringbuffer.append('"');
		}
		// Only reached for values without quotes: a,b becomes "a,b". A value with none of the
		// three characters is returned unchanged, and a null value throws from indexOf.
		if ((indexComma != -1 || indexNewLine != -1) && indexQuote == -1) {
			stringbuffer = new StringBuffer();
			stringbuffer.append('"').append(value).append('"');
		}
		if (stringbuffer != null)
			return stringbuffer.toString();
		else
			return value;
	}
}
