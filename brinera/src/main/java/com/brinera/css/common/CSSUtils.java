package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Static helpers shared by the API, the providers and the logging.
 */
public class CSSUtils {

	private static final String CLASS_NAME = CSSUtils.class.getName();

	private CSSUtils() {
	}

	/**
	 * Rejects a missing argument: null throws 1108, a String that is empty or blank throws 1002,
	 * both naming the argument, e.g. "error.css.arg.userName".
	 */
	public static void checkValidArgument(String argName, Object value) throws CSSIllegalArgumentException {
		if (value == null)
			throw new CSSIllegalArgumentException(CSSAreaCodeIF.CSS_UTILITY_AREA_CODE,
					CSSErrorCodeIF.NULL_ARGUMENT_ERROR, new String[] { argName });
		if (value instanceof String && ((String) value).trim().length() == 0)
			throw new CSSIllegalArgumentException(CSSAreaCodeIF.CSS_UTILITY_AREA_CODE,
					CSSErrorCodeIF.INVALID_ARGUMENT_WITH_ARG_NAME_ERROR, new String[] { argName });
	}

	/**
	 * The test of checkValidArgument for a String, as a result: false for null, empty or blank.
	 */
	public static boolean isValidArgument(String argName, String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Matches a value against a filter in which '*' stands for any text, ignoring case, as
	 * matchFilter(String, String, Locale, boolean) does.
	 * @throws CSSIllegalArgumentException when the filter makes no valid pattern.
	 */
	public static boolean matchFilter(String filter, String toMatch, boolean anywhereInString) throws CSSException {
		if (filter == null)
			return false;
		try {
			return new RE(toPattern(filter, anywhereInString), RE.MATCH_CASEINDEPENDENT).match(toMatch == null ? "" : toMatch);
		} catch (RESyntaxException e) {
			throw new CSSIllegalArgumentException(CSSAreaCodeIF.CSS_UTILITY_AREA_CODE,
					CSSErrorCodeIF.INVALID_ARGUMENT_WITH_ARG_NAME_AND_VALUE_ERROR, new String[] { "filter", filter });
		}
	}

	/**
	 * Matches a value against a filter in which '*' stands for any text, ignoring case. Unless
	 * anywhereInString is set the match is anchored at the start: "adm*" matches "Admin" but not
	 * "sysadmin"; with anywhereInString "ou=People" matches "cn=x,ou=People,dc=y". A null filter,
	 * or one that makes no valid pattern, matches nothing; a null value is matched as "". The
	 * locale is not used.
	 */
	public static boolean matchFilter(String filter, String toMatch, Locale locale, boolean anywhereInString) {
		if (filter == null)
			return false;
		try {
			return new RE(toPattern(filter, anywhereInString), RE.MATCH_CASEINDEPENDENT).match(toMatch == null ? "" : toMatch);
		} catch (RESyntaxException e) {
			return false;
		}
	}

	/**
	 * Turns a filter into a pattern: each '*' becomes ".*", e.g. "a*b" gives "^a.*b".
	 */
	private static String toPattern(String filter, boolean anywhereInString) {
		StringBuffer buf = new StringBuffer();
		if (!anywhereInString)
			buf.append("^");
		if (filter.startsWith("*"))
			buf.append(".*");
		StringTokenizer tk = new StringTokenizer(filter, "*");
		if (tk.hasMoreTokens())
			buf.append(quote(tk.nextToken()));
		while (tk.hasMoreTokens())
			buf.append(".*").append(quote(tk.nextToken()));
		if (filter.endsWith("*"))
			buf.append(".*");
		return buf.toString();
	}

	private static String quote(String text) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isLetterOrDigit(c))
				buf.append('\\');
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Null-safe comparison ignoring case: two nulls are equal, null and a value are not.
	 */
	public static boolean equalsIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/**
	 * Doubles the single quotes of a message pattern, so MessageFormat keeps "user's" as written
	 * while it fills the {n} placeholders.
	 */
	public static String escape(String pattern) {
		return pattern == null ? null : pattern.replace("'", "''");
	}

	/**
	 * Escapes '*' as "\2a", so a name goes into an LDAP search filter as text, not as a wildcard.
	 * The other filter characters are escaped by LDAPHelper.checkForRestrictedCharsInFilter.
	 */
	public static String escapeSpecialChars(String value) {
		return value == null ? null : value.replace("*", "\\2a");
	}

	/**
	 * Replaces every occurrence of a text, taken literally, e.g. ("a*b", "*", "\\2a") gives "a\2ab".
	 */
	public static String replaceAll(String value, String from, String to) {
		return value == null ? null : value.replace(from, to);
	}

	/**
	 * @return the trimmed value as an int, or defaultValue when it is null or not a number.
	 */
	public static int toInt(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Loads a properties file from the classpath, e.g. "com/brinera/css/log/CSSMessageType.properties".
	 * @throws CSSException when the file is missing or cannot be read.
	 */
	public static Properties loadProperties(Map context, String fileName) throws CSSException {
		Properties props = new Properties();
		try (InputStream is = CSSResourceLoader.getResourceAsStream(context, fileName)) {
			props.load(is);
		} catch (IOException e) {
			throw new CSSException(context, CLASS_NAME, "loadProperties", "006", e, fileName);
		}
		return props;
	}

	/**
	 * Loads a properties file from the classpath.
	 * @return the properties, or null when there is no such file.
	 */
	public static Properties loadProperties(String fileName) throws IOException {
		InputStream is = CSSResourceLoader.getClassLoader().getResourceAsStream(fileName);
		if (is == null)
			return null;
		Properties props = new Properties();
		try {
			props.load(is);
		} finally {
			is.close();
		}
		return props;
	}

	public static List asList(String[] values) {
		return Arrays.asList(values);
	}

	/**
	 * @return a new modifiable set of the values; empty for null.
	 */
	public static Set<String> asSet(String[] values) {
		Set<String> set = new HashSet<String>();
		if (values != null)
			set.addAll(Arrays.asList(values));
		return set;
	}

	public static void addToList(ArrayList list, String[] values) {
		list.addAll(Arrays.asList(values));
	}

	/**
	 * Appends the entries of toAdd not yet in list.
	 */
	public static ArrayList addAllUnique(ArrayList list, ArrayList toAdd) {
		for (int i = 0; i < toAdd.size(); i++) {
			if (!list.contains(toAdd.get(i)))
				list.add(toAdd.get(i));
		}
		return list;
	}

	/**
	 * @return the entries of newValues that are not in oldValues, e.g. members added to a role.
	 */
	public static Set<String> getAddedElements(String[] oldValues, String[] newValues) {
		Set<String> added = asSet(newValues);
		added.removeAll(asSet(oldValues));
		return added;
	}

	/**
	 * @return the entries of oldValues that are not in newValues, e.g. members taken off a role.
	 */
	public static String[] getRemovedElements(String[] oldValues, String[] newValues) {
		Set<String> removed = asSet(oldValues);
		removed.removeAll(asSet(newValues));
		return removed.toArray(new String[removed.size()]);
	}

	/**
	 * @return every non-empty combination of the entries, each as a Set; for [a, b] that is {a},
	 *         {b} and {a, b}.
	 */
	public static Set getCombinations(List values) {
		Set combinations = new HashSet();
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object value = it.next();
			Set added = new HashSet();
			for (Iterator c = combinations.iterator(); c.hasNext();) {
				Set combination = new HashSet((Set) c.next());
				combination.add(value);
				added.add(combination);
			}
			Set single = new HashSet();
			single.add(value);
			added.add(single);
			combinations.addAll(added);
		}
		return combinations;
	}

	/**
	 * Adds the members of a role to result, then their members, and so on; each member is expanded
	 * once, so circular memberships end.
	 */
	public static void getRecursiveRoleMembers(String role, Map<String, Set<String>> roleMembers, Set<String> result) {
		Set<String> members = roleMembers.get(role);
		if (members == null)
			return;
		for (String member : members) {
			if (result.add(member))
				getRecursiveRoleMembers(member, roleMembers, result);
		}
	}

	/**
	 * Splits an LDAP URL into "protocol", "host", "port" and "baseDN": "ldap://h:389/dc=x" gives
	 * ldap, h, 389 and dc=x. Without a port the default of the protocol is taken (389, or 636 for
	 * ldaps); without a base DN it is "".
	 */
	public static Map getConnectionInfoMap(String url) {
		Map info = new HashMap();
		int schemeEnd = url.indexOf("://");
		String protocol = url.substring(0, schemeEnd);
		String rest = url.substring(schemeEnd + 3);
		int slash = rest.indexOf('/');
		String hostPort = slash == -1 ? rest : rest.substring(0, slash);
		int colon = hostPort.lastIndexOf(':');
		info.put("protocol", protocol);
		info.put("host", colon == -1 ? hostPort : hostPort.substring(0, colon));
		info.put("port", colon != -1 ? hostPort.substring(colon + 1) : protocol.equalsIgnoreCase("ldaps") ? "636" : "389");
		info.put("baseDN", slash == -1 ? "" : rest.substring(slash + 1));
		return info;
	}

	/**
	 * Strips the double quotes JNDI puts around a name that holds characters special to it, e.g.
	 * "\"cn=a/b\"" gives "cn=a/b". Other names are returned as they are.
	 */
	public static String removeJNDILiteralQuotes(String name) {
		if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			return name.substring(1, name.length() - 1);
		return name;
	}

	/**
	 * The name of a JNDI search result as the directory holds it; see removeJNDILiteralQuotes.
	 */
	public static String refineName(String name) {
		return removeJNDILiteralQuotes(name);
	}

	/**
	 * @return true when value ends with suffix, e.g. a DN with the base DN of its server.
	 */
	public static boolean isStringsEndsAreSame(String value, String suffix, boolean ignoreCase) {
		if (value == null || suffix == null || suffix.length() > value.length())
			return false;
		return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	/**
	 * @return true for the identity of the built-in administrator, compared ignoring case (as
	 *         Validator.isAdminUser does).
	 */
	public static boolean isAdminUser(String identity) {
		return "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER".equalsIgnoreCase(identity);
	}
}
