/*
 * Holds directory constants: search filter strings built from object-class terms, relative DN
 * fragments and attribute names, plus the native prefix and type suffixes that composeFilter in
 * Utils strips from native identities before writing them into a filter.
 */
package com.brinera.css.system.util;

public class Constants
{
    // Constants for Search and Bind operations and filters.
    public static final String PROJECTS_DN = "ou=Projects";
    
    public static final String PROV_OU         = "ou=RoleRelationships";
    /**
     * Computed from PROV_OU, so it is 20 now and follows any change to that string.
     */
    public static final int    PROV_OU_LENGTH  = PROV_OU.length();

    public static final String ROLE_RELATIONSHIPS =
        "(objectClass=cssRoleRelationships)";

    public static final String APPS = "(objectClass=cssApplication)";
    
    /**
     * Expands to an OR of the application and role-relationship filters, the same string that
     * ROLE_RELATIONSHIPS_OR_APPS below yields.
     */
    public static final String ROLE_RELATIONSHIPS_FOR_USER_OR_APPS =
        "(|" + APPS + ROLE_RELATIONSHIPS + ")";

    public static final String ROLES = "(objectClass=cssRole)";

    public static final String GROUPS = "(objectClass=cssGroupExtend)";

    public static final String OBJECT_CLASS_ATTRIBUTE = "objectClass";
    public static final String CSS_APPLICATION        = "cssApplication";
    public static final String COMMON_NAME_ATTRIBUTE  = "cn";
    public static final String CSS_ROLE_DN_ATTRIBUTE  = "cssRoleDN";
    public static final String CSS_IDENTITY_ATTRIBUTE = "cssIdentity";
    public static final String CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE =
        "cssDisplayNameDefault";
    
	public static final String CSS_EXTERNAL_OU = "ou=External";
	public static final String CSS_GROUPS_OU = "ou=Groups";
	public static final String CSS_ROLES_OU = "ou=Roles";
	public static final String CSS_USERS_AND_GROUPS = "(|(objectClass=cssGroup)" +
				"(objectClass=cssInetOrgPerson))";
	public static final String ROLE_RELATIONSHIPS_OR_APPS =
				"(|" + APPS + ROLE_RELATIONSHIPS + ")";
	
	public static final String CSS_NOBODY = "cn=Nobody,dc=css,dc=hyperion,dc=com";
	public static final String GROUP_INDICATOR = "ou=Groups";
	
	public static final String NATIVE_DN = "native://DN=";
	public static final String USER_IDENTIFIER = "?USER";
	public static final String GROUP_IDENTIFIER = "?GROUP";
	public static final String ROLE_IDENTIFIER = "?ROLE";

	public static final String BASE_DN = "dc=css,dc=hyperion,dc=com";
	
	public static final float LOAD_FACTOR = .25f;
	
	public static final int ENTITY_CRITICAL_MASS = 140;
	
	public static final int USER = 0xF;
	public static final int GROUP = 0x1;

}
