/*
 * A command-line tool that reads a properties file and rewrites the LDAP directory provider in the
 * CSS XML configuration document. main loads the file named by the first argument into Properties,
 * builds the utility and runs updateCssProvider. updateCssProvider fetches the provider named
 * LDAP_Directory_Provider, copies each input value over the stored one when it is present and
 * differs, then stores the provider back and saves the document. Failures surface as
 * CSSCloudConfigurationException with code 5813 or 5814, which main turns into exit status 1.
 */
package com.brinera.css.cloud.util;

import com.brinera.css.cloud.CSSCloudConfigurationException;
import com.brinera.css.common.configuration.CSSXMLDocumentFactory;
import com.brinera.css.common.configuration.CSSXMLDocumentIF;
import com.brinera.css.common.dto.LdapDTO;
import com.brinera.css.log.CSSLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EPMCssCloudReconfigurationUtil{

	/**
	 * Holds input values keyed by names such as BASE_DN and PROVIDER_URL. It is set once by the
	 * constructor and read only by updateCssProvider.
	 */
	private Properties inputProps = null;

	private static final String CLASS_NAME =EPMCssCloudReconfigurationUtil.class.getName();
	
	public EPMCssCloudReconfigurationUtil(Properties inputProps) {
		super();
		this.inputProps = inputProps;
	}
	
	/**
	 * Returns 0 on success. Every failure is wrapped and thrown instead of being reported through
	 * the return value.
	 */
	public  int updateCssProvider()throws CSSCloudConfigurationException
	{
		Map logContext =new HashMap();
   		logContext.put("operationKey", "CSS_CLOUD_SETUP");
   		final String methodName = "updateCssProvider";
   		// entryTime is passed to CSSLog.exiting in the finally block, so the exit is logged after
   		// both success and failure.
   		long entryTime = CSSLog.entering(logContext,CLASS_NAME,  methodName);
   		try
   		{
			CSSXMLDocumentIF	cssXMLdoc	= CSSXMLDocumentFactory.getInstance(new HashMap());

			LdapDTO	ldapDto			    = (LdapDTO) cssXMLdoc.getProvider("LDAP_Directory_Provider", "ldap");		
		
			String	providerURL			=null;
			String  baseDN = null;
			String  userBaseDN=null;
			String  groupBaseDN = null;
			String  userDN = null;
			String  userPassword = null;
			String  loginAttribute = null;
			String  identityAttribute = null;
			String  usernameAttribute = null;
			boolean isEmptyBaseDN = true;
			
			//get the input property values
			baseDN				= inputProps.getProperty("BASE_DN");
			if (baseDN != null && !baseDN.equals("")) {
			    isEmptyBaseDN = false;
			}	
			
			//provider url
			if (!isEmptyBaseDN && inputProps.getProperty("PROVIDER_URL") != null) {
			    providerURL			= inputProps.getProperty("PROVIDER_URL") + "/" + baseDN;	
			} else {
				providerURL			= inputProps.getProperty("PROVIDER_URL");	
			}
			
			// A null URL means the property was absent, and the stored URL is left unchanged.
			if(providerURL != null && !providerURL.equals(ldapDto.getStrUrl())){
				ldapDto.setStrUrl(providerURL);
			}
			
			//user base dn
			userBaseDN = inputProps.getProperty("USER_BASE_DN");
			
			//group base dn
			groupBaseDN = inputProps.getProperty("GROUP_BASE_DN");
			// The user and group base DNs are applied only when BASE_DN is non-empty. Otherwise
			// USER_BASE_DN and GROUP_BASE_DN are read but never stored.
			if (!isEmptyBaseDN) { //if its not an empty base dn, calculate it
			
    			//calculate tempUserBaseDn
    			if(userBaseDN.indexOf(baseDN) > 0)
    			{
    				// When the base DN appears after position 0, the user base DN is cut just
    				// before the comma that precedes it, since the base DN is already in the URL.
    				// For example, ou=People,dc=ex,dc=com finds dc=ex,dc=com at index 10, and
    				// substring(0, 9) gives ou=People.
    				String tempUserBaseDn = userBaseDN.substring(0,userBaseDN.indexOf(baseDN)-1);
    
    				if(tempUserBaseDn != null && !tempUserBaseDn.equals(ldapDto.getStrUserUrl())){
    					ldapDto.setStrUserUrl(tempUserBaseDn);
    				}
    			}
    			else if(userBaseDN != null && !userBaseDN.equals(ldapDto.getStrUserUrl())){
    				// Reached when the base DN is absent from the user base DN or begins it, so
    				// the full value is stored.
    				ldapDto.setStrUserUrl(userBaseDN);
    			}
    			
    			//calculate tempGroupBaseDn
    			if(groupBaseDN.indexOf(baseDN) > 0)
    			{
    				// The group base DN is trimmed the same way as the user base DN, e.g.
    				// ou=Groups,dc=ex,dc=com becomes ou=Groups.
    				String tempGroupBaseDn = groupBaseDN.substring(0,groupBaseDN.indexOf(baseDN)-1);
    
    				if(tempGroupBaseDn != null && !tempGroupBaseDn.equals(ldapDto.getStrGroupUrl())){
    					ldapDto.setStrGroupUrl(tempGroupBaseDn);
    				}
    			}
    			else if(groupBaseDN != null && !groupBaseDN.equals(ldapDto.getStrGroupUrl())){
    				ldapDto.setStrGroupUrl(groupBaseDN);
    			}
    			
			}
			
			//user dn
			userDN = inputProps.getProperty("USER_DN");
			
			//user password
			userPassword = inputProps.getProperty("USER_PASSWORD");
			
			//login attribute
			loginAttribute = inputProps.getProperty("USER_LOGIN_ATTR");
			
			//identity attribute
			identityAttribute = inputProps.getProperty("IDENTITY_ATTRIBUTE");
			
			//username attribute
			usernameAttribute = inputProps.getProperty("USERNAME_ATTR");
			
			
			if(userDN != null && !userDN.equals(ldapDto.getStrUserDN())){
				ldapDto.setStrUserDN(userDN);
			}
			
			// The password is written to both the current and the original field, so the two match
			// after an update.
			if(userPassword != null && !userPassword.equals(ldapDto.getStrPassword())){
				ldapDto.setStrPassword(userPassword);
				ldapDto.setStrPasswordOrig(userPassword);
			}
			
			// The login and identity attributes are trimmed before storing, and blank values are
			// ignored. The change check compares the untrimmed input, so a padded value is
			// rewritten even when its trimmed form already matches.
			if(loginAttribute != null && !"".equals(loginAttribute.trim()) &&
					!loginAttribute.equals(ldapDto.getStrLoginAttr())){
				ldapDto.setStrLoginAttr(loginAttribute.trim());
			}
			
			if(identityAttribute != null && !"".equals(identityAttribute.trim()) &&
					!identityAttribute.equals(ldapDto.getStrIdentityAttr())){
				ldapDto.setStrIdentityAttr(identityAttribute.trim());
			}
			
			//now set the provider in cssXMLdoc
			cssXMLdoc.setProvider(ldapDto);

		 	// Saving after setProvider writes the changes out. The provider is stored and saved
		 	// even when no field changed.
		 	cssXMLdoc.saveDocument();

   		} catch (Exception e) {
   			// Any exception, including a failed LdapDTO cast or a failed save, becomes error 5813
   			// with the cause's message as its single parameter.
   			throw new CSSCloudConfigurationException(logContext, CLASS_NAME, methodName, "5813", e, new String[] { e.getMessage() } );
		} finally 
		{
			CSSLog.exiting(logContext, CLASS_NAME, methodName,entryTime);
   		}
		return 0;    			
	}
	
	
	
	
	public static void main(String[] args) {
		// Without an argument there is no properties path, so the tool prints a message and exits
		// with status 1.
		if(args.length == 0 )
		{
			System.out.println("Failed to run reconfiguration script because location of input properties file was not passed as argument to the script");
			System.exit(1);
		}
		final String methodname = "main";
		Map loggingContext = new HashMap();
		loggingContext.put("operationKey", "CSS_CLOUD_SETUP");
		
		try {
			String inputPropertiesFile = args[0];
			
			FileInputStream in = null;
			try 
			{
				// A missing or unreadable file is reported on standard output and raised as error
				// 5814.
				in				    = new FileInputStream(inputPropertiesFile);
			} catch (Exception e) 
			{
				System.out.println("Error occured while running CSS Cloud Reconfiguration due to :-"+e.getMessage());
				throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname, "5814", e, new String[] { e.getMessage() } );
			}

			Properties inputProps 	= new Properties();
			try 
			{
				// A failure while parsing the properties is also raised as 5814, the same code
				// used when opening the file fails.
				inputProps			.load(in);
			} catch (IOException e) 
			{
				throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname, "5814", e, new String[] { e.getMessage() } );
			}
		    
			EPMCssCloudReconfigurationUtil epmCssCloudReconfigUtil = new EPMCssCloudReconfigurationUtil(inputProps);
			// A successful update exits with status 0. A CSSCloudConfigurationException from any
			// step lands in the outer catch and exits with 1.
			if( epmCssCloudReconfigUtil.updateCssProvider() == 0){
				System.exit(0);
			}else {
				System.exit(1);
			}
			
		} catch (CSSCloudConfigurationException ccce) {
			System.exit(1);
		}
	}
}
