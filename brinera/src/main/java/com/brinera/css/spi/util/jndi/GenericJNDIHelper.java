package com.brinera.css.spi.util.jndi;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.MSADConfiguration;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.config.ConfigValidationResultsCVO;
import com.brinera.css.spi.util.jndi.config.JNDIConfiguration;
import com.brinera.css.spi.util.jndi.config.JNDIConfigurationHelper;
import com.brinera.css.spi.util.jndi.config.JNDIConnConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;

/**
 * Validates a JNDI directory configuration and runs user and group auto-configure searches.
 * Subclasses supply the environment holder and the directory and URL contexts.
 */
public abstract class GenericJNDIHelper implements JNDIConfigurationValidatorIF {

	private String strVendor = "";
	DirContext validationContext = null;
	DirContext lookUpContext = null;
	String baseDN = null;
	private String isAnonymous = "false";
	
	private static String CLASS_NAME = GenericJNDIHelper.class.getName();


	/**
	 * Failures are reported on the returned results rather than thrown. Each failing step clears a
	 * validity flag and usually sets a numeric error code. The steps run in this order: build the
	 * environment, bind to the server root and look up the base DN, open the directory context
	 * through the subclass, then check the user and group URLs. A NamingException while building
	 * the environment or looking up the base DN, or any failure that leaves no environment,
	 * returns at once; other failures let the later steps run.
	 */
	@Override
	public ConfigValidationResultsCVO validateConfiguration(Map context, JNDIConfiguration jndiConfiguration) {

		String METHOD_NAME = CSSLog.getMethodName("validateConfiguration");

		long TIME_STAMP_INSTANCE = CSSLog.entering(context, CLASS_NAME, METHOD_NAME, jndiConfiguration);

		ConfigValidationResultsCVO validationResultsCVO = new ConfigValidationResultsCVO();
		ArrayList<String> invalidAttributeList = new ArrayList<String>();

		boolean isMSAD = false;
		boolean isDNSlookUp = false;
		// The provider type is compared case-insensitively. A DNS URL only counts for MSAD, where
		// it selects code 5007 over 5008.
		if (jndiConfiguration.getJndiConnConfiguration().getProviderType().equalsIgnoreCase("msad")) {
			isMSAD = true;
			if (jndiConfiguration.getJndiConnConfiguration().getDnsurl() != null	&& !jndiConfiguration.getJndiConnConfiguration().getDnsurl().trim().equals(""))
				isDNSlookUp = true;
		}
		
		Hashtable environment = null;
				           
		try {
			// When the stored environment carries an MSAD DNS URL, it is rebuilt from the
			// connection configuration, so getEnvironment selects a domain controller again
			// instead of reusing the stored provider URL. Either way a copy is taken, so the puts
			// below leave the configuration's own map unchanged.
			if(jndiConfiguration.getEnvironmnet() != null && !jndiConfiguration.getEnvironmnet().isEmpty()) {
				if(jndiConfiguration.getEnvironmnet().get(CSSConfigurationDefaults.MSAD_DNS_URL) != null) {
					environment = new Hashtable(getEnvironment(context, jndiConfiguration.getJndiConnConfiguration()));
				} else {
					environment = new Hashtable(jndiConfiguration.getEnvironmnet());
				}
			} else {
				environment = new Hashtable(getEnvironment(context, jndiConfiguration.getJndiConnConfiguration()));			
			}				      
		            // The listed attributes come back as byte arrays rather than Strings; the
		            // names are separated by spaces.
		            environment.put("java.naming.ldap.attributes.binary",
		                    "objectSid OBJECTGUID");       
		            
		            // SSL is on only for the exact string "true". Null or any other value,
		            // including "TRUE", selects the plain socket factory.
		            if (jndiConfiguration.getJndiConnConfiguration().getSslEnabled() !=null && jndiConfiguration.getJndiConnConfiguration().getSslEnabled().equals("true"))
		            	environment.put("java.naming.ldap.factory.socket",
		            		"com.brinera.css.common.internal.CSSSSLSocketFactory");
		            else 
		            	environment.put("java.naming.ldap.factory.socket",
		                "com.brinera.css.common.internal.CSSSocketFactory");
		            environment.put(CSSConfigurationDefaults.PROVIDER_TYPE, jndiConfiguration.getJndiConnConfiguration().getProviderType());
		            environment.put(CSSConfigurationDefaults.PROVIDER_NAME, jndiConfiguration.getJndiConnConfiguration().getProviderName());           
			
		} catch (Exception e) {
			validationResultsCVO.setValidConnectionConfiguration(false);
			// A NamingException ends validation here. It carries code 5007 when a DNS URL was
			// configured and no code otherwise. Any other exception is logged at debug, and
			// validation carries on only when the environment was built.
			if (e instanceof NamingException) {
				if (isDNSlookUp)
					validationResultsCVO.setConnectionConfigErrorCode("5007");
				validationResultsCVO.setconfigErrorThrowable(e);
				return validationResultsCVO;
			}
			CSSLog.debug(context, CLASS_NAME, METHOD_NAME, "EPMCSS-30631", e);
			if (environment == null)
				return validationResultsCVO;
		}   
		
		Map connectionInfoMap = CSSUtils.getConnectionInfoMap((String)environment.get(Context.PROVIDER_URL));		
		//Set the environment on the generic helper
		setEnvironment(environment);

			try{
				this.baseDN = (String) connectionInfoMap.get("baseDN");
				lookUpContext = getLookUpContext(context, environment, connectionInfoMap);	
				
				// Decoding runs only when "%20" appears, e.g. ou=My%20Org,dc=x becomes ou=My
				// Org,dc=x. Other percent-escapes on their own are left as they are.
				if (this.baseDN.indexOf("%20") != -1)
					this.baseDN = URLDecoder.decode(this.baseDN, "UTF-8");
	
				String processedBaseDN = null;
				// Escaping is applied only when the base DN holds a doubled backslash or a
				// backslash before a double quote.
				if ((this.baseDN.indexOf("\\\\") != -1 || this.baseDN.indexOf("\\\"") != -1))
					processedBaseDN = processBaseDNForSpecialChars(this.baseDN, true);
				validationContext = lookUpBaseDn(context, lookUpContext, processedBaseDN == null ? this.baseDN : processedBaseDN);
				
			} catch(CSSCommunicationException e){		
				validationResultsCVO.setValidConnectionConfiguration(false);
				if (isDNSlookUp)
					validationResultsCVO.setConnectionConfigErrorCode("5007");
				else
					validationResultsCVO.setConnectionConfigErrorCode("5008");
			} catch (CSSConfigurationException e) {
				validationResultsCVO.setValidConnectionConfiguration(false);	        			
				Throwable rootCause = e.getRootCause();
				if (rootCause != null && rootCause instanceof NamingException) {
					validationResultsCVO.setconfigErrorThrowable(rootCause);				
					if (rootCause instanceof AuthenticationException) {
						if(isMSAD)
							validationResultsCVO.setConnectionConfigErrorCode("5009");
						else
							validationResultsCVO.setConnectionConfigErrorCode("5010");
					} else if(rootCause instanceof InvalidNameException)
						validationResultsCVO.setConnectionConfigErrorCode("5011");
				}	        		          			
	        	
			} catch (NamingException ne) {
		        // A NamingException here can only come from the base DN lookup. It is reported as
		        // 5815, and the remaining steps are skipped.
		        validationResultsCVO.setValidConnectionConfiguration(false);
	        	validationResultsCVO.setConnectionConfigErrorCode("5815");
	        	validationResultsCVO.setconfigErrorThrowable(ne);	
	        	return validationResultsCVO;		        	
	        }  catch (UnsupportedEncodingException ue){
	        	// UTF-8 is a charset every Java platform supports, so this branch is only logged.
	        	CSSLog.log(CLASS_NAME,METHOD_NAME,ue.getMessage());
	        }

			try {
				// Called only for its exceptions; the returned context is not kept. The error
				// codes mirror the base DN step above.
				getDirectoryContext(context, true);
			} catch(CSSCommunicationException e){		
				validationResultsCVO.setValidConnectionConfiguration(false);
				if (isDNSlookUp)
					validationResultsCVO.setConnectionConfigErrorCode("5007");
				else
					validationResultsCVO.setConnectionConfigErrorCode("5008");
			} catch (CSSConfigurationException e) {
				validationResultsCVO.setValidConnectionConfiguration(false);	        			
				Throwable rootCause = e.getRootCause();
				if (rootCause != null && rootCause instanceof NamingException) {
					validationResultsCVO.setconfigErrorThrowable(rootCause);				
					if (rootCause instanceof AuthenticationException) {
						if(isMSAD)
							validationResultsCVO.setConnectionConfigErrorCode("5009");
						else
							validationResultsCVO.setConnectionConfigErrorCode("5010");
					} else if(rootCause instanceof InvalidNameException)
						validationResultsCVO.setConnectionConfigErrorCode("5011");
				}			
			} catch (CSSIllegalArgumentException cie) {
				//Ignored so that the user and group URL validation below still runs
			}
		
		// A user URL whose lowercased, space-stripped form ends with the lowercased base DN is
		// rejected as an RDN error without contacting the server. For example, "ou=People,
		// dc=x,dc=y" against base "dc=x,dc=y" fails. Otherwise getURLContext checks the original,
		// unnormalised URL.
		if (jndiConfiguration.getJndiUserConfiguration().isToBeValidated()) {
			try{
				String userURL = jndiConfiguration.getJndiUserConfiguration().getUserURL();
				if (userURL != null) {
					userURL = userURL.toLowerCase();
					userURL = userURL.replaceAll(" ", "");
				}
				
				// This local value is the configured base DN, not the decoded field set above.
				String baseDN = jndiConfiguration.getJndiConnConfiguration().getBaseDN();
				if (baseDN != null) 
					baseDN = baseDN.toLowerCase();				
				
				if (userURL != null && baseDN != null && userURL.endsWith(baseDN)) {
					validationResultsCVO.setValidRDNConfiguarion(false);
					validationResultsCVO.setValidUserConfiguration(false);
					// The same list instance is given to both the user and the group setters, so
					// it collects both labels when both checks fail.
					invalidAttributeList.add("label.user.url");
					validationResultsCVO.setInvalidUserAttributes(invalidAttributeList);					
				} else {					
					getURLContext(context,jndiConfiguration.getJndiUserConfiguration().getUserURL(), true);
				}
			} catch (CSSException e) {
				// The first NamingException among the root causes is recorded. If none qualifies,
				// the last root cause is kept, and null is kept when there are none.
				Throwable[] rootCauses = e.getRootCauses();
				Throwable rootCuase = null;
				if (rootCauses != null && rootCauses.length > 0) {
					for(int i = 0; i < rootCauses.length; i++) {
						rootCuase = rootCauses[i];
						if (rootCuase != null && rootCuase instanceof NamingException)
							break;
					}
				}		
				validationResultsCVO.setconfigErrorThrowable(rootCuase);
				validationResultsCVO.setValidUserConfiguration(false);
				invalidAttributeList.add("label.user.url");
				validationResultsCVO.setInvalidUserAttributes(invalidAttributeList);
			}
		}

		// The group URL follows the same rule as the user URL.
		if (jndiConfiguration.getJndiGroupConfiguration().isToBeValidated()) {

			try{
				String grpURL = jndiConfiguration.getJndiGroupConfiguration().getGroupURL();	
				if (grpURL != null) {
					grpURL = grpURL.toLowerCase();
					grpURL = grpURL.replaceAll(" ", "");
				}
								
				String baseDN = jndiConfiguration.getJndiConnConfiguration().getBaseDN();
				if (baseDN != null)
					baseDN = baseDN.toLowerCase();				
				
				if (grpURL != null && baseDN != null  && grpURL.endsWith(baseDN)) {
					validationResultsCVO.setValidRDNConfiguarion(false);		
					validationResultsCVO.setValidGroupConfiguration(false);
					invalidAttributeList.add("label.group.url");
					validationResultsCVO.setInvalidGroupAttributes(invalidAttributeList);
				} else				
					getURLContext(context,jndiConfiguration.getJndiGroupConfiguration().getGroupURL(), true);

			} catch(CSSException e){
				Throwable[] rootCauses = e.getRootCauses();
				Throwable rootCuase = null;
				if (rootCauses != null && rootCauses.length > 0) {
					for(int i = 0; i < rootCauses.length; i++) {
						rootCuase = rootCauses[i];
						if (rootCuase != null && rootCuase instanceof NamingException)
							break;
					}
				}		
				validationResultsCVO.setconfigErrorThrowable(rootCuase);
				validationResultsCVO.setValidGroupConfiguration(false);
				invalidAttributeList.add("label.group.url");
				validationResultsCVO.setInvalidGroupAttributes(invalidAttributeList);
			}			
		}
		
		CSSLog.exiting(context, CLASS_NAME, METHOD_NAME, TIME_STAMP_INSTANCE, validationResultsCVO);
		return validationResultsCVO;
	}
		
	/*
	 * This method will get a directory context based on the data entered in the look up configuration 
	 * @param context Map, for logging the messages
	 * @param environment, the environment list, based on which the lookup context gets created
	 * @param connectionInfoMap, the map holding the server info
	 * @return lookUpContext, the initial look up context
	 * @exception CSSCommunicationException, CSSConfigurationException 
	 */
	private DirContext getLookUpContext(Map contextMap, Hashtable environment, Map connectionInfoMap)
			throws CSSCommunicationException, CSSConfigurationException {

		final String METHOD_NAME = CSSLog.getMethodName("getLookUpContext");

		String lookUpUrl = null;
		DirContext context = null;		
		try{
			// A copy is used so that replacing PROVIDER_URL leaves untouched the environment
			// already handed to setEnvironment.
			Hashtable env = new Hashtable(environment);
			lookUpUrl =  ((String)connectionInfoMap.get("protocol") + "://" + (String)connectionInfoMap.get("host") + ":" + (String)connectionInfoMap.get("port")+ "/");

			if (lookUpUrl != null) {
				//Get the initial context using the server url
				env.put(Context.PROVIDER_URL, lookUpUrl);
				context = new InitialDirContext(env);
			}			
			return context;
		}catch (NamingException ne) {
			// Both branches use message "042" with the provider name and the cause. Only the
			// exception type separates a communication failure from any other naming error.
			if (LDAPHelper.isCommunicationError(ne)) {
				throw new CSSCommunicationException(contextMap, CLASS_NAME, METHOD_NAME,
						"042", ne, new Object[] {
						environment.get(LDAPProvider.PROVIDER_NAME_KEY), ne.getMessage() });
			}
			else {
				throw new CSSConfigurationException(contextMap, CLASS_NAME, METHOD_NAME, 
						"042", ne, new Object[] {
						environment.get(LDAPProvider.PROVIDER_NAME_KEY), ne.getMessage() });
			}
		}
	}


	/*
	 * This method checks if special characters are present in the baseDN
	 * @param baseDN, base DN
	 * @param addEscaping, boolean indicating if escaping needs to be added or removed
	 * @return the string processed for escaping
	 */
	private String processBaseDNForSpecialChars(String baseDN, boolean addEscaping) {

		// With addEscaping true, a backslash is doubled when it is the last character, follows
		// another backslash, or comes before a double quote. At index 0 only the quote case
		// applies. Every other character is copied. The characters ou=a\"b become ou=a\\"b, and
		// ou=a\\b becomes ou=a\\\b. Returns null when the input has neither a doubled backslash
		// nor a backslash-quote, so the caller keeps the original string.
		StringBuffer buffer = new StringBuffer();
		String str = baseDN;

		if (addEscaping) {
			if (str.indexOf("\\\\") == -1 && str.indexOf("\\\"") == -1)
				return null;
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '\\') {
					if (i == 0) { //first character
						if (i + 1 <= str.length() && str.charAt(i + 1) == '"')
							buffer.append("\\\\");
						else 
							buffer.append(str.charAt(i));
					} else if (i == (str.length() - 1))//last
						buffer.append("\\\\");
					else if (i > 0 && (i + 1) <= str.length() - 1) { //others
						if ((str.charAt(i - 1) != '\\') && (str.charAt(i + 1) != '"')) //no back slash prefix and no " suffix, kept as is
							buffer.append(str.charAt(i));
						else buffer.append("\\\\");
					} 					
				} else 
					buffer.append(str.charAt(i));			
			}
		} else {
			// Removal runs in two steps. First it drops a backslash that sits between another
			// backslash and a double quote, so a\\"b becomes a\"b. Then it shortens backslash
			// runs, so a\\\b becomes a\\b. Returns null unless the input holds
			// backslash-backslash-quote or three backslashes in a row.
			if (str.indexOf("\\\\\"") == -1 && str.indexOf("\\\\\\") == -1)
				return null;
			boolean skipNextbackSlash = false;
			if (str.indexOf("\\\\\"") != -1) {
				String tempStr = str;
				int i = 0;
				buffer = new StringBuffer();
				for (i = 0; i < tempStr.length(); i++) {								
					if ((i-1 < 0) || (i+1 > tempStr.length() - 1)|| (tempStr.charAt(i) != '\\' || tempStr.charAt(i-1) != '\\' || tempStr.charAt(i+1) != '"'))			
						buffer.append(tempStr.charAt(i));
				}
				str = buffer.toString();
			}
			if (str.indexOf("\\\\\\") != -1) {
				buffer = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if (str.charAt(i) == '\\') {
						if (i != 0 && i != str.length() - 1) { 
							if ((i - 1 >= 0) && (i + 1 <= str.length() -1)) {
								if (str.charAt(i - 1) == '\\' && str.charAt(i + 1) == '\\') {

									if (str.charAt(i - 1) == '\\' && str.charAt(i + 1) == '\\') {
										if (skipNextbackSlash) {
											skipNextbackSlash = false;
										} else {
											skipNextbackSlash = true;
											buffer.append(str.charAt(i));
										}
									}

								} else {
									buffer.append(str.charAt(i));
									if (str.charAt(i + 1) == '\\')
										skipNextbackSlash = true;
								}
							}							
						} else { //at the first and last character
							buffer.append('\\');

							if (i == 0 && str.charAt(i+1) == '\\')
								skipNextbackSlash = true;
						}
					} else {
						buffer.append(str.charAt(i));
						skipNextbackSlash = false;
					}
				}						
			}
		}
		return buffer.toString();
	}
	

	/*
	 * This method will find the baseDN based on the URL
	 * @param context, map
	 * @param dirContext, DirContext
	 * @param baseDN, the base dn parsed in the passed url.
	 * @return ctx, the directory context from which the validation parameters can be checked
	 */
	private DirContext lookUpBaseDn(Map context, DirContext dirContext, String baseDN)
			throws NamingException {

		// No lookup happens when the logging map or the base DN is null; null is returned instead.
		String METHOD_NAME = CSSLog.getMethodName("lookUpBaseDn");
		DirContext ctx = null;
		if (context != null && baseDN != null) {
			ctx = (DirContext)dirContext.lookup(baseDN);
		}
		return ctx;
	}

	/**
	 * Receives the environment built in validateConfiguration before getDirectoryContext and
	 * getURLContext are called there.
	 */
	public abstract void setEnvironment(Hashtable environment);

	/**
	 * In validateConfiguration, CSSIllegalArgumentException is ignored, while the other two
	 * exceptions mark the connection invalid.
	 */
	public abstract DirContext getDirectoryContext(Map contextMap, boolean validate)
			throws CSSConfigurationException, CSSCommunicationException, CSSIllegalArgumentException;

	public abstract CSSDirContext getURLContext(Map context, String url, boolean validate)
			throws CSSException;
	
	/**
	 * Opens a new connection on every call, and callers close it in a finally block.
	 */
	private DirContext getValidationDirContext(Hashtable environment) throws Exception {
		DirContext newDirContext = new InitialDirContext(environment);
		return newDirContext;
	}
	
	/*
	 * This method will fetch the naming contexts (base DNs) of the server
	 * @param  contextMap, Map
	 * @param connConfiguration, JNDIConnConfiguration
	 * @return baseDNsList, List
	 * @exception Exception
	 */	
	@Override
	public List fetchDNs(Map contextMap, JNDIConnConfiguration connConfiguration)
	throws Exception
	{
		String METHOD_NAME = CSSLog.getMethodName("fetchDNs");
		long TIME_STAMP_INSTANCE = CSSLog.entering(contextMap, CLASS_NAME, METHOD_NAME, connConfiguration);

		DirContext context = null;
		List baseDNsList = new ArrayList();
		try{
			Hashtable environment = getEnvironment(contextMap, connConfiguration);
			context = getValidationDirContext(environment);			
			// The empty name reads the entry the provider URL points to. When that URL has no base
			// DN, this is the server root entry, whose namingContexts attribute lists the base
			// DNs. The list stays empty when the attribute is absent.
			Attributes attrList = context.getAttributes("");
			Attribute attr = attrList.get("namingcontexts");
			if (attr != null) {
				NamingEnumeration namingEnumeration = attr.getAll();
				while(namingEnumeration.hasMore()) {
					String baseDN = (String)namingEnumeration.nextElement();
					baseDNsList.add(baseDN);					
				}
			}
		}
		finally {		
			closeConnection(context);
		}
		CSSLog.exiting(contextMap, CLASS_NAME, METHOD_NAME, TIME_STAMP_INSTANCE, baseDNsList);
		return baseDNsList;
	}

	/*
	 * This method builds the JNDI environment from the connection configuration
	 * @param  context, Map
	 * @param jndiConnConfiguration, JNDIConnConfiguration
	 * @return environment, Hashtable
	 * @exception Exception
	 */	
	private Hashtable getEnvironment(Map context, JNDIConnConfiguration jndiConnConfiguration) throws Exception  {

		String METHOD_NAME = CSSLog.getMethodName("getEnvironment");
		long TIME_STAMP_INSTANCE = CSSLog.entering(context, CLASS_NAME, METHOD_NAME, jndiConnConfiguration);
			
		Hashtable environment = new Hashtable();
		String providerURL = null;
		environment.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		
		boolean isSSLEnabled = (jndiConnConfiguration.getSslEnabled() !=null && jndiConnConfiguration.getSslEnabled().equals("true"));
		// With a DNS URL, the provider URL is the selected domain controller URL plus "/" plus the
		// configured base DN. Otherwise the configured provider URL is used unchanged.
		if (jndiConnConfiguration.getDnsurl() != null && !jndiConnConfiguration.getDnsurl().trim().equals("")) {
			String dcConstructedURL = MSADConfiguration.getSelectedDCUrl(context, jndiConnConfiguration.getDnsurl(), isSSLEnabled);			
			providerURL = dcConstructedURL + "/" + jndiConnConfiguration.getBaseDN();
		} else 
			providerURL = jndiConnConfiguration.getProviderURL();		
		environment.put(Context.PROVIDER_URL, providerURL);
		// The principal and password are trimmed, so leading or trailing spaces in the password
		// are not sent. Null becomes "".
		environment.put(Context.SECURITY_PRINCIPAL, (jndiConnConfiguration.getUserDN() != null ? jndiConnConfiguration.getUserDN().trim() : ""));
		environment.put(Context.SECURITY_CREDENTIALS, (jndiConnConfiguration.getPassword() != null ? jndiConnConfiguration.getPassword().trim() : ""));
		
		// Referral and alias dereferencing are set only when non-blank; otherwise the JNDI
		// defaults apply.
		if (jndiConnConfiguration.getReferral() != null && !jndiConnConfiguration.getReferral().trim().equals(""))
			environment.put(Context.REFERRAL, jndiConnConfiguration.getReferral());
		if (jndiConnConfiguration.getDerefAliases() != null && !jndiConnConfiguration.getDerefAliases().trim().equals(""))
			environment.put("java.naming.ldap.derefAliases", jndiConnConfiguration.getDerefAliases());

		// Without SSL, no authentication mechanism is set here.
		if (isSSLEnabled) {				
			environment.put(Context.SECURITY_PROTOCOL, "ssl");
			environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		}
		
		//Keep the credentials out of the log
		Hashtable loggedEnvironment = new Hashtable(environment);
		loggedEnvironment.remove(Context.SECURITY_CREDENTIALS);
		CSSLog.exiting(context, CLASS_NAME, METHOD_NAME, TIME_STAMP_INSTANCE, loggedEnvironment);
		
		return environment;		
	}
	/**
	 * Given the connection configuration details and the search filter, the
	 * method first constructs a filter term for user entries using the search filter
	 * and the provider type, then executes a subtree search with it from the
	 * configured provider URL.
	 * 
	 * @param connConfiguration, JNDIConnConfiguration
	 * @param searchFilter, String
	 *            the filter term entered while searching
	 *            
	 * @return Hashtable  This maps each user's relative DN to its attributes
	 */
	@Override
	public Hashtable getUserAutoConfigureResults(Map contextMap, JNDIConnConfiguration connConfiguration,
			String searchFilter, int resultSize) throws Exception {

		final String METHOD_NAME = CSSLog.getMethodName("getUserAutoConfigureResults");
		long TIME_FOR_ENTERING_METHOD = CSSLog.entering(contextMap,
				CLASS_NAME, METHOD_NAME, connConfiguration, searchFilter, resultSize);

		DirContext context = null;
		String loginAttr = "";		
		if (connConfiguration.getProviderType().equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP)) {
			// For ldap, the login attribute is the text before the first '='. A filter with no '='
			// leaves it empty, which isValidLoginAttribute accepts. A name starting with (, [ or {
			// returns an empty table without contacting the server. MSAD filters skip this check.
			if ((searchFilter.indexOf("=")) != -1)
				loginAttr = searchFilter.substring(0,searchFilter.indexOf("="));
			if (!isValidLoginAttribute(loginAttr)) {
				return new Hashtable();
			}			
		}

		String filterString = null;
		if (connConfiguration.getProviderType().equalsIgnoreCase("ldap"))
			filterString = "(&(" + LDAPHelper.checkForRestrictedCharsInFilter(searchFilter) + ")"
			+ "(|(objectclass=person)(objectclass=organizationalPerson)(objectclass=inetOrgPerson))" + ")";
		if (connConfiguration.getProviderType().equalsIgnoreCase("msad"))
			filterString = "(&( " + LDAPHelper.checkForRestrictedCharsInFilter(searchFilter) + ")"
			+ "(|(objectclass=person)(objectclass=organizationalPerson)(objectclass=user))" + ")";

		SearchControls searchCtrl = new SearchControls();
		searchCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// resultSize caps the number of entries returned, and 0 means no limit.
		searchCtrl.setCountLimit(resultSize);		
		NamingEnumeration eNum = null;
		Hashtable configElements =	new Hashtable();
		try{		
			Hashtable environment = getEnvironment(contextMap, connConfiguration);		
			context = getValidationDirContext(environment);			
			eNum = context.search("", filterString, searchCtrl);	
			SearchResult result = null;			
			Hashtable elements = null;
			String userRDN = "";			
			// hasMoreElements cannot throw NamingException. So a failure while reading results,
			// such as passing the count limit, ends the loop instead of leaving the method.
			while (eNum != null && eNum.hasMoreElements()) {
				try {
					result = (SearchResult) eNum.nextElement();
				} catch (IllegalArgumentException ie) {
					continue;  //The dn present in the search results is not valid
				}
				if (result != null) {    		         		            		         		            		
					elements = new Hashtable(); //hold values for an entry
					userRDN = getRelativeDN(context, result, connConfiguration.getProviderType());									
					if (userRDN.equals("")) // if the relative DN is empty then the dn passed to the search is not valid
						continue;
					else if (userRDN.equals("empty_rdn"))
						elements.put("userDN", "");
					else 
						elements.put("userDN", userRDN);					

					// For ldap, the "sAMAccountName" key carries the login attribute name taken
					// from the filter, e.g. "uid" for "uid=jdoe*".
					if (connConfiguration.getProviderType().equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP))
						elements.put("sAMAccountName", loginAttr);	

					//Get Attributes of the result
					Attributes attribs = result.getAttributes();
					//Attributes are key value pairs; multiple values with the same key
					//are held in a BasicAttribute.
					NamingEnumeration ids = attribs.getIDs();
					if(ids.hasMoreElements()) {                                				
						String id; 
						while(ids.hasMoreElements()) {
							id = (String)ids.nextElement();                              									
							BasicAttribute cnAttrib = (BasicAttribute)attribs.get(id);                                								
							String val = "";                              								                              									
							for(int i = 0; i < cnAttrib.size(); i++){
								Object attObj = cnAttrib.get(i);
								// Values that are not Strings are skipped.
								if (attObj instanceof String) {
									String attrib = (String)attObj;
									if (id.equalsIgnoreCase("objectclass")) {
										if (connConfiguration.getProviderType().equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP))
											val = "person";
										else if (connConfiguration.getProviderType().equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))
											val = "user";
									}
									else {
										if((i == 0) || (i==cnAttrib.size())) 
											val+=attrib;
										else	
											val+=(", " + attrib);
									}
								}								
							}
							// For objectclass the value becomes "person" (ldap) or "user" (msad).
							// For givenName, sn, mail and, on MSAD only, sAMAccountName, the value
							// becomes the attribute name itself, and the key takes that exact
							// spelling. So these keys map to attribute names, not directory
							// values. Other attributes keep their String values joined with ", ".
							if (id.equalsIgnoreCase("objectclass"))
								id = "objectclass";
							if( connConfiguration.getProviderType().equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD) &&
									(id.equalsIgnoreCase("sAMAccountName")) && val!=null) {
								val="sAMAccountName";
								id="sAMAccountName";
							}
							if (id.equalsIgnoreCase("givenName") && val!=null){
								val = "givenName";
								id = "givenName";
							}
							if (id.equalsIgnoreCase("sn") && val!=null){
								val = "sn";
								id = "sn";
							}
							if (id.equalsIgnoreCase("mail") && val!=null){
								val = "mail";
								id = "mail";
							}
							elements.put(id, val);                                								                                									                            		
						}     
						// Results are keyed by the HTML-escaped parent DN, so entries that share a
						// parent overwrite each other and only the last one found is kept. Entries
						// with no attributes are not added.
						configElements.put(JNDIConfigurationHelper.HTMLEscape(userRDN), elements);                
					}
				} //End of Search Result if
			} //End of While (NamingEnumeration)
		}finally {		
			closeConnection(context);
		}

		CSSLog.exiting(contextMap, CLASS_NAME, METHOD_NAME,
				TIME_FOR_ENTERING_METHOD, configElements);

		return configElements;
	}

	/**
	 * Given the connection configuration details and the search filter, the
	 * method first constructs a filter term for group entries using the search filter
	 * and the provider type, then executes a subtree search with it from the
	 * configured provider URL.
	 * 
	 * @param connConfiguration, JNDIConnConfiguration
	 * @param searchFilter, String
	 *            the filter term entered while searching
	 *            
	 * @return Hashtable  This maps each group's relative DN to its attributes
	 */
	@Override
	public Hashtable getGroupAutoConfigurationResults(Map contextMap, JNDIConnConfiguration connConfiguration,
			String searchFilter, int resultSize) throws Exception {

		final String METHOD_NAME = CSSLog
		.getMethodName("getGroupAutoConfigurationResults");

		long TIME_FOR_ENTERING_METHOD = CSSLog.entering(contextMap,
				CLASS_NAME, METHOD_NAME, connConfiguration, searchFilter, resultSize);

		String grpNameAttr = "";
		DirContext context = null;

		// The group name attribute is the text before the first '=' for every provider type.
		// Unlike the user login attribute, it is not checked by isValidLoginAttribute.
		if ((searchFilter.indexOf("=")) != -1)
			grpNameAttr = searchFilter.substring(0,searchFilter.indexOf("="));

		String filterString = "";
		if (connConfiguration.getProviderType().equalsIgnoreCase("ldap"))
			filterString = "(&(" + LDAPHelper.checkForRestrictedCharsInFilter(searchFilter) + ")" +
			"(|(objectclass=groupOfNames)(objectclass=groupofuniquenames))" + ")";	
		if (connConfiguration.getProviderType().equalsIgnoreCase("msad"))
			filterString = "(&( " + LDAPHelper.checkForRestrictedCharsInFilter(searchFilter) + ")" +
			"(objectclass=group)" + ")";

		SearchControls searchCtrl = new SearchControls();
		searchCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
		searchCtrl.setCountLimit(resultSize);		
		NamingEnumeration eNum = null;		
		Hashtable configElements =	new Hashtable();

		try {
			Hashtable environment = getEnvironment(contextMap, connConfiguration);		
			context = getValidationDirContext(environment);			
			eNum = context.search("", filterString, searchCtrl);

			SearchResult result = null;
			Hashtable elements = null;	
			String groupRDN = "";
			while (eNum != null && eNum.hasMoreElements()) {
				try {
					result = (SearchResult) eNum.nextElement();
				} catch (IllegalArgumentException ile) {
					continue;  //The dn present in the search results is not valid
				}
				if (result != null) {    		         		            		         		            		
					elements = new Hashtable();
					groupRDN = getRelativeDN(context, result, connConfiguration.getProviderType());
					if (groupRDN.equals(""))
						continue;
					else if (groupRDN.equals("empty_rdn"))
						elements.put("groupDN", "");
					else 
						elements.put("groupDN", groupRDN);

					elements.put("groupNameAttribute", grpNameAttr);                               
					Attributes attribs = result.getAttributes();                            	
					NamingEnumeration ids = attribs.getIDs();

					if(ids.hasMoreElements()) {                                				
						String id; 
						while(ids.hasMoreElements()) {
							id = (String)ids.nextElement();                              									
							BasicAttribute cnAttrib = (BasicAttribute)attribs.get(id);                                								
							String val = "";
							String tempVal = "";                               								                              									
							for(int i = 0; i < cnAttrib.size(); i++){ 
								// A value that is not a String fails the cast and is skipped.
								try  {
									tempVal = (String)cnAttrib.get(i);
								} catch (Exception e) {
									continue;
								}							
								//get rid of objectClass values with top class
								if ((id.equalsIgnoreCase("objectclass")) && tempVal != null &&
										tempVal.equalsIgnoreCase("top"))
									continue;

								if (id.equalsIgnoreCase("objectclass"))
									id = "objectclass";

								// The value alone is matched, under any attribute. groupOfNames
								// and group gain "?member", and groupOfUniqueNames gains
								// "?uniquemember".
								if (tempVal.equalsIgnoreCase("groupOfNames"))
									tempVal += "?" + "member";
								else if (tempVal.equalsIgnoreCase("groupOfUniqueNames"))
									tempVal += "?" + "uniquemember";
								else if(tempVal.equalsIgnoreCase("group"))
									tempVal += "?" + "member";

								if (val.length() == 0)
									val+=tempVal;
								else
									val+=(", " + tempVal);
							}                                									                                									                            		
							elements.put(id, val);                                								                                									                            		
						}     
						// Keyed like the user results: groups sharing a parent DN overwrite each
						// other, and groups with no attributes are not added.
						configElements.put(JNDIConfigurationHelper.HTMLEscape(groupRDN), elements);                
					}
				} //End of Search Result if
			} //End of While
		}finally {
			closeConnection(context);
		}
		CSSLog.exiting(contextMap, CLASS_NAME, METHOD_NAME,
				TIME_FOR_ENTERING_METHOD, configElements);
		return configElements;
	}

	/** 
	 * This method gets the value of relative DN from the returned search result.
	 * This is the DN of a Group or a User 
	 * @param context, DirContext 
	 * @param result, SearchResult
	 * @return returns the relative DN value
	 * @throws Exception
	 */

	private String getRelativeDN(DirContext context, SearchResult result, String providerType) throws Exception {

		// Returns the parent of the result entry, relative to the search base, as a comma-joined
		// DN with each RDN passed through handleSpecialCharacters. An entry directly under the
		// base (one RDN) gives the marker "empty_rdn". A name with no components gives "", which
		// callers skip.
		Name parsedName;
		CompositeName compDN;
		String name = result.getName();
		compDN = new CompositeName(name);                               	
		// The search result name is a composite name, and only its first component is parsed as an
		// LDAP name.
		String ldapDN = compDN.get(0);
		String relativeDN = "";		      	
		NameParser parser = context.getNameParser("");
		parsedName = parser.parse(ldapDN);
		int nameCount = parsedName.size();
		StringBuffer relativeCtx = new StringBuffer();
		relativeCtx.append("");
		String ouString = "";

		if(nameCount > 1){            			            			
			// JNDI LDAP names index RDNs from the right, so index size-1 is the entry's own
			// leftmost RDN. Walking from size-2 down to 0 drops that RDN and rebuilds the parent
			// in DN order. For "cn=jdoe,ou=people,ou=corp" the indexes are 0 "ou=corp", 1
			// "ou=people", 2 "cn=jdoe", which gives "ou=people,ou=corp".
			for(int i= nameCount-2; i >= 0; i--) {
				ouString = JNDIConfigurationHelper.handleSpecialCharacters(parsedName.get(i),providerType, false); 
				relativeCtx.append(ouString);
				if(i!=0){
					relativeCtx.append(",");
				}
			}            			            			
		}

		if(nameCount == 1){            			            			
			relativeDN = "empty_rdn";
		}

		if(!relativeCtx.toString().equals("")){
			relativeDN = relativeCtx.toString();
		}
		return relativeDN;

	}


	/*
	 * This method gets the page size for the search query.
	 * @param batchSize, int,  batch size
	 * @param pageSize, int, least number of results returned by the server in a page
	 * @param iSeq, int, starting index of search
	 * @param memberQueryCountItr, int, memberQueryCount iterator 
	 * @param searchResult, int, search result size
	 * @param memberQueryCount, int, search results to be fetched 
	 * @return pageSize, int, size of the page 
	 */
	public static int getPageSize(int batchSize, int pageSize, int iSeq, int memberQueryCountItr
			, int searchResult, int memberQueryCount) {

		// Example: iSeq 1 with batchSize 100 and pageSize 500 gives 100. A batchSize of 0 leaves
		// pageSize as it is.
		if (iSeq == 1)  //starting index for searches
			if (batchSize < pageSize && batchSize != 0)
				pageSize = batchSize;

		// With iSeq 2 and a nonzero batchSize, once memberQueryCountItr reaches memberQueryCount,
		// the result is searchResult, which may be 0. Any other iSeq returns pageSize unchanged.
		if (iSeq == 2)  //ending index for searches
			if (batchSize != 0) {
				if (memberQueryCountItr >= memberQueryCount)
					if(searchResult!=0)
						pageSize = searchResult;
					else pageSize = 0;
			}

		return pageSize;
	}

	/*
	 * This method will parse the controls in the search results. 
	 * If the server returned a PagedResultsResponseControl, its cookie
	 * is read by reflection.
	 * @param controls, Control[] 
	 * @return cookie, byte[] 
	 * @throws NamingException
	 */	
	public static byte[] parseControls(Control[] controls) throws NamingException
	{    
		final String METHOD_NAME = CSSLog.getMethodName("parseControls");
		Map context = new HashMap();
		long TIME_FOR_ENTERING_METHOD = CSSLog.entering(context,
				CLASS_NAME, METHOD_NAME, controls);

		final String PAGING_METHOD = "getCookie";    
		byte[] cookie = null;

		try {			
			if (controls != null){      
				for (int i = 0; i < controls.length; i++){
					Class pagedControl = controls[i].getClass();

					// Matching on the class name suffix and calling getCookie by reflection lets
					// any paged-results response control class be read without linking to it. If
					// several controls match, the last cookie wins. Reflection failures are
					// logged, not thrown.
					if (pagedControl.getName().endsWith("PagedResultsResponseControl") == true){ 
						Class[] params = new Class[0];
						Object[] paramValues = new Object[0];
						try { //Try to get the cookie property.
							Method m = pagedControl.getMethod(PAGING_METHOD, params);                               
							cookie = (byte[])m.invoke(controls[i], paramValues);
						} catch (NoSuchMethodException nsme) {
							CSSLog.log(new HashMap(), CLASS_NAME, METHOD_NAME,
									"EPMCSS-10418", nsme,
									new String[] {PAGING_METHOD, pagedControl.getName(), nsme.getMessage()});
						} catch (InvocationTargetException ite) {
							CSSLog.log(new HashMap(), CLASS_NAME, METHOD_NAME,
									"EPMCSS-10413", ite,
									new String[] {PAGING_METHOD, pagedControl.getName(), ite.getMessage()});

						} catch (IllegalAccessException iae) {
							CSSLog.log(new HashMap(), CLASS_NAME, METHOD_NAME,
									"EPMCSS-10414", iae,
									new String[] {PAGING_METHOD, pagedControl.getName(), iae.getMessage()});                                        	
						}
					}                   
				}                                           	        
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, METHOD_NAME,
					TIME_FOR_ENTERING_METHOD);
		}

		// Never returns null. An empty array stands for no cookie, and an empty paged-results
		// cookie marks the last page.
		return (cookie == null) ? new byte[0] : cookie;
	}


	//Method that implements the same functionality as above with Map passed 

	public static byte[] parseControls(Map contextMap, Control[] controls) throws NamingException
	{    
		// Same lookup as the overload above, but it logs under the caller's map, with no entering
		// or exiting trace and with different message codes.
		final String METHOD_NAME = CSSLog.getMethodName("parseControls");

		final String PAGING_METHOD = "getCookie";    
		byte[] cookie = null;

		if (controls != null){      
			for (int i = 0; i < controls.length; i++){
				Class pagedControl = controls[i].getClass();

				if (pagedControl.getName().endsWith("PagedResultsResponseControl") == true){ 
					Class[] params = new Class[0];
					Object[] paramValues = new Object[0];
					try { //Try to get the cookie property.
						Method m = pagedControl.getMethod(PAGING_METHOD, params);                               
						cookie = (byte[])m.invoke(controls[i], paramValues);
					} catch (NoSuchMethodException nsme) {
						CSSLog.log(contextMap, CLASS_NAME, METHOD_NAME,
								"EPMCSS-10024", nsme,
								new Object[] {pagedControl.getName(), PAGING_METHOD, nsme.getMessage()});
					} catch (InvocationTargetException ite) {
						CSSLog.log(contextMap, CLASS_NAME, METHOD_NAME,
								"EPMCSS-10025",	ite,
								new Object[] {PAGING_METHOD, pagedControl.getName(), ite.getMessage()});

					} catch (IllegalAccessException iae) {
						CSSLog.log(contextMap, CLASS_NAME, METHOD_NAME,
								"EPMCSS-10025",	iae,
								new Object[] {PAGING_METHOD, pagedControl.getName(), iae.getMessage()});
					}
				}                   
			}                                           	        
		}


		return (cookie == null) ? new byte[0] : cookie;
	}

	/**
	 * Only null or a name starting with (, [ or { is rejected; "" and "uid" both pass.
	 */
	public static boolean isValidLoginAttribute(String loginAttribute) {
		if (loginAttribute == null) {
			return false;
		}

		//Login attribute cannot be enclosed in the following symbols
		if (loginAttribute.startsWith("(")
				|| loginAttribute.startsWith("[") 
				|| loginAttribute.startsWith("{")) {
			return false;
		}

		return true;
	}


	/*
	 * This performs a simple check to determine whether the class can be loaded.
	 * A null or empty className is not valid.
	 */
	public static boolean isValidClass(String className) {
		// Null or empty names are rejected before loading. Only ClassNotFoundException maps to
		// false; errors thrown while loading propagate.
		if (className == null) {
			return false;
		}

		if (className.equals("") || (className.length() == 0)) {
			return false;
		}

		boolean isValidClass = true;
		try {
			CSSHelper helper = CSSHelper.getHelper();
			helper.loadClass(className);
		}
		catch (ClassNotFoundException clNotFoundEx) {
			isValidClass = false;
		}

		return isValidClass;
	}	
 
	/*
	 * Closes the given directory context, logging any failure at debug level.
	 */
	protected void closeConnection(DirContext dirContext) {
		// Accepts null, so finally blocks can call it even when opening the context failed. Close
		// failures are logged at debug and not rethrown, so they never replace an exception from
		// the caller's try block.
		String methodName = CSSLog.getMethodName("closeConnection");
		try {
			if (dirContext!=null)
				dirContext.close();
		} catch (Exception e) {
			CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30632", e);
		}
	}
}
