/*
 * Command-line utility that connects to a directory server and registers every application's
 * provisioned groups in a cache kept by the native provider. main walks the project entries under
 * ou=Projects, then the application entries under each project, and adds an ou=ProvisionedGroups
 * child to each application. It then resolves each provisioned group's DN, directly for native
 * identities or by a filtered subtree search for other identities. A single HashMap of provisioned
 * groups is shared across all applications. The static helpers build escaped search filters, run
 * searches and normalize DNs.
 */
package com.brinera.css.util;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.impl.nv.AddLDAPEntity;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.sun.jndi.ldap.LdapName;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPUtil {
   

	 /**
	  * Key in a parameter map whose value constructSearchFilter appends verbatim as a ready-made
	  * filter fragment, instead of as an attr=value term.
	  */
	 public static final String FILTER_COMPONENT = "##FILTER##";
	  
    public static void main(String[] args) {
	
    System.out
    .println("\nCommon Security Services:\n"
	    + "	This tool will update the existing LDAP data to the schema changes implemented in drop 32. Note that this tool needs the latest schema file in openLDAP.\n\n"
	    + "	Copy the cssLocal.schema file under the <HYPERION_HUB>/OpenLDAP/etc/schema folder OR make sure you have a fresh install of Open LDAP.");
    
    // With no arguments the tool prints usage and exits with status 0; args[0] must be host:port
    // because it is spliced straight into the provider URL below.
    if(args.length == 0)
    {
    	System.out.println("\nUsage:\n" + "	java LDAPUtil <serverName>:<portNo>");
        System.exit(0);
    }
    
    Hashtable env = new Hashtable(4);
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://" + args[0] + "/dc=css,dc=hyperion,dc=com");
    env.put(Context.SECURITY_PRINCIPAL, "cn=root,dc=css,dc=hyperion,dc=com");
    env.put(Context.SECURITY_CREDENTIALS, CipherUtil.decrypt("{CSS}4N6lVcgiE/dGr8rFdvQLcA=="));
    
    DirContext ctx = null;
    DirContext cssldapCtx = null;
    CSSDirContext appCtx = null;
    CSSDirContext projectContext = null;
    
    try
    {
    	CSSAPIIF cssAPI = CSSSystem.getCSSSystem().getCSSAPI();
    	HashMap cachedProvisionedGroups = new HashMap();
    	CSSPrincipalImpl user = new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER","admin",new HashMap());
    	CSSUserProvisioningAPIIF provisioningAPI = cssAPI.getUserProvisioningAPI(new HashMap());
    	
    	NativeProvider nProvider = CSSAPIImpl.getNativeProvider();
    	
	    System.out.println("making Connection...");
	    ctx = new InitialDirContext(env);
	    System.out.println("got connection.");
	    
	    // The project and application searches below, and the application lookups, are relative to
	    // this ou=Projects context, not to the root context.
	    cssldapCtx = (DirContext) ctx.lookup("ou=Projects");
	    projectContext = new CSSDirContext((DirContext) cssldapCtx, null, null);
	    
	    // Search for all projects
	    SearchControls dirCtrl = new SearchControls();
	      String[] reutrnAtrs = {"ou"};
	      dirCtrl.setReturningAttributes(reutrnAtrs);
	      dirCtrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	      String filter = "objectClass=organizationalUnit";

          // One-level search, so only direct child organizational units of ou=Projects (the
          // projects) are returned, each carrying only its ou value.
          NamingEnumeration results = projectContext.search("", filter , dirCtrl);
          while (results.hasMoreElements()) {
              // Extract the next entry
              CSSSearchResult result = (CSSSearchResult)results.nextElement();
              CSSAttributes attrs = result.getAttributes();
              if (attrs == null) {
                  // No attributes for this entry.
                  continue;
              }
              CSSAttribute attr = attrs.get("ou");
              if (attr.isNull())
                  continue;

              // The name is relative to the projects context and is used as the base of the
              // per-project application search.
              String dn = result.getName();
              String ou = (String)attr.get();
              System.out.println("ProjectId:"+ou);
		  
		  String appDn;
	      try {
	      // The project search was issued once before the loop, so changing dirCtrl here affects
	      // only the application searches that follow.
	      dirCtrl.setReturningAttributes(new String[]{"cn"});
	      dirCtrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	      filter = "objectClass=cssApplication";
                NamingEnumeration appResults = projectContext.search(dn, filter, dirCtrl);
                while (appResults.hasMoreElements()) {
                    // Extract the next entry
                    result = (CSSSearchResult)appResults.nextElement();
                    CSSAttributes appAttrs= result.getAttributes();
                    if (appAttrs == null) {
                         // No attributes for this entry.
                         continue;
                    }
                    CSSAttribute appCn = appAttrs.get("cn");
                    if (appCn.isNull()) {
                        continue;
                    }
                    String appName = (String)appCn.get();
                    System.out.println("AppId:"+appName);
                    
                    // Relative to ou=Projects, for example application Plan in project P1 gives
                    // cn=Plan,ou=P1.
                    appDn = "cn="+appName+","+"ou"+"="+ou;
                    try {
            		  // get the App context
            		  if(appCtx!=null)
            			  appCtx.close();
            		  appCtx = null;
            		  appCtx = new CSSDirContext((DirContext) cssldapCtx.lookup(appDn), null, null);
            	  } catch (NamingException e) {
            		  System.out.println("Exception thrown while getting the application context");
            		  // A failed lookup skips only this application; the loop continues with the
            		  // next one.
            		  continue;
            	  }
            	  if(appCtx!=null)
            	  {
            		  AddLDAPEntity addEntity = new AddLDAPEntity(appCtx,"ou=ProvisionedGroups");
            		  addEntity.addAggragateAttribute("objectClass","organizationalUnit");
                   	  addEntity.addAggragateAttribute("objectClass","top");
            		  addEntity.addAttribute("ou", "ProvisionedGroups");
            		  try {
            		  // Any CSSException from creating the ProvisionedGroups entry is swallowed,
            		  // so the group registration below still runs for this application.
            		  addEntity.add();
            		  } catch (CSSException e) {
            			  // intentionally drop
            		  }
            	  
            	  // The "*" pattern asks for every provisioned group of the application, made on
            	  // behalf of the fixed principal built above.
            	  CSSGroupIF [] groups = provisioningAPI.getAllProvisionedGroupsInApp(new HashMap(), user, "*", null, appName);
            	  
            	  for (int i=0; i < groups.length; i++) {
            		  // get the group identity
            		  String groupIdentity = groups[i].getIdentity();
            		  System.out.println("Group Identity: "+groupIdentity);
            		  Locale locale=new Locale("en","US");
            		  String provider = CSSIdentityHelper.getProviderType(locale, groupIdentity);
            		  String groupDN=null;
            		  try {
            			  //get the native group
            			  if(provider.equals((CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))) {
	            			  groupDN = CSSIdentityHelper.getId(locale,groupIdentity);
            			  } else {
            				  	HashMap paramFilter = new HashMap();
            				  	// Escaping makes *, (, ), backslash and NUL in the identity match
            				  	// literally instead of acting as filter syntax.
            				  	paramFilter.put("cssIdentity", escapeFilterValue(groupIdentity));
            				  	String[] entityTypeFilter= {"cssGroup"};
            				  	String searchFilter = constructSearchFilter(paramFilter, entityTypeFilter);
	            				// May yield null if no entry matches or the filter is rejected;
	            				// that value is still passed on below.
	            				groupDN = findNativeDN(ctx, searchFilter, "ou=Groups,ou=External");
            			  }
            				// The same cachedProvisionedGroups map is passed for every group of
            				// every application, so entries accumulate across the whole run.
            				nProvider.manageProvisionedGroupsList(cachedProvisionedGroups,groupDN, groupIdentity, ou, appName, true);
            			  
            		  } catch (CSSException e) {
            			  // ignore this group deliberately
            		  }
            		 
            	  }
            	  }
        } 
	      } catch (NamingException e) {
	    	  // A NamingException here ends processing of the current project only; the outer loop
	    	  // moves on to the next project.
	    	  System.out.println("NamingException thrown");
	      }
      }
          
          System.out.println("**** All the provisioned groups are successfully added to the provisioned groups cache ****");
    }
    catch(Exception exp)
    {
    	// Any other exception aborts the whole run; only its message is printed.
    	System.out.println("ERROR: " + exp.getMessage());
    }
    finally
    {
    	// Each context is closed if it was opened, but the first close that throws stops the
    	// remaining closes.
    	try {
    		if(ctx!=null)
    			ctx.close();
    		if(projectContext!=null)
    			projectContext.close();
    		if(appCtx!=null)
    			appCtx.close();
    	} catch(Exception e) {
    		System.out.println("ERROR: " + e.getMessage());
    	}
    }
  }
     
     /**
      * Replaces each filter-special character with a backslash and its two hex digits, for example
      * a*(b becomes a\2a\28b; other characters pass through unchanged.
      */
     private static String escapeFilterValue(String value) {
    	 StringBuffer sb = new StringBuffer();
    	 for (int i = 0; i < value.length(); i++) {
    		 char c = value.charAt(i);
    		 switch (c) {
    		 case '\\': sb.append("\\5c"); break;
    		 case '*': sb.append("\\2a"); break;
    		 case '(': sb.append("\\28"); break;
    		 case ')': sb.append("\\29"); break;
    		 case '\0': sb.append("\\00"); break;
    		 default: sb.append(c);
    		 }
    	 }
    	 return sb.toString();
     }

     /**
      * Each close is tried separately and its NamingException swallowed, so a failure closing the
      * enumeration still lets the context be closed.
      */
     private static void closeSearch(NamingEnumeration entries, DirContext dirCtx) {
    	 try {
    		 if (entries != null) entries.close();
    	 } catch (NamingException e) {
    	 }
    	 try {
    		 if (dirCtx != null) dirCtx.close();
    	 } catch (NamingException e) {
    	 }
     }

     static String constructSearchFilter(Map params, String[] objectClass)
     throws CSSConfigurationException {
   // Construct the full search filter - query string to the provider
   StringBuffer sb = new StringBuffer();
   // The AND wrapper is added only when there is at least one object class and at least one
   // parameter; otherwise the terms are concatenated without one.
   boolean hasMultiParams =
     (objectClass.length != 0)
   	  && (params != null && params.size() > 0);
   if(hasMultiParams) {
   	// add a logical AND operation
   	sb.append("(& ");
   }

   // Construct the filter for parameters
   Iterator keys = params.keySet().iterator();

   while(keys.hasNext()) {
   	String attr = (String) keys.next();
   	String paramValue = (String) params.get(attr);
   	
   	if(((attr == null) || paramValue == null)) {
   	    continue;
   	}
   	// The FILTER_COMPONENT entry is appended as an already-formed filter, so its value must carry
   	// its own parentheses.
   	if(((String) FILTER_COMPONENT).equals(attr)) {
   	    sb.append(paramValue); // append the filter component
   	} else {
   	    sb.append("(" + attr + "=" + paramValue + ")"); 
   	}
   	
   }

   // Construct the filter for objectclasses
   // we use OR while adding attributes for
   // objectclass.

   addObjectclassFilter(objectClass, sb, 2);

   if(hasMultiParams) {
   		// add a closing bracket for logical AND
   	sb.append(")");
   }

   return sb.toString();
    }
     
     /**
   	 * Answers number of object classes added to filter
   	 */
   	static int addObjectclassFilter(String[] objClass, StringBuffer buffer,
   	int OBJ_CLASS_PER_LINE) {

   	int c = 0;
   	// The OR wrapper is added only when there are more entries than the step size; with a single
   	// class no wrapper is added and the method returns 1.
   	if(objClass.length > OBJ_CLASS_PER_LINE) {
   	    buffer.append("(| ");
   	}

   	for(int i = 0; i < objClass.length; i += OBJ_CLASS_PER_LINE,c++) {
   	    buffer.append("(objectclass=");
   	    buffer.append(objClass[i]);
   	    buffer.append(") ");
   	}

   	if(objClass.length > OBJ_CLASS_PER_LINE) {
   	    buffer.append(") "); // close the 'OR' operation
   	}

   	return c;
   }
     
     /**
      * Looks up baseDN relative to ctx, searches its subtree and returns the full DN of the first
      * match, built from the match's relative name plus the base context's full name. Returns null
      * when nothing matches or findEntries rejects the filter. Both the enumeration and the
      * looked-up context are closed before returning.
      */
     static String findNativeDN(DirContext ctx, String filter, String baseDN) throws CSSCommunicationException, CSSException {
      	
      	  String appDn = null;
      	  
      	  DirContext mainDirCtx = null;
      	  try {
      		  // Called before the lookup so that the lookup runs with the class loader that
      		  // CSSHelper sets for the current thread.
      		  CSSHelper.getHelper().setClassLoaderForCurrentThread();
      		  mainDirCtx = (DirContext) ctx.lookup(baseDN);
      	  } catch (NamingException e) {
      		  System.out.println("Exception thrown while getting the external context");
      		  throw new CSSException(26,1101, e);
      	  }
      	  NamingEnumeration entries = null;
      	  try {
      	  entries = findEntries(mainDirCtx, filter, new String[]{"cn", "member", "cssRoleDN"});
      	  
      	  // Only the first result is used even if several entries match; the extra return
      	  // attributes are not read.
      	  if((entries!= null) && entries.hasMoreElements()) {
      	  try {
      	   SearchResult sr = (SearchResult) entries.next();
      	   appDn = sr.getName() + "," + mainDirCtx.getNameInNamespace();
      	  }
      	  catch(NamingException e) {
      		  throw new CSSException(26,1101, e);
      	  }
      	  }
      	  } finally {
      		  closeSearch(entries, mainDirCtx);
      	  }
      	  
      	  return appDn;
      	  
      }
     
     static NamingEnumeration findEntries(DirContext ctx, String filter, String[] returnAttrs) 
      throws CSSCommunicationException, CSSException {
      	
      	try {
      	  SearchControls dirCtrl = new SearchControls();
      	  dirCtrl.setReturningAttributes(returnAttrs);
      	  dirCtrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
      	  // The subtree search returns at most 1000 entries.
      	  dirCtrl.setCountLimit(1000);
      	  return ctx.search("", filter, dirCtrl);
      	}
      	catch(CommunicationException ne) {
      	  throw new CSSCommunicationException(26,1006, ne);
      	}
      	catch(InvalidSearchFilterException ise) {
      	  // An invalid filter is reported as null rather than thrown, which findNativeDN treats as
      	  // no match.
      	  return null;
      	}
      	catch(NamingException ne) {
      	  throw new CSSException(26,1101, ne);
      	}
      	
      }
     
     /**
   	 * ldapSearch: The interface between the provider and the external layer.
   	 * 
   	 * @param name The name of the context to perform search in. empty string means the whole tree.
   	 * @param filter The filter to be applied for the search
   	 * @param scope Thesearch scope Should be one of
   	 * 		<CODE>SearchControls.ONELEVEL_SCOPE</CODE>, <CODE>SearchControls.OBJECT_SCOPE</CODE>
   	 *      or <CODE>SearchControls.SUBTREE_SCOPE</CODE>
   	 * @param returnAttrs Aray of attributes who's values to be obtained for the entry
   	 * 		returns only required attributes.
   	 *
   	 * This is the interface between the provider and the external code. 
   	 */
   	public static NamingEnumeration ldapSearch(DirContext ctx, String name, String filter, int scope, String[] returnAttrs) 
   		throws CSSCommunicationException, CSSException {
   	
   		try {
   		return getEntryDetails(ctx, name, filter, scope, returnAttrs);
   	  }
   	  catch(NamingException ne) {
   		// CommunicationException is a subclass of NamingException, so it must be tested first to
   		// map to CSSCommunicationException (code 1006); every other naming failure becomes a
   		// CSSException with code 1000.
   		if(ne instanceof CommunicationException) {
   		  throw new CSSCommunicationException(26,1006, ne);
   		}
   		throw new CSSException(26,1000, ne);
   	  }
   	}

   	/**
   	 * getEntryDetails
   	 * Answer all the results of the entry to perform further operations.
   	 */
   	public static NamingEnumeration getEntryDetails(DirContext ctx, String name, 
   	  String filter, int scope, String[] returnAttrs) throws NamingException {

   	  SearchControls dirCtrl = new SearchControls();
   	  dirCtrl.setSearchScope(scope);

   	  // In JNDI an empty attribute array asks for no attributes; for an object-scope search it is
   	  // replaced with just "dn". A null array still means all attributes, and an empty array in
   	  // other scopes is passed through unchanged.
   	  if((scope == SearchControls.OBJECT_SCOPE) && 
   		 (returnAttrs != null) && 
   		 (returnAttrs.length == 0)) {
   		dirCtrl.setReturningAttributes(new String[] { "dn" });
   	  } 
   	  else {
   		dirCtrl.setReturningAttributes(returnAttrs);
   	  }

   	  return (getEntryDetails(ctx, name, filter, dirCtrl));
   	}

   	/**
   	 * Gets the entry details. Results are not filtered
   	 */
   	public static NamingEnumeration getEntryDetails(DirContext ctx, String name, 
   	  String filter, SearchControls dirControls) throws NamingException {

   	  // The name is parsed with the context's own parser so the search gets a Name rather than a
   	  // raw string; an empty name searches from the context itself.
   	  Name dn= ctx.getNameParser("").parse(name);
   	  return ctx.search(dn, filter, dirControls);
   	}

   	/**
   	 * Returns the normalized Distinguished Name from a LdapName to be used in 
   	 * a different context.
   	 */
   	public static String normalizeDN(String name) throws InvalidNameException {
   		
   	  // Per the javax.naming.Name contract, index 0 is the most significant component, the
   	  // rightmost RDN of an LDAP DN. Walking from the last index down therefore keeps the string
   	  // order while lowercasing each component, so CN=App,OU=P1 becomes cn=app,ou=p1.
   	  LdapName dn = new LdapName(name);
   	  String normalizedDN = "";

   	  for(int i = dn.size() - 1; i >= 0; i--) {
   		if(i < (dn.size() - 1)) {
   		  normalizedDN += ",";
   		}
   		normalizedDN += dn.get(i).toLowerCase();
   	  }

   	  return normalizedDN;
   	}

     
 
}
