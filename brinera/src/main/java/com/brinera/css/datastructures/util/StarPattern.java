/*
 * Matches names case-insensitively against a pattern in which each '*' stands for any run of
 * characters. The constructor lowercases the pattern and splits it at the stars once. The match
 * calls then read each name through a Retreiver and return the lowercased names that pass. A
 * pattern of just "*" returns the input array unchanged.
 */
package com.brinera.css.datastructures.util;

import java.util.ArrayList;
import java.util.List;

public class StarPattern {

	public StarPattern(String pattern) {
		compile(pattern);
	}

	public boolean match(String s) {
		return match(new String[] { s }).length == 1;
	}

	public String[] match(String[] s) {
		return (String[]) match(s, new Retreiver() {
			public String getName(Object o) {
				return (String) o;
			}
		});
	}

	public Object[] match(Object[] objects, Retreiver retreiver) {
		if (m_returnAll)
			return objects;

		List list = new ArrayList();
		if (!m_isPattern) {
			for (int i = 0; i < objects.length; i++) {
				String s = retreiver.getName(objects[i]).toLowerCase();
				// Without a star, the whole lowercased name must equal the pattern.
				if (s.equals(m_pattern))
					list.add(s);
			}
			return (String[]) list.toArray(new String[0]);
		}
		for (int i = 0; i < objects.length; i++) {
			String s = retreiver.getName(objects[i]).toLowerCase();
			if (s.startsWith(m_parts[0])) {
				int sIndex = m_parts[0].length();
				int eIndex = s.length();
				// A non-empty last part is a required suffix and is cut off the search range, so
				// "a*a" rejects "a": eIndex 0 falls below sIndex 1.
				if (m_parts.length > 1 && !m_parts[m_parts.length - 1].equals("")) {
					if (!s.endsWith(m_parts[m_parts.length - 1]))
						continue;
					eIndex = s.length() - m_parts[m_parts.length - 1].length();
				}
				if (eIndex < sIndex)
					continue;

				int lastIndex = 0;
				boolean passed = true;
				// Middle parts must occur in order within the range: for "a*b*c", "AxbYc" finds b
				// at index 2, which fits before eIndex 4, so "axbyc" is kept.
				for (int partIndex = 1; partIndex < m_parts.length - 1; partIndex++) {
					String part = m_parts[partIndex];
					int curIndex = s.indexOf(part, sIndex);
					if (curIndex == -1 || curIndex < lastIndex
							|| curIndex + part.length() > eIndex) {
						passed = false;
						break;
					}
					lastIndex = curIndex;
					sIndex = curIndex + part.length();
				}
				if (passed)
					list.add(s);
			}
		}
		return (String[]) list.toArray(new String[0]);
	}

	private void compile(String pattern) {
		pattern = pattern.toLowerCase();
		m_pattern = pattern;

		if (pattern.equals("*")) {
			m_returnAll = true;
			return;
		}

		int bIndex = 0;
		int index = 0;
		int pLen = 0;
		List parts = new ArrayList();

		if ((index = pattern.indexOf('*')) == -1) {
			m_isPattern = false;
			return;
		} else {
			do {
				parts.add(pattern.substring(bIndex, index));
				bIndex = index + 1;
			} while ((index = pattern.indexOf('*', bIndex)) != -1);
			// The loop leaves index at -1, so the text after the last star is always added, even
			// when empty: "ab*" yields {"ab", ""}.
			if (index + 1 <= pattern.length()) {
				String part = pattern.substring(bIndex, pattern.length());
				parts.add(part);
				pLen += part.length();
			}
		}
		m_parts = (String[]) parts.toArray(new String[0]);
	}

	private boolean m_returnAll = false;
	private boolean m_isPattern = true;
	private String m_pattern;
	private String[] m_parts;
}
