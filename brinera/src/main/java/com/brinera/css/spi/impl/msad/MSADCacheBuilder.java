/*
 * Builds the group cache for an Active Directory provider. One search fetches every group with its
 * attributes. Each group becomes a parent node, and its members are attached as children. Groups
 * whose member list came back only in part are collected as filter terms. Those terms drive ranged
 * follow-up searches, batched into OR filters and repeated one range further each round until no
 * group reports more members. Afterwards the cache is finalized, the provider receives the
 * primary-group map, and the two directory contexts opened for the build are closed whatever the
 * outcome.
 */
package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.AbstractJNDICacheBuilder;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class MSADCacheBuilder
  extends AbstractJNDICacheBuilder
{
  /**
   * Supplies contexts, search helpers, attribute names and identity formatting for every step; it
   * is set once in the constructor.
   */
  private MSADProvider msadProvider = null;
  private static String CLASS_NAME = MSADCacheBuilder.class.getName();

  public MSADCacheBuilder(MSADProvider provider) {
    msadProvider = provider;
  }

  /**
   * Returns the inherited cacheMap after filling it. A null provider fails at once with code 058,
   * and any failure during the searches or population is logged and rethrown as a CSSException
   * with code 071, carrying the provider name and message.
   */
  @Override
  public CacheMap buildCache(Map context, CSSPrincipalIF principal)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("buildCache");
    CSSLog.setOperationCode(context, "CACHE");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
    if (msadProvider == null) {
      throw new CSSException(context, CLASS_NAME, methodName, "058");
    }
    CSSDirContext groupContext = null;
    DirContext baseContext = null;
    try
    {
      // The group URL context is searched and its name in namespace completes each group DN, while
      // baseContext is handed to member processing.
      groupContext = msadProvider.helper.getURLContext(context, 
        msadProvider.getProperty(MSADProvider.GROUP_URL_KEY)); 
      baseContext = msadProvider.helper.getDirectoryContext(context);
      NamingEnumeration ne = msadProvider.findGroupsForGroupCache(context, groupContext, "*", msadProvider.getGroupAllAttributes(context));
      Set<String> nextRangeLevel = populateMSADCache(context, baseContext, groupContext, ne, groupContext.getNameInNamespace(context));
      // A non-empty set means at least one group's member attribute came back as a partial range.
      if ((nextRangeLevel != null) && (!nextRangeLevel.isEmpty()))
      {
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30857", nextRangeLevel);

        int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
        // Follow-up ranges start at value index 1000 and each spans MSAD_RANGE_INTERVAL values;
        // with an interval of 1500 the first request is member;range=1000-2499.
        int startRange = 1000;
        int finishRange = startRange + rangeInterval - 1;
        processRangeRetrieval(context, baseContext, groupContext, groupContext.getNameInNamespace(context), nextRangeLevel, startRange, finishRange);
      }

      // Runs only after both passes, so the finalized cache and primaryGroupMap include members
      // fetched by ranged retrieval.
      finalizeCache(CSSIdentity.IDENTITY_TYPE_APPENDER_MSAD);
      msadProvider.setPrimaryGroupCacheMap(primaryGroupMap);
    } catch (Exception e) {
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10388", e, new String[] { msadProvider.getName(), e.getMessage() });

      throw new CSSException(context, CLASS_NAME, methodName, "071", new String[] { msadProvider.getName(), e.getMessage() });
    }
    finally
    {
      // Runs on success and failure alike, so both connections are released and the CACHE
      // operation code is removed even when an exception propagates.
      msadProvider.closeConnection(baseContext);
      msadProvider.closeConnection(groupContext);
      CSSLog.removeOperationCode(context, "CACHE");
    }
    // Size logging sits outside the main try and swallows Throwable, so a logging problem cannot
    // turn a built cache into a failure.
    try
    {
      CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30111", msadProvider.getName(), Integer.valueOf(tempStoreMap.getCacheMap().size()));

      // The second count is the full cache size minus the temporary store size.
      CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30112", msadProvider.getName(), Integer.valueOf(cacheMap.getCacheMap().size() - tempStoreMap.getCacheMap().size()));
    }
    catch (Throwable e)
    {
    }

    
    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    return this.cacheMap;
  }

  /**
   * Turns each search result into a group node with its children and returns filter terms of the
   * form identityAttribute=guid for groups whose ranged member attribute did not end in "*"; a
   * null enumeration yields an empty set.
   */
  private Set<String> populateMSADCache(Map contextMap, DirContext baseContext, CSSDirContext groupContext, NamingEnumeration nEnum, String nameInNameSpace)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("populateMSADCache");
    long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, baseContext, groupContext, nEnum, nameInNameSpace);

    Set<String> nextLevelSet = new HashSet();
    if (nEnum == null) {
      return nextLevelSet;
    }
    String[] groupMemberAttrs = msadProvider.getGroupMemberAttributes(contextMap);
    String RDN = null;
    String DN = null;
    String providerName = msadProvider.getName();
    while (nEnum.hasMoreElements())
    {
      try {
        CSSSearchResult sr = (CSSSearchResult)nEnum.nextElement();
        // Result names are relative to the group context, so the unquoted name plus
        // nameInNameSpace forms the full DN used for the node.
        RDN = CSSUtils.removeJNDILiteralQuotes(sr.getName());
        CSSAttributes cssAttrs = sr.getAttributes();
        DN = RDN + "," + nameInNameSpace;

        String name = "";
        String description = "";
        String guid = "";

        CSSAttribute guidStr = cssAttrs.get(msadProvider.identityAttribute);
        // Missing attributes keep their empty-string defaults, so a group without an identity
        // attribute still gets a node, composed from an empty guid.
        if (!guidStr.isNull()) {
          guid = msadProvider.identityUtil.getToStringUtil().toString(guidStr.get());
        }
        String identity = msadProvider.identityUtil.composeIdentity(guid, "GROUP");
        CSSAttribute groupname = cssAttrs.get(msadProvider.getProperty(MSADProvider.GROUPNAME_ATTRIBUTE_KEY));

        if (!groupname.isNull()) {
          name = (String)groupname.get();
        }
        CSSAttribute groupdesc = cssAttrs.get(msadProvider.getProperty(MSADProvider.MSAD_GROUP_DESC_ATTRIBUTE));

        if (!groupdesc.isNull()) {
          description = (String)groupdesc.get();
        }
        CacheNodeImpl parentNode = null;
        // With primary-group resolution on, the group's PrimaryGroupToken value is passed along,
        // or an empty string if it is absent.
        if (msadProvider.resolvePrimaryGroups)
        {
          String primaryGroupToken = "";
          CSSAttribute primGrpToken = cssAttrs.get("PrimaryGroupToken");
          if (!primGrpToken.isNull()) {
            primaryGroupToken = (String)primGrpToken.get();
          }
          parentNode = addParentGroupToCache(DN, identity, name, description, primaryGroupToken, providerName, CSSAPIIF.PROVIDER_TYPE_MSAD);
        }
        else
        {
          parentNode = addParentGroupToCache(DN, identity, name, description, providerName, CSSAPIIF.PROVIDER_TYPE_MSAD);
        }

        for (int j = 0; j < groupMemberAttrs.length; j++) {
          // The plain member attribute is skipped here because its values are read below through
          // the member;range ids; only the other configured member attributes are processed
          // directly.
          if ((groupMemberAttrs[j] != null) && (!groupMemberAttrs[j].equalsIgnoreCase("member")))
          {
            CSSAttribute member = cssAttrs.get(groupMemberAttrs[j]);
            if (!member.isNull()) {
              NamingEnumeration memberEnum = member.getAll();
              processChildren(baseContext, parentNode, memberEnum, providerName);
            }
          }
        }

        NamingEnumeration ids = cssAttrs.getIDs();
        CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30031", DN);

        if (cssAttrs != null) {
          while (ids.hasMoreElements())
          {
            String attrId = (String)ids.next();
            // Ranged values arrive under ids like member;range=0-999, and a final block ends in
            // "*". Any other ending means more members remain, so the group's term is queued for
            // the next range while the values received are still attached now.
            if (attrId.startsWith("member;range"))
            {
              CSSAttribute memberAttr = cssAttrs.get(attrId);

              if ((memberAttr != null) && (memberAttr.size() != 0))
              {
                if (!attrId.endsWith("*"))
                {
                  nextLevelSet.add(msadProvider.identityAttribute + "=" + guid);
                }

                NamingEnumeration grpMembers = memberAttr.getAll();
                if (grpMembers != null)
                {
                  processChildren(baseContext, parentNode, grpMembers, providerName);
                }
              }
            }
          }
        }
      } catch (Exception e) {
        // A failure on one entry is logged with the DN and the loop moves on, so one bad group
        // does not stop the whole build.
        CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30025", e, DN);
      }

    }

    CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, nextLevelSet);
    return nextLevelSet;
  }

  /**
   * Fetches the next slice of members for each queued group and recurses one interval further
   * while any group still has more; an empty set ends the recursion.
   */
  private void processRangeRetrieval(Map contextMap, DirContext baseContext, CSSDirContext groupContext, String nameInNameSpace, Set<String> nextRangeSet, int startRange, int finishRange)
    throws NamingException, CSSException
  {
    String methodName = CSSLog.getMethodName("processRangeRetrieval");
    CSSLog.entering(contextMap, CLASS_NAME, methodName, baseContext, groupContext, nameInNameSpace, nextRangeSet, Integer.valueOf(startRange), Integer.valueOf(finishRange));

    if (nextRangeSet.isEmpty()) {
      return;
    }

    int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;

    int size = nextRangeSet.size();
    int startIndex = 0;
    int FILTER_LENGTH_LIMIT = msadProvider.getInteralQueryBatchSize();

    Iterator<String> gItr = nextRangeSet.iterator();
    Set<String> nextLevelRangeSet = new HashSet();

    while (size > 0)
    {
      // With a batch limit of 50 and 120 queued terms this runs three searches of 50, 50 and 20
      // terms, each filter shaped like (|(t1)(t2)...).
      int batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;

      StringBuffer fStr = new StringBuffer("(|");
      int counter = 0;
      while ((counter < batchSize) && (gItr.hasNext()))
      {
        String id = (String)gItr.next();
        if (id == null) {
          continue;
        }
        fStr.append("(");
        fStr.append(id);
        fStr.append(")");
        counter++;
      }

      // The filter is closed and sent only when at least one term was appended. Requesting just
      // the identity attribute and the current member;range keeps each reply to that slice.
      if (!fStr.toString().equals("(|"))
      {
        fStr.append(")");

        String str = "member;range=" + startRange + "-" + finishRange;
        String[] returnedAtts = { msadProvider.identityAttribute, str };
        NamingEnumeration ne = msadProvider.findEntries(contextMap, groupContext, fStr.toString(), returnedAtts);

        if (ne != null)
        {
          // Returns terms for groups still incomplete after this slice; they are gathered across
          // all batches before the next recursion.
          Set tempSet = populateMSADRangeRetrievalCache(contextMap, baseContext, groupContext, ne, nameInNameSpace);

          if ((tempSet != null) && (!tempSet.isEmpty()))
          {
            nextLevelRangeSet.addAll(tempSet);
          }
        }
      }

      startIndex += batchSize;
      size -= batchSize;
    }
    if (!nextLevelRangeSet.isEmpty()) {
      // Both bounds move by one interval, e.g. 1000-2499 becomes 2500-3999 when the interval is
      // 1500.
      startRange += rangeInterval;
      finishRange += rangeInterval;

      processRangeRetrieval(contextMap, baseContext, groupContext, nameInNameSpace, nextLevelRangeSet, startRange, finishRange);
    }
  }

  /**
   * Handles ranged replies without creating nodes: it finds each group's node by DN in
   * groupMemberIDLookUp, adds the new members to it, and returns terms for groups still
   * incomplete.
   */
  private Set<String> populateMSADRangeRetrievalCache(Map contextMap, DirContext baseContext, CSSDirContext groupContext, NamingEnumeration nEnum, String nameInNameSpace)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("populateMSADRangeRetrievalCache");
    long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, baseContext, groupContext, nEnum, nameInNameSpace);

    Set<String> nextLevelList = new HashSet();
    if (nEnum == null) {
      return nextLevelList;
    }
    String RDN = null;
    String DN = null;
    String providerName = msadProvider.getName();
    while (nEnum.hasMoreElements())
    {
      try {
        CSSSearchResult sr = (CSSSearchResult)nEnum.nextElement();
        RDN = CSSUtils.removeJNDILiteralQuotes(sr.getName());
        CSSAttributes cssAttrs = sr.getAttributes();
        DN = RDN + "," + nameInNameSpace;

        String guid = "";
        CSSAttribute guidStr = cssAttrs.get(msadProvider.identityAttribute);
        if (!guidStr.isNull()) {
          guid = msadProvider.identityUtil.getToStringUtil().toString(guidStr.get());
        }

        CacheNodeImpl parentNode = (CacheNodeImpl)groupMemberIDLookUp.getCachedNode(DN);

        // Groups with no node found are only logged; their members are dropped and they are not
        // queued again.
        if (parentNode == null) {
          CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30030", DN);
        }
        else {
          NamingEnumeration ids = cssAttrs.getIDs();
          CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30031", DN);

          if (cssAttrs != null) {
            while (ids.hasMoreElements())
            {
              String attrId = (String)ids.next();
              if (attrId.startsWith("member;range"))
              {
                CSSAttribute memberAttr = cssAttrs.get(attrId);
                if ((memberAttr != null) && (memberAttr.size() != 0))
                {
                  if (!attrId.endsWith("*"))
                  {
                    nextLevelList.add(msadProvider.identityAttribute + "=" + guid);
                  }

                  NamingEnumeration grpMembers = memberAttr.getAll();
                  if (grpMembers != null)
                  {
                    processChildren(baseContext, parentNode, grpMembers, providerName);
                  }
                }
              }
            }
          }
        }
      }
      catch (Exception e) {
        CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30032", e, DN);
      }

    }

    CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, nextLevelList);
    return nextLevelList;
  }
}
