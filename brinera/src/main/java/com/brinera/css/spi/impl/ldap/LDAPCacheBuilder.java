/*
 * Builds a group cache from an LDAP directory. buildCache opens a base directory context and a
 * context at the configured group URL, searches every group there with all group attributes, and
 * hands the results to populateLDAPCache. That method turns each search result into a parent cache
 * node keyed by a composed identity, and passes each configured member attribute's values to
 * processChildren. It then calls finalizeCache once. The returned cacheMap and the tempStoreMap
 * used for debug counts are not declared here and come from AbstractJNDICacheBuilder. Both
 * directory contexts are closed, and the CACHE operation code removed, whether the build succeeds
 * or fails.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.AbstractJNDICacheBuilder;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;

/**
 * LDAPCacheBuilder is responsible for building the <code>CacheMap</code> for
 * an LDAP provider.
 */
public class LDAPCacheBuilder extends AbstractJNDICacheBuilder {

    /**
     * Supplies connections, properties, search and identity helpers. It is set only by the
     * constructor, and buildCache stops with CSSException code 038 when it is null.
     */
    private LDAPProvider ldapProvider = null;

    private static String CLASS_NAME = LDAPCacheBuilder.class.getName();

    public LDAPCacheBuilder(LDAPProvider provider) {
        ldapProvider = provider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CacheMap buildCache(Map context, CSSPrincipalIF principal) throws CSSException {

        String methodName = CSSLog.getMethodName("buildCache");

        // The CACHE operation code is set before any work and removed in the finally block, so the
        // context carries it only while this build runs, even on failure.
        CSSLog.setOperationCode(context, "CACHE");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

        if (ldapProvider == null) {
            throw new CSSException(context, CLASS_NAME, methodName, "038");
        }

        DirContext baseContext = null;
        CSSDirContext urlContext = null;

        try {
            baseContext = ldapProvider.helper.getDirectoryContext(context);
            // The group search is rooted at the URL held under GROUP_URL_KEY. That context's name
            // in namespace is later appended to each result's relative name to form full DNs.
            urlContext = ldapProvider.helper.getURLContext(context, ldapProvider.getProperty(LDAPProvider.GROUP_URL_KEY));
            // The filter value "*" with the provider's full group attribute list fetches every
            // group under that URL in one search.
            NamingEnumeration ne = ldapProvider.findGroups(context, urlContext, "*", ldapProvider.getGroupAllAttributes(context),
                    true);
            populateLDAPCache(context, baseContext, ne, urlContext.getNameInNamespace(context));
        } catch (CSSException e) {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10020", e, new Object[] { ldapProvider.getName(), e.getRootMessage() });
            throw e;
        } catch (Exception e) {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10020", e, new Object[] { ldapProvider.getName(), e.getMessage() });
            throw new CSSException(context, CLASS_NAME, methodName, "050",new Object[]{"",ldapProvider.getName(),e.getMessage()});
        } finally {
            // These calls run even when setup above failed part way, so either context may still
            // be null here.
            ldapProvider.closeConnection(baseContext);
            ldapProvider.closeConnection(urlContext);
            CSSLog.removeOperationCode(context, "CACHE");
        }

        /* DEBUG */
        try {
            // Logs the size of tempStoreMap, then the difference between the cacheMap and
            // tempStoreMap sizes. Any Throwable from this block is ignored, so logging cannot
            // change the returned map.
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30111", ldapProvider.getName(), Integer
                    .valueOf(tempStoreMap.getCacheMap().size()));
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30112", ldapProvider.getName(), Integer.valueOf(cacheMap
                    .getCacheMap().size()
                    - tempStoreMap.getCacheMap().size()));
        } catch (Throwable t) {
        }
        /* DEBUG */

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        return cacheMap;

    }

    /**
     * This method does the actual cache build operation for the groups found.
     * 
     * @param contextMap
     *          operation context map
     * @param baseContext
     *          directory context
     * @param nEnum
     *          the group search results
     * @param nameInNameSpace
     *          name in namespace of the group search context
     * @throws CSSException
     *           case of any failure
     */
    private void populateLDAPCache(Map contextMap, DirContext baseContext, NamingEnumeration nEnum, String nameInNameSpace) throws CSSException {

        String methodName = CSSLog.getMethodName("populateLDAPCache");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, baseContext, nEnum, nameInNameSpace);

        // A null enumeration returns at once, so finalizeCache is not called and no exiting log is
        // written for this call.
        if (nEnum == null) {
            return;
        }

        // The member attribute names are read once and reused for every group.
        String[] ga = ldapProvider.getGroupMemberAttributes(contextMap);
        String providerName = ldapProvider.getName();

        CSSSearchResult sr = null;
        String RDN = null;

        while (nEnum.hasMoreElements()) {
            String DN = null;
            // Each group is handled inside its own try. A failure on one entry is logged at debug
            // level with its DN, which is still null if next() itself failed, and the loop moves
            // on to the next entry.
            try {
            	sr = (CSSSearchResult) nEnum.next();

                RDN = CSSUtils.removeJNDILiteralQuotes(sr.getName());

                CSSAttributes ar = sr.getAttributes();

                // Example: RDN cn=Admins under nameInNameSpace ou=Groups,o=org gives
                // cn=Admins,ou=Groups,o=org.
                DN = RDN + "," + nameInNameSpace;

                /* compose identity */
                String identity = null;
                // When the DN is the identity attribute, the identity is built from the full DN.
                // Otherwise it is built from the entry's attributes and its RDN.
                if(ldapProvider.isDNIdAttr) {
                	identity = ldapProvider.identityUtil.composeIdentity(DN, "GROUP");
                } else {
                	identity = ldapProvider.identityUtil.composeIdentity(contextMap, ar, RDN, "GROUP");
                }
                
                // These stay empty strings when the entry has no value for the configured name or
                // description attribute.
                String name = "";
                String description = "";

                /* group name */
                CSSAttribute groupname = ar.get(ldapProvider.getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY));
                if (!groupname.isNull()) {
                    name = (String) groupname.get();
                }

                /* group description */
                CSSAttribute groupdesc = ar.get(ldapProvider.getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY));
                if (!groupdesc.isNull()) {
                    description = (String) groupdesc.get();
                }
                
                // The parent node is created before any member is read, so that processChildren
                // receives it for each member attribute.
                CacheNodeImpl parentNode = addParentGroupToCache(DN, identity, name, description,providerName, CSSAPIIF.PROVIDER_TYPE_LDAP);

                /* iterate all member attribute and process them one at a time */
                for (int gi = 0; gi < ga.length; gi++) {

                    // Null entries in the member attribute list are skipped, as are attributes
                    // this entry lacks. Every value of each remaining attribute goes to
                    // processChildren.
                    if (ga[gi] == null) {
                        continue;
                    }

                    CSSAttribute member = ar.get(ga[gi]);

                    if (member.isNull()) { /* ignore if null */
                        continue;
                    }

                    NamingEnumeration memberEnum = member.getAll();

                    processChildren(baseContext, parentNode, memberEnum, providerName);
                }
            } catch (Exception e) {
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30025", e, DN);
            }
        }

        /* finalize the cache once all groups are processed */
        finalizeCache(CSSIdentity.IDENTITY_TYPE_APPENDER_LDAP);

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);

    }

}
