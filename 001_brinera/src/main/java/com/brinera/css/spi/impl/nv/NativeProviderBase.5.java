package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.CSSRoleComparator;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * A provider implementation using JNDI to communicate with
 * the native directory.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {


	// Map attributes to constants
	public static final String IDENTITY_ATTRIBUTE_KEY =
		CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;
	public static final String ROLENAME_ATTRIBUTE_KEY =
		CSSConfigurationDefaults.NATIVE_ROLE_NAME_ATTRIBUTE;
	public static final String ROLE_DESC_ATTRIBUTE_KEY =
		CSSConfigurationDefaults.NATIVE_ROLE_DESC_ATTRIBUTE;
	public static final String ROLE_PRODUCT_CODE_ATTRIBUTE_KEY =
		CSSConfigurationDefaults.NATIVE_ROLE_PRODUCT_CODE_ATTRIBUTE;
	public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";
	public static String ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY =
		"uniqueMember";
	public static final String ROLE_URL_KEY =
		CSSConfigurationDefaults.NATIVE_ROLE_URL;
	public static final String ROLE_OBJECTCLASS_KEY =
		CSSConfigurationDefaults.NATIVE_ROLE_OBJECTCLASS_ENTRY;
	
	public static final NativeRole[] EMPTY_NATIVEROLE_ARRAY = new NativeRole[0];
	
	protected String[] roleOC;    // Objectclass list
	protected String[] roleRelationshipOC;    
	protected String[] applicationOC;
	protected String[] externalGroupOC;
	protected String[] externalUserOC;

	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	protected JNDIHelper helper;
	
	/**
	 * Name of provider.
	 */
	protected String name;
	
	/**
	 * JNDI configuration holder
	 */
	protected Hashtable environment;
	
	/**
	 * A NativeProvider object.
	 */
	protected NativeProvider nativeProvider = null;
	
	/**
	 * Get a context to a provisioned (external) directory.
	 */
	public DirContext getExternalContext(Map context,
			String externalProviderName, int type)
			throws CSSCommunicationException, CSSConfigurationException,
			CSSException {
		DirContext baseCtx = getBaseContext(context, type);
		// A null provider name is treated as empty, so the error message parameters never carry
		// null.
		if (externalProviderName == null)
			externalProviderName = "";
		
		try {
			// NotContextException and CommunicationException both extend NamingException. This
			// catch order keeps each one mapped to its own error code instead of the generic 1101.
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,6507L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}
	
	public String[] getRoleObjectclass() throws CSSConfigurationException,
			CSSIllegalArgumentException {
		// Parsed once from the environment and cached. Later changes to the environment are not
		// picked up while roleOC is non-null.
		if (roleOC == null)
			parseRoleObjectclass();
		return roleOC;
	}
	
	/**
	 * Retrieves an objectclass array for external groups.
	 * @return objectclass.
	 */
	public String[] getExternalGroupObjectclass() throws CSSConfigurationException {
		if (externalGroupOC == null)
			parseExternalGroupObjectclass();
		return externalGroupOC;
	}

	/**
	 * Retrieves an objectclass array for role relationship groups.
	 * @return objectclass.
	 */
	public String[] getRoleRelationshipObjectclass() throws CSSConfigurationException {
		if (roleRelationshipOC == null)
			parseRoleRelationshipObjectclass();
		return roleRelationshipOC;
	}
	
	/**
	 * Retrieves an objectclass array for provisioned groups.
	 * @return objectclass.
	 */
	public String[] getProvisionedGroupsObjectclass() throws CSSConfigurationException {
		// Unlike the other objectclass getters, this builds a new array on every call and caches
		// nothing.
		return new String[] {"cssGroupCache"};
	}

	/**
	 * Get the objectclass for an application in the native directory.
	 * 
	 * @return Objectclass array.
	 * @throws CSSConfigurationException On faulty configuration of this class.
	 */
	public String[] getApplicationObjectclass() throws CSSConfigurationException {
		if (applicationOC == null) {
			// No context can be used to retrieve this info
			parseApplicationObjectclass();
		}
		return applicationOC;
	}

	/**
	 * Retrieves an objectclass array for external users.
	 * @return objectclass.
	 */
	public String[] getExternalUserObjectclass() throws CSSConfigurationException {
		if (externalUserOC == null)
			parseExternalUserObjectclass();
		return externalUserOC;
	}
	
	/**
	 * Parses the external group objectlass 
	 */
	protected void parseExternalGroupObjectclass() throws CSSConfigurationException {
		externalGroupOC = new String[] {"cssGroup"};
	}

	/**
	 * Parses the role relationship group objectlass 
	 */
	protected void parseRoleRelationshipObjectclass() throws CSSConfigurationException {
		roleRelationshipOC = new String[] {"groupOfNames", "cssRoleRelationships"};
	}

	
	/**
	 * Parses the external user objectlass 
	 */
	protected void parseExternalUserObjectclass() throws CSSConfigurationException {
		externalUserOC = new String[] {"cssInetOrgPerson"};
	}

	/**
	 * Parses the application objectlass 
	 */
	protected void parseApplicationObjectclass() throws CSSConfigurationException {
		applicationOC = new String[] {"cssApplication"};
	}

	
	/**
	 * Processes the role objectclass entry of the environment.
	 * It should be of the form: <CODE>&lt;object-class-name&gt;'?'&lt;object-class-description&gt;
	 * The entry can be a single String or a List of such Strings.
	 * The format is an array as follows: {object-class-name, object-class-description ...}
	 * @throws CSSConfigurationException
	 */
	protected void parseRoleObjectclass()
		throws CSSConfigurationException, CSSIllegalArgumentException {
		if (environment == null)
			throw new CSSConfigurationException(30, 3022L);

    	// Try as List of Strings or String.
		Object roleAttr = environment.get(ROLE_OBJECTCLASS_KEY);
		if (roleAttr == null)
			throw new CSSConfigurationException(30, 6508L);
    	if (roleAttr instanceof String) {
    		parseRoleObjectclass(roleAttr.toString());
    	} else {
    		try {
   				// A value that is neither a String nor a List fails this cast and is reported as
   				// configuration error 6509.
   				List oc = (List)roleAttr;
				char separator = '?';
				int separatorIdx = 0;
				// The result holds name/description pairs, with list entry i going to slots 2i and
				// 2i+1. Example: ["cssRole?Role", "grp?Group"] gives
				// {"cssRole","Role","grp","Group"}. An entry without '?' leaves both of its slots
				// null.
				String[] roleOCtmp = new String[oc.size()*2];
				String tmpOC = null;
				    			
    			for(int i = 0; i<oc.size(); i++) {
    				tmpOC = oc.get(i).toString();
	
    				separatorIdx = tmpOC.indexOf(separator);
    				if (separatorIdx != -1) {
    					roleOCtmp[i*2] = tmpOC.substring(0, separatorIdx);
    					// Splits at the first '?', so a description may itself contain '?'.
    					roleOCtmp[i*2+1] = tmpOC.substring(separatorIdx+1);
    				}
    			}
    			roleOC = roleOCtmp;
    		} catch (ClassCastException e) {
    			throw new CSSConfigurationException(30, 6509L, e);
    		}
    	}
	}

	protected void parseRoleObjectclass(String s)
		throws CSSConfigurationException {
			
		// The shortest usable value is a name, the '?' separator and a description of one
		// character each, e.g. "a?b".
		if (s == null || s.length() < 3) {
			throw new CSSConfigurationException(30, 6508L);
		}


		char separator = '?';
		int separatorIdx = 0;
		String[] roleOCtmp = new String[2];
		
		separatorIdx = s.indexOf(separator);
		// separator not found????
		if (separatorIdx == -1) {
			// Without a separator, only a warning is logged. A two-slot array holding nulls is
			// still installed, so roleOC is no longer null and parsing is not retried.
			CSSLogger.warn("Objectclass definition for roles is erroneous for provider " + getName());
		} else {
			roleOCtmp[0 * 2] = s.substring(0, separatorIdx);
			roleOCtmp[0 * 2 + 1] = s.substring(separatorIdx + 1);
		}
	
		roleOC = roleOCtmp;
		return;
	}
	
	/**
	 * Retrieves an array with the attribute names considered for reading of
	 * external user attributes.
	 * @return	Array with attribute names for external users.
	 */
	protected String[] getExternalUserAttributeNames() {
		return new String[] { "cssIdentity" };
	}

	/**
	 * Retrieves an array with the attribute names considered for reading of
	 * external group attributes.
	 * @return	Array with attribute names for external groups.
	 */
	protected String[] getExternalGroupAttributeNames() {
		return new String[] { "cssIdentity" };
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF attributes.
	 * @return	Array with attribute names for roles.
	 */
	protected String[] getRoleAttributeNames() {
		// The first, third and fourth names come from provider properties, so they follow the
		// configuration.
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								"cssDisplayNameDefault",
								getProperty(ROLE_DESC_ATTRIBUTE_KEY),
								getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY),
								"cssVersion",
								"cssIsPreConfigured",
								"cssDisplayName",
								"cssDescription",
								"dn"};
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF attributes, including the role members.
	 * @return	Array with attribute names for roles.
	 */
	protected String[] getAllRoleAttributeNames() {
		// The same names as getRoleAttributeNames plus uniqueMember, so direct role members are
		// read as well.
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								"cssDisplayNameDefault",
								getProperty(ROLE_DESC_ATTRIBUTE_KEY),
								getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY),
								"cssVersion",
								"cssIsPreConfigured",
								"cssDisplayName",
								"cssDescription",
								ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
								"dn"};
	}

	
	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF relationships.
	 * @return	Array with attribute names for role relationships.
	 */
	protected String[] getRoleRelationAttributeNames() {
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								ROLE_MEMBER_ATTRIBUTE_KEY,
								"cssRoleDN"};
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSApplicationInstanceIF attributes
	 * @return	Array with attribute names for application instances.
	 */
	protected String[] getApplicationInstanceAttributeNames() {
		return new String[] {"cn",
								"cssProductCode",
								"cssVersion",
								"cssDisplayNameDefault",
								"cssIdentity"};
								
	}
	
	/**
	 * Creates an Array of Role objects from a NamingEnumeration which is
	 * the result from a search in the underlying provider.
	 * @param roleEnum NamingEnumeration of Role objects.
	 * @return CSSRoleIF[] Array of Role objects.
	 */
	protected CSSRoleIF[] createRoleInfo(CSSDirContext ctx, NamingEnumeration roleEnum, Map context) {
		// A null enumeration yields null, while a search with no usable results yields an empty
		// array.
		if (roleEnum == null) {
			return null;
		}

		CSSRoleComparator roleComp = new CSSRoleComparator();
		// Roles come out sorted by CSSRoleComparator. Any role the comparator finds equal to one
		// already added is dropped.
		TreeSet orderedRoles = new TreeSet(roleComp);

		Locale locale = CSSI18nUtility.getLocale(context);
		String localeCode = getLocaleCode(locale);
		
		while (roleEnum.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
			try {
				CSSSearchResult sr = (CSSSearchResult) roleEnum.nextElement();
				CSSAttributes storedAttributes = sr.getAttributes();
				String identity = getFullIdentityString(storedAttributes, sr.getName(), ctx, "ROLE", context);
				NativeRole roleInfo = null;
				try {
					roleInfo = new NativeRole(identity, context);
					roleInfo.setLocaleCode(localeCode);
				} catch (CSSIllegalArgumentException e) {
					throw new CSSException(30, 6510L, new String[] {identity});
				} catch (CSSInvalidIdentityException ce) {
					throw new CSSException(30, 6513L);
				}
				roleInfo.setProviderContext(nativeProvider, context);
				readAttributes(roleInfo, storedAttributes);
				
				orderedRoles.add(roleInfo);
			} catch (Exception e) {
				CSSLogger.error("Exception occured while creating role info. Continuing with the iteration", e);
			}
		}
		// Passing a NativeRole[] makes the returned array's runtime type NativeRole[].
		return (CSSRoleIF[]) orderedRoles.toArray(EMPTY_NATIVEROLE_ARRAY);
	}

	/**
	 * Creates a list of distinguish names for all roles contained within the searchEnumeration
	 * @param ctx  Read context for currnet operation
	 * @param searchEnumeration Role search criteria that is used to get the roles
	 * @param context Context to apply to current operation
	 * @return Array containing the distinguish names for all roles found during search
	 * @throws CSSException In case of a generic error
	 * @throws CSSCommunicationException In case of a communication error
	 */
	protected String[] createDNArray(CSSDirContext ctx, NamingEnumeration searchEnumeration, Map context) throws CSSCommunicationException, CSSException {
		// A null enumeration yields null, and an enumeration with no readable entries yields the
		// shared empty array.
		if (searchEnumeration == null) {
			return null;
		}

		Vector roleInfo = new Vector();
		
		while (searchEnumeration.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
		    try {
				CSSSearchResult sr = (CSSSearchResult) searchEnumeration.nextElement();
				// The search result name is relative to ctx, so the context's own name is appended
				// to form a full DN. Example: "cn=Admin" and "ou=Roles,o=css" give
				// "cn=Admin,ou=Roles,o=css".
				roleInfo.add(sr.getName() + "," + ctx.getNameInNamespace());
			} catch (CommunicationException e) {
				// A communication failure aborts the whole array. Other naming errors only skip
				// the affected entry.
				throw new CSSCommunicationException(30,1006L,e);
			} catch (NamingException e) {
				CSSLogger.error("Skipping NamingException while creating DN array.", e);
			}
		}

		if (roleInfo.size() == 0) {
			return EMPTY_STRING_ARRAY;
		}

		return (String[]) roleInfo.toArray(new String[roleInfo.size()]);
	}
	
	/**
	 * Creates an Array of Native Role identities from a NamingEnumeration
	 * 
	 * @param locale Locale to apply to this operation
	 * @param roleEnum  NamingEnumeration of Role objects.
	 * @return Vector  Array of Role identity strings
	 */
	protected Vector createRoleIdentityInfo(Locale locale, NamingEnumeration roleEnum) {
		if (roleEnum == null) {
			return null;
		}

		Vector identities = new Vector();
				
		while (roleEnum.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
			try {
				CSSAttributes storedAttributes = ((CSSSearchResult)roleEnum.nextElement()).getAttributes();
				storedAttributes.getIDs();
				CSSAttribute roleDnAttr = storedAttributes.get("cssRoleDN");
				if (!roleDnAttr.isNull()) {
					String rolename = roleDnAttr.get().toString();
					// Each role DN becomes a native ROLE identity keyed by the configured identity
					// attribute.
					identities.add(CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), rolename, "ROLE"));
				}
			} catch (Exception e) {
				// Any entry whose cssRoleDN cannot be read is logged and left out of the result.
				CSSLogger.error("Skipping Exception while creating role identity info", e);
			}
		}
		return identities;
	}

	/**
	 * Populate the NativeRole object with the appropriate values.
	 * @param nativeRole
	 * @param roleAttrs
	 */
	protected void readAttributes(NativeRole nativeRole, Attributes roleAttrs) {
		readAttributes(nativeRole, new CSSAttributes(roleAttrs));
	}
	
	protected void readAttributes(NativeRole nativeRole, CSSAttributes storedAttributes) {

		String localeCode = nativeRole.getLocaleCode();
		
		
		NamingEnumeration attrIDs = storedAttributes.getIDs();

		String productCode = null;
		ArrayList versions = new ArrayList();
		
		while(attrIDs.hasMoreElements()) {
			CSSAttribute attr;


			String attrName = attrIDs.nextElement().toString();

			try {
				attr = storedAttributes.get(attrName);

				if (attrName.equalsIgnoreCase(getProperty(ROLENAME_ATTRIBUTE_KEY))) 
					nativeRole.getRoleInfo().put("objectId", attr.get().toString());
				else if (attrName.equalsIgnoreCase(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY)))
					productCode = attr.get().toString(); 
				else if (attrName.equalsIgnoreCase("cssVersion"))
					for (int i = 0, n = attr.size(); i < n; i++)
						versions.add(attr.get(i));
				else if (attrName.equalsIgnoreCase("cssIsPreConfigured"))
					nativeRole.setRoleInfo("cssIsPreConfigured", attr.get().toString());
				else if (attrName.equalsIgnoreCase("cssDisplayName")) {
					// Values are stored as "<locale>:<text>"
					for (int i = 0, n = attr.size(); i < n; i++) {
						String displayName = attr.get(i).toString();
						// Each value is split at its first colon, so "en:Sales Admin" stores
						// "Sales Admin" under locale "en". A value without a colon makes substring
						// throw. The catch below logs that and skips the remaining values of this
						// attribute.
						nativeRole.addLocalizedName(displayName.substring(0, displayName.indexOf(':')), displayName.substring(displayName.indexOf(':')+1));
					}
					Map localizedNames = nativeRole.getLocalizedNames();
					String displayName = (String)localizedNames.get(localeCode);
					// Falls back to the "se_DF" entry when no name exists for the caller's locale.
					// If neither entry is present, the role name is set to null.
					if (displayName == null || displayName.equals(""))
						displayName = (String)localizedNames.get("se_DF");
					nativeRole.setName(displayName);
				} else if (attrName.equalsIgnoreCase("cssDescription")) {
					for (int i = 0, n = attr.size(); i < n; i++) {
						String description = attr.get(i).toString();
						// Same "<locale>:<text>" split as for display names, with the same
						// behaviour on a value that has no colon.
						nativeRole.addLocalizedDescription(description.substring(0, description.indexOf(':')), description.substring(description.indexOf(':')+1));
					}
					Map localizedDescriptions = nativeRole.getLocalizedDescriptions();
					String description = (String)localizedDescriptions.get(localeCode);
					if (description == null || description.equals(""))
						description = (String)localizedDescriptions.get("se_DF");
					nativeRole.setDescription(description);
				} else if (attrName.equalsIgnoreCase(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY)) {
					for (int i = 0, n = attr.size(); i < n; i++) {
						String member = attr.get(i).toString();
						if (member != null && !member.equals(""))
							nativeRole.addDirectRoleMembers(member);
					} 
				} else
					nativeRole.setRoleInfo(attrName, attr.get());
			} catch (Exception e) {
				// A failure on one attribute is logged at debug level, and reading continues with
				// the next attribute ID.
				CSSLogger.debug("Error occured while reading attributes for role " + nativeRole, e);
			}
			// This check runs after every attribute, so product types are added once both the
			// product code and at least one version have been read, in whatever order the
			// enumeration returns them. Example: code "HP" with versions "9.3" and "11.1" gives
			// "HP-9.3" and "HP-11.1".
			if (productCode != null && versions.size() > 0) {
				for (int i = 0; i < versions.size(); i++) {
					nativeRole.addProductType(productCode + '-' + (String)versions.get(i));
				}
				productCode = null;
				versions = null;
			} 
    
		}
		
	}
		
	/**
	 * Retrieves an ApplicationInstance object from an attributeset in the directory.
	 * @param context	Context were access information might be present.
	 * @param nid		Identity of instance in directory.
	 * @return ApplicationInstance object, or null
	 * @throws CSSCommunicationException 	If a communication fault occurs.
	 * @throws CSSConfigurationException 	If the configuration is not good.
	 * @throws CSSException 				Fault unrelated to configuration or 
	 * 										communication.
	 */
	protected CSSApplicationInstance getApplicationInstanceByDN(Map context, String nid)
		throws CSSCommunicationException, CSSConfigurationException,
			CSSException 
	{
		
		CSSDirContext ctx = null;
		CSSDirContext instanceCtx = null;
		Name instanceName;
		String url = "";
		
		try {
			ctx = helper.getURLContext(context, 1, "ou=Projects");
			url = getServerURL();
			
			// Two-step lookup: a context for the instance is first opened relative to ou=Projects,
			// then the instance name is resolved again relative to that context.
			instanceCtx = getContext(ctx, getRDN(ctx, nid), 1); 
			instanceName = getRDN(instanceCtx, nid);
			
			// An empty relative name means nid could not be resolved under this provider, which is
			// reported as 6511.
			if (instanceName == null || instanceName.size() == 0) {
				throw new CSSException(30, 6511L, new String[] {nid, getName()});
			}

			String[] acceptedAttributes = getApplicationInstanceAttributeNames();
			ArrayList attrs = new ArrayList();
						
			for (int i = 0; i < acceptedAttributes.length; i++) {
				attrs.add(acceptedAttributes[i]);		
			}   // for
			// objectclass is requested in addition to the listed attribute names.
			attrs.add("objectclass");
					    	
			
		    Attributes storedAttributes = instanceCtx.getAttributes(instanceName, 
		    															(String[])
		    																attrs.toArray(new String[]{}));

		    // An entry that returns no attributes yields null rather than an exception.
		    if (storedAttributes.size() < 1) {
		    	CSSLogger.debug("Failed to get Attributes for Application Instance " + nid + " in provider " + url);
		    	return null;
		    }
			
		    CSSApplicationInstance ai = new CSSApplicationInstance();
		    Name projName = instanceCtx.getNameParser("").parse(instanceCtx.getNameInNamespace());
		    // If we have a name that is bigger than one element
		    if (projName.size() > 1) {
		    	// The project ID is the name component at the highest index of the instance
		    	// context's full name. A single-component name leaves it unset.
		    	String projectID = getValue(projName, projName.size()-1);
		    	ai.setProjectId(projectID);
		    }
			Attribute attr = storedAttributes.get("cn");

			if (attr != null) 
				ai.setId((String)attr.get());
			
			attr = storedAttributes.get("cssDisplayNameDefault");
			if (attr != null) 
				ai.setName((String)attr.get());

			attr = storedAttributes.get("cssProductCode");
			if (attr != null) 
				ai.setProductCode((String)attr.get());
			
			attr = storedAttributes.get("cssVersion");
			if (attr != null) 
				ai.setProductVersion((String)attr.get());
			
			attr = storedAttributes.get("cssIdentity");
			
			if (attr != null) 
				ai.setCreatorIdentity((String)attr.get());

			return ai;
		
		} catch (CommunicationException e) {
			throw new CSSCommunicationException(30,6512L,new String[] {nid},e);
		} catch (NamingException e) {
			// Any naming failure other than a communication error, including a missing entry, is
			// only logged, and the method returns null.
			CSSLogger.debug("Failed to find role " + nid + " in provider " + url, e);
		} finally {
			// Both contexts are closed on every exit path, including the early return and thrown
			// exceptions.
			closeConnection(instanceCtx);
			closeConnection(ctx);
		}
		return null;	
	}
    
	CSSRoleIF getRoleByIdentity(Map context, String identity) throws CSSCommunicationException,
			CSSInvalidIdentityException, CSSInvalidRoleException, CSSException {
		NativeIdentity ni = newIdentity(identity, context);
		// The identity is parsed first and then validated for the request's language, using an
		// empty country.
		if (!CSSIdentityHelper.isValidIdentity(new Locale(getLanguage(context), ""), identity, "ROLE")) {
			throw new CSSInvalidIdentityException(30, 6513L);
		}
		CSSDirContext ctx = null;
		String url = "";
		try {
			url = getServerURL();
			
			ctx = helper.getURLContext(context, 1, getProperty(ROLE_URL_KEY));
			Name roleDN = ni.getRDN(ctx);
			if(roleDN == null || roleDN.size() == 0) {
				throw new CSSException(30, 6511L, new String[] {identity, getName()});
			}
			String[] acceptedAttributes = getRoleAttributeNames();
			ArrayList attrs = new ArrayList();
			for (int i = 0; i < acceptedAttributes.length; i++)
				attrs.add(acceptedAttributes[i]);		
			// objectclass is requested as well because the configured role objectclasses are
			// checked against it below.
			attrs.add("objectclass");
			Attributes storedAttributes = ctx.getAttributes(roleDN, (String[])attrs.toArray(new String[]{}));
			
		    if (storedAttributes.size() < 1) {
		    	CSSLogger.debug("Failed to get Attributes for role " + ni.getDN() + " in provider " + url);
		    	return null;
		    }
		    
			Attribute ocAttr = storedAttributes.get("objectclass");
			
			// Role objectclasses are loaded lazily on first use. A missing or malformed
			// environment entry raises a configuration exception here.
			String[] configuredObjectclasses = getRoleObjectclass();
			NamingEnumeration objectClasses = ocAttr.getAll();
			boolean found = false;
			
			while (objectClasses.hasMoreElements()) {
				String ocName = (String)objectClasses.nextElement();
			
				// Configured objectclasses are stored as name/description pairs
				for (int j=0; j<configuredObjectclasses.length; j+=2) {
					if (ocName.equalsIgnoreCase(configuredObjectclasses[j])) {
						found = true;
						break;
					}
				}	
				
				// found an attribute
				if (found)
					break;
			} 
		    
			if (!found) {
				// The NamingException thrown here is caught by this method's own NamingException
				// handler. A role entry that has none of the configured objectclasses therefore
				// reaches callers as CSSInvalidIdentityException 6513, not as 6522.
				String errMsg = CSSErrorCodeUtility.getErrorMessage(30, 6522L, new String[] {roleDN + ""});
				throw new NamingException(errMsg);
			}
			
		    NativeRole roleInfo = null;
			try {
				roleInfo = new NativeRole(identity, context);
			} catch (CSSIllegalArgumentException e) {
				throw new CSSException(30, 6510L, new String[] {identity});
			} catch (CSSInvalidIdentityException ce) {
				throw new CSSException(30, 6513L);
			}
			roleInfo.setProviderContext(nativeProvider, context);
			readAttributes(roleInfo, storedAttributes);
			return roleInfo;
		} catch (CommunicationException e) {
			throw new CSSCommunicationException(30,6512L,new String[] {identity},e);
		} catch (NameNotFoundException e) {
			// NameNotFoundException and CommunicationException both extend NamingException, so
			// their handlers must stay above the generic one. Otherwise a missing role would also
			// be reported as an invalid identity.
			throw new CSSInvalidRoleException(30, 6522L, new String[] {identity});
		} catch (NamingException e) {
			throw new CSSInvalidIdentityException(30, 6513L);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Get the base context for external groups.
	 */
	public DirContext getExternalGroupsContext(Map context, int type)
			throws CSSCommunicationException, CSSConfigurationException,
			CSSException {
		DirContext baseCtx = getBaseContext(context, type);
		String externalProviderName = "ou=Groups,ou=External";
		if (externalProviderName == null)
			externalProviderName = "";
		
		try {
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,1103L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}

	/**
	 * Retrieve a Context to the external users.
	 * @param context	Context parameters
	 * @param type		Which type
	 * @return	DirContext to the externals
	 */
	public DirContext getExternalUsersContext(Map context, int type)
	throws CSSCommunicationException, CSSConfigurationException,
	CSSException {
		DirContext baseCtx = getBaseContext(context, type);
		String externalProviderName = "ou=People,ou=External";
		
		if (externalProviderName == null)
			externalProviderName = "";

		try {
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,1095L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}
	
}
