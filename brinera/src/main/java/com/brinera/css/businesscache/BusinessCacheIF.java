package com.brinera.css.businesscache;

import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.ExternalRetriever;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.RoleRetriever;

/**
 * Business cache interface.
 *
 */
public interface BusinessCacheIF
{
	/**
	 * This method gets a snapshot of the application data.
	 */
	public ApplicationSnapshot getApplicationSnapshot();

	/**
	 * This method gets a snapshot of the group hierahcy data.
	 */
	public GroupHierarchyRetriever getGroupHierarchySnapshot();

	/**
		 * This method gets a snapshot of the role data.
		 */		
		public RoleRetriever getRoleSnapshot();
		

	/**
		 * This method gets a snapshot of the extenal data.
		 */		
		public ExternalRetriever getExternalSnapshot();
		


	/**
	 * This method gets a instance of the group loader.
	 */
	public GroupLoader getGroupLoader();


	/**
	 * This method gets a bidirectiona graph instance for this businesscache object
	 */
	public BidirectionalGraph getBidirectionalGraph();
}
