package com.brinera.css.common;

import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CSSProvisionedAppInfo {
	
	private String applicationId = null;
	// Group or User identities this applications provisions roles for.
	private Set<String> userIdentities = null;
	private Set<String> groupIdentities = null;
	
	//List of roles that this application provisions
    private Set<String> roleIdentities = null;
 
    //List of roles that this app provisions for a given user/group.
    private Map<String,Set<String>> rolesInfo = null;
    
    private static String CLASS_NAME = CSSProvisionedAppInfo.class.getName();

	
	public CSSProvisionedAppInfo(String applicationId){
		this.applicationId = applicationId;
		userIdentities = new HashSet<String>();
		groupIdentities = new HashSet<String>();
		roleIdentities = new HashSet<String>();	
	    rolesInfo = new HashMap<String,Set<String>>();
	}
	
	public void addUserIdentity(String identity){
		// User and group identities are stored as given, so these sets are case-sensitive, unlike
		// the lower-cased keys of rolesInfo.
		userIdentities.add(identity);
	}
	public void addgroupIdentity(String identity){
		groupIdentities.add(identity);
	}
	
	//This app should do this role for the given identity.
	public void addRolesForEntry(String identity, String roleIdentity){	
		String methodName = CSSLog.getMethodName("addRolesForEntry");
		
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity, roleIdentity);
		
		try{
			//First, check if the this app information already has entry
	        //for the given identity. 
			Set<String> rolesSet = rolesInfo.get(identity.toLowerCase());
			
			//If existing entry is null, then it must be first entry for the identity.
		    //Create a new entry in that case. 
			if(rolesSet == null){
				//Create new set of roles.
				rolesSet = new HashSet<String>();
				//Add the given role to it.
				rolesSet.add(roleIdentity);
				
				//Create new entry in rolesInfo Map for the given identity and add the roles set.
			    rolesInfo.put(identity.toLowerCase(), rolesSet);
			}
			else{
				//Add the given role identity to the role set.
				rolesSet.add(roleIdentity);				
			}
			
			 //Add the given role identity to the set of all roles of this app.
			roleIdentities.add(roleIdentity);
		} finally {
			CSSLog.exiting(context,CLASS_NAME,methodName,entryTime);
		}
        
	}
	
	public String getApplicationId(){
		return applicationId;
	}
	
	/**
	 * These getters return the live sets, not copies.
	 */
	public Set<String> getUserIdentities(){
		return userIdentities;
	}
	
	public Set<String> getGroupIdentities(){
		return groupIdentities;
	}
	
	public Set<String> getRoleIdentities(){
		return roleIdentities;
	}
	
	//This is a List of role identities which this app provisions for the given User or group identity.
	public Set<String> getRolesForEntry(String identity){
		
		// Returns the stored set when one exists, otherwise a new empty one. Adding to the result
		// only persists in the first case.
		Set<String> rolesSet = rolesInfo.get(identity.toLowerCase());
		
		if(rolesSet == null){
			rolesSet = new HashSet<String>();
		}
		
		return rolesSet;
	}

}
