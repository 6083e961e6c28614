/*
 * Seeds the default CSS configuration and role-mapping files into the EPM registry, adds an LDAP
 * provider and security-agent settings to the CSS XML document from a string map of inputs, and
 * registers each application the CMS client reports. setupCssForEPMCloudMode drives these steps in
 * a fixed order and refreshes the registry component after the two files are seeded. It turns each
 * step's exception into a logged failure and a FAILURE return. All steps share the instance's
 * registry manager, logging context and EXIT_CLOUD_SETUP flag; once a step sets the flag, every
 * later step on the same instance returns FAILURE without doing work.
 */
package com.brinera.css.cloud.util;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSResourceLoader;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.cloud.CSSCloudConfigurationException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSXMLDocumentFactory;
import com.brinera.css.common.configuration.CSSXMLDocumentIF;
import com.brinera.css.common.dto.LdapDTO;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.hit.registry.ComponentType;
import com.brinera.interop.lib.ApplicationResource;
import com.brinera.interop.lib.CMSClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Provides cloud util operations
 * for initial setup and configuraton.
 * The functions are invoked during initial cloud onboarding.
 * 
 */
public class EPMCssCloudUtil { 

	/**
	 * 
	 * EPMCssCloudUtil() - Constructor
	 * @param context
	 * @param registryManager
	 * @param inputMap
	 */
	public EPMCssCloudUtil(Map context,RegistryManager registryManager,Map<String, String> inputMap){
			String methodname = "EPMCloudUtil";
        try{
			// A null context is replaced with an empty map, so the registry lookup below never
			// receives null.
			if(context != null)
			{
				this.context = context;	
			}
			else
		    {
			   this.context = new HashMap();
		    }
			// The logging context carries the fixed operation key used in every log entry and in
			// every CSSCloudConfigurationException this class raises.
			this.loggingContext = new HashMap();
			this.loggingContext.put("operationKey", "CSS_CLOUD_SETUP");
			//Check for registry manager instance. 
			if(registryManager != null)
			{
				this.registryManager = registryManager;
			}
			else
			{
				// Without a supplied registry manager, the shared instance is looked up from the
				// context. If that fails, the exit flag is set and the wrapped exception is caught
				// just below, so the constructor still completes and later steps return FAILURE.
				try 
				{
					this.registryManager = RegistryManager.getInstance(this.context);
				}
				catch (Exception e) {
	    		    EXIT_CLOUD_SETUP = true;
	    		    throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname,"5800",e,new String[]{e.getMessage()});
	    		}				
			}
        }
        catch(CSSCloudConfigurationException ccce)
        {
        	// setup is flagged to exit; later calls report the failure
        }
	   // The input map is stored as given, including null; addProviderConfiguration treats a null
	   // or empty map as a failure.
	   this.inputMap = inputMap;
 
	}

	/**
	 * 
	 * EPMCssCloudUtil() - Default Constructor
	 */
	public EPMCssCloudUtil()
	{
		 //Delegating the call to the main constructor with null values.
		 this(null,null,null);
	}
	
	
	/**
	 * Loads CSS.xml from the class resources and stores it in the registry under the "CSSConfig"
	 * key. Any exception, including one from a missing resource, sets the exit flag and is
	 * rethrown as error 5801.
	 */
	private int seedDefaultCssConfigFileInRegistry(Map context) throws CSSCloudConfigurationException
	{
		if(EXIT_CLOUD_SETUP)
		{
			return FAILURE;
		} 
        String methodname  = "seedDefaultCssConfigFileInRegistry";
		InputStream in = null;
		try
		{
		  // Getting css input stream from resources 
		  in = CSSResourceLoader.getResourceAsStream(context, CSS_CONFIG_FILE);
		  // Setting the CSS.xml file and in EPM registry. 
	      this.registryManager.setFileInEPMRegistry("CSSConfig",in);
	      
	    }
		catch (Exception e) {
		    EXIT_CLOUD_SETUP = true;
		    throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname,"5801",e,new String[]{e.getMessage()});
		}
		finally
		{
		    // The stream is closed whether or not the registry write succeeded. Close errors are
		    // ignored, so they cannot replace the exception already being thrown.
		    if(in != null)
		    {
		        try { in.close(); } catch (Exception ignore) { }
		    }
		}
		
		return SUCCESS;
		
	}
	
	/**
	 * 
	 * @param context
	 * @return SUCCESS in case of success
	 * @throws CSSCloudConfigurationException
	 */
	public int seedCssRoleMappingFileInRegistry(Map context) throws CSSCloudConfigurationException
	{
        // Follows the same pattern as the configuration seed, but for CSSRoleMapping.xml under the
        // "CSSRoleMappingFile" key with error 5802. It is public, so it can also be called on its
        // own.
        String methodName = CSSLog.getMethodName("seedCssRoleMappingFileInRegistry");	    
	    //Log the method entry
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    	try {
    		// Returning here still passes through the outer finally, so the exit log entry is
    		// written even when the step is skipped.
    		if(EXIT_CLOUD_SETUP)
    		{
    			return FAILURE;
    		} 
            String methodname  = "seedCssRoleMappingFileInRegistry";
			InputStream in = null;
			try
			{
		      // Getting CSSRoleMapping.xml input stream from resources
		      in =  CSSResourceLoader.getResourceAsStream(context, CSS_ROLE_MAPPING_FILE);
		      // Setting the file in EPM registry. 
			  this.registryManager.setFileInEPMRegistry("CSSRoleMappingFile",in);
			}
			catch (Exception e) {
	    		    EXIT_CLOUD_SETUP = true;
	    		    throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname,"5802",e,new String[]{e.getMessage()});
	    	}
			finally
			{
			    if(in != null)
			    {
			        try { in.close(); } catch (Exception ignore) { }
			    }
			}
    	}
    	finally
    	{
    	    //Log the method exit
    	    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);  
    	}
		return SUCCESS;
	}
	
	/**
	 * 
	 * @return SUCCESS in case of success
	 * @throws CSSCloudConfigurationException
	 */
	public int setupCssForEPMCloudMode() throws CSSCloudConfigurationException
	{
        String methodName = "setupCssForEPMCloudMode";
	    // The entry log and each step use this fresh empty map, not the context given to the
	    // constructor.
	    Map context = new HashMap();
	    //Log the method entry
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		//Declare the variable outside try block for
	    // It to be in scope for subsequent exceptions.
		String failureMessage = "";
		// Holds the status of the latest step. Every failing step returns early, so the final
		// return is only reached with SUCCESS.
		int OPERATION_STATUS = SUCCESS;
		
    	try{ 
		    //Invoke the first method, which seeds the default CSS configuration file in EPM Registry
			// Each step is logged; on failure the step is logged and FAILURE is returned
	        try
	        {
	            // Steps run strictly in this order: configuration file, role-mapping file,
	            // registry refresh, provider configuration, application registration. Each must
	            // report SUCCESS before the next starts.
	            OPERATION_STATUS = seedDefaultCssConfigFileInRegistry(context);
	        }
	        catch(CSSCloudConfigurationException ccce)
	        {
	            OPERATION_STATUS = FAILURE;
	            // Only the root cause's message goes into the log entry. A step that returns
	            // FAILURE without throwing, such as one skipped by the exit flag, is logged with
	            // an empty cause.
	            failureMessage = ccce.getRootCause().getMessage();
	        }	        
	        if(OPERATION_STATUS != SUCCESS){
	        	CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20409", 
	        			new String[] {"SEED_DEFAULT_CSS_CONFIG_FILE_IN_REGISTRY", "FALIURE, CAUSE"+ ":- " + failureMessage});
	        	return FAILURE; 
	        }
	        
	        CSSLog.log(loggingContext,CLASS_NAME,methodName,"EPMCSS-20410"
	                , new String []{"SEED_DEFAULT_CSS_CONFIG_FILE_IN_REGISTRY","SUCCESS"});
			try
	        {
	            OPERATION_STATUS = seedCssRoleMappingFileInRegistry(context);
	        }
	        catch(CSSCloudConfigurationException ccce)
	        {
	            OPERATION_STATUS = FAILURE;
	            failureMessage = ccce.getRootCause().getMessage();
	        } 
			if(OPERATION_STATUS != SUCCESS){
				CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20409", 
						new String[] {"SEED_CSS_ROLEMAPPING_FILE_IN_REGISTRY", "FALIURE, CAUSE"+ ":- " + failureMessage});
	        	return FAILURE; 
			}
			CSSLog.log(loggingContext,CLASS_NAME,methodName,"EPMCSS-20410"
	                , new String []{"SEED_CSS_ROLEMAPPING_FILE_IN_REGISTRY","SUCCESS"});	        
			// refresh the component so that the files seeded above are picked up
			this.registryManager.refreshComponent(context);
		    //Invoke the next method, which does the provider specific configuration changes
			try
	        {
	            // Provider configuration reads the constructor's input map, not the context passed
	            // here.
	            OPERATION_STATUS = addProviderConfiguration(context);
	        }
	        catch(CSSCloudConfigurationException ccce)
	        {
	            OPERATION_STATUS = FAILURE;
	            failureMessage = ccce.getRootCause().getMessage();
	        }   
	        if(OPERATION_STATUS != SUCCESS){
	        	CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20409", 
    	    				 new String[] {"ADD_PROVIDER_AND_SSO_CONFIG_TO_CSS_XML_FILE", "FALIURE, CAUSE"+ ":- " + failureMessage});
	        	return FAILURE;  
	        }
	        CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20410", 
					 new String[] {"ADD_PROVIDER_AND_SSO_CONFIG_TO_CSS_XML_FILE", "SUCCESS"});
	        //Invoke the next method, which registers the deployed applications
		    try
	        {
	            // Registration gets its own fresh map because registerApplications adds and
	            // removes an operation key in the map it receives.
	            OPERATION_STATUS = registerApplications(new HashMap());
	        }
	        catch(CSSCloudConfigurationException ccce)
	        {
	            OPERATION_STATUS = FAILURE;
	            failureMessage = ccce.getRootCause().getMessage();
	        }   
	        if(OPERATION_STATUS != SUCCESS){
	        	CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20409", 
	    	    				 new String[] {"AUTO_PROVISIONING_FOR_REGISTERED_APPS", 
	    	    				 			   "FALIURE, CAUSE"+ ":- " + failureMessage});  
	        	return FAILURE;  
	        }
	        
	        CSSLog.log(loggingContext, CLASS_NAME, methodName, "EPMCSS-20410", 
   	    				 new String[] {"AUTO_PROVISIONING_FOR_REGISTERED_APPS", "SUCCESS"});
	    }
	    catch(Throwable e){
           // Anything thrown outside the per-step catches, such as from the registry refresh or
           // the logging calls, is wrapped as error 5807. Early FAILURE returns are not exceptions
           // and pass through unchanged.
           throw new CSSCloudConfigurationException(this.loggingContext, CLASS_NAME, methodName, "5807",e, new String[]{e.getMessage()});
	    }
    	finally
    	{
    	    //Log the method exit
    	    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);  
    	}
	    
		return OPERATION_STATUS;
				
	}
	
	
	/**
	 * Builds one LDAP provider description from the input map, adds it to the CSS XML document,
	 * puts it first in the search order, sets the security agent and saves. A null or empty input
	 * map sets the exit flag and returns FAILURE without throwing.
	 */
	private int addProviderConfiguration(Map context) throws CSSCloudConfigurationException
	{
		
		if(EXIT_CLOUD_SETUP)
		{
			return FAILURE;
		} 
		
		String methodname  = "addProviderConfiguration";
        
		if(inputMap == null || inputMap.isEmpty())
	    {
			EXIT_CLOUD_SETUP = true;
			return FAILURE;
		}
		
	    try
		{
	    	Map<String, String> providerInfo = inputMap;
	    	LdapDTO ldapDto = new LdapDTO();
			
			// Provider details
	        // CSS identifies the ldap provider by using this name
			ldapDto.setStrProviderName("LDAP_Directory_Provider");  
	        // setting the ldap directory as trusted.
			ldapDto.setTrusted(true);
			ldapDto.setStrProviderType("ldap");
	        // set the vendor name as OID
			ldapDto.setStrVendor("Oracle Internet Directory");
	        
	        // Provider url consists of providerURL concatenated 
			// with base dn. The base dn is also stored separately.
			// Hence check whether Base_dn is present. If it is present
			// append it with provider URL.
			String providerURL=null,baseDN= null,userBaseDN=null,groupBaseDN=null,userDN = null;
	        String userPassword = null,loginAttribute=null,identityAttribute=null;
	        String usernameAttribute = null, tenantName = null, userObjectClass = null;
	        boolean isEmptyBaseDN = true;
	        
	        // BASE_DN counts as present only when it is non-null and not the empty string; a
	        // whitespace-only value still counts. For example, provider URL U with base DN
	        // dc=x,dc=com gives the URL U/dc=x,dc=com.
	        if(providerInfo.get("BASE_DN") != null && !providerInfo.get("BASE_DN").equals(""))
	        {
	            isEmptyBaseDN = false;
	            baseDN = providerInfo.get("BASE_DN");
	        }               
	        if(!isEmptyBaseDN)
	        {
	            providerURL = providerInfo.get("PROVIDER_URL") + "/" + baseDN;
	        }
	        else
	        {
	            providerURL = providerInfo.get("PROVIDER_URL");
	        }
			ldapDto.setStrUrl(providerURL);
	        
	        // User base dn
	        userBaseDN = providerInfo.get("USER_BASE_DN");
	        // Group base dn
	        groupBaseDN = providerInfo.get("GROUP_BASE_DN");
	        
	        // Example: with base DN dc=x,dc=com and user base DN cn=Users,dc=x,dc=com, the base DN
	        // starts at index 9, so taking the substring up to index 8 also drops the comma and
	        // stores cn=Users. A value that equals the base DN, or does not contain it, is stored
	        // unchanged. With BASE_DN present, a missing USER_BASE_DN or GROUP_BASE_DN throws and
	        // ends as error 5805. Without BASE_DN, neither the user nor the group URL is set.
	        if(!isEmptyBaseDN)
	        {
	            // Strip the trailing base dn (and its separator) from the user and group base dns.
	            if(userBaseDN.indexOf(baseDN) > 0)
	            {
	                ldapDto.setStrUserUrl(userBaseDN.substring(0,userBaseDN.indexOf(baseDN)-1));
	            }
	            else
	            {
	                ldapDto.setStrUserUrl(userBaseDN);
	            }
	            if(groupBaseDN.indexOf(baseDN) > 0)
	            {
	                ldapDto.setStrGroupUrl(groupBaseDN.substring(0,groupBaseDN.indexOf(baseDN)-1));
	            }
	            else
	            {
	                ldapDto.setStrGroupUrl(groupBaseDN);
	            }
	        }
	        
			// Bind credentials
	        userDN = providerInfo.get("USER_DN");
	        userPassword = providerInfo.get("USER_PASSWORD");
	        loginAttribute = providerInfo.get("USER_LOGIN_ATTR");
	        identityAttribute = providerInfo.get("IDENTITY_ATTRIBUTE");
	        usernameAttribute = providerInfo.get("USERNAME_ATTR");
	        tenantName        = providerInfo.get("TENANT_NAME");
	        userObjectClass = providerInfo.get("USER_OBJECT_CLASS");
	        
			ldapDto.setStrUserDN(userDN);
			ldapDto.setStrPassword(userPassword);
			ldapDto.setStrPasswordOrig(userPassword);
	        // Missing or blank attribute names fall back to fixed defaults: uid for login and
	        // orclguid for identity. Supplied values are trimmed.
	        if(loginAttribute != null && !"".equals(loginAttribute.trim()))
	        {
	            ldapDto.setStrLoginAttr(loginAttribute.trim());
	        }
	        else
	        {
	            ldapDto.setStrLoginAttr("uid");
	        }
	        if(identityAttribute != null && !"".equals(identityAttribute.trim()))
	        {
	            ldapDto.setStrIdentityAttr(identityAttribute.trim());
	        }
	        else
	        {
	            ldapDto.setStrIdentityAttr("orclguid");
	        } 

			ldapDto.setAuthenticationModuleEnabled(false);
			// Connection pool settings
			ldapDto.setGrowConnections(true);
			// Pool, timeout and cache settings are fixed strings on every run; none come from the
			// input map.
			ldapDto.setStrMaxSize("0");
            ldapDto.setConnPoolMaxSize("100");
			ldapDto.setConnPoolTimeOut("300000");
			// Connection read timeout
            ldapDto.setConnReadTimeOut("120");
            ldapDto.setEvictInterval("120");
            ldapDto.setIdleConnectionTime("120");
            // Use Groups
			ldapDto.setUseGroups(true);
			ldapDto.setAppendBaseDn(false);
			// Interval for cache refresh
            ldapDto.setCacheRefreshInterval("60");
			ldapDto.setDerefAlias("always");
			// Authentication type is simple
			ldapDto.setStrAuthType("simple");
			// Group Object Class
            ldapDto.setGroupObjClassList(new String[]{"groupofuniquenames?uniquemember"});
            // The user object class is set only when it is non-empty. A whitespace-only value
            // passes this check and is stored trimmed to an empty string.
            if(userObjectClass != null && !"".equals(userObjectClass))
            {
                ldapDto.setUserObjClassList(new String[]{userObjectClass.trim()});
            }
            // Group search filter
            if(tenantName != null && !"".equals(tenantName))
            {
                // The tenant name becomes a prefix match, so tenant t1 gives the filter
                // (orclmtuid=t1*). No filter is set when the tenant name is missing or empty.
                ldapDto.setStrGroupFilter("(orclmtuid="+tenantName+"*)");
            }
            // The document is obtained with the passed context, and saveDocument is called last,
            // after the provider, search order and security agent changes.
            CSSXMLDocumentIF cssXMLdoc = CSSXMLDocumentFactory.getInstance(context);
            cssXMLdoc.addProvider(context, ldapDto);
            // set the search order
            cssXMLdoc.updateSearchOrder("LDAP_Directory_Provider", 1);
            cssXMLdoc.setSecurityAgent("OAM", "CUSTOM_HTTP_HEADER", "OAM_REMOTE_USER");
            cssXMLdoc.saveDocument();
            return SUCCESS;
		  
		}
		catch(Exception e)
		{
		    EXIT_CLOUD_SETUP = true;
		    throw new CSSCloudConfigurationException(loggingContext, CLASS_NAME, methodname,"5805",e,new String[]{e.getMessage()});
		}
			
	}
	
	
	/**
	 * Logs in through the proxy user with the registry's trusted key, lists applications through
	 * the CMS client, and registers each one by product code and ID. A null or empty application
	 * list counts as SUCCESS.
	 */
	private int registerApplications(Map context) throws CSSCloudConfigurationException {
		if(EXIT_CLOUD_SETUP)
			return FAILURE;
		String methodname = "registerApplications";
		CSSSystem cssSystem = null;
		CSSAPIIF cssAPI = null;
		CSSUserProvisioningAPIIF userProvIF = null;
		CSSUserIF cssUser = null;
		// The CACHE operation key is in the map only while the configured providers are pinged; it
		// is removed before authentication.
		context.put("operationKey", "CACHE");
		try{
			cssSystem = CSSSystem.getInstance(new HashMap(),null);
			cssAPI = cssSystem.getCSSAPI();
			userProvIF = CSSSystem.getManager().getCSSUserProvisioningAPIIF();
			CSSSystem.getManager().pingConfiguredProviders(context);
			context.remove("operationKey");
			String trustedServiceKey = this.registryManager.getTrustedKey1();
			cssUser = cssAPI.authenticateProxyUser(context,
					"native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER",trustedServiceKey);
			// A null user from proxy authentication returns FAILURE without setting the exit flag.
			if(cssUser == null)
				return FAILURE;
			// The CMS client is created with the proxy user's token and a fixed en_US locale.
			CMSClient cmsClient = CMSClient.getInstance(cssUser.getToken(),new Locale("en", "US"));
			ApplicationResource[] applications = cmsClient.getApplications();
			int retryCount = 0;
			boolean executionStatus = false;
			if (applications != null && applications.length > 0)
			{
                // Retry the registration of all applications up to 10 times, 30 seconds apart
                do
                {
                    try
                    {
                        // Each retry starts again at the first application, so applications
                        // registered before a failure are registered again.
                        for(int i = 0; i < applications.length; i++){
                            String productCode = applications[i].getProductCode();
                            String applicationID = applications[i].getId();
                            userProvIF.registerApplication(context,cssUser.getPrincipal(),
				                "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER",
				                productCode, applicationID);
                        }
                        executionStatus = true;
                    }
                    catch(CSSException e1)
                    {
                        executionStatus = false;
                        retryCount = retryCount + 1;
                        // Trace: the first failure makes retryCount 1, logs and sleeps 30 seconds,
                        // and this repeats up to retryCount 10. An eleventh consecutive failure
                        // makes it 11, skips the sleep and ends the loop, so there are at most
                        // eleven attempts and ten waits. Only CSSException is retried; any other
                        // exception, including an interrupted sleep, goes to the outer catch as
                        // error 5806.
                        if(retryCount <= 10)
                        {
                            CSSLog.log(this.loggingContext, CLASS_NAME, methodname,"EPMCSS-20410", 
                                new String[] {"AUTO_PROVISIONING_FOR_REGISTERED_APPS", "FAILED. Retry attempt:" + retryCount});
                            Thread.currentThread();
                            Thread.sleep(30000L);
                        }
                    }
                }while(retryCount <= 10 && !executionStatus);
				// Running out of retries sets the exit flag and returns FAILURE rather than
				// throwing.
				if(!executionStatus){
					EXIT_CLOUD_SETUP = true;
					return FAILURE;
				}
			} 
		}
		catch(Exception ex) {
            EXIT_CLOUD_SETUP = true;
            throw new CSSCloudConfigurationException(this.loggingContext, CLASS_NAME, methodname, "5806", ex, new String[]{ex.getMessage()});
		}	
		
		return SUCCESS;
	}
	
	/**
	 * The context field only feeds the registry lookup in the constructor; the steps use the maps
	 * passed to them.
	 */
	private Map inputMap = null;
	private RegistryManager registryManager = null;
	private Map context = null;
	private Map loggingContext = null;

	/**
	 * Set by any failing step and by a failed registry lookup in the constructor, and never
	 * cleared. After a failure, every step on this instance returns FAILURE at once, so a new
	 * instance is needed to run the setup again.
	 */
	private boolean EXIT_CLOUD_SETUP = false;
	private static final String CSS_CONFIG_FILE = "com/brinera/css/common/configuration/CSS.xml";
	private static final String CSS_ROLE_MAPPING_FILE = "com/brinera/css/common/configuration/CSSRoleMapping.xml";
	/**
	 * These are the only two status codes the steps return.
	 */
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	private static final String CLASS_NAME = EPMCssCloudUtil.class.getName();
	
    /**
     * Joins the three component type values with slashes into one path-like string.
     */
    static String SHARED_SERVICES_PRODUCT = ComponentType.SYSTEM9 + "/" +ComponentType.FOUNDATION_SERVICES_PRODUCT
                                  + "/" + ComponentType.SHARED_SERVICES_PRODUCT;
    
}
