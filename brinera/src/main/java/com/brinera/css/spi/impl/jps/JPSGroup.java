package com.brinera.css.spi.impl.jps;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A group that carries only its name. Description and identity are never assigned here, so their
 * getters return null. Most CSSGroupIF queries always throw CSSMethodNotSupportedException with
 * code 5700 and operation code API_INVOCATION_IN_FUSION_MODE. Callers must catch that exception
 * rather than expect an empty result.
 */
public class JPSGroup implements CSSGroupIF {

	/** Provider attribute */
	private String name = null;

	/** Provider attribute */
	private String description = null;

	/** Provider attribute */
	private String identity = null;

	private static final String CLASS_NAME = JPSGroup.class.getName();

	/**
	 * The name is the only state this object gets, and it is stored as given, including null.
	 */
	public JPSGroup(String name) {
		super();
		this.name = name;
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 * 
	 * @param context
	 * @param principal
	 * @throws CSSMethodNotSupportedException
	 * @return the list of applications that the group has a role in
	 */
	public CSSApplicationEntry[] getAllRolesList(Map context,
			CSSPrincipalIF principal)
	throws CSSException{
		String methodName = CSSLog.getMethodName("getAllRolesList");
		// Unlike the other unsupported methods in this class, this one writes the operation code
		// into the caller's own context map. The caller's map still holds the code after the
		// exception is thrown.
		CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");

		// This method always throws, so its declared return type is never produced.
		throw new CSSMethodNotSupportedException(context, CLASS_NAME,
				methodName, "5700",
				"CSSGroupIF.getAllRolesList(Map context,CSSPrincipalIF principal)");
	}

	/**
	 * Getter method to get the description of this group.
	 * 
	 * @return the description that this group has. 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the other details that this group has
	 */
	public Map getGroupInfo() throws CSSMethodNotSupportedException {
		String methodName = CSSLog.getMethodName("getGroupInfo");

		// Each unsupported call builds a fresh context, so the operation code of one failure never
		// carries over into another.
		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName, 
				"5700", "CSSGroupIF.getGroupInfo()");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the list of group identities that this group belongs to
	 */
	public String[] getGroupList() 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSGroupIF.getGroupList()");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the list of group identities that this group belongs to
	 */
	public String[] getGroupList(CSSPrincipalIF principal,
			boolean returnIndirect) 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSGroupIF.getGroupList(CSSPrincipalIF principal, boolean returnIndirect)");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect groups also or not.
	 * @return the list of groups that this group belongs to
	 * @throws CSSMethodNotSupportedException
	 */
	public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal,
			boolean returnIndirect) throws CSSAuthorizationException, 
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getGroupsTree");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName, 
				"5700", 
				"CSSGroupIF.getGroupsTree(CSSPrincipalIF principal, boolean indirect)");
	}

	/**
	 * Getter method to get the identity of this group.
	 * 
	 * @return the identity that this group has.
	 */
	public String getIdentity() {

		return identity;
	}

	/**
	 * Getter method to get the name of this group.
	 * 
	 * @return the name that this group has.
	 */
	public String getName() {
		return name;
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect groups also or not
	 * @return the list of groups identities this group belongs to
	 */
	public String[] getParentGroups(CSSPrincipalIF principal,
			boolean returnIndirect) 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getParentGroups");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSGroupIF.getParentGroups(CSSPrincipalIF principal, boolean returnIndirect)");

	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect groups also or not
	 * @return the list of groups identities this group belongs to
	 * @throws CSSMethodNotSupportedException
	 */
	public String[] getParentGroups(Map context, CSSPrincipalIF principal,
			boolean returnIndirect) 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getParentGroups");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSGroupIF.getParentGroups(CSSPrincipalIF principal, boolean returnIndirect)");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @param principal the Principal object of the caller
	 * @param appId the application identifier whose user is required
	 * @param returnIndirect boolean flag to indicate whether to return indirect roles also or not
	 * @throws CSSMethodNotSupportedException
	 * @return the role list for this group in the specified application
	 */
	public String[] getRolesList(CSSPrincipalIF principal,
			String appId, boolean returnIndirect) 
	throws CSSAuthorizationException, CSSCommunicationException, 
	CSSException {
		String methodName = CSSLog.getMethodName("getRolesList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700",
				"CSSGroupIF.getRolesList(CSSPrincipalIF principal,String appId,"
						+ " boolean returnIndirect)");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @return the list of all user identities that this group has
	 */
	public String[] getUserList() 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUserList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700", "CSSGroupIF.getUserList()");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect users also or not
	 * @return the list of all user identities that this group has
	 */
	public String[] getUsersList(CSSPrincipalIF principal,
			boolean returnIndirect) 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUserList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700", "CSSGroupIF.getUserList(CSSPrincipalIF principal, "
						+ "boolean returnIndirect)");
	}

	/**
	 * This method is not supported in case of fusion EPM.
	 *
	 * @throws CSSMethodNotSupportedException
	 * @param principal the Principal object of the caller
	 * @param returnIndirect boolean flag to indicate whether to return indirect users also or not
	 * @return the list of all user identities that this group has
	 */
	public String[] getUsersList(Map context, CSSPrincipalIF principal,
			boolean returnIndirect) 
	throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUserList");

		throw new CSSMethodNotSupportedException(getLoggingContext(
				"API_INVOCATION_IN_FUSION_MODE"), CLASS_NAME, methodName,
				"5700", "CSSGroupIF.getUserList(Map context,CSSPrincipalIF "
						+ "principal, boolean returnIndirect)");
	}

	/*********************************************************************
	 * THESE ARE ONLY THE DUMMY IMPLEMENTATIONS
	 *********************************************************************/

	/* 
	 * @see com.brinera.css.common.CSSGroupIF#getIdentifier()
	 */
	public String getIdentifier() {
		// The methods from here on only satisfy the interfaces. They return null, false or
		// nothing, and they read no state. Callers that walk the cache tree must be ready for null
		// arrays and a null provider name.
		return null;
	}

	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#getMembers()
	 */
	public CacheNodeIF[] getMembers() {
		return null;
	}

	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#getParentGroups()
	 */
	public CacheNodeIF[] getParentGroups() {
		return null;
	}

	/* 
	 * @see com.brinera.css.cache.CacheNodeIF#isGroup()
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
	 * This method retrieves the failure data to construct the failure context.
	 * 
	 * @param msgCode operation code
	 * @return The Context
	 */
	private Map getLoggingContext(String msgCode) {
		// This returns a new map on every call. The exception that receives it may add entries
		// without touching a shared map.
		Map context = new HashMap();
		CSSLog.setOperationCode(context,msgCode);
		return context;
	}

	public String getPrimaryGroupToken() {
		// This always returns null, whatever the group's name is.
		return null;
	}

}
