package com.brinera.css.spi.impl.db;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.AbstractCacheBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the cache for one database provider from all its groups, with each group's direct users
 * and its nested groups (only Oracle has a nested role query).
 */
public class DatabaseCacheBuilder extends AbstractCacheBuilder {

  // Basic attributes
  private DatabaseProvider dbProvider = null;

  // Name of this class
  private static String CLASS_NAME = DatabaseCacheBuilder.class.getName();

  /**
   * Constructor for the DatabaseCacheBuilder object
   * 
   * @param provider database provider
   */
  public DatabaseCacheBuilder(DatabaseProvider provider) {
    dbProvider = provider;
  }

  /**
   * Builds the cache for this provider.
   * 
   * @param context context
   * @param group group
   * @return CacheMap
   */
  public CacheMap buildCache(Map context, CSSPrincipalIF group)
      throws CSSException {

    // Method Name
    String methodName = CSSLog.getMethodName("buildCache");

    CSSLog.setOperationCode(context, "CACHE");
    // Entering Method
    CSSLog.entering(context, CLASS_NAME, methodName, group);

    if (dbProvider == null) {
      throw new CSSException(context, CLASS_NAME, methodName,
        "072");
    }

    // Any failure while loading or populating is logged and rethrown as "079" with the provider
    // name and message.
    try {
      // get all groups from database provider
      CSSGroupIF[] groups = dbProvider.getGroups(context, "*");

      // populate cache with database groups
      populateDBCache(context, groups);

    }
    catch (Exception e) {
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10380", e,
        new String[] { dbProvider.getName(), e.getMessage() });
      throw new CSSException(context, CLASS_NAME, methodName,
          "079", new String[] { dbProvider.getName(),
              e.getMessage() });
    }
    finally {
      // remove operation code
      CSSLog.removeOperationCode(context, "CACHE");
    }

    // cacheMap is inherited from AbstractCacheBuilder.
    return cacheMap;
  }

  /*
   * this method populates the cache with all db groups
   */
  private void populateDBCache(Map context, CSSGroupIF[] groups) {

    // Method Name
    String methodName = CSSLog.getMethodName("populateDBCache");

    // Entering Method
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groups);

    // With no groups this returns before finalizeCache and without logging the exit.
    if ((groups == null) || (groups.length == 0)) {
      return;
    }

    String providerName = dbProvider.getName();

    // set of group names
    Set groupsSet = new HashSet();

    // map of groups with group name as key
    Map groupMap = new HashMap();

    // Null entries are skipped; if two groups share a name, the later one replaces the earlier in
    // groupMap.
    for (int i = 0; i < groups.length; i++) {
      if (groups[i] != null) {
        groupsSet.add(groups[i].getName());
        groupMap.put(groups[i].getName(), groups[i]);
      }
    }
    // group iterator
    Iterator iter;
    // group name
    String name;
    // group description
    String description;
    // group identity
    String identity;
    CSSGroupIF parentGroup = null;
    // A single bulk lookup fetches the direct users for all group names.
    try {
      // get all Direct users for each of the group from the set
      Map userGroupMap = dbProvider.getDirectUserIdentitiesForGroups(context,
        groupsSet);

      ArrayList children = new ArrayList();

      // get groups from map
      iter = groupMap.keySet().iterator();

      // loop thru each group
      while (iter.hasNext()) {
        // Reset so a group without direct users does not keep the previous group's children.
        if (children.isEmpty() == false) {
          children.clear();
        }

        Object key = iter.next();

        // get direct users for group if present
        if (userGroupMap.get(key) != null) {
          children = (ArrayList) userGroupMap.get(key);
        }

        // get parent group from map
        parentGroup = (CSSGroupIF) groupMap.get(key);

        // parentGroup is never null here, because null groups were filtered out above.
        name = parentGroup.getName();
        description = parentGroup.getDescription();
        identity = parentGroup.getIdentity();

        // add parent group to cache
        CacheNodeImpl parentNode = addParentGroupToCache(identity, name,
          description, providerName, CSSAPIIF.PROVIDER_TYPE_DATABASE);

        // get nested group names (Oracle roles granted to roles)
        if (dbProvider instanceof OracleProvider) {
          List childGroups = dbProvider.getGroupTree(context, identity, false);

          if ((childGroups != null) && (childGroups.size() > 0)) {
            children.addAll(childGroups);
          }
        }
        // Add child nodes to cache
        if (children.isEmpty() == false) {
          processChildren(parentNode, children.iterator(), providerName);
        }
      }
    }
    catch (CSSException e) {
      // passed on to buildCache, which logs and rethrows it
      throw new RuntimeException(e.getMessage(), e);
    }
    // This runs only when every group was added; any exception skips it and reaches buildCache.
    finalizeCache();
    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
  }
}
