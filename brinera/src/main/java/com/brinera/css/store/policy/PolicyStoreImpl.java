/*
 * Reads and writes role, role-membership, provisioning and application records using SQL text
 * looked up by key in sqlRep, run over connections from queryManager, with search strings built by
 * jdbcUtil. getInstance picks OraclePolicyStore, DB2PolicyStore or MSSQLPolicyStore from the
 * vendor name. The three protected helper fields start null and nothing in this class assigns
 * them, so they must be set before any query method runs. Every operation follows one shape: log
 * entry, fetch SQL by key, open a connection, bind or splice parameters, fold rows into sets or
 * maps, turn DAL exceptions into CSS exceptions, and close statement and connection in finally.
 * Writes record the touched role through addToDeltaCacheTable, and several batch methods trim the
 * caller's set down to the entries that failed.
 */
package com.brinera.css.store.policy;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.ProvisionedAppMap;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.QueryManager;
import com.brinera.css.dal.jdbc.util.JDBCUtil;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSPreparedStatement;
import com.brinera.css.dal.jdbc.wrapper.CSSResultSet;
import com.brinera.css.dal.jdbc.wrapper.CSSStatement;
import com.brinera.css.facade.impl.CSSAPIImpl;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.spi.util.CSSApplicationUtil;
import com.brinera.css.spi.util.CSSRoleComparator;
import com.brinera.css.spi.util.CSSRoleComparatorDesc;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.identity.IdentityStoreImpl;
import com.brinera.css.store.policy.db2.DB2PolicyStore;
import com.brinera.css.store.policy.mssql.MSSQLPolicyStore;
import com.brinera.css.store.policy.oracle.OraclePolicyStore;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This is implementation class for SQL specific operations of all policy
 * related activities
 * 
 * 
 */
public class PolicyStoreImpl implements PolicyStoreIF {

    /**
     * Zero-based offset for result-set columns in the role queries: identity is read at
     * ROLE_IDENTITY + 1, role id at +2, product code at +3, the preconfigured flag at +4 and the
     * product version at +5; locale, name and description sit at the fixed columns 6, 7 and 8.
     */
    private static final int ROLE_IDENTITY = 0;

    /**
     * Holds the store built by the most recent getInstance call; each call overwrites it rather
     * than returning an earlier one.
     */
    private static PolicyStoreImpl instance = null;

    /**
     * Source of connections; every method gets one here and passes it back to closeConnection in
     * its finally block, including when getConnection failed and the variable is still null.
     */
    protected QueryManager queryManager = null;

    /**
     * Maps query keys such as policy.getRoles to SQL text; statement-based queries fill that
     * text's placeholders through jdbcUtil.getSQLString, prepared ones bind positions.
     */
    protected SQLRepository sqlRep = null;
    
    /**
     * Builds lower-cased search strings, escapes identities, reads the locale list and role search
     * filter, and splices parameters into SQL text for the statement-based queries.
     */
    protected JDBCUtil jdbcUtil = null;

    /**
     * Written to the preconfigured column by addRole when the role reports isPreConfigured; the
     * role loaders treat only the value 1 as preconfigured.
     */
    public static final int ROLE_PRE_CONFIGURED = 1;

    /**
     * Written for every role that is not preconfigured; deleteAggregatedRoles removes roles
     * carrying this value for one product code.
     */
    public static final int ROLE_AGGREGATED = 2;

    private static String CLASS_NAME = PolicyStoreImpl.class.getName();

    /**
     * Method used to get PolicyStore instance.
     * 
     * @param context
     * @param vendor
     *            vendor name
     * @return instance of PolicyStoreImpl
     * @throws CSSException
     */
    public static synchronized PolicyStoreImpl getInstance(
            Map context, String vendor) throws CSSException {

        // Chooses the subclass by an exact, case-sensitive match of vendor against the
        // SQLRepository constants and builds a new store on every call, so a second call replaces
        // the shared instance; synchronized keeps two callers from interleaving that replacement.
        // An unknown or null vendor throws a configuration exception with code 019 and leaves the
        // earlier instance untouched.
        String methodName = CSSLog.getMethodName("getInstance");
        long entryTime = CSSLog.entering(null, CLASS_NAME,
                methodName, vendor);

        if (SQLRepository.ORACLE.equals(vendor)) {
            instance = new OraclePolicyStore(
                    context);
        } else if (SQLRepository.DB2.equals(vendor)) {
            instance = new DB2PolicyStore(
                    context);
        } else if (SQLRepository.MSSQL.equals(vendor)) {
            instance = new MSSQLPolicyStore(
                    context);
        } else {
            throw new CSSConfigurationException(context,
                    CLASS_NAME, methodName, "019", vendor);
        }

        CSSLog.exiting(CLASS_NAME, methodName,
                entryTime, instance);
        return instance;
    }

    /**
     * Gets the roles for users.
     * 
     * @param context
     * @param principal
     * @param entryIdentities
     *            User identity Set
     * @return Set of roles
     * @throws CSSException
     */
    public Set<String> getRolesForEntries(
            Map context, CSSPrincipalIF principal,
            Set<String> entryIdentities) throws CSSException {

        // Collects role identities assigned to any of the given entries.
        // constructLowerCaseSearchStrings returns a set of search strings for the input; one query
        // runs per string on the single statement, and the first column of every row goes into a
        // HashSet, so a role reached through several entries or strings appears once. If the
        // helper returns no strings, no query runs and the result is empty.
        String methodName = CSSLog.getMethodName("getRolesForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                entryIdentities);

        String key = "policy.getRolesForEntries";
        Set<String> rolesSet = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(entryIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {
                Object[] searchParamsArray = {strIter.next()};
                String searchString = jdbcUtil
                        .getSQLString(sql, searchParamsArray);
                CSSResultSet rs = stmt.executeQuery(context, searchString);
                while (rs.next()) {
                    rolesSet.add(rs.getString(1));
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1144", dalComEx.getSqlEx());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2069", de, de.getSqlEx());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName,
                entryTime, rolesSet);

        return rolesSet;
    }

    /**
     * Gets the roles for users with applications.
     * 
     * @param principal
     * @param entryIdentities
     *            User identity Set
     * @param applicationIds
     * @return Set of roles
     * @throws CSSException
     */
    public Set<String> getRolesForEntries(
            Map context, CSSPrincipalIF principal,
            Set<String> entryIdentities, Set<String> applicationIds)
            throws CSSException {

        // Same loop as the entries-only overload, but every query also carries the whole
        // application set, rebuilt with unicode escaping on each pass, as the first placeholder;
        // the entry search string fills the second. Only the entry part changes between queries,
        // and roles from all passes merge into one set.
        String methodName = CSSLog.getMethodName("getRolesForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                entryIdentities, applicationIds);

        String key = "policy.getRolesForEntriesWithApplications";

        Set<String> rolesSet = new HashSet<String>();
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(entryIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                Object[] searchParamsArray = {
                        jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(
                                applicationIds),
                        strIter.next()};

                String searchString = jdbcUtil.getSQLString(
                        sql, searchParamsArray);

                CSSResultSet rs = stmt
                        .executeQuery(context, searchString);

                while (rs.next()) {
                    rolesSet.add(rs.getString(1));
                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1144", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1145", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName,
                entryTime, rolesSet);

        return rolesSet;
    }

    /**
     * Creates a native role in two phases on separate connections: first the role row, then one
     * detail row per configured locale. The first phase turns a unique-key clash into
     * CSSEntityAlreadyExistsException. If a detail insert fails, deleteRoles removes the role
     * again before the error is thrown. The cast means role must be a NativeRoleImpl; any other
     * implementation fails with ClassCastException before SQL runs.
     */
    public void addRole(Map context, CSSPrincipalIF principal,
            CSSNativeRoleIF role) throws CSSException {

        String methodName = CSSLog.getMethodName("addRole");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal, role);

        String key = "policy.addNativeRole";
        String sql = sqlRep.getSQL(context, key);

        NativeRoleImpl roleImpl = (NativeRoleImpl) role;

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            
            // Example: a role whose isPreConfigured is true is stored with 1, any other with 2;
            // getRoles later rebuilds the flag by comparing that column with 1.
            int preConfigured = roleImpl.isPreConfigured() ? ROLE_PRE_CONFIGURED : ROLE_AGGREGATED;

            stmt = conn.getPreparedStatement(context, key, sql);
            // The identity is bound twice, at positions 1 and 7, and the principal name at both 5
            // and 6, so the statement text uses each in two places; keep the bindings in step if
            // the SQL changes.
            stmt.setString(1, roleImpl.getIdentity());
            stmt.setString(2, roleImpl.getRoleId());
            stmt.setString(3, roleImpl.getProductCode());
            stmt.setInt(4, preConfigured);
            stmt.setString(5, principal.getName());
            stmt.setString(6, principal.getName());
            stmt.setString(7, roleImpl.getIdentity());
            stmt.executeUpdate();
            
            // The delta cache entry is written only after the role row insert succeeds, and before
            // any detail row exists.
            addToDeltaCacheTable(context, roleImpl.getIdentity());

            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20342",
                    new String[] { roleImpl.getName(),
                            roleImpl.getIdentity() });

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "2170", dalComEx.getSqlEx(), dalComEx.getMessage());
        } catch (DALUniqueConstraintException due) {
            throw new CSSEntityAlreadyExistsException(context,
                    CLASS_NAME, methodName, "2177", due);
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2171", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        // Add role details...

        key = "policy.addNativeRoleDetails";
        sql = sqlRep.getSQL(context, key);
        try {

            String productCode = null;
            String productVersion = null;
            // getProductTypes must return at least one element: index 0 of an empty array throws
            // ArrayIndexOutOfBoundsException, which is not a DALException and so bypasses the
            // cleanup handler below.
            String[] productTypes = roleImpl.getProductTypes();

            // Only the first product type is used.

            String productType = productTypes[0];
            // Splits a product type of the form code-version at dashes; for example ABC-11.1 gives
            // code ABC and version 11.1, a type with no dash leaves the version null, and tokens
            // after the second are ignored.
            StringTokenizer st = new StringTokenizer(productType, "-"); //$NON-NLS-1$
            if (st.hasMoreTokens()) {
                productCode = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                productVersion = st.nextToken();
            }

            // One detail row is written per locale from getLocaleList, each with the same name and
            // description; only the locale column differs. An empty locale list writes no detail
            // rows and the method still completes.
            List localeList = jdbcUtil.getLocaleList(context);

            conn = queryManager.getConnection(context);

            stmt = conn.getPreparedStatement(context, key, sql);
            for (int i = 0; i < localeList.size(); i++) {
                // The same prepared statement is re-bound on every pass; identity goes to
                // positions 1 and 6 and the name to 2 and 7, with the locale at 3 the only value
                // that changes between passes.
                stmt.setString(1, roleImpl.getIdentity());
                stmt.setString(2, roleImpl.getName());
                stmt.setString(3, (String) localeList.get(i));
                stmt.setString(4, roleImpl.getDescription());
                stmt.setString(5, productVersion);
                stmt.setString(6, roleImpl.getIdentity());
                stmt.setString(7, roleImpl.getName());

                stmt.executeUpdate();

                CSSLog.log(context, CLASS_NAME, methodName,
                        "EPMCSS-20343", new String[] {
                                ((String) localeList.get(i)), productVersion });

            }

        } catch (DALException de) {
            // Compensating delete through deleteRoles, so a failed detail insert does not leave
            // the role row behind. If that delete itself throws, its CSSException propagates
            // instead of the 2171 exception below.
            Set<String> tempSet = new HashSet<String>();
            tempSet.add(roleImpl.getIdentity());
            deleteRoles(context, principal, tempSet);

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2171", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Inserts one membership row per member of the role, reusing one prepared statement. The
     * caller's members set is edited in place: an inserted member is removed, a duplicate-key
     * clash is logged and left in the set, and any other DAL failure is logged, left in the set
     * and marks the call failed. After the loop the role goes to the delta cache whatever the
     * per-member outcome, and only then a 2175 exception is thrown if anything failed.
     */
    public void addRoleMembership(Map context, CSSPrincipalIF principal,
            String identity, Set<String> members) throws CSSException {

        String methodName = CSSLog.getMethodName("addRoleMembership");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal, identity,
                members);

        String key = "policy.addNativeRoleMembers";
        boolean entryFailed = false;
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);

            stmt = conn.getPreparedStatement(context, key, sql);

            Iterator<String> itr = members.iterator();

            while (itr.hasNext()) {
                String member = itr.next();

                try {
                    // Role identity is bound at positions 1 and 3 and the member at 2 and 4 for
                    // every member.
                    stmt.setString(1, identity);
                    stmt.setString(2, member);
                    stmt.setString(3, identity);
                    stmt.setString(4, member);
                    stmt.executeUpdate();

                    // Remove from the reference set..
                    itr.remove();

                } catch (DALUniqueConstraintException e) {

                    // A duplicate is not counted as a failure, yet the member is not removed
                    // either, so if another member fails the exception info lists the duplicates
                    // as well.
                    CSSLog.log(context, CLASS_NAME, methodName,
                            "EPMCSS-20504", e.getSqlEx(),
                            new Object[] { member, identity, e.getMessage() });

                } catch (DALException e) {

                    CSSLog.log(context, CLASS_NAME, methodName,
                            "EPMCSS-20504", e.getSqlEx(),
                            new Object[] { member, identity, e.getMessage() });

                    // Example: members {a, b, c} where a inserts, b clashes and c fails leaves the
                    // set as {b, c}; entryFailed is true, so the 2175 exception carries {b, c}
                    // both in its arguments and as exception info.
                    entryFailed = true;
                }
            }
            
            addToDeltaCacheTable(context, identity);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "2173", dalComEx.getSqlEx(), dalComEx.getMessage());
        } catch (DALUniqueConstraintException due) {
            throw new CSSEntityAlreadyExistsException(context,
                    CLASS_NAME, methodName, "2178", due);
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2174", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        // Exit is logged before the failure check, so the log shows a normal exit even when the
        // 2175 exception follows.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        // Throw exception if there are failed entries...
        if (entryFailed) {
            CSSException cssExp = new CSSException(context, CLASS_NAME,
                    methodName, "2175", new Object[] { identity, members });
            cssExp.setExceptionInfo(members);
            throw cssExp;
        }

    }

    public void deleteRoleMembership(Map context,
            CSSPrincipalIF principal, String identity, Set<String> members)
            throws CSSException {

        // Deletes one membership row per member with one prepared statement, removing each deleted
        // member from the caller's set and leaving failures in it. A null set is replaced by a new
        // local set, and an empty caller set is used as is; either way the single value '%' is
        // added, so the statement runs once with that value bound as the member. Any failure marks
        // the call failed, and the 2793 exception carries what remains in the set.
        String methodName = CSSLog.getMethodName("deleteRoleMembership");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal, identity,
                members);

        String key = "policy.deleteRoleMembership";
        boolean entryFailed = false;
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            
            //Delete all the members from the group if there are no members specified in the set.
            if(members == null || members.isEmpty()){
            	if (members == null) {
            	    members = new HashSet<String>();
            	}
            	members.add("%");
            }
            
            Iterator<String> itr = members.iterator();
            String roleMember = null;
            while (itr.hasNext()) {
                try {
                    roleMember = itr.next();
                    stmt.setString(1, identity);
                    stmt.setString(2, roleMember);
                    stmt.executeUpdate();

                    // Remove from the reference set..
                    itr.remove();
                } catch (DALException e) {

                    // roleMember holds the last value taken from the iterator, which is the member
                    // whose bind or delete failed, so the log names it.
                    CSSLog.log(context, CLASS_NAME, methodName,
                            "2790", e.getSqlEx(), new Object[] { roleMember,
                                    identity, e.getMessage() });

                    entryFailed = true;
                }
            }
            
            // The role goes to the delta cache even when some members failed, before the failure
            // exception is raised.
            addToDeltaCacheTable(context, identity);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "2791", dalComEx.getSqlEx(), dalComEx.getMessage());
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2792", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        // Throw exception if there are failed entries...
        if (entryFailed) {
            CSSException cssExp = new CSSException(context, CLASS_NAME,
                    methodName, "2793", members);
            cssExp.setExceptionInfo(members);
            throw cssExp;
        }

    }

    /**
     * Method used to get applications for the specified entries and roles.
     * 
     * @param roleIdenties
     *            a set containing the role identities
     * @return a Set containing the application IDs
     * @throws CSSException
     */
    public Set<String> getApplicationsForEntries(
            Map context, CSSPrincipalIF principal,
            Set<String> entryIdentities, Set<String> roleIdenties)
            throws CSSException {

        // Unlike most lookups here, this builds one search string from each whole set and runs a
        // single query, with the entry string in the first placeholder and the role string in the
        // second; the first column of each row is added to the result. Exit is logged inside
        // finally, so it is written even when an exception is thrown, with whatever ids were
        // collected so far.
        String methodName = CSSLog.getMethodName("getApplicationsForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                entryIdentities, roleIdenties);

        String key = "policy.getApplicationsForEntriesWithRoles";
        Set<String> appIdsSet = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            Object[] searchParamsArray = {
                    jdbcUtil.constructLowerCaseSearchString(entryIdentities),
                    jdbcUtil.constructLowerCaseSearchString(roleIdenties)

            };

            String searchString = jdbcUtil.getSQLString(sql, searchParamsArray);

            conn = queryManager.getConnection(context);

            stmt = conn.getStatement(key);

            CSSResultSet rs = stmt.executeQuery(context, searchString);

            while (rs.next()) {
                appIdsSet.add(rs.getString(1));
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1144", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2070", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

            CSSLog.exiting(context, CLASS_NAME, methodName,
                    entryTime, appIdsSet);
        }

        return appIdsSet;
    }

    /**
     * Method used to get the application IDs for the specified entries.
     * 
     * @return Set containing the application IDs
     * @throws CSSException
     */
    public Set<String> getApplicationsForEntries(
            Map context, CSSPrincipalIF principal,
            Set<String> entryIdentities) throws CSSException {

        // One query per entry search string, each with that string as the only placeholder;
        // application ids from column 1 merge into one set, so an application reached through
        // several entries appears once.
        String methodName = CSSLog.getMethodName("getApplicationsForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                entryIdentities);

        String key = "policy.getApplicationsForEntries";
        Set<String> appIdsSet = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(entryIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {
                Object[] searchParamsArray = {strIter.next()};
                String searchString = jdbcUtil
                        .getSQLString(sql, searchParamsArray);
                CSSResultSet rs = stmt.executeQuery(context, searchString);
                while (rs.next()) {
                    appIdsSet.add(rs.getString(1));
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1222", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1223", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName,
                entryTime, appIdsSet);

        return appIdsSet;
    }

    /**
     * Returns a Set of CSSApplicationInstance objects containing the
     * information about all the applications present in the source
     * platform.
     * 
     * @return a Set containing the application instances
     * @throws CSSException
     */
    public Set<CSSApplicationInstance> getAllApplications(
            Map context, CSSPrincipalIF principal) throws CSSException {

        // Runs the key's SQL as a prepared statement with no parameters and turns every row into a
        // CSSApplicationInstance through createApplicationInstance; an empty table gives an empty
        // set.
        String methodName = CSSLog.getMethodName("getAllApplications");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal);

        String key = "policy.getAllApplicationInstances";
        String sql = sqlRep.getSQL(context, key);
        Set<CSSApplicationInstance> appInstanceSet = new HashSet<CSSApplicationInstance>();

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);

            stmt = conn.getPreparedStatement(context, key, sql);
            CSSResultSet rs = stmt.executeQuery();

            createApplicationInstance(appInstanceSet, rs);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1106", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1107", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

        }

        CSSLog.exiting(context, CLASS_NAME, methodName,
                entryTime, appInstanceSet);

        return appInstanceSet;
    }

    /**
     * Gets the application instances for the specified application IDs.
     * 
     * @param applicationIds
     *            a Set containing the application identities
     * @return a Set containing the application instances
     * @throws CSSException
     */
    public Set getApplicationInstances(Map context,
            CSSPrincipalIF principal, Set<String> applicationIds)
            throws CSSException {

        // Searches by application component id rather than application id: the given ids are
        // converted first and escaped with unicode escaping, and createApplicationInstance
        // converts column 1 back with getApplicationId, so returned instances carry application
        // ids again. One query runs per search string and every result feeds the same set.
        String methodName = CSSLog.getMethodName("getApplicationInstances");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationIds);

        String key = "policy.getApplicationInstances";
        String sql = sqlRep.getSQL(context, key);
        Set<CSSApplicationInstance> appInstanceSet = new HashSet<CSSApplicationInstance>();

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            // Convert the application ids to application component ids
            Set<String> appComponentIds = new HashSet<String>();
            // appComponentIds is filled in place; a null applicationIds throws
            // NullPointerException inside convertAppIdsToComponentIds, which is not translated by
            // the DAL handlers.
            convertAppIdsToComponentIds(appComponentIds, applicationIds);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStringsWithUnicodeEscape(appComponentIds);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {
                Object[] searchParamsArray = {strIter.next()};
                String searchString = jdbcUtil
                        .getSQLString(sql, searchParamsArray);
                CSSResultSet rs = stmt.executeQuery(context, searchString);
                createApplicationInstance(appInstanceSet, rs);

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1108", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1109", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName,
                entryTime, appInstanceSet);

        return appInstanceSet;
    }

    /**
     * Adds the application component id of each application id to
     * the given set.
     * 
     * @param appComponentIds
     * @param applicationIds
     */
    private void convertAppIdsToComponentIds(Set<String> appComponentIds,
            Set<String> applicationIds) {
        // Adds to the set it is given instead of returning a new one; two application ids that map
        // to the same component id produce a single entry.
        Iterator<String> aItr = applicationIds.iterator();
        while (aItr.hasNext()) {
            String appId = aItr.next();
            appComponentIds.add(CSSApplicationUtil.getApplicationComponentId(appId));
        }
    }

    /**
     * Updates the role and its details for all locales.
     */
    public int updateRole(Map context, CSSPrincipalIF principal,
            CSSNativeRoleIF role) throws CSSException {

        // Updates a role in two steps on separate connections: a first statement bound with the
        // principal's name and the escaped identity, then a per-locale update of name and
        // description tagged with the version of the first product type. The delta cache is
        // written after the detail loop succeeds. The method returns 1 whenever it completes;
        // failures are reported by exceptions, never by the count.
        String methodName = CSSLog.getMethodName("updateRole");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal, role);

        String key = "policy.updateNativeRole";
        String sql = sqlRep.getSQL(context, key);

        String productType = null;
        String productVersion = null;

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);

            // Only the version token of the first product type is kept; the code token is read and
            // discarded. For ABC-11.1 each detail update is bound with 11.1, and a type with no
            // dash binds null.
            productType = role.getProductTypes()[0];
            StringTokenizer st = new StringTokenizer(productType, "-");
            if (st.hasMoreTokens()) {
                st.nextToken();
            }
            if (st.hasMoreTokens()) {
                productVersion = st.nextToken();
            }

            stmt = conn.getPreparedStatement(context, key, sql);
            stmt.setString(1, principal.getName());
            // The identity is passed through escapeIdentity here, while the detail update below
            // binds role.getIdentity() unescaped.
            stmt.setString(2, jdbcUtil
                    .escapeIdentity(role.getIdentity()));
            stmt.executeUpdate();

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "2788", dalComEx.getSqlEx(), dalComEx.getMessage());
        } catch (DALUniqueConstraintException due) {
            throw new CSSEntityAlreadyExistsException(context,
                    CLASS_NAME, methodName, "2794", due);
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2789", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        // Update role details...

        key = "policy.updateNativeRoleDetails";
        sql = sqlRep.getSQL(context, key);
        try {

            List localeList = jdbcUtil.getLocaleList(context);

            conn = queryManager.getConnection(context);

            stmt = conn.getPreparedStatement(context, key, sql);
            // Every locale receives the same name and description; the name is bound at positions
            // 1 and 3, the identity at 4, the locale at 5 and the version at 6, so only position 5
            // changes between passes.
            for (int i = 0; i < localeList.size(); i++) {
                stmt.setString(1, role.getName());
                stmt.setString(2, role.getDescription());
                stmt.setString(3, role.getName());
                stmt.setString(4, role.getIdentity());
                stmt.setString(5, (String) localeList.get(i));
                stmt.setString(6, productVersion);
                stmt.executeUpdate();
            }
            
            addToDeltaCacheTable(context, role.getIdentity());

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "2788", dalComEx.getSqlEx(), dalComEx.getMessage());
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2789", de.getSqlEx(), de.getMessage());
        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        return 1;

    }

    /**
     * Get roles and its role details that are available in the underline
     * repository
     * <p>
     * this method provides the description and display name in users
     * preferred language. Only name and description belongs to users
     * preferred language
     * 
     * @param context
     *            JavaBean with specific run time information
     * @param principal
     *            User specified by the principal
     * @param searchAttributes
     *            Search attributes to form LHS and RHS values
     * @return Set<NativeRole>
     * @throws CSSException
     */
    public Set<NativeRoleImpl> getRoles(Map context,
            CSSPrincipalIF principal,
            Map<String, String> searchAttributes) throws CSSException {

        // Builds one query from the role search filter and the locale list, then folds the rows,
        // several per role when a role has several locales or product types, into NativeRoleImpl
        // objects keyed by lower-cased identity. The first row of a role sets role id, product
        // code and the preconfigured flag; every row adds its code-version product type and
        // version. Display name and description come from the row whose locale is earliest in the
        // locale list. The roles are then sorted into a TreeSet.
        String methodName = CSSLog.getMethodName("getRoles");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                searchAttributes);

        String key = "policy.getRoles";

        Map<String, NativeRoleImpl> roleMap = new HashMap<String, NativeRoleImpl>();
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            List localeList = jdbcUtil
                    .getLocaleList(context);
            String srchCondition = "";
            String condition = jdbcUtil.getRoleSearchFilter(context,
                    searchAttributes);
            // An empty filter leaves srchCondition as the empty string, so the second placeholder
            // is filled with nothing.
            if (condition.length() > 0) {
                srchCondition = condition.toString();
            }

            // construct parameter string.
            Object[] searchParamsArray = {
                    jdbcUtil.constructSearchString(localeList, true),
                    srchCondition };

            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);
            // localeIndex is the list position of the locale whose text the current role carries;
            // starting at localeList.size() makes any listed locale better than none.
            int localeIndex = localeList.size();

            CSSResultSet resultSet = stmt.executeQuery(context,
                    searchString);
            NativeRoleImpl roleImpl = null;

            while (resultSet.next()) {

                String localeCode = resultSet
                        .getString(6);
                String identity = resultSet.getString(ROLE_IDENTITY + 1);
                // Lookup uses the lower-cased identity, so rows differing only in case merge into
                // one role, which keeps the identity spelling of the first such row.
                roleImpl = roleMap.get(identity.toLowerCase());

                if (roleImpl == null) {

                    roleImpl = new NativeRoleImpl(identity, principal);

                    roleImpl.setRoleId(resultSet
                            .getString(ROLE_IDENTITY + 2));

                    roleImpl.setProductCode(resultSet
                            .getString(ROLE_IDENTITY + 3));

                    // Only the value 1 counts as preconfigured; 2 or any other value leaves the
                    // role marked as not preconfigured.
                    roleImpl.setPreconfigured(resultSet.getInt(ROLE_IDENTITY + 4) == 1);

                    // Product type is rebuilt as code + '-' + version, the form addRole splits:
                    // ABC and 11.1 give ABC-11.1.
                    roleImpl.addProductType(resultSet
                            .getString(ROLE_IDENTITY + 3)
                            + "-"
                            + resultSet.getString(ROLE_IDENTITY + 5));

                    roleImpl.addRoleVersion(resultSet
                            .getString(ROLE_IDENTITY + 5));

                    roleMap.put(identity.toLowerCase(), roleImpl);

                    // Reposition the locale.
                    localeIndex = localeList.size();

                } else {
                    roleImpl.addProductType(resultSet
                            .getString(ROLE_IDENTITY + 3)
                            + "-"
                            + resultSet.getString(ROLE_IDENTITY + 5));
                    roleImpl.addRoleVersion(resultSet
                            .getString(ROLE_IDENTITY + 5));

                }

                // Set the values according to the user specified locale
                int currentLocaleIndex = localeList
                        .indexOf(localeCode);
                // Example with localeList [fr, en]: rows for role R arrive as en then fr. en has
                // index 1, below the starting 2, so its text is set and localeIndex becomes 1; fr
                // has index 0, below 1, so it overwrites. A later en row (1 not below 0) is
                // ignored. localeIndex is reset only when a new role is created, so rows of one
                // role must arrive together.
                if (currentLocaleIndex < localeIndex) {
                    localeIndex = currentLocaleIndex;

                    roleImpl.setName(resultSet
                            .getString(7));
                    roleImpl.setDescription(resultSet
                            .getString(8));

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1322", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1323", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection<NativeRoleImpl> roles = roleMap.values();
        Comparator roleComparator = new CSSRoleComparator();
        // SORT_ORDER is read from the caller's context; only the string "0", in any case, selects
        // descending order, and a missing key gives ascending.
        String sortOrder = (String) context.get("SORT_ORDER");
        if( "0".equalsIgnoreCase(sortOrder)) { 
        		roleComparator = new CSSRoleComparatorDesc();
        } 
        // Roles that the comparator reports as equal collapse to one entry in the TreeSet, so the
        // result can hold fewer roles than roleMap.
        TreeSet<NativeRoleImpl> nativeRoles = new TreeSet<NativeRoleImpl>(roleComparator);
        Iterator<NativeRoleImpl> rItr = roles.iterator();
        while (rItr.hasNext()) {
            nativeRoles.add(rItr.next());
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                nativeRoles);

        return nativeRoles;
    }
    
    /**
     * Get roles and its role details that are available in the underline
     * repository
     * <p>
     * this method provides the description and display name in All the locales.
     * 
     * 
     * @param context
     *            JavaBean with specific run time information
     * @param principal
     *            User specified by the principal
     * @param searchAttributes
     *            Search attributes to form LHS and RHS values
     * @return Set<NativeRole>
     * @throws CSSException
     */
    public Set<NativeRoleImpl> getRolesFromAllLocales(Map context,
            CSSPrincipalIF principal,
            Map<String, String> searchAttributes) throws CSSException {

        // Like getRoles, but the query takes only the search filter, not the locale list, so rows
        // for every stored locale come back. Each row's name and description are recorded per
        // locale, while the main name and description still follow the earliest locale in the
        // user's list. Sorting is always ascending; SORT_ORDER is not read. Logging uses the
        // method name getRoles.
        String methodName = CSSLog.getMethodName("getRoles");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                searchAttributes);

        String key = "policy.getRolesFromAllLocales";

        Map<String, NativeRoleImpl> roleMap = new HashMap<String, NativeRoleImpl>();
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            String srchCondition = "";
            String condition = jdbcUtil.getRoleSearchFilter(context,
                    searchAttributes);
            if (condition.length() > 0) {
                srchCondition = condition.toString();
            }
            
            List localeList = jdbcUtil
                    .getLocaleList(context);
            // Only one placeholder here; the locale list read above is used just to pick display
            // text, not to narrow the query.
            Object[] searchParamsArray = { srchCondition};

            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);
            int localeIndex = localeList.size();

            CSSResultSet resultSet = stmt.executeQuery(context,
                    searchString);
            NativeRoleImpl roleImpl = null;

            while (resultSet.next()) {

                String localeCode = resultSet
                        .getString(6);
                String identity = resultSet.getString(ROLE_IDENTITY + 1);
                roleImpl = roleMap.get(identity.toLowerCase());

                if (roleImpl == null) {

                    roleImpl = new NativeRoleImpl(identity, principal);

                    roleImpl.setRoleId(resultSet
                            .getString(ROLE_IDENTITY + 2));

                    roleImpl.setProductCode(resultSet
                            .getString(ROLE_IDENTITY + 3));

                    roleImpl.setPreconfigured(resultSet.getInt(ROLE_IDENTITY + 4) == 1);

                    roleImpl.addProductType(resultSet
                            .getString(ROLE_IDENTITY + 3)
                            + "-"
                            + resultSet.getString(ROLE_IDENTITY + 5));

                    roleImpl.addRoleVersion(resultSet
                            .getString(ROLE_IDENTITY + 5));

                    roleMap.put(identity.toLowerCase(), roleImpl);

                    // Reposition the locale.
                    localeIndex = localeList.size();

                } else {
                    roleImpl.addProductType(resultSet
                            .getString(ROLE_IDENTITY + 3)
                            + "-"
                            + resultSet.getString(ROLE_IDENTITY + 5));
                    roleImpl.addRoleVersion(resultSet
                            .getString(ROLE_IDENTITY + 5));

                }

                // Set the values according to the user specified locale
                int currentLocaleIndex = localeList
                        .indexOf(localeCode);
                // The contains check is needed because rows can carry locales outside the list:
                // indexOf returns -1 for them, which is below any localeIndex and would otherwise
                // let an unlisted locale supply the display text.
                if (localeList.contains(localeCode)
                        && currentLocaleIndex < localeIndex) {
                    
                    localeIndex = currentLocaleIndex;

                    roleImpl.setName(resultSet
                            .getString(7));
                    roleImpl.setDescription(resultSet
                            .getString(8));

                }
                // Recorded for every row, including locales outside the user's list, so the
                // per-locale maps reflect every stored locale of the role.
                roleImpl.setNameLocaleMap(localeCode,resultSet
                        .getString(7));
                roleImpl.setDescriptionLocaleMap(localeCode,resultSet
                        .getString(8));

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1322", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1323", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection<NativeRoleImpl> roles = roleMap.values();
        Comparator roleComparator = new CSSRoleComparator();
        TreeSet<NativeRoleImpl> nativeRoles = new TreeSet<NativeRoleImpl>(roleComparator);
        Iterator<NativeRoleImpl> rItr = roles.iterator();
        while (rItr.hasNext()) {
            nativeRoles.add(rItr.next());
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                nativeRoles);

        return nativeRoles;
    }


    /**
     * Deletes roles as one batch on a connection taken out of auto-commit while the batch runs.
     * The input is copied into roleIdSet; each identity that binds and joins the batch is removed
     * from the copy, while those whose bind fails are logged and kept. executeBatch receives the
     * copy, and any identity left in it afterwards makes the call fail. Each input identity not
     * left in the copy goes to the delta cache. The caller's set is never modified.
     */
    public int deleteRoles(Map context, CSSPrincipalIF principal,
            Set<String> roleIdentities) throws CSSException {

        String methodName = CSSLog.getMethodName("deleteRoles");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                roleIdentities);

        String key = "policy.deleteRole";
        boolean entryFailed = false;
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        
        // Starts as true; the finally block writes it back only when a connection was obtained, so
        // the default is never applied to a connection.
        boolean origAutoCommit = true;

        try {
            conn = queryManager.getConnection(context);
            origAutoCommit = conn.getAutoCommit();
            stmt = conn.getPreparedStatement(context, key, sql);

            // Copy of the identities used for the batch; a non-empty set
            // after the batch means failed entries.
            Set<String> roleIdSet = new HashSet<String>();
            // A null argument gives an empty copy, so an empty batch is still executed and the
            // method returns 1 with no delta-cache writes.
            if (roleIdentities != null) {
                roleIdSet.addAll(roleIdentities);
            }
            
            Iterator<String> itr = roleIdSet.iterator();
            String roleIdentity = null;
            
            // Clears any batch entries already held by the statement before this call's identities
            // are added.
            stmt.clearBatch();
            while (itr.hasNext()) {

                roleIdentity = itr.next();

                try {

                    stmt.setString(1, jdbcUtil.escapeIdentity(roleIdentity));
                    stmt.addBatch();
                    
                    // Remove from the reference set
                    itr.remove();
                    
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20341",
                            new String[] {roleIdentity});

                } catch (DALException e) {

                    CSSLog.log(context, CLASS_NAME, methodName, "2414",
                            e.getSqlEx(), new String[] { roleIdentity,
                                    e.getMessage() });

                    entryFailed = true;
                }
            }
            
            // Auto-commit is switched off only after all identities are queued and just before the
            // batch runs; the finally block restores the value read right after the connection was
            // obtained.
            conn.setAutoCommit(false);
            // The second argument and how failures are written back into the set belong to
            // CSSPreparedStatement; this method only relies on roleIdSet holding the failed
            // identities once the call returns.
            stmt.executeBatch(roleIdSet,1);

            if ( roleIdSet.size() > 0) {
                entryFailed = true;
            }
            // Every role deleted, that is every given role not left in the failed set, goes to
            // the delta cache.
            if (roleIdentities != null) {
                for (String deletedRole : roleIdentities) {
                    if (!roleIdSet.contains(deletedRole)) {
                        addToDeltaCacheTable(context, deletedRole);
                    }
                }
            }

        } catch (DALException de) {
            throw new CSSException(context, CLASS_NAME, methodName,
                    "2415", de.getSqlEx(), de.getMessage());
        } finally {

            // A failure to restore auto-commit is only logged at debug level, so the statement and
            // connection are still closed afterwards.
            try {
                if (conn != null) {
                    conn.setAutoCommit(origAutoCommit);
                }
            } catch ( DALException e ) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
            }
            
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        // Throw exception if there are failed entries...
        if (entryFailed) {
            // The message and exception info carry the caller's full input set, not only the
            // identities that failed.
            CSSException cssExp = new CSSException(context, CLASS_NAME,
                    methodName, "2416", roleIdentities);
            cssExp.setExceptionInfo(roleIdentities);
            throw cssExp;
        }

        return 1;

    }

    /**
     * Get role instance details conform "CSSRole"
     * <p>
     * This method provides roles details that are available in the
     * underline repository. Roles are returned in user preferred
     * language only. it is possible to get language specific role
     * description and name using the roleIdentity and CSSRole class
     * implementations
     * <p>
     * This method wraps the getRoleInstanceMap method and returns a Set.
     * 
     * @param context
     *            JavaBean with specific run time information
     * @param principal
     *            User specified by the principal
     * @param roleIdentities
     *            Input parameter identifies Roles in provider
     *            independant was
     * @return Set of roles
     * @throws CSSException
     */
    public Set<NativeRoleImpl> getRoleInstances(Map context,
            CSSPrincipalIF principal,
            Set<String> roleIdentities) throws CSSException {

        // Delegates to getRoleInstanceMap and copies the map values into a new HashSet, dropping
        // the lower-cased identity keys.
        Map<String, NativeRoleImpl> roleMap = getRoleInstanceMap(context,
                principal, roleIdentities);
        
        Collection<NativeRoleImpl> roles = roleMap.values();
        return new HashSet<NativeRoleImpl>(roles);
    }

    public Map<String, NativeRoleImpl> getRoleInstanceMap(Map context,
            CSSPrincipalIF principal, Set<String> roleIdentities) throws CSSException {

        // Loads roles by identity, one query per search string built from the lower-cased identity
        // set, each query also carrying the locale list. Rows are folded as in getRoles: product
        // types and versions accumulate, and name and description come from the earliest locale in
        // the user's list. The returned map is keyed by lower-cased identity, so callers must
        // lower-case an identity before looking it up.
        String methodName = CSSLog
                .getMethodName("getRoleInstanceMap");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                roleIdentities);

        String key = "policy.getRolesByIdentities";

        Map<String, NativeRoleImpl> roleMap = new HashMap<String, NativeRoleImpl>();
        // A null or empty set returns an empty map at once, before any SQL lookup or connection
        // and without an exit log entry.
        if ((roleIdentities == null) || (roleIdentities.size() == 0)) {
            return roleMap;
        }

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {

            List localeList = jdbcUtil
                    .getLocaleList(context);

            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);
            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(roleIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                // construct parameter string.
                Object[] searchParamsArray = { strIter.next(),
                        jdbcUtil.constructSearchString(localeList, true) };
                // Each query carries one identity search string in the first placeholder and the
                // full locale list string in the second.
                String searchString = jdbcUtil
                        .getSQLString(sql, searchParamsArray);
                CSSResultSet resultSet = stmt.executeQuery(context,
                        searchString);

                // localeIndex restarts for each search string as well as for each new role, so the
                // rows of one role are expected within a single query.
                int localeIndex = localeList.size();
                NativeRoleImpl roleImpl = null;

                while (resultSet.next()) {

                    String localeCode = resultSet
                            .getString(6);
                    String identity = resultSet.getString(ROLE_IDENTITY + 1);
                    roleImpl = roleMap.get(identity.toLowerCase());

                    if (roleImpl == null) {
                        roleImpl = new NativeRoleImpl(resultSet
                                .getString(ROLE_IDENTITY + 1),
                                principal);
                        roleImpl.setRoleId(resultSet
                                .getString(ROLE_IDENTITY + 2));
                        roleImpl.setProductCode(resultSet
                                .getString(ROLE_IDENTITY + 3));
                        roleImpl
                                .setPreconfigured(resultSet.getInt(ROLE_IDENTITY + 4) == 1);
                        roleImpl.addProductType(resultSet
                                .getString(ROLE_IDENTITY + 3)
                                + "-"
                                + resultSet.getString(ROLE_IDENTITY + 5));

                        roleImpl.addRoleVersion(resultSet
                                .getString(ROLE_IDENTITY + 5));

                        roleMap.put(identity
                                .toLowerCase(), roleImpl);

                        // Reposition the locale.
                        localeIndex = localeList.size();

                    } else {
                        roleImpl.addProductType(resultSet
                                .getString(ROLE_IDENTITY + 3)
                                + "-"
                                + resultSet.getString(ROLE_IDENTITY + 5));

                        roleImpl.addRoleVersion(resultSet
                                .getString(ROLE_IDENTITY + 5));
                    }

                    // Set the values according to the user specified
                    // locale

                    int currentLocaleIndex = localeList.indexOf(localeCode);
                    if (currentLocaleIndex < localeIndex) {
                        localeIndex = currentLocaleIndex;
                        roleImpl.setName(resultSet
                                .getString(7));
                        roleImpl.setDescription(resultSet
                                .getString(8));
                    }

                }

            }
        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1302", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1303", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                roleMap);

        return roleMap;
    }


    public void addRolesForEntry(Map context, CSSPrincipalIF principal,
            String applicationID, String identity, Set<String> roleIdentities)
            throws CSSException {

        // Assigns roles to one entry within one application. The identity string is parsed into
        // CSSIdentity, which supplies the stored identity form and its numeric type. Each role is
        // inserted separately: successes are removed from the caller's roleIdentities, duplicates
        // are logged at debug level and stay, and other failures stay, mark the call failed and
        // keep the last exception for the message. Nothing is written to the delta cache here.
        String methodName = CSSLog.getMethodName("addRolesForEntry");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationID, identity, roleIdentities);

        String key = "policy.addRoleForEntries";
        Exception exp = null;
        boolean entryFailed = false;
        String sql = sqlRep.getSQL(context, key);

        CSSIdentity cssIdentity = new CSSIdentity(context, identity);

        // Identities from non-native providers are added to the
        // identity store
        if (!CSSIdentity.PROVIDER_TYPE_NATIVE
                .equalsIgnoreCase(cssIdentity.getProviderType())) {
            ((IdentityStoreImpl) CSSSystem.getManager()
                    .getIdentityStore(context))
                    .addIdentity(context, identity);
        }

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        // This early return comes after the identity-store registration above, so a call with no
        // roles still registers a non-native identity, and it returns without an exit log entry.
        if ((roleIdentities == null) || (roleIdentities.size() == 0)) {
            return;
        }

        try {
            conn = queryManager.getConnection(context);

            stmt = conn.getPreparedStatement(context, key, sql);

            Iterator<String> itr = roleIdentities.iterator();

            while (itr.hasNext()) {

                String roleId = itr.next();
                try {

                    // Application, stored identity and role are bound twice, at 1-3 and again at
                    // 6-8, with identity type and principal name at 4 and 5; copyProvisioning
                    // binds the same statement key in the same order.
                    stmt.setString(1, applicationID);
                    stmt.setString(2, cssIdentity.getIdentity());
                    stmt.setString(3, roleId);
                    stmt.setInt(4, cssIdentity.getIdentityType());
                    stmt.setString(5, principal.getName());
                    stmt.setString(6, applicationID);
                    stmt.setString(7, cssIdentity.getIdentity());
                    stmt.setString(8, roleId);
                    stmt.executeUpdate();
                    // Remove from the reference set..
                    itr.remove();
                    
                } catch (DALUniqueConstraintException e) {
                	CSSLog.debug(context, CLASS_NAME, methodName, "Duplicate Entry",e);

                } catch (DALException e) {
                	CSSLog.debug(context, CLASS_NAME, methodName, "Failed Entry",e);
                    entryFailed = true;
                    // Only the latest failure is kept; its message goes into the 1577 exception
                    // along with the identity and the set, which by then holds only duplicates and
                    // failures.
                    exp = e;
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1575", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1576", de.getSqlEx(), de.getMessage());

        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        // Throw exception if there are failed entries...
        if (entryFailed) {
            CSSException cssExp = new CSSException(context, CLASS_NAME,
                    methodName, "1577", new Object[] { identity, roleIdentities, exp.getMessage() });
            throw cssExp;
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    public void deleteRolesForEntry(Map context, CSSPrincipalIF principal,
            String applicationID, String identity, Set<String> roleIdentities)
            throws CSSException {

        // Removes role assignments of one entry in one application, one delete per role, with
        // application, identity and role each passed through escapeIdentity. Deleted roles are
        // removed from the caller's set; failures are not logged, stay in the set and lead to a
        // 1579 exception naming the identity and the remaining roles. A null or empty role set
        // returns before any connection is opened.
        String methodName = CSSLog.getMethodName("deleteRolesForEntry");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationID, identity, roleIdentities);

        String key = "policy.deleteRoleForEntries";
        boolean entryFailed = false;
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        if ((roleIdentities == null) || (roleIdentities.size() == 0)) {
            return;
        }

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);

            Iterator<String> itr = roleIdentities.iterator();

            while (itr.hasNext()) {

                try {
                    stmt.setString(1, jdbcUtil
                            .escapeIdentity(applicationID));
                    stmt.setString(2, jdbcUtil
                            .escapeIdentity(identity));
                    stmt.setString(3, jdbcUtil
                            .escapeIdentity(itr.next()));
                    stmt.executeUpdate();

                    // Remove from the reference set..
                    itr.remove();
                } catch (DALException e) {

                    entryFailed = true;
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1578", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1579", de.getSqlEx(), de.getMessage());

        } finally {

            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        // Throw exception if there are failed entries...
        if (entryFailed) {
            CSSException cssExp = new CSSException(context, CLASS_NAME,
                    methodName, "1579", new Object[] { identity, roleIdentities });
            throw cssExp;
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    public Set<String>[] getProvisionedEntries(Map context,
            CSSPrincipalIF principal, Set<String> applicationIds,
            int[] memberTypes)

    throws CSSException {

        String methodName = CSSLog.getMethodName("getProvisionedEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationIds, memberTypes);

        String key = "policy.getEntriesForApplications";
        // Returns two sets: index 0 holds identities whose type column (2) is 1, the value the
        // provisioning-info methods treat as a user, and index 1 holds every other type. Both sets
        // are always created, so no rows give two empty sets, never null.
        Set<String>[] entrySet = new Set[2];
        entrySet[0] = new HashSet<String>();
        entrySet[1] = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            // The whole application set goes into one search string and the member types into
            // another, so a single query runs however many applications are given.
            Object[] searchParamsArray = {
                    jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(applicationIds),
                    jdbcUtil.constructSearchString(memberTypes) };

            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);

            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);
            CSSResultSet rs = stmt.executeQuery(context, searchString);

            while (rs.next()) {
                if (rs.getInt(2) == 1) {
                    entrySet[0].add(rs.getString(1));
                } else {
                    entrySet[1].add(rs.getString(1));
                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1005", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1006", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                entrySet);

        return entrySet;

    }

    /**
     * Same user/other split as getProvisionedEntries, from a parameterless prepared statement that
     * covers every application; exit is logged in finally, so it appears even on failure.
     */
    public Set<String>[] getProvisionedEntriesForAllApplications(Map context,
            CSSPrincipalIF principal)

    throws CSSException {

        String methodName = CSSLog.getMethodName("getProvisionedEntriesForAllApplications");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal);

        String key = "policy.getEntriesForAllApplications";
        Set<String>[] entrySet = new Set[2];
        entrySet[0] = new HashSet<String>();
        entrySet[1] = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            CSSResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                if (rs.getInt(2) == 1) {
                    entrySet[0].add(rs.getString(1));
                } else {
                    entrySet[1].add(rs.getString(1));
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1144", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "2071", de.getSqlEx(), de.getMessage());
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

            CSSLog.exiting(context, CLASS_NAME, methodName,
                    entryTime, entrySet);
        }

        return entrySet;

    }

    public Set<String>[] getProvisionedEntries(Map context,
            CSSPrincipalIF principal, String applicationId,
            Set<String> roleIdentities, int[] memberTypes)

    throws CSSException {

        // Restricts to one application and a role set in a single query; the three strings fill
        // the placeholders in the order application, roles, member types, and rows are split into
        // the two sets as in the other overload.
        String methodName = CSSLog.getMethodName("getProvisionedEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationId, roleIdentities, memberTypes);

        String key = "policy.getEntriesForApplicationAndRoles";
        Set<String>[] entrySet = new Set[2];
        entrySet[0] = new HashSet<String>();
        entrySet[1] = new HashSet<String>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {

            // appid, roleid, typeids

            Object[] searchParamsArray = {
                    jdbcUtil
                            .constructLowerCaseSearchStringWithUnicodeEscape(applicationId ),
                    jdbcUtil
                            .constructLowerCaseSearchString(roleIdentities),
                    jdbcUtil.constructSearchString(memberTypes) };

            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);

            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);
            CSSResultSet rs = stmt.executeQuery(context, searchString);

            while (rs.next()) {
                if (rs.getInt(2) == 1) {
                    entrySet[0].add(rs.getString(1));
                } else {
                    entrySet[1].add(rs.getString(1));
                }
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1182", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1183", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                entrySet);

        return entrySet;

    }

    public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context,
            CSSPrincipalIF principal, Set<String> applicationIds,
            int[] memberTypes)

    throws CSSException {

        // Groups provisioning rows into one CSSProvisionedAppInfo per application id: column 1 is
        // the application, 2 the identity, 3 the role and 4 the identity type. One query runs per
        // application search string, each with the member types, and rows from all queries merge
        // into the same per-application objects.
        String methodName = CSSLog.getMethodName("getProvisionedApplicationInfo");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationIds, memberTypes);

        String key = "policy.getProvisioningInfoForApplications";

        ProvisionedAppMap<String, CSSProvisionedAppInfo> appInfoMap = new ProvisionedAppMap<String, CSSProvisionedAppInfo>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
           conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStringsWithUnicodeEscape(applicationIds);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                // The member-type string is rebuilt on every pass with the same value; only the
                // application search string changes.
                Object[] searchParamsArray = {
                        strIter.next(),
                        jdbcUtil.constructSearchString(memberTypes) };

                String searchString = jdbcUtil.getSQLString(
                        sql, searchParamsArray);

                CSSResultSet rs = stmt.executeQuery(context, searchString);

                while (rs.next()) {
                    String appID = rs.getString(1);
                    CSSProvisionedAppInfo appInfo = appInfoMap.get(appID);

                    if (appInfo == null) {
                        appInfo = new CSSProvisionedAppInfo(appID);
                        appInfoMap.put(appID, appInfo);
                    }

                    String identity = rs.getString(2);

                    // Type 1 adds the identity as a user, matching the split in
                    // getProvisionedEntries; every other value, including 2, is added as a group,
                    // and the role is attached to the identity in both cases.
                    if (rs.getInt(4) == 1) {
                        appInfo.addUserIdentity(identity);
                    } else {
                        appInfo.addgroupIdentity(identity);
                    }

                    appInfo.addRolesForEntry(identity, rs.getString(3));

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1246", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1247", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection appInfo = appInfoMap.values();

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                appInfo);

        // The values are copied into a new HashSet, so the caller's set is separate from the
        // internal map.
        return new HashSet<CSSProvisionedAppInfo>(appInfo);

    }

    public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context,
            CSSPrincipalIF principal)

    throws CSSException {

        // Same row mapping as the other provisioning-info overloads, over every application with
        // no parameters; only entry is logged, there is no exit log entry.
        String methodName = CSSLog.getMethodName("getProvisionedApplicationInfo");
        CSSLog.entering(context, CLASS_NAME, methodName, principal);

        String key = "policy.getProvisioningInfoAllApplications";

        Map<String, CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);

            CSSResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String appID = rs.getString(1);
                CSSProvisionedAppInfo appInfo = appInfoMap.get(appID);

                if (appInfo == null) {
                    appInfo = new CSSProvisionedAppInfo(appID);
                    appInfoMap.put(appID, appInfo);
                }

                String identity = rs.getString(2);

                if (rs.getInt(4) == 1) {
                    appInfo.addUserIdentity(identity);
                } else {
                    appInfo.addgroupIdentity(identity);
                }

                appInfo.addRolesForEntry(identity, rs.getString(3));

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1242", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(
                    context,CLASS_NAME,methodName,"1243",
                    de.getSqlEx(),de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection appInfo = appInfoMap.values();

        return new HashSet<CSSProvisionedAppInfo>(appInfo);

    }

    public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context,
            CSSPrincipalIF principal, Set<String> applicationIds,
            Set<String> roleIdentities, int[] memberTypes)

    throws CSSException {

        // Iterates over search strings built from the role set, not from the applications; the
        // full application set is re-sent with every query and the member types fill the third
        // placeholder. Rows from all queries merge per application, as in the other overloads.
        String methodName = CSSLog.getMethodName("getProvisionedApplicationInfo");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationIds, roleIdentities, memberTypes);

        String key = "policy.getProvisioningInfoForApplicationAndRoles";

        Map<String, CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            // One query per search string built from the role ids
            
            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(roleIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                Object[] searchParamsArray = {
                        jdbcUtil
                                .constructLowerCaseSearchStringWithUnicodeEscape(applicationIds ),
                        strIter.next(),
                        jdbcUtil.constructSearchString(memberTypes) };

                String searchString = jdbcUtil
                        .getSQLString(sql, searchParamsArray);

                CSSResultSet rs = stmt.executeQuery(context, searchString);

                while (rs.next()) {
                    String appID = rs.getString(1);
                    CSSProvisionedAppInfo appInfo = appInfoMap.get(appID);

                    if (appInfo == null) {
                        appInfo = new CSSProvisionedAppInfo(appID);
                        appInfoMap.put(appID, appInfo);
                    }

                    String identity = rs.getString(2);

                    if (rs.getInt(4) == 1) {
                        appInfo.addUserIdentity(identity);
                    } else {
                        appInfo.addgroupIdentity(identity);
                    }

                    appInfo.addRolesForEntry(identity, rs.getString(3));
                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1005", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1006", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection appInfo = appInfoMap.values();

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                appInfo);

        return new HashSet<CSSProvisionedAppInfo>(appInfo);

    }

    public Map<String, Set<String>> getAllRoleMembers(Map context,
            CSSPrincipalIF principal) throws CSSException {

        // Builds a map from role identity (column 1) to the set of member identities (column 2)
        // over all membership rows; roles without members do not appear. Exit is logged in
        // finally, so it is written on failure too.
        String methodName = CSSLog.getMethodName("getAllRoleMembers");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal);

        String key = "policy.getAllRoleMembers";

        Map<String, Set<String>> roleMembersMap = new HashMap<String, Set<String>>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);

            CSSResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                String roleIdentity = rs.getString(1);

                // Keys use the identity exactly as stored; unlike the role loaders, nothing is
                // lower-cased here, so identities differing in case stay separate keys.
                Set<String> roleMembers = roleMembersMap.get(roleIdentity);

                if (roleMembers == null) {
                    roleMembers = new HashSet<String>();
                    roleMembersMap.put(roleIdentity, roleMembers);
                }

                roleMembers.add(rs.getString(2));
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "351", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "358", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

            CSSLog.exiting(context, CLASS_NAME, methodName,
                    entryTime, roleMembersMap);
        }

        return roleMembersMap;
    }

    public Map<String, Set<String>> getRoleMembers(Map context,
            CSSPrincipalIF principal, Set<String> roleIdentities)
            throws CSSException {
        // Same mapping as getAllRoleMembers, but one query restricted by a single lower-cased
        // search string built from the whole role set; a requested role with no members is absent
        // from the map rather than mapped to an empty set.
        String methodName = CSSLog.getMethodName("getRoleMembers");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                roleIdentities);

        String key = "policy.getRoleMembers";

        Map<String, Set<String>> roleMembersMap = new HashMap<String, Set<String>>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {

            conn = queryManager.getConnection(context);
            Object[] searchParamsArray = { jdbcUtil
                    .constructLowerCaseSearchString(roleIdentities) };
            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);

            stmt = conn.getStatement(key);
            CSSResultSet rs = stmt.executeQuery(context, searchString);

            while (rs.next()) {

                String roleIdentity = rs.getString(1);

                Set<String> roleMembers = roleMembersMap.get(roleIdentity);

                if (roleMembers == null) {
                    roleMembers = new HashSet<String>();
                    roleMembersMap.put(roleIdentity, roleMembers);
                }

                roleMembers.add(rs.getString(2));
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "3422", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "3423", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

            CSSLog.exiting(context, CLASS_NAME, methodName,
                    entryTime, roleMembersMap);
        }

        return roleMembersMap;
    }

    public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context,
            CSSPrincipalIF principal, Set<String> identities)
            throws CSSException {

        // Finds the applications in which any of the given identities is provisioned, one query
        // per identity search string, with rows mapped as in the other provisioning-info methods.
        // Both failure kinds use code 1102.
        String methodName = CSSLog.getMethodName("getProvisionedApplicationInfo");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                identities);

        String key = "policy.getApplicationsWithRoles";

        Map<String, CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(identities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                Object[] searchParamsArray = {strIter.next()};

                String searchString = jdbcUtil.getSQLString(
                        sql, searchParamsArray);

                CSSResultSet rs = stmt.executeQuery(context, searchString);

                while (rs.next()) {
                    String appID = rs.getString(1);
                    CSSProvisionedAppInfo appInfo = appInfoMap.get(appID);

                    if (appInfo == null) {
                        appInfo = new CSSProvisionedAppInfo(appID);
                        appInfoMap.put(appID, appInfo);
                    }

                    String identity = rs.getString(2);

                    if (rs.getInt(4) == 1) {
                        appInfo.addUserIdentity(identity);
                    } else {
                        appInfo.addgroupIdentity(identity);
                    }

                    appInfo.addRolesForEntry(identity, rs.getString(3));

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1102", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1102", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection appInfo = appInfoMap.values();

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                appInfo);

        return new HashSet<CSSProvisionedAppInfo>(appInfo);

    }

    public Set<CSSProvisionedAppInfo> getProvisioningInfoForEntries(
            Map context,
            CSSPrincipalIF principal, Set<String> entryIdentities,
            Set<String> applicationIds) throws CSSException {

        // Uses the same SQL key as getLoginUserInfo, but keeps raw identities and role identities
        // and groups them into CSSProvisionedAppInfo per application. The application set fills
        // the first placeholder on every pass; only the entry search string varies.
        String methodName = CSSLog
                .getMethodName("getProvisioningInfoForEntries");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                entryIdentities, applicationIds);

        Set<CSSProvisionedAppInfo> returnSet = null;
        String key = "policy.getProvisioningInfoForEntries";
        Map<String, CSSProvisionedAppInfo> appInfoMap = new HashMap<String, CSSProvisionedAppInfo>();
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(entryIdentities);
            
            Iterator<String> strIter = strings.iterator();
            while (strIter.hasNext()) {

                Object[] searchParamsArray = {
                        jdbcUtil
                                .constructLowerCaseSearchStringWithUnicodeEscape(applicationIds ),
                        strIter.next()};

                String searchString = jdbcUtil.getSQLString(
                        sql, searchParamsArray);

                CSSResultSet rs = stmt.executeQuery(context, searchString);

                while (rs.next()) {
                    String appID = rs.getString(1);
                    CSSProvisionedAppInfo appInfo = appInfoMap.get(appID);

                    if (appInfo == null) {
                        appInfo = new CSSProvisionedAppInfo(appID);
                        appInfoMap.put(appID, appInfo);
                    }

                    String identity = rs.getString(2);

                    if (rs.getInt(4) == 1) {
                        appInfo.addUserIdentity(identity);
                    } else {
                        appInfo.addgroupIdentity(identity);
                    }

                    appInfo.addRolesForEntry(identity, rs.getString(3));

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "352", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "359", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        Collection appInfo = appInfoMap.values();
        returnSet = new HashSet<CSSProvisionedAppInfo>(appInfo);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                returnSet);

        return returnSet;
    }

    public Set<CSSApplicationInstance> getApplicationsForProductType(Map context,
            CSSPrincipalIF principal,
            String productType)

    throws CSSException {

        // Parses the product type into code and version as addRole does, binds the escaped code
        // and the raw version, and maps rows through createApplicationInstance. A type with no
        // dash binds a null version; a null productType makes the StringTokenizer constructor
        // throw NullPointerException, which is not a DALException and is not translated.
        String methodName = CSSLog
                .getMethodName("getApplicationsForProductType");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                productType);

        String key = "policy.getApplicationsForProductType";

        String sql = sqlRep.getSQL(context, key);
        Set<CSSApplicationInstance> appInstanceSet = new HashSet<CSSApplicationInstance>();

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {

            String productCode = null;
            String productVersion = null;
            StringTokenizer st = new StringTokenizer(productType, "-");
            if (st.hasMoreTokens()) {
                productCode = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                productVersion = st.nextToken();
            }

            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            stmt.setString(1, jdbcUtil.escapeIdentity(productCode));
            stmt.setString(2, productVersion);
            CSSResultSet rs = stmt.executeQuery();

            // Rows are appended to appInstanceSet, which starts empty, so the result holds only
            // this query's applications.
            createApplicationInstance(appInstanceSet, rs);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1662", dalComEx.getSqlEx(), 
                    new Object[]{productType,dalComEx.getMessage()});

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1663", de.getSqlEx(), 
                    new Object[]{productType,de.getMessage()});

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                appInstanceSet);
        return appInstanceSet;
    }

    /**
     * Drains the result set, one instance per row: column 1 is a component id turned back into an
     * application id, and columns 2-7 are project id, name, product code, product version, project
     * name and owner. DAL exceptions are left to the caller's handlers.
     */
    private void createApplicationInstance(
            Set<CSSApplicationInstance> appInstanceSet,
            CSSResultSet rs) throws DALException {
        while (rs.next()) {
            CSSApplicationInstance appInstance = new CSSApplicationInstance();

            String appComponentId = rs
                    .getString(1);
            // getApplicationInstances searches by component id, and this conversion turns the
            // stored component id back into the application id callers work with.
            appInstance.setId(CSSApplicationUtil.getApplicationId(appComponentId));

            appInstance
                    .setProjectId(rs
                            .getString(2));
            appInstance.setName(rs
                    .getString(3));
            appInstance
                    .setProductCode(rs
                            .getString(4));
            appInstance
                    .setProductVersion(rs
                            .getString(5));
            appInstance.setProjectName(rs
                    .getString(6));
            appInstance.setAppOwner(rs
                    .getString(7));

            appInstanceSet.add(appInstance);
        }
    }

    public void deleteRolesForApplications(Map context,
            CSSPrincipalIF principal, Set<String> applicationIds)
            throws CSSException {

        // Deletes role assignments for all given applications with one statement, the application
        // set spliced into the SQL as a unicode-escaped lower-case string. No delta-cache entry is
        // written. resolveApplicationIds reuses the same SQL key.
        String methodName = CSSLog.getMethodName("deleteRolesForApplications");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                applicationIds);

        String key = "policy.deleteRolesForApplications";
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            Object[] searchParamsArray = { jdbcUtil
                    .constructLowerCaseSearchStringWithUnicodeEscape(applicationIds ) };

            String searchString = jdbcUtil
                    .getSQLString(sql, searchParamsArray);
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);
            stmt.executeUpdate(context, searchString);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1687", dalComEx.getSqlEx(), 
                    new Object[]{applicationIds,dalComEx.getMessage()});

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME,
                    methodName, "1688", de.getSqlEx(),
                    new Object[]{applicationIds,de.getMessage()});

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

    }

    public Map<String, Set<String>> getAllRoleParents(Map context,
            CSSPrincipalIF principal) throws CSSException {
        // Reads the same rows as getAllRoleMembers but inverts them: the member in column 2
        // becomes the key and the role in column 1 goes into its set. Example: a row (R1, R2)
        // gives R1 -> {R2} in getAllRoleMembers and R2 -> {R1} here, so each entry lists the roles
        // that contain the key.
        String methodName = CSSLog.getMethodName("getAllRoleParents");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal);

        String key = "policy.getAllRoleMembers";

        Map<String, Set<String>> roleMembersMap = new HashMap<String, Set<String>>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);

            CSSResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                String roleIdentity = rs.getString(2);

                Set<String> roleMembers = roleMembersMap.get(roleIdentity);

                if (roleMembers == null) {
                    roleMembers = new HashSet<String>();
                    roleMembersMap.put(roleIdentity, roleMembers);
                }

                roleMembers.add(rs.getString(1));
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1005", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1006", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                roleMembersMap);

        return roleMembersMap;
    }

    public Map<String, Set<String>> getAllRoleParents(Map context,
            CSSPrincipalIF principal, String productCode)
            throws CSSException {
        // A null product code falls back to the all-roles overload; otherwise the product-code
        // query is used and rows are inverted the same way, column 2 as key and column 1 as value.
        String methodName = CSSLog.getMethodName("getAllRoleParents");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                productCode);

        if (productCode == null) {
            return getAllRoleParents(context, principal);
        }

        String key = "policy.getRolesForProductCode";

        Map<String, Set<String>> roleMembersMap = new HashMap<String, Set<String>>();

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            // The product code is bound as given, while deleteAggregatedRoles passes its code
            // through escapeIdentity first.
            stmt.setString(1, productCode);

            CSSResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                String roleIdentity = rs.getString(2);

                Set<String> roleMembers = roleMembersMap.get(roleIdentity);

                if (roleMembers == null) {
                    roleMembers = new HashSet<String>();
                    roleMembersMap.put(roleIdentity, roleMembers);
                }

                roleMembers.add(rs.getString(1));
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "3453", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "3453", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                roleMembersMap);

        return roleMembersMap;
    }

    public void deleteAggregatedRoles(Map context, CSSPrincipalIF principal,
            String productType) throws CSSException {

        // Deletes roles flagged ROLE_AGGREGATED for the code part of productType; for ABC-11.1
        // only ABC is bound and the version is ignored. The delta cache receives the productType
        // string itself rather than a role identity.
        String methodName = CSSLog.getMethodName("deleteAggregatedRoles");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                productType);

        String key = "policy.deleteRolesForProductType";

        String sql = sqlRep.getSQL(context, key);
        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        try {

            String productCode = null;
            StringTokenizer st = new StringTokenizer(productType, "-");
            if (st.hasMoreTokens()) {
                productCode = st.nextToken();
            }

            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            // ROLE_AGGREGATED is bound as position 1, so preconfigured roles (stored with 1) are
            // not matched.
            stmt.setInt(1, ROLE_AGGREGATED);
            stmt.setString(2, jdbcUtil.escapeIdentity(productCode));
            stmt.executeUpdate();
            
            addToDeltaCacheTable(context, productType);

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1743", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1744", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

    }

    public void copyProvisioning(Map context, CSSPrincipalIF principal,
            String fromApplication, String toApplication,
            int[] memberTypes) throws CSSException {

        // Copies the role assignments of one application to another: rows for fromApplication and
        // the member types are read, and each identity-role pair is inserted under toApplication
        // with the addRoleForEntries statement. Reading and writing use two separate connections,
        // and the result set is walked while inserts run on the other. Row-level failures are only
        // logged at debug level and neither stop the copy nor fail the call; nothing goes to the
        // delta cache.
        String methodName = CSSLog.getMethodName("copyProvisioning");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, principal,
                fromApplication, toApplication, memberTypes);

        String fromAPPKey = "policy.getProvisioningInfoForApplications";
        String fromAppSql = sqlRep.getSQL(context, fromAPPKey);
        CSSConnection fromAppConn = null;
        CSSStatement fromAppStmt = null;

        String toAPPKey = "policy.addRoleForEntries";
        String toAppSql = sqlRep.getSQL(context, toAPPKey);
        CSSConnection toAppConn = null;
        CSSPreparedStatement toAppStmt = null;
        try {
            // fromApplication, memberTypes
            Object[] searchParamsArray = {
                    jdbcUtil
                            .constructLowerCaseSearchStringWithUnicodeEscape(fromApplication ),
                    jdbcUtil.constructSearchString(memberTypes) };

            String searchString = jdbcUtil
                    .getSQLString(fromAppSql, searchParamsArray);

            fromAppConn = queryManager.getConnection(context);
            fromAppStmt = fromAppConn.getStatement(fromAPPKey);

            // Both connections come from the same manager and are closed in finally, after both
            // statements, source first then target.
            toAppConn = queryManager.getConnection(context);
            toAppStmt = toAppConn.getPreparedStatement(context, toAPPKey,
                    toAppSql);

            CSSResultSet rs = fromAppStmt.executeQuery(context, searchString);

            String identity = null;
            String roleIdentity = null;
            while (rs.next()) {
                identity = rs.getString(2); // identity of entry
                roleIdentity = rs.getString(3); // role identity of the role for
                                                // the entry

                if ((identity != null) && (roleIdentity != null)) {

                    // CSSIdentity parses the stored identity to get the form and type bound in the
                    // insert, exactly as addRolesForEntry does.
                    CSSIdentity cssIdentity = new CSSIdentity(context,
                            identity);

                    try {
                        // add role for entry
                        toAppStmt.setString(1, toApplication);
                        toAppStmt.setString(2, cssIdentity.getIdentity());
                        toAppStmt.setString(3, roleIdentity);
                        toAppStmt.setInt(4, cssIdentity.getIdentityType());
                        toAppStmt.setString(5, principal.getName());
                        toAppStmt.setString(6, toApplication);
                        toAppStmt.setString(7, cssIdentity.getIdentity());
                        toAppStmt.setString(8, roleIdentity);
                        toAppStmt.executeUpdate();

                    } catch (DALUniqueConstraintException e) {
                        // The role may already be assigned.
                        CSSLog.debug(context, CLASS_NAME, methodName,
                                "EPMCSS-30622",e);

                    } catch (DALException e) {
                        CSSLog.debug(context, CLASS_NAME, methodName,
                                "EPMCSS-30623",e, identity, roleIdentity);
                    }

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "1716", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "1717", de.getSqlEx(), de.getMessage());

        } finally {
            if (fromAppStmt != null) {
                fromAppStmt.close();
            }
            if (toAppStmt != null) {
                toAppStmt.close();
            }
            queryManager.closeConnection(fromAppConn);
            queryManager.closeConnection(toAppConn);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    public int updateApplicationID(Map context, String oldApplicationID,
            String newApplicationID) throws CSSException {
        // Moves provisioning from an old application id to a new one in two passes. First, one
        // bulk update binds the new id twice, the old id and a fixed native user identity. Second,
        // rows for the old id and that same identity are read on one connection and each is
        // updated on another, keyed by the row's first three columns; a unique-key clash on a row
        // is skipped, and any other failure aborts with 6006 or 6007. The return value is the sum
        // of all update counts.
        String methodName = CSSLog.getMethodName("updateApplicationID");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                methodName, oldApplicationID, newApplicationID);

        String key = "policy.updateAppIDForNonAdminUser";
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        int updateCount = 0;
        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);

            stmt.setString(1, newApplicationID);
            stmt.setString(2, newApplicationID);
            stmt.setString(3, oldApplicationID);
            // The same fixed identity string is bound here and as the second parameter of the read
            // query below; the two must stay identical.
            stmt.setString(4, "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER");

            updateCount = stmt.executeUpdate();
            
        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                    "6006", dalComEx.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, dalComEx.getMessage()});
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "6007", de.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, de.getMessage()});
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        String readKey = "policy.getRowsForAppAndMemberIdentity";
        String readSql = sqlRep.getSQL(context, readKey);

        CSSConnection readConn = null;
        CSSPreparedStatement readStmt = null;

        String updateKey = "policy.updateApplicationID";
        String updateSql = sqlRep.getSQL(context, updateKey);

        CSSConnection updateConn = null;
        CSSPreparedStatement updateStmt = null;
        int adminUpdateCount = 0;

        try {

            readConn = queryManager.getConnection(context);
            readStmt = readConn.getPreparedStatement(context, readKey, readSql);

            updateConn = queryManager.getConnection(context);
            updateStmt = updateConn.getPreparedStatement(context, updateKey, updateSql);
            readStmt.setString(1, oldApplicationID);
            readStmt.setString(2, "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER");

            CSSResultSet rs = readStmt.executeQuery();

            while (rs.next()) {
                try {
                    updateStmt.setString(1, newApplicationID);
                    updateStmt.setString(2, newApplicationID);
                    updateStmt.setString(3, rs.getString(1));
                    updateStmt.setString(4, rs.getString(2));
                    updateStmt.setString(5, rs.getString(3));

                    // Example: if the bulk update changes 5 rows and the read returns 2 rows, one
                    // updated and one skipped as a duplicate, updateCount ends at 6.
                    adminUpdateCount = updateStmt.executeUpdate();
                    updateCount += adminUpdateCount;
                } catch (DALCommunicationException dalComEx) {

                    throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                            "6006", dalComEx.getSqlEx(), new String[]{oldApplicationID,
                            newApplicationID, dalComEx.getMessage()});
                } catch (DALUniqueConstraintException de) {

                    // Unique constraint violations are ignored.
                    
                } catch (DALException de) {

                    throw new CSSException(context, CLASS_NAME, methodName,
                            "6007", de.getSqlEx(), new String[]{oldApplicationID,
                            newApplicationID, de.getMessage()});
                } 
  
            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                    "6006", dalComEx.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, dalComEx.getMessage()});
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "6007", de.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, de.getMessage()});
        } finally {
            if (readStmt != null) {
                readStmt.close();
            }
            queryManager.closeConnection(readConn);      
            
            if(updateStmt != null) {
                updateStmt.close();
            }
            queryManager.closeConnection(updateConn); 
            
            // Exit is logged in finally with the running count, so a failure logs the partial
            // total reached.
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Integer.valueOf(updateCount));
        }

        return updateCount;
    }

    public boolean validateApplicationsIdsForUpgrade(Map context,
            String oldApplicationID, String newApplicationID)
            throws CSSException {
        // Returns true when the validation query, bound with the old and new ids, yields at least
        // one row, and false when it yields none. The return sits inside try, so finally still
        // closes the statement and connection. Logging uses the name validateApplicationsIds, and
        // no exit is logged.
        String methodName = CSSLog.getMethodName("validateApplicationsIds");
        CSSLog.entering(context, CLASS_NAME, methodName,
                oldApplicationID, newApplicationID);

        String key = "policy.validateApplicationIds";
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            stmt.setString(1, oldApplicationID);
            stmt.setString(2, newApplicationID);

            CSSResultSet rs = stmt.executeQuery();

            return rs.next();

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                    "6006", dalComEx.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, dalComEx.getMessage()});
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "6007", de.getSqlEx(), new String[]{oldApplicationID,
                    newApplicationID, de.getMessage()});
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);

        }

    }

    public void resolveApplicationIds(Map context,
            CSSPrincipalIF principal, String projectAppNameCombo,
            String applicationId)
            throws CSSException {

        // Runs an update bound with applicationId at positions 1, 2 and 4 and the
        // project-application name combination at 3. Only when it changes at least one row are
        // role assignments stored under the name combination deleted, using the
        // deleteRolesForApplications SQL on the same connection. A failure of that delete, of any
        // exception type, is logged at debug level and swallowed, so the method still returns
        // normally.
        String methodName = CSSLog.getMethodName("resolveApplicationIds");
        CSSLog.entering(context, CLASS_NAME, methodName,
                principal, projectAppNameCombo, applicationId);

        String key = "policy.resolveApplicationIds";
        String delKey = "policy.deleteRolesForApplications";
        String sql = sqlRep.getSQL(context, key);
        String delSql = sqlRep.getSQL(context, delKey);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;
        CSSStatement delStmt = null;

        try {
            conn = queryManager.getConnection(context);
            stmt = conn.getPreparedStatement(context, key, sql);
            stmt.setString(1, applicationId);
            stmt.setString(2, applicationId);
            stmt.setString(3, projectAppNameCombo);
            stmt.setString(4, applicationId);

            int updateCount = stmt.executeUpdate();
            if (updateCount > 0 ) {
                // If the application has been updated with a new id then
                // delete the roles with the old id
                delStmt = conn.getStatement(delKey);
                Object[] searchParamsArray = {
                jdbcUtil.constructLowerCaseSearchStringWithUnicodeEscape(projectAppNameCombo)};
                String queryString = jdbcUtil
                        .getSQLString(delSql, searchParamsArray);
                try {
                    delStmt.executeUpdate(context, queryString);
                } catch (Exception e) {
                    CSSLog.debug(context, CLASS_NAME, methodName, 
                            "EPMCSS-30921",e,projectAppNameCombo);
                }
            }
            
        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                    "6006", dalComEx.getSqlEx(), new String[]{projectAppNameCombo,
                    applicationId, dalComEx.getMessage()});
        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "6007", de.getSqlEx(), new String[]{projectAppNameCombo,
                    applicationId, de.getMessage()});
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (delStmt != null) {
                delStmt.close();
            }
            queryManager.closeConnection(conn);

        }

    }

    public Map<String, Map<String, Set<String>>> getLoginUserInfo(Map context,
            CSSPrincipalIF principal, Set<String> entryIdentities,
            Set<String> applicationIds) throws CSSException {
        // Builds, for the given entries and applications, a map from application id to a map from
        // identity to role identities, using the same query as getProvisioningInfoForEntries.
        // Group rows are resolved through the cache manager and stored under the cached group's
        // identity; groups missing from the cache are skipped. Role identities are replaced by the
        // cached role's identity when the role cache holds the role. Only entry is logged.
        String methodName = CSSLog
                .getMethodName("getLoginUserInfo");
        CSSLog.entering(context, CLASS_NAME, methodName,
                principal, entryIdentities, applicationIds);

        Map<String, Map<String, Set<String>>> appProvMap = new HashMap<String, Map<String, Set<String>>>();

        String key = "policy.getProvisioningInfoForEntries";

        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSStatement stmt = null;

        try {
            CSSManager manager = CSSSystem.getManager();
            CacheManager cacheManager = manager.getCacheManager(context);
            CSSRoleCache roleCache = getRoleCache();
            conn = queryManager.getConnection(context);
            stmt = conn.getStatement(key);

            Set<String> strings = jdbcUtil
                    .constructLowerCaseSearchStrings(entryIdentities);
            
            Iterator<String> strIter = strings.iterator();
            Map<String, Set<String>> groupProvMap = null;
            CSSGroupIF group = null;
            CSSRoleIF role = null;

            while (strIter.hasNext()) {

                Object[] searchParamsArray = {
                        jdbcUtil
                                .constructLowerCaseSearchStringWithUnicodeEscape(applicationIds),
                        strIter.next() };

                String searchString = jdbcUtil.getSQLString(
                        sql, searchParamsArray);

                CSSResultSet rs = stmt.executeQuery(context, searchString);

                while (rs.next()) {
                    // Application ids are canonicalized through the static CSSAPIImpl.appIdMap:
                    // the first time an id is seen it is stored as its own value, and later rows
                    // reuse that String instance. The map is shared by every caller and only grows
                    // here.
                    String appID = CSSAPIImpl.appIdMap.get(rs.getString(1));
                    if(appID == null) {
                        appID = rs.getString(1);
                        CSSAPIImpl.appIdMap.put(appID,appID);
                    }
                    
                    // The per-application map is created before the group check below, so an
                    // application whose rows are all skipped still appears with an empty inner
                    // map.
                    groupProvMap = appProvMap.get(appID);
                    if (groupProvMap == null) {
                        groupProvMap = new HashMap<String, Set<String>>();
                        appProvMap.put(appID, groupProvMap);
                    }

                    String identity = rs.getString(2);

                    // Only type 2 triggers the group lookup; type 1 and any other value keep the
                    // identity from column 2 unchanged.
                    if (rs.getInt(4) == 2) {
                        group = cacheManager
                                .getGroupObject(context, principal, identity);
                        if (group == null) {
                            continue;
                        }
                        identity = group.getIdentity();
                    }

                    String roleIdentity = rs.getString(3);

                    // When the role cache returns null, the role identity is kept as stored in
                    // column 3; either way it lands in the identity's role set.
                    role = roleCache.getRole(context, roleIdentity);

                    if (role != null) {
                        roleIdentity = role.getIdentity();
                    }

                    Set<String> roleSet = groupProvMap.get(identity);
                    if (roleSet == null) {
                        roleSet = new HashSet<String>();
                        groupProvMap.put(identity, roleSet);
                    }

                    roleSet.add(roleIdentity);

                }

            }

        } catch (DALCommunicationException dalComEx) {

            throw new CSSCommunicationException(context, CLASS_NAME,
                    methodName, "352", dalComEx.getSqlEx(), dalComEx.getMessage());

        } catch (DALException de) {

            throw new CSSException(context, CLASS_NAME, methodName,
                    "359", de.getSqlEx(), de.getMessage());

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            queryManager.closeConnection(conn);
        }

        return appProvMap;
    }
    
    /**
     * Add modified role/provisioning details to the delta cache table
     * 
     * @param context
     * @param roleIdentity
     * @throws CSSException
     */
    public void addToDeltaCacheTable(Map context, String roleIdentity) throws CSSException {
        ((IdentityStoreImpl) CSSSystem.getManager().
                getIdentityStore(context)).addRoleChangesToDeltaCacheTable(context, roleIdentity);
    }
    
    /**
     * Always passes CSSCommonConstants.EMPTY_CONTEXT_MAP instead of a caller's context;
     * getLoginUserInfo calls it once per invocation before opening its connection.
     */
    protected CSSRoleCache getRoleCache() throws CSSException {
        return CSSSystem.getManager().getRoleCache(
                CSSCommonConstants.EMPTY_CONTEXT_MAP);
    }

}
