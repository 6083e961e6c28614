/*
 * Stores and reads native users, groups, delegated lists, group memberships, identity rows,
 * delta-cache change records and external identity links through JDBC. One shared instance, whose
 * subclass getInstance picks by database vendor, runs each operation the same way: it looks up SQL
 * text by key in sqlRep, borrows a connection from queryManager, binds parameters, and closes the
 * statement and connection in a finally block. Writes that change groups or memberships also write
 * delta-cache rows with an action code, which getDeltaChanges reads back by transaction id. The
 * bulk membership, delete and status methods remove each entry from the caller's set once it is
 * handled, so whatever is left is attached to the exception thrown at the end. The external
 * identity methods share a caller-supplied failedSet across a fixed sequence of steps run by
 * updateExternalIdentities.
 */
package com.brinera.css.store.identity;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.cache.DeltaCache;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.QueryManager;
import com.brinera.css.dal.jdbc.util.JDBCUtil;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSPreparedStatement;
import com.brinera.css.dal.jdbc.wrapper.CSSResultSet;
import com.brinera.css.dal.jdbc.wrapper.CSSStatement;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeGroupImpl;
import com.brinera.css.spi.impl.nvdb.NativeUserImpl;
import com.brinera.css.spi.util.CSSDelegatedListComparator;
import com.brinera.css.spi.util.CSSDelegatedListComparatorDesc;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.CSSUserComparatorDesc;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.identity.db2.DB2IdentityStore;
import com.brinera.css.store.identity.mssql.MSSQLIdentityStore;
import com.brinera.css.store.identity.oracle.OracleIdentityStore;
import com.brinera.css.sync.ExternalLink;
import com.brinera.css.sync.impl.ExternalLinkImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/***
 * Identity Store for identity specific data Access
 * 
 */
public class IdentityStoreImpl implements IdentityStoreIF {
	// Hold on to the Class name
	private static String CLASS_NAME = IdentityStoreImpl.class.getName();

	/**
	 * Single shared store, created by the first successful getInstance call and never reset in
	 * this class, so every later caller gets the same vendor subclass and the same queryManager,
	 * sqlRep and jdbcUtil.
	 */
	private static IdentityStoreImpl instance = null;
	// Hold on to the Query Manager
	protected QueryManager queryManager = null;
	// Hold on to the metadata repository
	protected SQLRepository sqlRep = null;
	// Hold on to the JDBC Access Util
	protected JDBCUtil jdbcUtil = null;
	/**
	 * Account status values kept in the user row: addUser writes ACTIVE, authenticate and
	 * authenticateProxyUser reject DEACTIVE, and the user readers treat only a stored 1 as active.
	 */
	public static final int ACCOUNTSTATUS_ACTIVE = 1;
	public static final int ACCOUNTSTATUS_DEACTIVE = 2;
	/**
	 * Sole entry of the ignore list handed to executeBatch by the batched membership inserts, the
	 * external identity insert and the member identity rewrites; executeBatch receives it
	 * alongside the set that collects failed entries.
	 */
	private static final String IGNORE_DAL_UNIQUE_EXCEPTION = "IGNORE_DAL_UNIQUE_EXCEPTION";

	/***
	 * Default Constructor
	 */
	protected IdentityStoreImpl() {
	}

	/***
	 * Get the instance of the store
	 * 
	 * @param context The CSS operation context
	 * @param otdVendor The type of database vendor
	 * @return IdentityStoreImpl The handle to the store instance
	 * @throws CSSException In an error condition
	 */
	public static synchronized IdentityStoreImpl getInstance(Map context, String otdVendor) throws CSSException {
		String methodName = CSSLog.getMethodName("getInstance");
		long t1 = CSSLog.entering(null, CLASS_NAME, methodName, otdVendor);
		// The vendor argument is only consulted while no instance exists; once one is created,
		// later calls return it even if they pass a different vendor, and the synchronized method
		// keeps two first callers from both building one.
		if (instance == null) {
			if (SQLRepository.ORACLE.equals(otdVendor)) {
				instance = new OracleIdentityStore(context);
			} else if (SQLRepository.DB2.equals(otdVendor)) {
				instance = new DB2IdentityStore(context);
			} else if (SQLRepository.MSSQL.equals(otdVendor)) {
				instance = new MSSQLIdentityStore(context);
			} else {
				// An unrecognised vendor leaves instance null and throws a configuration error, so
				// the next call tries the vendor check again.
				throw new CSSConfigurationException(context, CLASS_NAME, methodName, "019", otdVendor);
			}
		}
		CSSLog.exiting(CLASS_NAME, methodName, t1, instance);
		return instance;
	}

	/***
	 * @see IdentityStoreIF#addUser(Map, CSSPrincipalIF, CSSNativeUserIF)
	 */
	@Override
	public void addUser(Map context, CSSPrincipalIF cssPrinIF, CSSNativeUserIF newUser) throws CSSException {
		String methodName = CSSLog.getMethodName("addUser");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, newUser);
		// Add Identity to the dalTables.
		addIdentity(context, newUser.getIdentity());

		// addIdentity has already run on its own connection; a duplicate identity there is only
		// logged at debug, so adding a user whose identity row already exists still reaches this
		// insert and fails only if the user row itself clashes.
		String addUserID = "identity.addNativeUser";
		String sql = this.sqlRep.getSQL(context, addUserID);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addUserID, sql);
			String password = newUser.getPassword();
			try {
				// A password CipherUtil already recognises as hashed is stored as given; anything
				// else goes through generateSSHA256Hash first, and a hashing failure is logged and
				// thrown as 2212 before the insert runs.
				if (!CipherUtil.isHashed(password)) {
					password = CipherUtil.generateSSHA256Hash(context, password);
				}
			} catch (CSSCryptographicException e) {
				CSSLog.log(context, CLASS_NAME, methodName, "2212", newUser.getLoginName());
				throw new CSSException(context, CLASS_NAME, methodName, "2212", newUser.getLoginName());
			}
			// Parameters 1 to 10 carry the column values and 11 and 12 repeat the identity and
			// login name; how those repeats are used is up to the SQL text behind
			// identity.addNativeUser.
			pstmt.setString(1, newUser.getIdentity());
			pstmt.setString(2, newUser.getLoginName());
			pstmt.setString(3, password);
			pstmt.setString(4, newUser.getFirstName());
			pstmt.setString(5, newUser.getLastName());
			pstmt.setString(6, newUser.getDescription());

			String emailAddress[] = newUser.getEmailAddress();
			// Only the first email address is stored; a null or empty array binds SQL NULL at
			// parameter 7.
			if (emailAddress != null && emailAddress.length > 0) {
				pstmt.setString(7, newUser.getEmailAddress()[0]);
			} else {
				pstmt.setString(7, null);
			}
			// New users always start as ACCOUNTSTATUS_ACTIVE, and the calling principal's name is
			// bound twice, at 9 and 10.
			pstmt.setInt(8, IdentityStoreImpl.ACCOUNTSTATUS_ACTIVE);
			pstmt.setString(9, cssPrinIF.getName());
			pstmt.setString(10, cssPrinIF.getName());
			pstmt.setString(11, newUser.getIdentity());
			pstmt.setString(12, newUser.getLoginName());
			pstmt.executeUpdate();
			String[] params = { newUser.getLoginName(), newUser.getIdentity() };
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20337", params);
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2213", dalComEx.getSqlEx(), new String[] { newUser.getLoginName(), dalComEx.getMessage() });
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2214", duce.getSqlEx(), newUser.getLoginName());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2215", de.getSqlEx(), new String[] { newUser.getLoginName(), de.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			// closeConnection is called even when getConnection failed and connection is still
			// null.
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/***
	 * @see IdentityStoreIF#addGroup(Map, CSSPrincipalIF, CSSNativeGroupIF)
	 */
	@Override
	public void addGroup(Map context, CSSPrincipalIF cssPrinIF, CSSNativeGroupIF group) throws CSSException {
		String methodName = CSSLog.getMethodName("addGroup");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, group);
		// Add Identity to the dalTables.
		addIdentity(context, group.getIdentity());

		// The group insert and the delta-cache record share one connection, and the insert must
		// succeed before the record is written, since an exception from the insert skips the delta
		// step.
		String addGroupID = "identity.addNativeGroup";
		String addToDCTableSQL = "identity.addDeltaCache";
		String sql = this.sqlRep.getSQL(context, addGroupID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement deltaStmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, sql);
			pstmt.setString(1, group.getIdentity());
			pstmt.setString(2, group.getName());
			pstmt.setString(3, group.getDescription());
			pstmt.setString(4, cssPrinIF.getName());
			pstmt.setString(5, cssPrinIF.getName());
			pstmt.setString(6, group.getIdentity());
			pstmt.setString(7, group.getName());
			pstmt.executeUpdate();
			String[] params = { group.getName(), group.getIdentity() };
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20338", params);

			// sync
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, daltSQL);
			// Action type 1 with the group's name and description is the delta record for a new
			// group; addToDeltaCacheTable logs rather than throws on failure, so a failed record
			// leaves the inserted group in place.
			addToDeltaCacheTable(context, deltaStmt, group.getIdentity(), 1, group.getName(), group.getDescription());
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2113", dalComEx.getSqlEx(), new String[] { group.getName(), dalComEx.getMessage() });
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2114", duce.getSqlEx(), group.getName());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2115", de.getSqlEx(), new String[] { group.getName(), de.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			// deltaStmt is still null when the group insert threw, hence the separate null test.
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/***
	 * We break up our queries into batches of 1000.
	 * 
	 * @param context The CSS operation context
	 * @param entryIdentities The identities to look up
	 * @return The identities that already exist
	 * @throws DALException In an error condition
	 */
	private Set getIdentities(Map context, Set entryIdentities) throws DALException {
		// Returns those identities from entryIdentities that the identity table already holds, as
		// read from column 1 of each result row.
		Set<String> existingIdentities = new HashSet<String>();

		CSSStatement stmt = null;
		String selectIdKey = "identity.selectIdentities";
		String selectIdSql = this.sqlRep.getSQL(context, selectIdKey);
		CSSConnection con = null;
		CSSResultSet rs = null;

		// The set is copied into a fixed-order list so it can be cut into sublists of at most 1000
		// entries, with one query per slice.
		String entryIdentitiesArray[] = (String[]) entryIdentities.toArray(new String[0]);
		List<String> entryIdentitiesList = Arrays.asList(entryIdentitiesArray);

		int fromIndex = 0;
		// Example: 2500 identities give slices 0-1000, 1000-2000 and 2000-2500, three queries; an
		// empty set gives one query over an empty slice and then stops because toIndex 0 equals
		// size 0.
		int toIndex = entryIdentitiesList.size() < 1000 ? entryIdentitiesList.size() : 1000;

		try {
			con = this.queryManager.getConnection(context);
			// One plain statement is reused for every slice; each query text is built by
			// substituting the slice's search string from constructLowerCaseSearchString into the
			// SQL template.
			stmt = (CSSStatement) con.getStatement(selectIdKey);
			while (true) {
				List<String> tempList = entryIdentitiesList.subList(fromIndex, toIndex);
				Set<String> tempSet = new HashSet<String>(tempList);

				Object searchParamsArray[] = { this.jdbcUtil.constructLowerCaseSearchString(tempSet) };
				String searchString = this.jdbcUtil.getSQLString(selectIdSql, searchParamsArray);
			
				// Each result set is read to the end before the next slice runs on the same
				// statement.
				rs = (CSSResultSet) ((CSSResultSet) stmt.executeQuery(context, searchString));
				while (rs.next()) {
					String entryIdentity = rs.getString(1);
					existingIdentities.add(entryIdentity);
				}

				// The last slice always ends exactly at the list size, so this test stops after it
				// whether that slice was full or partial.
				if (toIndex == entryIdentitiesList.size()) {
					break;
				}

				fromIndex = toIndex;
				// Advance by 1000 and clamp to the list size. Example: with 2500 entries, toIndex
				// goes 1000, 2000, then 2500 rather than 3000.
				toIndex = toIndex + 1000 < entryIdentitiesList.size() ? toIndex + 1000 : entryIdentitiesList.size();
			}
		} finally {
			// There is no catch here: a DALException reaches the caller after the statement and
			// connection are closed.
			if (stmt != null) {
				stmt.close();
			}
			if (con != null) {
				this.queryManager.closeConnection(con);
			}
		}
		return existingIdentities;
	}

	/***
	 * @see IdentityStoreIF#addGroupMembership(Map, CSSPrincipalIF, String,
	 *      CSSGroupMembership)
	 */
	@Override
	public void addGroupMembership(Map context, CSSPrincipalIF cssPrinIF, String groupIdentity, CSSGroupMembership inputMembership) throws CSSException {
		String methodName = CSSLog.getMethodName("addGroupMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, groupIdentity, inputMembership);

		// Set when any single entry fails; processing still continues through every entry, and the
		// exception is only thrown after resources are released.
		boolean entryFailed = false;

		String addGroupID = "identity.addGroupMembers";
		String addToDCTableSQL = "identity.addDeltaCache";
		String addIdSql = "identity.addIdentity";
		String updateGroupTimestamp = "identity.updateGroupModifiedTimeStampAndModifiedBy";
		String sql = this.sqlRep.getSQL(context, addGroupID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		String addIdentitySQL = this.sqlRep.getSQL(context, addIdSql);
		String updateGroupTimestampSQL = this.sqlRep.getSQL(context, updateGroupTimestamp);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement deltaStmt = null;
		CSSPreparedStatement identityStmt = null;
		CSSPreparedStatement updateGroupTimestampStmt = null;
		CSSResultSet identityResultSet = null;
		// Keeps the connection's original auto-commit mode so the finally block, and the timestamp
		// updates, can put it back after batch sections switch it off.
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			CSSIdentity cssIdentity = new CSSIdentity(context, groupIdentity);
			// These sets belong to the caller's membership object and are emptied as entries are
			// batched; what remains in them at the end is the failure report attached to exception
			// 2121.
			Set<String> parentGroups = inputMembership.getParentGroups();
			Set<String> groupMembers = inputMembership.getGroupMembers();
			Set<String> userMembers = inputMembership.getUserMembers();
			int membersSize = 0;
			// Every identity named in the request is gathered, and those getIdentities finds
			// already stored are dropped, leaving only identities with no identity row yet for
			// addBulkIdentities to insert.
			Set entryIdentities = new HashSet();
			entryIdentities.addAll(parentGroups);
			entryIdentities.addAll(userMembers);
			entryIdentities.addAll(groupMembers);
			entryIdentities.removeAll(getIdentities(context, entryIdentities));
	
			identityStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addIdSql, addIdentitySQL);
			identityStmt.clearBatch();
			// Auto-commit goes off before the bulk identity insert and the membership batches;
			// addBulkIdentities throws only on a lost connection and otherwise logs, so membership
			// work continues after other identity insert errors.
			connection.setAutoCommit(false);
	
			addBulkIdentities(context, identityStmt, entryIdentities);
			identityStmt.clearBatch();
	
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
			updateGroupTimestampStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateGroupTimestamp, updateGroupTimestampSQL);
			// Parent section: each parent group gets a row with the parent at parameter 1 and this
			// group at 2, typed at 3 with this group's own identity type from CSSIdentity.
			if (parentGroups != null && !parentGroups.isEmpty()) {
				pstmt.clearBatch();
				deltaStmt.clearBatch();
				Iterator<String> itr = parentGroups.iterator();
				while (itr.hasNext()) {
					String groupId = null;
					try {
						groupId = itr.next();
						pstmt.setString(1, groupId);
						pstmt.setString(2, cssIdentity.getIdentity());
						pstmt.setInt(3, cssIdentity.getIdentityType());
						pstmt.setString(4, groupId);
						pstmt.setString(5, cssIdentity.getIdentity());
						pstmt.addBatch();
						// The entry is removed as soon as it is batched; the same set then goes to
						// executeBatch, and only entries present in it afterwards count as failed.
						itr.remove();
						
						// Action type 4 is queued for each membership added, keyed by the parent,
						// with the member identity and its type as the two values.
						addBatchToDeltaCacheTable(context, deltaStmt, groupId, 4, cssIdentity.getIdentity(), Integer.toString(cssIdentity.getIdentityType()));
					} catch (DALException e) {
						Object[] params = { getGroupName(context, cssPrinIF, groupId), getGroupName(context, cssPrinIF, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09222", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				// The parent section passes 1, the parameter holding the parent id, while the
				// child sections pass 2, the parameter holding the child id; duplicate-key errors
				// are covered by the ignore list.
				pstmt.executeBatch(parentGroups, 1, ignoreExceptionList);
				deltaStmt.executeBatch(null, 0);
	
				// Any entry still in the set after executeBatch marks the whole call as failed.
				if (parentGroups.size() > 0) {
					entryFailed = true;
				}
			}
	
			// Fresh statement handles are taken from the connection for the child-group section.
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
			// Child-group section: this group is the parent and each child is bound with member
			// type 2; membersSize remembers how many were requested so the timestamp step can tell
			// whether any were added.
			if (groupMembers != null && !groupMembers.isEmpty()) {
				membersSize = groupMembers.size();
				connection.setAutoCommit(false);
				pstmt.clearBatch();
				deltaStmt.clearBatch();
	
				Iterator<String> itr = groupMembers.iterator();
				while (itr.hasNext()) {
					String childgroupId = null;
					try {
						childgroupId = itr.next();
						pstmt.setString(1, cssIdentity.getIdentity());
						pstmt.setString(2, childgroupId);
						pstmt.setInt(3, 2);
						pstmt.setString(4, cssIdentity.getIdentity());
						pstmt.setString(5, childgroupId);
						pstmt.addBatch();
						itr.remove();
						addBatchToDeltaCacheTable(context, deltaStmt, cssIdentity.getIdentity(), 4, childgroupId, Integer.toString(2));
					} catch (DALException e) {
						Object[] params = { getGroupName(context, cssPrinIF, childgroupId), getGroupName(context, cssPrinIF, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2117", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				pstmt.executeBatch(groupMembers, 2, ignoreExceptionList);
				deltaStmt.executeBatch(null, 0);
	
				if (groupMembers.size() > 0) {
					entryFailed = true;
				}
				// Example: 5 child groups requested and 2 left in the set after the batch gives 5
				// > 2, so the group's modified timestamp and modifier are updated; if all 5
				// remain, nothing was added and the timestamp is left alone.
				if (membersSize > groupMembers.size()) {
					// Auto-commit returns to the original mode before the timestamp update; the
					// user section switches it off again for its own batch.
					connection.setAutoCommit(ac);
					// Both the principal name and the group identity go through escapeIdentity
					// before binding, as in the other update and delete paths.
					updateGroupTimestampStmt.setString(1, this.jdbcUtil.escapeIdentity(cssPrinIF.getName()));
					updateGroupTimestampStmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
					updateGroupTimestampStmt.executeUpdate();
				}
			}
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
	
			// User section: same steps as the child-group section but with member type 1,
			// user-name lookups for log messages, and its own membersSize count for the timestamp
			// decision.
			if (userMembers != null && !userMembers.isEmpty()) {
				membersSize = userMembers.size();
				connection.setAutoCommit(false);
				pstmt.clearBatch();
				deltaStmt.clearBatch();
				Iterator<String> itr = userMembers.iterator();
				while (itr.hasNext()) {
					String childUserId = null;
					try {
						childUserId = itr.next();
						pstmt.setString(1, cssIdentity.getIdentity());
						pstmt.setString(2, childUserId);
						pstmt.setInt(3, 1);
						pstmt.setString(4, cssIdentity.getIdentity());
						pstmt.setString(5, childUserId);
						pstmt.addBatch();
						itr.remove();
						addBatchToDeltaCacheTable(context, deltaStmt, cssIdentity.getIdentity(), 4, childUserId, Integer.toString(1));
					} catch (DALException e) {
						Object[] params = { getUserName(context, cssPrinIF, childUserId), getGroupName(context, cssPrinIF, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2118", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				// Parameter 2 holds the user id, so 2 is passed as for child groups.
				pstmt.executeBatch(userMembers, 2, ignoreExceptionList);
				deltaStmt.executeBatch(null, 0);
	
				if (userMembers.size() > 0) {
					entryFailed = true;
				}
				if (membersSize > userMembers.size()) {
					connection.setAutoCommit(ac);
					updateGroupTimestampStmt.setString(1, this.jdbcUtil.escapeIdentity(cssPrinIF.getName()));
					updateGroupTimestampStmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
					updateGroupTimestampStmt.executeUpdate();
				}
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2119", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2120", de.getSqlEx(), de.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			if (identityStmt != null) {
				identityStmt.close();
			}

			// Restoring auto-commit is wrapped on its own so a failure there is only logged at
			// debug and the connection is still closed.
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException de) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}

			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// The failure exception is built after the exit log and carries the caller's membership
		// object, whose sets now hold only the entries that did not go in.
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2121");
			cssExp.setExceptionInfo(inputMembership);
			throw cssExp;
		}
	}

	/**
	 * Adds one identity to parent groups only: child groups and users in inputMembership are never
	 * read, and only the member's own identity row is inserted. Binding, action type 4 records,
	 * leftovers in parentGroups and exception 2121 follow the parent section of
	 * addGroupMembership.
	 */
	@Override
	public void addExternalUserGroupMembership(Map context, CSSPrincipalIF cssPrinIF, String groupIdentity, CSSGroupMembership inputMembership) throws CSSException {
		String methodName = CSSLog.getMethodName("addGroupMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, groupIdentity, inputMembership);
		boolean entryFailed = false;

		String addGroupID = "identity.addGroupMembers";
		String addToDCTableSQL = "identity.addDeltaCache";
		String addIdSql = "identity.addIdentity";
		String sql = this.sqlRep.getSQL(context, addGroupID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		String addIdentitySQL = this.sqlRep.getSQL(context, addIdSql);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement deltaStmt = null;
		CSSPreparedStatement identityStmt = null;
		CSSResultSet identityResultSet = null;
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			CSSIdentity cssIdentity = new CSSIdentity(context, groupIdentity);
			Set<String> parentGroups = inputMembership.getParentGroups();
			identityStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addIdSql, addIdentitySQL);
			// addIdentity runs immediately on this connection's statement; a duplicate identity is
			// logged at debug, so an identity that already exists does not stop the membership
			// work.
			addIdentity(context, identityStmt, cssIdentity.getIdentity());

			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addGroupID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
			// Auto-commit is not switched off in this method, so the batch runs in whatever mode
			// the connection came with and the finally block simply sets that mode again.
			if (parentGroups != null && !parentGroups.isEmpty()) {
				pstmt.clearBatch();
				deltaStmt.clearBatch();
				Iterator<String> itr = parentGroups.iterator();
				while (itr.hasNext()) {
					String groupId = null;
					try {
						groupId = itr.next();
						pstmt.setString(1, groupId);
						pstmt.setString(2, cssIdentity.getIdentity());
						pstmt.setInt(3, cssIdentity.getIdentityType());
						pstmt.setString(4, groupId);
						pstmt.setString(5, cssIdentity.getIdentity());
						pstmt.addBatch();
						itr.remove();
						addBatchToDeltaCacheTable(context, deltaStmt, groupId, 4, cssIdentity.getIdentity(), Integer.toString(cssIdentity.getIdentityType()));
					} catch (DALException e) {
						Object[] params = {getGroupName(context, cssPrinIF, groupId), getGroupName(context, cssPrinIF, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09222", e.getSqlEx(), params);
						entryFailed = true;
					}
				}

				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				pstmt.executeBatch(parentGroups, 1, ignoreExceptionList);
				deltaStmt.executeBatch(null, 0);

				// Parents still in the set after executeBatch mark the call failed, and the set is
				// what the caller sees in the exception.
				if (parentGroups.size() > 0) {
					entryFailed = true;
				}
			}

		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2119", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2120", de.getSqlEx(), de.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			if (identityStmt != null) {
				identityStmt.close();
			}

			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException de) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}

			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2121");
			cssExp.setExceptionInfo(inputMembership);
			throw cssExp;
		}
	}

	/***
	 * @see IdentityStoreIF#updateUser(Map, CSSPrincipalIF, CSSNativeUserIF)
	 */
	@Override
	public int updateUser(Map context, CSSPrincipalIF cssPrinIF, CSSNativeUserIF user) throws CSSException {
		String methodName = CSSLog.getMethodName("updateUser");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, user);
		String updateUserID = null;
		// A null or empty password selects the SQL with no password column, so such an update
		// leaves the stored password untouched.
		boolean isPasswordUpdate = true;
		if ((user.getPassword() == null) || (user.getPassword().length() == 0)) {
			updateUserID = "identity.updateNativeUser";
			isPasswordUpdate = false;
		} else {
			updateUserID = "identity.updateNativeUserWithPassword";
		}
		String sql = this.sqlRep.getSQL(context, updateUserID);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		int updateStatus = 0;

		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateUserID, sql);
			// Both SQL variants bind the same first six values; the password variant puts the
			// hashed password at 7 and moves the login name and escaped identity to 8 and 9.
			// Example: with a password 9 parameters are bound, without one 8.
			pstmt.setString(1, user.getLoginName());
			pstmt.setString(2, user.getFirstName());
			pstmt.setString(3, user.getLastName());
			pstmt.setString(4, user.getDescription());
			String emailAddress[] = user.getEmailAddress();
			if (emailAddress != null && emailAddress.length > 0) {
				pstmt.setString(5, emailAddress[0]);
			} else {
				pstmt.setString(5, null);
			}
			pstmt.setString(6, cssPrinIF.getName());
			// isPasswordUpdate already implies a non-empty password; hashing is skipped for values
			// CipherUtil already recognises as hashed, and a hashing failure is thrown as 2852.
			if (isPasswordUpdate && user.getPassword().length() > 0) {
				String password = user.getPassword();
				try {
					if (!CipherUtil.isHashed(password))
						password = CipherUtil.generateSSHA256Hash(context, user.getPassword());
				} catch (CSSCryptographicException e) {
					CSSLog.log(context, CLASS_NAME, methodName, "2852", user.getLoginName());
					throw new CSSException(context, CLASS_NAME, methodName, "2852", user.getLoginName());
				}
				pstmt.setString(7, password);
				pstmt.setString(8, user.getLoginName());
				pstmt.setString(9, this.jdbcUtil.escapeIdentity(user.getIdentity()));
			} else {
				pstmt.setString(7, user.getLoginName());
				pstmt.setString(8, this.jdbcUtil.escapeIdentity(user.getIdentity()));
			}
			// The row count is returned as is, so 0 tells the caller no row matched the escaped
			// identity.
			updateStatus = pstmt.executeUpdate();
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2853", dalComEx.getSqlEx(), new String[] { user.getLoginName(), dalComEx.getMessage() });
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2854", duce.getSqlEx(), user.getLoginName());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2855", de.getSqlEx(), new String[] { user.getLoginName(), de.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		return updateStatus;
	}

	/***
	 * @see IdentityStoreIF#deleteGroupMembership(Map, CSSPrincipalIF, String,
	 *      CSSGroupMembership)
	 */
	@Override
	public void deleteGroupMembership(Map context, CSSPrincipalIF principal, String groupIdentity, CSSGroupMembership inputMembership) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteGroupMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity, inputMembership);
		String deleteGroupID = "identity.deleteGroupMembers";
		String addToDCTableSQL = "identity.addDeltaCache";
		String updateGroupTimestamp = "identity.updateGroupModifiedTimeStampAndModifiedBy";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, deleteGroupID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		String updateGroupTimestampSQL = this.sqlRep.getSQL(context, updateGroupTimestamp);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement deltaStmt = null;
		CSSPreparedStatement updateGroupTimestampStmt = null;
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteGroupID, sql);
			// Membership deletes run one by one with executeUpdate, while the matching delta rows,
			// action type 5, are batched and flushed at the end of each section.
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteGroupID, daltSQL);
			updateGroupTimestampStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateGroupTimestamp, updateGroupTimestampSQL);

			CSSIdentity cssIdentity = new CSSIdentity(context, groupIdentity);
			Set<String> parentGroups = inputMembership.getParentGroups();
			// Parent section: deletes the row linking each parent to this group, parent at
			// parameter 1 and this group at 2.
			if (parentGroups != null && !parentGroups.isEmpty()) {
				deltaStmt.clearBatch();
				Iterator<String> itr = parentGroups.iterator();
				String groupId = null;
				while (itr.hasNext()) {
					try {
						groupId = itr.next();
						pstmt.setString(1, this.jdbcUtil.escapeIdentity(groupId));
						pstmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
						int result = pstmt.executeUpdate();
						// A delete matching no row marks the call failed but still removes the
						// entry, so afterwards the sets hold only entries whose delete threw.
						// Example: parents P1 and P2 where P2's row is already gone leaves both
						// removed and entryFailed true.
						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							itr.remove();
							// Only deletes that removed a row get a delta record, keyed by the
							// parent with this group's identity and type as values.
							addBatchToDeltaCacheTable(context, deltaStmt, groupId, 5, cssIdentity.getIdentity(), Integer.toString(cssIdentity.getIdentityType()));
						}
					} catch (DALException e) {
						Object[] params = { getGroupName(context, principal, groupId), getGroupName(context, principal, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2736", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
				// Auto-commit goes off just before the delta batch is flushed; the next section
				// sets it back to the original mode before its own single-row deletes.
				connection.setAutoCommit(false);
				deltaStmt.executeBatch(null, 0);
			}

			Set<String> groupMembers = inputMembership.getGroupMembers(); // entries
			if (groupMembers != null && !groupMembers.isEmpty()) {
				// Child-group section: this group is the parent at parameter 1 and the child at 2,
				// the reverse of the parent section.
				connection.setAutoCommit(ac);
				deltaStmt.clearBatch();
				Iterator<String> itr = groupMembers.iterator();
				String groupId = null;
				while (itr.hasNext()) {
					try {
						groupId = itr.next();
						pstmt.setString(1, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
						pstmt.setString(2, this.jdbcUtil.escapeIdentity(groupId));
						int result = pstmt.executeUpdate();
						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							// The group's modified timestamp is updated once per removed child,
							// not once per section, and only after a row was actually deleted.
							updateGroupTimestampStmt.setString(1, this.jdbcUtil.escapeIdentity(principal.getName()));
							updateGroupTimestampStmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
							updateGroupTimestampStmt.executeUpdate();
							itr.remove();
							addBatchToDeltaCacheTable(context, deltaStmt, cssIdentity.getIdentity(), 5, groupId, Integer.toString(2));
						}
					} catch (DALException e) {
						Object[] params = { getGroupName(context, principal, groupId), getGroupName(context, principal, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2737", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
				connection.setAutoCommit(false);
				deltaStmt.executeBatch(null, 0);
			}

			Set<String> userMembers = inputMembership.getUserMembers(); // entries
			// User section: same steps as the child-group section, with the delta record typed 1
			// and user-name lookups in log messages.
			if (userMembers != null && !userMembers.isEmpty()) {
				deltaStmt.clearBatch();
				connection.setAutoCommit(ac);
				Iterator<String> itr = userMembers.iterator();
				String userId = null;
				while (itr.hasNext()) {
					try {
						userId = itr.next();
						pstmt.setString(1, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
						pstmt.setString(2, this.jdbcUtil.escapeIdentity(userId));
						int result = pstmt.executeUpdate();

						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							updateGroupTimestampStmt.setString(1, this.jdbcUtil.escapeIdentity(principal.getName()));
							updateGroupTimestampStmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
							updateGroupTimestampStmt.executeUpdate();
							itr.remove();
							addBatchToDeltaCacheTable(context, deltaStmt, cssIdentity.getIdentity(), 5, userId, Integer.toString(1));
						}
					} catch (DALException e) {
						Object[] params = { getUserName(context, principal, userId), getGroupName(context, principal, cssIdentity.getIdentity()), e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2738", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
				connection.setAutoCommit(false);
				deltaStmt.executeBatch(null, 0);
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2739", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2740", de.getSqlEx(), de.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// Exception 2741 carries the membership object, whose sets now contain only entries whose
		// delete raised an error.
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2741", inputMembership);
			cssExp.setExceptionInfo(inputMembership);
			throw cssExp;
		}
	}

	/***
	 * @see IdentityStoreIF#getGroupMembership(Map, CSSPrincipalIF, String)
	 */
	@Override
	public CSSGroupMembership getGroupMembership(Map context, CSSPrincipalIF principal, String groupIdentity) throws CSSException {
		String methodName = CSSLog.getMethodName("getGroupMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);
		String getGroupID = "identity.getGroupMembership";
		CSSGroupMembership groupMemberShip = new CSSGroupMembership();
		String sql = this.sqlRep.getSQL(context, getGroupID);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getGroupID, sql);
			CSSIdentity cssIdentity = new CSSIdentity(context, groupIdentity);
			// The group identity is bound twice; each row returned has a parent, a child and a
			// child type, and this group may be on either side.
			pstmt.setString(1, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
			pstmt.setString(2, this.jdbcUtil.escapeIdentity(cssIdentity.getIdentity()));
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String parent = resultSet.getString(1);
				String child = resultSet.getString(2);
				int childType = resultSet.getInt(3);

				// Rows where this group is the parent, compared without case, describe its
				// members: type 2 is a child group, 1 a user, and other types are only logged at
				// debug. Other rows name one of its parents. Example: row (G, U1, 1) adds user U1,
				// row (P, G, 2) adds parent P.
				if (parent.equalsIgnoreCase(cssIdentity.getIdentity())) {
					if (childType == 2) {
						groupMemberShip.addGroupMember(child);
					} else if (childType == 1) {
						groupMemberShip.addUserMember(child);
					} else {
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30620", child);
					}
				} else {
					groupMemberShip.addParentGroup(parent);
				}
			}

		} catch (DALCommunicationException dalComEx) {
			// Error messages use the cached group name when the cache manager can supply one, and
			// the raw identity otherwise.
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2734", dalComEx.getSqlEx(), new Object[] { getGroupName(context, principal, groupIdentity), dalComEx.getMessage() });
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2735", de.getSqlEx(), new Object[] { getGroupName(context, principal, groupIdentity), de.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, groupMemberShip);
		return groupMemberShip;
	}

	/***
	 * @see IdentityStoreIF#getDelegatedListForEntries(Map, CSSPrincipalIF, Set,
	 *      boolean)
	 */
	@Override
	public Set<DelegatedListImpl> getDelegatedListForEntries(Map context, CSSPrincipalIF cssPrinIF, Set<String> entryIdentities, boolean managedBy) throws CSSException {
		String methodName = CSSLog.getMethodName("getDelegatedListForEntries");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, entryIdentities, Boolean.valueOf(managedBy));
		String getDLsMembership = "identity.getDelegatedListMembersAndDetails";
		String sql = this.sqlRep.getSQL(context, getDLsMembership);

		// Rows arrive one per list member, so lists are grouped by id here; the first row for an
		// id supplies the name from column 5 and description from column 6.
		Map<String, DelegatedListImpl> dlMap = new HashMap<String, DelegatedListImpl>();
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getDLsMembership);
			
			// The int array substituted into the query is {1} when managedBy is true and {0, 1}
			// otherwise, the same 1/0 values that column 3 carries and that decide manager versus
			// plain user below.
			int userType[] = managedBy ? new int[] { 1 } : new int[] { 0, 1 };
			Object searchParamsArray[] = { this.jdbcUtil.constructLowerCaseSearchString(entryIdentities), this.jdbcUtil.constructSearchString(userType) };

			String searchString = this.jdbcUtil.getSQLString(sql, searchParamsArray);
			CSSResultSet rs = (CSSResultSet) stmt.executeQuery(context, searchString);

			while (rs.next()) {
				String delegatedListId = rs.getString(1);
				DelegatedListImpl dlImpl = (DelegatedListImpl) dlMap.get(delegatedListId);
				if (dlImpl == null) {
					dlImpl = new DelegatedListImpl(delegatedListId);
					dlMap.put(delegatedListId, dlImpl);
					dlImpl.setName(rs.getString(5));
					dlImpl.setDescription(rs.getString(6));
				}
				// Column 4 is the member type: 1 is a user, recorded as a manager when column 3 is
				// 1 and as a plain member otherwise; any other type is added as a group member.
				int memberType = rs.getInt(4);
				if (memberType == 1) {
					if (1 == rs.getInt(3)) {
						dlImpl.addManagedBy(rs.getString(2));
					} else {
						dlImpl.addUserMember(rs.getString(2));
					}
				} else {
					dlImpl.addGroupMembers(rs.getString(2));
				}
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "1122", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "1123", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}

		// The lists are copied into a TreeSet ordered by CSSDelegatedListComparator; two lists
		// that comparator ranks equal would collapse into one entry.
		Collection<DelegatedListImpl> dlLists = dlMap.values();
		Comparator dlComparator = new CSSDelegatedListComparator();
		TreeSet<DelegatedListImpl> delegatedLists = new TreeSet<DelegatedListImpl>(dlComparator);

		Iterator<DelegatedListImpl> dItr = dlLists.iterator();
		while (dItr.hasNext()) {
			delegatedLists.add((DelegatedListImpl) dItr.next());
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, delegatedLists);
		return delegatedLists;
	}

	/***
	 * @see IdentityStoreIF#addDelegatedList(Map, CSSPrincipalIF,
	 *      CSSDelegatedListIF)
	 */
	@Override
	public void addDelegatedList(Map context, CSSPrincipalIF cssPrinIF, CSSDelegatedListIF delegatedList) throws CSSException {
		String methodName = CSSLog.getMethodName("addDelegatedList");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, delegatedList);
		String addDL = "identity.addDelegatedList";
		String sql = this.sqlRep.getSQL(context, addDL);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addDL, sql);
			// Id, name and description fill 1 to 3, the principal's name fills 4 and 5, and the
			// name is bound again at 6.
			pstmt.setString(1, delegatedList.getId());
			pstmt.setString(2, delegatedList.getName());
			pstmt.setString(3, delegatedList.getDescription());
			pstmt.setString(4, cssPrinIF.getName());
			pstmt.setString(5, cssPrinIF.getName());
			pstmt.setString(6, delegatedList.getName());
			pstmt.executeUpdate();
			String[] params = { delegatedList.getName(), delegatedList.getId() };
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20339", params);
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2061", duce.getSqlEx(), delegatedList.getName());
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2062", dalEx.getSqlEx(), new String[] { delegatedList.getName(), dalEx.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/***
	 * @see IdentityStoreIF#addDelegatedListMembership(Map, CSSPrincipalIF, String,
	 *      Set, Set, Set)
	 */
	@Override
	public void addDelegatedListMembership(Map context, CSSPrincipalIF cssPrinIF, String delegatedListID, Set<String> managedBy, Set<String> userMembers, Set<String> groupMembers) throws CSSException {
		String methodName = CSSLog.getMethodName("addDelegatedListMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, delegatedListID, managedBy, userMembers, groupMembers);
		String addDelegatedListMembership = "identity.addDelegatedListMembership";
		String addIdSql = "identity.addIdentity";
		String updateDelegatedTimeStamp = "identity.updateDelegatedListModifiedTimeStampAndModifiedBy";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, addDelegatedListMembership);
		String addIdentitySQL = this.sqlRep.getSQL(context, addIdSql);
		String updateDelegatedTimeStampSQL = this.sqlRep.getSQL(context, updateDelegatedTimeStamp);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement identityStmt = null;
		CSSPreparedStatement updateDelegatedTimeStampStmt = null;
		boolean ac = true;
		int membersSize = 0;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			// As in addGroupMembership, identities with no identity row yet are found and
			// bulk-inserted before any membership rows are batched.
			Set entryIdentities = new HashSet();
			entryIdentities.addAll(managedBy);
			entryIdentities.addAll(userMembers);
			entryIdentities.addAll(groupMembers);
			entryIdentities.removeAll(getIdentities(context, entryIdentities));
	
			identityStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addIdSql, addIdentitySQL);
			updateDelegatedTimeStampStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateDelegatedTimeStamp, updateDelegatedTimeStampSQL);
			identityStmt.clearBatch();
			connection.setAutoCommit(false);
	
			addBulkIdentities(context, identityStmt, entryIdentities);
			identityStmt.clearBatch();
	
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addDelegatedListMembership, sql);
			// Manager section: each manager is bound with member type 1 and manager flag 1 at
			// parameters 3 and 4; group members below use 2 and 0 and plain users 1 and 0.
			if (managedBy != null && !managedBy.isEmpty()) {
				membersSize = managedBy.size();
				pstmt.clearBatch();
				Iterator<String> itr = managedBy.iterator();
				while (itr.hasNext()) {
					String member = null;
					try {
						member = itr.next();
						pstmt.setString(1, delegatedListID);
						pstmt.setString(2, member);
						pstmt.setInt(3, 1);
						pstmt.setInt(4, 1);
						pstmt.setString(5, member);
						pstmt.addBatch();
						itr.remove();
					} catch (DALException e) {
						Object[] params = { getUserName(context, cssPrinIF, member), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2063", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				// All three sections pass 2, the parameter holding the member identity, and
				// leftovers in the set after the batch count as failed.
				pstmt.executeBatch(managedBy, 2, ignoreExceptionList);
	
				if (managedBy.size() > 0) {
					entryFailed = true;
				}
				// Example: 3 managers requested with 1 left afterwards gives 3 > 1, so the list's
				// modified timestamp and modifier are updated; if all 3 remain, nothing was added
				// and no update runs.
				if (membersSize > managedBy.size()) {
					connection.setAutoCommit(ac);
					updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
					updateDelegatedTimeStampStmt.setString(2, delegatedListID);
					updateDelegatedTimeStampStmt.executeUpdate();
				}
			}
			// Pending rows are cleared on the old handle before pstmt is replaced for the next
			// section.
			pstmt.clearBatch();
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addDelegatedListMembership, sql);
			// Group section: auto-commit is switched off again because the manager section may
			// have restored the original mode for its timestamp update.
			if (groupMembers != null && !groupMembers.isEmpty()) {
				pstmt.clearBatch();
				connection.setAutoCommit(false);
				membersSize = groupMembers.size();
				Iterator<String> itr = groupMembers.iterator();
				while (itr.hasNext()) {
					String childgroupId = null;
					try {
						childgroupId = itr.next();
						pstmt.setString(1, delegatedListID);
						pstmt.setString(2, childgroupId);
						pstmt.setInt(3, 2);
						pstmt.setInt(4, 0);
						pstmt.setString(5, childgroupId);
						pstmt.addBatch();
						itr.remove();
					} catch (DALException e) {
						Object[] params = { getGroupName(context, cssPrinIF, childgroupId), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2065", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				pstmt.executeBatch(groupMembers, 2, ignoreExceptionList);
				if (groupMembers.size() > 0) {
					entryFailed = true;
				}
				if (membersSize > groupMembers.size()) {
					connection.setAutoCommit(ac);
					updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
					updateDelegatedTimeStampStmt.setString(2, delegatedListID);
					updateDelegatedTimeStampStmt.executeUpdate();
				}
			}
			pstmt.clearBatch();
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addDelegatedListMembership, sql);
			// User section: same steps as the group section with member type 1 and manager flag 0.
			if (userMembers != null && !userMembers.isEmpty()) {
				pstmt.clearBatch();
				connection.setAutoCommit(false);
				membersSize = userMembers.size();
				Iterator<String> itr = userMembers.iterator();
				while (itr.hasNext()) {
					String childUserId = null;
					try {
						childUserId = itr.next();
						pstmt.setString(1, delegatedListID);
						pstmt.setString(2, childUserId);
						pstmt.setInt(3, 1);
						pstmt.setInt(4, 0);
						pstmt.setString(5, childUserId);
						pstmt.addBatch();
						itr.remove();
					} catch (DALException e) {
	
						Object[] params = { getUserName(context, cssPrinIF, childUserId), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2064", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
	
				List ignoreExceptionList = new ArrayList();
				ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
				pstmt.executeBatch(userMembers, 2, ignoreExceptionList);
	
				if (userMembers.size() > 0) {
					entryFailed = true;
				}
				if (membersSize > userMembers.size()) {
					connection.setAutoCommit(ac);
					updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
					updateDelegatedTimeStampStmt.setString(2, delegatedListID);
					updateDelegatedTimeStampStmt.executeUpdate();
				}
			}
			pstmt.clearBatch();
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2066", dalEx.getSqlEx(), new Object[] { delegatedListID, dalEx.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			if (identityStmt != null) {
				identityStmt.close();
			}

			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException de) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}

			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// Exception 2067 lists leftovers from all three caller sets together, which after the
		// sections hold only members that did not go in.
		if (entryFailed) {
			Set<String> failedList = new HashSet<String>();
			failedList.addAll(managedBy);
			failedList.addAll(userMembers);
			failedList.addAll(groupMembers);
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2067", failedList);
			cssExp.setExceptionInfo(failedList);
			throw cssExp;
		}
	}

	/***
	 * @see IdentityStoreIF#deleteDelegatedListMembership(Map, CSSPrincipalIF,
	 *      String, Set, Set, Set)
	 */
	@Override
	public void deleteDelegatedListMembership(Map context, CSSPrincipalIF cssPrinIF, String delegatedListID, Set<String> managedBy, Set<String> userMembers, Set<String> groupMembers) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteDelegatedListMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, delegatedListID, managedBy, userMembers, groupMembers);
		String deleteDLMembership = "identity.deleteDelegatedListMembership";
		String updateDelegatedTimeStamp = "identity.updateDelegatedListModifiedTimeStampAndModifiedBy";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, deleteDLMembership);
		String updateDelegatedTimeStampSQL = this.sqlRep.getSQL(context, updateDelegatedTimeStamp);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement updateDelegatedTimeStampStmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteDLMembership, sql);
			updateDelegatedTimeStampStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateDelegatedTimeStamp, updateDelegatedTimeStampSQL);

			// Manager rows are deleted with flag 1 at parameter 3 and plain group and user members
			// with 0; the member goes at 1 and the list id at 2, the reverse of the add order.
			if (managedBy != null && !managedBy.isEmpty()) {
				Iterator<String> itr = managedBy.iterator();
				String managerDN = null;
				while (itr.hasNext()) {
					try {
						managerDN = itr.next();
						pstmt.setString(1, managerDN);
						pstmt.setString(2, delegatedListID);
						pstmt.setInt(3, 1);
						int result = pstmt.executeUpdate();
						// A delete matching no row marks the call failed but still removes the
						// entry, so the sets end up holding only entries whose delete threw.
						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							// The list's modified timestamp is updated after every successful
							// delete, once per removed member.
							updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
							updateDelegatedTimeStampStmt.setString(2, delegatedListID);
							updateDelegatedTimeStampStmt.executeUpdate();
							itr.remove();
						}
					} catch (DALException e) {
						Object[] params = { getUserName(context, cssPrinIF, managerDN), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2696", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
			}

			if (groupMembers != null && !groupMembers.isEmpty()) {
				Iterator<String> itr = groupMembers.iterator();
				String childgroupId = null;
				while (itr.hasNext()) {
					try {
						childgroupId = itr.next();
						pstmt.setString(1, childgroupId);
						pstmt.setString(2, delegatedListID);
						pstmt.setInt(3, 0);
						int result = pstmt.executeUpdate();
						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
							updateDelegatedTimeStampStmt.setString(2, delegatedListID);
							updateDelegatedTimeStampStmt.executeUpdate();
							itr.remove();
						}
					} catch (DALException e) {
						Object[] params = { getGroupName(context, cssPrinIF, childgroupId), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2698", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
			}

			if (userMembers != null && !userMembers.isEmpty()) {
				Iterator<String> itr = userMembers.iterator();
				String childUserId = null;
				while (itr.hasNext()) {
					try {
						childUserId = itr.next();
						pstmt.setString(1, childUserId);
						pstmt.setString(2, delegatedListID);
						pstmt.setInt(3, 0);
						int result = pstmt.executeUpdate();
						if (result == 0) {
							entryFailed = true;
							itr.remove();
						} else {
							updateDelegatedTimeStampStmt.setString(1, cssPrinIF.getName());
							updateDelegatedTimeStampStmt.setString(2, delegatedListID);
							updateDelegatedTimeStampStmt.executeUpdate();
							itr.remove();
						}
					} catch (DALException e) {
						Object[] params = { getUserName(context, cssPrinIF, childUserId), delegatedListID, e.getMessage() };
						CSSLog.log(context, CLASS_NAME, methodName, "2697", e.getSqlEx(), params);
						entryFailed = true;
					}
				}
			}
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2699", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// Exception 2700 carries the list id and the union of what is left in the three sets.
		if (entryFailed) {
			Set<String> failedList = new HashSet<String>();
			failedList.addAll(managedBy);
			failedList.addAll(userMembers);
			failedList.addAll(groupMembers);
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2700", new Object[] { failedList, delegatedListID });
			cssExp.setExceptionInfo(failedList);
			throw cssExp;
		}
	}

	/***
	 * @see IdentityStoreIF#updateDelegatedList(Map, CSSPrincipalIF, String,
	 *      CSSDelegatedListIF)
	 */
	@Override
	public int updateDelegatedList(Map context, CSSPrincipalIF cssPrinIF, String oldDLMId, CSSDelegatedListIF delegatedList) throws CSSException {
		String methodName = CSSLog.getMethodName("updateDelegatedList");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, oldDLMId, delegatedList);
		String updateDL = "identity.updateDelegatedList";
		String sql = this.sqlRep.getSQL(context, updateDL);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;

		int updateStatus = 0;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateDL, sql);

			// The new name is bound at 1 and again at 4, the principal at 3, and oldDLMId at 5
			// picks the row; the row count is returned, so 0 means no list had that id.
			pstmt.setString(1, delegatedList.getName());
			pstmt.setString(2, delegatedList.getDescription());
			pstmt.setString(3, cssPrinIF.getName());
			pstmt.setString(4, delegatedList.getName());
			pstmt.setString(5, oldDLMId);
			updateStatus = pstmt.executeUpdate();
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2693", dalComEx.getSqlEx(), new String[] { delegatedList.getName(), dalComEx.getMessage() });
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2694", duce.getSqlEx(), new String[] { delegatedList.getName(), duce.getMessage() });
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2695", dalEx.getSqlEx(), new String[] { delegatedList.getName(), dalEx.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		return updateStatus;
	}

	/***
	 * @see IdentityStoreIF#updateGroup(Map, CSSPrincipalIF, CSSNativeGroupIF)
	 */
	@Override
	public int updateGroup(Map context, CSSPrincipalIF cssPrinIF, CSSNativeGroupIF group) throws CSSException {
		String methodName = CSSLog.getMethodName("updateGroup");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, group);
		String updateGroupID = "identity.updateGroup";
		String addToDCTableSQL = "identity.addDeltaCache";
		String sql = this.sqlRep.getSQL(context, updateGroupID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		CSSPreparedStatement deltaStmt = null;

		int updateStatus = 0;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateGroupID, sql);

			pstmt.setString(1, group.getName());
			pstmt.setString(2, group.getDescription());
			pstmt.setString(3, cssPrinIF.getName());
			pstmt.setString(4, group.getName());
			// The group identity is escaped with escapeIdentity before binding, as in the other
			// update and delete paths.
			pstmt.setString(5, this.jdbcUtil.escapeIdentity(group.getIdentity()));
			updateStatus = pstmt.executeUpdate();

			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateGroupID, daltSQL);
			// Action type 2 with the new name and description is recorded whether or not the
			// update matched a row, and a failed record is only logged.
			addToDeltaCacheTable(context, deltaStmt, group.getIdentity(), 2, group.getName(), group.getDescription());
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2731", dalComEx.getSqlEx(), new String[] { group.getName(), dalComEx.getMessage() });
		} catch (DALUniqueConstraintException duce) {
			throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2732", duce.getSqlEx(), new Object[] { group.getName(), duce.getMessage() });
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2733", de.getSqlEx(), new String[] { group.getName(), de.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		return updateStatus;
	}

	/***
	 * @see IdentityStoreIF#getNativeUsers(Map, CSSPrincipalIF, Set)
	 */
	@Override
	public Set<NativeUserImpl> getNativeUsers(Map context, CSSPrincipalIF cssPrinIF, Set<String> userIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeUsers");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, userIdentities);
		String getUserID = "identity.getNativeUsersByIdentities";
		Set<NativeUserImpl> userImplSet = new HashSet<NativeUserImpl>();
		String sql = this.sqlRep.getSQL(context, getUserID);

		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getUserID);

			// constructLowerCaseSearchStrings returns a set of search strings and one query runs
			// per string; rows from all queries are gathered into one HashSet.
			Set<String> strings = this.jdbcUtil.constructLowerCaseSearchStrings(userIdentities);
			Iterator<String> strIter = strings.iterator();
			while (strIter.hasNext()) {
				Object searchParamsArray[] = { (String) strIter.next() };
				String searchString = this.jdbcUtil.getSQLString(sql, searchParamsArray);
				
				CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, searchString);

				while (resultSet.next()) {
					NativeUserImpl user = new NativeUserImpl(context, resultSet.getString(1));
					// The active flag set here is overwritten from column 7, where only the value
					// 1 counts as active.
					user.setActive(true);
					user.setLoginName(resultSet.getString(2));
					user.setFirstName(resultSet.getString(3));
					user.setLastName(resultSet.getString(4));
					user.setDescription(resultSet.getString(5));
					user.setEmailAddress(resultSet.getString(6));
					boolean isActive = resultSet.getInt(7) == 1;
					user.setActive(isActive);
					// Every user read from this store is tagged with the same three provider info
					// entries.
					user.setUserInfo("hyperion.providerRequest", "Native Directory");
					user.setUserInfo("hyperion.providerName", "Native Directory");
					user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
					userImplSet.add(user);
				}
			}
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "339", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			// The exit log sits inside finally here, so it is written even when the method throws.
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, userImplSet);
		}
		return userImplSet;
	}

	/***
	 * @see IdentityStoreIF#getNativeGroups(Map, CSSPrincipalIF, Set)
	 */
	@Override
	public Set<NativeGroupImpl> getNativeGroups(Map context, CSSPrincipalIF cssPrinIF, Set<String> groupIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeGroups");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, groupIdentities);
		String getGroupID = "identity.getNativegroupsByIdentities";
		Set<NativeGroupImpl> groupImplSet = new HashSet<NativeGroupImpl>();
		String sql = this.sqlRep.getSQL(context, getGroupID);

		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			// All requested group identities go into a single query; unlike getNativeUsers, the
			// set is not split into several search strings.
			Object searchParamsArray[] = { this.jdbcUtil.constructLowerCaseSearchString(groupIdentities) };
			String searchString = this.jdbcUtil.getSQLString(sql, searchParamsArray);

			stmt = (CSSStatement) connection.getStatement(getGroupID);
			CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, searchString);
			while (resultSet.next()) {
				NativeGroupImpl groupImpl = new NativeGroupImpl(resultSet.getString(1), cssPrinIF);
				groupImpl.setName(resultSet.getString(2));
				groupImpl.setDescription(resultSet.getString(3));
				groupImplSet.add(groupImpl);
			}
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2358", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, groupImplSet);
		return groupImplSet;
	}

	/***
	 * @see IdentityStoreIF#setUserPassword(Map, CSSPrincipalIF, String,
	 *      String)
	 */
	@Override
	public void setUserPassword(Map context, CSSPrincipalIF cssPrinIF, String identity, String password) throws CSSCryptographicException, CSSException {
		String methodName = CSSLog.getMethodName("setUserPassword");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, identity, "********");

		// Unlike addUser and updateUser, hashing runs without the isHashed check, and a
		// CSSCryptographicException from it reaches the caller before any connection is taken.
		password = CipherUtil.generateSSHA256Hash(context, password);

		String getGroupID = "identity.setUserPassword";
		String sql = this.sqlRep.getSQL(context, getGroupID);

		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getGroupID, sql);
			stmt.setString(1, password);
			// The principal's name is recorded as the modifier at 2 and the escaped user identity
			// picks the row at 3.
			stmt.setString(2, cssPrinIF.getName());
			stmt.setString(3, this.jdbcUtil.escapeIdentity(identity));
			stmt.executeUpdate();
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2651", dalEx.getSqlEx(), new Object[] { getUserName(context, cssPrinIF, identity), dalEx.getMessage() });
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/**
	 * Re-hashes and stores a password on the caller's connection, which it leaves open for the
	 * caller to close; hashing and data errors are only logged, so a failed re-hash does not abort
	 * the authentication that called it.
	 */
	private void setUserPassword(Map context, String username, String identity, String password, CSSConnection connection) {
		String methodName = CSSLog.getMethodName("setUserPassword");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, username, identity, "********");
		String getGroupID = "identity.setUserPassword";
		String sql = this.sqlRep.getSQL(context, getGroupID);
		CSSPreparedStatement stmt = null;
		try {
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getGroupID, sql);
			password = CipherUtil.generateSSHA256Hash(context, password);
			stmt.setString(1, password);
			// Here the user's own login name is recorded as the modifier.
			stmt.setString(2, username);
			stmt.setString(3, this.jdbcUtil.escapeIdentity(identity));
			stmt.executeUpdate();
		} catch (CSSCryptographicException cryptoEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10000", username);
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10074", dalEx, new String[] { username, dalEx.getMessage() });
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/***
	 * @see IdentityStoreIF#authenticate(Map, String, String)
	 */
	@Override
	public UserImpl authenticate(Map context, String username, String password) throws CSSException {
		String methodName = CSSLog.getMethodName("authenticate");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, username, "********");
		String authenticate = "identity.authenticate";
		String sql = this.sqlRep.getSQL(context, authenticate);
		UserImpl user = null;

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, authenticate, sql);
			// The row is looked up by login name only; the password check runs in Java against the
			// stored value in column 3.
			pstmt.setString(1, username);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String dbPassword = resultSet.getString(3);
				int accountStatus = resultSet.getInt(8);
				// One-element array that validateHash can write into; it starts false, so unless
				// validateHash sets it, the password is re-hashed after a successful login.
				boolean[] currentAlgo = new boolean[1];
				currentAlgo[0] = false;
				
				// The password is checked before the account status, so a wrong password on a
				// deactivated account reports 328 rather than 329.
				if (!CipherUtil.validateHash(context, password, dbPassword, currentAlgo)) {
					// DO_NOT_LOG is put into the caller's context just before each authentication
					// failure is thrown and removed again in the finally block, so the entry does
					// not outlive this call.
					context.put("DO_NOT_LOG", "");
					throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "328", username);
				}
				if (IdentityStoreImpl.ACCOUNTSTATUS_DEACTIVE == accountStatus) {
					// The deactivated-account exception gets a copy of the context with its
					// operation code overridden, leaving the caller's map unchanged apart from the
					// short-lived DO_NOT_LOG entry.
					Map expContext = new HashMap(context);
					CSSLog.overrideOperationCode(expContext, "NV_AUTHENTICATE");
					context.put("DO_NOT_LOG", "");
					throw new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "329", username);
				}

				// When no row matches, user stays null and null is returned rather than an
				// exception.
				user = new UserImpl(context, resultSet.getString(1));
				user.setActive(true);
				user.setLoginName(resultSet.getString(2));
				user.setFirstName(resultSet.getString(4));
				user.setLastName(resultSet.getString(5));
				user.setDescription(resultSet.getString(6));
				user.setEmailAddress(resultSet.getString(7));
				boolean isActive = resultSet.getInt(8) == 1;
				user.setActive(isActive);
				user.setUserInfo("hyperion.providerRequest", "Native Directory");
				user.setUserInfo("hyperion.providerName", "Native Directory");
				user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
				
				// Re-hash the stored password when it was not hashed with the current algorithm
				if (!currentAlgo[0]) {
					// The re-hash reuses the open connection and the plain password the caller
					// supplied, keyed by the identity just read.
					setUserPassword(context, username, user.getIdentity(), password, connection);
				}
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "330", dalComEx.getSqlEx(), new Object[] { username, dalComEx.getMessage() });
		} catch (DALException dalEx) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30049", dalEx.getSqlEx(), username);
		} finally {
			context.remove("DO_NOT_LOG");
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, user);
		return user;
	}

	/***
	 * @see IdentityStoreIF#authenticateProxyUser(Map, String)
	 */
	@Override
	public UserImpl authenticateProxyUser(Map context, String username) throws CSSException {
		String methodName = CSSLog.getMethodName("authenticateProxyUser");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, username);
		String authenticate = "identity.authenticate";
		String sql = this.sqlRep.getSQL(context, authenticate);
		UserImpl user = null;

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, authenticate, sql);
			pstmt.setString(1, username);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				// No password is checked here; only the account status gates the result, and the
				// single identity literal compared below is exempt from the deactivated check.
				int accountStatus = resultSet.getInt(8);
				if (IdentityStoreImpl.ACCOUNTSTATUS_DEACTIVE == accountStatus && !"native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER".equalsIgnoreCase(resultSet.getString(1))) {
					Map expContext = new HashMap(context);
					CSSLog.overrideOperationCode(expContext, "NV_AUTHENTICATE");
					throw new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "329", username);
				}

				user = new UserImpl(context, resultSet.getString(1));
				user.setActive(true);
				user.setLoginName(resultSet.getString(2));
				user.setFirstName(resultSet.getString(4));
				user.setLastName(resultSet.getString(5));
				user.setDescription(resultSet.getString(6));
				user.setEmailAddress(resultSet.getString(7));
				boolean isActive = resultSet.getInt(8) == 1;
				user.setActive(isActive);
				user.setUserInfo("hyperion.providerRequest", "Native Directory");
				user.setUserInfo("hyperion.providerName", "Native Directory");
				user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "330", dalComEx.getSqlEx(), new Object[] { username, dalComEx.getMessage() });
		} catch (DALException dalEx) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30049", dalEx.getSqlEx(), username);
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, user);
		return user;
	}

	/***
	 * @see IdentityStoreIF#deleteUsers(Map, CSSPrincipalIF, Set)
	 */
	@Override
	public void deleteUsers(Map context, CSSPrincipalIF cssPrinIF, Set<String> userIds) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteUsers");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, userIds);
		String deleteUsersID = "identity.deleteUsers";
		String addToDCTableSQL = "identity.addDeltaCache";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, deleteUsersID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		CSSPreparedStatement deltaStmt = null;
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteUsersID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteUsersID, daltSQL);
			// Each user is deleted with its own executeUpdate; the row count is not checked, so a
			// delete that matched nothing still removes the entry and queues an action type 3
			// delta row with no values.
			Iterator<String> itr = userIds.iterator();
			while (itr.hasNext()) {
				String userID = null;
				try {
					userID = itr.next();
					stmt.setString(1, this.jdbcUtil.escapeIdentity(userID));
					stmt.executeUpdate();
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30624", userID);
					itr.remove();
					addBatchToDeltaCacheTable(context, deltaStmt, userID, 3, null, null);
				} catch (DALException e) {
					Object[] params = { getUserName(context, cssPrinIF, userID), e.getMessage() };
					CSSLog.log(context, CLASS_NAME, methodName, "2480", e.getSqlEx(), params);
					entryFailed = true;
				}
			}
			// Auto-commit goes off only for flushing the delta batch, and the finally block
			// restores the original mode.
			connection.setAutoCommit(false);
			deltaStmt.executeBatch(null, 0);
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2481", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2482", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// userIds now holds only users whose delete threw, and it is attached to exception 2483.
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2483", userIds);
			cssExp.setExceptionInfo(userIds);
			throw cssExp;
		}
	}

	/***
	 * @see IdentityStoreIF#deleteGroups(Map, CSSPrincipalIF, Set)
	 */
	@Override
	public void deleteGroups(Map context, CSSPrincipalIF cssPrinIF, Set<String> groupIds) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteGroups");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, groupIds);
		String deleteGroupsID = "identity.deleteGroups";
		String addToDCTableSQL = "identity.addDeltaCache";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, deleteGroupsID);
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		CSSConnection connection = null;
		CSSPreparedStatement deltaStmt = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteGroupsID, sql);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteGroupsID, daltSQL);

			// Same flow as deleteUsers: each group is deleted alone, removed from the caller's set
			// on success, logged, and given an action type 3 delta row.
			Iterator<String> itr = groupIds.iterator();
			while (itr.hasNext()) {
				String groupID = null;
				try {
					groupID = itr.next();
					stmt.setString(1, this.jdbcUtil.escapeIdentity(groupID));
					stmt.executeUpdate();
					itr.remove();
					String[] params = { groupID };
					CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20340", params);
					addBatchToDeltaCacheTable(context, deltaStmt, groupID, 3, null, null);
				} catch (DALException e) {
					Object[] params = { getGroupName(context, cssPrinIF, groupID), e.getMessage() };
					CSSLog.log(context, CLASS_NAME, methodName, "2362", e.getSqlEx(), params);
					entryFailed = true;
				}
			}
			// Delta rows for all deleted groups are flushed in one batch after the loop.
			connection.setAutoCommit(false);
			deltaStmt.executeBatch(null, 0);
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2363", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2363", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		// groupIds now holds only groups whose delete threw, and it is attached to exception 2365.
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2365", groupIds);
			cssExp.setExceptionInfo(groupIds);
			throw cssExp;
		}
	}

	/**
	 * Batch-inserts identity rows for external links, binding each link's new identity twice, then
	 * its name and provider; errors are only logged and nothing is thrown, so the later steps in
	 * updateExternalIdentities always run.
	 */
	public void addIdentities(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("addIdentity");
		CSSLog.entering(context, CLASS_NAME, methodName, extrnlLinkSet);
		String addIdentitysSQL = "identity.addIdentityWithAttr";
		String sql = this.sqlRep.getSQL(context, addIdentitysSQL);

		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		int updateCount = 0;
		boolean ac = true;
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addIdentitysSQL, sql);
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				stmt.setString(1, extrnlLink.getCSSIdentity());
				stmt.setString(2, extrnlLink.getCSSIdentity());
				stmt.setString(3, extrnlLink.getName());
				stmt.setString(4, extrnlLink.getProviderName());
				stmt.addBatch();
			}
			connection.setAutoCommit(false);
			List ignoreExceptionList = new ArrayList();
			ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
			// failedSet goes to executeBatch with 1, the parameter holding the identity, and
			// duplicate keys go through the ignore list, so identities already stored need not
			// block the sequence.
			stmt.executeBatch(failedSet, 1, ignoreExceptionList);
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "1574", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
	}

	/***
	 * Add the identity of the given entity to the DAL Tables in NativeStore
	 * 
	 * @param context The CSS operation context
	 * @param identity The identity of the entry.
	 * @throws CSSException In an error condition
	 */
	public void addIdentity(Map context, String identity) throws CSSException {
		// Inserts one identity row on its own connection with the identity bound twice; a
		// duplicate key is logged at debug, other data errors are logged, and only a lost
		// connection is thrown.
		String methodName = CSSLog.getMethodName("addIdentity");
		CSSLog.entering(context, CLASS_NAME, methodName, identity);
		String addIdentitysSQL = "identity.addIdentity";
		String sql = this.sqlRep.getSQL(context, addIdentitysSQL);

		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addIdentitysSQL, sql);
			stmt.setString(1, identity);
			stmt.setString(2, identity);
			stmt.executeUpdate();
		} catch (DALCommunicationException dalCE) {
			throw new CSSException(context, CLASS_NAME, methodName, "1573", dalCE.getSqlEx(), dalCE.getMessage());
		} catch (DALUniqueConstraintException uce) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30055", uce);
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "1574", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
	}

	/***
	 * Add the identity of the given entity to the DAL Tables in NativeStore
	 * 
	 * @param context The CSS operation context
	 * @param stmt The prepared statement to use
	 * @param identity The identity of the entry.
	 * @throws CSSException In an error condition
	 */
	public void addIdentity(Map context, CSSPreparedStatement stmt, String identity) throws CSSException {
		// Same as the other addIdentity but runs on the caller's statement, which it neither
		// prepares nor closes, so it shares the caller's connection and auto-commit mode.
		String methodName = CSSLog.getMethodName("addIdentity");
		CSSLog.entering(context, CLASS_NAME, methodName, identity);

		try {
			stmt.setString(1, identity);
			stmt.setString(2, identity);
			stmt.executeUpdate();
		} catch (DALCommunicationException dalCE) {
			throw new CSSException(context, CLASS_NAME, methodName, "1573", dalCE.getSqlEx(), dalCE.getMessage());
		} catch (DALUniqueConstraintException uce) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30055", uce);
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "1574", dalEx.getSqlEx(), dalEx.getMessage());
		}
	}

	/***
	 * Add the identities of the given entry set to the DAL Tables in
	 * NativeStore
	 * 
	 * @param context The CSS operation context
	 * @param stmt The prepared statement to use
	 * @param identities The identities of the entries.
	 * @throws CSSException In an error condition
	 */
	public void addBulkIdentities(Map context, CSSPreparedStatement stmt, Set<String> identities) throws CSSException {
		// Binds every identity twice into one batch and runs it with no failure set; an empty set
		// still calls executeBatch with nothing queued. Errors follow addIdentity: a lost
		// connection throws, a unique-constraint error is logged at debug, anything else is
		// logged.
		String methodName = CSSLog.getMethodName("addBulkIdentities");
		CSSLog.entering(context, CLASS_NAME, methodName, identities);
		try {
			Iterator<String> iter = identities.iterator();
			while (iter.hasNext()) {
				String identity = (String) iter.next();
				stmt.setString(1, identity);
				stmt.setString(2, identity);
				stmt.addBatch();
			}
			stmt.executeBatch(null, 0);
		} catch (DALCommunicationException dalCE) {
			throw new CSSException(context, CLASS_NAME, methodName, "1573", dalCE.getSqlEx(), dalCE.getMessage());
		} catch (DALUniqueConstraintException uce) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30055", uce);
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "1574", dalEx.getSqlEx(), dalEx.getMessage());
		}
	}

	/**
	 * A multi-attribute search when exported.
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The invoker of this operation.
	 * @param filter All known attributes and types in one object.
	 * @return The found users.
	 * @throws CSSException In the event of error condition at the data store.
	 */
	@Override
	public Set<NativeUserImpl> getNativeUsers(Map context, CSSPrincipalIF cssPrinIF, Map<String, String> filter) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeUsers");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, filter);
		String getUserID = "identity.getNativeUsers";
		Comparator userComparator = new CSSUserComparator();
		// A SORT_ORDER of "0" in the context, in any case, selects CSSUserComparatorDesc; any
		// other value, or none, keeps CSSUserComparator.
		String sortOrder = (String) context.get("SORT_ORDER");
		if ("0".equalsIgnoreCase(sortOrder)) {
			userComparator = new CSSUserComparatorDesc();
		}

		TreeSet<NativeUserImpl> userImplSet = new TreeSet<NativeUserImpl>(userComparator);
		String sql = this.sqlRep.getSQL(context, getUserID);
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getUserID);
			// An empty filter condition leaves the base SQL as is, so every user row is returned.
			String condition = this.jdbcUtil.getUserSearchFilter(filter);
			if (condition.length() > 0) {
				sql = sql + " WHERE " + condition;
			}
		
			// Users are collected in a TreeSet, so two users the comparator ranks equal keep only
			// the first one read.
			CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, sql);
			while (resultSet.next()) {
				NativeUserImpl user = new NativeUserImpl(context, resultSet.getString(1));
				user.setActive(true);
				user.setLoginName(resultSet.getString(2));
				user.setFirstName(resultSet.getString(3));
				user.setLastName(resultSet.getString(4));
				user.setDescription(resultSet.getString(5));
				user.setEmailAddress(resultSet.getString(6));
				boolean isActive = resultSet.getInt(7) == 1;
				user.setActive(isActive);
				user.setUserInfo("hyperion.providerRequest", "Native Directory");
				user.setUserInfo("hyperion.providerName", "Native Directory");
				user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
				userImplSet.add(user);
			}
		} catch (DALException dalEx) {
			// Data errors are logged and the users read so far are returned instead of throwing.
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10049", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, userImplSet);
		}
		return userImplSet;
	}

	/**
	 * A multi-attribute search when exported by Group Filter.
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The invoker of this operation.
	 * @param filter All known attributes and types in one object.
	 * @param parentGroups The parent groups to filter by.
	 * @return The found users.
	 */
	public Set<NativeUserImpl> getNativeUsersFromGroups(Map context, CSSPrincipalIF cssPrinIF, Map<String, String> filter, String[] parentGroups) {
		// Runs three queries on one statement: find the identities of groups matched by
		// parentGroups, read the user members of those groups, then load those users with the
		// attribute filter applied. Each query's data errors are logged and the method carries on
		// with what it has.
		String methodName = CSSLog.getMethodName("getNativeUsersFromGroups");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, filter, parentGroups);

		Comparator userComparator = new CSSUserComparator();
		TreeSet<NativeUserImpl> userImplSet = new TreeSet<NativeUserImpl>(userComparator);
		List<String> parentGroupIds = new ArrayList();

		String getUserID = "identity.getNativeGroups";
		String sql_groupIds = this.sqlRep.getSQL(context, getUserID);
		CSSConnection connection = null;
		CSSStatement stmt = null;

		String condition = this.jdbcUtil.getUsersInGroupsSearchFilter(parentGroups);
		sql_groupIds = sql_groupIds + " WHERE " + condition;
		try {
			try {
				connection = this.queryManager.getConnection(context);
				stmt = (CSSStatement) connection.getStatement(getUserID);
				CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, sql_groupIds);
				while (resultSet.next()) {
					parentGroupIds.add(resultSet.getString(1));
				}

			} catch (DALException dalEx) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10053", dalEx.getSqlEx(), dalEx.getMessage());
			}

			// No matching groups returns the empty set before an empty IN list is ever built.
			if (parentGroupIds.isEmpty()) {
				return userImplSet;
			}

			// Example: ids A and B become 'A','B'; an id containing a quote, such as O'x, becomes
			// 'O''x'.
			StringBuffer groupIdBuffer = new StringBuffer();
			Iterator<String> it = parentGroupIds.iterator();
			int cnt = 0;
			while (it.hasNext()) {
				if (cnt > 0) {
					groupIdBuffer.append(",");
				}
				groupIdBuffer.append("'");
				String id = it.next();
				// Double single quotes so the identity stays inside the SQL literal
				groupIdBuffer.append(id != null ? id.replace("'", "''") : id);
				groupIdBuffer.append("'");
				cnt++;
			}

			// MEMBER_TYPE_ID=1 keeps only user members, the same type value used for users in the
			// membership writes above.
			String sql_parentGroupIds = "SELECT MEMBER_IDENTITY FROM CSS_GROUP_MEMBERS WHERE GROUP_IDENTITY IN(" + groupIdBuffer.toString() + ")" + " AND MEMBER_TYPE_ID=1";

			Set<String> userIds = new HashSet();
			try {
				CSSResultSet resultSet1 = (CSSResultSet) stmt.executeQuery(context, sql_parentGroupIds);
				while (resultSet1.next()) {
					userIds.add(resultSet1.getString(1));
				}

			} catch (DALException dalEx) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10054", dalEx.getSqlEx(), dalEx.getMessage());
			}

			String getUserID_1 = "identity.getNativeUsersForGroups";
			String sql_users = this.sqlRep.getSQL(context, getUserID_1);
			condition = this.jdbcUtil.getUserSearchFilter(filter);
			// The filter condition, prefixed with WHERE when non-empty, and the user id search
			// string fill the two slots of the identity.getNativeUsersForGroups template; if the
			// member query found no users the search string is built from an empty set.
			StringBuffer sbr = new StringBuffer(condition);
			if (condition.length() > 0) {
				sbr.insert(0, " WHERE ");
			}
			Object searchParamsArray[] = { sbr, this.jdbcUtil.constructLowerCaseSearchString(userIds) };
			String searchString = this.jdbcUtil.getSQLString(sql_users, searchParamsArray);

			try {
				CSSResultSet resultSet2 = (CSSResultSet) stmt.executeQuery(context, searchString);
				while (resultSet2.next()) {
					NativeUserImpl user = new NativeUserImpl(context, resultSet2.getString(1));
					user.setActive(true);
					user.setLoginName(resultSet2.getString(2));
					user.setFirstName(resultSet2.getString(3));
					user.setLastName(resultSet2.getString(4));
					user.setDescription(resultSet2.getString(5));
					user.setEmailAddress(resultSet2.getString(6));
					boolean isActive = resultSet2.getInt(7) == 1;
					user.setActive(isActive);
					user.setUserInfo("hyperion.providerRequest", "Native Directory");
					user.setUserInfo("hyperion.providerName", "Native Directory");
					user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
					userImplSet.add(user);
				}
			} catch (DALException dalEx) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10054", dalEx.getSqlEx(), dalEx.getMessage());
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, userImplSet);
		}
		return userImplSet;
	}

	/**
	 * A multi-attribute search when exported.
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The invoker of this operation.
	 * @param filter All known attributes and types in one object.
	 * @return The found groups.
	 * @throws CSSException In the event of error condition at the data store.
	 */
	@Override
	public Set<NativeGroupImpl> getNativeGroups(Map context, CSSPrincipalIF cssPrinIF, Map<String, String> filter) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeGroups");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, filter);
		String getGroupID = "identity.getNativeGroups";
		Comparator groupComparator = new CSSGroupComparator();
		TreeSet<NativeGroupImpl> groupImplSet = new TreeSet<NativeGroupImpl>(groupComparator);
		String sql = this.sqlRep.getSQL(context, getGroupID);

		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getGroupID);
			// Same filter handling as getNativeUsers: an empty condition returns every group, and
			// results go into a TreeSet ordered by CSSGroupComparator.
			String condition = this.jdbcUtil.getGroupSearchFilter(filter);
			if (condition.length() > 0) {
				sql = sql + " WHERE " + condition;
			}
	
			CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, sql);
			while (resultSet.next()) {
				NativeGroupImpl groupImpl = new NativeGroupImpl(resultSet.getString(1), cssPrinIF);
				groupImpl.setName(resultSet.getString(2));
				groupImpl.setDescription(resultSet.getString(3));
				groupImplSet.add(groupImpl);
			}
		} catch (DALException dalEx) {
			// Data errors are logged and the groups read so far are returned.
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10043", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, groupImplSet);
		}
		return groupImplSet;
	}

	/***
	 * @see IdentityStoreIF#updateUserAccountStatus(Map, CSSPrincipalIF,
	 *      Set, int)
	 */
	@Override
	public void updateUserAccountStatus(Map context, CSSPrincipalIF cssPrinIF, Set<String> userIdentities, int accountStatus) throws CSSException {
		String methodName = CSSLog.getMethodName("updateUserAccountStatus");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, userIdentities, Integer.valueOf(accountStatus));

		String updateUserID = "identity.updateUserAccountStatus";
		boolean entryFailed = false;
		String sql = this.sqlRep.getSQL(context, updateUserID);

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, updateUserID, sql);
			String userId = null;

			// Each user is updated individually and removed from the caller's set on success; the
			// row count is not checked, so only users whose update threw stay in the set for
			// exception 2030.
			Iterator<String> itr = userIdentities.iterator();
			while (itr.hasNext()) {
				try {
					userId = itr.next();
					// The status is written as given, with no check against ACCOUNTSTATUS_ACTIVE
					// or ACCOUNTSTATUS_DEACTIVE.
					pstmt.setInt(1, accountStatus);
					pstmt.setString(2, cssPrinIF.getName());
					pstmt.setString(3, this.jdbcUtil.escapeIdentity(userId));
					pstmt.executeUpdate();
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30621", userId, "" + accountStatus);
					itr.remove();
				} catch (DALException e) {
					Object[] params = { getUserName(context, cssPrinIF, userId), Integer.valueOf(accountStatus), e.getMessage() };
					CSSLog.log(context, CLASS_NAME, methodName, "2027", e.getSqlEx(), params);
					entryFailed = true;
				}
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2028", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "2029", de.getSqlEx(), de.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		if (entryFailed) {
			CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2030", userIdentities);
			cssExp.setExceptionInfo(userIdentities);
			throw cssExp;
		}
	}

	/**
	 * This method is used to build the cache of the native groups.
	 * 
	 * @param context The X5 Operation Context.
	 * @param principal The principal requesting this operation.
	 * @return The cacheMap of the groups hierarchy.
	 * @throws CSSException In the event of an error condition.
	 */
	@Override
	public CacheMap buildNativeCache(Map context, CSSPrincipalIF principal) throws CSSException {
		String methodName = CSSLog.getMethodName("buildNativeCache");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, principal);
		String getGroupCacheID = "identity.getGroupCache";
		String sql = this.sqlRep.getSQL(context, getGroupCacheID);
		CacheMap cacheMap = new CacheMap();

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getGroupCacheID, sql);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String groupIdentity = resultSet.getString(1);
				// Every group row becomes a native group node keyed by its identity and tagged
				// with the native provider name and type; memberships are attached later by
				// resolveCacheGroupMembership on the same map.
				CacheNodeImpl nodeImpl = new NativeGroupImpl(context, principal, groupIdentity);
				nodeImpl.setName(resultSet.getString(2));
				nodeImpl.setDescription(resultSet.getString(3));
				nodeImpl.setProviderName("Native Directory");
				((GroupImpl) nodeImpl).setGroupInfo("hyperion.providerName", "Native Directory");
				((GroupImpl) nodeImpl).setGroupInfo("hyperion.providerType", "native");
				cacheMap.putCachedNode(groupIdentity, nodeImpl);
			}
		} catch (DALException dalEx) {
			// Any data error, a lost connection included, is thrown as 081.
			throw new CSSException(context, CLASS_NAME, methodName, "081", dalEx, dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, cacheMap);
		}
		return cacheMap;
	}

	/**
	 * This method is used to resolve the member group to group mapping for the
	 * groups in the cacheMap. Returns the external entries: parents, groups and
	 * users that are not in the source, for further resolution of membership.
	 * 
	 * @param context The X5 operation context.
	 * @param principal The principal requesting this operation.
	 * @param cacheMap The cache of the native groups.
	 * @return Two sets: the external users and the external groups.
	 * @throws CSSException In the event of an error condition.
	 */
	@Override
	public Set<String>[] resolveCacheGroupMembership(Map context, CSSPrincipalIF principal, CacheMap cacheMap) throws CSSException {
		String methodName = CSSLog.getMethodName("resolveCacheGroupMembership");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, principal, cacheMap);
		String getGroupCacheMembershipID = "identity.getGroupCacheMembership";
		String sql = this.sqlRep.getSQL(context, getGroupCacheMembershipID);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		// Index 0 collects user members whose provider type is not native; index 1 collects member
		// groups that were not already in the cache.
		Set<String> externalNodes[] = new Set[] { new HashSet<String>(), new HashSet<String>() };
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getGroupCacheMembershipID, sql);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String groupIdentity = resultSet.getString(1);
				String memberIdentity = resultSet.getString(2);
				int memberType = resultSet.getInt(3);
				CacheNodeImpl groupNode = (CacheNodeImpl) cacheMap.getCachedNode(groupIdentity);
				// Skip memberships whose parent group is not in the cache map
				if (groupNode == null) {
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30035", groupIdentity);
					continue;
				}
				CSSIdentity parentNodeIdentity = null;
				// A member identity CSSIdentity rejects is logged and the row skipped, so one bad
				// identity does not stop the build.
				try {
					parentNodeIdentity = new CSSIdentity(context, memberIdentity);
				} catch (CSSInvalidIdentityException e) {
					CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10038", e, memberIdentity);
					continue;
				}
				if (parentNodeIdentity == null) {
					continue;
				}
				// Type 1 is a user member: a user seen for the first time becomes a GroupImpl node
				// marked with setGroup(false) and is cached, so every later membership of the same
				// user shares one node. Example: rows (G1, U1, 1) and (G2, U1, 1) give one U1 node
				// with parents G1 and G2.
				if (memberType == 1) {
					CacheNodeImpl memberNode = (CacheNodeImpl) cacheMap.getCachedNode(memberIdentity);
					if (memberNode == null) {
						memberNode = new GroupImpl(context, memberIdentity);
						memberNode.setGroup(false);
						// Only the first sighting of a non-native user adds it to index 0; native
						// users are cached but not reported.
						if (!CSSIdentity.PROVIDER_TYPE_NATIVE.equals(parentNodeIdentity.getProviderType())) {
							externalNodes[0].add(memberIdentity);
						}
						cacheMap.putCachedNode(memberIdentity, memberNode);
					}
					groupNode.addMember(memberNode);
					memberNode.addParentGroup(groupNode);
				} else {
					// Any other type is treated as a group member.
					CacheNodeImpl childGroupNode = (CacheNodeImpl) cacheMap.getCachedNode(memberIdentity);
					/*Check for native identity in the member table*/
					if(childGroupNode==null){
						if(memberIdentity.startsWith(CSSIdentity.NATIVE)){
							/*native identity in member table not exists in the group table ,ignore the entry*/
							CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30035", memberIdentity);
							continue;
						}
						// A non-native group not yet cached gets a placeholder node, is reported
						// in index 1 and is cached so later rows reuse it.
						childGroupNode = new GroupImpl(context, memberIdentity);
						externalNodes[1].add(memberIdentity); // Its an external group.
						cacheMap.putCachedNode(memberIdentity, childGroupNode);
					}
					// Assert: We have a childGroupNode object
					groupNode.addMember(childGroupNode);
					// Links are kept in both directions, member under group and group as parent of
					// member, for users and groups alike.
					childGroupNode.addParentGroup(groupNode);
				}
			}

		} catch (DALCommunicationException dalComEx) {
			// A lost connection is thrown as 082 and other data errors as 081, the same code
			// buildNativeCache uses.
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "082", dalComEx, dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "081", de, de.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, externalNodes);
		}
		return externalNodes;
	}

	/***
	 * @see IdentityStoreIF#getDeltaChanges(Map, long)
	 */
	@Override
	public List<DeltaCache> getDeltaChanges(Map context, long transactionId) throws CSSException {
		String methodName = CSSLog.getMethodName("getDeltaChanges");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, Long.valueOf(transactionId));
		String getDeltaCacheID = "identity.getDeltaChanges";
		List<DeltaCache> deltaChangeList = new ArrayList<DeltaCache>();
		String sql = this.sqlRep.getSQL(context, getDeltaCacheID);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getDeltaCacheID, sql);
			// The transaction id selects which rows are read; each becomes a DeltaCache holding
			// identity, action code, the two values and its own transaction id, in the order the
			// query returns them.
			pstmt.setLong(1, transactionId);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			boolean lastRow = true;
			while (resultSet.next()) {
				if (lastRow) {
					lastRow = false;
				}

				DeltaCache deltaCache = new DeltaCache();
				deltaCache.setIdentity(resultSet.getString(1));
				deltaCache.setOperationCode(resultSet.getInt(2));
				deltaCache.setValue1(resultSet.getString(3));
				deltaCache.setValue2(resultSet.getString(4));
				deltaCache.setTransactionId(resultSet.getLong(5));
				deltaChangeList.add(deltaCache);
			}
		} catch (DALException dalEx) {
			// A data error is logged and the changes read so far are returned.
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10075", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, deltaChangeList);
		}
		return deltaChangeList;
	}

	/***
	 * @see IdentityStoreIF#cleanDeltaChanges(Map)
	 */
	@Override
	public void cleanDeltaChanges(Map context) throws CSSException {
		String methodName = CSSLog.getMethodName("cleanDeltaChanges");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		String cleanDeltaCacheID = "identity.cleanDeltaChanges";
		String sql = this.sqlRep.getSQL(context, cleanDeltaCacheID);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, cleanDeltaCacheID, sql);
			// Runs the clean statement with no parameters; errors are only logged.
			pstmt.executeUpdate();
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10082", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/***
	 * @see IdentityStoreIF#getCurrentDBTimestamp(Map)
	 */
	@Override
	public Timestamp getCurrentDBTimestamp(Map context) throws CSSException {
		String methodName = CSSLog.getMethodName("getCurrentDBTimestamp");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		String getTimeStampID = "identity.getTimeStamp";
		String sql = this.sqlRep.getSQL(context, getTimeStampID);
		Timestamp timestamp = null;
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getTimeStampID, sql);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			// If several rows come back the last one wins; none leaves the result null.
			while (resultSet.next()) {
				timestamp = resultSet.getTimestamp(1);
			}
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "037", dalEx, dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, timestamp);
		}
		return timestamp;
	}

	/**
	 * Get the Native Users only with Encrypted Password
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @param userNames Users names
	 * @return Users
	 * @throws CSSException If anything goes wrong
	 */
	@Override
	public Set<NativeUserImpl> getNativeUsersForExport(Map context, CSSPrincipalIF cssPrinIF, String[] userNames) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeUsersForExport");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, userNames);
		String getUserID = "identity.getNativeUsersWithPassword";
		Comparator userComparator = new CSSUserComparator();
		TreeSet<NativeUserImpl> userImplSet = new TreeSet<NativeUserImpl>(userComparator);
		String sql = this.sqlRep.getSQL(context, getUserID);
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getUserID);
			// The user-name condition is appended with WHERE only when non-empty, so an empty
			// condition returns every user.
			String condition = this.jdbcUtil.getUserNamesSearchFilter(userNames);
			if (condition.length() > 0) {
				sql = sql + " WHERE " + condition.toString();
			}
		
			CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, sql);
			while (resultSet.next()) {
				NativeUserImpl user = new NativeUserImpl(context, resultSet.getString(1));
				user.setActive(true);
				user.setLoginName(resultSet.getString(2));
				user.setFirstName(resultSet.getString(3));
				user.setLastName(resultSet.getString(4));
				user.setDescription(resultSet.getString(5));
				user.setEmailAddress(resultSet.getString(6));
				boolean isActive = resultSet.getInt(7) == 1;
				user.setActive(isActive);
				// Unlike the other user readers, the stored password value from column 8 is copied
				// into each user.
				user.setPassword(resultSet.getString(8));
				user.setUserInfo("hyperion.providerRequest", "Native Directory");
				user.setUserInfo("hyperion.providerName", "Native Directory");
				user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
				userImplSet.add(user);
			}
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10049", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, userImplSet);
		}
		return userImplSet;
	}

	/**
	 * Get the last modified time stamps of the users, groups, roles, assigned
	 * roles and delegated lists.
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @return The time stamps keyed by artifact
	 */
	@Override
	public Map<String, String> getAllArtifactsModifiedTimeStamp(Map context, CSSPrincipalIF cssPrinIF) {
		String methodName = CSSLog.getMethodName("getArtifactsModifiedTimeStamp");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		String getUserID = "artifacts.getModifiedTimeStamp";
		String sql = this.sqlRep.getSQL(context, getUserID);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		Map<String, String> timstampMap = new HashMap();
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getUserID, sql);
			// The five artifact keys fill the five parameters; rows with a null key or null
			// timestamp are skipped, so an artifact with no stored time has no map entry.
			pstmt.setString(1, "users");
			pstmt.setString(2, "groups");
			pstmt.setString(3, "roles");
			pstmt.setString(4, "assignedRoles");
			pstmt.setString(5, "delegatedlists");

			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String artifact = resultSet.getString(1);
				String timeStamp = resultSet.getString(2);
				if ((timeStamp != null) && (artifact != null)) {
					timstampMap.put(artifact, timeStamp);
				}
			}

		} catch (DALException dalEx) {
			// Data errors are logged and a possibly partial map is returned; nothing is thrown.
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10079", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, timstampMap);
		}
		return timstampMap;
	}

	/**
	 * Get the artifacts' last modified time and modifier.
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @return The last update time and modifier keyed by artifact
	 */
	@Override
	public Map<String, HashMap<String, String>> getAllArtifactsModifiedTimeStampAndModifiedBy(Map context, CSSPrincipalIF cssPrinIF) {
		String methodName = CSSLog.getMethodName("getAllArtifactsModifiedTimeStampAndUpdatedBy");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		Map<String, HashMap<String, String>> artifactModifiedByAndTimeStampMap = new HashMap<String, HashMap<String, String>>();
		String getUserID = "artifacts.getModifiedTimeStampAndModifiedBy";
		String sql = this.sqlRep.getSQL(context, getUserID);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getUserID, sql);
			pstmt.setString(1, "users");
			pstmt.setString(2, "groups");
			pstmt.setString(3, "roles");
			pstmt.setString(4, "assignedRoles");
			pstmt.setString(5, "delegatedlists");

			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				String artifact = resultSet.getString(1);
				String updatedBy = resultSet.getString(2);
				Timestamp date = resultSet.getTimestamp(3);
				// The timestamp becomes epoch milliseconds as a string. Example: one second past
				// the epoch becomes "1000".
				String timeStamp = date != null ? String.valueOf(date.getTime()) : null;
				HashMap<String, String> modifiedByAndTime = new HashMap<String, String>();
				// An artifact is kept only when both modifier and timestamp are non-null;
				// otherwise the inner map is dropped.
				if ((timeStamp != null) && (updatedBy != null)) {
					modifiedByAndTime.put("lastUpdated", timeStamp);
					modifiedByAndTime.put("modifiedBy", updatedBy);
					artifactModifiedByAndTimeStampMap.put(artifact, modifiedByAndTime);
				}
			}
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10079", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, artifactModifiedByAndTimeStampMap);
		}
		return artifactModifiedByAndTimeStampMap;
	}

	/**
	 * Get by the Delegated List filter
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @param searchAttribute The delegated list name filter
	 * @return Delegated lists
	 * @throws CSSException If anything goes wrong
	 */
	@Override
	public Set<DelegatedListImpl> getDelegatedLists(Map context, CSSPrincipalIF cssPrinIF, String searchAttribute) throws CSSException {
		String methodName = CSSLog.getMethodName("getDelegatedLists");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, searchAttribute);
		String getDLsMembership = "identity.getDelegatedLists";
		String sql = this.sqlRep.getSQL(context, getDLsMembership);
		Map<String, DelegatedListImpl> dlMap = new HashMap<String, DelegatedListImpl>();
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getDLsMembership);
			// The text from getDelegatedSearchFilter is appended straight after the base SQL, with
			// no separator added here.
			StringBuffer condition = new StringBuffer(sql);
			condition.append(this.jdbcUtil.getDelegatedSearchFilter(searchAttribute));
		
			CSSResultSet rs = (CSSResultSet) stmt.executeQuery(context, condition.toString());
			while (rs.next()) {
				String delegatedListId = rs.getString(1);
				DelegatedListImpl dlImpl = (DelegatedListImpl) dlMap.get(delegatedListId);
				if (dlImpl == null) {
					dlImpl = new DelegatedListImpl(delegatedListId);
					dlMap.put(delegatedListId, dlImpl);
					dlImpl.setName(rs.getString(2));
					dlImpl.setDescription(rs.getString(3));
				}
				// The column layout differs from getDelegatedListForEntries: here 2 and 3 are name
				// and description, 4 the member, 5 the member type and 6 the manager flag.
				int memberType = rs.getInt(5);
				if (memberType == 1) {
					if (1 == rs.getInt(6)) {
						dlImpl.addManagedBy(rs.getString(4));
					} else {
						dlImpl.addUserMember(rs.getString(4));
					}
				} else {
					dlImpl.addGroupMembers(rs.getString(4));
				}
			}
		} catch (DALException dalEx) {
			// Data errors are logged and the lists grouped so far are still sorted and returned.
			CSSLog.log(context, CLASS_NAME, methodName, "2506", dalEx, new Object[] { searchAttribute, dalEx.getMessage() });
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		Collection<DelegatedListImpl> dlLists = dlMap.values();
		Comparator dlComparator = new CSSDelegatedListComparator();
		// A SORT_ORDER of "0" selects CSSDelegatedListComparatorDesc, as in getNativeUsers.
		String sortOrder = (String) context.get("SORT_ORDER");
		if ("0".equalsIgnoreCase(sortOrder)) {
			dlComparator = new CSSDelegatedListComparatorDesc();
		}
		TreeSet<DelegatedListImpl> delegatedLists = new TreeSet<DelegatedListImpl>(dlComparator);

		Iterator<DelegatedListImpl> dItr = dlLists.iterator();
		while (dItr.hasNext()) {
			delegatedLists.add((DelegatedListImpl) dItr.next());
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, delegatedLists);
		return delegatedLists;
	}

	/**
	 * Get by the Delegated List Id
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @param listId Delegated List Id
	 * @return Delegated lists
	 * @throws CSSException If anything goes wrong
	 */
	@Override
	public Set<DelegatedListImpl> getDelegatedListById(Map context, CSSPrincipalIF cssPrinIF, String listId) throws CSSException {
		String methodName = CSSLog.getMethodName("getDelegatedListById");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, listId);
		String getDLsMembership = "identity.getDelegatedListById";
		String sql = this.sqlRep.getSQL(context, getDLsMembership);
		Map<String, DelegatedListImpl> dlMap = new HashMap<String, DelegatedListImpl>();
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, getDLsMembership, sql);
			// Same grouping and column layout as getDelegatedLists, but for a single bound list id
			// and always with CSSDelegatedListComparator; a data error is logged and the lists
			// grouped so far are returned.
			pstmt.setString(1, listId);
			CSSResultSet rs = (CSSResultSet) pstmt.executeQuery();
			while (rs.next()) {
				String delegatedListId = rs.getString(1);
				DelegatedListImpl dlImpl = (DelegatedListImpl) dlMap.get(delegatedListId);
				if (dlImpl == null) {
					dlImpl = new DelegatedListImpl(delegatedListId);
					dlMap.put(delegatedListId, dlImpl);
					dlImpl.setName(rs.getString(2));
					dlImpl.setDescription(rs.getString(3));
				}
				int memberType = rs.getInt(5);
				if (memberType == 1) {
					if (1 == rs.getInt(6)) {
						dlImpl.addManagedBy(rs.getString(4));
					} else {
						dlImpl.addUserMember(rs.getString(4));
					}
				} else {
					dlImpl.addGroupMembers(rs.getString(4));
				}
			}
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "2506", dalEx, new Object[] { listId, dalEx.getMessage() });
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		Collection<DelegatedListImpl> dlLists = dlMap.values();
		Comparator dlComparator = new CSSDelegatedListComparator();
		TreeSet<DelegatedListImpl> delegatedLists = new TreeSet<DelegatedListImpl>(dlComparator);

		Iterator<DelegatedListImpl> dItr = dlLists.iterator();
		while (dItr.hasNext()) {
			delegatedLists.add((DelegatedListImpl) dItr.next());
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1, delegatedLists);
		return delegatedLists;
	}

	/**
	 * Delete the Delegated List
	 * 
	 * @param context The X5 Operation Context
	 * @param cssPrinIF The Invoking Principal
	 * @param delegatedListName Name of the Delegated List
	 * @throws CSSException If anything goes wrong
	 */
	@Override
	public void deleteDelegatedList(Map context, CSSPrincipalIF cssPrinIF, String delegatedListName) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteDelegatedList");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, delegatedListName);
		String deleteDL = "identity.deleteDelegatedList";
		String sql = this.sqlRep.getSQL(context, deleteDL);
		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, deleteDL, sql);
			pstmt.setString(1, delegatedListName);
			int result = pstmt.executeUpdate();
			// A delete matching no row becomes exception 2309; being a CSSException rather than a
			// DALException, it is not caught by the handlers below.
			if (result == 0) {
				throw new CSSException(context, CLASS_NAME, methodName, "2309", delegatedListName);
			}
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2310", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "2311", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/**
	 * Writes one delta-cache row immediately with the identity, action code and two values; errors
	 * are logged, never thrown, so the caller's main change stands even if the record fails.
	 */
	public void addToDeltaCacheTable(Map context, CSSPreparedStatement deltaStmt, String groupIdentity, int actionType, String value1, String value2) {
		String methodName = CSSLog.getMethodName("addToDeltaCacheTable");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, deltaStmt, groupIdentity, Integer.valueOf(actionType), value1, value2);
		try {
			deltaStmt.setString(1, groupIdentity);
			deltaStmt.setInt(2, actionType);
			deltaStmt.setString(3, value1);
			deltaStmt.setString(4, value2);
			deltaStmt.executeUpdate();
		} catch (DALException e) {
			Object[] params = { groupIdentity, value1, value2, Integer.valueOf(actionType), e.getMessage() };
			CSSLog.log(context, CLASS_NAME, methodName, "2112", e.getSqlEx(), params);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/**
	 * Same bindings as addToDeltaCacheTable but queued with addBatch; nothing reaches the table
	 * until the caller runs executeBatch, as the membership and delete methods do after each
	 * section.
	 */
	public void addBatchToDeltaCacheTable(Map context, CSSPreparedStatement deltaStmt, String groupIdentity, int actionType, String value1, String value2) {
		String methodName = CSSLog.getMethodName("addToDeltaCacheTable");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, deltaStmt, groupIdentity, Integer.valueOf(actionType), value1, value2);
		try {
			deltaStmt.setString(1, groupIdentity);
			deltaStmt.setInt(2, actionType);
			deltaStmt.setString(3, value1);
			deltaStmt.setString(4, value2);
			deltaStmt.addBatch();
		} catch (DALException e) {
			Object[] params = { groupIdentity, value1, value2, Integer.valueOf(actionType), e.getMessage() };
			CSSLog.log(context, CLASS_NAME, methodName, "2112", e.getSqlEx(), params);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/**
	 * Reads every external identity link; column 2 is not used, and columns 3 and 4 give the name
	 * and provider.
	 */
	@Override
	public Set<ExternalLinkImpl> getExternalIdentities(Map context) throws CSSException {
		String key = "identity.getExternalIdentities";
		String sql = this.sqlRep.getSQL(context, key);
		String methodName = CSSLog.getMethodName("getExternalIdentities");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		Set<ExternalLinkImpl> extLinkSet = new HashSet<ExternalLinkImpl>();
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(key);
			CSSResultSet rs = (CSSResultSet) stmt.executeQuery(context, sql);
			while (rs.next()) {
				ExternalLinkImpl extLink = new ExternalLinkImpl();
				String identity = rs.getString(1);
				extLink.setCSSIdentity(identity);
				extLink.setName(rs.getString(3));
				extLink.setProviderName(rs.getString(4));
				extLinkSet.add(extLink);
			}

		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2028", dalComEx.getSqlEx(), dalComEx.getMessage());
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "6025", de.getSqlEx(), de.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, extLinkSet);
		}
		return extLinkSet;
	}

	/**
	 * Updates the name and provider of each link, keyed by its escaped new identity, in one batch
	 * with auto-commit off. identitySet starts with every old identity and loses each as it is
	 * batched, so on a data error the ones never batched join failedSet.
	 */
	@Override
	public void updateExternalIdentityAttributes(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("updateExternalIdentityAttributes");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, extrnlLinkSet, failedSet);
		String key = "identity.updateExternalIdentityAttributes";
		String sql = this.sqlRep.getSQL(context, key);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		Set<String> identitySet = new HashSet<String>();
		Iterator<ExternalLink> itr = extrnlLinkSet.iterator();
		while (itr.hasNext()) {
			ExternalLink extrnlLink = (ExternalLink) itr.next();
			identitySet.add(extrnlLink.getOldCSSIdentity());
		}
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			ac = connection.getAutoCommit();
			stmt.clearBatch();
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				stmt.setString(1, extrnlLink.getName());
				stmt.setString(2, extrnlLink.getProviderName());
				stmt.setString(3, this.jdbcUtil.escapeIdentity(extrnlLink.getCSSIdentity()));
				stmt.addBatch();
				identitySet.remove(extrnlLink.getOldCSSIdentity());
			}
			connection.setAutoCommit(false);
			// 3 is the parameter holding the identity.
			stmt.executeBatch(failedSet, 3);
		} catch (DALException de) {
			failedSet.addAll(identitySet);
			CSSLog.log(context, CLASS_NAME, methodName, "7037", de.getSqlEx(), de.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/**
	 * Deletes old identity rows in one batch, skipping any old identity already in failedSet so a
	 * link that failed an earlier step keeps its original row.
	 */
	@Override
	public void deleteExternalIdentities(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("deleteExternalIdentities");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, extrnlLinkSet, failedSet);
		String key = "identity.deleteExternalIdentity";
		String sql = this.sqlRep.getSQL(context, key);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		Set<String> identitySet = new HashSet<String>();
		Iterator<ExternalLink> itr = extrnlLinkSet.iterator();
		while (itr.hasNext()) {
			ExternalLink extrnlLink = (ExternalLink) itr.next();
			identitySet.add(extrnlLink.getOldCSSIdentity());
		}
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			ac = connection.getAutoCommit();
			stmt.clearBatch();
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				if (!failedSet.contains(extrnlLink.getOldCSSIdentity())) {
					stmt.setString(1, this.jdbcUtil.escapeIdentity(extrnlLink.getOldCSSIdentity()));
					stmt.addBatch();
					identitySet.remove(extrnlLink.getOldCSSIdentity());
				}
			}
			connection.setAutoCommit(false);
			// 1 is the parameter holding the old identity.
			stmt.executeBatch(failedSet, 1);
		} catch (DALException de) {
			failedSet.addAll(identitySet);
			CSSLog.log(context, CLASS_NAME, methodName, "7038", de.getSqlEx(), de.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/**
	 * Runs five steps in a fixed order, each on its own connection and sharing failedSet: add the
	 * new identity rows, repoint delegated-list, group and provisioning member rows from old to
	 * new identity, then delete the old identities. Deletion stays last because it reads failedSet
	 * to skip links that failed earlier.
	 */
	@Override
	public void updateExternalIdentities(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		addIdentities(context, extrnlLinkSet, failedSet);
		updateDelegatedMemberIdentity(context, extrnlLinkSet, failedSet);
		updateGroupMemberIdentity(context, extrnlLinkSet, failedSet);
		updateProvisioningMemberIdentity(context, extrnlLinkSet, failedSet);
		deleteExternalIdentities(context, extrnlLinkSet, failedSet);
	}

	/**
	 * Rewrites delegated-list member rows from old identity to new, new identity at 1 and 2 and
	 * old at 3; duplicate keys go through the ignore list, and on a data error the old identities
	 * never batched join failedSet.
	 */
	private void updateDelegatedMemberIdentity(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("updateDelegatedMemberIdentity");

		String key = "identity.updateDelegatedMemberIdentity";
		String sql = this.sqlRep.getSQL(context, key);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		Set<String> identitySet = new HashSet<String>();
		Iterator<ExternalLink> itr = extrnlLinkSet.iterator();
		while (itr.hasNext()) {
			ExternalLink extrnlLink = (ExternalLink) itr.next();
			identitySet.add(extrnlLink.getOldCSSIdentity());
		}
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			connection.setAutoCommit(false);
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				stmt.setString(1, extrnlLink.getCSSIdentity());
				stmt.setString(2, extrnlLink.getCSSIdentity());
				stmt.setString(3, extrnlLink.getOldCSSIdentity());
				stmt.addBatch();
				identitySet.remove(extrnlLink.getOldCSSIdentity());
			}
			List ignoreExceptionList = new ArrayList();
			ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
			stmt.executeBatch(failedSet, 3, ignoreExceptionList);
		} catch (DALException de) {
			failedSet.addAll(identitySet);
			CSSLog.log(context, CLASS_NAME, methodName, "7039", de.getSqlEx(), de.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
	}

	/**
	 * Same steps as updateDelegatedMemberIdentity, applied to group member rows through
	 * identity.updateGroupMemberIdentity and logged as 7040 on error.
	 */
	private void updateGroupMemberIdentity(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("updateGroupMemberIdentity");

		String key = "identity.updateGroupMemberIdentity";
		String sql = this.sqlRep.getSQL(context, key);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		Set<String> identitySet = new HashSet<String>();
		Iterator<ExternalLink> itr = extrnlLinkSet.iterator();
		while (itr.hasNext()) {
			ExternalLink extrnlLink = (ExternalLink) itr.next();
			identitySet.add(extrnlLink.getOldCSSIdentity());
		}
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			connection.setAutoCommit(false);
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				stmt.setString(1, extrnlLink.getCSSIdentity());
				stmt.setString(2, extrnlLink.getCSSIdentity());
				stmt.setString(3, extrnlLink.getOldCSSIdentity());
				stmt.addBatch();
				identitySet.remove(extrnlLink.getOldCSSIdentity());
			}
			List ignoreExceptionList = new ArrayList();
			ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
			stmt.executeBatch(failedSet, 3, ignoreExceptionList);
		} catch (DALException de) {
			failedSet.addAll(identitySet);
			CSSLog.log(context, CLASS_NAME, methodName, "7040", de.getSqlEx(), de.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
	}

	/**
	 * Same steps as updateDelegatedMemberIdentity, applied through
	 * identity.updateProvisioningMemberIdentity and logged as 7042 on error.
	 */
	private void updateProvisioningMemberIdentity(Map context, Set<ExternalLink> extrnlLinkSet, Set<String> failedSet) {
		String methodName = CSSLog.getMethodName("updateProvisioningMemberIdentity");

		String key = "identity.updateProvisioningMemberIdentity";
		String sql = this.sqlRep.getSQL(context, key);
		CSSConnection connection = null;
		CSSPreparedStatement stmt = null;
		boolean ac = true;
		Set<String> identitySet = new HashSet<String>();
		Iterator<ExternalLink> itr = extrnlLinkSet.iterator();
		while (itr.hasNext()) {
			ExternalLink extrnlLink = (ExternalLink) itr.next();
			identitySet.add(extrnlLink.getOldCSSIdentity());
		}
		try {
			connection = this.queryManager.getConnection(context);
			ac = connection.getAutoCommit();
			stmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			connection.setAutoCommit(false);
			Iterator<ExternalLink> iter = extrnlLinkSet.iterator();
			while (iter.hasNext()) {
				ExternalLink extrnlLink = (ExternalLink) iter.next();
				stmt.setString(1, extrnlLink.getCSSIdentity());
				stmt.setString(2, extrnlLink.getCSSIdentity());
				stmt.setString(3, extrnlLink.getOldCSSIdentity());
				stmt.addBatch();
				identitySet.remove(extrnlLink.getOldCSSIdentity());
			}
			List ignoreExceptionList = new ArrayList();
			ignoreExceptionList.add(IGNORE_DAL_UNIQUE_EXCEPTION);
			stmt.executeBatch(failedSet, 3, ignoreExceptionList);
		} catch (DALException de) {
			failedSet.addAll(identitySet);
			CSSLog.log(context, CLASS_NAME, methodName, "7042", de.getSqlEx(), de.getMessage());
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(ac);
				}
			} catch (DALException e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30920");
			}
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
	}

	/**
	 * Returns just the identities from column 1 for groups matching the filter; an empty condition
	 * returns every row of the base query, and data errors are logged with what was read so far
	 * returned.
	 */
	@Override
	public Set<String> searchNativeGroups(Map context, CSSPrincipalIF cssPrinIF, Map<String, String> filter) throws CSSException {
		String methodName = CSSLog.getMethodName("searchNativeGroups");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF, filter);
		String getGroupID = "identity.searchNativeGroups";
		Set<String> groupSet = new HashSet<String>();
		String sql = this.sqlRep.getSQL(context, getGroupID);
		CSSConnection connection = null;
		CSSStatement stmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			stmt = (CSSStatement) connection.getStatement(getGroupID);
			String condition = this.jdbcUtil.getGroupSearchFilter(filter);
			if (condition.length() > 0) {
				sql = sql + " WHERE " + condition;
			}
			CSSResultSet resultSet = (CSSResultSet) stmt.executeQuery(context, sql);
			while (resultSet.next()) {
				groupSet.add(resultSet.getString(1));
			}
		} catch (DALException dalEx) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10043", dalEx.getSqlEx(), dalEx.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, groupSet);
		}
		return groupSet;
	}

	/**
	 * Records a role change as action type 6 with no values, on its own connection; errors are
	 * only logged.
	 */
	public void addRoleChangesToDeltaCacheTable(Map context, String roleIdentity) {
		String methodName = CSSLog.getMethodName("addToDeltaCacheTable");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, roleIdentity);
		String addToDCTableSQL = "identity.addDeltaCache";
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		CSSPreparedStatement deltaStmt = null;
		CSSConnection connection = null;
		try {
			connection = this.queryManager.getConnection(context);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
			deltaStmt.setString(1, roleIdentity);
			deltaStmt.setInt(2, 6);
			deltaStmt.setString(3, null);
			deltaStmt.setString(4, null);
			deltaStmt.executeUpdate();
		} catch (DALException e) {
			Object[] params = { roleIdentity, e.getMessage() };
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10071", e.getSqlEx(), params);
		} finally {
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1);
		}
	}

	/**
	 * Looks up a display name through the system cache manager for log messages; any exception
	 * falls back to the raw identity, so building a log message cannot fail the caller's
	 * operation.
	 */
	private String getGroupName(Map context, CSSPrincipalIF cssPrinIF, String identity) {
		String methodName = CSSLog.getMethodName("getGroupName");
		try {
			return CSSSystem.getManager().getCacheManager(context).getGroupNameForIdentity(context, cssPrinIF, identity);
		} catch (Exception e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40069", e.getMessage());
		}
		return identity;
	}

	/**
	 * Same fallback as getGroupName, using the user-name lookup.
	 */
	private String getUserName(Map context, CSSPrincipalIF cssPrinIF, String identity) {
		String methodName = CSSLog.getMethodName("getUserName");
		try {
			return CSSSystem.getManager().getCacheManager(context).getUserNameForIdentity(context, cssPrinIF, identity);
		} catch (Exception e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40070", e.getMessage());
		}
		return identity;
	}

	/**
	 * Writes action type 7 keyed by the calling principal's own identity; unlike the other delta
	 * writers here, failures are thrown, a lost connection as 9106 and other errors as 9107.
	 */
	@Override
	public void refreshCache(Map context, CSSPrincipalIF cssPrinIF) throws CSSException {
		String methodName = CSSLog.getMethodName("refreshCache");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName, cssPrinIF);
		String addToDCTableSQL = "identity.addDeltaCache";
		String daltSQL = this.sqlRep.getSQL(context, addToDCTableSQL);
		CSSConnection connection = null;
		CSSPreparedStatement deltaStmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			deltaStmt = (CSSPreparedStatement) connection.getPreparedStatement(context, addToDCTableSQL, daltSQL);
			deltaStmt.setString(1, cssPrinIF.getIdentity());
			deltaStmt.setInt(2, 7);
			deltaStmt.setString(3, null);
			deltaStmt.setString(4, null);
			deltaStmt.executeUpdate();
		} catch (DALCommunicationException dalComEx) {
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "9106", dalComEx.getSqlEx(), new String[] { dalComEx.getMessage() });
		} catch (DALException de) {
			throw new CSSException(context, CLASS_NAME, methodName, "9107", de.getSqlEx(), new String[] { de.getMessage() });
		} finally {
			if (deltaStmt != null) {
				deltaStmt.close();
			}
			this.queryManager.closeConnection(connection);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, t1);
	}

	/**
	 * Returns the last value read from column 1, or 0 when the query returns no rows; a data error
	 * is thrown as 095.
	 */
	@Override
	public long getCurrentDeltaTransactionId(Map context) throws CSSException {
		String methodName = CSSLog.getMethodName("getCurrentDeltaTransactionId");
		long t1 = CSSLog.entering(context, CLASS_NAME, methodName);
		String key = "identity.getCurrentTransactionId";
		String sql = this.sqlRep.getSQL(context, key);
		long transactionId = 0L;

		CSSConnection connection = null;
		CSSPreparedStatement pstmt = null;
		try {
			connection = this.queryManager.getConnection(context);
			pstmt = (CSSPreparedStatement) connection.getPreparedStatement(context, key, sql);
			CSSResultSet resultSet = (CSSResultSet) pstmt.executeQuery();
			while (resultSet.next()) {
				transactionId = resultSet.getLong(1);
			}
		} catch (DALException dalEx) {
			throw new CSSException(context, CLASS_NAME, methodName, "095", dalEx, dalEx.getMessage());
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
			this.queryManager.closeConnection(connection);
			CSSLog.exiting(context, CLASS_NAME, methodName, t1, Long.valueOf(transactionId));
		}
		return transactionId;
	}
}
