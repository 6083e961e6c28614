package com.brinera.css.spi.impl.jps;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSSystemFactory;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CssJpsApplicationRole;
import com.brinera.css.common.CssSession;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.log.CSSLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * A user whose group and role lookups go to JPSProvider, using the JPS Subject kept in properties
 * under "JPS_SUBJECT". Most other CSSUserIF queries always throw CSSMethodNotSupportedException
 * with code 5700. Profile fields start as null and are set only through the setters.
 */
public class JPSUser implements CSSUserIF {
	/**
	 * If instances are serialized, changing this value makes forms written before the change
	 * unreadable.
	 */
	private static final long serialVersionUID = 9135788586429493344L;

	/** Provider attribute */
	private String description = null;

	/** Provider attribute */
	private String emails[] = null;

	/** Provider attribute */
	private String firstName = null;

	/** Provider attribute */
	private String lastName = null;

	/** Provider attribute */
	private String identity = null;
	
	/** It stores the token of the user.*/
	private String token = null; 

	/** Provider attribute */
	private String userGuid = null;

	/** Provider attribute */
	private String displayName = null;

	/** Hashtable to maintain the user info */
	private Hashtable properties = new Hashtable();

	/** Each instance have an associated session object with them. */
	private CssSession session = null;

	private String assertionToken = null;

	private static final String CLASS_NAME = JPSUser.class.getName();

	public JPSUser(String identity) {
		super();
		this.identity = identity;
	}

	/**
	 * This method is not supported to get all roles list for a user on all the applications.
	 *
	 * @param context
	 * @param principal
	 * @throws CSSMethodNotSupportedException
	 * @return the list of roles this user has on all the applications 
	 */
	public CSSApplicationEntry[] getAllRolesList(Map context,
			CSSPrincipalIF principal) throws CSSException {
		String methodName = CSSLog.getMethodName("getAllRolesList");
		// This writes the operation code into the caller's context map, which still holds it after
		// the throw.
		CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");

		throw new CSSMethodNotSupportedException(context, CLASS_NAME,
				methodName, "5700",
				"CSSUserIF.getAllRolesList(Map context,CSSPrincipalIF principal)");
	}

	/**
	 * This method will return the description associated with this instance
	 * of the user object.
	 * 
	 * @return the description which this user entry has
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * This method will return the array of emails associated with this
	 * instance of the user object.
	 * 
	 * @return the emails array with which this instance of the user is associated
	 */
	public String[] getEmailAddress() {
		return emails;
	}

	/**
	 * This method will return the firstName associated with this instance
	 * of the user object.
	 * 
	 * @return the firstName attribute of this instance of the user
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the list of group identities that this user belongs to
	 */
	public String[] getGroupsList() throws CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getGroupsList");

		throw new CSSMethodNotSupportedException(getLoggingContext("API_INVOCATION_IN_FUSION_MODE"),
				CLASS_NAME, methodName, "5700",
				"CSSUserIF.getGroupsList()");
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the list of group identities that this user belongs to
	 */
	public String[] getGroupsList(CSSPrincipalIF principal, boolean returnIndirect)
			throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupsList");

		throw new CSSMethodNotSupportedException(getLoggingContext("API_INVOCATION_IN_FUSION_MODE"),
				CLASS_NAME, methodName, "5700",
				"CSSUserIF.getGroupsList(CSSPrincipalIF principal, boolean indirect)");
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @param context
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect groups also or not
	 * @return the list of group identities that this user belongs to
	 * @throws CSSMethodNotSupportedException
	 */
	public String[] getGroupsList(Map context, CSSPrincipalIF principal,
			boolean returnIndirect) throws CSSAuthorizationException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupsList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSUserIF.getGroupsList(CSSPrincipalIF principal, boolean indirect)");
	}

	public String[] getGroupsList(CSSPrincipalIF principal, String appId, boolean returnIndirect) throws CSSException{
		String groups[] = null;
		
		String methodName = CSSLog.getMethodName("getGroupsList");
		// returnIndirect is logged but is not passed on to the provider.
		long entryTime = CSSLog.entering(new HashMap(),CLASS_NAME,methodName,new Object[] {principal, appId, new Boolean(returnIndirect)});
		
		String exitMessage = "";
		try{
			// The Subject is null if setJpsSubject was never called with a non-null value. It is
			// handed to the provider as it is.
			groups = JPSProvider.getInstance().getGroupsList(getJPSSubject(), appId);

			// When the provider returns null, the exit log message stays empty.
			if (groups != null)
				exitMessage = "Got groups list for the user. [Groups: "+groups.length+"]";
			
			return groups;
		}catch(CSSException cssEx){
			exitMessage = "Failed to get groups list for the user.";
			// Only a CSSException sets a failure exit message. A runtime exception leaves the exit
			// message empty. Both kinds are rethrown unchanged, and the exit log still runs in
			// finally.
			throw cssEx;
		}finally{
			CSSLog.exiting(new HashMap(),CLASS_NAME,methodName, entryTime, exitMessage);
		}
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect groups also or not
	 * @return the list of groups that this user belongs to
	 * @throws CSSMethodNotSupportedException
	 */
	public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal,
			boolean returnIndirect) throws CSSAuthorizationException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getGroupsTree");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSUserIF.getGroupsTree(CSSPrincipalIF principal,"
						+ "boolean indirect)");
	}

	/**
	 * This method returns the identity of the user object.
	 * 
	 * @return the identity attribute of this user
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * This method will return the lastName associated with this instance
	 * of the user object.
	 * 
	 * @return the lastName attribute of this instance of the user
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Return the login/logon name of the user
	 * 
	 * @return String user login name
	 */
	public String getLoginName() {
		// The login name is always the identity.
		return this.getIdentity();
	}

	/**
	 * This method will return a Principal instance for the user
	 * 
	 * @return the CSSPrincipalIF instance built from the identity, the login
	 * name and the token of the user.
	 */
	public CSSPrincipalIF getPrincipal() {
		Map principalInfo = new HashMap();
		// The token may still be null here. HashMap accepts a null value, so the principal then
		// carries a null "hyperion.token".
		principalInfo.put("hyperion.token", token);
		CSSPrincipalIF principal = new CSSPrincipalImpl(getIdentity(), getLoginName(), principalInfo);
		return principal;
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @param context the context details to log exception
	 * @param the Principal object of the caller
	 * @throws CSSMethodNotSupportedException
	 * @return the list of the application identifiers where this user is provisioned
	 * @throws CSSException
	 */
	public CSSApplicationInfoIF[] getProvisionedApplications(Map context,
			CSSPrincipalIF principal) throws CSSException {
		String methodName = CSSLog.getMethodName("getProvisionedApplications");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSUserIF.getProvisionedApplications(Map context,"
						+ "CSSPrincipalIF principal)");
	}

	/**
	 * This method returns the list of roles associated with the logged in user.
	 *
	 * @param principal the Principal object of the caller
	 * @param applicationId the application identifier whose user is required.This is optional
	 * @param returnIndirect boolean flag to indicate whether to return indirect roles also or not
	 * 
	 * @return the list of roles this user has
	 * @throws CSSAuthorizationException
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */

	public String[] getRolesList(CSSPrincipalIF principal, String applicationId, 
		boolean returnIndirect)	throws CSSAuthorizationException, CSSCommunicationException, CSSException{
		String[] roles = null;
		String methodName = CSSLog.getMethodName("getRolesList");
		long entryTime = CSSLog.entering(new HashMap(),CLASS_NAME,methodName,new Object[] {principal, applicationId, new Boolean(returnIndirect)});
		
		String exitMessage = "";
		String applicationID = null;
		
		// A non-blank argument always wins. With no usable argument, the session's application id
		// is used if it is non-blank. For example, argument "  " with session id "appA" gives
		// "appA". If neither is usable, the argument is passed on as given, whether it is null or
		// blank.
		if( (applicationId != null && ! "".equals(applicationId.trim()) ) 
					|| session == null 
					|| session.getApplicationID() == null
					|| "".equals(session.getApplicationID().trim())){
			applicationID = applicationId;
		}else{
			applicationID = session.getApplicationID();
		}
		
		try{
			// returnIndirect is not passed to the provider. The provider gets the Subject, which
			// may be null, together with the application id chosen above.
			roles = JPSProvider.getInstance().getRolesList(getJPSSubject(), applicationID);
			
			if(roles != null){
				exitMessage = "Got roles list for user. [Roles: "+roles.length+"]";				
			}
			
			return roles;
		}catch(CSSException cssEx){
			exitMessage = "Failed to get roles list for user.";
			// A CSSException is rethrown unchanged after the failure message is set. Other
			// exceptions leave the exit message empty.
			throw cssEx;
		}finally{
			CSSLog.exiting(new HashMap(),CLASS_NAME,methodName, entryTime, exitMessage);
		}
	}	
	
	/**
	 * This method returns the list of JPS roles associated with the logged in user.
	 *
	 * @param principal the Principal object of the caller
	 * @param applicationId the application identifier whose user is required.This is optional
	 * @param returnIndirect boolean flag to indicate whether to return indirect roles also or not
	 * 
	 * @return the list of roles this user has
	 * @throws CSSAuthorizationException
	 * @throws CSSCommunicationException
	 * @throws CSSMethodNotSupportedException
	 * @throws CSSException
	 */

	public CssJpsApplicationRole[] getJPSRolesList(CSSPrincipalIF principal, String applicationId, 
		boolean returnIndirect)	throws CSSAuthorizationException, CSSCommunicationException, CSSMethodNotSupportedException, CSSException{
		CssJpsApplicationRole[] jpsRoles = null;
		String methodName = CSSLog.getMethodName("getJPSRolesList");
		long entryTime = CSSLog.entering(new HashMap(),CLASS_NAME,methodName,new Object[] {principal, applicationId, new Boolean(returnIndirect)});
		
		String exitMessage = "";
		String applicationID = null;
		
		// Same rule as in getRolesList: a non-blank argument first, then the session's id, then
		// the argument as given.
		if( (applicationId != null && ! "".equals(applicationId.trim()) ) 
					|| session == null 
					|| session.getApplicationID() == null
					|| "".equals(session.getApplicationID().trim())){
			applicationID = applicationId;
		}else{
			applicationID = session.getApplicationID();
		}
		
		try{
			jpsRoles = JPSProvider.getInstance().getJPSRolesList(getJPSSubject(), applicationID);
			
			if(jpsRoles != null){
				exitMessage = "Got JPS roles list for user. [Roles: "+jpsRoles.length+"]";				
			}
			
			return jpsRoles;
		}catch(CSSException cssEx){
			exitMessage = "Failed to get roles list for user.";
			throw cssEx;
		}finally{
			CSSLog.exiting(new HashMap(),CLASS_NAME,methodName, entryTime, exitMessage);
		}
	}
	
	/** This method retrieves the JPS Subject from User info. 
	 * @return the JPS Subject, or null if none is set
	 */
	private Subject getJPSSubject() {
		// Each call copies the whole properties table through getUserInfo. The result is null when
		// no Subject has been stored.
		return ((Subject)getUserInfo().get("JPS_SUBJECT"));
	}

	/**
	 * This method returns the token set in User object.
	 * @return The value of the token of the user.
	 */
	public String getToken() {
		return this.token;
	}
	
	/**
	 * This method returns a copy of the user specific information of type <code>Map</code>.
	 * 
	 * @return the user information associated with this User object
	 */
	public Map getUserInfo() {
		// Callers get their own map, so changes to it do not reach properties. The stored values
		// themselves are shared, not copied.
		return new HashMap(this.properties);
	}

	/**
	 * This method is not supported in case of Fusion EPM
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the flag of whether this user is active or not
	 */
	public boolean isActive() throws CSSMethodNotSupportedException {
		String methodName = CSSLog.getMethodName("isActive");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700", "CSSUserIF.isActive()");
	}
	
	/** Set token in User object.
	 *
	 */
	public void setToken(String token){
		this.token = token;
	}
	
	/**
	 * This method can be used to add user specific information to the user 
	 * instance.
	 * If the key-value pair already exists then its value will be overwritten.
	 * 
	 * @param key String Key to be added in user info @param value Value to be
	 * added in user info.
	 * @throws CSSIllegalArgumentException
	 */
	public void setUserInfo(String key, Object value)
			throws CSSIllegalArgumentException {
		String methodName = CSSLog.getMethodName("setUserInfo");
		// Hashtable rejects null keys and null values. This check turns either case into code 5757
		// instead of a NullPointerException. The key, which may be null, is the message argument.
		if (key == null || value == null) {
			throw new CSSIllegalArgumentException(getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName,
					"5757", key);
		}
		this.properties.put(key, value);
	}

	/**
	 * Setter method to set the description of this user.
	 * 
	 * @param description the description which this user will have.
	 */
	
	void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Setter method to set the emails associated with this user
	 * 
	 * @param emails array to be set as the emails of the user.
	 */
	void setEmailAddress(String[] emails) {
		this.emails = emails;
	}

	/**
	 * Setter method to set the firstName of this user.
	 * 
	 * @param firstName value to be set as the firstNames of the user.
	 */
	void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Setter method to set the lastName of this user.
	 * 
	 * @param lastName value to be set as the lastNames of the user.
	 */
	void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**********************************************************
	 * STUB IMPLEMENTATIONS
	 **********************************************************/
	/* 
	 * @see com.brinera.css.common.CSSUserIF#getIdentifier()
	 */
	public String getIdentifier() {
		return null;
	}

	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#getMembers()
	 */
	public CacheNodeIF[] getMembers() {
		return null;
	}

	/* 
	 * @see com.brinera.css.common.CSSUserIF#getName()
	 */
	public String getName() {
		return null;
	}

	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#getParentGroups()
	 */
	public CacheNodeIF[] getParentGroups() {
		return null;
	}

	/* 
	 * @see com.brinera.css.common.CSSUserIF#isGroup()
	 */
	public boolean isGroup() {
		return false;
	}
	
	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#clear()
	 */
	public void clear() {

	}

	/**
	 * Returns the name of provider this CacheNodeIF implementation is for.
	 *
	 * @return The name of the Provider
	 */
	public String getProviderName() {
		return null;
	}

	/**
	 * Returns the session associated with this user.
	 */
	public CssSession getCssSession() {
		return session;
	}

	/**
	 * Sets the session associated with this user.
	 */
	public void setCssSession(CssSession cssSession) {
		this.session = cssSession;
	}

	/**
	 * This method will return the JPS Subject instance for the user using JPS.
	 *
	 * @return Subject  Subject instance for the user
	 * @throws CSSException
	 */
	public Subject getJpsSubject() throws CSSException{
		return getJPSSubject();
	}

	/**
	 * This method is used to set the JPS Subject for the user.
	 *
	 * @param Subject  Subject instance for the user
	 *
	 */
	public void setJpsSubject(Subject jpsSubject){
		String methodName = CSSLog.getMethodName("setJpsSubject");
		try {
			// A null Subject is refused by setUserInfo, and that refusal is only logged at debug
			// level. Any Subject stored earlier therefore stays in place, and the caller is not
			// told.
			setUserInfo("JPS_SUBJECT", jpsSubject);
		} catch (CSSIllegalArgumentException e) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, 
					"EPMCSS-40059", 
					e,e.getMessage());
		}		
	}	

	/**
	 * This method is used to get the user guid
	 * 
	 * @return the user guid
	 */
	public String getUserGuid() {
		return this.userGuid;
	}
	
	/**
	 * This method is used to set the user guid
	 * 
	 * @param <code>userGuid</code> - user guid required to be set
	 */
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	
	/**
     * This method is to retrieve user display name.
     * 
     * @return String user's display name.
     */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * This method is used to set the user's display name. 
	 * 
	 * @param <code>String</code> display name
	 */
	public void setDisplayName(String display) {
		this.displayName = display;
	}

	@Override
	public String getAssertionToken() throws CSSException {
		String methodName = CSSLog.getMethodName("getAssertionToken");
		Map newContext = new HashMap();
		long entryTime = CSSLog.entering(newContext, CLASS_NAME, methodName);
		CSSLog.setOperationCode(newContext,
				"CREATE_ASSERTION_TOKEN");

		// This message is kept when encryption returns null without throwing.
		String errorMessage = "Due to some error.";

		try {
			// The token is built on the first call and then cached. Nothing here clears it, so
			// later calls return the same value even after the timeout it encodes has passed.
			if (this.assertionToken == null
					|| "".equals(this.assertionToken.trim())) {

				// The plain text has three newline-separated lines. For identity user1 it is
				// "user1", then the token timeout, then the creation time in epoch milliseconds.
				String delimiter = "\n";
				long creationTime = (new Date()).getTime();
				StringBuilder tokenBuff = new StringBuilder();
				tokenBuff.append(this.identity).append(delimiter);
				tokenBuff.append(CSSSystemFactory.getTokenTimeout()).append(
						delimiter);
				tokenBuff.append(creationTime);

				String assertionTokenStr = null;
				try {
					assertionTokenStr = CipherUtil.getInstance()
							.encryptAssertionToken(newContext,
									tokenBuff.toString());
				} catch (Exception e1) {
					// Any failure inside encryption, including a runtime exception, is reported as
					// code 1764 with the identity and the cause's message.
					throw new CSSException(newContext, CLASS_NAME, methodName, 
							"1764",
							e1, new String[] { identity, e1.getMessage()});
				}

				if (assertionTokenStr != null) {
					try {
						// The encrypted text is URL-encoded so it can travel in URLs and form
						// data. Java always supports UTF-8, so the catch below is not expected to
						// run.
						this.assertionToken = URLEncoder.encode(
								assertionTokenStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						errorMessage = e.getMessage();
					}
				}

				// This catches both a null result from encryption and a failed encoding. The field
				// stays unset, so the next call tries again.
				if (this.assertionToken == null
						|| "".equals(this.assertionToken.trim())) {
					throw new CSSException(newContext, CLASS_NAME, methodName, 
							"1764", 
							new String[] { identity, errorMessage });
				}
			}
		} finally {
			// the token itself is a credential and is not written to the log
			CSSLog.exiting(newContext, CLASS_NAME, methodName, entryTime,
					this.assertionToken != null ? "Assertion token available." : "Assertion token not available.");
		}

		return this.assertionToken;
	}

	/**
	 * This method retrieves the failure data to construct the failure context.
	 * 
	 * @param msgCode operation code
	 * @return The Context
	 */
	private Map getLoggingContext(String msgCode) {
		// This returns a new map on every call, so exceptions never share context entries.
		Map context = new HashMap();
		CSSLog.setOperationCode(context,msgCode);
		return context;
	}

	/**
	 * This method returns the primaryGroup token for a user.
	 * 
	 * @return always null
	 */
	public String getPrimaryGroupToken() {
		// This always returns null.
		return null;
	}

	/**
	 * This method returns the primaryGroup id for a user.
	 * 
	 * @return always null
	 */
	public String getPrimaryGroupID() {
		return null;
	}

	/**
	 * Ecid is "Execution Context Id". It is used for logging and debugging purposes.
	 * This implementation always returns null.
	 */
	public String getECID(Map context) {
		return null;
	}
}
