/*
 * Converts between identity strings and their four parts: attribute name, id, entry type and
 * provider type. getAllValues parses all four into an array indexed by the TOKEN_TYPE constants.
 * The private getValues runs the same steps and returns one part, and the single-string getters
 * validate the string through Validator before calling it. getIdentityString goes the other way,
 * and getRoleIdentityStringFromObjectId passes it a DN built from a role object id. The isValid
 * methods call the getters and turn their exceptions into a logged false; the only shared state is
 * the two lookup sets filled once in the static block.
 */
package com.brinera.css.common;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.validate.Validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/*******************************************************************************
 * com.brinera.css.common.CSSIdentityHelper
 *
 * Builds, parses and validates identity strings of the form
 * providerType://ATTRIBUTE=id?ENTRYTYPE
 ******************************************************************************/
public class CSSIdentityHelper {

	/**
	 * Separates the entry type from the rest; parsing uses the last occurrence, so an id may
	 * itself contain '?'.
	 */
	private static final String delimiter = "?";

	/**
	 * Parsing takes everything before the first ':' as the provider type, so a provider type can
	 * never contain ':' while an id can.
	 */
	private static final String delimiterForProviderType = ":";

	/**
	 * Appended after the provider type by getIdentityString and searched for by
	 * isValidUserIdentity; the parsers instead skip exactly three characters after the first ':'.
	 */
	private static final String providerTypeSuffix = "://";

	/**
	 * Entry types accepted by the parsers and by getIdentityString; contains is case-sensitive, so
	 * a lower-case entry type is rejected.
	 */
	private static final HashSet entryTypeList = new HashSet();

	/**
	 * Provider types accepted as the identity prefix, filled from configuration constants; lookups
	 * are exact string matches.
	 */
	private static final HashSet providerTypeList = new HashSet();

	static {
		// Filled once when the class loads; no shown method adds or removes entries afterwards.
		entryTypeList.add("GROUP");
		entryTypeList.add("OTHER");
		entryTypeList.add("USER");
		entryTypeList.add("ROLE");

		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP);
		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD);
		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_CUSTOM);
		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_DATABASE);
		providerTypeList.add(CSSConfigurationDefaults.PROVIDER_TYPE_FUSION);
	}

	/**
	 * The TOKEN_TYPE values are both the slot indexes of the array from getAllValues and the
	 * selector passed to getValues; the array-based getters rely on the same indexes.
	 */
	private static final int TOKEN_TYPE_ATTRIBUTE_NAME = 0;

	private static final int TOKEN_TYPE_ID = 1;

	private static final int TOKEN_TYPE_ENTRY_TYPE = 2;

	private static final int TOKEN_TYPE_PROVIDER_TYPE = 3;

	/**
	 * Length of the array built by getAllValues; it must stay one more than the largest TOKEN_TYPE
	 * index.
	 */
	private static final int TOTAL_TOKEN_TYPE_ENTRIES = 4;

	/**
	 * Attribute name whose id getIdFromValues returns bare, and the attribute role identities are
	 * built with.
	 */
	private static final String ROLE_IDENTITY_ATTRIBUTE = "DN";

	private static final String ROLE_NAME_ATTRIBUTE = "cn";

	/**
	 * Appended as the tail of every role DN built by getRoleIdentityStringFromObjectId.
	 */
	private static final String ROLE_OU_SUFFIX = "ou=Roles,dc=css,dc=hyperion,dc=com";

	private static final String ROLE_CONTAINER_ATTRIBUTE = "ou";

	/**
	 * Passed to every CSSLog and exception call as the source class.
	 */
	private static final String CLASS_NAME = CSSIdentityHelper.class.getName();

	/***************************************************************************
	 * Constructors
	 **************************************************************************/

	private CSSIdentityHelper() {
	}

	// **************************************************************//
	// METHODS
	// **************************************************************//

	/**
	 * Checks whether the identity string can be fully parsed.
	 * @param identity
	 * @return true if the identity is valid
	 */
	public static boolean isValidIdentity(Map context, Locale locale, String identity) {
		// Each getter below parses the identity again from scratch; the first one that throws
		// leaves this false, and the values they return are discarded.
		boolean isIdentityValid = false;
		String methodName = CSSLog.getMethodName("isValidIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
		try {
			getProviderType(locale, identity);
			getIdentityType(locale, identity);
			getId(context, locale, identity);
			getIdentityAttributeName(locale, identity);
			isIdentityValid = true;
		} catch (CSSIllegalArgumentException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10341", e, new String[]{e
				.getMessage()});
		} catch (CSSInvalidIdentityException e) {
			// A context holding the value AUTHENTICATE gets a different log code without the
			// exception; context must be non-null here.
			if (context.containsValue("AUTHENTICATE")) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10438");
			} else {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10342", e, new String[]{e
					.getMessage()});
			}
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isIdentityValid));
		return isIdentityValid;
	}


    /**
     * Same checks as the three-argument form plus a case-insensitive match of the parsed entry
     * type against type, which must not be null.
     */
    public static boolean isValidIdentity(Map context, Locale locale, String identity, String type) {	   
		String methodName = CSSLog.getMethodName("isValidIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity, type);
		boolean isIdentityValid = false;		
		try {
			getProviderType(locale, identity);						
			String identityType = getIdentityType(locale, identity);
			// A mismatch returns false at once, skipping the remaining parses and the exiting log
			// call.
			if (!type.equalsIgnoreCase(identityType)) {
				return false;
			}
			getId(context, locale, identity);
			getIdentityAttributeName(locale, identity);
			isIdentityValid = true;
		} catch (CSSIllegalArgumentException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10341", e, new String[]{e
				.getMessage()});
		} catch (CSSInvalidIdentityException e) {			
				// Unlike the three-argument form, no AUTHENTICATE check is made here.
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10342", e, new String[]{e
					.getMessage()});			
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isIdentityValid));
		return isIdentityValid;
	}



	/**
	 * Returns the provider type part of the identity.
	 * @param identity
	 * @return the provider type
	 */
	public static String getProviderType(Locale locale, String identity)
		throws CSSIllegalArgumentException, CSSInvalidIdentityException {

        // A fresh context carries only the locale to Validator, CSSI18nUtility and getValues,
        // since this method receives no caller context.
        Map context = new HashMap();
		String methodName = CSSLog.getMethodName("getProviderType");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identity);
		
		context.put("LOCALE", locale);
		locale = CSSI18nUtility.getLocale(context);
		
		// Validation runs before parsing, so its exceptions surface before any
		// CSSInvalidIdentityException from getValues.
		Validator.validateIdentity(context, identity);
		// The exiting call logs the input identity, because it runs before the provider type is
		// parsed.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identity);
		return getValues(context, locale, identity,TOKEN_TYPE_PROVIDER_TYPE);
	}

	/**
	 * Returns the entry type part of the identity.
	 * @param identity
	 * @return the entry type
	 */
	public static String getIdentityType(Locale locale, String identity)
		throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		
		// Same flow as getProviderType, returning the entry type slot instead.
		Map context = new HashMap();
		String methodName = CSSLog.getMethodName("getIdentityType");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identity);
		
		context.put("LOCALE", locale);
		locale = CSSI18nUtility.getLocale(context);
		
		Validator.validateIdentity(context, identity);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identity);
		return getValues(context, locale, identity, TOKEN_TYPE_ENTRY_TYPE);
	}

	/**
	 * Returns the entry type from already parsed identity values.
	 * @param identityValues
	 * @return the entry type
	 */
	public static String getIdentityType(Map context, String[] identityValues) throws CSSIllegalArgumentException {
		String methodName = CSSLog.getMethodName("getIdentityType");
		// Arrays of length 0 to 2 are rejected; getAllValues always returns length 4.
		if (identityValues.length <= TOKEN_TYPE_ENTRY_TYPE) {
			throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "6002",  identityValues);
		}
		return identityValues[TOKEN_TYPE_ENTRY_TYPE];
	}

	/**
	 * Returns the id part of the identity.
	 * @param identity
	 * @return the id
	 */
	public static String getId(Locale locale, String identity) throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		// Convenience form that supplies an empty context.
		return getId(new HashMap(), locale, identity);
	}

	public static String getId(Map context, Locale locale, String identity) throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		String methodName = CSSLog.getMethodName("getId");
		// Validation happens before the entering log; the locale argument is only logged, and the
		// one handed to getAllValues comes from CSSI18nUtility.getLocale(context).
		Validator.validateIdentity(context, identity);
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, locale, identity);

		locale = CSSI18nUtility.getLocale(context);
		String[] identityTokens = getAllValues(context, locale, identity);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identityTokens);
		return getIdFromValues(identityTokens);
	}

	/**
	 * Returns the id from parsed identity values; for DN and SID attributes
	 * the bare value, otherwise attribute=value.
	 * @param identityTokens
	 * @return the id
	 */
	public static String getIdFromValues(String[] identityTokens) {
		// Needs at least two slots; a null attribute name falls to the else branch and, by string
		// concatenation, yields null= followed by the id.
		String id = null;
		String methodName = CSSLog.getMethodName("getIdFromValues");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identityTokens);
		// The DN and SID test ignores case: {UID, jdoe, ...} gives UID=jdoe, while {dn, cn=a,ou=b,
		// ...} gives just cn=a,ou=b.
		if (identityTokens[TOKEN_TYPE_ATTRIBUTE_NAME] != null &&
		    (identityTokens[TOKEN_TYPE_ATTRIBUTE_NAME].equalsIgnoreCase(CSSIdentityHelper.ROLE_IDENTITY_ATTRIBUTE) || 
		    identityTokens[TOKEN_TYPE_ATTRIBUTE_NAME].equalsIgnoreCase("SID"))) {
			id = identityTokens[TOKEN_TYPE_ID];
		}else{
		    id = identityTokens[TOKEN_TYPE_ATTRIBUTE_NAME] + "=" + identityTokens[TOKEN_TYPE_ID];
		}
		
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, id);
		return id;
	}

	/**
	 * Parses the identity into attribute name, id, entry type and provider type.
	 * @param identity
	 * @return the parsed values
	 */
	public static String[] getAllValues(Map context, Locale locale, String identity) throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		String methodName = CSSLog.getMethodName("getAllValues");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, locale, identity);

		boolean isValidEntryType = true;
		boolean isValidProviderType = true;
		boolean isValid = false;
		String id = null;
		String providerType = null;
		String attributeName = null;
		String entryType = null;

		// The single-pass loop lets each failed check break out to the one throw below; on success
		// all four parts are set and isValid is true.
		for (int i = 0; i < 1; ++i) {
			// With no '?', lastIndex is -1 and entryType becomes the whole identity, which then
			// fails the list check.
			int lastIndex = identity.lastIndexOf(delimiter);
			entryType = identity.substring(lastIndex + 1);
			if (!entryTypeList.contains(entryType)) {
				break;
			}
			isValidEntryType = true;
			int firstIndexForDelimiterForProviderType = identity.indexOf(delimiterForProviderType);
			if (firstIndexForDelimiterForProviderType == -1 || firstIndexForDelimiterForProviderType + 3 > lastIndex) {
				break;
			}
			providerType = identity.substring(0, firstIndexForDelimiterForProviderType);
			if (!providerTypeList.contains(providerType)) {
				break;
			}
			isValidProviderType = true;
			// Takes the text between the three skipped characters and the last '?'; in the
			// example, substring(4, 12) is UID=jdoe.
			String idPlusAttribute = identity.substring(firstIndexForDelimiterForProviderType + 3, lastIndex);

			// The first '=' splits attribute from id, so an id may contain further '=' signs; a
			// lone '=' is rejected.
			int indexOfAttributeSeperator = idPlusAttribute.indexOf("=");
			if (indexOfAttributeSeperator == -1 || idPlusAttribute.length() == 1) {
				break;
			}
			// In the example '=' is at 3, so id is jdoe; for DN=cn=a,ou=b the id is cn=a,ou=b.
			id = idPlusAttribute.substring(indexOfAttributeSeperator + 1);
			// An empty id, as in UID=, fails here.
			if (id.length() == 0) {
				break;
			}

			// Takes what precedes the first '='; 8 - 4 - 1 = 3 gives UID in the example. An empty
			// attribute name, as in =jdoe, is accepted.
			attributeName = idPlusAttribute.substring(0, idPlusAttribute.length() - id.length() - 1);
			isValid = true;
		}
		if (isValid && isValidEntryType && isValidProviderType) {
			// Slots follow the TOKEN_TYPE indexes, not the order of the parts in the string.
			String returnValue[] = new String[TOTAL_TOKEN_TYPE_ENTRIES];
			returnValue[TOKEN_TYPE_ENTRY_TYPE] = entryType;
			returnValue[TOKEN_TYPE_ATTRIBUTE_NAME] = attributeName;
			returnValue[TOKEN_TYPE_ID] = id;
			returnValue[TOKEN_TYPE_PROVIDER_TYPE] = providerType;
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnValue);
			return returnValue;
		} else {
			// Every failed check ends here with code 6002 and the whole identity.
			throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName, "6002", identity);
		}
	}

	/**
	 * Parses the identity and returns the part selected by tokenType.
	 * @param identity
	 * @param tokenType
	 * @return the selected part
	 */
	private static String getValues(Map context,Locale locale, String identity, int tokenType) 
		throws CSSIllegalArgumentException, CSSInvalidIdentityException {

		String methodName = CSSLog.getMethodName("getValues");
		long entryTime = CSSLog.entering(context,CLASS_NAME, methodName, identity, Integer.valueOf(tokenType));

		boolean isValidEntryType = true;
		boolean isValidProviderType = true;
		boolean isValid = false;
		String id = null;
		String providerType = null;
		String attributeName = null;
		String entryType = null;

		// Repeats the parsing of getAllValues step for step, so any change to the identity format
		// must be made in both.
		for (int i = 0; i < 1; ++i) {
			int lastIndex = identity.lastIndexOf(delimiter);
			entryType = identity.substring(lastIndex + 1);
			if (!entryTypeList.contains(entryType)) {
				break;
			}
			isValidEntryType = true;
			int firstIndexForDelimiterForProviderType = identity.indexOf(delimiterForProviderType);
			if (firstIndexForDelimiterForProviderType == -1 || firstIndexForDelimiterForProviderType + 3 > lastIndex) {
				break;
			}
			providerType = identity.substring(0, firstIndexForDelimiterForProviderType);
			if (!providerTypeList.contains(providerType)) {
				break;
			}
			isValidProviderType = true;
			String idPlusAttribute = identity.substring(firstIndexForDelimiterForProviderType + 3, lastIndex);
			
			int indexOfAttributeSeperator = idPlusAttribute.indexOf("=");
			if (indexOfAttributeSeperator == -1 || idPlusAttribute.length() == 1) {
				break;
			}
			id = idPlusAttribute.substring(indexOfAttributeSeperator + 1);
			if (id.length() == 0) {
				break;
			}
			
			attributeName = idPlusAttribute.substring(0, idPlusAttribute.length() - id.length() - 1);
			isValid = true;

		}
		if (isValid && isValidEntryType && isValidProviderType) {
			String returnValue = null;
			switch (tokenType) {
				case TOKEN_TYPE_ATTRIBUTE_NAME:
					returnValue = attributeName;
					break;
				case TOKEN_TYPE_ID:
					returnValue = id;
					break;
				case TOKEN_TYPE_ENTRY_TYPE:
					returnValue = entryType;
					break;
				case TOKEN_TYPE_PROVIDER_TYPE:
					returnValue = providerType;
					break;
				// An unknown tokenType returns null rather than throwing.
				default:
					break;

			}
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnValue);
			return returnValue;
		} else {
			throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,  "6002", identity);
		} 
	}

	/**
	 * Returns the attribute name part of the identity.
	 * @param identity
	 * @return the attribute name
	 */
	public static String getIdentityAttributeName(Locale locale, String identity) throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		
		String methodName =  CSSLog.getMethodName("getIdentityAttributeName");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		
		// The finally block logs the exit even when validation or parsing throws.
		try {
		context.put("LOCALE", locale);
		locale = CSSI18nUtility.getLocale(context);
		Validator.validateIdentity(context, identity);
		return getValues(context, locale,identity, TOKEN_TYPE_ATTRIBUTE_NAME);
		}finally{
			CSSLog.exiting(context,CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Returns the attribute name from already parsed identity values.
	 * @param identityValues
	 * @return the attribute name
	 */
	public static String getIdentityAttributeName(Map context, String[] identityValues) throws CSSIllegalArgumentException, CSSInvalidIdentityException {
		String methodName = CSSLog.getMethodName("getIdentityAttributeName");
		// Only an empty array is rejected; slot 0 may hold any value, including null.
		if (identityValues.length <= TOKEN_TYPE_ATTRIBUTE_NAME) {
			throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "6002",  identityValues);
		}
		return identityValues[TOKEN_TYPE_ATTRIBUTE_NAME];
	}

	/**
	 * Builds an identity string from its parts.
	 * @param providerType
	 * @param attributeName
	 * @param id
	 * @param entryType
	 * @return the identity string
	 */
	public static String getIdentityString(Locale locale, String providerType, String attributeName, String id, String entryType) throws CSSIllegalArgumentException {
		
		Map context = new HashMap();
		String methodName =  CSSLog.getMethodName("getIdentityString");
		long entryTime = CSSLog.entering(context,CLASS_NAME, methodName, providerType, attributeName, id, entryType);
	
		context.put("LOCALE", locale);
		// Validator checks run first. After them, a null or empty id throws 6002, an entry type
		// outside entryTypeList throws 7012, and a provider type outside providerTypeList throws
		// 7011.
		Validator.validateProviderType(context, providerType);
		Validator.validateIdentityAttribute(context, attributeName);
		Validator.validateIdentityType(context, entryType);
		
		if (id == null || id.length() <= 0) {
			throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "6002",  id);
		}
		if (!entryTypeList.contains(entryType)){
			throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "7012",  entryType);
		}
		if (!providerTypeList.contains(providerType)) {			
			throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "7011",  providerType);
		}
		StringBuffer temp = new StringBuffer(providerType.toLowerCase());
		temp.append(providerTypeSuffix);
		temp.append(attributeName.toUpperCase());
		temp.append("=");
		temp.append(id);
		temp.append(delimiter);
		temp.append(entryType);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, temp.toString());
		return temp.toString();
	}

	
	/**
	 * Extracts the base DN from a provider URL.
	 * @param providerURL
	 * @return the base DN, or an empty string
	 */
	public static String getBaseDN(String providerURL) {
	
	Map context = new HashMap();
	String methodName = CSSLog.getMethodName("getBaseDN");
	long entryTime = CSSLog.entering(context,CLASS_NAME, methodName, providerURL);
	// Stays empty for null input or when fewer than three tokens are found.
	String baseDN = "";
	if (providerURL != null) {
		StringTokenizer tokenizer = new StringTokenizer(providerURL, "// /");
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}    
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}    
		if (tokenizer.hasMoreTokens()) {
			// contains the base dn
			baseDN = tokenizer.nextToken();
		}   
	}
	
	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, baseDN);
	return baseDN;
	}
	
	
	
	
	/**
	 * Creates identity string for a role
	 * @param locale - Default locale
	 * @param objectId - Role object id (eg. Planning:Administrator)
	 * @return the role identity string
	 */
	public static String getRoleIdentityStringFromObjectId(Locale locale, String objectId) throws CSSIllegalArgumentException {
	
		Map context = new HashMap();
		String methodName =  CSSLog.getMethodName("getRoleIdentityStringFromObjectId");
		long entryTime = CSSLog.entering(context,CLASS_NAME, methodName, locale, objectId);
		
		try {
			context.put("LOCALE", locale);
		
			// A missing ':' throws 7012; a null objectId throws NullPointerException before that.
			int index = objectId.indexOf(':');
			
			if (index == -1) {
				throw new CSSIllegalArgumentException(context, CLASS_NAME, "getRoleIdentityStringFromObjectId", "7012",  objectId);
			}
	
			// Planning:Administrator gives productCode Planning and the DN
			// cn=Planning:Administrator,ou=Planning, then a comma and ROLE_OU_SUFFIX.
			String productCode = objectId.substring(0, index);
			StringBuilder dn = new StringBuilder();
			dn.append(CSSIdentityHelper.ROLE_NAME_ATTRIBUTE);
			dn.append("=");
			dn.append(objectId);
			dn.append(",");
			dn.append(CSSIdentityHelper.ROLE_CONTAINER_ATTRIBUTE);
			dn.append("=");
			dn.append(productCode);
			dn.append(",");
			dn.append(CSSIdentityHelper.ROLE_OU_SUFFIX);
			// The DN becomes the id of a ROLE identity with the DN attribute, so getIdFromValues
			// later returns it bare.
			return getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, CSSIdentityHelper.ROLE_IDENTITY_ATTRIBUTE, dn.toString(), "ROLE");
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	
	
	/**
	 * Checks whether the identity is a user identity of a known provider type.
	 * @param identity
	 * @return true if the identity is a valid user identity
	 */
	public static boolean isValidUserIdentity(Map context, String identity){
		String methodName = CSSLog.getMethodName("isValidUserIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
		boolean isValidUserIdentity = false;
		try{
			if (identity == null || identity.length() == 0){
				// The finally block still logs the exit on this early return.
				return false;
			}
			// Only the prefix and the entry type are checked, and the attribute and id are not
			// parsed; providerTypeIndex > 0 demands a non-empty provider type before the suffix.
			int providerTypeIndex = identity.indexOf(CSSIdentityHelper.providerTypeSuffix);
			int idenittyTypeIndex = identity.lastIndexOf(CSSIdentityHelper.delimiter);
			if (providerTypeIndex > 0 && idenittyTypeIndex > 0){
				String providerType = identity.substring(0, providerTypeIndex);
				String identityType =  identity.substring(idenittyTypeIndex + 1, identity.length());
				// The entry type must be exactly USER, case included, and the provider type an
				// exact member of providerTypeList.
				if ("USER".equals(identityType) && providerTypeList.contains(providerType)){
					isValidUserIdentity = true;
				}
			}
		}catch (Exception e) {
			// Any exception is traced and leaves the result false.
			CSSLog.trace(context, CLASS_NAME, methodName, "EPMCSS-30113", e, identity);
		}finally{
		   CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isValidUserIdentity));
		}
		return isValidUserIdentity;
	}	
	
	
}
