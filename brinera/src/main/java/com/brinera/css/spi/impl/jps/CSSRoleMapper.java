package com.brinera.css.spi.impl.jps;

import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSXMLUtilException;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the lookup from composite permissions to EPM roles. The table is loaded once when the
 * instance is built and is only read after that.
 */
public class CSSRoleMapper {
	private Map roleMap = new HashMap();

	private static final String CLASS_NAME = CSSRoleMapper.class.getName();

	/**
	 * Default Constructor
	 * @throws CSSConfigurationException
	 */
	public CSSRoleMapper() throws CSSConfigurationException {
		String methodName = CSSLog.getMethodName("CSSRoleMapper");
		try {
			JPSXMLUtil xmlUtil = JPSXMLUtil.getInstance();
			// This replaces the empty default map. A load failure is thrown as a configuration
			// exception, so no instance is ever left holding a partly loaded table.
			roleMap = xmlUtil.getMappedEPMRoles();
		} catch (CSSXMLUtilException cxe) {
			throw new CSSConfigurationException(getLoggingContext("EPM_ROLE_MAPPER_INIT"),
					CLASS_NAME, methodName, "5752",
					cxe, cxe.getMessage());
		}
	}

	/**
	 * Method to get the EPM roles corresponding to a composite permission
	 * @param compositePermission
	 * @return EPM roles
	 */
	private Set getEPMRoles(Set compositePermission) {
		// The keys are Sets, so a match needs the same set of permissions. The order of the
		// permissions does not matter.
		Object epmRoles = roleMap.get(compositePermission);
		if (epmRoles != null) {
			return (Set)epmRoles;
		}
		// An unmapped combination adds nothing to the union, and callers never get null.
		return new HashSet();
	}

	/**
	 * Method to get EPM roles array
	 * @param permissions
	 * @return EPM roles array
	 */
	public String[] getEPMRoles(List permissions) {
		// Each combination of the given permissions is looked up, and the role sets are merged. A
		// role that several combinations grant appears only once in the result.
		Set epmRoles = getCombinedEPMRoles(CSSUtils.getCombinations(permissions));
		return (String[])epmRoles.toArray(new String[0]);
	}

	/**
	 * Creates EPM roles set by iterating over all combinations of composite permissions
	 * @param permissionCombinations
	 * @return EPM roles set
	 */
	private Set getCombinedEPMRoles(Set permissionCombinations) {
		Set cumulativeRoles = new HashSet();
		Iterator iterator = permissionCombinations.iterator();
		while (iterator.hasNext()) {
			Set compositePermission = (Set)iterator.next();
			cumulativeRoles.addAll(getEPMRoles(compositePermission));
		}
		return cumulativeRoles;
	}
	
	/**
	 * Creates a logging context carrying the given operation code.
	 * 
	 * @param msgCode operation code
	 * @return The Context
	 */
	private Map getLoggingContext(String msgCode) {
		Map context = new HashMap();
		CSSLog.setOperationCode(context,msgCode);
		return context;
	}


}
