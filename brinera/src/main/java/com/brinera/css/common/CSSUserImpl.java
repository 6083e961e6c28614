package com.brinera.css.common;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSSystem;
import com.brinera.css.businesscache.BusinessCacheIF;
import com.brinera.css.businesscache.BusinessCacheManager;
import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.GroupLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class implements an implementation of CSSUserIF
 */

public abstract class CSSUserImpl implements CSSUserIF {

	protected Map context;

	/**
	 * One data store per application id, kept for the life of this object; later changes to the
	 * snapshot are not seen.
	 */
	private Map dataStoreMap = new HashMap();

	/**
	 * Returns an array of groups. If indirect is false, then it returns only direct groups otherwise
	 * it returns direct groups and indirect groups
	 */
	public String[] getGroupsList(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		// The flag is read on every call, so changing it affects later calls; snapshot results
		// still come from the cache.
		if (CSSManager.useSnapShotForLogin) {
			return getGroupsListWithSnapShot(requestor, appId, indirect);
		} else {
			return getGroupsListForOpenLDAP(requestor, appId, indirect);
		}
	}

	/**
	 * Returns an array of roles. If indirect is false, then it returns only direct roles otherwise
	 * it returns direct roles and indirect roles
	 */
	public String[] getRolesList(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		if (CSSManager.useSnapShotForLogin) {
			return getRolesListWithSnapShot(requestor, appId, indirect);
		} else {
			return getRolesListForOpenLDAP(requestor, appId, indirect);
		}
	}

	/**
	 * Generic Method for getting List of roles for a given application.
	 */
	public String[] getJPSRolesList(CSSPrincipalIF identity, String appId, boolean direct)
	throws CSSAuthorizationException, CSSCommunicationException, CSSMethodNotSupportedException, CSSException {

		// Always throws here; only an overriding subclass can return roles.
		throw new CSSMethodNotSupportedException(25L,
			1159L,CSSLogger.ERROR_LEVEL);
	}
	/**
	 * Returns an array of groups. If indirect is false, then it returns only direct groups otherwise
	 * it returns direct groups and indirect groups
	 */
	private String[] getGroupsListWithSnapShot(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		UserGroupsAndRolesDataStore dataStore = (UserGroupsAndRolesDataStore) dataStoreMap.get(appId);
		// Whichever lookup runs first for an application builds the store for both groups and
		// roles, so the other lookup reuses it.
		if (dataStore == null) {
			dataStore = getUserGroupsAndRoles(requestor, appId);
			dataStoreMap.put(appId, dataStore);
		}
		// Each call returns a new array, so callers cannot change the cached sets through it.
		if (indirect) {
			return (String[]) dataStore.getIndirectGroups().toArray(new String[dataStore.getIndirectGroups().size()]);
		} else {
			return (String[]) dataStore.getDirectGroups().toArray(new String[dataStore.getDirectGroups().size()]);
		}
	}

	/**
	 * Returns an array of roles. If indirect is false, then it returns only direct roles otherwise
	 * it returns direct roles and indirect roles
	 */
	private String[] getRolesListWithSnapShot(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		UserGroupsAndRolesDataStore dataStore = (UserGroupsAndRolesDataStore) dataStoreMap.get(appId);
		if (dataStore == null) {
			dataStore = getUserGroupsAndRoles(requestor, appId);
			dataStoreMap.put(appId, dataStore);
		}
		if (indirect) {
			return (String[]) dataStore.getIndirectRoles().toArray(new String[dataStore.getIndirectRoles().size()]);
		} else {
			return (String[]) dataStore.getDirectRoles().toArray(new String[dataStore.getDirectRoles().size()]);
		}
	}

	/**
	 * Responsible for retrieving the user's assigned groups and roles
	 * @param identity the requesting principal
	 * @param appId the application's id
	 * @return a data store that contains the information
	 * @throws CSSException if any
	 */
	private UserGroupsAndRolesDataStore getUserGroupsAndRoles(CSSPrincipalIF identity, String appId) throws CSSException {
		BusinessCacheIF cache = null;
		Set directGroups = new HashSet();
		Set indirectGroups = new HashSet();
		Set effectiveRoles = new HashSet();
		Set effectiveRolesIncludingInherited = new HashSet();

		// Created on first use and kept in the field, so later cache lookups share the same map.
		if (context == null) {
			context = new HashMap();
		}
		cache = getBusinessCache(context, appId, getIdentity());
		UserGroupsAndRolesDataStore dataStore = new UserGroupsAndRolesDataStore();
		GroupLoader loader = cache.getGroupLoader();
		BidirectionalGraph d = cache.getBidirectionalGraph();
		Set directParentSet = loader.getDirectParentGroupsForEntry(getIdentity());
		ApplicationSnapshot sn = cache.getApplicationSnapshot();
		// When the application has no provisioning info, direct groups, indirect groups and direct
		// roles stay empty; only hub roles can be added below.
		ApplicationProvisionInfo provInfo = sn.getProvisioningInfo(appId);

		// first, find the requesting application information.
		if (provInfo != null) {
			// obtain all ROOT groups from the bid. graph.
			Set rootSet = d.getRootsReachableFromNodes(directParentSet);
			Set identitySet = new HashSet();
			Set groups = provInfo.getDirectlyProvisionedGroups();
			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				// Upper-cased so provisioned groups match root groups regardless of case.
				identitySet.add(iterator.next().toString().toUpperCase());
			}

			// shrink the ROOT set down to the intersection of groups provisioned
			// by the application and the set of ROOT groups, as this is useful
			// during the following step.
			for (Iterator iterator = rootSet.iterator(); iterator.hasNext();) {
				CSSGroupIF aGroup = (CSSGroupIF) iterator.next();
				if (!identitySet.contains(aGroup.getIdentity().toUpperCase())) {
					// After this loop rootSet holds only roots the application provisions; the
					// steps below work only against these.
					iterator.remove();
				}
			}

			// compute and return the DIRECT groups effectively provisioned to the corresponding user.
			for (Iterator iterator = directParentSet.iterator(); iterator.hasNext();) {
				CSSGroupIF aGroup = (CSSGroupIF) iterator.next();
				// A direct parent counts only if some trail leads from it to a kept root.
				if (d.hasAnyTrail(aGroup, rootSet))
					directGroups.add(aGroup.getIdentity());
			}

			// 2 - compute and return the INDIRECT groups effectively provisioned to the corresponding user.
			{
				Set inclusiveIndirectGroups = d.getNodesBetweenNodeAndRoot(directParentSet, rootSet);
				for (Iterator iterator = inclusiveIndirectGroups.iterator(); iterator.hasNext();) {
					CSSGroupIF aGroup = (CSSGroupIF) iterator.next();
					indirectGroups.add(aGroup.getIdentity());
				}
			}

			// compute and return the EFFECITVE ROLEs provisioned to the corresponding user.
			effectiveRoles = provInfo.getEffectiveRolesForUser(getIdentity());
			// Uses indirectGroups, so it must follow the indirect group step.
			effectiveRolesIncludingInherited = provInfo.getAllRolesForUser(getIdentity(), indirectGroups);
		}
		// second, find the HUB application information if defined.
		ApplicationProvisionInfo hubProvInfo = sn.getProvisioningInfo("HUB:1111");
		if (hubProvInfo != null) {
			// third, obtain all rooted groups by the user w.r.t. the bid. graph.
			Set hubRootSet = d.getRootsReachableFromNodes(directParentSet);
			Set identitySet = new HashSet();
			// 3 - compute and return the EFFECITVE ROLEs provisioned to the corresponding user.
			for (Iterator iterator = hubRootSet.iterator(); iterator.hasNext();) {
				CSSGroupIF aGroup = (CSSGroupIF) iterator.next();
				identitySet.add(aGroup.getIdentity());
			}
			effectiveRolesIncludingInherited
			.addAll(hubProvInfo.getAllRolesForUser(getIdentity(), identitySet));
		}
		dataStore.setDirectGroups(directGroups);
		dataStore.setDirectRoles(effectiveRoles);
		dataStore.setIndirectGroups(indirectGroups);
		dataStore.setIndirectRoles(effectiveRolesIncludingInherited);
		return dataStore;
	}

	/**
	 * Retrieves an implementation of BusiessCacheIF
	 * @param context a map that contains cruicial information
	 * @param appId the appication's id
	 * @param identity the authenticated user's identity
	 * @return a BusinessCacheIF object
	 * @throws CSSException if an error occurs
	 * @see BusinessCacheIF
	 */
	private BusinessCacheIF getBusinessCache(Map context, String appId, String identity) throws CSSException {
		BusinessCacheIF cache = null;
		BusinessCacheManager manager = BusinessCacheManager.getInstance(context);
		cache = manager.getBusinessCache(context);
		// A new business object is built only when the manager has none for this context; it
		// covers the requested application plus HUB:1111 unless that is the one requested,
		// compared ignoring case.
		if (cache == null) {
			Set appIds = new HashSet();
			appIds.add(appId);
			if (!appId.equalsIgnoreCase("HUB:1111")) {
				appIds.add("HUB:1111");
			}
			cache = manager.createBusinessObject(context, appIds, getIdentity());
		}
		return cache;
	}
	/**
	 * Returns an array of groups. If indirect is false, then it returns only direct groups otherwise
	 * it returns direct groups and indirect groups
	 */
	public abstract String[] getGroupsListForOpenLDAP(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException;

	/**
	 * Returns an array of roles. If indirect is false, then it returns only direct roles otherwise
	 * it returns direct roles and indirect roles
	 */
	public abstract String[] getRolesListForOpenLDAP(CSSPrincipalIF requestor, String appId, boolean indirect)
	throws CSSAuthorizationException, CSSCommunicationException, CSSException;
	/* (non-Javadoc)
	 * @see com.brinera.css.common.CSSUserIF#getProvisionedApplications(java.util.Map, com.brinera.css.common.CSSPrincipalIF)
	 */
	public CSSApplicationInfoIF[] getProvisionedApplications(Map ctx, CSSPrincipalIF pcp)
	throws CSSException {
		return CSSSystem.getManager().getNativeProvider().getProvisionedApplications(ctx, pcp, this);
	}
}
