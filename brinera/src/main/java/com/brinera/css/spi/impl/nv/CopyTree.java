package com.brinera.css.spi.impl.nv;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

/**
 * This class copies a DIT from an existing context to a
 * new context by searching all entries under it.
 *
 */
public class CopyTree {

	/**
	 * Copies one entry and its subtree to another entry under ou=Projects, then deletes the
	 * source. Any exception is logged and ignored, so a failure can leave a partial copy with the
	 * source still in place. The arguments are the directory server's host and port, and the
	 * account to bind with and its password (without it, the built-in one).
	 */
	public static void main(String args[]) {
		if(args.length < 3) {
			System.out.println("Usage: java CopyTree <host> <port> <principal> [<password>]");
			return;
		}

		DirContext ctx = null;
		DirContext oldCtx = null;
		Hashtable env = new Hashtable(11);
//--------------------------------------------------------------------------
		//get the bootstrap context, so we can look for entries under ou=Projects
		String JAVA_COM="com.sun.jndi.ldap.LdapCtxFactory";
		String JAVA_NAMING_FACTORY_INITIAL = "java.naming.factory.initial";
		String host=args[0];
		String port=args[1];
		String JAVA_NAMING_PROVIDER_URL = "java.naming.provider.url";
		String JAVA_NAMING_SECURITY_PRINCIPAL = "java.naming.security.principal";
		String JAVA_NAMING_SECURITY_PRINCIPAL_VALUE = args[2];
		String JAVA_NAMING_SECURITY_CREDENTIALS = "java.naming.security.credentials";
		String JAVA_NAMING_SECURITY_CREDENTIALS_VALUE=(args.length > 3) ? args[3] : CipherUtil.decrypt("{CSS}4N6lVcgiE/dGr8rFdvQLcA==");
		String contextDN="dc=css,dc=example,dc=com";

		env.put(JAVA_NAMING_FACTORY_INITIAL, JAVA_COM);
		// The URL is the server plus base DN. It is replaced before each InitialDirContext with
		// the ou=Projects DN, so names below are relative to that entry.
		env.put(JAVA_NAMING_PROVIDER_URL,"ldap://"+host+":"+port+"/"+contextDN);
		env.put(JAVA_NAMING_SECURITY_PRINCIPAL, JAVA_NAMING_SECURITY_PRINCIPAL_VALUE);
		env.put(JAVA_NAMING_SECURITY_CREDENTIALS, JAVA_NAMING_SECURITY_CREDENTIALS_VALUE);

		try{

			String oldOUDN = "ou=Projects,"+contextDN;
//------------------------------------------------------------------------
			env.put(JAVA_NAMING_PROVIDER_URL,"ldap://"+host+":"+port+"/"+oldOUDN);
			DirContext projectsCtx = new InitialDirContext(env);
			oldCtx=(DirContext)(projectsCtx.lookup("cn=HP:HPApp1,ou=%201118092438019.51"));
//---------------------------------------------------------------------------------------------
            //get the namespace context from which the copytree function is sourced
			//create the new context entry or it's children at this point first.
			env.put(JAVA_NAMING_PROVIDER_URL,"ldap://"+host+":"+port+"/"+oldOUDN);
			ctx = new InitialDirContext(env);
			//we'll start the copy in another context under Projects
			ctx=(DirContext)ctx.lookup("ou=%201119906494480.5");

			// This parser turns every search-result name in the copy and delete steps into a Name.
			NameParser nParser=projectsCtx.getNameParser("");

			Name startingName=nParser.parse("");

			Name contextName=nParser.parse(projectsCtx.getNameInNamespace());  // The Base DN
			CSSLogger.debug("contextDN: "+contextName);

			nParser.parse("ou=RoleRelationships, cn=HP1:HP1Test, ou=%201119656397324.9, ou=Projects");

			// The top entry is created in the destination with the source attributes before its
			// children, because a child cannot be added without its parent.
			ctx.createSubcontext("cn=HP:HPApp1", read(nParser.parse(""),oldCtx));

			DirContext ctx1=(DirContext)ctx.lookup("cn=HP:HPApp1");
			CSSDirContext newCtx=new CSSDirContext(ctx1,null,null);
			CSSDirContext oldCssCtx=new CSSDirContext(oldCtx,null,null);
//----------------------------------------------------------------------

			copyTree(oldCssCtx,startingName,newCtx);
					// Deletion runs only after the copy returned without an exception. Children go
					// first, so the source entry is a leaf when destroyed below.
					deleteChildTree(oldCssCtx,startingName);
			//destroySubcontext() deletes a leaf entry. If the object has a set of attributes associated
			//with it, these are also deleted.
			oldCtx.destroySubcontext("");

		}catch(Exception e)
		{
			CSSLogger.debug("Ignoring exception",e);
		}

	}
	/**
	 * Delete the entries under the entered dn.
	 */
	public static void deleteChildTree(CSSDirContext oldCtx,Name startNode) throws NamingException {
		ArrayList codeArray = new ArrayList();

		NameParser nParser=oldCtx.getNameParser("");
		Name oldContextName=nParser.parse(oldCtx.getNameInNamespace());
		Name oldDN = null, filterDN = null, tempOldDN = null;

		oldDN = startNode;
		CSSLogger.debug("Base DN: "+oldDN );
		// Lists only the immediate children of startNode.
		NamingEnumeration ansList = getList(oldCtx, oldDN);
		if(ansList.hasMoreElements()){
			while(ansList.hasMoreElements()){
				/* get the next element from the array */
				CSSSearchResult nextElement = (CSSSearchResult)ansList.next();
				String name=nextElement.getName();
				CSSLogger.debug("name: "+name+"");

				Name namei=nParser.parse( name);

				// Cloning first keeps startNode unchanged, because addAll changes the Name it is
				// called on. For example, "" plus "cn=a" gives "cn=a".
				tempOldDN=((Name)startNode.clone()).addAll(namei);
				NamingEnumeration ansList1 = getList(oldCtx, tempOldDN);
				// A child without children of its own is destroyed directly.
				if(!ansList1.hasMoreElements()){

					CSSLogger.debug("Destroying: "+tempOldDN);
					oldCtx.destroySubcontext(tempOldDN);
				}else{

					while(ansList1.hasMoreElements()){
						/* get the next element from the array */
						CSSSearchResult nextElement1 = (CSSSearchResult)ansList1.next();
						String name1=nextElement1.getName();
						CSSLogger.debug("name1: "+name1+"");

						Name namei1=nParser.parse( name1);



						filterDN=((Name)tempOldDN.clone()).addAll(namei1);
						// Each grandchild's subtree is removed before the grandchild itself, so
						// every destroy targets a leaf.
						deleteChildTree(oldCtx,filterDN);
						oldCtx.destroySubcontext(filterDN);
					}
				}
				oldCtx.destroySubcontext(tempOldDN);
			}
		}
	}


/**
	 * Copy the entries under the entered dn.
	 */
	public static void copyTree(CSSDirContext oldCtx
								,Name startNode,DirContext ctx) throws NamingException {
		ArrayList codeArray = new ArrayList();

		NameParser nParser=oldCtx.getNameParser("");
		Name oldContextName=nParser.parse(oldCtx.getNameInNamespace());
		Name filterDN = null, tempOldDN = null;

		CSSLogger.debug("old DN: "+startNode);
		NamingEnumeration ansList = getList(oldCtx, startNode);
		if(ansList.hasMoreElements()){
			while(ansList.hasMoreElements()){

				CSSSearchResult nextElement = (CSSSearchResult)ansList.next();
				String name=nextElement.getName();
				CSSLogger.debug("name: "+name+"");

				Name namei=nParser.parse( name);

				tempOldDN=((Name)startNode.clone()).addAll(namei);
				// Each child is created at the same relative DN in the destination, and before its
				// own children.
				ctx.createSubcontext(tempOldDN, read(tempOldDN,oldCtx));
				NamingEnumeration ansList1 = getList(oldCtx, tempOldDN);
				while(ansList1.hasMoreElements()){

					CSSSearchResult nextElement1 = (CSSSearchResult)ansList1.next();
					String name1=nextElement1.getName();
					CSSLogger.debug("name1: "+name1+"");

					Name namei1=nParser.parse( name1);


					filterDN=((Name)tempOldDN.clone()).addAll(namei1);
					// The grandchild is created here. The recursive call then copies only entries
					// below it, so each entry is created once.
					ctx.createSubcontext(filterDN,read(filterDN,oldCtx));
					copyTree(oldCtx,filterDN,ctx);
				}

			}
		}
	}
    /**
     * Reads the attributes of an entry.
     *
     * @param	dn			The DN of the entry to read
     * @param	inCtx		The context the DN is relative to
     * @return	The attributes of the entry
     */
    protected static synchronized Attributes read(Name dn,DirContext inCtx)
													throws NamingException {

	// Passing null for the attribute ids returns all attributes of the entry. The returned set is
	// passed unchanged to createSubcontext.
	Attributes tempAtt=inCtx.getAttributes(dn, null);

		NamingEnumeration ans=tempAtt.getAll();
		while(ans.hasMore()){

			Attribute tempATT=(Attribute)ans.next();
		}

		return tempAtt;
    }

    /**
     * Method getList
     *
     * Returns the list of immediate children for a base DN.
     */
    protected static NamingEnumeration getList(CSSDirContext ctx, Name dn)
	throws NamingException
	{

		// Matches every entry one level below dn. A count limit of 0 means no limit, the time
		// limit is 10000 ms, and the empty attribute list returns names only.
		String filter = "(objectclass=*)";
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		cons.setCountLimit(0L);
		cons.setTimeLimit(10000);
		cons.setReturningAttributes(new String[0]);

		NamingEnumeration ansList = ctx.search(dn, filter, cons);
		return ansList;
	}


}
