package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSRollbackException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF, Serializable {

  public ArrayList getParentTreeForGroupDN(Map pEnv, String pMemberDN, boolean pSetNextLevel) throws CSSCommunicationException, CSSException {
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    CSSDirContext lContext = null;
    HashMap lProperties = new HashMap();
    // This overload matches members through the role member attribute key, unlike the overload
    // below, which uses the group member attribute key.
    lProperties.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, pMemberDN);
    String lSearchFilter = constructSearchFilter(lProperties, getGroupObjectclass());

    ArrayList lGroups = new ArrayList();
    HashMap lGroupCache = new HashMap();
    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));
      CSSLogger.debug("Finding group member entries using filter atrrib : " + lSearchFilter);
      lGroups = findGroupMemberEntries(lContext, lSearchFilter, lLocale, null, null, lGroupCache);

      if (pSetNextLevel) {
        getGroupParentTreeForGroupDNs(pEnv, lGroups, false, lGroupCache);
      }
    } finally {
      closeConnection(lContext);
    }
    return lGroups;
  }

  public ArrayList getParentTreeForGroupDN(Map pEnv, String pMemberDN, ArrayList pGroups, boolean pSetNextLevel) throws CSSCommunicationException, CSSException {
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    CSSDirContext lContext = null;
    HashMap lProperties = new HashMap();
    lProperties.put(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, pMemberDN);
    String lSearchFilter = constructSearchFilter(lProperties, getGroupObjectclass());

    ArrayList lGroups = new ArrayList();
    HashMap lGroupCache = new HashMap();
    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));
      CSSLogger.debug("Finding group memeber entries using filter attrib : " + lSearchFilter);
      // The found groups are also appended to the caller's list, and the result holds the caller's
      // earlier entries too.
      pGroups.addAll(findGroupMemberEntries(lContext, lSearchFilter, lLocale, null, null, lGroupCache));
      lGroups.addAll(pGroups);

      if (pSetNextLevel) {
        getGroupParentTreeForGroupDNs(pEnv, lGroups, false, lGroupCache);
      }
    } finally {
      closeConnection(lContext);
    }
    return lGroups;
  }

  public void getGroupParentTreeForGroupDNs(Map pEnv, ArrayList pGroups, boolean pSetNextLevel, HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    CSSDirContext lContext = null;

    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));

      // Get the first level parents
      ArrayList lParentGroups = getParentForGroupDNs(pEnv, lContext, pGroups, pGroupCache);
      int lSize = lParentGroups.size();
      if (pSetNextLevel) {
        if (lSize + pGroups.size() > 0) {
          getParentTreeForGroupNodes(pEnv, pGroupCache, pGroups, lParentGroups, lContext, new ArrayList());
        }
      } else {
        // Climbs one level per pass until a pass finds no parents. The shared cache keeps nodes
        // found on earlier passes.
        while (lSize > 0) {
          ArrayList lTempGroups = new ArrayList();
          lParentGroups = getParentForGroupDNs(pEnv, lContext, lParentGroups, pGroupCache);
          lSize = lParentGroups.size();
        }
      }
    } catch (Exception e) {
      // ignore this exception.
      CSSLogger.debug("Skipping Exception: Unable to get group parent tree", (Throwable) e);
    } finally {
      closeConnection(lContext);
    }
  }

  public ArrayList getParentForGroupDNs(Map pEnv, CSSDirContext pContext, ArrayList pGroups, HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    int lQueryBatchSize;
    lQueryBatchSize = this.getInteralQueryBatchSize();

    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    ArrayList lGroups = new ArrayList();
    // Create a new list, with same size of input list, avoids resize
    ArrayList lNewGroups = new ArrayList(pGroups.size());

    // External DN to Internal DN map
    Map lDN2DN = getInternalIdsForExternalIds(pEnv, pGroups);

    int lGroupCount = 0;
    // Internal DN of each input group, by position in the input list
    String[] lSearchAttrib = new String[pGroups.size()];

    StringBuffer lFilter = new StringBuffer("(|");
    for (int i = 0; i < lSearchAttrib.length; i++) {
      CSSNodeIF lCurNode = (CSSNodeIF) pGroups.get(i);

      // Add the list of attrs to new list
      lNewGroups.add(lCurNode);

      // externalIdentity to internalDN map
      lSearchAttrib[i] = (String) lDN2DN.get(lCurNode.getIdentity().toLowerCase());

      // Unresolved groups are left out of the filter. Searches run in batches, e.g. batch size 50
      // with 120 resolved groups gives searches of 50, 50 and 20 members.
      if (lSearchAttrib[i] != null) {
        lGroupCount++;
        lFilter.append("(").append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=").append(lSearchAttrib[i]).append(")");
        // If maximum limit has reached the execute
        if (lGroupCount == lQueryBatchSize) {
          lFilter.append(")");
          HashMap lProperties = new HashMap();
          // The OR filter is handed over whole under the "##FILTER##" key instead of as one
          // attribute value.
          lProperties.put("##FILTER##", lFilter.toString());
          String lStrFilter = constructSearchFilter(lProperties, getGroupObjectclass());

          ArrayList lRetVal = findGroupMemberEntries(pContext, lStrFilter, lLocale, lNewGroups, lSearchAttrib, pGroupCache);
          // Add the parents to group list
          lGroups.addAll(lRetVal);
          lGroupCount = 0;
          lFilter = new StringBuffer("(|");
        }
      }
    }

    // Run the last, partly filled batch. Skipped when the count was an exact multiple of the batch
    // size or nothing resolved.
    if (lGroupCount > 0) {
      lFilter.append(")");
      HashMap lProperties = new HashMap();
      lProperties.put("##FILTER##", lFilter.toString());
      String lStrFilter = constructSearchFilter(lProperties, getGroupObjectclass());

      ArrayList lRetVal = findGroupMemberEntries(pContext, lStrFilter, lLocale, lNewGroups, lSearchAttrib, pGroupCache);
      lGroups.addAll(lRetVal);
    }
    return lGroups;
  }

  /**
   * Maps each lower-cased external identity to its internal DN. Native identities map straight to
   * their id without a search. Others are looked up by cssIdentity under the external groups
   * container.
   */
  private Map getInternalIdsForExternalIds(Map pEnv, ArrayList pNodes) throws CSSException {
    Map lExtId2IntId = new HashMap();
    CSSDirContext lContext = null;
    try {
      lContext = helper.getURLContext(pEnv, 1, "ou=Groups,ou=External");
      int lSize = pNodes.size();
      int lIncrement = 0;
      int lQueryBatchSize = this.getInteralQueryBatchSize();
      Locale lLocale = CSSI18nUtility.getLocale(pEnv);
      while (lSize > 0) {
        // Walks the nodes in slices, e.g. 120 nodes with batch size 50 gives slices [0,50),
        // [50,100), [100,120).
        int lBatch = (lSize < lQueryBatchSize) ? lSize : lQueryBatchSize;
        int lMax = lIncrement + lBatch;
        StringBuffer lBuff = new StringBuffer("(|");
        for (int i = lIncrement; i < lMax; i++) {
          String lExternalId = ((CSSNodeIF) pNodes.get(i)).getIdentity();
          if (CSSIdentityHelper.getProviderType(lLocale, lExternalId).equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
            lExtId2IntId.put(lExternalId.toLowerCase(), CSSIdentityHelper.getId(lLocale, lExternalId));
          } else {
            lBuff.append("(");
            lBuff.append("cssIdentity");
            lBuff.append("=");
            lBuff.append(LDAPHelper.checkForRestrictedCharsInFilter(lExternalId, PROVIDER_VENDOR));
            lBuff.append(")");
          }
        }
        // A slice of only native identities leaves the filter as "(|", and no search is run for
        // it.
        if (!lBuff.toString().equals("(|")) {
          lBuff.append(")");
          NamingEnumeration lEntries = findEntries(lContext, lBuff.toString(), new String[] { "cssIdentity" });
          if(lEntries != null) {
            while (lEntries.hasMore()) {
              try {
                CSSSearchResult lEntry = (CSSSearchResult) lEntries.nextElement();
                // The key is lower-cased so callers must look it up lower-cased too. The value is
                // the entry name joined to the container's full name.
                lExtId2IntId.put(lEntry.getAttributes().get("cssIdentity").get(0).toString().toLowerCase(), lEntry.getName() + getSeparator() + lContext.getNameInNamespace());
              }
              // ignore exception
              catch (Exception e) {
                CSSLogger.debug("Skipping Exception, continuing with next element in iteration", (Throwable) e);
              }
            }
          }
        }
        lIncrement += lBatch;
        lSize -= lBatch;
      }
    } catch (CSSException e) {
      throw e;
    } catch (NamingException e) {
      throw new CSSException(30L, 1101L, e);
    } finally {
      if (lContext != null) {
        try {
          lContext.close();
        } catch (Exception ignore) {
          CSSLogger.debug("Error closing context in getInternalIdsForexternalIds API in NativeProvider", (Throwable) ignore);
        }
      }
    }

    return lExtId2IntId;
  }

  private void getParentTreeForGroupNodes(Map pEnv, HashMap pGroupCache, ArrayList pChildNodes, ArrayList pAllParents, CSSDirContext pContext, ArrayList pCircularDepList) throws CSSCommunicationException, CSSException {
    // Get the child nodes of all the parent nodes
    int lSize = pChildNodes.size();
    ArrayList lChildNodes = new ArrayList();
    // Populate the list with all child node parents
    for (int i = 0; i < lSize; i++) {
      lChildNodes = addAllUnique(pAllParents, ((CSSNodeImpl) pChildNodes.get(i)).getNextLevelAsList());
    }
    if (lChildNodes.size() == 0) {
      return;
    }
    // Populate for next level
    getParentTreeForGroupNodes(pEnv, pGroupCache, lChildNodes, getParentForGroupDNs(pEnv, pContext, pAllParents, pGroupCache), pContext, pCircularDepList);
  }

  /**
   * Finds the group entries matching the filter, reusing the nodes held in the group cache.
   * When a list of groups is given, each found group is added as next level of the groups
   * whose internal DN it holds as member.
   */
  protected ArrayList findGroupMemberEntries(CSSDirContext pContext, String pSearchFilter, Locale pLocale, ArrayList pGroupsListToUpdate, String[] pAttrib,
      HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    ArrayList lGroups = new ArrayList();
    NamingEnumeration lNamingEnum = findEntries(pContext, pSearchFilter, new String[] { GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, "cssDisplayNameDefault", getProperty(GROUP_DESC_ATTRIBUTE_KEY) });

    if(lNamingEnum == null) return lGroups;

    while (lNamingEnum.hasMoreElements()) {
      try {
        CSSSearchResult lEntry = (CSSSearchResult) lNamingEnum.nextElement();

        String lName = lEntry.getName();
        String lDN = lName + "," + pContext.getNameInNamespace();
        String lIdentity =
            CSSIdentityHelper.getIdentityString(pLocale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), lDN, "GROUP");

        // Create or obtain node from cache
        CSSNodeImpl lNode = (CSSNodeImpl) pGroupCache.get(lIdentity);
        // If not present cache
        if (lNode == null) {
          lNode = new CSSNodeImpl(lIdentity);
          pGroupCache.put(lIdentity, lNode);
        }
        // Add to the output list
        lGroups.add(lNode);

        CSSAttributes lAttribs = lEntry.getAttributes();
        CSSAttribute lDisplayName = lAttribs.get("cssDisplayNameDefault");
        if (lDisplayName != null) {
          lNode.setName((String) lDisplayName.get());
        }
        CSSAttribute lDescAttrib = lAttribs.get(getProperty(GROUP_DESC_ATTRIBUTE_KEY));
        if (lDescAttrib != null) {
          lNode.setDescription((String) lDescAttrib.get());
        }

        // Set the next level
        if (pGroupsListToUpdate != null) {
          CSSAttribute lGroupsAttrib = lAttribs.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
          for (int i = 0; i < pAttrib.length; i++) {
            if (lGroupsAttrib.contains(pAttrib[i])) {
              ((CSSNodeImpl) pGroupsListToUpdate.get(i)).addNextLevel(lNode);
            }
          }
        }
      } catch (Exception e) {
        // ignore exception
        CSSLogger.error("Skipping Exception", (Throwable) e);
      }
    }

    return lGroups;
  }

  /**
   * Returns a graph for the given Group identities and their child
   * relations, in the sequence of the identities passed.
   *
   * @param pIdentity
   *            the calling principal.
   * @param pPrincipal
   *            the identities of the Group nodes.
   * @return the graph for the given Groups
   * @exception CSSException
   */
  @Override
  public CSSNodeIF[] getGraphForGroupEntries(Map pEnv, CSSPrincipalIF pIdentity, String[] pPrincipal, int pGraphType) throws CSSCommunicationException, CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lMethodResult = "getGraphForGroupEntries() Success";

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pPrincipal, new Integer(pGraphType) });

      if (pIdentity == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }

      CSSSystem.getManager().pingConfiguredProviders();

      Locale lLocale = CSSI18nUtility.getLocale(pEnv);

      // Get the base context.
      DirContext lContext = getBaseContext(pEnv, 1);

      ArrayList lList = new ArrayList();
      CSSNodeImpl lNode = null;
      // Providers are pinged and the base context is opened before this check, so even an empty
      // request does that work.
      if (pPrincipal == null || pPrincipal.length == 0) {
        return ((CSSNodeIF[]) new CSSNodeImpl[] {});
      }
      String lIdentity = null;

      // Every identity is checked before any lookup, so one invalid or non-group identity fails
      // the whole call with no partial result.
      for (int i = 0; i < pPrincipal.length; i++) {
        lIdentity = CSSIdentityHelper.getIdentityType(lLocale, pPrincipal[i]);
        if (!CSSIdentityHelper.isValidIdentity(lLocale, pPrincipal[i]) || lIdentity == null || !lIdentity.equals("GROUP")) {
          throw new CSSInvalidIdentityException(32L, 1113L, new String[] { pPrincipal[i] });
        }
      }

      ArrayList lChildren = null;
      // Loop for all the input identities
      for (int i = 0; i < pPrincipal.length; i++) {
        lChildren = new ArrayList();
        // Each requested group gets its own cache, so nodes are shared only within one group's
        // graph, not across entries of pPrincipal.
        HashMap lHMChildrenCache = new HashMap();

        lNode = new CSSNodeImpl(pPrincipal[i]);
        lNode.setDN(CSSIdentityHelper.getId(lLocale, pPrincipal[i]));
        String lProvType = CSSIdentityHelper.getProviderType(lLocale, pPrincipal[i]);

        if (lProvType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
          // Get the direct children
          lChildren.addAll(getChildrenForGroup(pEnv, lNode));
        } else {
          // For any provider type
          lChildren.addAll(getChildrenForExtGroup(pEnv, lNode, lProvType));
        }

        // Only groups that got a name from the child lookup are returned and cached. Their
        // children are still walked.
        if (lNode.getName() != null) {
          lList.add(lNode);
          lHMChildrenCache.put(lNode.toString(), lNode);
        }
        ArrayList lList1 = new ArrayList();
        // Seed the path with the requested group, upper-cased to match the identities that
        // updateCache compares against it.
        lList1.add(0, pPrincipal[i].toUpperCase());
        // Update the node cache and create the relationships
        updateCache(pEnv, lChildren, lHMChildrenCache, lContext, lList1);
      }
      return ((CSSNodeIF[]) lList.toArray(new CSSNodeIF[0]));
    } catch (CSSException e) {
      lMethodResult = "getGraphForGroupEntries() Failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(lMethodResult, lTime);
    }
  }

  private void updateCache(Map pEnv, ArrayList pChildren, HashMap pCache, DirContext pContext, ArrayList pList) throws CSSException {
    CSSNodeImpl lNode1 = null;
    CSSNodeImpl lNode2 = null;
    ArrayList lChildren = null;
    int lSize = pChildren.size();
    for (int i = 0; i < lSize; i++) {
      lNode1 = (CSSNodeImpl) pChildren.get(i);
      lNode2 = (CSSNodeImpl) pCache.get(lNode1.toString());
      // A group already in the cache is reached a second time. Parents that point at this
      // duplicate are re-pointed at the cached node, so each group appears once in the graph with
      // all its parents.
      if (lNode2 != null) {
        CSSNodeImpl[] lArray = lNode1.getPrevLevel1();
        if (lArray != null) {
          for (int j = 0; j < lArray.length; j++) {
            int k = lArray[j].getNextLevelAsList().indexOf(lNode1);
            if (k != -1) {
              lArray[j].setNextLevel(k, lNode2);
            }
          }
        }
      }

      // Children are fetched before the cycle check, so a node that closes a cycle still costs one
      // lookup.
      lChildren = getChildrenForGroupNode(pEnv, pContext, lNode1);

      // Circular Dependency check.
      String lIdentity = lNode1.getIdentity();
      if (lIdentity != null) {
        lIdentity = lIdentity.toUpperCase();
      }

      // A child whose identity is already on the path closes a cycle. Only its link to the
      // immediate parent (the path's head) is cut, and it is not descended into, so the recursion
      // ends.
      if (pList.contains(lIdentity)) {
        CSSLogger.warn("There is a circular dependency in the group hierarchy path " + pList + " with group " + lNode1.getIdentity());
        lNode1.removePrevLevel((String) pList.get(0));
        CSSLogger.debug("Circular dependency detected and removed: " + lNode1.getIdentity() + " from parent " + pList.get(0));
      } else {
        // Push this child's upper-cased identity onto the path before descending. The recursive
        // call pops it again at its end, so the path always runs from the current node back to the
        // root, newest first.
        pList.add(0, lIdentity);
        if (lNode1.getIdentity() != null && lNode1.getName() != null) {
          pCache.put(lNode1.toString(), lNode1);
        }

        updateCache(pEnv, lChildren, pCache, pContext, pList);
      }
    }

    // Remove the most recently added element; for parents to continue.
    if (pList.size() > 0) {
      pList.remove(0);
    }
  }

  public ArrayList getChildrenForGroupNode(Map pEnv, DirContext pContext, CSSNodeImpl pNode) throws CSSCommunicationException, CSSException {
    ArrayList lChildren = new ArrayList(0);
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);

    CSSProviderIF lProvider = pNode.getProvider();
    String lIdentity = pNode.getIdentity();

    // External nodes.
    if (lProvider != null && !name.equals(lProvider.getName())) {
      String lProvType = null;
      if (lIdentity != null) {
        lProvType = CSSIdentityHelper.getProviderType(lLocale, lIdentity);
      }
      return (getChildrenForExtGroup(pEnv, pNode, lProvType));
    }

    String lDN = pNode.getDN();

    // A native entry under the external container stands for a group of another provider. The node
    // is rewritten in place to the external identity, and its provider is cleared so the lookup
    // picks providers by type.
    if (CSSUtils.matchFilter("ou=External", lDN, lLocale, true)) {
      // Get the external Identity from DN
      String lExternalIdentity = getExternalIdentityFromNativeDN(pEnv, lDN, false);
      // No external identity can be resolved: the node is given no children.
      if (lExternalIdentity == null) {
        return (lChildren);
      } else {
        pNode.setIdentity(lExternalIdentity);
        pNode.setDN(CSSIdentityHelper.getId(lLocale, lExternalIdentity));
        pNode.setProvider(null);
        lChildren = getChildrenForExtGroup(pEnv, pNode, CSSIdentityHelper.getProviderType(lLocale, lExternalIdentity));
      }
    } else {
      lChildren = getChildrenForGroup(pEnv, pNode);
    }
    return (lChildren);
  }

  public ArrayList getChildrenForExtGroup(Map pEnv, CSSNodeImpl pNode, String pProvType) throws CSSCommunicationException, CSSException {
    // Provider can be null, double check to avoid NPE
    CSSProviderIF lProvider = pNode.getProvider();
    // External entry, use the relationships.
    List lProviders = null;
    if (lProvider != null) {
      lProviders = new ArrayList(1);
      lProviders.add(lProvider);
    } else {
      lProviders = CSSAPIImpl.getProvider(pProvType);
    }
    int lSize = 0;
    ArrayList lChildren = null;
    lSize = lProviders.size();
    // Providers are tried in order and the first non-null answer wins; an empty list counts as an
    // answer.
    for (int i = 0; i < lSize; i++) {
      lProvider = (CSSProviderIF) lProviders.get(i);
      lChildren = lProvider.getChildrenForGroup(pEnv, pNode);
      if (lChildren != null)
        break;
    }
    // No provider knows the group, so the node is dropped from the graph and an empty list is
    // returned.
    if (lChildren == null) {
      // If not found, remove the node.
      pNode.remove();
      lChildren = new ArrayList(0);
    }
    return (lChildren);
  }

  @Override
  public void deleteProduct(Map pEnv, CSSPrincipalIF pIdentity, String pProductType) throws CSSCommunicationException, CSSIllegalArgumentException, CSSRollbackException, CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lResult = "Successfully deleted product:" + pProductType;
    StringBuffer lProductRolesDN = null;

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pProductType });
      final int SEPARATOR = '-';
      if (pProductType == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.productType" });
      }

      // The type must contain '-'. It is checked before trimming, then split on the first '-',
      // e.g. "ABC-1.0-2" gives code "ABC" and version "1.0-2".
      if (pProductType.trim().length() < 1 || pProductType.indexOf(SEPARATOR) < 0) {
        throw new CSSIllegalArgumentException(32L, 1002L, new String[] { "error.css.arg.productType" });
      }

      pProductType = pProductType.trim();

      String productCode = pProductType.substring(0, pProductType.indexOf(SEPARATOR));
      String version = pProductType.substring(pProductType.indexOf(SEPARATOR) + 1);

      if (pIdentity == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }

      CSSDirContext lRootContext = null;
      CSSDirContext lProductContext = null;
      try {
        lRootContext = helper.getURLContext(pEnv, 2, getProperty(ROLE_URL_KEY));

        lProductRolesDN = new StringBuffer("ou=");
        lProductRolesDN.append(productCode);

        try {
          CSSHelper.getHelper().setClassLoaderForCurrentThread();
          lProductContext = (CSSDirContext) lRootContext.lookup(lProductRolesDN.toString());
        } catch (NameNotFoundException lExc) {
          lProductRolesDN.append(',').append(lRootContext.getNameInNamespace());
          CSSLogger.debug("Product roles not located.  Nothing to remove, returning.  dn=" + lProductRolesDN, (Throwable) lExc);
          return;
        }

        HashMap lPropertyMap = new HashMap();
        NamingEnumeration lEntries = findEntriesOneLevel(lProductContext,
            "(&( cssProductCode=" + LDAPHelper.checkForRestrictedCharsInFilter(productCode, PROVIDER_VENDOR)
                + " ) (cssVersion=" + LDAPHelper.checkForRestrictedCharsInFilter(version, PROVIDER_VENDOR) + ") )",
            new String[] { "cn", "cssVersion" });
        CSSAttribute lAttribute = null;
        String distributionName = null;
        String versionStr = null;
        int deletedRolesCount = 0;
        int modifiedRolesCount = 0;
        while (lEntries.hasMoreElements()) {
          CSSSearchResult lEntry = (CSSSearchResult) lEntries.nextElement();
          distributionName = lEntry.getName();
          CSSAttributes lAttributes = lEntry.getAttributes();
          lAttribute = lAttributes.get("cssVersion");
          if (lAttribute.isNull()) {
            continue;
          }
          int xLength = lAttribute.size();
          // A role shared by several versions keeps all other versions through a replace. A role
          // with only this version is deleted outright.
          if (xLength > 1) {
            // Keep the other versions of the role, drop only this one
            ModifyLDAPEntity lModify = new ModifyLDAPEntity(lProductContext, distributionName);
            for (int x = 0; x < xLength; x++) {
              versionStr = lAttribute.get(x).toString();
              if (!versionStr.equals(version)) {
                lModify.setAggragateAttribute("cssVersion", versionStr);
              }
            }
            lModify.setAggragateAction("cssVersion", DirContext.REPLACE_ATTRIBUTE);
            lModify.modify();
            modifiedRolesCount++;
          } else {
            new DeleteLDAPEntity(lProductContext, distributionName).delete();
            deletedRolesCount++;
          }
        }
        CSSLogger.debug("Project has been successfully deleted.  Roles " + "modified=" + modifiedRolesCount + " roles deleted=" + deletedRolesCount + " productType=" + pProductType);
      } catch (CommunicationException lExc) {
        throw new CSSCommunicationException(32L, 1006L, lExc);
      } catch (NamingException lExc) {
        throw new CSSException(32L, 1101L, lExc);
      } finally {
        // Both contexts are closed on every path, including the early return.
        closeConnection(lRootContext);
        closeConnection(lProductContext);
      }
    } catch (CSSException e) {
      lResult = "Failed to deleted product:" + pProductType;
      throw e;
    } finally {
      CSSLogger.exitMethod(lResult, lTime);
    }

  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public String[] getProvisionedApps(Map pEnv, CSSPrincipalIF pIdentity, String pPrincipal) throws CSSException {
    preProcess(pEnv, pIdentity);
    return getProvisionedApps(pEnv, pIdentity, pPrincipal, null);
  }

  @Override
  public String[] getProvisionedApps(Map pEnv, CSSPrincipalIF pIdentity, String pPrincipal, String pApplTypeId) throws CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lResult = "getProvisionedApps() success";

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pPrincipal, pApplTypeId });
      CSSApplicationInstance[] lAppArray = getAllApplications(pEnv);

      if (lAppArray == null || lAppArray.length == 0) {
        return (EMPTY_STRING_ARRAY);
      }

      ArrayList lArrayList = new ArrayList(lAppArray.length);
      int lSize = lAppArray.length;
      CSSApplicationInstance lAppTemp = null;
      for (int i = 0; i < lSize; i++) {
        lAppTemp = (CSSApplicationInstance) lAppArray[i];
        // A null type id matches every application; otherwise the product code must equal it
        // exactly.
        if (pApplTypeId == null || pApplTypeId.equals(lAppTemp.getProductCode())) {
          if (isProvisioned(pEnv, pIdentity, pPrincipal, lAppTemp.getId())) {
            lArrayList.add(lAppTemp.getId());
          }
        }
      }
      return ((String[]) lArrayList.toArray(EMPTY_STRING_ARRAY));
    } catch (CSSException e) {
      lResult = "getProvisionedApps() failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(lResult, lTime);
    }
  }

}
