/*
 * Represents one directory group, identified by an identity string that MSADIdentity parses, and
 * answers questions about its members, parent and child groups and roles. Directory lookups go
 * through the MSADProvider given by setProviderContext, and role lookups go through the
 * NativeProvider from CSSAPIImpl. setProviderContext must therefore run before any lookup that
 * uses the provider. Each lookup logs its entry and exit through CSSLogger, and user and parent
 * lists are cached per value of the recursive flag. Equality and hashing use the identity string,
 * ignoring case.
 */
package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class MSADGroup implements CSSGroupIF {

   /**
    * Parsed form of the identity string; getIdentity returns its toString, and getDN supplies the
    * DN for parent-group lookups.
    */
   protected MSADIdentity identity;

   protected String name;

   private String description;

   /**
    * Free-form group attributes; the Hashtable refuses null keys and values, which setGroupInfo
    * checks for first.
    */
   protected Hashtable properties = new Hashtable();

   /**
    * Cached result of getParentGroups; null until the first successful lookup.
    */
   protected ArrayList parentList = null;

   /**
    * Recursive flag that parentList was built with; a call with the other flag value rebuilds the
    * cache.
    */
   private boolean parentListRecursive;

   /**
    * Cached result of getUsersList, paired with userListRecursive in the same way as parentList.
    */
   protected ArrayList userList = null;

   private boolean userListRecursive;

   /**
    * Null until setProviderContext runs, so any lookup that uses it before then throws
    * NullPointerException.
    */
   protected MSADProvider provider;

   /**
    * Set by the constructor and replaced by setProviderContext; it is passed to every provider and
    * native-provider call.
    */
   protected Map context;

   protected String[] users;

   protected String[] groups;

   public final static String INVALID_GROUP_IDENTITY_KEY = "InvalidGroupIdentity";

   public final static String MALFORMED_GROUP_IDENTITY_KEY = "MalformedGroupIdentity";
   
   /* 
    * Constant - Empty String array
    * 
    * Used to avoid instantiation of String[0] when invoking toArray method on 
    * MSADGroups instances.
    * 
    * Note: The instantiation is still done in the internal toArray method called
    * by the public Collection's toArray(Object[]) method.
    */
   private final static String[] EMPTY_STRING_ARRAY = new String[0];
   

    /**
     * If the identity string cannot be parsed, MSADIdentity throws and no group is created.
     */
    public MSADGroup(String identityString, Map context)
        throws CSSInvalidIdentityException, CSSIllegalArgumentException {
    
            identity = new MSADIdentity(identityString, context);
            this.context = context;
    }

    public String getIdentity() {
    
            return identity.toString();
    }

    public String getName() {
    
            return name;
    }

    public void setName(String name)
    {
            this.name = name;
    }

    public String getDescription() {
    
            return description;
    }

    /**
     * A null description is stored as "", so getDescription returns null only when setDescription
     * has never been called.
     */
    public void setDescription(String description) {
    
            if (description == null) {
                    this.description = "";
            } else {
                    if (description == null) {
                            this.description = "";
                    } else { 
                            this.description = description;
                    }
            }
    }

   /**
    * Fetches direct (non-recursive) members on every call without caching. A communication failure
    * yields an empty array instead of an exception.
    */
   public synchronized String[] getUserList() throws CSSException
   {
      ArrayList users = null;
      long entryTime = 0L;
      String returnMessage = null;
      try {
         entryTime = CSSLogger.entryMethod();
         
         users = provider.getUsersForGroup(context, identity, false);
         returnMessage = "Successfully retrieved users."
                      + "  [User List: " + users.size() + "]";
      } catch (CSSCommunicationException e) {	
		 CSSLogger.warn("Ignoring Communication Exception",e);
		 returnMessage = "Failed to retrieve users.";
		 // The return inside the catch still runs the finally block, so the exit log records the
		 // failure message.
		 return EMPTY_STRING_ARRAY;
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve users.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }

      // For an empty list, toArray returns the shared empty array itself; otherwise it allocates
      // an array of the list's size.
      return (String[]) users.toArray(EMPTY_STRING_ARRAY);
   }

   /**
    * The principal is only logged and does not affect the lookup. A communication failure returns
    * an empty array and leaves the cache as it was, so the next call tries the provider again.
    */
   public String[] getUsersList(CSSPrincipalIF principal, boolean recursive) throws CSSException {
      long entryTime = 0L;
      String returnMessage = null;
      try {
         entryTime = CSSLogger.entryMethod(new Object[]{principal, Boolean.valueOf(recursive)});
         // A successful call fills userList, and later calls with the same recursive flag return
         // that list, leaving returnMessage null for the exit log.
         if (userList == null || userListRecursive != recursive) {
            userList = provider.getUsersForGroup(context, identity, recursive);
            userListRecursive = recursive;
            returnMessage = "Successfully retrieved users. [User List: " + userList.size() + "]";
         }
      } catch (CSSCommunicationException e) {
		  CSSLogger.warn("Ignoring Communication Exception",e);
		  returnMessage = "Failed to retrieved users.";
		  return EMPTY_STRING_ARRAY;
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve users.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }

      return (String[]) userList.toArray(EMPTY_STRING_ARRAY);
   }


   /**
    * Asks the provider for the group tree under this identity with recursion off, and recomputes
    * it on every call.
    */
   public synchronized String[] getGroupList() throws CSSException
   {
      ArrayList groups = null;
      long entryTime = 0L;
      String returnMessage = null;
      try {
         entryTime = CSSLogger.entryMethod();
         
         groups = provider.getGroupTree(context, getIdentity(), false);
         returnMessage = "Successfully retrieved groups."
                      + " [Group List: " + groups.size() + "]";
      } catch (CSSCommunicationException e) {
		 CSSLogger.warn("Ignoring Communication Exception",e);
		 returnMessage = "Failed to retrieved groups.";
		 return EMPTY_STRING_ARRAY;
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve groups.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }

      return (String[]) groups.toArray(EMPTY_STRING_ARRAY);
   }

   /**
    * Child groups come back from the provider as an array. Unlike the no-argument form, this
    * method turns no failure into an empty result and rethrows every CSSException.
    */
   public synchronized String[] getGroupList(CSSPrincipalIF principal, boolean recursive)
      throws CSSException
   {
      long entryTime = 0L;
      String returnMessage = null;
      String[] groups = null;

      try {
         entryTime = CSSLogger.entryMethod(new Object[]{principal,Boolean.valueOf(recursive)});
         
         groups = provider.getGroupChildren(context, getIdentity(), recursive);
         returnMessage = "Successfully retrieved groups."
                       + " [Group List: " + groups.length + "]";
         // Returning from inside the try lets the finally block log the success message set just
         // above.
         return groups;
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve groups.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }
   }


   /**
    * Looks up the application instance by name, then asks the native provider for the roles this
    * group holds in it. The group's parent groups are passed in so that their roles can be
    * considered as well.
    */
   public String[] getRolesList(CSSPrincipalIF principal, String appInstanceName, boolean recursive)
      throws CSSCommunicationException, CSSAuthorizationException, CSSException 
   {
      long entryTime = 0L;
      String returnMessage = null;
      ArrayList list = null;

      try {
         entryTime = CSSLogger.entryMethod(new Object[]{principal,appInstanceName,Boolean.valueOf(recursive)});
         
         NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();

         CSSApplicationInstance appInstance = nativeProvider.getApplicationInstance(context, appInstanceName);
         
         // Parent groups come from getParentGroups, so they may be the cached list from an earlier
         // call with the same recursive flag.
         list = nativeProvider.getRolesForGroupInApplicationAsList(context, principal, identity.toString(), getParentGroups(principal, recursive), appInstance, recursive, true, true);
         returnMessage = "Successfully retrieved roles."
                       +" [Role List: " + list.size() + "]";
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve roles.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }
      
      return (String[]) list.toArray(EMPTY_STRING_ARRAY);
   }

   public java.util.Map getGroupInfo() {
    
      // Hands back a new Hashtable holding the same entries, so adding or removing entries in the
      // result does not change this group.
      return new Hashtable(properties);
   }

   public Object getGroupInfo(String key) throws CSSIllegalArgumentException {
      if (key == null) {
         // A null key is rejected with an unchecked IllegalArgumentException whose text comes from
         // the error-code utility.
         String s = CSSErrorCodeUtility.getErrorMessage(60L, 1108L,new String[]{"error.css.arg.groupInfo"});
         throw new IllegalArgumentException(s);
      }

      return properties.get(key);
   }

   public void setGroupInfo(String key, Object value) throws CSSException 
   {
    
      if (key != null && value != null) {
                      properties.put(key, value);
      } else {
         String s = CSSErrorCodeUtility.getErrorMessage(60L, 1108L,new String[]{"error.css.arg.groupInfo"});
         throw new IllegalArgumentException(s);
      }
   }

   public String toString() {
      return getIdentity();
   }

   protected void setProviderContext(MSADProvider provider, Map map ) {
      this.provider = provider;
      this.context = map;
   }

   /**
    * Uses the provider helper's directory context; if anything fails, including an unset provider,
    * the group name comes back unchanged.
    */
   protected String compactName(String group) {
      try{
         return compactName(group, provider.helper.getDirectoryContext(null));
      }catch(Exception e){
         return group;
      }
   }

   /**
    * Parses the name with the context's parser, then appends the components from the highest index
    * down to index 0. Each component is followed by the context's separator.
    */
   public static String compactName(String group, DirContext ctx) throws NamingException {
      NameParser np = ctx.getNameParser("");
      Name name = np.parse(group);
      StringBuffer out = new StringBuffer();
      // getSeparator is consulted again for every component; it reads the context environment each
      // time.
      for (int i = name.size() - 1; i >= 0; i--) {
         out.append(name.get(i));
         out.append(getSeparator(ctx));
      }
      //Left off last separator
      out.setLength(out.length() - 1);
      return out.toString();
   }

   /**
    * Returns the context's jndi.syntax.separator property as a string. It falls back to "," when
    * the property is absent or the environment cannot be read.
    */
   public static String getSeparator(DirContext ctx) {
      try {
         Object obj = ctx.getEnvironment().get("jndi.syntax.separator");
         if (obj == null) {
            return ",";
         } else {
            return obj.toString();
         }
      } catch (Exception e) {
      }
      return ",";
   }


   /**
    * Looks up the groups this group belongs to by its DN and identity, and caches the result for
    * later calls with the same recursive flag.
    */
   public synchronized String[] getParentGroups(CSSPrincipalIF principal, boolean recursive)
	  throws CSSCommunicationException, CSSException 
   {
      long entryTime = 0L;
      String returnMessage = null;
      try {
         entryTime = CSSLogger.entryMethod(new Object[]{principal,Boolean.valueOf(recursive)});

         // parentList is refilled whenever the recursive flag differs from the one it was filled
         // with, including for calls made from getRolesList.
         if (parentList == null || parentListRecursive != recursive) {
            parentList = provider.getParentForMemberDN(context, identity.getDN(), getIdentity(), recursive,false);
            parentListRecursive = recursive;
            returnMessage = "Sucessfully retrieved parent groups. [Parent Groups: " +parentList.size() +"]";
         }

         // On a cache hit returnMessage stays null, so the exit log carries no message.
         return (String[]) parentList.toArray(EMPTY_STRING_ARRAY);
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve parent groups.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }
   }

   public String[] getUsersList(Map map, CSSPrincipalIF externalPrincipal, boolean includeNestedGroups)
      throws CSSCommunicationException, CSSException
   {
      //Not implemented; always returns null.
      return null;
   }

   public boolean equals(Object obj)
   {
      // getClass().isInstance accepts instances of this object's runtime class and its subclasses;
      // anything else, including null, is unequal.
      if(obj == null || !getClass().isInstance(obj)) {
         return false;
      }

      // Case-insensitive comparison; hashCode lowercases the identity, so equal groups get equal
      // hash codes.
      return ((CSSGroupIF)obj).getIdentity().equalsIgnoreCase(getIdentity());
   }
   
   
   /**
    * Passes the provider a fresh empty list together with this group's DN and identity. The
    * returned children are converted to nodes, and the principal is only logged.
    */
   public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean recursive) 
         throws CSSAuthorizationException, CSSCommunicationException, CSSException
   {
      long entryTime = 0L;
      String returnMessage = null;
      ArrayList list = null;
      try {
         entryTime = CSSLogger.entryMethod(new Object[]{principal,Boolean.valueOf(recursive)});
         list = new ArrayList();
         ArrayList children = provider.getGroupParentForMemberDN(context, identity.getDN(), getIdentity(), list, recursive,false);
         returnMessage = "Sucessfully retrieved groups. [Groups Tree: " +children.size() +"]";
         return (CSSNodeIF[]) children.toArray(new CSSNodeIF[0]);
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve groups.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }
   }
   

   /**
    * Uses the context passed in rather than the group's own context field. The result may be null,
    * in which case the log reports a count of 0.
    */
   public CSSApplicationEntry[] getAllRolesList(Map context,
         CSSPrincipalIF principal) throws CSSException 
   {
      long entryTime = 0L;
      String returnMessage = null;
      CSSApplicationEntry[] Roles = null;
      try {
         entryTime = CSSLogger.entryMethod(new Object[]{context,principal});
         NativeProvider nativeProvider =
         CSSAPIImpl.getNativeProvider();
            Roles = nativeProvider.getAllProvisionedAppsWithRoles(context, 
            principal, getIdentity());
         returnMessage = "Sucessfully retrieved roles. [Roles List: " +(Roles != null?Roles.length:0) +"]";
         return Roles;
      } catch (CSSException e) {
         returnMessage = "Failed to retrieve roles.";
         throw e;
      } finally {
         CSSLogger.exitMethod(returnMessage, entryTime);
      }
   }

   /**
    * Lazily cached hash; 0 means not yet computed, so an identity whose lowercase hash is 0 is
    * recomputed on every call.
    */
   private int m_hashCode = 0;
   public final int hashCode() {
      if (m_hashCode == 0) {
         m_hashCode =  getIdentity().toLowerCase().hashCode();
      }
      return m_hashCode;
   }

}
