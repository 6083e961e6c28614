/*
 * Declares the write side of a native group: setters for name, description and the info map, plus
 * setters and removers for member users, member groups and parent groups. Each list setter takes
 * an override flag and has a matching getSet accessor. Each remover takes the acting principal.
 * Only the group-list and parent-group setters declare CSSCircularDependencyException.
 */
package com.brinera.css.common;

import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;

import java.util.Map;

public abstract interface CSSNativeGroupIF extends CSSGroupIF
{
	public abstract void setName(String name);

	public abstract void setDescription(String description);

	/**
	 * The override flag selects between replacing the current member list and keeping it alongside
	 * the given users.
	 */
	public abstract void setUserList(String[] userList, boolean override)
			throws CSSCommunicationException, CSSException;

	public abstract String[] getSetUserList() throws CSSCommunicationException, CSSException;

	public abstract void setGroupList(String[] groupList, boolean override)
			throws CSSCircularDependencyException, CSSCommunicationException, CSSException;

	public abstract String[] getSetGroupList() throws CSSCommunicationException, CSSException;

	/**
	 * Declares the circular-dependency exception, like setGroupList, because it changes links in
	 * the group hierarchy.
	 */
	public abstract void setParentGroups(String[] parentGroups, boolean override)
			throws CSSCircularDependencyException, CSSCommunicationException, CSSException;

	/**
	 * Unlike the other getSet accessors, it declares no checked exceptions.
	 */
	public abstract String[] getSetParentGroups();

	public abstract void setGroupInfo(Map groupInfo);

	/**
	 * The removers take the acting principal along with the identities to remove, and they declare
	 * argument, identity and group errors separately.
	 */
	public abstract void removeGroupList(CSSPrincipalIF principal, String[] groupList)
			throws CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSOperationNotSupportedException, CSSException;

	public abstract void removeUserList(CSSPrincipalIF principal, String[] userList)
			throws CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidUserException, CSSException;

	public abstract void removeFromParentGroups(CSSPrincipalIF principal, String[] parentGroups)
			throws CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSOperationNotSupportedException, CSSException;
}
