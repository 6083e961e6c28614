/*
 * Wraps an identity string made of provider prefix, unique identifier and entry type, as the class
 * comment describes. The string constructor checks the raw string and has CSSIdentityHelper parse
 * its entry and provider types, using the locale taken from the caller's context. The
 * three-argument constructor goes the other way and assembles the string from its parts.
 * getIdentityType then maps the stored entry type to the USER, GROUP or ROLE int constants.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class represents a single identity (for example, a user, group or role).
 * <p>
 * An identity string is made of the provider prefix, the unique identifier and the entry type,
 * separated by "?".
 * 
 */
public class CSSIdentity {
	//entry type
	public static String USER = "USER";
	public static String GROUP = "GROUP";
	public static String ROLE = "ROLE";
	
	//provider type
	public static String LDAP = "ldap://";
	public static String MSAD = "msad://";
	public static String NATIVE = "native://";
	public static String DB = "db://";

	//identity type
	public static String IDENTITY_TYPE_APPENDER_LDAP =  "ldap://DN=";
	public static String IDENTITY_TYPE_APPENDER_MSAD =  "msad://DN=";
	public static String IDENTITY_TYPE_APPENDER_FUSION = "fusion://fusionguid=";
	
	//provider type
	public static String PROVIDER_TYPE_NATIVE = "native";
	public static String PROVIDER_TYPE_LDAP = "ldap";
	public static String PROVIDER_TYPE_MSAD = "msad";
	public static String PROVIDER_TYPE_DB = "db";
	
	//identity type
	public static final int IDENTITY_TYPE_USER = 1;
	public static final int IDENTITY_TYPE_GROUP = 2;
	public static final int IDENTITY_TYPE_ROLE = 3;
	
	//native attribute
	public static String NATIVE_IDENTITY_ATTR = "nvid";
	
	private final static String CLASS_NAME = CSSIdentity.class.getName();
	
	private String identity;
	private String entryType;
	private String providerType;
	private String uniqueIdentifier;
	private int identityType;
	
	/**
	 * Constructor
	 * @param context
	 * @param identity
	 * @throws CSSInvalidIdentityException
	 */
	public CSSIdentity(Map context, String identity) throws CSSInvalidIdentityException{
		String methodName = CSSLog.getMethodName("CSSIdentity");
		// A null or empty string is rejected before any parsing, with the same code "6002" that
		// parse failures use.
		if (identity == null || identity.length()<= 0) {
			throw new CSSInvalidIdentityException(context, CLASS_NAME , methodName,
					"6002", identity);	
		}
		this.identity = identity;
		Locale locale = CSSI18nUtility.getLocale(context);
		try {
			// Any CSSException from either helper call is rethrown as CSSInvalidIdentityException,
			// so callers only need to handle one exception type.
			entryType = CSSIdentityHelper.getIdentityType(locale, identity);
			providerType = CSSIdentityHelper.getProviderType(locale, identity);
		}catch(CSSException ex) {
			throw new CSSInvalidIdentityException(context, CLASS_NAME , methodName,
					"6002", identity);	
		}

	}

	/**
	 * Constructor
	 * @param uniqueIdentifier
	 * @param entryType
	 * @param providerType
	 */
	public CSSIdentity(String uniqueIdentifier, String entryType, String providerType){
		this.identity = providerType + uniqueIdentifier + "?" + entryType;
		this.entryType = entryType;
		this.providerType = providerType;
	}
	
	public String getProviderType(){
		return providerType;
	}

	public String getEntryType(){
		return entryType;
	}

	public int getIdentityType()throws CSSInvalidIdentityException{
		String methodName = CSSLog.getMethodName("getIdentityType");
		// Matching ignores case, so "group" returns 2; any other entry type falls through to the
		// exception.
		if (entryType.equalsIgnoreCase("USER")) {
			return IDENTITY_TYPE_USER;
		}else if (entryType.equalsIgnoreCase("GROUP")) {
			return IDENTITY_TYPE_GROUP;
		}else if  (entryType.equalsIgnoreCase("ROLE")) {
			return IDENTITY_TYPE_ROLE;
		}
		// This method receives no context from its caller, so a new empty map is passed to the
		// exception.
		Map context = new HashMap();
		throw new CSSInvalidIdentityException(context, CLASS_NAME , methodName,
				"6002", identity);	
	}

	public String getIdentity(){
		return this.identity;
	}
	
}
