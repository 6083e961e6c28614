package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Base class of the native provider, implementing the calls to a LDAP store.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable
{

    public static final String INTERNAL_QUERY_BATCH_SIZE = CSSConfigurationDefaults.LDAP_INTERNAL_QUERY_BATCH_SIZE;

    public static final String EMAIL_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;

    public static final String USER_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;

    public static final String GROUP_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_DESC_ATTRIBUTE;

    public static final String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;

    public static final String ROLENAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_NAME_ATTRIBUTE;

    public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";

    public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";

    public static final String USER_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_USER_IS_ACTIVE_ATTRIBUTE;

    protected JNDIHelper helper;

    protected int internalQueryBatchSize = -1;

    protected String name;

    /**
     * The size is read once and cached; -1 means not yet read. 10 is the fallback given to
     * CSSUtils.toInt. A configured value of -1 is read again on every call.
     */
    protected int getInteralQueryBatchSize() {
        if(internalQueryBatchSize == -1)
            internalQueryBatchSize = CSSUtils.toInt(this.getProperty(INTERNAL_QUERY_BATCH_SIZE) , 10);
        return internalQueryBatchSize;
    }

    /**
     * Holds the CN, RDN and DN of one role. EMPTY_ARRAY is a shared zero-length array.
     */
    protected static final class RoleInfo
    {
        protected String roledn, rolerdn, rolecn;
        static RoleInfo[] EMPTY_ARRAY = new RoleInfo[0];

        String getRoleCN() {
            return rolecn;
        }

        String getRoleRDN() {
            return rolerdn;
        }

        String getRoleDN() {
            return roledn;
        }

        RoleInfo() {
        }

        RoleInfo(String rolecn, String rolerdn, String roledn)
        {
            this();
            this.rolecn = rolecn;
            this.rolerdn = rolerdn;
            this.roledn = roledn;
        }
    }

    /**
     * Adds a role relationship entry that links a member to a role.
     */

    protected void addRoleRelationShip(CSSDirContext helpercontext,
                                       String roleDN,
                                       String memberDN,
                                       String appName,
                                       String memberName,
                                       String roleName)
        throws CSSCommunicationException, CSSIllegalArgumentException,CSSException
    {
        // Each relationship entry gets a fresh id from getUID as its naming value. For example,
        // with the role-name attribute "cn" and id "42", the relative DN is "cn=42" under
        // helpercontext.
        String id = this.getUID();
        String dn = this.getProperty(ROLENAME_ATTRIBUTE_KEY) + "=" + id;

        AddLDAPEntity addentity = new AddLDAPEntity(helpercontext, dn);
        // Both object classes go into one multi-valued objectClass attribute. The remaining
        // attributes are single values.
        addentity.addAggragateAttribute("objectClass", "groupOfNames");
        addentity.addAggragateAttribute("objectClass", "cssRoleRelationships");
        addentity.addAttribute(this.getProperty(ROLENAME_ATTRIBUTE_KEY), id);
        addentity.addAttribute("cssRoleDN", roleDN);
        addentity.addAttribute(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
        addentity.addAttribute("cssAppId", appName);
        addentity.addAttribute("cssMemberIdentity", memberName);
        addentity.addAttribute("cssRoleIdentity", roleName);
        addentity.add();
    }

    protected void updateRoleRelationShip(CSSDirContext helpercontext,
                                          String memberDN,
                                          String roleDN,
                                          String memberName)
        throws CSSCommunicationException, CSSException
    {
        // Note the order: roleDN is the entry that is changed, and memberDN is the value added,
        // only if not already present.
        this.addAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, roleDN, memberDN, memberName);
    }

    protected void deleteRoleRelationShip(CSSDirContext helpercontext,
                                        String memberDN, Locale locale, String memberName)
    throws CSSCommunicationException, CSSException {
        try {
            HashMap attrs = new HashMap();
            attrs.put(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
            // This finds every role-relationship entry whose member attribute equals memberDN.
            RoleInfo[] rarray = getRolesAsAttrName(locale, constructSearchFilter(attrs, getRoleRelationshipObjectclass()), this.getProperty(ROLENAME_ATTRIBUTE_KEY), helpercontext);

            for (int i = 0; i < rarray.length; i++) {
                try {
                    String rolerdn = rarray[i].getRoleRDN();                    
                    this.removeAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, rolerdn, memberDN,true,memberName);
                } catch (CommunicationException e) {
                  throw e;
                } catch (NamingException e) {
                    CSSLogger.warn("Delete Role association failed for principal: " + memberDN + " in role mapping " + rarray[i], e);
                }
            }
        } catch (CommunicationException  e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        } catch (CSSCommunicationException  e) {
              throw e;
        } catch (CSSException e) {
            CSSLogger.debug("CSSException encounteres while deleting role relationship", e);
        }
    }
    
    protected void deleteRoleRelationShip(CSSDirContext helpercontext,
                                          String memberDN, Locale locale)
    throws CSSCommunicationException, CSSException {
        try {
            HashMap attrs = new HashMap();
            attrs.put(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
            RoleInfo[] rarray = getRolesAsAttrName(locale, constructSearchFilter(attrs, getRoleRelationshipObjectclass()), this.getProperty(ROLENAME_ATTRIBUTE_KEY), helpercontext);

            for (int i = 0; i < rarray.length; i++) {
                try {
                    String rolerdn = rarray[i].getRoleRDN();         
                    this.removeAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, rolerdn, memberDN,true);
                } catch (CommunicationException e) {
                      throw e;
				} catch (NamingException e) {
                    CSSLogger.warn("Delete Role association failed for principal: " + memberDN + " in role mapping " + rarray[i], e);
                }
            }
        } catch (CommunicationException  e) {
              throw new CSSCommunicationException(30L, 1006L, e);
        } catch (CSSCommunicationException  e) {
            throw e;
        } catch (CSSException e) {
              CSSLogger.debug("Failed to associate role  for principal " + memberDN, e);
        }
    }

    protected void deleteRoleRelationship(Map connectionAttrs,
                                          String projectName,
                                          String roleName,
                                          Locale roleLocale)
    throws CSSCommunicationException, CSSIllegalArgumentException,CSSException
    {

        CSSDirContext helpercontext = null;

        try
        {
            String id = CSSIdentityHelper.getId(roleLocale, roleName);

            CSSApplicationInstance app = this.getApplicationInstance(connectionAttrs, projectName);

            String contextName;

            // Relationships live under cn=<project>,ou=<projectId>,ou=Projects. For example,
            // project Sales with id 7 gives cn=Sales,ou=7,ou=Projects.
            contextName = "ou" + "=" + app.getProjectId() +
            "," + "ou=Projects";
            contextName = "cn=" + projectName + "," + contextName;

            helpercontext = this.helper.getURLContext(connectionAttrs, 2, contextName);
            // find the role relationships that point to this role
            HashMap attrs = new HashMap();
            // cssRoleDN holds the role's id from CSSIdentityHelper.getId, so all relationships of
            // this role match.
            attrs.put("cssRoleDN", id);

            NamingEnumeration results = null;

          final String[] attributes = new String[]{"cssRoleDN"};
          
          results = findEntries(helpercontext, constructSearchFilter(attrs,
                                                                     getRoleRelationshipObjectclass()), attributes);

            if (results != null)
            {
                while (results.hasMoreElements())
                {
                    CSSSearchResult sr =
                        (CSSSearchResult)results.nextElement();
                    String _roleRDN = sr.getName();
                    // Each matching entry is deleted by the name returned from the search.
                    DeleteLDAPEntity deleteentity = new DeleteLDAPEntity(helpercontext, _roleRDN);
                    deleteentity.delete();
                }
            }
        }
		catch (CommunicationException e) {
           throw new CSSCommunicationException(30L, 1006L,  e);
        }	
		catch (CSSCommunicationException e) {
            throw e;
		}
		catch (NamingException e) {
            CSSLogger.debug("Failed to delete role-relationship for the role "
                           + roleName, e);
        } catch (CSSException e) {
            CSSLogger.debug("Failed to delete role-relationship for the role "
                           + roleName, e);
        } finally {
            // The context is closed on every path, including logged failures.
            closeConnection(helpercontext);
        }

    }

	/**
	 * If a memberDN does not appear in attribute for the given dn, insert it
	 *
	 */
	protected void addAttributeEntry(CSSDirContext helpercontext, String attr,
		String attrdn, String memberDN) throws CSSCommunicationException, CSSException
	{

		CSSSearchResult searchResult = null;

		try
		{
			/*
			 * Get the dn Name.
			 */

			Name attrRelative = getRDN(helpercontext,attrdn);
            HashMap attrs = new HashMap();
            attrs.put(attr ,memberDN);

			String searchFilter = constructSearchFilter(attrs, new String[0]);

			SearchControls sc = new SearchControls();
			sc.setReturningAttributes(new String[0]);
			sc.setSearchScope(SearchControls.OBJECT_SCOPE);

			// OBJECT_SCOPE tests only the entry itself. A hit means attr already holds memberDN.
			// No attributes are requested, because only whether a match exists matters.
			NamingEnumeration answer = helpercontext.search(attrRelative,searchFilter,sc);

			boolean foundObject = false;
			if ( answer != null )
			{
				while(answer.hasMoreElements())
				{
					foundObject = true;
					searchResult = (CSSSearchResult)answer.nextElement();
					searchResult.getName();
				}
			}
			// Adding only on a miss keeps memberDN from being added twice.
			if(!foundObject)
			{
				// modify the attributes of attrRelative to add memberDN
				ModificationItem [] mod = new ModificationItem[1];
				mod[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attr, memberDN));

				helpercontext.modifyAttributes(attrRelative,mod);

			}
		}
		catch(CommunicationException e)
		{
			throw new CSSCommunicationException(30L,
                    1006L, e);
		}
	    catch (NamingException e)
		{
			throw new CSSException(30L,1101L,e);
		}

   }

    /**
     * If a memberDN does not appear in attribute for the given dn, insert it
     * and also store the member identity in the cssMemberIdentity attribute.
     *
     */
    protected void addAttributeEntry(CSSDirContext helpercontext,String attr,
        String attrdn, String memberDN,String memberName) throws CSSCommunicationException,
        CSSException
    {
        CSSSearchResult searchResult = null;

        try
        {

            /*
             * Get the dn Name.
             */

            Name attrRelative = getRDN(helpercontext, attrdn);
            HashMap attrs = new HashMap();

            attrs.put(attr, memberDN);

            String searchFilter = constructSearchFilter(attrs, new String[0]);

            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(new String[0]);
            sc.setSearchScope(SearchControls.OBJECT_SCOPE);

            // This is the same presence test as in the other overload. cssMemberIdentity is added
            // only together with a new member value, so an existing membership never gains a
            // second identity.
            NamingEnumeration answer = helpercontext.search(attrRelative,
                                                            searchFilter, sc);
            boolean foundObject = false;

            if (answer != null)
            {
                while (answer.hasMoreElements())
                {
                    foundObject = true;
                    searchResult = (CSSSearchResult)answer.nextElement();
                    searchResult.getName();
                }
            }

            if (!foundObject)
            {
                // modify the attributes of attrRelative to add memberDN and the member identity
                ModificationItem[] mod = new ModificationItem[2];
                mod[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                              new BasicAttribute(attr, memberDN));
                mod[1] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                              new BasicAttribute("cssMemberIdentity",
                                                memberName));

                helpercontext.modifyAttributes(attrRelative, mod);
            }
        } catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L,
                                                1006L,
                                                e);
        } catch (NamingException e)
        {
            throw new CSSException(30L,
                                   1101L, e);
        }
    }

	protected void removeAttributeEntry(CSSDirContext helpercontext,
		String attr, String attrdn, String memberDN, boolean removeAttr,String identity)
		throws NamingException
	{

		// cssMemberIdentity is read along with attr, so both can be changed in one write.
		Attributes attrs = helpercontext.getAttributes(attrdn,
            new String[]{attr,"cssMemberIdentity"});
		Attribute attribute = attrs.get(attr);
        Attribute identityattribute = attrs.get("cssMemberIdentity");
		// When the entry has no such attribute, there is nothing to remove and no write is made.
		if(attribute == null)
			return;

		boolean newval = attribute.remove(memberDN);
        if (identityattribute != null)
        {
            boolean memberidentity = identityattribute.remove(identity);

                // the exact value was not found, so look for it ignoring case
                if (newval && !memberidentity)
                {
                      for (int i = 0; i < identityattribute.size(); i++ )
                      {
                          String existmemberidentity= (String) identityattribute.get(i);
                          if(existmemberidentity != null && existmemberidentity.
                              equalsIgnoreCase(identity) )
                          {
                              identityattribute.remove(existmemberidentity);
                              break;
                          }
                      }
                 }
        }

		if (removeAttr)
		{
			// An emptied attribute gets one empty value, so the REPLACE below keeps the attribute
			// instead of removing it. getChildrenForGroup and getUsersForGroupDN skip empty member
			// values, so this placeholder never shows up as a member.
			if (attribute.size() <= 0) {
				attribute.add("");
			}
		}

		attrs.put(attribute);

		// REPLACE writes back every attribute read above with its new values.
		helpercontext.modifyAttributes(attrdn,DirContext.REPLACE_ATTRIBUTE,attrs);

	}



	//this will take care of removing attribute if size of attribute is 0, and attr is given as false
	protected void removeAttributeEntry(CSSDirContext helpercontext,
		String attr, String attrdn, String memberDN, boolean removeAttr)
		throws NamingException
	{

		// Only attr is read and replaced here. Without removeAttr, an emptied attribute is written
		// with no values.
		Attributes attrs = helpercontext.getAttributes(attrdn, new String[]{attr});
		Attribute attribute = attrs.get(attr);

		if(attribute == null)
			return;

		attribute.remove(memberDN);

		if(removeAttr)
		{
			if(attribute.size() <= 0)
				attribute.add("");
		}

		attrs.put(attribute);

		helpercontext.modifyAttributes(attrdn,DirContext.REPLACE_ATTRIBUTE,attrs);

	}

    public JNDIHelper getJNDIHelper() throws CSSCommunicationException
    {
        return this.helper;
    }

    /*
     * Fetches all the direct children for a given group
     * and adds each of them to the next level of the node
     */
    @Override
    public ArrayList getChildrenForGroup (Map connectionAttrs, CSSNodeImpl cssNode)
            throws CSSCommunicationException, CSSException {
        preProcess(connectionAttrs);
        ArrayList children = new ArrayList();
        Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
        CSSDirContext context = null;
        cssNode.setProvider(this);
        // note, we saved the underlying DN as this attribute
        String childAttr = cssNode.getDN();
        // A node without a DN has nothing to read, so it gets an empty list.
        if (childAttr == null) {
            return children;
        }

        try {
            context =
                    this.helper.getURLContext(connectionAttrs, 1, "");
            Name attrName = this.getRDN(context, childAttr);
            Attributes childAttrs = null;
            try {
                final String[] attributesToGet = new String[] { "cssDisplayNameDefault", this
                        .getProperty(GROUP_DESC_ATTRIBUTE_KEY), this.getProperty(EMAIL_ATTRIBUTE_KEY),
                        "objectClass", GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                        this.getProperty(USER_IS_ACTIVE_ATTRIBUTE) };
                childAttrs = context.getAttributes(attrName, attributesToGet);
            } catch (NameNotFoundException ne) {
                cssNode.remove();
            }
            if (childAttrs == null) {
                return children;
            }

            boolean user = false;
            Attribute attr = childAttrs.get("objectClass");
            // Only entries with the cssInetOrgPersonExtend object class count as users. All others
            // are treated as groups, and their members are read.
            if (attr != null && attr.contains("cssInetOrgPersonExtend")) {
                cssNode.setType("USER");
                user = true;
            }

            // An identity already on the node is kept.
            if (cssNode.getIdentity() == null) {
                cssNode.setIdentity(this.getIdentityByNativeDN(connectionAttrs , childAttr , user , locale));
            }

            attr = childAttrs.get("cssDisplayNameDefault");
            if (attr != null) {
                cssNode.setName((String) attr.get());
            }

            attr = childAttrs.get(user ? this.getProperty(USER_DESC_ATTRIBUTE_KEY)
                    : this.getProperty(GROUP_DESC_ATTRIBUTE_KEY));

            if (attr != null) {
                cssNode.setDescription((String) attr.get());
            }

            if (user) {
                attr = childAttrs.get(this.getProperty(EMAIL_ATTRIBUTE_KEY));
                if (attr != null) {
                    cssNode.setEmailAddress((String) attr.get());
                }
            }

            attr = childAttrs.get(this.getProperty(USER_IS_ACTIVE_ATTRIBUTE));
            if (attr != null) {
                // Boolean.valueOf yields true only for "true" ignoring case. Any other value marks
                // the node inactive.
                cssNode.setActive(Boolean.valueOf(attr.get().toString()));
            }

            if (user) {
                // no children for user.
                return children;
            }

            /*
             * go through the member attr and add each non-empty DN as a child
             * node on the next level of this node
             */
            attr = childAttrs.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
            if (attr != null) {
                NamingEnumeration enumr = attr.getAll();
                if (enumr != null) {
                    while (enumr.hasMoreElements()) {
                        String dn = (String) enumr.nextElement();
                        // Empty values are the placeholders written by removeAttributeEntry and
                        // are not members.
                        if (dn != null && !"".equals(dn)) {

                            // One fixed member DN is never listed under one fixed group identity.
                            // Both comparisons ignore case.
                            if (dn.equalsIgnoreCase("cn=Nobody,dc=css,dc=hyperion,dc=com") && 
                                cssNode.getIdentity().equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                                   continue;
                            
                            CSSNodeImpl childNode = new CSSNodeImpl();
                            childNode.setDN(dn);
                            childNode.setProvider(this);
                            cssNode.addNextLevel(childNode);
                            children.add(childNode);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is logged and the children gathered so far are returned. The context is
            // closed either way.
            CSSLogger.warn("Skipping getting Children for DN "+childAttr, e);
        } finally {
            this.closeConnection(context);
        }
        return children;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
     
    
    /*
    * Returns a list of users belonging to this group; when recursive,
    * the users of the nested groups are included as well.
    */
   public ArrayList getUsersForGroup(Map connectionAttrs,
                                        CSSPrincipalIF session, String dn,
                                        boolean recursive)
       throws
		   CSSCommunicationException,CSSException
   {

       Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
       CSSDirContext helpercontext = null;
       ArrayList result = new ArrayList();
	   ArrayList unprocessed=new ArrayList();
	   
       try
	   {

           // just for search
           helpercontext = helper.getURLContext(connectionAttrs,
                           1, "");
           //1. get the direct users; the nested groups are returned
           unprocessed=getUsersForGroupDN(connectionAttrs,helpercontext, CSSIdentityHelper.getId(locale, dn),result);
           // 2. go to the next level for recursive search
           if (recursive)
		   {
               // allprocessed holds every group DN queued so far, starting with the direct nested
               // groups.
               ArrayList allprocessed = new ArrayList();
			   allprocessed.addAll(unprocessed);
			   int unprocessedlistlength = unprocessed.size();
			   // This is a breadth-first walk over nested groups, where each pass expands the DNs
			   // found in the previous pass. It stops only when refineList, given every DN queued
			   // so far, returns an empty list.
			   while (unprocessedlistlength>0)
			   {
				   ArrayList newMembers=new ArrayList();
				   for (int k = 0; k < unprocessedlistlength; k++)
				   {
                       String m = (String) unprocessed.get(k);
					   ArrayList users;

                       // Members under ou=External are not expanded here. Their group is looked up
                       // through the API and its full recursive user list is merged into result,
                       // so they add nothing to newMembers.
                       if (CSSUtils.matchFilter("ou=External",m,locale,true))
                       {
                           String identity = getExternalIdentityFromNativeDN(connectionAttrs,m,false );
						   if(identity != null)
						   {
                               CSSGroupIF group = null;
                               try
                               {
                                   group = this.getCSSAPIF().getGroupByIdentity(
                                       connectionAttrs, session, identity);
                               }
                               catch (CSSNoProviderException e)
                               {
                                   CSSLogger.debug(
                                       "CSSNoProviderException encountered while searching for group:"
                                       + identity, e);
                               }
                               catch (CSSInvalidGroupException e)
                               {
                                   CSSLogger.warn(
                                       "Skipping group as it is not found", e);
                               }

                               // A group that cannot be found, or that has no provider, is logged
                               // and skipped rather than failing the whole listing.
                               if (group != null)
                               {
								   users = group.getUsersList(session,true);
								   result=addAllUnique(result,users);
							   }
                           }
                       }
                       else {
						   users=getUsersForGroupDN(connectionAttrs,helpercontext, m, result);
						   newMembers=addAllUnique(newMembers,users);
                       }  
				   }
				   unprocessed=refineList(allprocessed,newMembers);
				   allprocessed.addAll(unprocessed);
				   unprocessedlistlength=unprocessed.size();
			   }
           }
       }
       finally
	   {
           closeConnection(helpercontext);
       }

	   return result;

   }


    /**
     * Given a group DN, adds the identities of its direct user members to result
     * (not recursive) and returns the DNs of its other members.
     */
   public ArrayList getUsersForGroupDN(Map connectionAttrs, CSSDirContext helpercontext,
       String dn, ArrayList result)
       throws  CSSException, CSSCommunicationException
   {
       
		Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
		ArrayList notnroledns = new ArrayList(); 

       try
       {
		   final Name aliasdn = getRDN(helpercontext, dn);
		   // A group that cannot be resolved, or has no uniqueMember values, yields an empty list.
		   if (aliasdn == null) {
			   return notnroledns;
		   }

           Attributes allmember = helpercontext.getAttributes(aliasdn,new String[]{GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY});
		   if ( allmember == null ) {
			   return notnroledns;
		   }

		   Attribute userattr = allmember.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
		   if ( userattr == null ) {
			   return notnroledns;
		   }

		   NamingEnumeration enumr = userattr.getAll();
		   if ( enumr == null ) {
			   return notnroledns;
		   }


           while ( enumr.hasMoreElements())
		   {
               String userdn = (String)enumr.nextElement();
               // Empty values are placeholders left by removeAttributeEntry and are not members.
               if (userdn == null || "".equals(userdn) )
			   {
				   continue;
               }
               
               String nativeident = CSSIdentityHelper.getIdentityString(locale,CSSAPIIF.PROVIDER_TYPE_NATIVE,getProperty(IDENTITY_ATTRIBUTE_KEY),userdn,"USER");

               // Members already in result are skipped before any further directory reads.
               if ( result.contains(nativeident))
			   {
                   continue;
               }

			   //MemberDN could be a group or a user. We need to separate this.
			   //We compare the objectclass attribute of this member.

			   final Name workingdn = getRDN(helpercontext, userdn);
			   Attributes userAttrs = null;
			   try 
			   {
				   userAttrs = helpercontext.getAttributes(workingdn, new String [] {"objectclass"});
			   }
			   catch (NamingException nx)
			   {
				   // A member whose attributes cannot be read is logged and then skipped.
				   CSSLogger.warn("Exception getting User/Group with identity "
									   + nativeident, nx);

			   }			   
			   if ( userAttrs == null) {
					continue;
			   }

				//get all objectclasses for user and external user
				String [] userclasses = getUserObjectclass();
				// The accepted classes are the user classes plus any external-user classes not
				// already listed. For example, {a, b} and {b, c} give {a, b, c}.
				ArrayList clst= new ArrayList(Arrays.asList(userclasses));
				userclasses = getExternalUserObjectclass();
				for(int i=0;i<userclasses.length;i++)
				{
					if(!clst.contains(userclasses[i]))
																							{
						clst.add(userclasses[i]);
					}
				}
				userclasses =(String[]) clst.toArray(new String[0]);
			   boolean identflag = false;
			   Attribute objAttr= userAttrs.get("objectclass");
			   if(objAttr == null)
					continue;
				// A member is a user when its objectclass holds any accepted class. Everything
				// else is returned as a DN to expand.
				for(int i=0;i<userclasses.length;i++)
				{
					if(objAttr.contains(userclasses[i]))
					{
						identflag = true;
						break;
					}
				}

			   // the member is a user
			 if (identflag)
			 {
			     // A user that maps to an external identity is recorded under that identity;
			     // otherwise it is recorded under its native identity.
			     String grpdn=getDNFromIdentity(connectionAttrs, nativeident);
				 grpdn=getExternalIdentityFromNativeDN(connectionAttrs,grpdn,true);
				 if(grpdn == null)
				 {
				     result=addUnique(result, nativeident);
				 }
				 else
				 {
					 result=addUnique(result, grpdn);
				 }
			 }
			 else
			 {
				 notnroledns.add(userdn);
			 }
		   }
       }
       catch (NamingException e)
       {
          // A naming failure on the group is logged, and the DNs gathered so far are returned.
          CSSLogger.warn("Exception getting Users for group with DN "+dn , e);
       }
	   return notnroledns;
   }    

}
