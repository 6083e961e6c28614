/*
 * A mutable bean with no validation; each setter stores its argument as given, and most numeric
 * settings stay Strings. Arrays and the List are stored by reference, so later changes a caller
 * makes to them show through the getters. Two derived views are computed on every call: getBaseDN
 * from strUrl through CSSIdentityHelper, and isAnonymous from strUserDN. All fields are private,
 * so subclasses reach them only through these accessors.
 */
package com.brinera.css.common.dto;

import com.brinera.css.common.CSSIdentityHelper;

import java.util.List;

/**
 * The settings of one configured provider as the configuration document holds them. The
 * subclasses add the settings of their provider type; the directory settings shared by LDAP and
 * Active Directory providers are kept here.
 */
public class ProviderDTO {

	/**
	 * The provider name; this class does not check it for null or uniqueness.
	 */
	private String strProviderName;
	/**
	 * The provider type as text; nothing here checks that it matches the subclass of this object.
	 */
	private String strProviderType;
	/**
	 * The provider's password. DbDTO's getPassword and setPassword read and write this same field.
	 */
	private String strPassword;
	/**
	 * Read and written only through its own accessors. setStrPassword leaves it unchanged, so the
	 * two password fields can hold different values.
	 */
	private String strPasswordOrig;
	/**
	 * The provider URL. getBaseDN derives the base DN from it on each call, so a later setStrUrl
	 * changes the base DN returned.
	 */
	private String strUrl;
	/**
	 * The bind DN. A value that is null, empty or only blanks makes isAnonymous return true.
	 */
	private String strUserDN;
	private String strVendor;
	private String strMaxSize;
	private String strAuthType;
	private String strCtxtFactory;
	/**
	 * The DNS URL, stored without trimming or parsing.
	 */
	private String strDNSUrl;
	private String strEmailAttr;
	private String strGroupFilter;
	private String strGroupUrl;
	private String strIdentityAttr;
	private String strIdentityAttrType;
	private String strLoginAttr;
	private String strUserFilter;
	private String strUserUrl;
	private String strUseIndirectGroups;
	private String cacheRefreshInterval;
	private String connPoolMaxSize;
	private String connPoolTimeOut;
	private String connReadTimeOut;
	private String derefAlias;
	private String evictInterval;
	private String firstNameAttr;
	private String lastNameAttr;
	private String followReferral;
	private String grpNameAttr;
	private String idleConnectionTime;
	/**
	 * Both object-class arrays are kept by reference. The getters return the same array instance,
	 * so a change made through either side reaches this object.
	 */
	private String[] groupObjClassList;
	private String[] userObjClassList;
	/**
	 * A raw List; its elements are not type-checked here.
	 */
	private List objectClass;
	/**
	 * The boolean settings are false until a setter changes them.
	 */
	private boolean sslEnabled;
	private boolean trusted;
	private boolean authenticationModuleEnabled;
	private boolean appendBaseDn;
	private boolean growConnections;
	private boolean useGroups;
	/**
	 * The search order; it is 0 until setSrchOrder is called.
	 */
	private int srchOrder;

	public String getStrProviderName() {
		return strProviderName;
	}

	public void setStrProviderName(String strProviderName) {
		this.strProviderName = strProviderName;
	}

	public String getStrProviderType() {
		return strProviderType;
	}

	public void setStrProviderType(String strProviderType) {
		this.strProviderType = strProviderType;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getStrPasswordOrig() {
		return strPasswordOrig;
	}

	public void setStrPasswordOrig(String strPasswordOrig) {
		this.strPasswordOrig = strPasswordOrig;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public String getStrUserDN() {
		return strUserDN;
	}

	public void setStrUserDN(String strUserDN) {
		this.strUserDN = strUserDN;
	}

	public String getStrVendor() {
		return strVendor;
	}

	public void setStrVendor(String strVendor) {
		this.strVendor = strVendor;
	}

	public String getStrMaxSize() {
		return strMaxSize;
	}

	public void setStrMaxSize(String strMaxSize) {
		this.strMaxSize = strMaxSize;
	}

	public String getStrAuthType() {
		return strAuthType;
	}

	public void setStrAuthType(String strAuthType) {
		this.strAuthType = strAuthType;
	}

	public void setStrCtxtFactory(String strCtxtFactory) {
		this.strCtxtFactory = strCtxtFactory;
	}

	public String getStrDNSUrl() {
		return strDNSUrl;
	}

	public void setStrDNSUrl(String strDNSUrl) {
		this.strDNSUrl = strDNSUrl;
	}

	public String getStrEmailAttr() {
		return strEmailAttr;
	}

	public void setStrEmailAttr(String strEmailAttr) {
		this.strEmailAttr = strEmailAttr;
	}

	public String getStrGroupFilter() {
		return strGroupFilter;
	}

	public void setStrGroupFilter(String strGroupFilter) {
		this.strGroupFilter = strGroupFilter;
	}

	public String getStrGroupUrl() {
		return strGroupUrl;
	}

	public void setStrGroupUrl(String strGroupUrl) {
		this.strGroupUrl = strGroupUrl;
	}

	public String getStrIdentityAttr() {
		return strIdentityAttr;
	}

	public void setStrIdentityAttr(String strIdentityAttr) {
		this.strIdentityAttr = strIdentityAttr;
	}

	public String getStrIdentityAttrType() {
		return strIdentityAttrType;
	}

	public void setStrIdentityAttrType(String strIdentityAttrType) {
		this.strIdentityAttrType = strIdentityAttrType;
	}

	public String getStrLoginAttr() {
		return strLoginAttr;
	}

	public void setStrLoginAttr(String strLoginAttr) {
		this.strLoginAttr = strLoginAttr;
	}

	public String getStrUserFilter() {
		return strUserFilter;
	}

	public void setStrUserFilter(String strUserFilter) {
		this.strUserFilter = strUserFilter;
	}

	public String getStrUserUrl() {
		return strUserUrl;
	}

	public void setStrUserUrl(String strUserUrl) {
		this.strUserUrl = strUserUrl;
	}

	/**
	 * Only logged by the configuration writer; no caller sets it, so it is null.
	 */
	public String getStrUseIndirectGroups() {
		return strUseIndirectGroups;
	}

	public String getCacheRefreshInterval() {
		return cacheRefreshInterval;
	}

	public void setCacheRefreshInterval(String cacheRefreshInterval) {
		this.cacheRefreshInterval = cacheRefreshInterval;
	}

	public String getConnPoolMaxSize() {
		return connPoolMaxSize;
	}

	public void setConnPoolMaxSize(String connPoolMaxSize) {
		this.connPoolMaxSize = connPoolMaxSize;
	}

	public String getConnPoolTimeOut() {
		return connPoolTimeOut;
	}

	public void setConnPoolTimeOut(String connPoolTimeOut) {
		this.connPoolTimeOut = connPoolTimeOut;
	}

	public String getConnReadTimeOut() {
		return connReadTimeOut;
	}

	public void setConnReadTimeOut(String connReadTimeOut) {
		this.connReadTimeOut = connReadTimeOut;
	}

	public String getDerefAlias() {
		return derefAlias;
	}

	public void setDerefAlias(String derefAlias) {
		this.derefAlias = derefAlias;
	}

	public String getEvictInterval() {
		return evictInterval;
	}

	public void setEvictInterval(String evictInterval) {
		this.evictInterval = evictInterval;
	}

	public String getFirstNameAttr() {
		return firstNameAttr;
	}

	public void setFirstNameAttr(String firstNameAttr) {
		this.firstNameAttr = firstNameAttr;
	}

	public String getLastNameAttr() {
		return lastNameAttr;
	}

	public void setLastNameAttr(String lastNameAttr) {
		this.lastNameAttr = lastNameAttr;
	}

	public String getFollowReferral() {
		return followReferral;
	}

	public void setFollowReferral(String followReferral) {
		this.followReferral = followReferral;
	}

	public String getGrpNameAttr() {
		return grpNameAttr;
	}

	public void setGrpNameAttr(String grpNameAttr) {
		this.grpNameAttr = grpNameAttr;
	}

	public String getIdleConnectionTime() {
		return idleConnectionTime;
	}

	public void setIdleConnectionTime(String idleConnectionTime) {
		this.idleConnectionTime = idleConnectionTime;
	}

	public String[] getGroupObjClassList() {
		return groupObjClassList;
	}

	public void setGroupObjClassList(String[] groupObjClassList) {
		this.groupObjClassList = groupObjClassList;
	}

	public String[] getUserObjClassList() {
		return userObjClassList;
	}

	public void setUserObjClassList(String[] userObjClassList) {
		this.userObjClassList = userObjClassList;
	}

	public List getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(List objectClass) {
		this.objectClass = objectClass;
	}

	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	/**
	 * The accessor pair is spelled with an uppercase SSL, while the field is sslEnabled. JavaBeans
	 * introspection therefore names the property "SSLEnabled", not "sslEnabled".
	 */
	public void setSSLEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	public boolean isAuthenticationModuleEnabled() {
		return authenticationModuleEnabled;
	}

	public void setAuthenticationModuleEnabled(boolean authenticationModuleEnabled) {
		this.authenticationModuleEnabled = authenticationModuleEnabled;
	}

	public boolean isAppendBaseDn() {
		return appendBaseDn;
	}

	public void setAppendBaseDn(boolean appendBaseDn) {
		this.appendBaseDn = appendBaseDn;
	}

	public boolean isGrowConnections() {
		return growConnections;
	}

	public void setGrowConnections(boolean growConnections) {
		this.growConnections = growConnections;
	}

	public boolean isUseGroups() {
		return useGroups;
	}

	public void setUseGroups(boolean useGroups) {
		this.useGroups = useGroups;
	}

	public void setSrchOrder(int srchOrder) {
		this.srchOrder = srchOrder;
	}

	/**
	 * @return the base DN of the provider URL, e.g. "dc=example,dc=com" for
	 *         "ldap://host:389/dc=example,dc=com"; "" when the URL has none.
	 */
	public String getBaseDN() {
		// Not cached, so the result follows the current strUrl. The parsing itself is left to
		// CSSIdentityHelper.
		return CSSIdentityHelper.getBaseDN(strUrl);
	}

	/**
	 * @return true when no user DN is given, so the provider binds anonymously.
	 */
	public boolean isAnonymous() {
		// The null check comes first so trim is never called on null. Trimming makes an all-blank
		// DN count as anonymous: "  " gives true, while "cn=admin" gives false.
		return strUserDN == null || strUserDN.trim().length() == 0;
	}
}
