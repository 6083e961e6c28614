package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.datastructures.ProviderCache;
import com.brinera.css.datastructures.ProviderCacheMap;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * This class is responsible for building the CSS cache for the provider. It executes the
 * query to list groups  and then builds the CSS cache  which is returned to the MSADCacheManager.
 */

public class MSADCacheUpdater {

    /**
     * Holds the provider for which the provider cache must be populated.
     */

    private MSADProvider msadProvider = null;


    /**
     * Set when the provider does not support groups.
     */

    private boolean m_doNotSupportGroups = false;

    /**
     * Creates an updater for the given provider. If groups are not supported, the refresh
     * yields an empty cache.
     */

    public MSADCacheUpdater(MSADProvider provider, boolean supportsGroups) {

        // Stored inverted so that refreshProviderCache can return the empty cache without further
        // checks.
        m_doNotSupportGroups = !supportsGroups;
        msadProvider = provider;
    }

    public ProviderCache refreshProviderCache() throws CSSException {

        long lv_methodId = 0x0;

        lv_methodId = CSSLogger.entryMethod();

        String lv_refreshMessage = "Successfully built Cache for provider ";

        // This returns before the provider null check and before any context is opened.
        if (m_doNotSupportGroups)
            return com.brinera.css.datastructures.ProviderCache.emptyCache();


        Locale.getDefault();

        com.brinera.css.datastructures.ProviderCache lv_providerCache = null;

        // This is thrown before the try block, so the catch below does not swallow it and there
        // are no connections to close.
        if (msadProvider == null)
            throw new CSSException(60L, 3022L);

        /**
         * The context map is taken from the provider; an empty one is used if none is set.
         */

        Map lv_providerCacheCtx = msadProvider.providerCacheContext;

        // The helper always receives a non-null map.
        if (lv_providerCacheCtx == null)
            lv_providerCacheCtx = new HashMap(0);


        CSSDirContext lv_groupURLCtx = null, lv_userURLCtx = null;

        // Any exception in this block is logged and swallowed. If it happens before the assignment
        // below, null is returned instead of a cache.
        try {

            /**
             * Obtain the contexts for group and user URL.
             */

            lv_groupURLCtx = msadProvider.helper.getURLContext(lv_providerCacheCtx,
                    msadProvider.getProperty(MSADProvider.GROUP_URL_KEY));

            lv_userURLCtx = msadProvider.helper.getURLContext(lv_providerCacheCtx,
                    msadProvider.getProperty(MSADProvider.USER_URL_KEY));

            /**
             * Search with all group attributes except the name, description and member attributes.
             */

            String[] lv_stockGroupAttributes = msadProvider.getGroupAllAttributes();

            ArrayList lv_neededAttributes = new ArrayList(lv_stockGroupAttributes.length);

            for (int i = 0; i < lv_stockGroupAttributes.length; i++)
                lv_neededAttributes.add(lv_stockGroupAttributes[i]);

            // List.remove drops only the first equal entry and ignores absent ones. Member values
            // are read per group by ranged lookups in createCSSNodeInfo, so the bulk search does
            // not need "member".
            lv_neededAttributes.remove(MSADProvider.GROUPNAME_ATTRIBUTE_KEY);
            lv_neededAttributes.remove(MSADProvider.MSAD_GROUP_DESC_ATTRIBUTE);
            lv_neededAttributes.remove("member");


            /** Fetch Groups and then build the tree using the results of the search.
             *
             */

            lv_providerCache = createCSSNodeInfo(lv_groupURLCtx, lv_userURLCtx,
                    msadProvider.findGroups(lv_groupURLCtx,
                            "*",
                            (String[]) lv_neededAttributes.toArray(MSADProvider.EMPTY_STRING_ARRAY),
                            true),
                    lv_providerCacheCtx);


            // createCSSNodeInfo returns null for a null enumeration. On the success path this
            // keeps the result non-null.
            if (lv_providerCache == null)
                lv_providerCache = new ProviderCache(new ProviderCacheMap(), new ProviderCacheMap());


        } catch (Exception ex) {
            CSSLogger.warn("Failed to update Cache for provider " + msadProvider.getName(), ex);
            lv_refreshMessage = "Failed to update cache for provider";
        } finally {

            // This runs on failure too. Either context may still be null if obtaining it failed.
            msadProvider.closeConnection(lv_groupURLCtx);

            msadProvider.closeConnection(lv_userURLCtx);

            CSSLogger.exitMethod(lv_refreshMessage, lv_methodId);
        }

        return lv_providerCache;

    }

    /**
     * Tree constructor method. Iterates over the groups and builds the parent-child tree representation.
     *
     * @throws Exception the exception
     */
    protected com.brinera.css.datastructures.ProviderCache createCSSNodeInfo(DirContext group_ctx, DirContext userCtx, NamingEnumeration groups, Map lv_providerCacheCtx)
            throws Exception {

        // The caller replaces this null with an empty cache.
        if (groups == null)
            return null;

        final String groupNameInNamespace = group_ctx.getNameInNamespace();

        String userNameInNamespace = userCtx.getNameInNamespace();

        String memberAttr[] = msadProvider.getGroupMemberAttributes();

        ProviderCacheMap mapGroupIdentity2Node = new ProviderCacheMap();

        ProviderCacheMap mapUserIdentity2Node = new ProviderCacheMap();

        /**
         * Map relating group DNs to CSSNodeImpl object. HashMap of Group DNs->NodeImpl object
         * saves iterating over the List of NodeImpl
         */

        HashMap lv_groupDn2Node = new HashMap();

        HashMap lv_userDn2Id = new HashMap();

        String lv_groupRdn = null;

        /**
         * Place the list of CSSSearchResult groups in an ArrayList here.
         */

        ArrayList lv_searchResults = new ArrayList();

        // The enumeration is read only once, but the results are walked twice. The first pass
        // creates every group node; the second links memberships, and that needs every group DN
        // already in the map.
        while (groups.hasMoreElements())
            lv_searchResults.add(groups.nextElement());

        Iterator i = lv_searchResults.iterator();

        while (i.hasNext()) {

            try {

                /**
                 * The results are expected as CSSSearchResult objects.
                 */

                CSSSearchResult searchResult = (CSSSearchResult) i.next();
                lv_groupRdn = CSSUtils.removeJNDILiteralQuotes(searchResult.getName());
                CSSAttributes gAttr = searchResult.getAttributes();
                // A DN is the relative name plus the context base, e.g. "CN=Sales" + "," +
                // "OU=Groups,DC=ex" gives "CN=Sales,OU=Groups,DC=ex". It is stored uppercased, and
                // every lookup uppercases too, so matching ignores case.
                String gDN = lv_groupRdn + ',' + groupNameInNamespace;
                String gIdentity = null;

                // get Identity

                if (msadProvider.isDNIdAttr) {
                    //If the DNIdAttribute is set then derive the identity from the DN.
                    gIdentity = msadProvider.identityUtil.composeIdentity(gDN, "GROUP");
                } else {
                    //If not use the identityAttribute to derive the identity from the result object
                    gIdentity = msadProvider.identityUtil.composeIdentity(gAttr, lv_groupRdn, "GROUP");
                }

                CSSNodeImpl groupNode = new CSSNodeImpl(gIdentity);
                groupNode.setProvider(msadProvider);


                // add into hashmap
                mapGroupIdentity2Node.put(gIdentity, groupNode);

                //Populate the group DN to node map.
                lv_groupDn2Node.put(gDN.toUpperCase(), groupNode);

            }
            catch (NamingException ne) {
                // A skipped group is not in the DN map. The second pass skips it, and members
                // naming its DN are treated as users.
                CSSLogger.warn("Ignoring Group. Error getting group for RDN =" + lv_groupRdn + "group for group Cache"
                        , ne
                );

            } catch (CSSInvalidIdentityException cii) {
                CSSLogger.warn("Ignoring Group. Error fetching identity for group " +
                        "RDN = " + lv_groupRdn + " group cache", cii);
            }

        }

        Iterator iResults = lv_searchResults.iterator();

        while (iResults.hasNext()) {

            try {
                CSSSearchResult gSR = (CSSSearchResult) iResults.next();

                String resName = CSSUtils.removeJNDILiteralQuotes(gSR.getName());

                Name gName = msadProvider.getRDN(group_ctx, resName);

                String gDN = resName + ',' + groupNameInNamespace;

                // The key must be uppercased the same way as in the first pass.
                gDN = gDN.toUpperCase();

                // Not a valid object
                if (!lv_groupDn2Node.containsKey(gDN))
                    continue;


                CSSNodeImpl groupNode = (CSSNodeImpl) lv_groupDn2Node.get(gDN);


                int RANGE_INTERVAL = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;

                int rlowerBound = 0;
                // Ranged retrieval pages the member values. With an interval of 100 the requests
                // are "member;range=0-99", then "member;range=100-199", and so on.
                int rupperBound = RANGE_INTERVAL - 1;
                String lv_memberKey = "member";
                //Create an array list to be used to check for range retrieval.
                ArrayList l_members = new ArrayList(Arrays.asList(memberAttr));

                if (l_members.contains(lv_memberKey)) {
                    //Get the member attribute in question.
                    l_members.remove(lv_memberKey);
                    String lv_rangesstr = lv_memberKey + ";range=" + rlowerBound + '-' + rupperBound;

                    boolean rpassed = false;

                    while (!rpassed) {

                        Attributes lv_nswa = null;

                        try {
                            String[] lv_retattr = new String[]{lv_rangesstr};
                            // One attribute is requested per call. An exception counts as no
                            // result and ends paging for this group.
                            lv_nswa = group_ctx.getAttributes(new CompositeName().add(gName.toString()), lv_retattr);

                        } catch (Exception ne) {
                            CSSLogger.warn("Exception occurred while retrieving attributes", ne);
                        }

                        if (lv_nswa == null) {
                            //Exit the loop if there is no result.
                            break;
                        }

                        Attribute lv_thisAttr = lv_nswa.get(lv_rangesstr);

                        // The final page may come back under an ID ending in "*" rather than the
                        // requested upper bound. For example, "member;range=100-199" splits into
                        // "member;range=100" and "199", so the lookup is retried as
                        // "member;range=100-*". The continue statements below end the loop because
                        // rpassed is already set.
                        if (lv_thisAttr == null) {
                            //The requested range is not returned as such; this is the last pass.
                            rpassed = true;

                            //The last range may be returned with '*' as its upper bound.
                            String[] lv_range = lv_rangesstr.split("-");
                            if (lv_range == null || lv_range.length != 2)
                                continue;

                            lv_thisAttr = lv_nswa.get(lv_range[0] + "-" + "*");

                            if (lv_thisAttr == null)
                                continue;
                        }

                        //A range ending with '*' is the last one.
                        if (lv_thisAttr.getID().endsWith("*")) {
                            rpassed = true;
                        }


                        NamingEnumeration lv_attrValues = lv_thisAttr.getAll();
                        while (lv_attrValues.hasMoreElements()) {
                            //Get the attribute values as separate objects by enumerating.
                            String lv_thisDN = (String) lv_attrValues.nextElement();

                            if (lv_thisDN == null || lv_thisDN.equals("")) {
                                continue;
                            } else {

                                // A member DN that matches a group DN records the containing group
                                // on that member group through addNextLevel. Any other DN is taken
                                // as a user.
                                CSSNodeImpl lv_cNode = (CSSNodeImpl) lv_groupDn2Node.get(lv_thisDN.toUpperCase());

                                if (lv_cNode == null) {
                                    //This is part of the method to populate the user Map.
                                    updateUserCache(userCtx, groupNode, lv_thisDN, userNameInNamespace, mapUserIdentity2Node, lv_userDn2Id);
                                } else {
                                    lv_cNode.addNextLevel(groupNode);
                                }
                            }
                        }

                        // Paging stops only on a "*" range, on no result, or on no matching
                        // attribute.
                        rlowerBound += RANGE_INTERVAL;
                        rupperBound += RANGE_INTERVAL;

                        lv_rangesstr = lv_memberKey + ";range=" + rlowerBound + '-' + rupperBound;

                    }       //end while
                }


                CSSAttributes rATTR = gSR.getAttributes();

                if (rATTR == null) {
                    continue;
                }

                //Get the GroupNameAttribute
                CSSAttribute subAttr = rATTR.get(msadProvider.getProperty(MSADProvider.GROUPNAME_ATTRIBUTE_KEY));
                if (!subAttr.isNull()) {
                    groupNode.setName((String) subAttr.get());
                }

                //Get the Description Attribute
                subAttr = rATTR.get(msadProvider.getProperty(MSADProvider.MSAD_GROUP_DESC_ATTRIBUTE));
                if (!subAttr.isNull()) {
                    groupNode.setDescription((String) subAttr.get());
                }


                for (int j = 0; j < memberAttr.length; j++) {
                    subAttr = rATTR.get(memberAttr[j]);


                    if (subAttr.isNull()) {
                        continue;
                    }

                    NamingEnumeration subEnum = subAttr.getAll();
                    while (subEnum.hasMoreElements()) {
                        Object sub_object = subEnum.nextElement();
                        if (sub_object == null) {
                            continue;
                        }

                        String memberDN = (String) sub_object;

                        //Get the Memberships only for Group Type

                        Name lv_memberDN = null;

                        try {
                            // A failure here only skips this member.
                            lv_memberDN = msadProvider.getRDN(group_ctx, memberDN);
                        } catch (NamingException ne) {
                        }

                        if (lv_memberDN == null) {
                            continue;
                        }

                        String temp = lv_memberDN.toString();
                        // The member is reduced to a name relative to the group context, then
                        // rebuilt against its base and uppercased, so it can match the DN map
                        // keys.
                        temp = CSSUtils.removeJNDILiteralQuotes(temp);
                        if ("".equals(temp)) {
                            continue;
                        }


                        //
                        // If Member DN not coming across as part of the search then classify it as
                        // a user.
                        temp = temp + ',' + groupNameInNamespace;
                        temp = temp.toUpperCase();

                        CSSNodeImpl lv_cNode = (CSSNodeImpl) lv_groupDn2Node.get(temp);

                        if (lv_cNode == null) {
                            //This is part of the method to populate the user Map.
                            updateUserCache(userCtx, groupNode, memberDN, userNameInNamespace, mapUserIdentity2Node, lv_userDn2Id);
                        } else {
                            lv_cNode.addNextLevel(groupNode);
                        }

                    } //while enumeration

                }  // for AllAttributes

            } //try
            catch (Exception e) {
                // A failure ends only this group's pass. Links and user entries added before it
                // remain.
                CSSLogger.warn("Exception occurred while creating CSS node info", e);
            }

        } //while each group

        // This runs only after every membership link exists.
        resolveCircularDependency(lv_groupDn2Node);

        return new com.brinera.css.datastructures.ProviderCache(mapGroupIdentity2Node, mapUserIdentity2Node);
    }

    /**
     * User DNs are memoized by lowercased DN, so each user is resolved once across all groups. A
     * cached empty identity is resolved again.
     */
    private void updateUserCache(DirContext userCtx, CSSNodeImpl groupNode, String lv_thisDN, String userNameInNamespace, ProviderCacheMap mapUserIdentity2Node, Map lv_userDn2Id) throws CSSInvalidIdentityException, CSSException {
        String lv_userIdentity;
        try {

            // Resolve the identity only if it is not already known for this DN.
            if ((lv_userIdentity = (String) lv_userDn2Id.get(lv_thisDN.toLowerCase())) == null || lv_userIdentity.length() == 0) {


                Name lv_userDN = msadProvider.getRDN(userCtx, lv_thisDN);


                // A null or empty relative name leaves the user out without an error.
                if (lv_userDN == null) return;


                String lv_userRDN = lv_userDN.toString();
                lv_userRDN = CSSUtils.removeJNDILiteralQuotes(lv_userRDN);
                if ("".equals(lv_userRDN)) return;


                if (msadProvider.isDNIdAttr) {

                    //If the DNIdAttribute is set then derive the identity from the DN.
                    lv_userIdentity = msadProvider.identityUtil.composeIdentity(lv_userRDN + ',' + userNameInNamespace, "USER");
                } else {


                    //If not use the identityAttribute to derive the identity from the result object
                    Name lv_userRDNName = new CompositeName().add(lv_userRDN);
                    // Only the identity attribute is fetched.
                    CSSAttributes lv_attr = new CSSAttributes(userCtx.getAttributes(lv_userRDNName, new String[]{msadProvider.identityAttribute}));


                    lv_userIdentity = msadProvider.identityUtil.composeIdentity(lv_attr, lv_userRDN, "USER");

                }

                // The memo key is lowercased, while group DN keys are uppercased; the two maps are
                // never compared.
                lv_userDn2Id.put(lv_thisDN.toLowerCase(), lv_userIdentity);
            }


            //Get the List of nodes into which to add the user.
            HashSet lv_userList = (HashSet) mapUserIdentity2Node.get(lv_userIdentity);

            // Identity maps to the set of group nodes the user belongs to. A set stores the same
            // node object once, even when both the ranged pass and the attribute pass report the
            // membership.
            if (lv_userList == null) {
                lv_userList = new HashSet(1);
                mapUserIdentity2Node.put(lv_userIdentity, lv_userList);
            }

            lv_userList.add(groupNode);
        } catch (NamingException ne) {
            // Naming and identity errors drop only this membership. A CSSException still
            // propagates to the caller.
            CSSLogger.warn("Ignoring NamingException. Error getting User for User Cache", ne);
        } catch (CSSInvalidIdentityException cie) {
            CSSLogger.warn("Ignoring Invalid Identity Exception", cie);
        }
    }

    /**
     * Walks the group hierarchy from every group node and removes the links that close a cycle.
     */

    private void resolveCircularDependency(Map lv_allNodes) {

        long lv_mid = 0x0;

        lv_mid = CSSLogger.entryMethod(new Object[]{lv_allNodes});

        Iterator i = lv_allNodes.values().iterator();

        CSSNodeImpl lv_CSSNode = null;

        while (i.hasNext()) {

            ArrayList lv_path = new ArrayList();

            lv_CSSNode = (CSSNodeImpl) i.next();

            // Each group starts its own walk with a fresh path. The newest identity is kept at
            // index 0.
            lv_path.add(lv_CSSNode.getIdentity());

            resolveCircularDependency(lv_CSSNode, lv_CSSNode.getNextLevel(), lv_path);

        }

        CSSLogger.exitMethod("Time to resolve circular dependency on the Cache for provider " + msadProvider.name, lv_mid);


    }


    /**
     * Helper method that follows the path and removes the next level link that closes a cycle.
     */

    private void resolveCircularDependency(CSSNodeImpl lv_originNode, CSSNodeIF[] lv_nextNodes, ArrayList lv_path) {

        CSSNodeImpl tempCSSNode = null;

        // Every call removes one path entry at its end: the node whose next level it walked, which
        // its caller pushed. For A->B->A the path goes [A], then [B,A]; the link from B to A is
        // removed, and then the pops leave [A] and finally [].
        for (int a = 0; a < lv_nextNodes.length; a++) {

            tempCSSNode = (CSSNodeImpl) lv_nextNodes[a];

            if (tempCSSNode == null) continue;


            // If current Node present further up the path, then elision must happen here.
            if (lv_path.contains(tempCSSNode.getIdentity())) {
                CSSLogger.warn("MSAD '" + msadProvider.name
                        + "': There is a circular dependency in the group hierarchy path " + lv_path + " with group "
                        + lv_originNode.getIdentity());

                // Only the link from the origin node to the repeated node is removed; the walk
                // continues with the remaining next-level nodes.
                lv_originNode.removeNextLevel(tempCSSNode.getIdentity());
            }

            // Otherwise if the next level for current node is not an empty list, there is scope for cycle
            // for that level down. Place that level ahead of the path being kept track of, and check
            // downwards.
            else {
                lv_path.add(0, tempCSSNode.getIdentity());

                // A leaf is pushed and then popped at once, so the path returns to the level it
                // started from.
                if (tempCSSNode.getNextLevelAsList().size() > 0)
                    resolveCircularDependency(tempCSSNode, tempCSSNode.getNextLevel(), lv_path);

                    // else, next level for current node is empty. Remove so that the path being kept can logically
                    // collapse to the level from which it started.
                else
                    lv_path.remove(0);
            }

        }

        //After checking all the next level path, reset the path. This step happens when looping through
        //the list of next level nodes of an originNode.

        if (lv_path.size() > 0)
            lv_path.remove(0);

    }

}
