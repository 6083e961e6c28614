/*
 * Reads a directory password policy and turns password-policy outcomes into this package's
 * exceptions. The static getPasswordPolicy searches below a base DN with the policy request
 * control attached. It records the found entry's DN in a static field shared by all instances and
 * builds an instance whose fields hold the limits parsed from that entry's attributes. A caller
 * first hands a response control to setResponseControls and then calls processWarnings, which
 * decodes it and either throws an expiry warning or delegates to processErrors. processErrors maps
 * each numeric code to an exception whose message parameters come from the parsed limits,
 * attaching a change-password URL from getRedirectURL where it applies.
 */
package com.brinera.css;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationIF;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.util.BERDecodeUtil;

import java.util.Map;
import java.util.ResourceBundle;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

public class CSSPasswordPolicy {

	// Error codes
	public static final int PASSWORD_EXPIRED_ERROR_CODE                = 9000;
	public static final int PASSWORD_ACCOUNT_LOCKED_ERROR_CODE         = 9001;
	public static final int PASSWORD_MIN_LENGTH_ERROR_CODE             = 9003;
	public static final int PASSWORD_MIN_ALPHA_NUM_CHAR_ERROR_CODE     = 9004;
	public static final int PASSWORD_NULL_ERROR_CODE 		    = 9005;
	public static final int PASSWORD_HISTORY_ERROR_CODE 		    = 9006;
	public static final int PASSWORD_ILLEGAL_ERROR 			    = 9007;
	public static final int PASSWORD_IP_ACCOUNT_LOCKED_ERROR_CODE      = 9011;
	public static final int PASSWORD_MIN_ALPHA_CHAR_ERROR_CODE 	    = 9012;
	public static final int PASSWORD_MIN_SPL_CHAR_ERROR_CODE 	    = 9013;
	public static final int PASSWORD_MIN_UPPER_CASE_ERROR_CODE 	    = 9014;
	public static final int PASSWORD_MAX_RPT_CHARS_ERROR_CODE 	    = 9015;
	public static final int PASSWORD_MIN_LOWER_CASE_ERROR_CODE 	    = 9016;
	public static final int PASSWORD_MIN_AGE_SELFMODIFY        	    = 9020;
	public static final int ACCT_DISABLED_ERROR_CODE                   = 9050;
	public static final int ACCT_INACTIVE_ERROR_CODE                   = 9053;
	public static final int PASSWORD_GRACE_LOGIN_ERROR_CODE            = 9054;
	
	/**
	 * Threshold for the grace-login control in processWarnings: a decoded value of 2 or more is
	 * reported as a grace login, while 1 or 0 is reported as an expired password.
	 */
	public static final int PASSWORD_REMAINDER_GRACE_LOGIN		    = 2;
	
	// Providers specific LDAP controls
	public static final String PASSWORD_POLICY_REQUEST_CONTROL       = CSSPasswordPolicyRequestControl.PASSWORD_POLICY_REQUEST_CONTROL;
	public static final String PASSWORD_POLICY_CONTROL               = CSSPasswordPolicyControl.PASSWORD_POLICY_CONTROL;
	/**
	 * Response-control OIDs compared against Control.getID() in processWarnings, where each
	 * selects a different branch.
	 */
	public static final String PASSWORD_EXPIRY_WARNING_CONTROL       = "2.16.840.1.113894.1.8.7";
	public static final String PASSWORD_GRACE_LOGIN_MODE_CONTROL     = "2.16.840.1.113894.1.8.8";	
	public static final String PASSWORD_GRACE_LOGIN_PERIOD_CONTROL = "2.16.840.1.113894.1.8.27";	
	public static final String PASSWORD_MUST_CHANGE_CONTROL = "2.16.840.1.113894.1.8.9";	
	
    	// DAS dn for changePasswordURL
    	public static final String DAS_BASE_DN = "cn=DAS,cn=Products,cn=OracleContext";
    	public static final String DAS_URL_DAS_APPLICATION = "cn=DAS Application";
    	
    	/**
    	 * getRedirectURL appends this to the configured hub location, with USER_NAME as the query
    	 * parameter name.
    	 */
    	public static final String CHANGE_PASSWORD_PATH = "/interop/framework/security/changeNativeUserPassword";
	public static final String USER_NAME = "USERNAME";

	/**
	 * Stays false unless the entry's orclpwdpolicyenable value parses to a number above 0; while
	 * it is false the constructor reads no other attribute.
	 */
	private boolean passwordPolicyEnabled = false;
	private boolean passwordCheckSyntax   = false;
	// Specifies min shortest length for a password
	private int passwordMinimumLength = 0;
	// Specifies min alphanumeric charaters needed for a password
	private int passwordAlphaNumericValue = 0;
	// Specifies min alphabetic charaters needed for a password
	private int passwordMinumumAlphaChars = 0;
	// Specifies max repeated charaters allowed for a password
	private int passwordMaximumRptChars = 0;
	// Specifies min upper case charaters needed for a password
	private int passwordMinumumUppercase = 0;
	// Specifies min special  charaters needed for a password
	private int passwordMinumumSpecialChars = 0;
	// Specifies min lower case charaters needed for a password
	private int passwordMinumumLowercase = 0;
	// Specifies Minimum Age for password
	private int passwordMinimumAge = 0;
	// Specifies array of illegal words for a password
	private String[] passwordIllegalValues = null;

	private ResourceBundle resourceBundle = null;

	/**
	 * Set by getPasswordPolicy to the full DN of the last policy entry found; being static, it is
	 * shared by every instance and overwritten on each search that finds an entry.
	 */
	private static String DN = "";

	/**
	 * Response control supplied through setResponseControls; while it is null, processWarnings
	 * does nothing.
	 */
	private Control respCtls = null;

	/**
	 * Leaves every limit at 0 with the policy disabled; getPasswordPolicy returns such an instance
	 * when its search finds no policy entry.
	 */
	public CSSPasswordPolicy(){
	}

	/**
	 * Gets the password policy for the provider passed
	 */
	public static CSSPasswordPolicy getPasswordPolicy(LdapContext ctx, String searchDN) throws CSSException {

		NamingEnumeration results = null;
		SearchResult sr = null;

		Control[] oldRequestCtls = null;

		//Set LDAP controls
		try {
			// The context's current request controls are saved so they can be put back after the
			// search, leaving later operations on ctx with the controls they had before.
			oldRequestCtls = ctx.getRequestControls();
			Control[] passwordControls = new Control[1];

			passwordControls[0] = new CSSPasswordPolicyRequestControl();
			ctx.setRequestControls(passwordControls);
		}
		catch(NamingException namingEx) {

			// Failure to read or set the controls is reported as a plain CSSException, unlike
			// search failures, which become a policy exception.
			throw new CSSException(30L, 1101L, namingEx);
		}

		try {

			SearchControls searchCtls = new SearchControls();
			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Subtree search for entries with objectclass pwdpolicy under searchDN; only the first
			// result is used.
			results = ctx.search(searchDN, "(objectclass=pwdpolicy)", searchCtls);

			// Restored before the results are read, so later operations on ctx no longer carry the
			// policy request control.
			ctx.setRequestControls(oldRequestCtls);

			if(results.hasMore()) {

				sr = (SearchResult) results.next();
				// Result names are relative to searchDN, so the full DN is built by appending it:
				// name cn=p with searchDN cn=base gives cn=p,cn=base. With an empty searchDN the
				// name stands alone, and an empty name means the policy entry is searchDN itself.
				if(sr.getName().length() > 0) {

					if(searchDN.equals("")) {

						DN = new String(sr.getName());
					}
					else {

						DN = new String(sr.getName() + "," + searchDN);
					}
				}
				else {

					DN = new String(searchDN);
				}

				Attributes attrs = sr.getAttributes();

				// The private constructor parses the limits from this entry's attributes.
				return new CSSPasswordPolicy(ctx, attrs);
			}
		}
		catch(CSSPasswordPolicyException ppe) {

			// Parsing errors from the constructor pass through unchanged rather than being wrapped
			// again.
			throw ppe;
		}
		catch(NamingException namingEx) {

			// Search and enumeration failures become a policy exception with the same bundle and
			// message ids as the control failure above.
			throw new CSSPasswordPolicyException(30L, 1101L, namingEx);
		}
		/* no password policy found
		 */
		return new CSSPasswordPolicy();
	}

	/**
	 * Returns the DAS URL
	 */
	public static String getDASURL(DirContext ctx, String searchDN) throws CSSException {
		NamingEnumeration results = null;
		SearchResult sr = null;

		String searchFilter = "cn=OperationURLs,cn=DAS,cn=Products,cn=OracleContext";
		String[] attributeFilter;
		// An empty searchDN selects the orcldasurlbase attribute name; any other value selects
		// orcldasurl.
		if(searchDN.equals("")) {
			attributeFilter = new String[1];
			attributeFilter[0] = "orcldasurlbase";
		}
		else {
			attributeFilter = new String[1];
			attributeFilter[0] = "orcldasurl";
		}

		try {
			if(results == null)
				return null;

			while(results.hasMore()) {
				sr = (SearchResult) results.next();
				Attributes attrs = sr.getAttributes();
				NamingEnumeration attrNames = attrs.getAll();
				while(attrNames.hasMore()) {
					// The first value of the first attribute of the first entry that has any
					// attribute is returned.
					return (String)((Attribute)attrNames.nextElement()).get(0);
				}
			}
		}
		catch(NamingException namingEx) {
			throw new CSSException(30L, 1101L, namingEx);
		}

		/* no DAS URL found
		 */
		return "";
	}

	/**
	 * Sets the password policy constants from ldap directory to the
	 * respective class level member variables
	 */
	private CSSPasswordPolicy(DirContext ctx, Attributes userAttrs) throws CSSPasswordPolicyException {

		try {
			// Check if the ldap policies are turned on
			Attribute attr = userAttrs.get("orclpwdpolicyenable");
			// A missing attribute leaves the policy disabled. A value such as 1 enables it; 0 or a
			// negative value does not. A non-numeric value throws NumberFormatException, which the
			// outer catch wraps.
			if(attr != null) {

				// A value greater than 0 means password policy is enabled on LDAP
				Integer enable = new Integer((String)attr.get(0));
				if(enable.intValue() > 0) {

					passwordPolicyEnabled = true;
				}
			}

			// If password policy is not enable then get out
			if(passwordPolicyEnabled == false) {

				// Returning here leaves every limit at 0 and the illegal-value list null, so any
				// message processErrors builds from a limit reports 0.
				return;
			}

			// Set the password check syntax policy
			attr = userAttrs.get("pwdchecksyntax");
			if(attr != null) {

				// A value greater than 0 means password check syntax
				// policy is enable on LDAP
				Integer enable = new Integer((String)attr.get(0));
				if(enable.intValue() > 0) {

					passwordCheckSyntax = true;
				}
			}

			// Set the minimum password length
			attr = userAttrs.get("pwdminlength");
			// Each numeric limit below follows the same rule: an absent attribute keeps the
			// default 0, and only the attribute's first value is parsed.
			if(attr != null) {

				passwordMinimumLength = new Integer((String)attr.get(0)).intValue();
			}

			// Set the maximum repeated characters
			attr = userAttrs.get("orclpwdmaxrptchars");
			if(attr != null) {

				passwordMaximumRptChars = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum alpha characters
			attr = userAttrs.get("orclpwdminalphachars");
			if(attr != null) {

				passwordMinumumAlphaChars = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum alphanumeric characters
			attr = userAttrs.get("orclpwdalphanumeric");
			if(attr != null) {

				passwordAlphaNumericValue = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum uppercase characters
			attr = userAttrs.get("orclpwdminuppercase");
			if(attr != null) {

				passwordMinumumUppercase = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum lowercase characters
			attr = userAttrs.get("orclpwdminlowercase");
			if(attr != null) {

				passwordMinumumLowercase = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum special characters
			attr = userAttrs.get("orclpwdminspecialchars");
			if(attr != null) {

				passwordMinumumSpecialChars = new Integer((String)attr.get(0)).intValue();
			}

			// Set the minimum password age
			attr = userAttrs.get("pwdminage");
			if(attr != null) {

				passwordMinimumAge = new Integer((String)attr.get(0)).intValue();
			}

			// Set the illegal values
			attr = userAttrs.get("orclpwdillegalvalues");
			if(attr != null) {

				// Every value of the multi-valued attribute is copied in order, so an attribute
				// with no values yields an empty array rather than null.
				passwordIllegalValues = new String[attr.size()];
				for(int i=0 ; i< attr.size() ; i++) {

					passwordIllegalValues[i] = (String)attr.get(i);
				}
			}
		} catch ( Exception e ){
			// Any failure, including a NamingException from attr.get or a NumberFormatException,
			// becomes one policy exception, so a single bad attribute discards the whole policy.
			throw new CSSPasswordPolicyException(30L, 1101L, e);
		}
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {

		this.resourceBundle = resourceBundle;
	}

	/**
	 * Does nothing when no response control was set. Otherwise it decodes the control's value as
	 * an integer, except for the must-change control, and dispatches on the control's OID. Once a
	 * control with an OID is present, every branch ends in a thrown exception, since processErrors
	 * itself always throws.
	 */
	public void processWarnings(Map parms, CSSUserIF validatedUser) throws CSSIllegalArgumentException,CSSPasswordExpiryWarning , CSSPasswordPolicyException, CSSAuthenticationException, CSSException {
		CSSPasswordExpiryWarning warning = null;
		BERDecodeUtil berDecode = null;
		int value = 0;
		String changePasswordURL = "";

		String uid = validatedUser.getLoginName();

		// Print the password policy specific error if any
		try{
			if(respCtls != null){
				// Decoding starts from the control's raw encoded bytes; a malformed encoding
				// raises CSSBERException, which the final catch handles.
				berDecode = new BERDecodeUtil(respCtls.getEncodedValue());
				String oid = respCtls.getID();
				if(!oid.equals(PASSWORD_MUST_CHANGE_CONTROL))
					value = berDecode.parseInt();
				if( oid != null){
					if( oid.equals(PASSWORD_EXPIRY_WARNING_CONTROL)  ){
						// Integer division by 86400 seconds per day truncates. A value of 200000
						// gives 2 and message 1053 with parameter "2", while any value below 86400
						// gives 0 and message 1066.
						int secondsToExpiry = value/86400;
						//Initialize a warning message here.
						if ( secondsToExpiry >0 )
							warning = new CSSPasswordExpiryWarning(validatedUser, 30L, 1053L, new String[]{String.valueOf(secondsToExpiry)});
						else
							warning = new CSSPasswordExpiryWarning(validatedUser, 30L, 1066L);
						//Initialze the appropriate warning code.
						warning.setWarningCode(41L);
					} else if(oid.equals(PASSWORD_GRACE_LOGIN_MODE_CONTROL)) {
						CSSLogger.error("31000", new String[] { String.valueOf(value) });
						// With a value of 3 the user gets the grace-login exception carrying the
						// change-password URL; with 1 or 0 the password is reported as expired.
						if( value >= PASSWORD_REMAINDER_GRACE_LOGIN )
							processErrors(parms, PASSWORD_GRACE_LOGIN_ERROR_CODE);
						else
							processErrors(parms, PASSWORD_EXPIRED_ERROR_CODE);
					} else if(oid.equals(PASSWORD_GRACE_LOGIN_PERIOD_CONTROL)) {
						// Any grace-period value is reported the same way and is only logged.
						CSSLogger.error("31001", new String[] { String.valueOf(value) });
						processErrors(parms,PASSWORD_GRACE_LOGIN_ERROR_CODE);
					} else 	if(oid.equals(PASSWORD_MUST_CHANGE_CONTROL)) {
						// The must-change control's value is never decoded, so value stays 0; only
						// the log entry is written before the grace-login error.
						CSSLogger.error("31002");
						processErrors(parms,PASSWORD_GRACE_LOGIN_ERROR_CODE);
					} else {
						// Any other control is reported as a generic password policy error
						CSSPasswordPolicyException ppe = new CSSPasswordPolicyException(30L, 1067L);
						ppe.setErrorCode(47L);
						throw ppe;
					}
					//Set changePasswordURL.
					warning.setRedirectURL(getRedirectURL(parms, uid));
					throw warning;
				}
			}
		}catch(CSSBERException bere){
			// A decoding failure is mapped to whichever code this exception reports, and
			// processErrors then throws the matching exception.
			CSSPasswordPolicyException ppe = new CSSPasswordPolicyException(30L, 1067L, bere);
			processErrors(parms, ppe.getPasswordPolicyErrorCode());
		}
	}

	/**
	 * Maps one of the class's error codes to an exception and throws it; it never returns
	 * normally. Authentication exceptions carry the login name, policy exceptions carry the
	 * relevant parsed limit, and only the grace-login exception carries the change-password URL.
	 * For example, code 9003 with a minimum length of 8 throws a policy exception with message
	 * 1068, parameter "8" and error code 48.
	 */
	public void processErrors(Map parms, int errCode) throws CSSIllegalArgumentException, CSSPasswordPolicyException, CSSAuthenticationException,
			CSSPasswordExpiredException, CSSException {
		CSSPasswordPolicyException ppe   = null;
		CSSAuthenticationException ae    = null;
		CSSPasswordExpiredException pe   = null;

		String changePasswordURL = null;
		// The login name comes from the parameter map and is null if the key is absent. The URL is
		// built before branching, so a configuration failure surfaces whatever the code.
		String uid = (String)parms.get("hyperion.loginName");
		changePasswordURL = getRedirectURL(parms, uid);

		if(errCode == PASSWORD_EXPIRED_ERROR_CODE) {

			ae = new CSSAuthenticationException(30L,
					1052L, new String[] { uid });
			ae.setErrorCode(50L);
			throw ae;
		}
		else if(errCode == PASSWORD_ACCOUNT_LOCKED_ERROR_CODE) {

			ae = new CSSAuthenticationException(30L,
					1050L, new String[] { uid });
			ae.setErrorCode(53L);
			throw ae;
		}
		else if(errCode == PASSWORD_IP_ACCOUNT_LOCKED_ERROR_CODE) {

			ae = new CSSAuthenticationException(30L,
					1055L, new String[] { uid });
			ae.setErrorCode(43L);
			throw ae;
		}
		else if(errCode == PASSWORD_MIN_LENGTH_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,
					1068L, new String[] { String.valueOf(passwordMinimumLength) });
			ppe.setErrorCode(48L);
			throw ppe;
		}
		else if(errCode == PASSWORD_MIN_UPPER_CASE_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1072L, 
					new String[] { String.valueOf(passwordMinumumUppercase) });
			ppe.setErrorCode(56L);
			throw ppe;
		}
		else if(errCode == PASSWORD_MIN_LOWER_CASE_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1073L, 
					new String[] { String.valueOf(passwordMinumumLowercase) });
			ppe.setErrorCode(57L);
			throw ppe;
		}
		else if(errCode == PASSWORD_MIN_ALPHA_NUM_CHAR_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1069L,
					new String[] { String.valueOf(passwordAlphaNumericValue) });
			ppe.setErrorCode(49L);
			throw ppe;
		}
		else if(errCode == PASSWORD_MIN_ALPHA_CHAR_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1075L,
					new String[] { String.valueOf(passwordMinumumAlphaChars) });
			ppe.setErrorCode(59L);

			throw ppe;
		}
		else if(errCode == PASSWORD_MIN_SPL_CHAR_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1074L,
					new String[] { String.valueOf(passwordMinumumSpecialChars) });
			ppe.setErrorCode(58L);

			throw ppe;
		}
		else if(errCode == PASSWORD_MAX_RPT_CHARS_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1071L, 
					new String[] { String.valueOf(passwordMaximumRptChars) });
			ppe.setErrorCode(55L);

			throw ppe;
		}
		else if(errCode == PASSWORD_NULL_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1058L);
			ppe.setErrorCode(46L);

			throw ppe;
		}
		else if(errCode == PASSWORD_HISTORY_ERROR_CODE) {

			ppe = new CSSPasswordPolicyException(30L,1076L);
			ppe.setErrorCode(61L);

			throw ppe;
		}
		else if(errCode == PASSWORD_ILLEGAL_ERROR) {

			ppe = new CSSPasswordPolicyException(30L,1070L);
			ppe.setErrorCode(51L);

			throw ppe;
		}
		else if(errCode == ACCT_DISABLED_ERROR_CODE) {

			ae = new CSSAuthenticationException(30L,
					1056L, new String[] { uid });
			ae.setErrorCode(44L);

			throw ae;
		}
		else if(errCode == ACCT_INACTIVE_ERROR_CODE) {

			ae = new CSSAuthenticationException(30L,
					1057L, new String[] { uid });
			ae.setErrorCode(45L);

			throw ae;
		}
		else if(errCode == PASSWORD_GRACE_LOGIN_ERROR_CODE) {

			pe = new CSSPasswordExpiredException(30L,
					1054L, new String[] { uid });
			pe.setErrorCode(54L);
			pe.setRedirectURL(changePasswordURL);
			throw pe;
		}
		else if(errCode == PASSWORD_MIN_AGE_SELFMODIFY) {

			ppe = new CSSPasswordPolicyException(30L,1077L,
					new String[] { String.valueOf(passwordMinimumAge) });
			ppe.setErrorCode(62L);

			throw ppe;
		}
		else{

			// Any other code is reported as a generic password policy error
			ppe = new CSSPasswordPolicyException(30L,
					1067L);
			ppe.setErrorCode(47L);

			throw ppe;
		}
	}

	/**
	 * This must be called before processWarnings, and passing null makes processWarnings a no-op.
	 */
	public void setResponseControls(Control ctls) {

		respCtls = ctls;
	}
	
	/**
	 * Joins the configured hub location, the change-password path and a USERNAME query parameter.
	 * A hub location H and login user1 give
	 * H/interop/framework/security/changeNativeUserPassword?USERNAME=user1.
	 */
	private String getRedirectURL(Map parms, String loginName ) throws CSSException{
		CSSConfigurationIF configuration = CSSConfigurationManager.getInstance().getConfiguration(parms);
		return configuration.getPropertyAsString(CSSConfigurationDefaults.HUB_LOCATION) + CHANGE_PASSWORD_PATH + "?" + USER_NAME + "=" + loginName;
	}
}
