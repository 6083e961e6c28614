package com.brinera.css.spi.util.jndi.config;

import java.io.Serializable;

/**
 * This class returns the jndi provider connection configuration.
 *  
 */
public class JNDIConnConfiguration implements Serializable
{

	/** the provider name */
	private String providerName = null;
	/** the provider type, ldap or msad */
	private String providerType = null;
	/** the provider URL, ldap://host:port/baseDN */
	private String providerURL = null;
	/** the DNS domain whose SRV records name the domain controllers (MSAD) */
	private String dnsurl = null;
	/** the base DN, appended to a domain controller URL found through the DNS URL */
	private String baseDN = null;
	/** the DN to bind with */
	private String userDN = null;
	/** the password to bind with */
	private String password = null;
	/** how referrals are handled: follow, ignore or throw */
	private String referral = null;
	/** how aliases are dereferenced: always, never, finding or searching */
	private String derefAliases = null;
	/** "true" when the connection uses SSL */
	private String sslEnabled = null;

	public String getProviderName()
	{
		return providerName;
	}

	public void setProviderName(String providerName)
	{
		this.providerName = providerName;
	}

	public String getProviderType()
	{
		return providerType;
	}

	public void setProviderType(String providerType)
	{
		this.providerType = providerType;
	}

	public String getProviderURL()
	{
		return providerURL;
	}

	public void setProviderURL(String providerURL)
	{
		this.providerURL = providerURL;
	}

	public String getDnsurl()
	{
		return dnsurl;
	}

	public void setDnsurl(String dnsurl)
	{
		this.dnsurl = dnsurl;
	}

	public String getBaseDN()
	{
		return baseDN;
	}

	public void setBaseDN(String baseDN)
	{
		this.baseDN = baseDN;
	}

	public String getUserDN()
	{
		return userDN;
	}

	public void setUserDN(String userDN)
	{
		this.userDN = userDN;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getReferral()
	{
		return referral;
	}

	public void setReferral(String referral)
	{
		this.referral = referral;
	}

	public String getDerefAliases()
	{
		return derefAliases;
	}

	public void setDerefAliases(String derefAliases)
	{
		this.derefAliases = derefAliases;
	}

	public String getSslEnabled()
	{
		return sslEnabled;
	}

	public void setSslEnabled(String sslEnabled)
	{
		this.sslEnabled = sslEnabled;
	}
}
