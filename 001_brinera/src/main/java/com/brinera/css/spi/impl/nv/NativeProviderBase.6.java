package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import org.apache.regexp.RE;

/**
 * Directory-backed provider whose configuration comes from the environment table. The object-class
 * arrays and the separator are filled lazily from it, and every lookup reads its settings through
 * getProperty.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable
{
  public final static String LDAP_URL_KEY = CSSConfigurationDefaults.LDAP_SERVER_URL;
  public final static String USER_URL_KEY = CSSConfigurationDefaults.LDAP_USER_URL;

  public final static String GROUP_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_GROUP_OBJECTCLASS_ENTRY;
  public final static String USER_OBJECTCLASS_KEY =
    CSSConfigurationDefaults.LDAP_USER_OBJECTCLASS_ENTRY;

  public final static String LOGIN_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_USER_LOGIN_ATTRIBUTE;
  public final static String FIRSTNAME_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_USER_FN_ATTRIBUTE;
  public final static String LASTNAME_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_USER_SN_ATTRIBUTE;
  public final static String EMAIL_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;
  public final static String USER_DESC_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;

  public final static String IDENTITY_ATTRIBUTE_KEY =
    CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;

  public final static String BATCHSIZE_KEY = CSSConfigurationDefaults.NATIVE_BATCHSIZE;

   //Attribute used to check whether the user is active or not
  public static final String USER_IS_ACTIVE_ATTRIBUTE =
      CSSConfigurationDefaults.LDAP_USER_IS_ACTIVE_ATTRIBUTE;


  // The two following fields are packed multi-valued values. The former
  // consists of pairs of objectclass names and attribute names;
  // the latter is a list of objectclass strings.
  protected String[] groupOC;
  protected String[] userOC;
  /**
   * Cached name separator. Null or empty means it is not known yet, and getSeparator() then asks
   * the directory for it.
   */
  protected String separator;

  /**
   * An empty user array, useful for the Collection-to-array conversion.
   */
  protected final static CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

  /**
   * A JNDIHelper instance.
   */
  protected JNDIHelper helper;

  /**
   * The name of this provider.
   */
  protected String name;

  /**
   * The environment to read configurations from.
   */
  protected Hashtable environment;

  protected NativeProvider nativeProvider = null;

  

  /**
   * Return the users context. The context path is extracted from the
   * {@link #USER_URL_KEY} environment entry. This context will be
   * the starting point for user searches.
   * @return The users context.
   */
  public DirContext getUsersContext(Map options, int lockType)
    throws CSSCommunicationException, CSSConfigurationException, CSSException
  {
    // With no user URL configured the path is empty, so the base context itself is returned.
    DirContext base = getBaseContext(options, lockType);

    DirContext folder = null;
    String path = getProperty(USER_URL_KEY);
    if (path == null)
    {
      path = "";
    }

    // NotContextException and CommunicationException are subclasses of NamingException, so these
    // catches must stay ahead of the NamingException one or they would never be reached.
    try
    {
      folder = getDirContext(base, path, lockType);
    }
    catch(NotContextException cause)
    {
      // The path exists but is not a context; the path and provider name go into the message.
      throw new CSSConfigurationException(
        30L, 1095L,
        new String[]{ path, getName() });
    }
    catch(javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }

    return folder;
  }
  /**
   * Return the projects context, found at "ou=Projects" below the base
   * context.
   * @return The projects context.
   */
  public DirContext getProjectsContext(Map options, int lockType)
      throws CSSCommunicationException, CSSException
    {
      DirContext base = getBaseContext(options, lockType);

      DirContext folder = null;
      String path = "ou=Projects";
      if (path == null)
      {
        path = "";
      }

      try
      {
        folder = getDirContext(base, path, lockType);
      }
      catch(NotContextException cause)
      {
        throw new CSSConfigurationException(
          30L, 1095L,
          new String[]{ path, getName() });
      }
      catch(javax.naming.CommunicationException cause)
      {
        throw new CSSCommunicationException(30L,
          1006L, cause);
      }
      catch(javax.naming.NamingException cause)
      {
        throw new CSSException(
          30L, 1101L, cause);
      }

      return folder;
    }

  /**
   * Return a set of users. The returned enumeration of users is the result of
   * a search for users by the specified filters.
   * @param dirContext An open context to search for users.
   * @param filter The filter to the search.
   * @return The search results, or <b>null</b> if the search filter is invalid.
   */
  protected NamingEnumeration findUsers(CSSDirContext dirContext,
    String[] filter) throws CSSCommunicationException, CSSException
  {
    NamingEnumeration ne = null;
    try
    {
      SearchControls searchAttributes = new SearchControls();
      searchAttributes.setReturningAttributes(getUserAttributeNames());
      searchAttributes.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // A missing or non-numeric batch size becomes 0, which SearchControls treats as no count
      // limit.
      searchAttributes.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
      HashMap searchFilter = constructUserFilterMap(filter);
      ne = dirContext.search("", getUserObjectclass(), searchFilter,
        searchAttributes);
    }
    catch (javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.directory.InvalidSearchFilterException cause)
    {
      // An invalid filter is logged and not thrown, so callers get null rather than an exception.
      CSSLogger.warn("Search Failed due to invalid search Filter ", cause);
    }
    catch (javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }
    return(ne);
  }

  /**
   * Same as findUsers, but the search goes through authenticateSearch on the context.
   */
  protected NamingEnumeration findAuthenticateUsers(CSSDirContext dirContext,
      String[] filter) throws CSSCommunicationException, CSSException
    {
      NamingEnumeration ne = null;
      try
      {
        SearchControls searchAttributes = new SearchControls();
        searchAttributes.setReturningAttributes(getUserAttributeNames());
        searchAttributes.setSearchScope(SearchControls.SUBTREE_SCOPE);
        searchAttributes.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
        HashMap searchFilter = constructUserFilterMap(filter);
        ne = dirContext.authenticateSearch("", getUserObjectclass(), searchFilter,
          searchAttributes);
      }
      catch (javax.naming.CommunicationException cause)
      {
        throw new CSSCommunicationException(30L,
          1006L, cause);
      }
      catch(javax.naming.directory.InvalidSearchFilterException cause)
      {
        CSSLogger.warn("Search Failed due to invalid search Filter ", cause);
      }
      catch (javax.naming.NamingException cause)
      {
        throw new CSSException(
          30L, 1101L, cause);
      }
      return(ne);
    }

  /**
   * Find a user or a group of users given the context to search in.
   * This method searches the LDAP tree for the entries matching
   * the user filter with login value <code>login</code> and returns the
   * names of the matching entries.
   * @param dc The DirContext to search in.
   * @param login The login ID for which we want to search for.
   * @return An array of entry names if successful else <b>null</b>.
   * @exception CSSException if search with filter fails.
   */
  protected String[] findUser(CSSDirContext dc, String login)
    throws CSSException
  {
    // Only slots 0 and 4 are set; the others stay null.
    String[] filter = new String[5];
    filter[0] = login;
    filter[4] = "TRUE";
    String[] users = null;

    Vector strVec = new Vector();
    NamingEnumeration ne = findAuthenticateUsers(dc, filter);

    // Null here means the filter was rejected; null is also returned when nothing matches, never
    // an empty array.
    if(ne == null)
    {
      return(users);
    }

    while(ne.hasMoreElements())
    {
      CSSSearchResult result = (CSSSearchResult)ne.nextElement();
      strVec.add(result.getName());
    }

    if(strVec.size() > 0)
    {
      users = new String[strVec.size()];
      strVec.copyInto(users);
    }
    return(users);
  }

  /**
   * Read a property from the environment.
   * @param attrName The name of the attribute to read.
   * @return The value of the specified attribute, or <b>null</b> if it is not
   * found.
   */
  public String getProperty(String attrName)
  {
    // Using the provider before an environment is set is a programming error, so this fails with
    // an unchecked exception.
    if(environment == null)
    {
      String message = CSSErrorCodeUtility.getErrorMessage(30L,
          3022L);
      throw new IllegalStateException(message);
    }

    Object value = environment.get(attrName);
    if(value != null)
    {
      // Values that are not strings, such as lists, come back as their toString() form.
      return(value.toString());
    }

    return(null);
  }

  /**
   * Get the current separator used in the context names.
   */
  protected String getSeparator()
  {
    try
    {
      // Asks the directory only while no separator is cached. Any failure, including a missing
      // helper, falls back to ','.
      if(separator == null || separator.length() == 0)
      {
        return(getSeparator(helper.getDirectoryContext(
          1)));
      }
      else
      {
        return(separator);
      }
    }
    catch(Exception exception)
    {
      // Assume ',' is the separator.
      return(",");
    }
  }

  /**
   * If no separator is known yet, read the contexts separator from the
   * environment of the given context; in every other case ',' is used.
   * @param dirContext A DirContext instance.
   * @return The current separator.
   */
  protected String getSeparator(DirContext dirContext)
  {
    // A separator that is already set is reset to ','. Only a null separator, with both an
    // environment and a context present, is read from the context's "jndi.syntax.separator" entry.
    if(separator != null || environment == null || dirContext == null)
    {
      separator = ",";
    }
    else // we want to retrieve the current one.
    {
      Object sep = null;
      try
      {
        sep = dirContext.getEnvironment().get("jndi.syntax.separator");
      }
      catch(NamingException cause)
      {
        // ignore; it will be defaulted.
        sep = null;
      }
      if(sep != null)
      {
        separator = sep.toString();
      }
      else
      {
        separator = ",";
      }
    }
    return(separator);
  }

  /**
   * Parse the provider definition in order to retrieve the objectclasses.
   */
  protected void parseGroupObjectclass() throws CSSConfigurationException
  {
    if(environment == null) // this is an error
    {
      throw new CSSConfigurationException(30L,
        3022L);
    }

    Object value = environment.get(GROUP_OBJECTCLASS_KEY);
    if(value == null)
    {
      throw new CSSConfigurationException(30L,
        1102L);
    }
    else
    {
      // A single string holds one packed pair; any other value must be a List of packed pairs.
      if(value instanceof String)
      {
        this.parseGroupObjectclass(value.toString());
      }
      else
      {
        try
        {
          List objectClassList = (List)value;
          char SEPARATOR = '?';
          // Two slots per entry: object class, then attribute name. With ["a?b", "c?d"] the result
          // is {"a", "b", "c", "d"}.
          String[] data = new String[objectClassList.size()*2];
          for (int i = 0; i < objectClassList.size(); i++)
          {
            String str = objectClassList.get(i).toString();
            int separatorposition = str.indexOf(SEPARATOR);
            // A malformed entry leaves its two slots null and the rest are still parsed.
            if (separatorposition == -1)
            {
              CSSLogger.warn("Objectclass definition for groups is erroneous for provider "+getName());
              continue;
            }
            // Only the first '?' splits, so "a?b?c" gives "a" and "b?c".
            data[i*2] = str.substring(0, separatorposition);
            data[i*2+1] = str.substring(separatorposition+1);
          }
          groupOC = data;
        }
        catch (ClassCastException e)
        {
         // Raised when the value is neither a String nor a List.
         throw new CSSConfigurationException(30L, 1104L, e);
        }
      }
    }
  }

  /**
   * Parse the user object class.
   */
  protected void parseUserObjectclass() throws CSSConfigurationException
  {
    if(environment == null) // this is an error
    {
      throw new CSSConfigurationException(30L,
          3022L);
    }

    Object value = environment.get(USER_OBJECTCLASS_KEY);
    if(value == null)
    {
      throw new CSSConfigurationException(30L,
        1106L);
    }
    else
    {
      if(value instanceof String)
      {
        this.parseUserObjectclass(value.toString());
      }
      else
      {
        try
        {
          List objectClassList = (List)value;
          // Each list element becomes one object class, taken by toString().
          String[] data = new String[objectClassList.size()];
          for (int i = 0; i < data.length; i++)
          {
            data[i] = objectClassList.get(i).toString();
          }
          userOC = data;
        }
        catch (ClassCastException e)
        {
         throw new CSSConfigurationException(30L, 1105L, e);
        }
      }
    }
  }

  /**
   * Parse the packed value from {@link #GROUP_OBJECTCLASS_KEY} environment
   * value. The resulting array contains a couple of elements: <ul>
   * <li>The classname of the objectclass.</li>
   * <li>The attribute name that must be present.</li></ul>
   * <br>If the packed value is malformed, a warning is logged and that
   * objectclass is ignored.
   * @param packedValue The packed value.
   * @exception CSSConfigurationException if the packed value is
   * <b>null</b> or shorter than three characters.
   */
  protected void parseGroupObjectclass(String packedValue)
    throws CSSConfigurationException
  {
    // Three characters is the shortest usable form, such as "a?b".
    if(packedValue == null || packedValue.length() < 3)
    {
      throw new CSSConfigurationException(30L,
        1102L);
    }
    final char SEPARATOR = '?';
    int i = 0;
    // A string value holds exactly one pair, so i stays 0 and only slots 0 and 1 are filled.
    String[] data = new String[2];

      int position = packedValue.indexOf(SEPARATOR);
      // When the value has no '?', both slots stay null, yet the array is still stored in groupOC.
      if(position == -1) // malformed; ignore
      {
        CSSLogger.warn("Objectclass definition for groups is erroneous "
          + "for provider " + getName());
      }
      else
      {
        data[i * 2] = packedValue.substring(0, position);
        data[i * 2 + 1] = packedValue.substring(position + 1);
      }

    groupOC = data;
  }

  /**
   * Parse the packed value from {@link #USER_OBJECTCLASS_KEY} environment
   * value. The value is kept as the only user objectclass.
   * @param packedValue The packed value.
   * @exception CSSConfigurationException if the packed value is <b>null</b>.
   */
  protected void parseUserObjectclass(String packedValue)
    throws CSSConfigurationException
  {
       if(packedValue == null)
    {
      throw new CSSConfigurationException(30L,
        1106L);
    }
    // The whole string is used as a single object class and is not split.
    userOC = new String[]{packedValue};
  }

  /**
   * Null and non-numeric input both yield 0.
   */
  protected static long toLong(String value)
  {
    long result = 0;
    try
    {
      result = Long.parseLong(value);
    }
    catch(NumberFormatException exception)
    {
      // empty
    }
    return(result);
  }

  /**
   * Rebuild the naming context of the server URL from its parsed name
   * elements and store the result back in the environment.
   * Nothing is done if no server URL is configured.
   */
  protected void fixServerURL(DirContext base)
  {
    String ldapURL = getProperty(LDAP_URL_KEY);
    if(ldapURL == null) // do nothing
    {
      return;
    }

    try
    {
      NameParser parser = base.getNameParser("");
      String separator = getSeparator(base);

      // Find the slash that starts the naming context.
      int position = ldapURL.indexOf('/');
      // Searching from position itself finds that same slash again, so the loop begins from it.
      int next = ldapURL.indexOf('/', position);
      int equalsSign = ldapURL.indexOf('=');
      while(next < equalsSign && next != -1)
      {
        position = next;
        next = ldapURL.indexOf('/', position + 1);
      }

      String namingContext = "";
      if(position != -1)
      {
        namingContext = ldapURL.substring(position + 1);
      }

      // Turn the naming context into a DN.
      Name dn = parser.parse(namingContext);

      // Rebuild the naming context from its elements, last one first.
      StringBuffer buffer = new StringBuffer();
      // Elements are appended from the highest index down. For a parser that numbers elements from
      // the right, as LDAP names do, this gives the written left-to-right order.
      for(int i = dn.size() - 1; i >= 0; --i)
      {
        buffer.append(dn.get(i));
        buffer.append(separator);
      }
      // Remove last separator.
      buffer.setLength(buffer.length() - 1);

      String url = ldapURL.substring(0, position + 1) + buffer.toString();
      // Overwrites the configured URL in the shared environment, so later reads of LDAP_URL_KEY
      // see the rebuilt form.
      environment.put(LDAP_URL_KEY, url);
    }
    catch (Exception ex)
    {
      CSSLogger.error("Failed to compact the server URL " + ldapURL, ex);
    }
  }

  /**
   * Similar to {@link #getIdentity(CSSAttributes, String, CSSDirContext)},
   * but return a real identity string.
   * @return <b>null</b> if the identity string cannot be determined, or a
   * proper identity string.
   */
  protected String getFullIdentityString(CSSAttributes attributes, String dn,
    CSSDirContext base, String entityType, Map options)
    throws CSSCommunicationException, CSSIllegalArgumentException, CSSException
  {
    String[] data = getIdentity(attributes, dn, base);
    if(data == null)
    {
      return(null);
    }
    return(CSSIdentityHelper.getIdentityString(
      CSSI18nUtility.getLocale(options),
      getProviderType(), data[0], data[1], entityType));
  }

  /**
   * Get an array with the user attribute names. The order of the attribute
   * names is fixed; the names are read from the environment, followed by
   * "objectclass" and "userPassword".
   * @return An array with attribute names.
   */
  protected String[] getUserAttributeNames()
  {
    // Callers may rely on this order. Entries for unset properties are null.
    return(new String[] {
      getProperty(LOGIN_ATTRIBUTE_KEY),
      getProperty(FIRSTNAME_ATTRIBUTE_KEY),
      getProperty(LASTNAME_ATTRIBUTE_KEY),
      getProperty(EMAIL_ATTRIBUTE_KEY),
      getProperty(IDENTITY_ATTRIBUTE_KEY),
      getProperty(USER_IS_ACTIVE_ATTRIBUTE),
      getProperty(USER_DESC_ATTRIBUTE_KEY),
      "objectclass",
      "userPassword"
    });
  }
  /*
   * Same as getUserAttributeNames(), without the objectclass attribute.
   */
 protected String[] getUserAttributeNamesWithNoObjectClass()
  {
    return(new String[] {
      getProperty(LOGIN_ATTRIBUTE_KEY),
      getProperty(FIRSTNAME_ATTRIBUTE_KEY),
      getProperty(LASTNAME_ATTRIBUTE_KEY),
      getProperty(EMAIL_ATTRIBUTE_KEY),
      getProperty(IDENTITY_ATTRIBUTE_KEY),
      getProperty(USER_IS_ACTIVE_ATTRIBUTE),
      getProperty(USER_DESC_ATTRIBUTE_KEY),
      "userPassword"
    });
  }

  /**
   * Retrieve the identity informations, as specified by the properties.
   * @param attributes The set of attributes (as returned by
   * {@link #getUserAttributeNames}).
   * @return An array of strings with the identity of the user.
   * The first represents the name of the "attribute" and the second represents
   * the value. Use <code>null</code> if the identity of the user cannot be
   * determined.
   */
  protected String[] getIdentity(CSSAttributes attributes)
  {
    String attributeName = getProperty(IDENTITY_ATTRIBUTE_KEY);
    if(attributeName != null)
    {
      CSSAttribute attribute = attributes.get(attributeName);
      // When the attribute is absent or fails to read, null is returned so callers fall back to a
      // DN-based identity.
      if(attribute.isNull() == false)
      {
        try
        {
          return(new String[] { attributeName,
            attribute.get().toString() });
        }
        catch(Exception exp)
        {
          CSSLogger.debug("Exception occured while getting identity attribute", exp);
        }
      }
      else
      {
        // No warning for "DN" in any case, because that identity is built from the entry name
        // anyway.
        if(attributeName.equalsIgnoreCase("DN") == false)
        {
          CSSLogger.warn("The specified Identity Attribute '" +
              attributeName + "' could not be found." +
              " The Identity Attribute will be defaulted" +
              " for provider " + getName());
          return(null);
         }
       }
    }
    return(null);
   }

  /**
   * Return the identity of an entry based on the value of the
   * {@link #IDENTITY_ATTRIBUTE_KEY} environment entry.
   * If that entry is not set or an attribute with this name cannot be
   * found, the identity is "DN" and the DN with the context appended to it:
   * <code>$dn$separator$context</code>.
   * @param attributes The set of attributes.
   * @param dn The DN of the entity in the LDAP tree, relative to the context.
   * @param context The base context name.
   * @return An array of strings with the identity of the entry.
   * The first represents the name of the "attribute" and the second represents
   * the value.
   * @exception CSSCommunicationException if the directory cannot be reached.
   * @exception CSSException if the directory context cannot be obtained.
   */
  protected String[] getIdentity(CSSAttributes attributes,
    String dn, String context)
    throws CSSCommunicationException, CSSException
  {
    String[] identity = getIdentity(attributes);
    if(identity == null)
    {
      DirContext tmp = null;
      try
      {
        // This is a bit clumsy, due to having only dn as a String.
        tmp = helper.getDirectoryContext(1);
        NameParser parser = tmp.getNameParser("");
        identity = getIdentity(parser.parse(dn), parser.parse(context));
      }
      catch(CSSCommunicationException commExp)
      {
        // CSS exceptions are rethrown before the generic catch so they are not turned into the
        // string fallback below.
        throw commExp;
      }
      catch(CSSException cssEx)
      {
        throw cssEx;
      }
      catch(Exception exp)
      {
        CSSLogger.error("Exception while creating an identity string for "
          + dn + " [base=" + context + "]", exp);
        // Fallback when the names cannot be parsed: the raw strings are joined without parsing.
        identity = new String[] { "DN",
          dn + getSeparator() + context };
      }
    }
    return(identity);
  }

  /**
   * Return the identity from the attributes, or else from the DN and the
   * base name.
   */
  protected String[] getIdentity(CSSAttributes attributes, Name dn, Name base)
  {
    String[] identity = getIdentity(attributes);
    if(identity == null)
    {
       identity = getIdentity(dn, base);
    }
    return(identity);
  }

  /**
   * Return a "DN" identity made of the elements of the DN followed by
   * those of the base name, joined with the separator.
   */
  protected String[] getIdentity(Name dn, Name base)
  {
    final String separator = getSeparator();

    StringBuffer identity = new StringBuffer();
    // The entry's elements come first, then the base's. With dn "cn=a" and base "ou=P,dc=x" under
    // LDAP ordering this gives "cn=a,ou=P,dc=x".
    for(int i=dn.size()-1; i>=0; --i)
    {
      identity.append(dn.get(i));
      identity.append(separator);
    }
    for(int i=base.size()-1; i>=0; --i)
    {
      identity.append(base.get(i));
      identity.append(separator);
    }
    // remove last separator.
    identity.setLength(identity.length() - 1);

    return(new String[] {"DN", identity.toString()});
  }

  /**
   * Like {@link #getIdentity(CSSAttributes, String, String)}, but the names
   * are parsed with the given context.
   */
  protected String[] getIdentity(CSSAttributes attributes,
    String dn, CSSDirContext context)
    throws CSSCommunicationException, CSSException
  {
    DirContext tmp = null;
    try
    {
      String[] identity = getIdentity(attributes);
      if(identity == null)
      {
        // This is a bit clumsy, due to having only dn as a String.
        NameParser parser = context.getNameParser("");
        identity = getIdentity(parser.parse(dn), parser.parse(
          context.getNameInNamespace()));
      }
      return(identity);
    }
    catch(javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }
  }

  /**
   * Create a CSSUser instance from each item in the search results.
   * @param context The context to search in.
   * @param ne The NamingEnumeration obtained with the search.
   * @return An array of user information.
   */
  protected CSSUserIF[] createUserInfo(CSSDirContext context, NamingEnumeration ne, Map options)
  {
    if(ne == null)
    {
      return(null);
    }
    // The comparator decides both order and duplicates: a user that compares equal to one already
    // added is dropped.
    CSSUserComparator comparator = new CSSUserComparator();
    TreeSet users = new TreeSet(comparator);
    while(ne.hasMoreElements())
    {
      try
      {
        CSSSearchResult searchResult = (CSSSearchResult)ne.nextElement();
        CSSAttributes searchAttributes = searchResult.getAttributes();
        String tmpIdentity =
          getFullIdentityString(searchAttributes, searchResult.getName(),
          context, "USER", options);
        NativeUser user = new NativeUser(tmpIdentity, options);
        user.setProviderContext(nativeProvider, options);
        // Provider details are stored on each user so later calls can tell where it came from.
        user.setUserInfo("hyperion.providerRequest", getServerURL());
        user.setUserInfo(
            "hyperion.providerName", getProviderName());
        user.setUserInfo("hyperion.providerType",
            getProviderType());
        readAttributes(user, searchAttributes);
        users.add(user);
      }
      catch(Exception cause)
      {
        CSSLogger.error("Exception occured while creating user info", cause);
      }
    }
    // Null rather than an empty array when nothing could be built.
    if(users.size()==0) return(null);
    return ((CSSUserIF[])(CSSUserIF[])users.toArray(EMPTY_USER_ARRAY));
  }

  /**
   * Return the user or group that a native DN refers to.
   */
  protected Object getMemberByNativeDN(Map options, String dn, boolean isUser,
      Locale locale)
        throws CSSNoProviderException, CSSInvalidIdentityException,
        CSSInvalidUserException, CSSIllegalArgumentException,
        CSSConfigurationException, CSSCommunicationException,
        CSSInvalidGroupException, CSSCommunicationException, CSSException
        {
          String entityType = "USER";
          if (!isUser)
          {
            entityType = "GROUP";
          }
          CSSDirContext base = null;
          CSSAttributes attributes = null;
          Object member;
          String memberIdentity;
          // Entries under "ou=External" stand for members of another provider. Their identity is
          // read from the entry and resolved through the API, not through this provider.
          if(CSSUtils.matchFilter("ou=External",
                dn, locale, true))
          {
            memberIdentity = getExternalIdentityFromNativeDN(options, dn, isUser);
            // Writes into the caller's options map, so the caller sees these entries afterwards.
            options.put("com.brinera.css.throwCommunicationException", "true");
            if (isUser)
            {
              options.put(
                  "false",
                  "true");
              member = getCSSAPIF().getUserByIdentity(options,
                  getAdminPrincipal(), memberIdentity);
            }
            else
            {
              member = getCSSAPIF().getGroupByIdentity(options,
                  getAdminPrincipal(),
                  memberIdentity);
            }
          }
          else
          {
            // Identity built from the configured identity attribute and the given DN, without
            // touching the directory.
            String tmpMemberIdentity = CSSIdentityHelper.getIdentityString(locale,
                CSSAPIIF.PROVIDER_TYPE_NATIVE,
                getProperty(
                IDENTITY_ATTRIBUTE_KEY),
                dn,
                entityType);
            if (isUser)
            {
              member = getUserByIdentity(options, tmpMemberIdentity);

            }
            else
            {
              member = getGroupByIdentity(options, tmpMemberIdentity);

            }
          }
          return member;
        }

  /**
   * Same identity rules as getMemberByNativeDN, but only the identity is returned and nothing is
   * looked up.
   */
  protected String getIdentityByNativeDN(Map options, String dn, boolean isUser,
      Locale locale)
      throws CSSNoProviderException, CSSInvalidIdentityException,
      CSSInvalidUserException, CSSIllegalArgumentException,
      CSSConfigurationException, CSSCommunicationException,
      CSSInvalidGroupException, CSSException
  {
      String entityType = "USER";
      if (!isUser)
      {
          entityType = "GROUP";
      }
      CSSDirContext base = null;
      CSSAttributes attributes = null;
      String tmpMemberIdentity = null;

      if (CSSUtils.matchFilter("ou=External", dn,
              locale, true))
      {
          tmpMemberIdentity = getExternalIdentityFromNativeDN(options, dn,
                  isUser);
      }
      else
      {
          tmpMemberIdentity = CSSIdentityHelper.getIdentityString(locale,
                  CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
                  entityType);
      }

      return tmpMemberIdentity;

  }

  protected String getExternalIdentityFromNativeDN(Map options, String dn,
    boolean isUsers)
    throws CSSCommunicationException, CSSException
  {
    CSSDirContext context = null;
    DirContext base = null;
    try
    {
      context = helper.getURLContext(
          options, 1, "");
      Attributes attributes = null;
      Name namesForGroups = getRDN(context, dn);
      if (isUsers)
          attributes = context.getAttributes(namesForGroups,
        this.getExternalUserAttributeNames());
      else
      {
          attributes = context.getAttributes(namesForGroups,
                  this.getExternalGroupAttributeNames());
      }
      // An entry with no requested attributes gives null.
      if (attributes != null && attributes.size() < 1)
      {
        CSSLogger.debug("Failed to get Attributes for External entry " + dn);
        return null;
      }
      else
      {
        // Reads the "cssIdentity" attribute of the external entry.
        return attributes.get("cssIdentity").get().toString();
      }
    }
    catch (javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1039L, new String[]
        {dn}, cause);
    }
    catch (NamingException cause)
    {
      // Any naming error other than a lost connection is treated as "not found" and gives null.
      CSSLogger.debug("Failed to find external DN " + dn, cause);
      return null;
    }
    finally
    {
      // The URL context is closed on every path, including when an exception is thrown.
      closeConnection(context);
    }
  }

  protected boolean regexMatch(RE regex, String text)
  {
      return regex.match(text);
  }
  
  /**
   * Return the context of the entry for the given identity, below the
   * base context.
   * @param options The options to run with.
   * @param dn The identity of the entry.
   * @param mode The access mode, passed on to the base context and the
   * context lookup.
   * @return The context of the entry.
   * @exception CSSException Thrown if the constructing of the context
   * fails for some reason.
   */
  protected CSSDirContext getContext(
      Map options, NativeIdentity dn, int mode)
      throws CSSException, javax.naming.NamingException
  {
    DirContext tmp = getBaseContext(options, mode);
    Name nameFromNamespace = dn.getRDN(tmp);
    // The thread's class loader is set before the lookup below.
    CSSHelper.getHelper().setClassLoaderForCurrentThread();
    // lookup("") returns a new context for the same base, which is wrapped without further
    // settings.
    DirContext lastContext2 = (DirContext) tmp.lookup("");
    return getContext(new CSSDirContext(lastContext2,null, null), nameFromNamespace, mode);
  }

    
}
