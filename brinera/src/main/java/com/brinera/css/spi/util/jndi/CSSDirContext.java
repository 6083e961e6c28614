/*
 * Wraps an LDAP context held in urlContext and forwards directory operations to it. Searches are
 * wrapped in CSSNamingEnumeration, so each hit comes out as a CSSSearchResult. The overloads that
 * take a context map bracket the call with CSSLog entry and exit records, and the plain overloads
 * skip logging. Filters built from object classes and a filter map come from LDAPHelper. Closing
 * releases the wrapped context unless the commons pool flag is set, which leaves a pooled subclass
 * free to return it.
 */
package com.brinera.css.spi.util.jndi;

import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.LDAPHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class CSSDirContext extends InitialLdapContext {
	
	private static final String FQCN = CSSDirContext.class.getName();		
	
	private static String CLASS_NAME = CSSDirContext.class.getName();

	/**
	 * Every operation goes through this context. It is protected and is reassigned by the pooled
	 * subclass when that subclass borrows a fresh connection.
	 */
	protected LdapContext urlContext;

	/**
	 * When true, close leaves urlContext open. The pooled subclass sets this flag in its
	 * constructor.
	 */
	private boolean isCommonsPoolUsed = false;

	
	/**
	 * The cast requires an LdapContext, so any other DirContext throws ClassCastException here.
	 */
	public CSSDirContext(DirContext urlContext) throws NamingException {
		this.urlContext = (LdapContext) urlContext;

	}

	public CSSDirContext(DirContext coContext, Hashtable environment,
			Control[] ctrls) throws NamingException {
		this.urlContext = (LdapContext) coContext;
		
	}
	
	public void setIsCommonsPoolUsed(boolean b){
		isCommonsPoolUsed = b;
	}	
	
	/**
	 * @return whether commons pooling is used
	 */
	public boolean isCommonsPoolUsed() {
		return this.isCommonsPoolUsed ;
	}
	
	public NamingEnumeration search(Map contextMap, String name, String filter, SearchControls cons)
	throws NamingException {
		String methodName = CSSLog.getMethodName("search");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, filter, cons);
		// The finally block writes the exit record even when the search throws.
		try{
			return new CSSNamingEnumeration(urlContext.search(name, filter, cons));
		}finally{
			CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		}

	}
	
	public NamingEnumeration search(Map contextMap, String name, String[] objectClass, HashMap filterMap,
			SearchControls cons) throws NamingException {
		String methodName = CSSLog.getMethodName("search");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, objectClass, filterMap, cons);
		try{
			// The filter is built inside the try, so a failure while building it is still followed
			// by the exit record.
			String filter = LDAPHelper.constructSearchFilter(objectClass,
				filterMap);
			return new CSSNamingEnumeration(urlContext.search(name, filter, cons));
		}finally{
			CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		}
	}
		 
	public NamingEnumeration authenticateSearch(Map contextMap, String name, String[] objectClass,
			HashMap filterMap, SearchControls cons) throws NamingException {
		String methodName = CSSLog.getMethodName("authenticateSearch");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, objectClass, filterMap, cons);
		// This uses the authenticate variant of the filter builder, and the resulting filter is
		// written to the debug log under a message code.
		String filter = LDAPHelper.constructAuthenticateSearchFilter(objectClass,
				filterMap);
		CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30907", filter);
		CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		return new CSSNamingEnumeration(urlContext.search(name, filter, cons));
	}

	/**
	 * This changes the environment of the wrapped context, not the wrapper's own.
	 */
	public Object addToEnvironment(Map contextMap, String propName, Object propVal)
			throws NamingException {
		return this.urlContext.addToEnvironment(propName, propVal);
	}

    public NameParser getNameParser(Map contextMap, String name) throws NamingException {
	    return this.urlContext.getNameParser(name);
    }

    public String getNameInNamespace(Map contextMap) throws NamingException {
	    return this.urlContext.getNameInNamespace();
    }
    
    public void setRequestControls(Map contextMap, Control[] requestControls) throws NamingException {
    	this.urlContext.setRequestControls(requestControls);
    }
	
    public Control[] getResponseControls(Map contextMap) throws NamingException {
    	return this.urlContext.getResponseControls();
    }

	/**
	 * The old forms without the context map. Like the forms above they work on urlContext, so the
	 * wrapper also serves callers that use it as a plain DirContext.
	 */
	public DirContext getUrlContext() {
		return this.urlContext;
	}

	/**
	 * Results are wrapped just as in the logged forms, but no entry or exit records are written.
	 */
	public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
		return new CSSNamingEnumeration(urlContext.search(name, filter, cons));
	}

	public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
		return new CSSNamingEnumeration(urlContext.search(name, filter, cons));
	}

	public NameParser getNameParser(String name) throws NamingException {
		return this.urlContext.getNameParser(name);
	}

	public String getNameInNamespace() throws NamingException {
		return this.urlContext.getNameInNamespace();
	}

	/**
	 * These return raw JNDI Attributes, not CSSAttributes.
	 */
	public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
		return this.urlContext.getAttributes(name, attrIds);
	}

	public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
		return this.urlContext.getAttributes(name, attrIds);
	}

	public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
		return this.urlContext.createSubcontext(name, attrs);
	}

	public void destroySubcontext(Name name) throws NamingException {
		this.urlContext.destroySubcontext(name);
	}
	
	/**
	 * @see javax.naming.ldap.LdapContext#close()
	 */
	public void close() throws NamingException {
		String methodName = CSSLog.getMethodName("close");
		// A failure in the inherited close is logged at debug with a fresh map and then swallowed,
		// so urlContext is still closed afterwards.
		try {
			super.close();
		} catch (Exception e) {
			CSSLog.debug(new HashMap(),CLASS_NAME, methodName, "EPMCSS-40060", e, e.getMessage());
		}	    
		// This is skipped when the pool flag is set, because the pooled subclass returns the
		// context to its pool before calling this method.
		if ( (this.urlContext  != null) &&(!isCommonsPoolUsed()) ) {			
			urlContext.close();
		}
	}
}
