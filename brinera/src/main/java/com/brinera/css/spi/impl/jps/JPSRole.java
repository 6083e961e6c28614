/*
 * Implements the role interface for the JPS provider with almost no behavior. The name,
 * description and identity getters return fields that nothing in this class assigns, and every
 * other method throws CSSMethodNotSupportedException with codes 25 and 1158. The getRoleTree
 * overload that takes a context only forwards to the two-argument form, so it throws the same
 * exception and never reads the context.
 */
package com.brinera.css.spi.impl.jps;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;

import java.util.Map;
import java.util.Set;

/**
 * CSS Role object implementation for JPS Provider
 */
public class JPSRole implements CSSRoleIF {

	/**
	 * No constructor or setter in this class writes these fields, so each getter returns null.
	 */
	private String name = null;
	private String description = null;
	private String identity = null;

	/*
	 * (non-Javadoc)  
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getDescription()  
	 */
	public String getDescription() {
		return this.description;
	}

	/*
	 * (non-Javadoc) 
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getIdentity() 
	 */
	public String getIdentity() {
		return this.identity;
	}

	/*
	 * (non-Javadoc)  
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getName()  
	 */
	public String getName() {
		return this.name;
	}

	/*
	 * (non-Javadoc)  
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getProductTypes()  
	 */
	public String[] getProductTypes() 
		throws CSSMethodNotSupportedException {
		// Every unsupported method uses this same code pair, so the codes alone do not show which
		// method was called.
		throw new CSSMethodNotSupportedException(25L, 1158L);
	}

	/*
	 * (non-Javadoc)  
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getRoleInfo()  
	 */
	public Map getRoleInfo() throws CSSMethodNotSupportedException {
		throw new CSSMethodNotSupportedException(25L, 1158L);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getRoleTree(com.brinera.css.common.CSSPrincipalIF, boolean)
	 */
	public String[] getRoleTree(CSSPrincipalIF cssPrincipalIF,
			boolean allParents) throws CSSCommunicationException,
			CSSException {
		throw new CSSMethodNotSupportedException(25L, 1158L);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getRoleTree(java.util.Map, com.brinera.css.common.CSSPrincipalIF, boolean)
	 */
	public String[] getRoleTree(Map context, CSSPrincipalIF cssPrincipalIF,
			boolean allParents) throws CSSCommunicationException,
			CSSException {
		// Delegates without using context, so within this class the result is the exception thrown
		// by the overload above.
		return getRoleTree(cssPrincipalIF, allParents);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#isPreConfigured()
	 */
	public boolean isPreConfigured() throws CSSMethodNotSupportedException {
		throw new CSSMethodNotSupportedException(25L, 1158L);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.common.CSSRoleIF#getParentRoles(com.brinera.css.common.CSSPrincipalIF, boolean)
	 */
	public Set getParentRoles(CSSPrincipalIF cssPrincipalIF, boolean allParents)
			throws CSSException {
		// Declared with the broader CSSException but throws the same not-supported exception as
		// the other methods.
		throw new CSSMethodNotSupportedException(25L, 1158L);
	}
}
