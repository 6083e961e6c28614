package com.brinera.css.businesscache;

import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.datastructures.GraphBuilder;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.ExternalRetriever;
import com.brinera.css.system.ExternalSnapshot;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.RoleRetriever;

/**
 * Plain holder with no synchronization. Every field starts null and stays null until its setter
 * runs, so any getter may return null. BusinessCacheUpdater fills all six setters before handing
 * an instance out.
 */
public class BusinessCache implements BusinessCacheIF

{
	RoleRetriever rShot = null;
	GroupHierarchyRetriever gShot = null;
	ApplicationSnapshot aShot = null;
	GroupLoader loader = null;
	GraphBuilder builder = null;
	BidirectionalGraph graph = null;
	/**
	 * Stored as ExternalSnapshot but returned as ExternalRetriever, so the setter needs the
	 * concrete type while readers only get the retriever view.
	 */
	ExternalSnapshot eShot = null;
	

	/**
	 * Create a new BusinessCache object.
	 */
	public BusinessCache()
	{
	}

	/**
	 * Set the application snapshot for this businesscache object
	 */
	public void setApplicationSnapshot(
		ApplicationSnapshot aShot1)
	{aShot = aShot1;}

	/**
	 * Set the group hierarchy retriever for this businesscache object
	 */
	public void setGroupHierarchySnapshot(
		GroupHierarchyRetriever gShot1)
	{gShot = gShot1;}
	
	/**
	 * Set the role snapshot for this businesscache object
	 */
	public void setRoleSnapshot(
		RoleRetriever rShot1)
	{rShot = rShot1;}

	
	/**
	 * Set the external snapshot for this businesscache object
	 */
	public void setExternalSnapshot(
		ExternalSnapshot eShot1)
	{eShot = eShot1;}
	

	/**
	 * Set the grouploader for this businesscache object
	 */
	public void setGroupLoader(GroupLoader loader1)
	{loader = loader1;}


	/**
	 * Set the bidirectional Graph for this businesscache object
	 */
	public void setBidirectionalGraph(BidirectionalGraph graph1)
	{graph = graph1;}
	
	
	/**
	 * @see com.brinera.css.businesscache.BusinessCacheIF#getApplicationSnapshot()
	 */
	public ApplicationSnapshot getApplicationSnapshot()
	{return aShot;}

	/**
		 * @see com.brinera.css.businesscache.BusinessCacheIF#getGroupHierarchySnapshot()
		 */
	public GroupHierarchyRetriever getGroupHierarchySnapshot()
	{return gShot;}


	/**
	 * @see com.brinera.css.businesscache.BusinessCacheIF#getRoleSnapshot()
	 */
	public RoleRetriever getRoleSnapshot()
	{return rShot;}
		
	
	/**
	 * @see com.brinera.css.businesscache.BusinessCacheIF#getExternalSnapshot()
	 */
	public ExternalRetriever getExternalSnapshot()
	{return eShot;}
		


	/**
	 * @see com.brinera.css.businesscache.BusinessCacheIF#getGroupLoader()
	 */
	public GroupLoader getGroupLoader()
	{return loader;}


	/**
	 * @see com.brinera.css.businesscache.BusinessCacheIF#getBidirectionalGraph()
	 */
	public BidirectionalGraph getBidirectionalGraph()
	{return graph;}


}
