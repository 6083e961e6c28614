/*
 * Reads provisioning rows for an Oracle policy store and reshapes them for callers. The
 * constructor fills the inherited sqlRep, queryManager and jdbcUtil fields. Each query method
 * fetches a SQL template by key, fills it with lower-case search conditions that jdbcUtil builds
 * over the APP_ID, MEMBER_ID or ROLE_ID columns, and walks rows of application, member, role and
 * member type. getLoginUserInfo builds nested maps using cached group and role identities, the
 * other two build one CSSProvisionedAppInfo per application, and each closes the statement and
 * then the connection in finally.
 */
package com.brinera.css.store.policy.oracle;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.oracle.OracleConnection;
import com.brinera.css.dal.jdbc.util.OracleUtil;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSResultSet;
import com.brinera.css.dal.jdbc.wrapper.CSSStatement;
import com.brinera.css.facade.impl.CSSAPIImpl;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.policy.PolicyStoreImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OraclePolicyStore extends PolicyStoreImpl
{

    /** Name of the Oracle SQL properties file */
    private static String SQL_FILE = "com/brinera/css/store/policy/oracle/SQL.properties";

    /** Class name, used for logging purpose */
    private static final String CLASS_NAME = OraclePolicyStore.class.getName();
    
    /**
     * Column names that jdbcUtil writes into the search conditions substituted into the Oracle SQL
     * templates.
     */
    private final String APPLICATION_COLUMN = "APP_ID";
        
    private final String MEMBER_COLUMN = "MEMBER_ID";
        
    private final String ROLE_COLUMN = "ROLE_ID";

    /** 
	 * Creates the the <code>OraclePolicyStore</code> object.
	 * @param context A map constaining an execution context.
	 * @throws CSSException When initialization errors occur.
	 */
	public OraclePolicyStore(Map context) throws CSSException {
		// A DAL failure while wiring the inherited fields is rethrown as CSSException code 022.
		try {
			sqlRep = new SQLRepository(context, SQL_FILE);
			queryManager = new OracleConnection();
			jdbcUtil = new OracleUtil();	
		} catch (DALException dale){
			throw new CSSException(context, getClass().getName(),
					CSSLog.getMethodName("OraclePolicyStore"),
					"022", dale, dale.getMessage());				
		}

	}

    /** 
	 * Get the provisioning of the specified entries, grouped by application and then by entry identity.
     * 
	 * @param context An execution context.
	 * @param trusted A trusted <code>CSSPrincipalIF</code> representing the sub
	 * @param entryIdentities identities of the users and groups.
	 * @param applicationIds identities of the applications.
	 * 
	 * @return Map of application identities to maps of entry identities to role identities.
	 * @throws CSSException If problems occur.
	 */
	@Override
	public Map<String,Map<String,Set<String>>> getLoginUserInfo(Map context, CSSPrincipalIF trusted, Set<String> entryIdentities, Set<String> applicationIds) throws CSSException 
    {
        String methodName = CSSLog.getMethodName("getLoginUserInfo");
        CSSLog.entering(context, CLASS_NAME, methodName, trusted, entryIdentities, applicationIds);

        // Maps application id to entry identity to role identities; rows (app1, u1, r1, 1) and
        // (app1, u1, r2, 1) give {app1={u1=[r1, r2]}}.
        Map<String,Map<String,Set<String>>> appProvMap = new HashMap<String,Map<String,Set<String>>>();
        String key = "policy.getProvisioningInfoForEntries";      

		String sql = sqlRep.getSQL(context, key);

		CSSConnection conn = null;
		CSSStatement stmt = null;

		try {
            // Group lookups go through the manager's cache manager and role lookups through
            // getRoleCache; both are fetched before the connection is opened.
            CSSManager manager = CSSSystem.getManager();

            CacheManager cacheManager = manager.getCacheManager(context);
            
            CSSRoleCache roleCache = getRoleCache();
			
            conn = queryManager.getConnection(context);
			stmt = conn.getStatement(key);
            Map<String,Set<String>> groupProvMap=null;
            CSSGroupIF group = null;
            CSSRoleIF role=null;
			
			// The application condition is built with the Unicode-escaping builder and the member
			// condition without it, and the two are passed to getSQLString in this order.
			Object[] searchParamsArray = {jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(applicationIds, APPLICATION_COLUMN),
											jdbcUtil.constructLowerCaseSearchString(entryIdentities, MEMBER_COLUMN)};
            String searchString = jdbcUtil.getSQLString(sql, searchParamsArray);

			CSSResultSet rs = stmt.executeQuery(context, searchString);
			while(rs.next()) {
				// CSSAPIImpl.appIdMap is static state shared with other code; the row's
				// application id is looked up there and, when absent, stored as mapping to itself
				// so later rows and calls reuse that string as the key.
				String appID = CSSAPIImpl.appIdMap.get(rs.getString(1));
                if (appID == null)
                {
                    appID = rs.getString(1);
                    CSSAPIImpl.appIdMap.put(appID,appID);
                }
                
                groupProvMap = (Map<String,Set<String>>)appProvMap.get(appID);
                if (groupProvMap == null)
                {
                    groupProvMap = new HashMap<String,Set<String>>();
                    // The application entry is created before the group check, so an application
                    // whose only rows are for groups the cache does not return ends up mapped to
                    // an empty inner map.
                    appProvMap.put(appID, groupProvMap);
                }
                
                
                String identity = rs.getString(2);
                
                //Check if it's group or user.
                if (rs.getInt(4) == 2)
				{
                    // Only member type 2 is treated as a group here: its identity is replaced by
                    // the cached group's identity, and a row whose group comes back null is
                    // skipped along with its role. Rows of any other type keep the identity from
                    // column 2.
                    group = cacheManager.getGroupObject(context, trusted, identity);
                    if (group != null)
                    {
                        identity = group.getIdentity();
                    }
                    else
                    {
                        continue;
                    }
						
				}
                
 
                
                String roleIdentity =  rs.getString(3);
                // When the role cache returns the role, its identity replaces the raw id from
                // column 3; otherwise the raw id is kept.
                role = roleCache.getRole(context, roleIdentity);
                if (role != null)
                {
                    roleIdentity = role.getIdentity();
                }
                
                Set<String> roleSet = (Set<String>)groupProvMap.get(identity);
                if (roleSet == null)
                {
                    roleSet = new HashSet<String>();
                    groupProvMap.put(identity, roleSet);
                }
                
                // Roles are held in a set, so duplicate rows for the same entry and role collapse
                // into one.
                roleSet.add(roleIdentity);

			}


		}catch (DALCommunicationException dalComEx) {

			// Communication failures are caught ahead of the general DAL handler and surface as
			// CSSCommunicationException code 352; other DAL failures become code 359.
			throw new CSSCommunicationException(context, CLASS_NAME,
				 methodName, "352", dalComEx.getSqlEx(), dalComEx.getMessage());	

		} catch (DALException de) {

			throw new CSSException(context, CLASS_NAME,
					methodName, "359", de.getSqlEx(), de.getMessage());	

		} finally {

			// Close statement first
			if(stmt != null){
				stmt.close();
			}
			
			
			queryManager.closeConnection(conn);
		
		}

        return appProvMap;

	}    

    
    /** 
	 * Get the provisioning information for the specified entries and applications.
	 * @param     context        An Execution Context.
	 * @param     trusted        A trusted CSS Principal
     * @param     entries        The user and group identities that we are looking for
     * @param     applcationids  The application identities
	 * @return    A Set of provisioning information per application
	 * @throws    CSSException  When problems occur
	 */

    @Override
    public Set<CSSProvisionedAppInfo> getProvisioningInfoForEntries(Map context, CSSPrincipalIF trusted, Set <String> entries, Set <String> applcationids) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, trusted, entries, applcationids);
        Set<CSSProvisionedAppInfo> returnSet = null;

        // Runs the same query as getLoginUserInfo but keeps identities exactly as returned, with
        // no cache lookups.
        String key = "policy.getProvisioningInfoForEntries";      

		Map<String,CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();

		String sql = sqlRep.getSQL(context, key);

		CSSConnection conn = null;
		CSSStatement stmt = null;

		try {
			 
            conn = queryManager.getConnection(context);
			stmt = conn.getStatement(key);
			
			
			Object[] searchParamsArray = {jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(applcationids, APPLICATION_COLUMN),
											jdbcUtil.constructLowerCaseSearchString(entries, MEMBER_COLUMN)};
            String searchString = jdbcUtil.getSQLString(sql, searchParamsArray);

			CSSResultSet rs = stmt.executeQuery(context, searchString);
			while(rs.next())
			{
                // Column 1 is used as returned, without the shared appIdMap, to key one
                // CSSProvisionedAppInfo per application.
                String appID = rs.getString(1);
                
                CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) appInfoMap.get(appID);
                if (appInfo == null)
                {
                    appInfo = new CSSProvisionedAppInfo(appID);
                    appInfoMap.put(appID, appInfo);        
                }
                // The column 2 identity is recorded as a user when column 4 is 1 and as a group
                // for any other value, and the column 3 role is then attached to it.
                String identity = rs.getString(2);
                
                //Check if it's group or user.
				if (rs.getInt(4) == 1)
				{
                    appInfo.addUserIdentity(identity);
				}
                else
                {
                    appInfo.addgroupIdentity(identity);
                }
                
                String roleIdentity =  rs.getString(3);
                
                appInfo.addRolesForEntry(identity, roleIdentity);
			}
		}catch (DALCommunicationException dalComEx)
		{
			throw new CSSCommunicationException(context, CLASS_NAME,
				 methodName, "352", dalComEx.getSqlEx(), dalComEx.getMessage());	
		}
        catch (DALException de)
        {
			throw new CSSException(context, CLASS_NAME,
					methodName, "359", de.getSqlEx(), de.getMessage());	
		} 
        finally
        {
			// Close statement first
			if(stmt != null){
				stmt.close();
			}
			
			
			queryManager.closeConnection(conn);
		}
            
		// The per-application objects are gathered into a new HashSet, so a query with no rows
		// returns an empty set rather than null.
		Collection appInfo = appInfoMap.values();
        returnSet = new HashSet<CSSProvisionedAppInfo>(appInfo);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
		return returnSet;
        
    }    
    
   
    
    /** 
	 * Get the provisioning information for the applications, roles and member types specified.
	 * @param     context        An Execution Context.
	 * @param     trusted        A trusted CSS Principal
 	 * @param     appsSet        The application identities corresponding to this query
 	 * @param     roles          The role identities
 	 * @param     types          The member types
	 * @return    A Set of application identities and provisioning information.
	 * @throws    CSSException  When problems occur
	 */

	@Override
	public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context, CSSPrincipalIF trusted, Set<String> appsSet,
            Set<String> roles, int[] types) throws CSSException {
        String methodName = CSSLog.getMethodName("getProvisionedApplicationInfo");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, trusted, appsSet, roles, types);

		// Filters by application, role and member type; the types are turned into a condition by
		// constructSearchString without lower-casing, and the three clauses are passed in this
		// order.
		String key = "policy.getProvisioningInfoForApplicationAndRoles";

		Map<String,CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();

		String sql = sqlRep.getSQL(context, key);

		CSSConnection conn = null;
		CSSStatement stmt = null;

		try {

			conn = queryManager.getConnection(context);
			stmt = conn.getStatement(key);
            

			Object[] searchParamsArray = {  jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(appsSet, APPLICATION_COLUMN),
											jdbcUtil.constructLowerCaseSearchString(roles, ROLE_COLUMN),
                                            jdbcUtil.constructSearchString(types)};

            String searchString = jdbcUtil.getSQLString(sql, searchParamsArray);

			CSSResultSet rs = stmt.executeQuery(context, searchString);
            
			while(rs.next()) {

                String appID = rs.getString(1);
			
                CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo)appInfoMap.get(appID);

			    // Rows (app1, u1, r1, 1) and (app1, g1, r1, 2) give one object for app1 holding
			    // user u1 and group g1, each with role r1.
			    if (appInfo == null)
			    {
                    appInfo = new CSSProvisionedAppInfo(appID);

                    appInfoMap.put(appID, appInfo);
			    }

                String identity = rs.getString(2);
            
                //Check if it's group or user.
				if (rs.getInt(4) == 1)
				{
                    appInfo.addUserIdentity(identity);
				}
                else
                {
                    appInfo.addgroupIdentity(identity);
				}

                
                appInfo.addRolesForEntry(identity, rs.getString(3));
                
			}


		}catch (DALCommunicationException dalComEx) {

			// This method reports failures with codes 1005 and 1006 instead of the 352 and 359
			// used by the other two queries.
			throw new CSSCommunicationException(context, CLASS_NAME,
				 methodName, "1005", dalComEx.getSqlEx(), dalComEx.getMessage());	

		} catch (DALException de) {

			throw new CSSException(context, CLASS_NAME,
					methodName, "1006", de.getSqlEx(), de.getMessage());

		} finally {

			// Close statement first
			if(stmt != null){
				stmt.close();
			}
			


			queryManager.closeConnection(conn);
		
		}


        Collection appInfo = appInfoMap.values();

        
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appInfo);
		// The result is a new set built from the map's values, empty when no rows match.
		return new HashSet<CSSProvisionedAppInfo>(appInfo);

	}

    	
}
