/*
 * Holds an identity, a member string and a group flag, set once by the constructor and exposed
 * only through getters.
 */
package com.brinera.css.cache;

public class DeltaCacheMember  {
	private String identity;
	private String member;
	private boolean isGroup;
	public DeltaCacheMember(String identity, boolean isGroup, String member)
	{
		this.identity = identity;
		this.isGroup = isGroup;
		this.member = member;
	}
	public String getIdentity()
	{
		return identity;
	}
	public String getMember()
	{
		return member;
	}	public boolean isGroup()
	{
		return isGroup;
	}
}
