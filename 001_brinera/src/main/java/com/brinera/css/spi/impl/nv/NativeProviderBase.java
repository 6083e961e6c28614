package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.util.LDAPUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class NativeProviderBase implements CSSProviderIF, Serializable {
  
  public final static String PROVIDER_NAME_KEY = CSSConfigurationDefaults.PROVIDER_NAME;
  public final static String PROVIDER_TYPE_KEY = CSSConfigurationDefaults.PROVIDER_TYPE;
    
  // initialization keys
  public final static String CONTEXT_FACTORY_KEY = CSSConfigurationDefaults.LDAP_CTX_FACTORY;
  public final static String AUTH_TYPE_KEY = CSSConfigurationDefaults.LDAP_AUTH_TYPE;
  public final static String AUTH_PROTOCOL_KEY = CSSConfigurationDefaults.LDAP_AUTHENTICATION_MECHANISM;
  public final static String LDAP_URL_KEY = CSSConfigurationDefaults.LDAP_SERVER_URL;
  public final static String ADMIN_USER_KEY = CSSConfigurationDefaults.LDAP_PRINCIPAL;
  public final static String ADMIN_PASSWORD_KEY = CSSConfigurationDefaults.LDAP_CREDENTIAL;
  public final static String INTERNAL_QUERY_BATCH_SIZE =CSSConfigurationDefaults.LDAP_INTERNAL_QUERY_BATCH_SIZE;
  public final static String MAX_GROUP_NESTED_LEVEL = CSSConfigurationDefaults.MAX_GROUP_NESTED_LEVEL;
  
  // open ldap keys
  public final static String USER_URL_KEY = CSSConfigurationDefaults.LDAP_USER_URL;
  public final static String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
  public final static String GROUP_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_GROUP_OBJECTCLASS_ENTRY;
  public final static String USER_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_USER_OBJECTCLASS_ENTRY;
  public final static String LOGIN_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_LOGIN_ATTRIBUTE;
  public final static String FIRSTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_FN_ATTRIBUTE;
  public final static String LASTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_SN_ATTRIBUTE;
  public final static String EMAIL_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;
  public final static String USER_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;
  public final static String GROUPNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_NAME_ATTRIBUTE;
  public final static String GROUP_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_DESC_ATTRIBUTE;
  public final static String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;
  public final static String BATCHSIZE_KEY = CSSConfigurationDefaults.NATIVE_BATCHSIZE;

  public final static String SET_ROLE_INFO_ERROR_KEY = "GetRoleInfoError";
  public final static String ROLE_IS_PRECONFIGURED_ATTRIBUTE_KEY = "cssIsPreConfigured";
  public final static String ROLE_ID_ATTRIBUTE_KEY = "cn";
  public final static String ROLE_NAME_ATTRIBUTE_KEY = "cssDisplayNameDefault";
  public final static String ROLE_NAME_FOR_LOCALE_KEY = "cssDisplayName";
  public final static String ROLE_DESC_FOR_LOCALE_KEY = "cssDescription";
  public final static String ROLENAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_NAME_ATTRIBUTE;
  public final static String ROLE_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_DESC_ATTRIBUTE;
  public final static String ROLE_PRODUCT_CODE_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_PRODUCT_CODE_ATTRIBUTE;
  public final static String NATIVE_REGISTRATION_OPERATION = "Native Registration Operation";
  public final static String RE_REGISTER = "Reregister";
  public static final String PROJECT_URL = "ou=Projects";
  public static final String ROLES_URL = "ou=Roles";
  public static final String ROLES_URL_BASEDN = "ou=Roles,dc=css,dc=hyperion,dc=com";
  public static final String PROJECT_IDENTITY_KEY = "ou";
  public static final String APPLICATION_IDENTITY_KEY = "cn";
  public static final String PRODUCT_IDENTITY_KEY = "ou";
  public static final String APPLICATION_IDENITY_KEY = "cn";
  public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";
  public static String ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
  public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
  public static final String EXTERNAL_CSS_IDENTITY_ATTRIBUTE_KEY = "cssIdentity";
  public static final String EXTERNAL_CSS_LOGIN_NAME_ATTRIBUTE_KEY= "cssLoginName";
  public static final String CSS_PRODUCT_CODE_ATTRIBUTE_KEY = "cssProductCode";
  public static final String CSS_PRODUCT_VERSION_ATTRIBUTE_KEY = "cssVersion";
  public static final String CSS_ROLE_DN = "cssRoleDN";
  public static final String CSS_DISPLAY_NAME_DEFAULT = "cssDisplayNameDefault";
  public static final String CSS_DISPLAY_NAME = "cssDisplayName";
  
  public static final String NATIVE_BASEDN = "dc=css,dc=hyperion,dc=com";
  public static final String EXTERNAL_URL = "ou=External";
  public static final String PROPERTIES_URL = "ou=Properties";
  public static final String EXTERNAL_GROUP_URL = "ou=Groups";
  public static final String EXTERNAL_USER_URL = "ou=People";
  public static final String EXTERNAL_USER_IDENTITY_KEY = "cn";
  public static final String EXTERNAL_GROUP_IDENTITY_KEY = "cn";
  public static final String ROLE_RELATIONSHIP_URL = "ou=RoleRelationships";
  public static final String PROVISIONED_GROUPS_URL = "ou=ProvisionedGroups";
  public static final String ROLE_RELATIONSHIP_IDENTITY_KEY = "ou";
  public static final String ROLE_RELATIONSHIP = "RoleRelationships";
  public static final String CSS_ROLE_DN_ATTRIBUTE_KEY = "cssRoleDN";
  public static final String APPLICATION_CREATOR_IDENITITY_KEY = "cssIdentity";
  public static final String EXTERNAL_USER_CSS_IDENITITY_KEY = "cssIdentity";
  public static final String EXTERNAL_GROUP_CSS_IDENITITY_KEY = "cssIdentity";
  public static final String ROLE_PRODUCT_VERSION_ATTRIBUTE_KEY = "cssVersion";
  
  
  public final static String HUB_APPLICATION_URL = "ou=RoleRelationships,cn=HUB:1111,ou=HUB,ou=Projects ";

  
  public static final String DELEGATE_LIST_ID_KEY = "cn";
  public static final String DELEGATE_LIST_NAME = "cssDisplayName";
  public static final String DELEGATE_LIST_DESCRIPTION = "cssDescription";
  public static final String DELEGATE_LIST_USER_MEMBER = "cssUserMember";
  public static final String DELEGATE_LIST_GROUP_MEMBER = "cssGroupMember";
  public static final String DELEGATE_LIST_MANAGED_BY = "cssManagedBy";
  public static final String DELEGATE_LIST_URL = "ou=DelegatedLists";
  
  public static final String ROLE_MEMBER_IDENTITY_KEY = "cssMemberIdentity";
  public static final String ROLE_IDENTITY_KEY = "cssRoleIdentity";
  public static final String ROLE_APPID_KEY = "cssAppId";

  public static final String USER_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_USER_IS_ACTIVE_ATTRIBUTE;
  public static final String GROUP_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_GROUP_IS_ACTIVE_ATTRIBUTE;

  public static final String FILTER_COMPONENT = "##FILTER##";

  private CSSAPIIF cssAPI = null;
  
    public static final String SC_OBJECT_CLASS = "objectClass";
    public static final String SC_TOP = "top";
    public static final String SC_CSS_APPLICATION = "cssApplication"; 
    public static final String SC_ORGANIZATIONAL_UNIT = "organizationalUnit";
  //Key to check whether all the roles needed for the given application
  public static final String APPLICATION_ROLES_ONLY = "applicationRolesOnly";
  //Key to check whether the HUB roles are not needed
  public static final String NO_HUB_ROLES = "noHubRoles";

  public static final String NATIVE_IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_IDENTITY_ATTRIBUTE;
  public static final String ROLE_URL_KEY = CSSConfigurationDefaults.NATIVE_ROLE_URL;
  public static final String ROLE_OBJECTCLASS_KEY = CSSConfigurationDefaults.NATIVE_ROLE_OBJECTCLASS_ENTRY;  
  /**
   * Empty NativeRole array
   */
  public static final NativeRole[] EMPTY_NATIVEROLE_ARRAY = new NativeRole[0];
  
  /**
   * Empty NativeGroup array
   */
  public static final NativeGroup[] EMPTY_NATIVEGROUP_ARRAY = new NativeGroup[0];
  
  /**
   * Empty CSSApplicationInstance array
   */
  public static final CSSApplicationInstance[] EMPTY_APPLICATION_INSTANCE_ARRAY = new CSSApplicationInstance[0];
    
  public static final String WORLD_GROUP_DN = "cn=611,ou=Groups,dc=css,dc=hyperion,dc=com";
  /**
   * This is used to delimite role and locale name
   */
  public static final char ROLE_LOCALE_DELIMITER =':';

  protected final String[] SUPPORTED_LOCALES = new String[]{
    "en",
    "fr",
    "it",
    "de",
    "es",
    "pt",
    "nl",
    "ja",
    "ko",
    "zh",
    "zh_TW",
    "ru",
    "tr"       
  };
  
  protected static final String DEFAULT_LOCALE_CODE = "se_DF";
  
  public static String PROVIDER_VENDOR = "OPENLDAP" ;

  protected String[]  groupOC;

  protected String[]  userOC;

  protected String        separator;

  protected String[] roleOC;

  protected String[] roleRelationshipOC;

  protected String[] applicationOC;

  protected String[] externalGroupOC;

  protected String[] externalUserOC;

    static final CSSSystem       sys                 = CSSSystem.getCSSSystem();

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    
  protected static final CSSGroupIF[] EMPTY_GROUP_ARRAY = new CSSGroupIF[0];

  protected static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

  public static final String NOBODY_IDENTITY = "native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE";
  public static final String NOBODY_DN = "cn=Nobody,dc=css,dc=hyperion,dc=com";


    public static final String EXCEPTION_BUNDLE_NAME = "com.brinera.css.i18n.CSSMessages";
    protected String exceptionBundleName = EXCEPTION_BUNDLE_NAME;

    protected JNDIHelper helper;

    public static final String OBJECT_CLASS = "objectclass";

    public static final String ENCRYPTED_PASSWORD = "userPassword";

    
	protected boolean doOnce = true;

	protected String[] groupMemberAttributes;

	protected int internalQueryBatchSize = -1;

	protected int maxGroupNestedLevel = -1;

    /**
    *	Mixin functions for easy logging of infrequently used state variables and method names
    */
    protected void preProcess()
    {
        preProcess(new HashMap());
    }
    protected void preProcess(Map env)
    {
        preProcess(env, NA, NA);
    }
    protected void preProcess(Map env, CSSPrincipalIF caller)
    {
        preProcess(env, caller, NA);
    }
    protected void preProcess(Map env, CSSPrincipalIF caller, String op)
    {
        String id = null;
        if(caller==null)id = NA;
        else		id = caller.getName();
        preProcess(env, id, op);
    }
    protected void preProcess(Map env, String caller)
    {
        preProcess(env, caller, NA);
    }
    protected void preProcess(Map env, String identity, String op)
    {
        CSSLogger.preLogProcess( env, identity, op );
    }
    
    public String getExceptionBundleName() {
        return exceptionBundleName;
    }
  
    protected static final String NA = "N/A";
    
    public static CSSNodeImpl worldGrpNode = null;


  protected String name;

  protected Hashtable environment;

  protected NativeProvider nativeProvider = null;

  protected CSSAPIIF getCSSAPIF() {
	if(cssAPI == null) {
		  cssAPI = CSSSystem.getCSSSystem().getCSSAPI();
	}
	return cssAPI;
  }

  public String getName() {
      preProcess();

      return name;
   }
   /**
   * Returns the group URL (group location) from the Provider
   * Configuration
   */
   public String getGroupURL()
   {
       return this.getProperty(GROUP_URL_KEY);

   }
   public String getProviderName()
   {
       return this.getProperty(PROVIDER_NAME_KEY);
   }
   public String getProviderType()
   {
       return this.getProperty(PROVIDER_TYPE_KEY);
   }

  public String getServerURL() {
    return getProperty(LDAP_URL_KEY);
  }

  public String getServerURL(DirContext context) {
   
  	if(doOnce){
		fixServerURL(context);
		doOnce=false;
  	}
	return getProperty(LDAP_URL_KEY);
  }

  public String getUserURL() {
    return getProperty(USER_URL_KEY);
  }

  	
    /**
      * return the preferred language from the environment Map
      */
    public String getLanguage(Map env) {
        String lang = null;

        Object envProp = env.get( "LOCALE" );
        if (envProp != null) {
            lang = envProp.toString();
        } else {
            lang = Locale.getDefault().toString();
        }
        return lang;
    }

    public void setExceptionBundleName(String name) {

        exceptionBundleName = name;
    }

    /**
     * @see com.brinera.css.CSSProviderIF#setEnvironment(Map)
     */
    public void setEnvironment(Map environment) {
    }

    public void setEnvironment(Map environment, NativeProvider newProvider) {


        preProcess();

        this.environment = new Hashtable(environment);
        this.helper = JNDIHelper.setEnvironment(this.environment);
        name = getProperty(PROVIDER_NAME_KEY);
        this.nativeProvider = newProvider;

        
        String socketTimeout = getProperty(CSSConfigurationDefaults.NATIVE_SOCKET_TIME_OUT_INTERVAL);
        if(socketTimeout != null) {
            System.setProperty("com.brinera.css.socketTimeout",socketTimeout);
        }
        
        if(CSSLogger.isInfoEnabled()) {            
            String DEBUG_KEY_TYPE = getProperty(CSSConfigurationDefaults.POOL_DEBUG_KEY_TYPE);
            String DEBUG_CONN_NUMBER = getProperty(CSSConfigurationDefaults.POOL_DEBUG_CONN_NUMBER);
        
            if(DEBUG_KEY_TYPE!=null)    System.setProperty("com.brinera.css.poolDebugKeyType", DEBUG_KEY_TYPE);
            if(DEBUG_CONN_NUMBER!=null) System.setProperty("com.brinera.css.poolDebugConnNumber", DEBUG_CONN_NUMBER);
        }
        
        worldGrpNode=new CSSNodeImpl("native://DN=" + WORLD_GROUP_DN + "?GROUP");
        worldGrpNode.setName("WORLD");
            
        worldGrpNode.setDescription("All Users are members of this group");
    }



    public DirContext getBaseContext(Map env, int type) throws CSSException {
        DirContext baseContext = helper.getDirectoryContext(type);
        
        String lang = getLanguage(env);            

        try {
            baseContext.addToEnvironment(Context.LANGUAGE, lang);                
        } catch(CommunicationException ce) {            
            throw new CSSCommunicationException(
                        30L,  
                        1006L, 
                        ce);        

        } catch(NamingException ne) {       
            //this isn't necessarily a fatal error, debug and discard
            CSSLogger.debug("Ignoring NamingException while getting base context", ne);    
            
        }

        return baseContext;
    }


    /**
     * @see com.brinera.css.CSSProviderIF#authenticate(Map)
     */
    public CSSUserIF authenticate(Map env) 
        throws CSSAuthenticationException,
               CSSCommunicationException, 
               CSSException 
    {
        //for ORACLE OID .. the password policy send back by LDAP OID.
        CSSPasswordPolicy osccPolicy=null; 

        CSSUserIF user = null;
        CSSDirContext ctx = null;
        
        if(        environment != null    
                && helper      != null )
        {
            ctx = null;
                    
            String authName = (String)env.get("hyperion.loginName");

            Attributes attributes = null;
        
        
            CSSLogger.debug("user name = "+authName);


            try 
            {
                ctx = helper.getURLContext( env, 1, getProperty(USER_URL_KEY) );
      
                String[] dns = findUser(ctx, authName);
                
                if(dns==null){
                  return null;
                }
                
                String dnName = null;
                String user_id = null;

                
          vendor_code:   for(int j=0; j<dns.length; j++){

                    dnName = dns[j];

                    String contextName = ctx.getNameInNamespace();
                    String name = null;
                    if(contextName!= null && contextName.trim().length()>=1 ){
                      name = dnName +", "+contextName;
                    }else{
                      name = dnName;
                    }

                    // try to authenticate the user
                    String pswrd =(String) env.get("hyperion.password");
                    if( pswrd != null && pswrd.equals("")){ 
                      throw new CSSIllegalArgumentException(
                                  30L, 
                                  1068L, 
                                  new String[]{String.valueOf(1)});
                    }                        
                    try
                    {

                      Hashtable htEnv = new Hashtable();
                      htEnv.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY) );
                      htEnv.put(Context.PROVIDER_URL, getServerURL());
                      htEnv.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY));

                      String authProtocol = getProperty(AUTH_PROTOCOL_KEY);  
                      if(authProtocol != null && authProtocol.trim().length() > 0) {
                      
                          htEnv.put(Context.SECURITY_PROTOCOL, authProtocol);  

                          /*
                           * If WebLogic SSL connections are used, use the following to configure JNDI.
                           */
                          String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
                          if( isWebLogic != null && !isWebLogic.equalsIgnoreCase("false") && JNDIHelper.isSSLEnabled(env)) 
                          {
                            htEnv.put("java.naming.ldap.factory.socket","weblogic.security.SSL.SSLSocketFactory");
                          }
                      }
                    
                      htEnv.put(Context.SECURITY_PRINCIPAL, name);
                      htEnv.put(Context.SECURITY_CREDENTIALS, pswrd);

                      String user_passwd = pswrd;
                     try
                     {
                        boolean  isOIDSuccess = false;

                        if(PROVIDER_VENDOR.equals("ORACLE")){
							osccPolicy=authenticateOIDUser(env,htEnv,true);
	    						isOIDSuccess=true;
 						}
						else if(PROVIDER_VENDOR.equals("OPENLDAP")){

                            try {
                                user_passwd = CipherUtil.getSHAHash(pswrd);
                            } catch (UnsupportedEncodingException e){
                                CSSLogger.warn("The encoding is not supported ",e);
                            }

                           // escape filter special characters so the value is matched literally
                           StringBuilder filterValue = new StringBuilder();
                           for (char c : String.valueOf(user_passwd).toCharArray()) {
                             if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
                               filterValue.append(String.format("\\%02x", (int) c));
                             } else {
                               filterValue.append(c);
                             }
                           }
                        
                           NamingEnumeration enu = 
                            LDAPUtil.ldapSearch(ctx, 
                                                dnName, 
                                                "(userPassword="+filterValue+")", 
                                                SearchControls.SUBTREE_SCOPE, 
                                                new String[] {});
 
                           while (enu.hasMoreElements()) {
                             CSSSearchResult result = (CSSSearchResult) enu.nextElement();
                             result.getName();  
                             isOIDSuccess = true;
                           }
						}

                        //let LDAP authenticate the user

                        if(!isOIDSuccess) {
     						   throw new NamingException(CSSErrorCodeUtility.getErrorMessage(
                                                            30L, 
		                       					            1005L, 
						                                    new String[]{authName}
                                                        )
                                                    );
						}

						else{
							CSSLogger.debug("Authenticated");
						}
                    }
                     
                    catch(CommunicationException ce){

                        CSSLogger.warn("CommunicationError encountered while authenticating user", ce);

                        ctx = helper.getSlaveContext(ce);
                    }
                     
                  }catch(CommunicationException ce){
                    
					    throw new CSSCommunicationException(30L, 1006L, ce);
				  }catch(NamingException ne) {
                        if(j<dns.length-1){
                          continue; 
                        }else{ 
						  throw ne;
                        }
									
				  }

                  break vendor_code;
    
                }
             
                attributes =
                    ctx.getAttributes(dnName, getUserAttributeNames());


                user_id = getFullIdentityString(new CSSAttributes(attributes), dnName, ctx, "USER", env);

                NativeUser u = null;

                try{
                  u = new NativeUser(user_id,env);
                }catch(CSSIllegalArgumentException cae){
					throw new CSSException(30L,
						1098L,
						new String[]{user_id});
				}catch(CSSInvalidIdentityException cse){
					throw new CSSException(30L,
					1096L);
	            }               
                
                
                u.setProviderContext(nativeProvider, env);
                u.setUserInfo("hyperion.providerRequest",     getServerURL() );
                u.setUserInfo("hyperion.providerName", getProviderName() );
                u.setUserInfo("hyperion.providerType", getProviderType() );                 			
                readAttributes(u, attributes);

		  		if(PROVIDER_VENDOR.equals("ORACLE") && osccPolicy != null){

				 // ... have a policy and the objects were created successfully..
    			    osccPolicy.processWarnings(env, u);
    			}
    			
				user = u;
            }catch (CommunicationException ce) {
                throw new CSSCommunicationException(
                            30L,  
                            1006L, 
                            ce);
               
            } catch (NamingException ne) {
                throw new CSSAuthenticationException(
                                30L,  
                                1005L, 
                                new String[]{authName});              
            } finally {
                try {
                    if (ctx != null) {
                        ctx.close();
                    }
                } catch (Exception e) {               
                    CSSLogger.debug("Exception encountered while closing user context", e);
                }
            }
        } else {
           throw new CSSConfigurationException(
                                30L,  
                                3022L);
        }

        return user;
    }

}
