package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF {
	/**
	 * The number of milliseconds between 1601-01-01 and 1970-01-01 (11644473600 seconds), used to
	 * convert Active Directory timestamps to Java epoch milliseconds.
	 */
	private static long OFFSET_1601_1970 = 11644473600000L;

	public static final String GROUP_URL_KEY = CSSConfigurationDefaults.MSAD_GROUP_URL;

	protected String groupFilter = null;

	protected JNDIHelper helper;

	protected String name;

	protected String[] groups;

  IdentityUtil identityUtil = null;

	boolean m_doNotSupportGroups = false;
	protected Map<String, CacheNodeIF> primaryGroupMap = new HashMap<String, CacheNodeIF>();
	private String CLASS_NAME = this.getClass().getName();

	/**
	 * Create user accounts from a list of user attributes returned from LDAP search,
	 * keyed by the DN identity of each user.
	 */
	protected Map createUserObjUsingAttrs(Map context, String nameInNamespace, NamingEnumeration nEnum, Map cssContext)
	   throws CSSConfigurationException {
	    String methodName = CSSLog.getMethodName ("createUserObjUsingAttrs");

		Map usersMap = new HashMap();
		if (nEnum == null) {
			return usersMap;
		}
		// Only entries whose objectclass matches one of the configured user object classes
		// are turned into user accounts; the login name must not be empty.
		IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
		String []objectclass = getUserObjectclass(context);
		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();

				String name = result.getName();
				String DN = result.getName() +","+nameInNamespace;
				String dnIdentity = tempUtil.composeIdentity(DN, "USER");

        String identity = identityUtil.composeIdentity(cssContext, attributes, name, "USER");
			
				// Check if objectClass attribute has one of the configured user values
				CSSAttribute objectClsAttr = attributes.get("objectclass");
				NamingEnumeration ne = objectClsAttr.getAll();
				boolean isUser = false;
				while (ne.hasMoreElements()) {
					String atValue = (String) ne.nextElement();
					for(int i=0; i<objectclass.length; i++) {
						if (atValue.equalsIgnoreCase(objectclass[i])) {
							isUser = true;
							break;
						}
					}
					if (isUser) break;
				}
				if (isUser) {
					UserImpl user = composeUser(cssContext, attributes, identity, name, nameInNamespace);
					if(user != null && user.getLoginName() != null && user.getLoginName().length() != 0) {
						usersMap.put(dnIdentity, user);
					}
				}
			} catch (Exception e) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return usersMap;
	}

	protected Map createUserObjUsingAttrsWithPrmyGrpId(Map context, String nameInNamespace, NamingEnumeration nEnum, Map cssContext, Map primaryGroupIds)
	   throws CSSConfigurationException {	
    String methodName = CSSLog.getMethodName ("createUserObjUsingAttrsWithPrmyGrpId");
		Map usersMap = new HashMap();
		if (nEnum == null) {
			return usersMap;
		}
		// Only entries whose objectclass matches one of the configured user object classes
		// are turned into user accounts; the login name must not be empty.
		String []objectclass = getUserObjectclass(context);

		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();
				String name = result.getName();
			
				String identity = identityUtil.composeIdentity(cssContext, attributes, name, "USER");
			
				// Check if objectClass attribute has one of the configured user values
				CSSAttribute objectClsAttr = attributes.get("objectclass");
				NamingEnumeration ne = objectClsAttr.getAll();
				boolean isUser = false;
				while (ne.hasMoreElements()) {
					String atValue = (String) ne.nextElement();
					for(int i=0; i<objectclass.length; i++) {
						if (atValue.equalsIgnoreCase(objectclass[i])) {
							isUser = true;
							break;
						}
					}
					if (isUser) break;
				}
				if (isUser) {
					UserImpl user = composeUser(cssContext, attributes, identity, name, nameInNamespace);
					if(user != null && user.getLoginName() != null && user.getLoginName().length() != 0) {
						// Users without primaryGroupID are left out of the result. The map goes
						// from a group identity to the set of users whose primary group it is.
						CSSAttribute primaryGroupID = attributes.get("primaryGroupID");
						if (primaryGroupID != null) {
							String primaryGrpId = primaryGroupID.get().toString();
							// An id not present in primaryGroupIds yields a null key, and HashMap
							// accepts that, so those users are grouped under null.
							String grpIdentity = (String) primaryGroupIds.get(primaryGrpId);
							Set usersSet = (Set)usersMap.get(grpIdentity);
							if (usersSet == null) {
								usersSet = new HashSet();
								usersSet.add(user);
								usersMap.put(grpIdentity, usersSet);
							} else {
								usersSet.add(user);
							}
						}
					}
				}
			} catch (Exception e) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return usersMap;
	}

	public CacheMap createCache(Map context, CSSPrincipalIF principal) throws CSSException {
	    String methodName = CSSLog.getMethodName ("createCache");
		CSSLog.entering(context, CLASS_NAME, methodName, principal);
		CacheBuilderIF cacheBuilder = null;
		CacheMap providerCacheMap = null;

		// When groups are not supported, an empty cache is returned without contacting the
		// directory.
		if (m_doNotSupportGroups) {
			
			providerCacheMap = new CacheMap();
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20008", getName());
			return providerCacheMap;
		}
	
		try {
			cacheBuilder = new MSADCacheBuilder(this);
			providerCacheMap = cacheBuilder.buildCache(context, principal);
		} catch (CSSException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10392", e, new String[]{getName(), e.getMessage()});
			throw e;
		}
		return providerCacheMap;

	}

	/**
	 * This method gets the password expiry information for the given userDN
	 * @param dirContext
	 * @param userDN
	 * @param expiryTimeLimit
	 * @return days until the password expires if within expiryTimeLimit, otherwise -1
	 */
	private long  showPasswordExpiryWarning(DirContext dirContext, String userDN, int expiryTimeLimit) {
		long pwdMaxAge = 0;
		long pwdlastSet = 0;
		DirContext principalCtx = null;
		long daysToExpire = 0;
	
		principalCtx = this.getPrincipalContext(dirContext, userDN);

		if(!this.isPasswordNeverExpires(principalCtx)) {
			pwdMaxAge = this.getMaxPwdAge(dirContext);
			// A maximum age of 0 means passwords never age out, so no warning is computed.
			if(pwdMaxAge > 0){
				pwdlastSet = this.getPwdLastSet(principalCtx);
				daysToExpire = this.getExpiryTime(pwdMaxAge, pwdlastSet);

				// An already expired password gives zero or a negative count, and that count still
				// passes this check and is returned.
				if(expiryTimeLimit >= daysToExpire){
					return daysToExpire;
				}
			}
		}
		// -1 is returned when the password never expires, when no maximum age is set, or when
		// expiry is further away than expiryTimeLimit days.
		return -1;		
	}

	/**
	 * This method gets the DirContext for given userDN
	 * @param dirContext
	 * @param userDN
	 * @return DirContext of the principal, or null if the lookup fails
	 */
	private DirContext getPrincipalContext(DirContext dirContext, String userDN) {
		try {
			return (DirContext) dirContext.lookup(userDN);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This method check to see if given user's password never expires... Returns true if password NEVER expires.
	 * @param principalCtx
	 * @return boolean isPasswordNeverExpires
	 */
	public boolean isPasswordNeverExpires(DirContext principalCtx) {
	    String methodName = CSSLog.getMethodName ("isPasswordNeverExpires");
	    Map context = new HashMap();
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principalCtx);

		Attributes princAttrs  = null;
		try {
			princAttrs = principalCtx.getAttributes("");
			Attribute userCtrlAttr = princAttrs.get("userAccountControl");
			int userAccCtrl = 0;
			userAccCtrl = Integer.parseInt(userCtrlAttr.get().toString());

			// Bit 0x10000 (65536) of userAccountControl marks the password as never expiring; all
			// other bits are ignored.
			int neverExpire = userAccCtrl & 0x10000;

			if(neverExpire != 65536) {
				return false;
			}

			return true;
		} catch (NamingException e) {
			e.printStackTrace();
			return false;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	/**
	 * This method gets the MaxPwdAge set for a given dircontext
	 * @param dirContext
	 * @return long maxpwdAge
	 */
	public long getMaxPwdAge(DirContext dirContext) {
		long maxPwdAge = 0l;
		try {
			Attributes attrs = dirContext.getAttributes("");
			Attribute maxPwdAgeAttr = attrs.get("maxPwdAge");
			maxPwdAge = Long.parseLong(maxPwdAgeAttr.get().toString());
			
			// The directory stores maxPwdAge as a negative interval, so the sign is flipped. A
			// read failure leaves 0, which the caller treats as "no maximum age".
			if (maxPwdAge < 0) {
				maxPwdAge = maxPwdAge * (-1);
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return maxPwdAge;
	}
	
	/**
	 * This method gets the last time password is set for a given principal
	 * @param principalCtx
	 * @return pwdlastSet
	 */
	public long getPwdLastSet(DirContext principalCtx) {
		// This stays 0 when the attribute cannot be read.
		long pwdlastSet = 0l;
		try {
			Attributes princAttrs = principalCtx.getAttributes("");
			Attribute pwdLastsetAttr = princAttrs.get("pwdLastSet");

			pwdlastSet = Long.parseLong(pwdLastsetAttr.get().toString());
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return pwdlastSet;
		
	}
	
	/**
	 * This method gets the expiry time in days
	 * @param maxPwdAge
	 * @param pwdlastSet
	 */
	public long getExpiryTime(long maxPwdAge, long pwdlastSet) {
		long timeNow = Calendar.getInstance().getTimeInMillis();

		// Convert AD time (100 ns units since 1601) to milliseconds since 1970
		long timeThen = pwdlastSet / 10000 - OFFSET_1601_1970;

		// maxPwdAge is also in 100 ns ticks, so a 42-day age of 36288000000000 becomes 3628800000
		// ms.
		long maxAge = maxPwdAge/10000;
		
		// Remaining time in milliseconds
		long timeLeft = maxAge - (timeNow - timeThen);

		// Convert to days
		long days = timeLeft / (24 * 3600000);
		return days;
	}

	/**
	 * This sets the primary group cache map of the provider
	 * @param primaryGroupMap
	 */
	public void setPrimaryGroupCacheMap(Map<String, CacheNodeIF>  primaryGroupMap)
	{
		// Stores the caller's map reference, so later changes by the caller are visible here.
		this.primaryGroupMap = primaryGroupMap;
	}

	public Map<String, CacheNodeIF> getPrimaryGroupCacheMap()
	{
		return primaryGroupMap;
	}

	/**
	 * API for getting identities of groups that satisfy the search filter
	 * @param context
	 * @param principal
	 * @param groupSrchFilter Search filter for groups
	 * @return Set set of group identities
	 */
	public Set<String> searchGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
			throws CSSCommunicationException, CSSException {
		
		String methodName = CSSLog.getMethodName ("searchGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupSrchFilter);
		Set<String> result=null;
		try {
			// This throw happens inside the outer try, so the exiting log in finally still runs.
			if(principal == null){
				throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "535", getName());
			}
			
			if(m_doNotSupportGroups){
				return null;
			}
			
			if(groupSrchFilter == null){
				return null;
			}
			
			CSSDirContext grpContext = null;
			try {
				grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
			} catch (Throwable err) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
				return null;
			}
			
			GroupFilterAttribute[] groupFilterAttrib = groupSrchFilter.getGroupFilterAttributes();
			String[] groupFilter = groupSrchFilter.getGroupFilters();
			if(groupFilter == null || "".equals(groupFilter) || groupFilter.length == 0){ 
				groupFilter = new String[] {"*"};
			}
			for (int i = 0; i < groupFilter.length ; i++) {
				// Removes a trailing "@" + provider name, ignoring case, so "admins@corp" on a
				// provider named "corp" becomes the bare "admins" before the search. The array
				// from the filter is rewritten in place.
				String lastOccuranceSubString =  '@' + getName();			
				int index = groupFilter[i].toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());	
				if(index != -1){
					groupFilter[i] = groupFilter[i].substring(0, index);	
				}
			}
			
			// Slot 0 holds the group-name pattern and slot 1 the description pattern. Filter i is
			// paired with attribute i by position.
			String searchAttributes[] = new String[2];
			for (int i = 0; i < groupFilterAttrib.length; i++) {
				if (groupFilterAttrib[i]==GroupFilterAttribute.GROUPNAME) {
					searchAttributes[0] = groupFilter[i];
				} if(groupFilterAttrib[i]==GroupFilterAttribute.DESCRIPTION) {
					searchAttributes[1] = groupFilter[i];
				}
			}
			
			String nameInNamespace = null;
			try {
				nameInNamespace = grpContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
				return null;
			}			
			try {
				NamingEnumeration nEnum = findGroups(context, grpContext, searchAttributes, getGroupIdentityAttributeNames(), false);
				// The value is assigned before returning so that the exiting log records it. Early
				// returns log null.
				result =  getGroupIdentitiesUsingAttrs(nEnum, context);
				return result;
			} finally{
				// The group connection is closed whether or not the search or identity composition
				// throws.
				closeConnection(grpContext);
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
		}
	}

	// Return a list of group identities which satisfy the search criteria specified by
	// the parameter name
	public Set<String> searchGroups(Map context, String name) throws CSSException {
	    String methodName = CSSLog.getMethodName ("searchGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
		Set<String> result = null;
		try {
			if (m_doNotSupportGroups) {
				return null;
			}
			CSSDirContext grpContext = null;
			try {
				grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
			} catch (Throwable err) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
				return null;
			}
			// A null name becomes the "*" wildcard and matches every group.
			if (name == null) {
				name = "*";
			}
			String nameInNamespace = null;
			try {
				nameInNamespace = grpContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
				return null;
			}
			try {
				NamingEnumeration nEnum = findGroups(context, grpContext, name, getGroupIdentityAttributeNames());
				result = getGroupIdentitiesUsingAttrs(nEnum, context);
				return result;
			} finally {
				closeConnection(grpContext);
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
		}
	}

	protected Set<String> getGroupIdentitiesUsingAttrs(NamingEnumeration nEnum, Map cssContext) {
	    String methodName = CSSLog.getMethodName ("getGroupIdentitiesUsingAttrs");
		// A null enumeration yields null rather than an empty set. Callers must tell "no search"
		// apart from "no matches".
		if (nEnum == null) {
			return null;
		}
		Set<String> groups = new HashSet<String>();
			
		// Compose a group identity from the attributes of each search result
		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();
				// Entries that fail to compose an identity are logged and skipped. Duplicate
				// identities collapse in the set.
				String identity = identityUtil.composeIdentity(cssContext, attributes, result.getName(), "GROUP");
				groups.add(identity);
			} catch (Exception e) {
				CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return groups;
	}

	/**
	 * Get MSADIdentity from string id; if fails with exception, CSSIllegalArgumentException or CSSInvalidIdentityException, does one of the following:
	 * 1. if throwE == true, wrap exception with msgId message in CSSException, and throw it
	 * 2. if throwE == false, log a warning containing msgId, and return null
	 * 
	 * @param context
	 * @param id - identity to instantiate from
	 * @param methodName - method name of caller, used for context for exception or logging
	 * @param msgId - message ID to use in exception or logging
	 * @param throwE - whether to throw a CSSException wrapping the original CSSIAE or CSSIIE, or just log a warning
	 * @return MSADIdentity, or null if the identity is invalid and throwE is false
	 * @throws CSSException
	 */
	private MSADIdentity getMSADIdentity(Map context, String id, String methodName, String msgId, boolean throwE) throws CSSException {
		try {
			return new MSADIdentity(id, context);
		} catch (CSSException ex) {
			// both CSSIAE and CSSIIE are subclasses of CSSException, so catch & check for specifics
			if ((ex instanceof CSSIllegalArgumentException) || (ex instanceof CSSInvalidIdentityException)) {
				if (throwE) {
					throw new CSSException(context, CLASS_NAME, methodName, msgId, id);
				} else {
					// log a warning and return null
					CSSLog.log(context, CLASS_NAME, methodName, msgId, id);
					return null;
				}
			} else {
				// rethrow the exception
				throw ex;
			}
		}
	}
}
