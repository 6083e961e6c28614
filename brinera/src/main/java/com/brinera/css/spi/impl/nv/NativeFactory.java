/*
 * Builds the native directory provider once and caches it for all later calls. The first call
 * translates the given environment into LDAP provider settings and configures the provider. As
 * side effects it sets process-wide vendor-dependent attribute names and the admin user id. Later
 * calls return the cached provider and ignore their environment.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.CSSProviderFactoryIF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativeFactory implements CSSProviderFactoryIF{

	/**
	 * Set only after setup completes, so a first call that throws leaves it null and the next call
	 * starts over.
	 */
	private static NativeProvider  instance ;
	
	 @Override
	 public synchronized CSSProviderIF getProvider(Map environment) throws CSSException
	 {
	 	
	 	if (instance != null) return instance;
	 	NativeProvider prov = new NativeProvider(); 
		Map config = new HashMap();
		
		// region info
		String url = (String) environment.get( CSSConfigurationDefaults.HUB_DIR_LOCATION );
		String nativeURL = (String) environment.get( CSSConfigurationDefaults.NATIVE_SERVER_URL );
		// A non-empty native server URL, followed by "/" and the fixed base DN, replaces the hub
		// directory location.
		if ( nativeURL != null && !nativeURL.equals("") )
			url = nativeURL + "/" + "dc=css,dc=hyperion,dc=com";
		// principal info
		String principal = CSSConfigurationDefaults.HUB_ADMIN_USERID_VALUE;
		String nativePrincipal = (String) environment.get( CSSConfigurationDefaults.NATIVE_PRINCIPAL );
		// An override principal is also written to the global admin user id, which JNDIHelper uses
		// as the master principal.
		if ( nativePrincipal != null && !nativePrincipal.equals("") ){
			principal = nativePrincipal;
			CSSConfigurationDefaults.HUB_ADMIN_USERID_VALUE = nativePrincipal;
		}
		// vendor info
		String nativeVendor = (String) environment.get( CSSConfigurationDefaults.NATIVE_VENDOR );
		// The vendor choice sets the global member attribute names and PROVIDER_VENDOR, which
		// JNDIHelper reads to pick the context class. Anything other than "ORACLE" in any case,
		// including no value, means OPENLDAP.
		if ( nativeVendor != null && nativeVendor.equalsIgnoreCase("ORACLE") ){
			CSSConfigurationDefaults.HUB_DIR_VENDOR_VALUE = "ORACLE";
			NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY = "cssMember";
			NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY = "cssUniqueMember";
			NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "cssUniqueMember";
			NativeProviderBase.PROVIDER_VENDOR = "ORACLE";
		}
		else 
		{	
			CSSConfigurationDefaults.HUB_DIR_VENDOR_VALUE = "OPENLDAP";
			NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY = "member";
			NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
			NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember"; 
			NativeProviderBase.PROVIDER_VENDOR = "OPENLDAP";
		}
		// decrypt if necessary
		String password = (String) environment.get( CSSConfigurationDefaults.NATIVE_CREDENTIAL );
		if ( password == null ) password = "{CSS}4N6lVcgiE/dGr8rFdvQLcA==";
		// If decryption fails, the warning is logged and the still-encrypted value is passed on as
		// the credential.
		if ( CipherUtil.isEncrypted( password ) ){
			try{
				password = CipherUtil.decrypt( password );
			}catch( Exception e ){
				CSSLogger.warn("Ignoring Exception while decrypting the root password.", e );
			}
		}

		String pname = (String) environment.get( CSSConfigurationDefaults.PROVIDER_NAME );
		String ptype = (String) environment.get( CSSConfigurationDefaults.PROVIDER_TYPE );
		String batchsize = (String) environment.get( CSSConfigurationDefaults.NATIVE_BATCHSIZE );
		
		Iterator keys = environment.keySet().iterator();
		String key=null;
		int index=-1;
		int len = CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE.length();
		while (keys.hasNext())
        {
			key =  (String)keys.next();
			// Copies every key that contains the native type string. Keys without the role marker
			// have the first occurrence of that string replaced by the LDAP type string; role keys
			// are copied unchanged.
			index = key.indexOf(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
			
			if (index != -1)
			{
				 int occursIndex = key.indexOf(CSSConfigurationDefaults.NATIVE_ROLE);
				 StringBuffer keyBuff = new StringBuffer( key );
				 if ( occursIndex == -1 )
				 {
					 // Non-role keys are mapped from the native prefix to the LDAP prefix
					keyBuff.replace(index,index+len,CSSConfigurationDefaults.PROVIDER_TYPE_LDAP);
				 }
				 config.put(keyBuff.toString(),environment.get(key));				 
			}
        }
		// These entries are put after the loop, so they override any copied key with the same
		// name.
		config.put( CSSConfigurationDefaults.LDAP_SERVER_URL, url );
		config.put( CSSConfigurationDefaults.LDAP_PRINCIPAL, principal );
		config.put( CSSConfigurationDefaults.LDAP_CREDENTIAL, password );
		
		config.put( CSSConfigurationDefaults.PROVIDER_NAME, pname );
		config.put( CSSConfigurationDefaults.PROVIDER_TYPE, ptype );
		config.put( CSSConfigurationDefaults.NATIVE_BATCHSIZE, batchsize );
		prov.setEnvironment( config );
		prov.isAvailable( config );
		
		instance = prov;
		return prov;		
				
		
	 }
	 
	 

}
