/*
 * Read-only view of a cached identity node: its descriptive fields, parent and member links, and
 * clear.
 */
package com.brinera.css.cache;

public interface CacheNodeIF {

	public CacheNodeIF[] getParentGroups();
	public CacheNodeIF[] getMembers();
	public String getIdentity();
	public String getIdentifier();
	public boolean isGroup();
	public String getName();
	public String getDescription();
	public String getProviderName();
	public String getPrimaryGroupToken();
	public void clear();
}
