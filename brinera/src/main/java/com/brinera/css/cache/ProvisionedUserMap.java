/*
 * Indexes provisioned users by their identifier and their identity, both lowercased, so either
 * string finds the same user regardless of case. fillMap loads the map and get(String) lowercases
 * the lookup key. Only these two methods normalize, so entries added through inherited HashMap
 * methods such as put keep their original case.
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSProvisionedUserIF;

import java.util.HashMap;

public class  ProvisionedUserMap<K,V> extends HashMap<String,CSSProvisionedUserIF>{

	 private String normalizeKey(String iKey){
		 if(iKey == null){
			 return null;
		 }
		 return iKey.toLowerCase();
	 }
	 
	 public void fillMap(CSSProvisionedUserIF[] iProvisionedUsers){
	        if(iProvisionedUsers != null){
	            
	            CSSProvisionedUserIF provisionedUser = null;
	            String key = null;
	            
	            for(int i=0; i < iProvisionedUsers.length;i++){
	                provisionedUser = iProvisionedUsers[i];
	                if(provisionedUser != null ){
	                        // Each user can be stored under two keys. If the identifier and
	                        // identity differ only in case, they end up as one entry, and a later
	                        // user with a matching key replaces an earlier one.
	                        key = provisionedUser.getUser().getIdentifier();
	                        if(key !=  null && key.length() > 0){
	                            super.put(normalizeKey(key),provisionedUser);
	                        }
	                    
	                        key = provisionedUser.getUser().getIdentity();
	                        if(key != null && key.length() > 0){
	                            super.put(normalizeKey(key),provisionedUser);
	                        }
	                    }
	            } 
	        }
	    }
	 
	 
	 /**
	  * This overloads get(Object) rather than overriding it, so a lookup made through a Map
	  * reference is not lowercased.
	  */
	 public  CSSProvisionedUserIF get(String iKey){
		 return super.get(normalizeKey(iKey));
	 }
	
}
