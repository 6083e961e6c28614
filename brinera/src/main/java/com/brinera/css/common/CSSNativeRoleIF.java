package com.brinera.css.common;

import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSException;

import java.util.Map;

/**
 * This is the native interface to the IAM Role Object
 * 
 */
public abstract interface CSSNativeRoleIF extends CSSRoleIF
{
	/**
	 * This method is used to set the name of the native role object
	 * 
	 * @param name
	 *            Name of the Role
	 */
	public abstract void setName(String name);

	/**
	 * This method is used to set the description of the native role object
	 * 
	 * @param description
	 *            Description of the Role
	 */
	public abstract void setDescription(String description);

	/**
	 * This method is used to set the role info map of the native role object
	 * 
	 * @param roleInfo
	 *            Map of <String, String>
	 */
	public abstract void setRoleInfo(Map roleInfo);

	/**
	 * This method is used to add the product type associated with this role
	 * 
	 * @param productType
	 *            - String productType
	 */
	public abstract void addProductType(String productType);

	/**
	 * This method is used to set the role tree of the native object
	 * 
	 * @param roles
	 *            array of role names
	 * @param isRoleList
	 *            Flag indicates roles parameter is role list
	 * @throws CSSException
	 */
	public abstract void setRoleTree(String[] roles, boolean isRoleList) throws CSSCircularDependencyException,
			CSSException;

	/**
	 * This method is used to set the role tree of the native object
	 * 
	 * @param role
	 *            role name map
	 * @param roles
	 *            array of role names
	 * @param isRoleList
	 *            Flag indicates roles parameter is role list
	 * @throws CSSException
	 */
	public abstract void setRoleTree(Map role, String[] roles, boolean isRoleList) throws CSSCircularDependencyException,
			CSSException;
}
