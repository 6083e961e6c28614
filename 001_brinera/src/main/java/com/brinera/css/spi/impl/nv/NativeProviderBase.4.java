package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;

/**
 * Base implementation of the Native Provider
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {

    public static final String  IDENTITY_ATTRIBUTE_KEY    = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;

    public static final String  BATCHSIZE_KEY    = CSSConfigurationDefaults.NATIVE_BATCHSIZE;

    public static final String ROLE_URL_KEY                     = CSSConfigurationDefaults.NATIVE_ROLE_URL;

    public static String PROVIDER_VENDOR           = "OPENLDAP";

    /**
     * Used as the returning attributes when only existence is tested.
     */
    public static final String[]      EMPTY_STRING_ARRAY        = new String[]{};

    protected JNDIHelper helper;

	public ExternalLink createExternalUser(final Map requestContext, final String externalId) throws CSSCommunicationException,
			CSSException
	{
		CSSDirContext ctx = null;
		ExternalLink result = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 2, "ou=People,ou=External");
			final String uid = getUID();
			// The entry is named by a fresh uid from getUID, and the same value is written to cn.
			// The external id goes only into cssIdentity, the attribute that later lookups filter
			// on.
			final String rdn = "cn=" + uid;

			final AddLDAPEntity addERUser = new AddLDAPEntity(ctx, rdn);

			final String[] objClasses = getExternalUserObjectclass();

			for (int i = 0; i < objClasses.length; i++)
			{
				addERUser.addAggragateAttribute("objectClass", objClasses[i]);
			}

			addERUser.addAttribute("cssIdentity", externalId);
			addERUser.addAttribute("cn", uid);
			addERUser.add();

			// The returned link names the new entry by its full DN: "cn=<uid>," followed by the
			// full name of the External People context. The link also carries the externalId
			// stored in cssIdentity.
			result = new ExternalLinkImpl(rdn + ',' + ctx.getNameInNamespace(), externalId);

			if (null != result)
			{
			} else
			{
				throw new CSSException(30L, 1136L,
						new String[] { externalId });
			}
		} catch (CommunicationException e)
		{
			throw new CSSCommunicationException(30L,
					1006L, e);
		} catch (NamingException e)
		{
			throw new CSSException(30L, 1101L);
		} finally
		{
			// closeConnection receives null when getURLContext itself threw.
			closeConnection(ctx);
		}

		return result;
	}

    /**
     * Creates external Link for Group
     */
    public ExternalLink createExternalGroup(final Map requestContext, final String externalId)
    		throws CSSCommunicationException, CSSException
    {
        CSSDirContext ctx = null;
        ExternalLink result = null;

        try {
            ctx = helper.getURLContext(requestContext,
            				2,
                            "ou=Groups,ou=External");
            final String uid = getUID();
            final String rdn = "cn=" + uid;

            final AddLDAPEntity addERUser = new AddLDAPEntity(ctx, rdn);

            final String[] objClasses = getExternalGroupObjectclass();

            for (int i = 0; i < objClasses.length; i++)
            {
                addERUser.addAggragateAttribute("objectClass", objClasses[i]);

            }

            addERUser
            .addAttribute("cssIdentity", externalId);
            addERUser.addAttribute("cn", uid);
            addERUser.add();

            result = new ExternalLinkImpl(rdn + ',' + ctx.getNameInNamespace(), externalId);

            if (null != result) {
            }
            else
            {
                throw new CSSException(30L,
                                1136L,
                                new String[] { externalId });
            }
        }
        catch(CommunicationException e) {
        	// The CSS exceptions are rethrown unchanged ahead of the catch-all. This keeps errors
        	// from getURLContext and the other helpers from being rewrapped as error 1136.
        	throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch(CSSCommunicationException e) {
            throw e;
        }
        catch(CSSException e) {
            throw e;
        }
        catch(Exception e) {
            throw new CSSException(30L,
                            1136L,
                            new String[] { externalId }, e);
        }
        finally {
            closeConnection(ctx);
        }

        return result;
    }


    /**
     * Holds role CN, RDN and DN information
     */
    protected static final class RoleInfo {
    	protected String rolecn;
    	protected String rolerdn;
    	protected String roledn;
    	static RoleInfo[] EMPTY_ARRAY = new RoleInfo[0];


    	RoleInfo(String rolecn, String rolerdn, String roledn) {
    		this();
			this.rolecn=rolecn;
			this.rolerdn=rolerdn;
			this.roledn=roledn;
		}
        RoleInfo(){
        }
    	String getRoleCN() { return rolecn; }
    	String getRoleRDN() { return rolerdn; }
    	String getRoleDN() { return roledn; }
    }

    protected CSSRoleIF[] getRoles(final Map requestContext, final String objectFilter)
			throws CSSException
	{
		CSSDirContext ctx = null;

		try {
	    	/* getting the dir context */
	    	ctx = helper.getURLContext(requestContext, 1, getProperty(ROLE_URL_KEY));

	        final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleAttributeNames());
	        return createRoleInfo(ctx, ldapResults, requestContext);
    	}
    	finally {
    		closeConnection(ctx);
		}
	}

    protected Vector getRolesAsIdentity(final Map requestContext, final String objectFilter, final String contextName)
    throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;

		final Locale locale = CSSI18nUtility.getLocale(requestContext);
    	/* getting the dir context */
    	ctx = helper.getURLContext(requestContext, 1, contextName);

    	try {
    		final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());
            return createRoleIdentityInfo(locale, ldapResults);
		}
    	finally {
    		closeConnection(ctx);
		}
    }

    /**
     * Get RoleCN and RoleDN information as list
     * @param     objectFilter LDAP search query filter
     * @param     roleAttr Role attribute
     * @param     ctx instance of CSSDirContext
     */
    protected RoleInfo[] getRolesAsAttrName(Locale locale, String objectFilter, String roleAttr,
    		CSSDirContext ctx)
    		throws CSSCommunicationException, CSSException
    {
        // With no results or an invalid filter, the shared empty array is returned, never null.
        RoleInfo[] result = RoleInfo.EMPTY_ARRAY;
    	NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter,
    			getRoleRelationAttributeNames());
    	if (null == ldapResults)
			return result;

    	Vector roles = new Vector();
    	while (ldapResults.hasMoreElements()) {
    		CSSLogger.debug("Creating role info");
    		try {
    			final CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
    			final CSSAttributes attrs = sr.getAttributes();
    			final NamingEnumeration atList = attrs.getIDs();

	            while (atList.hasMoreElements()) {
	        		final String key = atList.nextElement().toString();

	        		// A failure on one attribute is logged at debug level and skipped. A failure
	        		// on a whole entry is logged at error level. Either way the method returns
	        		// whatever roles were collected.
	        		try {
	        			final CSSAttribute attr = attrs.get(key);


	        			// Only the attribute named by roleAttr is matched, ignoring case. It
	        			// becomes one RoleInfo per matching entry.
	        			if (key.equalsIgnoreCase(roleAttr)) {
	        				String rolecn=attr.get().toString();
	        				// rolerdn holds the result's relative name, while roledn holds the
	        				// search context's full name, not the entry's own DN.
	        				roles.add(new RoleInfo(rolecn,sr.getName(),ctx.getNameInNamespace()));
	        		    }

	        		}
	        		catch(Exception e) {
	        			CSSLogger.debug("Error occured while reading attributes.", e);
	        		}
		        }
    		}
         	catch(Exception ex) {
         		CSSLogger.error("Skipping Exception, continuing with next one" , ex);
         	}
    	}

    	if (roles.size() != 0) {
    		// The shared zero-length array only serves as the type template, so toArray allocates
    		// a new array and the shared one stays empty.
    		result = (RoleInfo[])roles.toArray(RoleInfo.EMPTY_ARRAY);
    	}

    	return result;
    }

    /**
     * Get manufactured/generated user Role object information which is a LDAP search against
     * role attribute and object class information
     * @param       ctx instance of CSSDirContext
     */
    protected String findGeneratedRoleDN(CSSDirContext ctx, String roleDN, Locale locale)
    		throws CSSCommunicationException, CSSException
    {
        String result = null;


        final Map roleRequestMap = new HashMap();
        roleRequestMap.put("cssRoleDN", roleDN);

    	NamingEnumeration ldapResults = this.findEntries(ctx,
    			constructSearchFilter(roleRequestMap, getRoleRelationshipObjectclass()),
                getRoleRelationAttributeNames());
    	// Only the first entry whose cssRoleDN matches is used. The result is null when there is
    	// none or the filter is invalid.
    	if (null != ldapResults && ldapResults.hasMoreElements()) {
        	try {
        		CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
        		result = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
        	}
        	catch(Exception ex) {
        		CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
        	}
        }
        return result;
    }

    /**
     * Finds a result against LDAP query
     */
    protected String findNativeDN(final Map requestContext, final String objectFilter, final String contextName, final boolean rolebase)
    		throws CSSCommunicationException, CSSException
    {
    	String result = null;
        CSSDirContext ctx = null;
    	/* getting the dir context */
    	try {
	    	ctx = helper.getURLContext(requestContext, 1, contextName);

	        final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, this.getRoleRelationAttributeNames());
	    	// Only the first match is returned, as relative name plus separator plus context name.
	    	// Otherwise the result is null.
	    	if (null != ldapResults && ldapResults.hasMoreElements()) {
		    	try {
		    		final CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
		    		result = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
		    	}
		    	catch(Exception ex) {
		    		CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
		    	}
	    	}
    	}
    	finally {
    		closeConnection(ctx);
    	}
    	return result;
    }

    /**
	 * Gets the native ids for the given external group ids
	 * @return     List of security identities
	 */
	protected ArrayList getNativeIdsForGroupIds(Map requestContext, String[] externalIds)
			throws CSSCommunicationException, CSSException
	{
		ArrayList nativeIds = new ArrayList();
		ArrayList externalGroupIds = new ArrayList();

		if (externalIds == null || externalIds.length == 0)
		{
			return nativeIds;
		}

		for (int i = 0; i < externalIds.length; i++)
		{
			// Ids with the native prefix are returned unchanged and never looked up. Every other
			// id is treated as an external group id. No validity check is made here.
			if (externalIds[i].startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE))
			{
				nativeIds.add(externalIds[i]);
			}
			else
			{
				externalGroupIds.add(externalIds[i]);
			}
		}

		final Locale locale = CSSI18nUtility.getLocale(requestContext);
		final String contextName = "ou=Groups,ou=External";
		CSSDirContext ctx = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 1, contextName);
			StringBuffer filter;
			HashMap fields;
			final int batchSize = this.getInteralQueryBatchSize();
			int groupIdsLeft = externalGroupIds.size();
			int index = 0;
			int batch;
			int endfor;

			while (groupIdsLeft > 0)
			{
				// Each pass takes at most batchSize ids, so the OR filter never holds more than
				// batchSize clauses. With 250 ids and a batch size of 100 the passes cover ids
				// 0-99, 100-199 and 200-249, and index and groupIdsLeft advance together until
				// nothing is left.
				batch = (groupIdsLeft < batchSize) ? groupIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				// The filter takes the form "(|(cssIdentity=a)(cssIdentity=b)...)", one clause per
				// id in this batch. Each value first goes through checkForRestrictedCharsInFilter.
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalGroupIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				// The "##FILTER##" key makes constructSearchFilter append the prebuilt OR group as
				// is, instead of wrapping it as key=value. It is then ANDed with the external
				// group object classes.
				fields.put("##FILTER##", filter.toString());
				nativeIds.addAll(this.findMemberEntries(ctx, this.constructSearchFilter(fields, getExternalGroupObjectclass()), locale));

				index = index + batch;
				groupIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}

		return nativeIds;
	}

	/**
	 * Gets the native ids for the given external user or group ids
	 * @return     List of security identities
	 */
	protected ArrayList getNativeIdsForUserOrGroupIdsWithLimit(Map requestContext, String[] externalIDs, long limit)
			throws CSSCommunicationException, CSSException
	{
		final Locale locale = CSSI18nUtility.getLocale(requestContext);
		ArrayList nativeIds = new ArrayList();
		ArrayList externalGroupIds = new ArrayList();
		ArrayList externalUserIds = new ArrayList();

		if (externalIDs == null || externalIDs.length == 0)
		{
			return nativeIds;
		}

		for (int i = 0; i < externalIDs.length; i++)
		{
			// Every id is validated before any directory access. A single invalid id aborts the
			// whole call with error 1015.
			if (!CSSIdentityHelper.isValidIdentity(locale, externalIDs[i]))
				throw new CSSIllegalArgumentException(30L,
						1015L, new String[] { externalIDs[i] });
			if (externalIDs[i].startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE))
			{
				nativeIds.add(externalIDs[i]);
			}
			else
			{
				// Non-native ids ending in "USER" are searched under People. All others, whatever
				// their suffix, are searched under Groups.
				if (externalIDs[i].endsWith("USER"))
				{
					externalUserIds.add(externalIDs[i]);
				}
				else
				{
					externalGroupIds.add(externalIDs[i]);
				}
			}
		}

		String contextName = "ou=People,ou=External";
		CSSDirContext ctx = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 1, contextName);
			StringBuffer filter;
			HashMap fields;
			final int batchSize = this.getInteralQueryBatchSize();
			int userIdsLeft = externalUserIds.size();
			int index = 0;
			int batch;

			/* Query on Users */
			int endfor;

			while (userIdsLeft > 0)
			{
				batch = (userIdsLeft < batchSize) ? userIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalUserIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				fields.put("##FILTER##", filter.toString());
				// limit is passed to each batch's search separately and is not shared across
				// batches or between users and groups. Native ids added above are never counted
				// against it.
				nativeIds.addAll(this.findUserEntriesWithLimit(ctx, this.constructSearchFilter(fields, getExternalUserObjectclass()), locale, limit));

				index = index + batch;
				userIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}

		contextName = "ou=Groups,ou=External";

		try
		{
			// ctx is reused for the second context after the first finally has already closed it.
			ctx = helper.getURLContext(requestContext, 1, contextName);
			int groupIdsLeft = externalGroupIds.size();
			StringBuffer filter;
			HashMap fields;
			int index = 0;
			int endfor;
			int batch;
			final int batchSize = this.getInteralQueryBatchSize();

			while (groupIdsLeft > 0)
			{
				batch = (groupIdsLeft < batchSize) ? groupIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalGroupIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				fields.put("##FILTER##", filter.toString());
				nativeIds.addAll(this.findMemberEntriesWithLimit(ctx, this.constructSearchFilter(fields, getExternalGroupObjectclass()), locale, limit));

				index = index + batch;
				groupIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}
		return nativeIds;
	}

        /**
         * Get the Native Distinguished Name for any externalId
         * @param      isUser            true for User, false for Group.
         */
        protected String getNativeIdForExtId(final Map requestContext, final String objectFilter,
			final String contextName, final boolean isUser)
			throws CSSCommunicationException, CSSException
	{
		String result = null;
		final Locale locale = CSSI18nUtility.getLocale(requestContext);

		CSSDirContext ctx = null;
		String cType;

		// The type tag written into the returned identity string comes from isUser, not from the
		// entry that was found.
		if (isUser)
			cType = "USER";
		else
			cType = "GROUP";

		try
		{
			/* getting the dir context */
			ctx = helper.getURLContext(requestContext, 1, contextName);

			NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());

			// Only the first search result is used. No match, an invalid filter, or a failure
			// building the identity all give null.
			if (null != ldapResults && ldapResults.hasMoreElements())
			{
				try
				{
					CSSSearchResult sr = (CSSSearchResult) ldapResults.nextElement();
					// The DN is built as the result's relative name, the separator and the
					// context's full name.
					final String dn = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
					result = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, this.getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
							cType);
				} catch (Exception ex)
				{
					CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
				}
			}
		} finally
		{
			closeConnection(ctx);
		}

		return result;
	}

    /**
	 * Gets the native id for an external id
	 * @return     security identity
	 */
	protected String getNativeIdForExtId(final Map requestContext, String extId)
			throws CSSCommunicationException, CSSException
	{
		String result = null;
		final Locale locale = CSSI18nUtility.getLocale(requestContext);

		CSSDirContext ctx = null;

		String cType = CSSIdentityHelper.getIdentityType(locale, extId);

		String contextName = null;
		String objectFilter = null;

		Map fields = null;

		fields = new HashMap();
		// The external id is passed through checkForRestrictedCharsInFilter before it becomes the
		// cssIdentity value of the filter.
		fields.put("cssIdentity", LDAPHelper
				.checkForRestrictedCharsInFilter(extId, this.PROVIDER_VENDOR));

		// If the identity type is neither "USER" nor "GROUP", contextName and objectFilter stay
		// null and are passed on as is.
		if (cType.equals("USER"))
		{
			contextName = "ou=People,ou=External";
			objectFilter = this.constructSearchFilter(fields, getExternalUserObjectclass());
		} else if (cType.equals("GROUP"))
		{
			contextName = "ou=Groups,ou=External";
			objectFilter = this.constructSearchFilter(fields, getExternalGroupObjectclass());
		}

		try
		{
			/* getting the dir context */
			ctx = helper.getURLContext(requestContext, 1, contextName);

			NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());

			if (null != ldapResults && ldapResults.hasMoreElements())
			{
				try
				{
					CSSSearchResult sr = (CSSSearchResult) ldapResults.nextElement();
					final String dn = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
					result = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, this.getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
							cType);
				} catch (Exception ex)
				{
					CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
				}
			}
		} finally
		{
			closeConnection(ctx);
		}

		return result;
	}

	/**
	 * Searches one level below the given context with the filter.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntriesOneLevel(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes)
    throws CSSCommunicationException, CSSException
    {
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // The count limit comes from the batch size property, so larger result sets are cut at
            // that size.
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

	/**
	 * Searches the subtree of the given context with the filter.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntries(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes)
    throws CSSCommunicationException, CSSException
    {
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

	/**
	 * Searches the subtree of the given context with the filter, returning at most limit entries.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntriesWithLimit(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes, long limit)
    throws CSSCommunicationException, CSSException
    {
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The caller's limit replaces the batch size property as the count limit.
            searchCtrls.setCountLimit(limit);
            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

    /**
     * Does Exist
     *
     * @return true if the entry matching the search filter exist - false otherwise
     */
    protected boolean doesExist(CSSDirContext ctx, String objectFilter)
    throws CSSCommunicationException, CSSException
    {
    	try {
            SearchControls searchCtrls = new SearchControls();

            // No attributes are requested, because only the presence of a match matters.
            searchCtrls.setReturningAttributes(EMPTY_STRING_ARRAY);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            // Unlike findEntries, an invalid filter here is not turned into null. It reaches the
            // NamingException branch and is thrown as CSSException 1101.
            final NamingEnumeration emunerationResults = ctx.search("", objectFilter, searchCtrls);

            return emunerationResults.hasMore();
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

    /**
     * Builds an LDAP search filter from the attribute map and the object classes.
     * The "##FILTER##" key holds a ready-made filter that is appended as is.
     */
    protected String constructSearchFilter(Map attributes, String[] objectClasses) throws CSSConfigurationException
    {
        final StringBuffer objectFilter = new StringBuffer();
        // The "(& " wrapper is added only when there are both object classes and at least one
        // attribute. Otherwise the pieces are concatenated without an enclosing AND.
        boolean useAND = (objectClasses.length != 0 && attributes!=null && attributes.size()>0);

        if (useAND)
        {
        	objectFilter.append("(& ");
        }

        // HashMap order decides the order of the clauses, so callers must not rely on it. Only the
        // AND set of clauses is fixed.
        Iterator keys = attributes.keySet().iterator();

        while (keys.hasNext())
        {
            final String key = (String) keys.next();
            final String value = (String) attributes.get(key);

            // Entries with a null key or a null value are skipped and add no clause.
            if (key != null && value != null)
            {
                if ("##FILTER##".equals(key))
                {
                    objectFilter.append(value);
                }
                else
                {
                    objectFilter.append("(" + key + "=" + value + ")");
                }
            }
        }

        addObjectclassFilter(objectClasses, objectFilter, 2);

        if (useAND)
        {
        	objectFilter.append(")");
        }
        return objectFilter.toString();
    }


	public DirContext getRolesContext(Map requestContext, int operationType) throws CSSCommunicationException, CSSException {
		return getRolesContext(requestContext, getProperty(ROLE_URL_KEY), operationType);
	}

	public DirContext getRolesContext(Map requestContext, String roleTreeId, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		// A null role tree id maps to an empty name under the base context.
		if (roleTreeId == null)
			context = "";
		else
			context = roleTreeId;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6504L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
            throw new CSSException(30L, 1101L, e);
        }
        return result;
	}

	public DirContext getProjectContext(Map requestContext, String projectFile, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		if (projectFile == null)
			context = "";
		else
			context = projectFile;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6505L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
        	throw new CSSException(30L, 1101L, e);
        }
        return result;
	}

	public DirContext getApplicationContext(Map requestContext, String appName, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		if (appName == null)
			context = "";
		else
			context = appName;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6506L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
        	throw new CSSException(30L, 1101L, e);
        }
        return result;
	}
}
