/*
 * Wraps a user or a group as an application entry, copying its display fields at construction and
 * collecting the roles it holds. Roles accumulate through addRole, which skips duplicates, and are
 * read back as an array; the role methods synchronize on the instance.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;

import java.util.ArrayList;

/**
 * This class CSSEntryImpl is an implementation of CSSEntry data structure
 * that represent a mapping application specific user to the Shared Services. 
 * An entry gives roles assicoated to the user on a specific application.
 * <br>
 */
public class CSSEntryImpl implements CSSEntryIF
{
	String name = null;
    String description = null;
    String firstName = null;
    String lastName = null;
    String email = null;
	String identity = null;
	String type = null;

	/**
	 * Duplicates are detected with the roles' equals through ArrayList.contains, a linear scan.
	 */
	ArrayList rolesbuff  = new ArrayList(10);

	Object userOrGroupInstance = null;
    
    private boolean isActive = true;

	public CSSEntryImpl()
        {
        }

	public CSSEntryImpl(CSSUserIF user)
        {
             this();
             userOrGroupInstance = user;
             this.name = user.getLoginName();
             this.description = user.getDescription();
             this.firstName   = user.getFirstName();
             this.lastName    = user.getLastName();
             
             String emailAddresses[] = user.getEmailAddress();
             
             // Only the first email address is kept; a null or empty array leaves email null.
             if(emailAddresses != null && emailAddresses.length > 0) this.email       = emailAddresses[0];
             
             this.identity    = user.getIdentity();
             this.type = "USER";

             try {
                  // A user whose active state cannot be read counts as inactive; group entries are
                  // always active.
                  this.isActive = user.isActive();
             } catch (CSSException csse) {
                  this.isActive = false;
             }
        }

     public CSSEntryImpl(CSSGroupIF group)
        {
             this();
             userOrGroupInstance = group;
             this.name = group.getName(); 
             this.description = group.getDescription();
             this.identity = group.getIdentity();
             this.type = "GROUP";
             this.isActive = true;
        }

     public String getDescription()
     {
          return description;
     }
     public String getFirstName() { return firstName; }
     public String getLastName() { return lastName; }
     public String getEmail() { return email; }
     public String getEntryName() { return name; }
     public String getEntryIdentity() { return identity; }
     public String getEntryType() { return type; }

     public synchronized CSSRoleLWIF[] getRoles()
     {
          return (CSSRoleLWIF[])rolesbuff.toArray(new CSSRoleLWIF[0]);
     }

     public synchronized void addRole(CSSRoleLWIF role)
     {
        // The check and the add run under the same lock, so two threads adding an equal role
        // cannot both insert it, and getRoles lists each role once.
        if(containsRole(role)) {
    	  return;  
        }

        rolesbuff.add(role);
     }
     public synchronized boolean containsRole(CSSRoleLWIF role)
     {
        return rolesbuff.contains(role);
     }
     // Returns the wrapped CSSUserIF or CSSGroupIF
     public  Object getEncapsulatedObject()
     {
          // Null for an entry built with the no-argument constructor.
          return userOrGroupInstance;
     }

     public boolean isActive()
     {
          return isActive;
     }
}
