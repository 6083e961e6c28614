package com.brinera.css.common;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.cache.CacheNodeIF;

import java.io.Serializable;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * A user entry that is both a cache node and Serializable, so whatever state an implementation
 * keeps, including what setCssSession and setJpsSubject store, has to be serializable or transient
 * for a user to be written out. Several lookups appear in deprecated and current forms; the
 * getGroupsList overloads that take a principal are the forms not marked deprecated, unlike the
 * no-argument getGroupsList and getGroupsTree. Within this package, CSSProvisionedUserImpl
 * resolves group objects through getPrincipal, so that method must return a usable principal for
 * that path. Backend calls declare CSSCommunicationException and CSSAuthorizationException beside
 * CSSException, so callers can handle a failed connection or a refused access apart from other
 * errors. LOGIN_NAME is a key constant only, and nothing in this interface reads it.
 */
public interface CSSUserIF extends CacheNodeIF,Serializable {

    /**
     * Key to get login name as a Strings array.
     */
    public static final String LOGIN_NAME = "hyperion.loginName";

    /**
     * Returns the identity of this entry.
     * @see CSSUserIF#getLoginName()
     * @return the universal identifier of an object in String.
     */
    public String getIdentity();

    /**
     * Returns the email address of this user.
     * @return a String array of the email addresses of this user,
     * the array size will be the same as the user's details, the elements
     * of the array maybe set to <b>null</b> if the CSS backend does not
     * contain the corresponding value.
     */
    public String[] getEmailAddress();

    /**
     * Returns the first name of this user.
     * @return the first name in a String.
     */
    public String getFirstName();

    /**
     * Returns the last name of this user as a String.
     * @return the last name in a String.
     */
    public String getLastName();

    /**
     * Returns the Group List Hierarchy of a user.
     * @see CSSUserIF#getGroupsList(CSSPrincipalIF,boolean)
     * @see CSSUserIF#getGroupsTree(CSSPrincipalIF,boolean)
     * @return The Group List Hierarchy of a user as a String array.
     * <br>      The Hierarchy will be "/" delimited, for example: Marketing/Online... etc
     * @exception CSSException If an expected error occurred.
     * @exception CSSCommunicationException If the communication to the backend failed.
     */
    @Deprecated
    public String[] getGroupsList() throws CSSCommunicationException, CSSException;

    /**
     * Returns a Map containing all the User Object information.
     * @return A Map containing all the User Object information in the form of
     * key/value pair.
     */
    public Map getUserInfo();

    /**
     * Sets the &quot;token&quot; attribute into User object.
     * @param token A String value for user information.
     */
    @Deprecated
    public void setToken(String token);

    /**
     * Returns value of the &quot;Token&quot; object from the User Object.
     * @return Token of the User in String.
     */
    String getToken();

    /**
     * Returns String array of roles for the user. The parameter principal's
     * identity is used as the user ID in the backend.
     *
     * @param principal principal CSSPrincipalIF object that has an identity
     * @param applicationId the applicationID of the provisioned User object
     * @param include whether the role hierarchy is included
     *
     * @return String array of Role identities.
     *
     * @exception CSSException if a problem happened while getting the list of
     * roles.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSAuthorizationException if authorization fails.
     */
    public String[] getRolesList(CSSPrincipalIF principal, String applicationId, boolean include) throws CSSAuthorizationException, CSSCommunicationException, CSSException;

    /**
     * Returns Role[] roles for the JPS application roles for the user. The parameter principal's
     * identity is used as the user ID in the backend.
     *
     * @param principal principal CSSPrincipalIF object that has an identity
     * @param applicationId the applicationID of the provisioned User object. Passing null as applicationId would return all active roles in the backend
     * @param includeHierarchy if string[] include owning group, roles as structured string Role Precedence deviates from "/". It removes the leaf roles that
     * are out of scope of the application.
     * @return Role[] of Role Name, Role GUID. Could be empty if no roles are found.
     * @exception CSSException if a problem happened while getting the list of roles.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSAuthorizationException if authorization fails.
     */
    CssJpsApplicationRole[] getJPSRolesList(CSSPrincipalIF principal, String applicationId, boolean includeHierarchy)
        throws CSSAuthorizationException, CSSCommunicationException, CSSMethodNotSupportedException, CSSException;

    /**
     * Returns a principal of the user. If the principal has never been created,
     * a new principal will be created with the current user's identity after
     * login, subsequent calls to this method will return the same principal that
     * has been created earlier. The principal type may vary, which depends on
     * what the CSS backend allows.
     *
     * @return a principal of this user.
     */
    public CSSPrincipalIF getPrincipal();

    /**
     * Returns the login name of this entry. The login name is used to validate
     * credentials, make sure the name is unique, if the name is not unique,
     * the credential validation will not be successful.
     * @see CSSUserIF#getIdentity()
     * @return the login name in a String.
     */
    String getLoginName();

    /**
     * Returns the description of this Entry.
     * @return the description of this Entry as a String.
     */
    public String getDescription();

    /**
     * Returns the Groups of a user. This determines the valid parent Groups that a user is a member of.
     *
     * <p>If the backend does not support a direct user-group relationship, then the set of groups will
     * be based on the group information of the roles that the user belongs to.
     *
     * @param principal principal CSSPrincipalIF object that has an identity
     * @param includeHierarchy if hierarchy involved
     * @return A String array of Group names. Could be empty if no groups are found.
     * @exception CSSException if a problem happened while getting the list of groups.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSAuthorizationException if authorization fails, or the user does not have permission to
     * access groups related to this Principal. There may be an exception message which includes more information.
     */
    String[] getGroupsList(CSSPrincipalIF principal, boolean includeHierarchy) throws CSSAuthorizationException, CSSCommunicationException, CSSException;

    /**
     * Returns the Groups of a user. This determines the valid parent Groups that a user is a member of.
     * 
     * <p>If the backend does not support a direct user-group relationship, then the set of groups will
     * be based on the group information of the roles that the user belongs to.
     * 
     * @param context context map
     * @param principal principal CSSPrincipalIF object that has an identity
     * @param includeHierarchy if hierarchy involved
     * @return A String array of Group names. Could be empty if no groups are found.
     * @exception CSSException if a problem happened while getting the list of groups.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSAuthorizationException if authorization fails, or the user does not have permission to
     * access groups related to this Principal. There may be an exception message which includes more information.
     */
    String[] getGroupsList(Map context, CSSPrincipalIF principal, boolean includeHierarchy) throws CSSAuthorizationException, CSSCommunicationException,
            CSSException;

    /**
     * Returns String array of role groups belonging to a user. The parameter principal's
     * identity is used as the user ID in the backend.
     * If the application ID is null or empty, the groups in the role scope are returned.
     * If the application ID is specified, only the groups belonging to this application are returned.
     *
     * <p>If the backend does not support a direct user-group relationship, then the set of groups will
     * be based on the role-group relationship.
     *
     * @param principal principal CSSPrincipalIF object that has an identity
     * @param applicationId the applicationID of the application
     * @param includeHierarchy if string[] include owning group, roles as structured string Role Precedence deviates from "/". It removes the leaf roles that
     * are out of scope of the application.
     * @return the user's groups Group names. Could be empty if no groups are found.
     * @exception CSSException if a problem happened while getting the list of groups.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSAuthorizationException if authorization fails, or the user does not have permission to
     * access groups related to this Principal. There may be an exception message which includes more information.
     */
    String[] getGroupsList(CSSPrincipalIF principal, String applicationId, boolean includeHierarchy)
        throws CSSAuthorizationException, CSSCommunicationException, CSSException;

    /**
     * Return the tree of Groups for the user.  This will generate the complete tree of parent Groups for
     * the user, and is the fully qualified hierarchy consisting of a list of nodes with at most one
     * parent stored in each node, i.e., the tree structure is represented is flattened form.
     * If the user does not belong to any Groups, an array of length zero is returned.
     *
     * <p>If the backend does not support a direct user-group relationship, the set of Groups will
     * be based on Group information of the set of Roles belonging to the User.
     *
     * @param principal used to restrict what information is returned. Pass a CSSPrincipal appropriate for an Admin user.
     * @param includeHierarchy if hierarchy involved
     * @return List of flattened group nodes. To get the Group name, use  <code>getName</code>. To get the
     * fully qualified name of the group&apos;s parent, use <code>getParentName</code>.
     * @exception CSSAuthorizationException if authorization fails, or the user does not have permission to
     * access groups related to this Principal.
     * @exception CSSCommunicationException If the communication to the backend fails.
     * @exception CSSException if a problem happened while getting the list of groups.
     * @see <code>{@link CacheNodeIF#getName()}</code>
     * @see <code>{@link CacheNodeIF#getParentName()}</code>
     */
    @Deprecated
    CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean includeHierarchy) throws CSSAuthorizationException, CSSCommunicationException, CSSException;

    /** 
     * Return status of User Object
     * 
     * @return boolean true if active, false if inactive
     * @exception CSSException if a problem happened while getting the status of User. 
     */
    public boolean isActive() throws CSSException;

    /**
     * Sets a user information value.
     *
     * @param key -Key String for user information.
     * @param value-Value of information.
     * @exception CSSIllegalArgumentException if key or value is <b>null</b>.
     */
    @Deprecated
    public void setUserInfo(String key, Object value) throws CSSIllegalArgumentException;

    /**
    * Returns the user's provisioned roles. The parameter principal's
    * identity is used as the user ID in the backend, the hierarchy of
    * the role will be separated by &quot;/&quot;, for example: Finance/Online.
    *
    * @param context context map
    * @param excludes list of role names to exclude from the role hierarchy
    * @return List of flattened role nodes. To get the Role name, use  <code>getName</code>.
    * @see <code>{@link CacheNodeIF#getName()}</code>
    * @see <code>{@link CacheNodeIF#getParentName()}</code>
    * @exception CSSException if a problem happened while getting the all the
    * provisioned roles.
    */
    @Deprecated
    CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF excludes) throws CSSException;

    /**
    * Returns the provisioned applications for  the user. The parameter context Map is available
    * if needed to limit the set of Application objects that are part of the context of a request.
    *
    * @param context map for specific input
    * @param principal principal CSSPrincipalIF object that has an identity
    * @return List CSSApplicationInfo information
    * @exception CSSException if a problem happened while getting the all the provisioned roles.
    */
    @Deprecated
    CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal) throws CSSException;

    /**
    * Returns the css Session. 
    */
    CssSession getCssSession();

    /**
    * Sets the css Session. 
    */
    void setCssSession(CssSession cssSession);

    /**
    * Sets the jps Subject. 
    */
    void setJpsSubject(Subject jpsSubject);

    /**
    * Gets the jps Subject. 
    */
    Subject getJpsSubject() throws CSSException ;
    
    /**
    * Sets the User GUID.
    */
    public  void setUserGuid(String userGuid);

    /**
    * Gets the User GUID.
    */
    public  String getUserGuid();
    
    /**
    * Sets the Display Name. 
    */
    public  void setDisplayName(String displayName);

    /**
    * Gets the Display Name. 
    */
    public  String getDisplayName();
    
    /**
     * Gets the Assertion token from the WNA authentication.
     * If authentication is in progress or WNA authentication was not performed this might be null
     * @return String
     * @exception CSSException if a problem happened while getting the  Assertion token.
     */
    public String getAssertionToken() throws CSSException ;
    
    /**
	 * Returns the GroupID String for this user.
	 * @return String
	 */
    public String getPrimaryGroupID();
    
    /**
	 * Returns the ExecutionContextID (ECID) used for tracing and logging.
	 * @return String the ECID.
     * @param context Map containing execution context parameters
 	 */
    public String getECID(Map context);
}
