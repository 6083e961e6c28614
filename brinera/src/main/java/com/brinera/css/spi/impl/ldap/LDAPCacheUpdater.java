/*
 * Builds a ProviderCache for an LDAP provider with two maps: group identity to group node, and
 * user identity to the set of group nodes that list that user as a member.
 * refreshProviderGroupCache opens the group and user contexts, searches every group and passes the
 * results to createCSSNodeInfo. createCSSNodeInfo works in two passes: the first creates one node
 * per group, indexed by identity and by upper-cased DN. The second pass sets names and
 * descriptions, links nested groups with addNextLevel, and sends every other member to
 * updateUserCache. Finally resolveCircularDependency walks the next-level links depth-first and
 * removes each link that closes a cycle.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.datastructures.ProviderCache;
import com.brinera.css.datastructures.ProviderCacheMap;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPCacheUpdater
{

    private LDAPProvider ldapProvider = null;
    /**
     * Stored inverted from the constructor's supportGroups argument.
     */
    private boolean m_doNotSupportGroups = false;

    public LDAPCacheUpdater(LDAPProvider ldapProvider, boolean supportGroups)
    {
        this.m_doNotSupportGroups = !supportGroups;        
        this.ldapProvider = ldapProvider;
    }

    /**
     * Returns an empty cache when groups are unsupported and throws CSSException when there is no
     * provider. Any other exception is logged and yields whatever cache was set, which is null if
     * createCSSNodeInfo had not returned.
     */
    public  ProviderCache refreshProviderGroupCache() throws CSSException
    {
        long token = CSSLogger.entryMethod();
        String exitDescription = "Successfully refereshed group cache.";
        
        if (this.m_doNotSupportGroups)
        {
        	// Returns before any context is opened, so there is nothing to close.
        	return ProviderCache.emptyCache();
        }

        ProviderCache cache = null;

        if(this.ldapProvider == null)
        {
            throw new CSSException(50L, 3022L);
        }

        Map providerCacheContext = this.ldapProvider.providerCacheContext;

        //if no context - create one
        if(providerCacheContext == null)
        {
            // A fresh map used only for this refresh; it is not stored back on the provider.
            providerCacheContext = new HashMap();
        }

        CSSDirContext groupContext = null;
        CSSDirContext userContext = null;
        try
        {

            groupContext = this.ldapProvider.helper.getURLContext(providerCacheContext, this.ldapProvider.getProperty(LDAPProvider.GROUP_URL_KEY));
            userContext = this.ldapProvider.helper.getURLContext(providerCacheContext, this.ldapProvider.getProperty(LDAPProvider.USER_URL_KEY));

            // fetch groups
            String[] allAttributes = this.ldapProvider.getGroupAllAttributes();
            // Copied into a list so the two key constants can be removed; remove(Object) drops
            // only the first equal element.
            ArrayList attrs = new ArrayList(allAttributes.length);
            for (int i =0;i<allAttributes.length;i++){
                attrs.add(allAttributes[i]);
            }
            attrs.remove(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY);
            attrs.remove(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY);
            NamingEnumeration ldapGroups = this.ldapProvider.findGroups(groupContext,"*", (String [])attrs.toArray(LDAPProvider.EMPTY_STRING_ARRAY),true);

            cache = createCSSNodeInfo(groupContext,  userContext, ldapGroups, providerCacheContext);
            // Null only when the search gave no enumeration; an empty cache is returned instead of
            // null.
            if (cache == null) {
                cache = new ProviderCache(new ProviderCacheMap(), new ProviderCacheMap());
            }
        }
        catch(Exception exception)
        {
            CSSLogger.warn("Failed to update Cache for provider " + this.ldapProvider.getName(),exception);
            exitDescription = "Failed to refresh group cache.";
            // The finally block still runs after this return, so both contexts are closed on
            // failure too.
            return cache;
        }
        finally
        {
            this.ldapProvider.closeConnection(groupContext);
            this.ldapProvider.closeConnection(userContext);
            CSSLogger.exitMethod(exitDescription, token);
        }

        return cache;
    }

    protected ProviderCache createCSSNodeInfo(DirContext groupContext, DirContext userContext, NamingEnumeration ldapGroups,Map providerCacheContext) throws Exception
    {
        if(ldapGroups == null)
        {
            return null;
        }

        // name spaces of the base group and user contexts
        String	groupContextName = groupContext.getNameInNamespace();
        String	userContextName	= userContext.getNameInNamespace();

        String [] groupMemberAttributes = this.ldapProvider.getGroupMemberAttributes();

        ProviderCacheMap groupCache = new ProviderCacheMap();
        ProviderCacheMap userCache = new ProviderCacheMap();

        String groupName = null;

        HashMap userIdentityMap = new HashMap();

        // maps the group DNs, upper-cased so that lookups ignore case,
        // to their CSSNodeImpl objects
        HashMap groupsDNMap = new HashMap();

        //convert Naming enum to array list
        ArrayList groups = new ArrayList();
        // The search enumeration is read fully into a list because the groups are walked twice; an
        // element that throws IllegalArgumentException is left out.
        while(ldapGroups.hasMoreElements())
        {
            try
            {
                groups.add(ldapGroups.nextElement());
            }
            catch(IllegalArgumentException illegalArgumentException)
            {
                // do nothing
            }
        }

        Iterator groupItr = groups.iterator();
        while(groupItr.hasNext())
        {
            try
            {
                CSSSearchResult result = (CSSSearchResult)groupItr.next();
                groupName = CSSUtils.removeJNDILiteralQuotes(result.getName());
                CSSAttributes attrs = result.getAttributes();

                // Example: "cn=dev" and base "ou=groups,dc=x" give "cn=dev,ou=groups,dc=x".
                String groupDN = groupName + "," + groupContextName;
                String identity = null;

                // The group identity comes from the full DN or from the returned attributes,
                // depending on isDNIdAttr.
                if(this.ldapProvider.isDNIdAttr)
                {
                    identity = this.ldapProvider.identityUtil.composeIdentity(groupDN, "GROUP");
                }
                else
                {
                    identity = this.ldapProvider.identityUtil.composeIdentity(attrs, groupName, "GROUP");
                }
                CSSNodeImpl group = new CSSNodeImpl(identity);
                group.setProvider(this.ldapProvider);

                // A later group with the same identity replaces the earlier node in groupCache.
                groupCache.put(identity, group);
                // the key in this map is the upper-cased group DN
                groupsDNMap.put(groupDN.toUpperCase(), group);
            }
            catch (NamingException ne)
            {
                // A group that fails here is absent from both maps, so the second pass skips it.
                CSSLogger.warn("Ignoring Group. Error getting group for RDN =" + groupName + "group for group Cache", ne);
            }
            catch (CSSInvalidIdentityException cne)
            {
                CSSLogger.warn("Ignoring Group. Error fetching identity for group RDN = " + groupName + " group cache", cne);
            }
        }

        // the second trip over the search result is made once all the
        // groups are known, so that relationships between groups can be created.
        Iterator nullValueGroups = groups.iterator();
        while (nullValueGroups.hasNext())
        {
            CSSSearchResult result = (CSSSearchResult)nullValueGroups.next();
            groupName = CSSUtils.removeJNDILiteralQuotes(result.getName());
            String groupDN = groupName + "," + groupContextName;

            //skip groups that were not added to the DN map
            if (!groupsDNMap.containsKey(groupDN.toUpperCase()))
            {
                continue;
            }

            /** @directive the ccgroup object will allow us to Maintain heirarches */
            CSSNodeImpl ccgroup  = (CSSNodeImpl) groupsDNMap.get(groupDN.toUpperCase());

            CSSAttributes attrs = result.getAttributes();
            // A group without attributes keeps no name, no description and no member links.
            if (attrs == null)
            {
                continue;
            }

            CSSAttribute groupAttr = attrs.get(this.ldapProvider.getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY));
            // Name and description are set only when the attribute has a value.
            if( !groupAttr.isNull()){
                String name = (String)groupAttr.get();
                ccgroup.setName(name);
            }
            CSSAttribute descAttr = attrs.get(this.ldapProvider.getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY));
            if( !descAttr.isNull()){
                String desc = (String)descAttr.get();
                ccgroup.setDescription(desc);
            }

            // iterate through each group member attribute
            for(int a = 0; a < groupMemberAttributes.length; a++)
            {
                //if the attribute name is null, then we skip this attribute
                if (groupMemberAttributes[a] == null )
                {
                    continue;
                }

                // get the corresponding attribute from the result
                CSSAttribute groupAttribute = attrs.get(groupMemberAttributes[a]);

                if (groupAttribute.isNull())
                {
                    continue;
                }

                // Each value of a member attribute is a member's DN.
                NamingEnumeration groupAttributes = groupAttribute.getAll();

                while ( groupAttributes.hasMoreElements())
                {
                    String memberDN = (String) groupAttributes.nextElement();

                    if(memberDN == null)
                    {
                        continue;
                    }

                    /** @directive If we cannot get the member RDN from a Group's
                     * member attribute, then skip this group member
                     */
                    Name attr = null;
                    try
                    {
                        // A member whose RDN relative to the group base cannot be found is
                        // skipped.
                        attr = this.ldapProvider.getRDN(groupContext, memberDN);
                    }
                    catch (NamingException ne)
                    {
                        continue;
                    }
                    if(attr == null)
                    {
                        continue;
                    }

                    String memberRDN = CSSUtils.removeJNDILiteralQuotes(attr.toString());
                    if("".equals(memberRDN))
                    {
                        continue;
                    }

                    //form a DN from member RDN and groupContext Name space and search in this
                    String memberDNName = memberRDN + "," + groupContextName;

                    CSSNodeImpl memberGroup = (CSSNodeImpl)groupsDNMap.get(memberDNName.toUpperCase());
                    if (memberGroup == null)
                    {
                        //then this must be a user.
                        try{
                            // Passes the member DN as it appears in the attribute, not the rebuilt
                            // one.
                            updateUserCache(userContext,ccgroup,memberDN,userContextName,userCache,userIdentityMap);
                        }
                        catch (CSSInvalidIdentityException cne)
                        {
                            CSSLogger.warn("Ignoring user. Error getting user for RDN =" + groupName + " for user Cache", cne);
                            // A failure on one member skips only that member; the rest of the
                            // group is still processed.
                            continue;
                        }
                        catch (CSSException cne)
                        {
                            CSSLogger.warn("Ignoring user. Error fetching identity for user RDN = " + groupName + " user cache", cne);
                            continue;
                        }
                    }
                    else
                    {
                        // The nested group gets its containing group as a next level, so
                        // next-level links point from a group to the groups that contain it.
                        memberGroup.addNextLevel(ccgroup);
                    }

                }
            }
        }

        // Runs only after every link exists, so all cycles are visible.
        resolveCircularDependency(groupsDNMap);

        return new ProviderCache(groupCache, userCache);
    }

    /**
     * Resolves a member DN to a user identity and adds the group to that user's set in userCache.
     * Identities are cached in userIdentityMap under the lower-cased DN, so a user listed in many
     * groups is looked up once.
     */
    private void updateUserCache(DirContext userContext,
                                 CSSNodeImpl groupInContext,
                                 String memberDN,
                                 String userContextName,
                                 ProviderCacheMap userCache,
                                 Map userIdentityMap)
                                 throws CSSInvalidIdentityException, CSSException
    {

        try
        {
            String uniqueName = (String)userIdentityMap.get(memberDN.toLowerCase());
            // An empty cached identity is treated as missing and resolved again.
            if (uniqueName == null || uniqueName.length() == 0)
            {
                Name rdnNameObj = this.ldapProvider.getRDN(userContext, memberDN);
                // A member without a usable RDN is ignored and not added to userCache.
                if(rdnNameObj == null)
                {
                    return;
                }

                String userRDN = CSSUtils.removeJNDILiteralQuotes(rdnNameObj.toString());
                if("".equals(userRDN))
                {
                    return;
                }

                if(this.ldapProvider.isDNIdAttr)
                {
                	uniqueName = this.ldapProvider.identityUtil.composeIdentity(userRDN + "," + userContextName,
                                "USER");
                }
                else
                {
                    Name name = new CompositeName();
                    name.add(userRDN);
                    // Reads only the identity attribute of the user entry named by the RDN under
                    // the user context.
                    CSSAttributes attributes = new CSSAttributes(userContext.getAttributes(name, new String[]{this.ldapProvider.identityAttribute}));
                    uniqueName = this.ldapProvider.identityUtil.composeIdentity(attributes, userRDN, "USER");
                }

                //put this into map - next time no need to check
                userIdentityMap.put(memberDN.toLowerCase(), uniqueName);
            }

            // Values in userCache are sets of group nodes, so a group that lists the same user
            // twice is stored once.
            HashSet groupSet = (HashSet)userCache.get(uniqueName);

            if (groupSet == null)
            {
                groupSet = new HashSet(1);
                userCache.put(uniqueName, groupSet);
            }

            groupSet.add(groupInContext);

        }
        catch (NamingException ne)
        {
            // A NamingException is logged and swallowed here, so it never reaches the caller's
            // catch blocks.
            CSSLogger.warn("Ignoring User. Error getting User for User Cache", ne);
        }

    }

    /**
     * Starts a separate depth-first walk from every group, each with a path list seeded with that
     * group's own identity.
     */
    private void resolveCircularDependency(Map groupsDNMap)
    {
       long token = CSSLogger.entryMethod(new Object[] { groupsDNMap });
       String exitDescription = "Successfully resolved circular dependency. ";
       try
       {
           Iterator groups = groupsDNMap.values().iterator();
           CSSNodeImpl ccgroup = null;

           while (groups.hasNext())
           {
               ArrayList visitedNodes = new ArrayList();
               ccgroup = (CSSNodeImpl) groups.next();
               visitedNodes.add(ccgroup.getIdentity());
               resolveCircularDependency(ccgroup, ccgroup.getNextLevel(), visitedNodes);
           }
       }
       finally
       {
           CSSLogger.exitMethod(exitDescription, token);
       }
    }

   /**
    * visitedNodes acts as a stack of identities on the current path, newest at index 0. On entry
    * its head is parentGroup, pushed by the caller. A child already on the path has its link from
    * parentGroup removed; any other child is pushed and walked, or popped at once if it has no
    * next levels. Example: with links A to B and B to A, the walk from A pushes B, meets A inside
    * B's walk, and removes B's link to A.
    */
   private void resolveCircularDependency(CSSNodeImpl parentGroup, CSSNodeIF[] group, ArrayList visitedNodes) {
      for (int i = 0; i < group.length; i++)
      {
         CSSNodeImpl ccgroup = (CSSNodeImpl) group[i];
         if (ccgroup != null)
         {
            if (visitedNodes.contains(ccgroup.getIdentity()))
            {
               CSSLogger.warn("MSAD '" + ldapProvider.name
                     + "': There is a circular dependency in the group hierarchy path " 
                     +  visitedNodes.toString() + " with group "
                     + parentGroup.getIdentity());
               parentGroup.removeNextLevel(ccgroup.getIdentity());
            }
            else
            {
               visitedNodes.add( 0, ccgroup.getIdentity());
               if (ccgroup.getNextLevelAsList().size() > 0)
               {
                  resolveCircularDependency(ccgroup, ccgroup.getNextLevel(), visitedNodes);
               }
               else
               {
                  visitedNodes.remove(0);
               }
            }
         }
      }
      // Pops the entry the caller pushed for parentGroup, so the path is back as it was before
      // this call.
      if (visitedNodes.size() > 0)
         visitedNodes.remove(0);
   }
}
