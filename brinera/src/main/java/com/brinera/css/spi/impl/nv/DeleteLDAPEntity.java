package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import javax.naming.NamingEnumeration;
import javax.naming.ldap.Rdn;

/**
 * Deletes the entry rdn under ctx. With deletechildren set, its subtree is deleted first.
 */
public class DeleteLDAPEntity {

	private CSSDirContext ctx = null;
	private String rdn = null;
	private boolean deletechildren = false;

    private NativeProvider provider = null;

	/**
	 * Leaves deletechildren false and provider null, so delete() removes only the entry itself. A
	 * null ctx or rdn throws an unchecked RuntimeException.
	 */
	public DeleteLDAPEntity(CSSDirContext ctx, String rdn) throws CSSIllegalArgumentException{
		String errmsg;
                this.ctx = ctx;
		this.rdn = rdn;

		if (this.ctx == null){
			errmsg = CSSErrorCodeUtility.getErrorMessage(30L,1108L, new String[]{"error.css.arg.directoryContext"});
			throw new RuntimeException(errmsg);
        	}

		if (rdn == null){
			errmsg = CSSErrorCodeUtility.getErrorMessage(30L,1108L, new String[]{"error.css.arg.rdn"});
			throw new RuntimeException(errmsg);
        	}

	}

	public DeleteLDAPEntity(NativeProvider provider, CSSDirContext ctx, String rdn, boolean deletechildren) throws CSSIllegalArgumentException{
		this(ctx, rdn);

		this.provider = provider;
        	// With the flag set, provider must be non-null because deleteChildren searches through it.
        	this.deletechildren = deletechildren;
	}

	public void delete() throws CSSException, javax.naming.NamingException{

		// The subtree goes first because LDAP deletes only leaf entries.
		if (deletechildren) {
			CSSDirContext lctx = null;

			try {
                CSSHelper.getHelper().setClassLoaderForCurrentThread();

				// A failed lookup is only logged. The destroySubcontext below still runs for rdn.
				lctx = (CSSDirContext)ctx.lookup(rdn);
			} catch (javax.naming.NamingException e) {
				// lookup will throw exception if the rdn is not found
				// but fine as long as we're not calling delete on something that's
				// not there to begin with
				CSSLogger.debug("Ignoring NamingException", e);
            		}

			if (lctx != null) {
				try {
					deleteChildren(lctx);
				} finally {
					lctx.close();
				}
			}
			else {
				CSSLogger.debug("No children to delete, or problem with context.");
			}
		}

		CSSLogger.debug("LDAP entity destroyed.  DN=" + rdn + "," + ctx.getNameInNamespace());
		ctx.destroySubcontext(rdn);
	}

	private void deleteChildren(CSSDirContext ctx) throws CSSException, javax.naming.NamingException {

		/* Search for children via cn=* or ou=*
		and delete them in turn
		*/

		//search for all "ou" and "cn" children

		String cnAtt = "cn";
		String ouAtt = "ou";

		// Only children having cn or ou are found, and only those two attributes are returned.
		String filter = "(| (" + cnAtt + "=*) (" + ouAtt + "=*) )";
		String[] attrlist = new String[2];
			attrlist[0] = cnAtt;
			attrlist[1] = ouAtt;

		String dnrdnvalue = null;
		String dnrdnname = null;
		String dndeleterdn = null;
		CSSDirContext lctx = null;


		CSSLogger.debug("context=" + ctx.getNameInNamespace());
		NamingEnumeration results = provider.findEntriesOneLevel(ctx, filter, attrlist);

		// A null result means there is nothing to delete.
		if (results == null)
			return;

		try {
		while (results.hasMoreElements()){
			CSSSearchResult sr = (CSSSearchResult)results.nextElement();

			//get the cn or ou (dn) and delete entity (rdn)

			dnrdnname = cnAtt;
			// cn is preferred and ou is used only when cn is absent. A child with neither throws
			// CSSException 1119 with both names.
			CSSAttribute dnatt = sr.getAttributes().get(cnAtt);

			if (dnatt.isNull()) {
				dnrdnname = ouAtt;
				dnatt = sr.getAttributes().get(ouAtt);
			}
			if (dnatt.isNull()) {
				throw new CSSException(30L,1119L,attrlist);
			}			
						
			dnrdnvalue = (String)dnatt.get();

			// The child's RDN is rebuilt from the attribute, e.g. cn=Sales.
			dndeleterdn = dnrdnname + "=" + Rdn.escapeValue(dnrdnvalue);

			//do a lookup first to see if there are any children to delete first
			lctx = null;

			try {
		                CSSHelper.getHelper().setClassLoaderForCurrentThread();

				lctx = (CSSDirContext)ctx.lookup(dndeleterdn);
			} catch (javax.naming.NamingException e) {
				// lookup will throw exception if the rdn is not found
				// but fine as long as we're not calling delete on something that's
				// not there to begin with
				CSSLogger.debug("Ignoring NamingException", e);
            		}

			// Recurses first so the child is a leaf when destroyed. A failed lookup skips its
			// subtree but still attempts the destroy.
			if (lctx != null){
				try {
					deleteChildren(lctx);
				} finally {
					lctx.close();
				}
			} 

				ctx.destroySubcontext(dndeleterdn);
				CSSLogger.debug("LDAP entity destroyed.  DN=" + dndeleterdn + "," + ctx.getNameInNamespace());
		}
		} finally {
			results.close();
		}
	}

}
