package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.identity.CSSVMIDFactory;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * A class that contains methods common to various functionality
 * provided by the OpenLDAP provider.
 *
 */
public class NativeProviderBase implements CSSProviderIF, Serializable
{

  /*
   * Key names for configuration map
   */
  public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
  public static final String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;
  /**
   * Used both to read a group's members and to build parent-search filters, so a change here
   * affects both.
   */
  public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
  public static String PROVIDER_VENDOR = "OPENLDAP";

  protected JNDIHelper helper;

  /**
   * Retrieves the Directory identity
   * @param config Configuration map
   * @param identity external identity
   * @param identityType The identity type
   * @return String id
   */
  protected String getDirectoryId(Map config, String identity, String identityType)
      throws CSSException
  {
    String id;
    String type;
    String[] params;
    // Starts as true so that an identity whose type cannot be read is reported with the user
    // message 1098.
    boolean isUser = true;

    try
    {
      Locale loc = new Locale(getLanguage(config), "");
      id = CSSIdentityHelper.getId(loc, identity);
      type = CSSIdentityHelper.getIdentityType(loc, identity);
      isUser = type.equals("USER");

      // A well-formed identity of the other type gets the same error 1015 as an invalid identity.
      if (!type.equals(identityType))
      {
        throw new CSSException(
            30L,
            1015L,
            new String[]
            {
              identity
            });
      }

      return id;
    }
    catch (CSSIllegalArgumentException e)
    {
      if (isUser)
      {
        params = new String[]
        {
          identity
        };
        throw new CSSException(30L, 1098L, params);
      }
      else
      {
        params = new String[]
        {
          identity
        };
        throw new CSSException(30L, 1099L, params);
      }
    }
    catch (CSSInvalidIdentityException e)
    {
      throw new CSSException(30L, 1015L, new String[]
          {
            identity
          });
    }
  }

  /**
   * Gets the dircontext
   * @param ctx The initial context
   * @param url name to look up in the initial context
   * @param msAuthType	ssl or non-ssl
   * @return DirContext instance
   */
  protected DirContext getDirContext(DirContext ctx, String url, int msAuthType)
      throws NotContextException, CommunicationException, NamingException
  {
    // set classloader to the Thread classloader
    CSSHelper.getHelper().setClassLoaderForCurrentThread();

    DirContext dirCtx = (DirContext) ctx.lookup(url);

    String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
    // Any value other than "false", in any case, turns this on, but only for a context that
    // JNDIHelper reports as SSL-enabled; the socket factory goes into the environment of the
    // looked-up context.
    if ((isWebLogic != null) && (!isWebLogic.equalsIgnoreCase("false")) &&
        JNDIHelper.isSSLEnabled(dirCtx))
    {
      dirCtx.addToEnvironment("java.naming.ldap.factory.socket",
          "weblogic.security.SSL.SSLSocketFactory");
    }

    return dirCtx;
  }

  /**
   * Given a DN it returns the part of it relative to the base of the CSSDirContext,
   * obtained by stripping the context's own name from the DN.
   * @param ctx CSSDirContext instance
   * @param id DN to convert
   * @return Name relative to the context, or null if parsing fails
   * @throws CSSException upon error
   */
  protected Name getRDN(CSSDirContext ctx, String id)
      throws CSSCommunicationException, CSSException
  {
    Name rn = null;

    try
    {
      NameParser np = ctx.getNameParser("");
      Name dn = np.parse(id);
      Name base = np.parse(ctx.getNameInNamespace());
      rn = np.parse("");

      while ((dn.size() > 0) && (!dn.equals(base)))
      {
        // Taking the last component and inserting it at index 0 keeps the original order. If the
        // DN never reaches the base, every component is moved and the whole DN comes back.
        rn.add(0, (dn.remove(dn.size() - 1)).toString());
      }
    }
    catch (javax.naming.CommunicationException e)
    { // server down
      throw (new CSSCommunicationException(
          30L,
          1006L, e));
    }
    catch (Exception e)
    {
      // Failures other than a lost connection only log; the caller then gets null if the failure
      // came before the empty result was made, otherwise the part built so far.
      CSSLogger.error("Error while parsing RDN in NativeIdentity", e);
    }

    return rn;
  }

  /**
   * Gets the value from the rdn
   * @param rdn Relative Distinguished name
   * @param index index of the component
   * @return String value of this component i.e value part of the attribute-value pair
   */
  protected String getValue(Name rdn, int index)
      throws ArrayIndexOutOfBoundsException
  {
    String rval;

    // Name.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
    rval = rdn.get(index);

    if ((rval == null) || (rval.length() <= 3))
    {
      return rval;
    }
    else
    {
      // Drops the first three characters, which fits a two-letter attribute type plus '=':
      // "ou=Sales" gives "Sales". Values of three characters or fewer come back unchanged.
      return rval.substring(("ou".length() + 1));
    }
  }

  /**
   * Matches a filter and a role
   * @param role CSSRole instance
   * @param loc The locale
   * @param filter Filter to match
   * @return true if matches else false
   */
  protected boolean matchFilter(CSSRoleIF role, Locale loc, String filter)
  {
    return CSSUtils.matchFilter(filter, role.getName(), loc, false);
  }

  /**
   * Match the filter for the search enumartion.
   *
   * @param filter String
   * @param toMatch String
   * @param loc Locale
   * @param recursive boolean
   * @return boolean
   */
  protected boolean matchFilter(String filter, String toMatch, Locale loc,
      boolean recursive)
  {
    // A null filter matches nothing; a null value is matched as an empty string,
    // case-insensitively like any other.
    if (null == filter)
    {
      return false;
    }

    if (null == toMatch)
    {
      toMatch = "";
    }

    String tmp;
    StringBuffer buf = new StringBuffer("");
    // Non-recursive filters are anchored at the start only; with no end anchor "adm" also matches
    // "administrators". Recursive filters may match anywhere in the value.
    if (!recursive)
    {
      buf.append("^");
    }

    if (filter.startsWith("*"))
    {
      buf.append(".*");
    }

    // if there are tokens append first one
    StringTokenizer tk = new StringTokenizer(filter, "*");
    if (tk.hasMoreTokens())
    {
      tmp = tk.nextToken();
      buf.append(tmp);
    }

    // create regular expression for the filter
    while (tk.hasMoreTokens())
    {
      tmp = tk.nextToken();
      buf.append(".*").append(tmp);
    }

    if (filter.endsWith("*"))
    {
      buf.append(".*");
    }

    // now filter is a regular expression 
    filter = buf.toString();

    // check if the toMatch expression matches the regex
    try
    {
      RE r = new RE(filter, RE.MATCH_CASEINDEPENDENT);
      return r.match(toMatch);
    }
    catch (RESyntaxException e)
    {
      // A filter that does not form a valid expression is logged and counts as no match.
      CSSLogger.debug("Error cconstructing regex filter. ", e);
    }

    return false;
  }

  /**
   * Gets the DN corresponding to the external identity specified.
   * @param config Configuration map
   * @param identity external identity
   * @return DN corresponding to the external identity
   */
  public String getDNFromIdentity(Map config, String identity)
      throws CSSCommunicationException, CSSException
  {
    Locale loc = new Locale(getLanguage(config), "");
    String providerType = CSSIdentityHelper.getProviderType(loc, identity);
    String identityType = CSSIdentityHelper.getIdentityType(loc, identity);
    boolean isUser = "USER".equals(identityType);

    String dn = null;

    // A native identity carries its DN as its id; any other type is looked up in the external
    // container.
    if (providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
    {
      dn = CSSIdentityHelper.getId(loc, identity);
    }
    else
    {
      dn = getDNFromExtIdentity(config, identity, isUser);
    }

    // A null or empty DN is only logged and returned as it is, so callers must check it
    // themselves.
    if ((dn == null) || ("".equals(dn)))
    {
      CSSLogger.debug("The identity specified "
          + identity + "is not valid.");
    }

    return dn;
  }

  /**
   * Returns the DN corresponding to the external identity in the external namespace.
   * Only the ou=External container is queried.
   * @param config Configuration map
   * @param identity external identity
   * @param isUser true for a user, false for a group
   * @return DN of the matching entry
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public String getDNFromExtIdentity(Map config, String identity,
      boolean isUser)
      throws CSSCommunicationException, CSSException
  {
    HashMap map = new HashMap();
    String[] classObjs;

    // The identity is passed through the vendor's restricted-character check before it goes into
    // the search filter.
    map.put("cssIdentity",
        LDAPHelper.checkForRestrictedCharsInFilter(identity, PROVIDER_VENDOR));

    if (isUser)
    {
      classObjs = getExternalUserObjectclass();
    }
    else
    {
      classObjs = getExternalGroupObjectclass();
    }

    String filter = constructSearchFilter(map, classObjs);
    // The base is a relative name, ou=People,ou=External for users or ou=Groups,ou=External for
    // groups, so only that container is searched.
    String searchBase = (isUser ? "ou=People" : "ou=Groups") + ","
        + "ou=External";
    CSSLogger.debug("Finding entries using filter : " + filter);
    return findNativeDN(config, filter, searchBase, isUser);
  }

  // Returns a unique id string
  protected String getUID()
  {
    return CSSVMIDFactory.getIdString();
  }

  /**
   * Adds all unique items from list b to list a
   * @param a ArrayList
   * @param b array of Strings
   * @return ArrayList
   */
  private ArrayList addAllUnique(ArrayList a, String[] b)
  {
    String s;

    for (int i = 0; i < b.length; i++)
    {
      s = b[i];

      // Items taken from b are checked against a as it grows, so duplicates within b are dropped
      // too; a is changed in place and returned.
      if (!a.contains(s))
      {
        a.add(s);
      }
    }

    return a;
  }

  /**
   * Adds all unique itmes from list b to list a
   * @param a Vector
   * @param b Vector
   * @return Vector
   */
  protected Vector addAllUnique(Vector a, Vector b)
  {
    Object obj;

    for (int i = 0; i < b.size(); i++)
    {
      obj = b.get(i);

      if (!a.contains(obj))
      {
        a.add(obj);
      }
    }

    return a;
  }

  /**
   * Adds all unique items from list b to list a
   * @param a ArrayList
   * @param b ArrayList
   * @return ArrayList
   */
  protected ArrayList addAllUnique(ArrayList a, ArrayList b)
  {
    for (int i = 0; i < b.size(); i++)
    {
      Object obj = b.get(i);

      if (!a.contains(obj))
      {
        a.add(obj);
      }
    }

    return a;
  }

  /**
   * Returns an array-list of tuples remaining in list b after removing the tuples common in
   * both list a and b.
   * @param a ArrayList
   * @param b ArrayList, modified in place
   * @return b
   */
  public ArrayList refineList(ArrayList a, ArrayList b)
  {
    for (int i = 0; i < b.size(); i++)
    {
      Object obj = b.get(i);

      if (a.contains(obj))
      {
        b.remove(obj);
        // b.remove(obj) shifts later elements left, so the index steps back to re-examine the
        // element that moved into slot i. Earlier equal copies were already removed, so the
        // removal always hits slot i.
        i--;
      }
    }

    return b;
  }

  /**
   * Adds items to the vector if they are unique
   * @param v Vector
   * @param identity String or CSSUserIF | CSSGroupIF instance
   * @return Vector
   */
  protected Vector addUnique(Vector v, Object identity)
  {
    if (!v.contains(identity))
    {
      v.add(identity);
    }

    return v;
  }

  /**
   * Adds items to the arraylist if they are unique
   * @param v ArrayList
   * @param identity String or CSSUserIF | CSSGroupIF instance
   * @return ArrayList
   */
  protected ArrayList addUnique(ArrayList v, Object identity)
  {
    if (!v.contains(identity))
    {
      v.add(identity);
    }

    return v;
  }

  protected boolean isNativeIdentity(Locale loc, String identity)
      throws CSSIllegalArgumentException, CSSInvalidIdentityException
  {
    String provider = CSSIdentityHelper.getProviderType(loc, identity);
    return getProviderType().equals(provider);
  }

  /**
   * Closes a connection
   * @param ctx Direcory context
   */
  protected void closeConnection(DirContext ctx)
  {
    try
    {
      if (null != ctx)
      {
        ctx.close();
      }
    }
    catch (Exception e)
    {
      // Close failures are only logged, so calling this from a finally block never replaces an
      // exception that is already propagating.
      CSSLogger.debug("Exception occured while closing directory context", e);
    }
  }

  /**
   * Given an attribute name this function returns the attribute value
   * for the identity.
   * @param ctx Directory context
   * @param identity External identity
   * @param loc Locale instance
   * @param attrName String
   * @param identityType String
   * @return ArrayList
   */
  protected ArrayList getAttrValuesForIdentity(CSSDirContext ctx,
      String identity, Locale loc, String attrName, String identityType)
      throws CSSCommunicationException, CSSException
  {
    ArrayList al = new ArrayList();
    String id = CSSIdentityHelper.getId(loc, identity);

    try
    {
      Name eurdn = getRDN(ctx, id);
      String[] attrNames = new String[]
      {
        attrName
      };

      Attribute uniqueMember = ctx.getAttributes(eurdn, attrNames).get(attrName);

      if (uniqueMember == null)
      {
        return al;
      }

      NamingEnumeration enumeration = uniqueMember.getAll();

      while (enumeration.hasMore())
      {
        String uniqueMemberDN = (String) enumeration.next();

        // Empty values and the cn=Nobody entry are placeholders for no assignment and never become
        // identities.
        if ("".equals(uniqueMemberDN) || // "cn=Nobody" check for no-role-assigned/ no-group-assigned id
            "cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMemberDN))
        {
          continue;
        }

        String gid = CSSIdentityHelper.getIdentityString(loc,
            CSSAPIIF.PROVIDER_TYPE_NATIVE,
            getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
            uniqueMemberDN, identityType);
        al.add(gid);
      }
    }
    catch (javax.naming.CommunicationException e)
    {
      throw new CSSCommunicationException(
          30L,
          1006L, e);
    }
    catch (Exception e)
    {
      // A lost connection is rethrown above; any other failure ends the read and the values
      // collected so far are returned.
      CSSLogger.warn("Exception trying to fetch sub child elements for " + id,
          e);
    }

    return al;
  }

  /**
   * Returns the members of a native group. Members found under
   * ou=Groups,ou=External are returned as external identities, members under
   * this context's namespace as native group identities.
   * @param config Configuration map
   * @param ctx Directory context
   * @param identity Group identity
   * @param loc Locale instance
   * @return ArrayList of member identities
   */
  protected ArrayList getAttrValuesForGroupIdentity(Map config,
      CSSDirContext ctx, String identity, Locale loc)
      throws CSSCommunicationException, CSSException
  {
    ArrayList al = new ArrayList();
    String id = CSSIdentityHelper.getId(loc, identity);

    try
    {
      // Only native groups are read; any other provider type yields an empty list.
      if (!CSSIdentityHelper.getProviderType(loc, identity).equalsIgnoreCase(
          CSSAPIIF.PROVIDER_TYPE_NATIVE))
      {
        return al;
      }

      String baseDN = ctx.getNameInNamespace();
      String externalGroups = "ou=Groups,ou=External";

      Attribute uniqueMember = ctx.getAttributes(getRDN(ctx, id),
          new String[]
          {
            GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY
          }).get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);

      if (uniqueMember == null)
      {
        return al;
      }

      NamingEnumeration enumeration = uniqueMember.getAll();

      while (enumeration.hasMore())
      {
        String uniqueMemberDN = (String) enumeration.next();

        if ("".equals(uniqueMemberDN) || // "cn=Nobody" check for no-group-assigned id
            "cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMemberDN))
        {
          continue;
        }

        // member kept in the external container - map back to the external identity
        if (CSSUtils.matchFilter(externalGroups, uniqueMemberDN, loc, true))
        {
          // Members under ou=Groups,ou=External are tested before the base-DN check, so they come
          // back as external identities even if they also match the base; a member with no
          // external mapping is dropped.
          String extIdentity = getExternalIdentityFromNativeDN(config,
              uniqueMemberDN, false);
          if (extIdentity != null)
          {
            al.add(extIdentity);
          }
          continue;
        }

        // Members outside this context's namespace are skipped without notice.
        if (!CSSUtils.matchFilter(baseDN, uniqueMemberDN, loc, true))
        {
          continue;
        }

        String gid = CSSIdentityHelper.getIdentityString(loc,
            CSSAPIIF.PROVIDER_TYPE_NATIVE,
            getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
            uniqueMemberDN, "GROUP");
        al.add(gid);
      }
    }
    catch (javax.naming.CommunicationException e)
    {
      throw new CSSCommunicationException(
          30L,
          1006L, e);
    }
    catch (Exception e)
    {
      CSSLogger.warn("Exception trying to fetch sub child elements for " + id,
          e);
    }

    return al;
  }

  /**
   * Search attribute for a particular value. The value may or may not match exactly.
   * @param ctx Directory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList, always null
   */
  protected ArrayList findAppEntries(DirContext ctx, String criteria, Locale loc)
  {
    // Returns null, not an empty list.
    ArrayList al = null;

    return al;
  }

  /**
   * Given the member dn's get the parents info - in our scenarios we are going
   * to get the group names for the associated member dn's
   * @param config Configuration map
   * @param memberDn member dn
   * @param recursive also include the parents of the parents
   * @return ArrayList of parent group identities
   * @throws CSSException
   */
  public ArrayList getParentForMemberDN(Map config, String memberDn,
      boolean recursive)
      throws CSSCommunicationException, CSSException
  {
    Locale loc = CSSI18nUtility.getLocale(config);
    CSSDirContext ctx = null;
    Map filterMap = new HashMap();
    ArrayList parentNames = new ArrayList();
    String url;

    filterMap.put(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, memberDn);

    String filter = constructSearchFilter(filterMap, getGroupObjectclass());

    try
    {
      url = getProperty(GROUP_URL_KEY);
      ctx = helper.getURLContext(config, 1, url);
      CSSLogger.debug("Finding memeber entries using filter : " + filter);

      // do search now and return back the results
      parentNames = findMemberEntries(ctx, filter, loc);

      // With recursive set, ancestors of the direct parents are added, each once.
      if (recursive)
      {
        parentNames = addAllUnique(parentNames,
            getParentTreeForMemberDNs(config, ctx, parentNames));
      }

    }
    finally
    {
      // ctx is still null here if getting the context failed; closeConnection allows that.
      closeConnection(ctx);
    }

    return parentNames;
  }

  /**
   * Remove duplicates from memberIdentities and include into
   * new ArrayList in order to detect cycles like group a -> groupb and
   * group b -> groupa
   */
  @Override
  public ArrayList getGroupTree(Map props, String roleIdentity,
      boolean nested)
      throws CSSCommunicationException, CSSException
  {
    preProcess(props);

    Locale loc = CSSI18nUtility.getLocale(props);
    CSSDirContext ctx = null;
    ArrayList attrValues = new ArrayList();
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);

      attrValues = getAttrValuesForGroupIdentity(props, ctx,
          roleIdentity, loc);

      if (!nested) //Only 1 Level
      {
        return attrValues;
      }

      // arrayList is the same list object as attrValues, so each native expansion below appends to
      // the result itself while also extending the worklist that the loop walks by index.
      ArrayList arrayList = attrValues;
      int arrSize = arrayList.size();
      int grpIdenCount = 0;

      // Keys are the native groups already expanded; skipping them is what ends the walk when
      // groups contain each other, such as a in b and b in a.
      Map processedGroups = new HashMap();
      ArrayList groupIdentities = new ArrayList();

      while (grpIdenCount < arrSize)
      {
        roleIdentity = (String) arrayList.get(grpIdenCount);

        String provider = CSSIdentityHelper.getProviderType(loc, roleIdentity);

        /**
         * If the provider is native do the PATH DISCOVERY
         */
        if (provider.equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE))
        {
          //create processed group map
          if (!processedGroups.containsKey(roleIdentity))
          {
            processedGroups.put(roleIdentity, null);
            ArrayList groupIdentityClone = getAttrValuesForGroupIdentity(
                props, ctx, roleIdentity, loc);
            groupIdentities = addAllUnique(groupIdentities, groupIdentityClone);

            // Everything gathered so far, including results from other providers, joins the
            // worklist here; addAllUnique keeps each identity once, so arrSize grows only by
            // entries not seen before.
            arrayList = addAllUnique(arrayList, groupIdentities);
            arrSize = arrayList.size();
          }
        }
        else
        {
          // Identities of any other provider type are handed to every provider registered for that
          // type with nested set; a failing provider is logged and skipped so the others still
          // contribute.
          List providers = CSSAPIImpl.getProvider(provider);
          int size = providers.size();
          ArrayList groupIdentityClone = new ArrayList();
          for (int i = 0; i < size; i++)
          {
            CSSProviderIF pro = (CSSProviderIF) providers.get(i);
            try
            {
              groupIdentityClone = addAllUnique(groupIdentityClone,
                  pro.getGroupTree(props, roleIdentity, true));
            }
            catch (CSSException e)
            {
              CSSLogger.warn(
                  "Exception with this provider. Continuing with the next one.",
                  e);
            }
          }
          groupIdentities = addAllUnique(groupIdentities, groupIdentityClone);
        }
        grpIdenCount++;
      }
      // attrValues already holds every native expansion by now; only identities it lacks are
      // appended, so the result carries each identity once.
      groupIdentities = refineList(attrValues, groupIdentities);
      attrValues.addAll(groupIdentities);

    }
    finally
    {
      closeConnection(ctx);
    }

    return attrValues;
  }

  /**
   * For a given set of members find the roots upto the parent. This is traversing an
   * array to do diff queries and apply it as incremental filter set. We return unique 
   * values assuming that the incremental sets will be outside the original filter.
   * @param props (Inherited)
   * @param arlMemberNames ArrayList of the members
   * @return ArrayList of parent dns corresponding to the memebers
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getGroupParentTreeForMemberDNs(Map props,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    CSSDirContext ctx = null;
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);
      return getParentTreeForMemberDNs(props, ctx, arlMemberNames);
    }
    finally
    {
      closeConnection(ctx);
    }
  }

  /**
   * Recursively get the parent's tree for given member dns.
   * @param props (Inherited)
   * @param ctx (Inherited)
   * @param arlMemberNames member names list
   * @return ArrayList as parent dn list
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentTreeForMemberDNs(Map props, CSSDirContext ctx,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // Parents that are also among the input members are dropped before the next level is searched.
    ArrayList arlResParents = getParentForMemberDNs(props, ctx, arlMemberNames);
    // remove the member names coming back
    arlResParents = refineList(arlMemberNames, arlResParents);
    // if nothing found - return
    if (arlResParents.size() < 1)
    {
      return arlResParents;
    }

    // we have some interesting content - find the parents
    ArrayList arlLoc1 = getParentForMemberDNs(props, ctx, arlResParents);
    arlLoc1 = refineList(arlResParents, arlLoc1);
    arlResParents.addAll(arlLoc1);
    // we have created candidates to send back as next level parents

    int iLoopCtrl = arlLoc1.size();
    // Walks up one level at a time: each level's parents, minus those already collected, become
    // the next level's input, and the walk stops once a level adds nothing new.
    while (iLoopCtrl > 0)
    {
      arlLoc1 = getParentForMemberDNs(props, ctx, arlLoc1);
      arlLoc1 = refineList(arlResParents, arlLoc1);
      // at every iteration add more elements
      arlResParents.addAll(arlLoc1);

      // next iteration 
      iLoopCtrl = arlLoc1.size();
    } // end while

    return arlResParents;
  }

  /**
   * Given the member names list return the queries parent list back i.e; here
   * we will get the parents back.
   * @param props (Inherited)
   * @param arlMemberNames of type String as uniquemember names upto the parent level
   * @return ArrayList
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentGroupsForMemberDNs(Map props,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    CSSDirContext ctx = null;
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);

      return getParentForMemberDNs(props, ctx, arlMemberNames);
    }
    finally
    {
      closeConnection(ctx);
    }
  }

  /**
   * Returns an array of parent dn's corresponding to the member dns. Members are
   * queried in batches of the internal query batch size.
   * @param props Configuration map
   * @param ctx Directory context
   * @param arlMemberNames member identities
   * @return ArrayList of parent group identities
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentForMemberDNs(Map props, CSSDirContext ctx,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // the max number of members per query
    int maxAllowed = getInteralQueryBatchSize();

    // the locale
    Locale loc = CSSI18nUtility.getLocale(props);
    ArrayList arlRet = new ArrayList();
    // the number of members still to be queried
    int iMembers = arlMemberNames.size();

    // traverse a set of maxAllowed member names
    int iTravCounter = 0; // incremental member tracers
    // Members are queried in batches of at most maxAllowed; with a batch size of 100, 250 members
    // give searches over indexes 0–99, 100–199 and 200–249.
    while (iMembers > 0)
    {
      // space check
      int iIncrement = 0;
      if (iMembers >= maxAllowed)
      {
        iIncrement = maxAllowed;
      }
      else
      {
        iIncrement = iMembers;
      }
      // do incremental required index
      int iNextIndex = iTravCounter + iIncrement;

      // query
      String temp;

      StringBuffer sbQuery = new StringBuffer("(|");
      // now do the incremental 
      for (int i = iTravCounter; i < iNextIndex; i++)
      {
        temp = getDNFromIdentity(props, (String) arlMemberNames.get(i));
        // Members without a DN are left out of the OR filter, and a batch where none resolves runs
        // no search at all.
        if (temp != null)
        {
          // find all parents for this name
          sbQuery.append("(").append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append(
              "=").append(temp).append(")");
        }
      } // end for innver traverse

      if (!sbQuery.toString().equals("(|"))
      {
        // run for the value
        sbQuery.append(")");
        Map resMap = new HashMap();
        // The filter has the form (|(uniqueMember=dn1)(uniqueMember=dn2)) and is combined with the
        // group object classes by constructSearchFilter.
        resMap.put("##FILTER##", sbQuery.toString());
        // do the searching now
        arlRet = addAllUnique(arlRet, (findMemberEntries(ctx,
            constructSearchFilter(resMap, getGroupObjectclass()), loc)));
      } // end if

      // increment members
      iMembers -= iIncrement;
      // increment traverse
      iTravCounter += iIncrement;
    } // end while

    return arlRet;
  }

  /**
   * Searches the entries and returns the role identities found in their
   * cssRoleDN attribute.
   * @param ctx Direct context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findRoleRelationShipEntries(CSSDirContext ctx,
      String criteria, Locale loc)
      throws CSSCommunicationException, CSSException
  {
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria,
        new String[]
        {
          "cssRoleDN"
        });

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        // A failing entry is logged and skipped, so one bad entry does not end the list.
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();

          CSSAttribute cssAttr = r.getAttributes().get(
              "cssRoleDN");

          if (cssAttr.isNull())
          {
            continue;
          }

          String uniqueRoleMemberDN = (String) cssAttr.get();

          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueRoleMemberDN, "ROLE");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error(
              "Exception encountered while finding role relationship.", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries and returns them as group identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findMemberEntries(CSSDirContext ctx, String criteria,
      Locale loc)
      throws CSSCommunicationException, CSSException
  {
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria, new String[]
        {});

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          // Search results are named relative to ctx, so the context's own name is appended to
          // form the full DN, for example "cn=g1,ou=Groups" plus "dc=x".
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "GROUP");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding member entries.", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries up to a limit and returns them as user identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @param internalLimit as the count returned back
   * @return ArrayList
   */
  protected ArrayList findUserEntriesWithLimit(CSSDirContext ctx,
      String criteria, Locale loc, long internalLimit)
      throws CSSCommunicationException, CSSException
  {
    ArrayList arl = new ArrayList();
    // Works like findMemberEntries, but the search goes through findEntriesWithLimit with
    // internalLimit and each entry is reported as a USER.
    NamingEnumeration eur = findEntriesWithLimit(ctx, criteria, new String[]
        {}, internalLimit);

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uid = r.getName() + "," + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY), uid,
              "USER");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding user entries", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries up to a limit and returns them as group identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @param internalLimit as the count returned back
   * @return ArrayList
   */
  protected ArrayList findMemberEntriesWithLimit(CSSDirContext ctx,
      String criteria, Locale loc, long internalLimit)
      throws CSSCommunicationException, CSSException
  {
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntriesWithLimit(ctx, criteria, new String[]
        {}, internalLimit);

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "GROUP");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding member entries", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries and returns them as role identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findRoleMemberEntries(CSSDirContext ctx, String criteria,
      Locale loc)
      throws CSSCommunicationException, CSSException
  {
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria, new String[]
        {});

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "ROLE");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error(
              "Exception occured while finding role member entries", e);
        }
      }
    }

    return arl;
  }

}
