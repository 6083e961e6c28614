package com.brinera.css.common;

import java.util.Collection;
import java.util.HashSet;

/**
 * internal use only
 * Principal provisioning information
 *  
 *  
 */
public class CSSProvisionInfoImpl implements CSSProvisioningInfoIF {
	
    //represents collections of user objects.
    Collection provisionUsers;
    
    //represents collection of group objects. 
    Collection provisionGroups;
    
    /**
     * Default constructor. 
     *
     */
    public CSSProvisionInfoImpl(){
        provisionUsers = new HashSet();
        provisionGroups = new HashSet();
    }
    
    /**
     * Initializes provisionUsers attribute
     * @param provUsers
     */
    public void setProvisionUser(Collection provUsers){        
        // A null argument keeps the current collection, initially an empty HashSet. A non-null one
        // is stored by reference.
        if(provUsers != null){            
            this.provisionUsers = provUsers;            
        }
    }
    
    /**
     * Initializes provisionGroups attribute
     * @param provGroups
     */
    public void setProvisionGroup(Collection provGroups){
        
        if(provGroups != null){            
            this.provisionGroups = provGroups;            
        }
    }
    
    
    /**
     * @see com.brinera.css.common.CSSProvisioningInfoIF#getProvisionedGroups()
     */
    @Override
    public CSSProvisionedGroupIF[] getProvisionedGroups() {        
        // The array's runtime type is CSSProvisionedGroupImpl[], so any other element type throws
        // ArrayStoreException. getProvisionedUsers has the same rule for CSSProvisionedUserImpl.
        return (CSSProvisionedGroupIF[]) provisionGroups.toArray(new CSSProvisionedGroupImpl[0]);
    }
    /**
     * @see com.brinera.css.common.CSSProvisioningInfoIF#getProvisionedUsers()
     */
    @Override
    public CSSProvisionedUserIF[] getProvisionedUsers() {        
        return (CSSProvisionedUserIF[]) provisionUsers.toArray(new CSSProvisionedUserImpl[0]);
    }

}
