package com.brinera.css.common;

import java.io.Serializable;

/**
 * JPS Application role Object.
 */
public class CssJpsApplicationRole implements Serializable{
	/**
	 * Role Name
	 */
	private	String  roleName;
	/**
	 * Role GUID
	 */
	private	String	roleGUID;
	/**
	 * Constructor.
	 *
	 */
	public CssJpsApplicationRole(){
		// Both fields start null, so set them before relying on the name or the GUID.
		roleName = null;
		roleGUID = null;
	}
	/**
	 * Constructor.
	 * @param roleName String
	 * @param roleGUID	String
	 */
	public CssJpsApplicationRole(String roleName, String roleGUID){
		// Values are stored as given, null included, with no check that the name and GUID belong
		// to the same role.
		this.roleName = roleName;
		this.roleGUID = roleGUID;
	}

	/**
	 * Get roleName.
	 * @return String roleName
	 */
	public String getRoleName(){
		return roleName;
	}
	/**
	 * Set roleName.
	 * @param roleName String
	 */
	public void setRoleName(String roleName){
		this.roleName = roleName;
	}
	
	/**
	 * Get roleGUID.
	 * @return String roleGUID
	 */
	public String getRoleGUID(){
		return roleGUID;
	}
	/**
	 * Set roleGUID.
	 * @param roleGUID String
	 */
	public void setRoleGUID(String roleGUID){
		this.roleGUID = roleGUID;
	}
}
