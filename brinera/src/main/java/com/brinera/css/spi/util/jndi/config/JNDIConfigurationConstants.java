/*
 * Holds string and number constants used to validate directory (JNDI) settings: error keys in two
 * spellings, label keys, default object-class search filters, attribute and object-class names,
 * and limits on how many users and groups are validated. The nested classes only group values and
 * have no behavior or state. For every name that UI shares with INIT, the UI value is the INIT
 * value with the prefix error.css. added, so the two classes give the same error in two spellings.
 */
package com.brinera.css.spi.util.jndi.config;

/**
 * The constants used in within the jndi configuration. 
 *  
 */
public class JNDIConfigurationConstants
{
  /**
   * Error keys that carry the error.css. prefix. Each key that INIT also defines differs from the
   * INIT value only by that prefix; for example, error.css.invalidPort here matches invalidPort
   * there.
   */
  public static class UI  
  {
    /**
     * Combined key for a failure that is not pinned to host name, port or base DN alone. The next
     * key covers the same combined case, phrased as domain, site or server instead of host and
     * port.
     */
    public static final String INVALID_HOST_PORT_BASEDN= "error.css.invalidHostNameOrPortOrbaseDN";
    public static final String INVALID_DOMAIN_SITE_SERVER_BASEDN= "error.css.invalidDomainOrSiteOrServerOrbaseDN";
    public static final String INVALID_CREDENTIALS = "error.css.invalidCredentials"; 
    public static final String INVALID_BASEDN_USERDN = "error.css.invalidbaseDNOrUserDN";
    /**
     * Covers both bad settings and a bind without credentials, which sets it apart from
     * INVALID_CONFIG, which names only bad settings.
     */
    public static final String INVALID_CONFIG_ANONYMOUS_BIND = "error.css.invalidConfigDetailsOrAnonymousBind"; 
    public static final String INVALID_CONFIG = "error.css.invalidConfigDetails"; 
    public static final String INVALID_BASE_DN = "error.css.invalidBaseDN";
    public static final String INVALID_ID_ATTRIBUTE = "error.css.invalidIdAttribute";
    public static final String INVALID_PORT = "error.css.invalidPort"; 
    public static final String ANONYMOUS_BIND_NOT_SUPPORTED = "error.css.anonymousBindNotSupported";
    public static final String INVALID_HOSTNAME = "error.css.invalidHostName"; 
    public static final String INVALID_HOSTNAME_PORT = "error.css.invalidHostNameOrPort"; 
    public static final String INVALID_DOMAIN_SITE_SERVER = "error.css.invalidDomainOrSiteOrServer";
    /**
     * Unlike the keys above, UGV, UV and GV are short codes with no error.css. prefix and no INIT
     * counterpart.
     */
    public static final String USERANDGROUP_VALIDATION = "UGV";
    public static final String USER_VALIDATION = "UV";
    public static final String GROUP_VALIDATION = "GV";
  }
  
  /**
   * Unprefixed codes. Besides the thirteen it shares with UI, it adds codes for user and group
   * URLs, attributes, object classes, filters, provider type, slow URLs and whole user or group
   * settings.
   */
  public static class INIT  
  {
    public static final String INVALID_HOST_PORT_BASEDN= "invalidHostNameOrPortOrbaseDN";
    public static final String INVALID_DOMAIN_SITE_SERVER_BASEDN= "invalidDomainOrSiteOrServerOrbaseDN";
    public static final String INVALID_PORT = "invalidPort"; 
    public static final String ANONYMOUS_BIND_NOT_SUPPORTED = "anonymousBindNotSupported";
    public static final String INVALID_CREDENTIALS = "invalidCredentials"; 
    public static final String INVALID_BASEDN_USERDN = "invalidbaseDNOrUserDN";
    public static final String INVALID_CONFIG_ANONYMOUS_BIND = "invalidConfigDetailsOrAnonymousBind"; 
    public static final String INVALID_BASE_DN = "invalidBaseDN";
    public static final String INVALID_CONFIG = "invalidConfigDetails";
    public static final String INVALID_ID_ATTRIBUTE = "invalidIdAttribute"; 
    public static final String INVALID_USER_URL      ="invalidUserURL"; 
    public static final String INVALID_GROUP_URL     ="invalidGroupURL";
    /**
     * These four codes are spelled the same as the ConfigValidationResultsCVO fields that hold the
     * matching lists of invalid attributes and object classes.
     */
    public static final String INVALID_USER_ATTRIBUTES         ="invalidUserAttributes";
    public static final String INVALID_GROUP_ATTRIBUTES        ="invalidGroupAttributes";
    public static final String INVALID_USER_OBJECT_CLASSES     ="invalidUserObjectClasses";
    public static final String INVALID_GROUP_OBJECT_CLASSES     ="invalidGroupObjectClasses";
    public static final String INVALID_USER_FILTER     ="invalidUserFilter";
    public static final String INVALID_GROUP_FILTER     ="invalidGroupFilter";
    public static final String INVALID_PROVIDER_TYPE   ="invalidProviderType"; 
    /**
     * These five hold readable names with spaces, such as Login Attribute, rather than camel-case
     * codes; User and Group below map the same constant names to label keys instead.
     */
    public static final String INVALID_LOGIN_ATTRIBUTE="Login Attribute";
    public static final String INVALID_EMAIL_ATTRIBUTE="Email Attribute";
    public static final String INVALID_FIRSTNAME = "First Name Attribute";
    public static final String INVALID_LASTNAME = "Last Name Attribute";
    public static final String INVALID_NAME_ATTRIBUTE="Group Name Attribute";
    /**
     * Performance codes, kept separate from the invalid user and group URL codes above.
     */
    public static final String USER_PERFORMANCE_ERROR = "userURLPerformanceSlow";
    public static final String GROUP_PERFORMANCE_ERROR = "groupURLPerformanceSlow";
    public static final String INVALID_HOSTNAME = "invalidHostName"; 
    public static final String INVALID_HOSTNAME_PORT = "invalidHostNameOrPort"; 
    public static final String INVALID_DOMAIN_SITE_SERVER = "invalidDomainOrSiteOrServer";
    /**
     * Codes for a whole user or group section, broader than the per-attribute and per-URL codes
     * above.
     */
    public static final String INVALID_USER_CONFIGURATION="invalidUserConfiguration";
    public static final String INVALID_GROUP_CONFIGURATION="invalidGroupConfiguration";
  }

  /**
   * Label keys for user fields, using the same constant names as the INIT codes; for example,
   * INVALID_URL maps to label.user.url.
   */
  public static class User
  {
    public static final String INVALID_URL      ="label.user.url";
    public static final String INVALID_LOGIN_ATTRIBUTE="label.login.attribute";
    public static final String INVALID_EMAIL_ATTRIBUTE="label.email.attribute";
    public static final String INVALID_FIRSTNAME = "label.user.firstname";
    public static final String INVALID_LASTNAME = "label.user.lastname";
  }
  
  /**
   * Group counterpart of User; only the URL and the group name attribute have labels here.
   */
  public static class Group
  {
    public static final String INVALID_URL      ="label.group.url";
    public static final String INVALID_NAME_ATTRIBUTE="label.group.nameattribute";
  }

  /**
   * Default filters in LDAP search filter syntax, where (|...) matches an entry when any of the
   * listed objectclass tests matches.
   */
  public static class LDAP
  {// Default user and group object class filters.
    /**
     * A user matches as person, organizationalPerson or inetOrgPerson; the MSAD default below
     * swaps inetOrgPerson for user.
     */
    public static final String USER_OBJECT_CLASS_FILTER = "(|(objectclass=person)(objectclass=organizationalPerson)(objectclass=inetOrgPerson))";
    /**
     * A group matches as groupOfNames or groupofuniquenames; the MSAD default is the single test
     * objectclass=group.
     */
    public static final String GROUP_OBJECT_CLASS_FILTER = "(|(objectclass=groupOfNames)(objectclass=groupofuniquenames))";
}
 
	/* Microsoft Active Directory provider */
	public static class MSAD {
		/**
		 * Default USER object classes.
		 */
	    public static final String USER_OBJECT_CLASS_FILTER = "(|(objectclass=person)(objectclass=organizationalPerson)(objectclass=user))";
		/**
		 * Default GROUP object classes.
		 */
	    public static final String GROUP_OBJECT_CLASS_FILTER = "(objectclass=group)"; 

	}
  // LDAP configuration related constants 

  /** The Group key */
  public static final String  GROUPS = "groups";

  /** The Users key */
  public static final String  USERS = "users";
  
  /**
   * Mode tag with the value ui, spelled as the lower-case name of the UI key class;
   * INIT_VALIDATION below is the init counterpart.
   */
  public static final String UI_VALIDATION = "ui";

  public static final String INIT_VALIDATION = "init";

  /** LDAP Group Entry RDN value */
  public static final String  SP_GROUP_DN = "groupDN";
  
  /** GroupOfNames object class */
  public static final String GROUP_OF_NAMES_OBJECTCLASS = "groupOfNames";
  
  /**
   * A single question mark, the same character that separates the dn, attributes, scope and filter
   * parts of an LDAP URL.
   */
  public static final String OBJECTCLASS_DELIMITER ="?";

  /** member object class */
  public static final String MEMBER_OBJECTCLASS = "member";

  /** uniquemember object class */
  public static final String UNIQUE_MEMBER_OBJECTCLASS = "uniquemember";

  /** LDAP GROUP id */
  public static final String SP_GROUPNAMEATTR = "groupNameAttribute";

  /** LDAP USER Entry RDN value */
  public static final String  SP_USER_DN = "userDN";

  /** LDAP USER id */
  public static final String SP_USER_LOGIN_NAME = "sAMAccountName";

  /** LDAP USER object class */
  public static final String SP_USER_OBJCLASS = "objectclass";

  /** Generic LDAP USER object class */
  public static final String OBJECTCLASS_PERSON = "person";
  
  /**
   * Object class named next to person and organizationalPerson in the MSAD default user filter;
   * the LDAP default filter names inetOrgPerson in its place.
   */
  public static final String OBJECTCLASS_USER = "user";
  
    /** LDAP USER Given Name */
  public static final String  SP_USER_GIVENNAME = "givenName";

  /** LDAP USER Last Name */
  public static final String  SP_USER_LASTNAME = "sn";
  
  /** Distinguished name attribute */
  public static final String DN = "DN";
  
  /** LDAP USER e-mail id */
  public static final String  SP_EMAIL = "mail";
  
 
  /** top object class */
  public static final String OBJECTCLASS_TOP = "top";
  
  /** groupOfUniqueNames object class */
  public static final String GROUP_OF_UNIQUE_NAMES_OBJECTCLASS = "groupOfUniqueNames";
  
  /** group  object class */
  public static final String GROUP_OBJECTCLASS = "group";
 
      
  /** The Max number of users to be validated */
  public static final int  USER_LIMIT    = 20000;  

  /** The Max number of groups to be validated */
  public static final int  GROUP_LIMIT    = 10000;   
}
