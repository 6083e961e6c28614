package com.brinera.css;

import com.brinera.css.common.CSSPrincipalIF;

import java.util.HashMap;
import java.util.Map;

/**
 * The definition of CSS Life Cycle Manager API interface
 * @see CSSLCMAPIImpl
 */

public interface CSSLCMAPIIF {
	  
	/**
	 * These keys name the entries of the outer map returned by both methods below; interface
	 * fields are implicitly public, static and final.
	 */
	String USER_CONST =  "users";
	String GROUP_CONST =  "groups";
	String ROLE_CONST =  "roles";
	String ASSIGN_ROLE_CONST =  "assignedRoles";
	/**
	 * This key is all lowercase, unlike assignedRoles, and String map lookups are case-sensitive.
	 */
	String DL_CONST = "delegatedlists";
	
	
	/**
	 * These are compile-time constants, so code compiled against them keeps the old string until
	 * it is recompiled.
	 */
	String XML_RESOURCE_LAST_UPDATED_PROP = "lastUpdated";
	String XML_RESOURCE_LAST_UPDATED_BY_PROP = "modifiedBy";
	
	/**
	 * Get a list of all artifacts modified date and timestamp.
	 * Return a Map that contains all artifacts. Here is an example 
	 * 
	 * Map get("users") : contains a of User object and its modified time stamp 
	 * Map get("groups") : contains a of Group object and its modified time stamp
	 * Map get("roles") : contains a of Role object and its modified time stamp
	 * Map get("assignedRoles") : contains a of IsAssignedRole object and its modified time stamp
	 * Map get("delegatedlists") : contains a of DLManager object and its modified time stamp
	 * 
	 */
	Map<String, String> getAllArtifactsModifiedTimeStamp(Map context, CSSPrincipalIF cssp) throws CSSException;
	
	/**
	* Returns a Map that contains all artifacts along with their modified date and modifiedBy. Here is an example 
	* 
	* Map get("users") : contains a of User object and its modified date and modifiedBy 
	* Map get("groups") : contains a of Group object and its modified date and modifiedBy
	* Map get("roles") : contains a of Role object and its modified date and modifiedBy
	* Map get("assignedRoles") : contains a of IsAssignedRole object and its modified date and modifiedBy
	* Map get("delegatedlists") : contains a of DLManager object and its modified date and modifiedBy
	* 
	*/
	Map<String, HashMap<String, String>> getAllArtifactsModifiedTimeStampAndModifiedBy(Map context, CSSPrincipalIF cssp) throws CSSException;
	
}
