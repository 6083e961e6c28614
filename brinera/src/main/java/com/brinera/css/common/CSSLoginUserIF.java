package com.brinera.css.common;

import java.io.Serializable;

/*******************************************************************************
 * com.brinera.css.common.CSSLoginUserIF
 ******************************************************************************/
public interface CSSLoginUserIF
		extends Serializable {

	/**
	 Gets User
	 *
	 * @return
	 */
	public CSSUserIF getUser();

	/**
	 Gets Groups List
	 *
	 * @return
	 */
	public String[] getGroupsList();

	/**
	 Gets Roles List
	 *
	 * @return
	 */
	public String[] getRolesList();

	/**
	 Gets Groups List
	 *
	 * @return
	 */
	public String[] getGroupsList(String filter);

	/**
	 Gets Roles List
	 *
	 * @return
	 */
	public String[] getRolesList (String application);

	/**
	 Gets Roles List for Group
	 *
	 * @return
	 */
	public String[] getRolesForGroup (String group, String application);

}
