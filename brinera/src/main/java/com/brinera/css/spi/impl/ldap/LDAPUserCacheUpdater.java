package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImplWithUsers;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPUserCacheUpdater {

    private LDAPProvider ldapProvider = null;

    public LDAPUserCacheUpdater(LDAPProvider ldapProvider) {
        this.ldapProvider = ldapProvider;
    }

    public CSSNodeImplWithUsers[] refreshUserCache() throws CSSException {

        CSSDirContext ctx = null;
        CSSNodeImplWithUsers[] outNodes = null;

        // A missing provider fails before any context is opened.
        if (ldapProvider == null) throw new CSSException(50L,
                    3022L);

        Map providerCacheContext = ldapProvider.providerCacheContext;
        // An empty map stands in for a missing cache context, so getURLContext and
        // getDirectoryContext never receive null.
        if(providerCacheContext == null) providerCacheContext = new HashMap();

        NamingEnumeration rsset;

        try {
            // The name of this context in its namespace becomes the base DN in every group key
            // built later.
            ctx = ldapProvider.helper.getURLContext(providerCacheContext,
                            ldapProvider.getProperty(LDAPProvider.GROUP_URL_KEY));

            //create attributes for groupsearchattributes
            
            String[] grpAllAttrs = ldapProvider.getGroupAllAttributes();

            final ArrayList groupSearch = new ArrayList(grpAllAttrs.length);

			for (int i = 0; i < grpAllAttrs.length; i++)
				groupSearch.add(grpAllAttrs[i]);

			groupSearch.remove(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY);
			groupSearch.remove(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY);

			//find all the groups and their attributes
			rsset = ldapProvider.findGroups(ctx, "*",
							(String[]) groupSearch.toArray(LDAPProvider.EMPTY_STRING_ARRAY),
							true);

			// Nodes are built while ctx is still open, because createCSSNodeInfo reads its name
			// and resolves member names against it.
			outNodes = (CSSNodeImplWithUsers[])createCSSNodeInfo(ctx, rsset, providerCacheContext);

			if (outNodes == null)
				outNodes = new CSSNodeImplWithUsers[0];

        }catch(NamingException e){
            // Only NamingException is wrapped here; a CSSException from the helpers passes through
            // unchanged.
            throw new CSSException(50L,
                                    1114L, e);

        }finally{
            // If getURLContext threw, ctx is still null and the resulting exception from close is
            // swallowed, so the original error reaches the caller.
            try{ ctx.close(); } catch(Exception e){}
        }

        return outNodes;
    }




	protected CSSNodeImplWithUsers[] createCSSNodeInfo(DirContext ctx,
								NamingEnumeration rsset, Map context)
						throws NamingException, CSSException {

        // A null enumeration gives an empty array rather than null.
        if (rsset == null)
            return new CSSNodeImplWithUsers[0];

		// This directory context is used only to parse member DNs into user identities.
		DirContext realm_ctx = ldapProvider.helper.getDirectoryContext(context);
        String dn = ctx.getNameInNamespace();
        String[] memberAttributes = ldapProvider.getGroupMemberAttributes();
        String identityAttribute = ldapProvider.identityAttribute;


        // Keys are identity strings, so two results with the same name share a single node.
        Map nodeLookup = new HashMap(5000);
        ArrayList copyList = new ArrayList();

		// collect the whole result first, it is walked twice below
		while ((rsset.hasMoreElements())) {
            try {

                // An entry whose read throws IllegalArgumentException is dropped and the loop goes
                // on.
                copyList.add(rsset.nextElement());

            } catch (IllegalArgumentException e) {

                // entries that cannot be read are skipped
            }
        }

        for (Iterator i = copyList.iterator(); i.hasNext();) {
            CSSSearchResult res = (CSSSearchResult) i.next();
            String attrName = res.getName();

            String keyIdentity = "ldap://" + identityAttribute + "=" + attrName + "," +
                                dn + "?" + "GROUP"; // set IDENTITY as Key

            // Every group node exists before the second pass, so a nested group is found whatever
            // its position in the results.
            nodeLookup.put(keyIdentity, new CSSNodeImplWithUsers(keyIdentity));
        }

		for (Iterator i = copyList.iterator(); i.hasNext();) {
            CSSSearchResult res = (CSSSearchResult) i.next();
            String attrName = res.getName();

            String keyIdentity = "ldap://" + identityAttribute + "=" + attrName + "," +
                                dn + "?" + "GROUP"; // set IDENTITY as Key

			// get the node first
            if (! nodeLookup.containsKey(keyIdentity)) {
                continue;
            }

			CSSNodeImplWithUsers cssNode;

			cssNode = (CSSNodeImplWithUsers) nodeLookup.get(keyIdentity);

			CSSAttributes ldapAttrs = res.getAttributes();

			// An entry without attributes keeps only its identity, with no name, description or
			// members.
			if (ldapAttrs == null)
				continue;

            CSSAttribute attr = null;

            attr = ldapAttrs.get(
               ldapProvider.getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY));

			// The name is set only when the configured name attribute has a value; otherwise the
			// node keeps its default.
			if (! attr.isNull())
				cssNode.setName((String)attr.get());

            attr = ldapAttrs.get(
                ldapProvider.getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY));

            if (! attr.isNull()) {
                cssNode.setDescription((String) attr.get());
            }

			// now for all members to update nodes
			for (int index = 0; index < memberAttributes.length; index++) {

                // Every configured member attribute is read, and each value in it is handled.
                attr = ldapAttrs.get(memberAttributes[index]);
				if (! attr.isNull()) {

					NamingEnumeration ne = attr.getAll();
					while (ne.hasMoreElements()) {
						String member = null;

						member = (String) ne.nextElement();

						if (member == null)
							continue;

						// we got to normalize the member name
						Name memberDN = ldapProvider.getRDN(ctx, member);

						if (memberDN == null)
							continue;

						String memberRDN = memberDN.toString();

						if ("".equals(memberRDN))
							continue;


						String nodeName = "ldap://" + identityAttribute + "=" + memberRDN + "," +
											dn + "?" + "GROUP";


						CSSNodeImplWithUsers tCSSNode;

                        tCSSNode = (CSSNodeImplWithUsers) nodeLookup.get(nodeName);

                        // When no group node matches, the member is resolved as a user through
                        // getUserByIdentity with an empty map and added as a child of this group
                        // if found; otherwise this group is added as a next level of the member
                        // group.
                        if (tCSSNode == null) {
                            //gets the user
                            String userIdentity = "ldap://" + identityAttribute + "=" + getDN(realm_ctx, member) + "?" + "USER";

                            CSSUserIF userIF = ldapProvider.getUserByIdentity(new HashMap(), userIdentity);

                            if (userIF != null) cssNode.addChildList(userIF);
                        }else tCSSNode.addNextLevel(cssNode);


                    }
                }
            } // for memberAttributes



		}

        // The order of the returned nodes follows HashMap iteration and is not defined.
        return (CSSNodeImplWithUsers[])nodeLookup.values().toArray(new CSSNodeImplWithUsers[0]);
    }

    Name getDN(Context srcCtx, String dnName) throws NamingException {
        NameParser ctxParser;
        Name srcName;
        Name ret = null;
        ctxParser = srcCtx.getNameParser("");
        srcName = ctxParser.parse(dnName);
        Name parsedCtxName = ctxParser.parse(srcCtx.getNameInNamespace());
        Name restName = ctxParser.parse(""); 
        try
        {
            // Moving the last component to position 0 each time rebuilds the name with its
            // components in their original order; a failure while copying is logged, and the part
            // copied so far is returned.
            while ((srcName.size()) > 0) 
            {
                Object name = srcName.remove(srcName.size()-1);
                CSSLogger.debug("Parsing for RDN::"+name+" -- "+srcName);
                restName.add(0,name.toString());
            }
        } 
        catch (Exception ex) 
        {
            CSSLogger.error("Error while parsing RDN in LDAPIdentity", ex);
        }
        ret = restName;
        
        return ret;
    }


}
