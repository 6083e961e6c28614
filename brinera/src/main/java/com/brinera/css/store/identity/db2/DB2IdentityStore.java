/*
 * Deletes users, groups and external identities from a DB2 database, on top of IdentityStoreImpl.
 * The constructor fills the inherited sqlRep, queryManager and jdbcUtil fields. Each method then
 * reads its SQL from sqlRep by key, takes a connection from queryManager, prepares statements on
 * it and returns the connection in its finally block. deleteUsers and deleteGroups turn
 * auto-commit off and commit each id on its own, so a failing id is rolled back without undoing
 * the others. deleteExternalIdentity runs its two deletes as one transaction. In all three
 * methods, membership rows are deleted before the row of the user, group or identity itself.
 */
package com.brinera.css.store.identity.db2;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.db2.DB2Connection;
import com.brinera.css.dal.jdbc.util.DB2util;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSPreparedStatement;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.identity.IdentityStoreImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DB2IdentityStore 
    extends IdentityStoreImpl
{
    /**
     * Resource handed to SQLRepository; the keys such as identity.deleteUsers that the methods
     * pass to sqlRep.getSQL are resolved against it.
     */
    private static String SQL_FILE = "com/brinera/css/store/identity/db2/SQL.properties";

    private static final String CLASS_NAME =
        DB2IdentityStore.class.getName();

    /** Sets up the SQL repository, connection manager and JDBC utility for DB2. */
    public DB2IdentityStore(
        Map context
    )
        throws CSSException
    {
        // A DALException while building any of the three helpers becomes a CSSException with code
        // 023, so construction fails as a whole instead of yielding a store with unset helpers.
        try 
        {
            sqlRep = new SQLRepository(context, SQL_FILE);
            queryManager = new DB2Connection();
            jdbcUtil = new DB2util();
        } 
        catch (DALException dale)  
        {
            throw new CSSException(context, getClass().getName(), 
                                   CSSLog.getMethodName("DB2IdentityStore"), "023", dale, dale.getMessage());
        }
    }

    /**
     * Each id in userIds gets its own transaction: its membership rows, then its user row, then
     * one delta-cache row, followed by a commit. Committed ids are removed from userIds, so the
     * set must be modifiable, and it ends holding only the ids that failed. For example, with {a,
     * b, c} and only b failing, a and c are deleted, userIds ends as {b}, and a CSSException with
     * code 2483 carrying {b} is thrown.
     */
    @Override
    public void deleteUsers(
        Map context,
        CSSPrincipalIF principal,
        Set<String> userIds
    )
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("deleteUsers");
        CSSLog.entering(context, CLASS_NAME, methodName, principal, userIds);

        String key = "identity.deleteUsers";

        String memberKey = "identity.deleteMemberShip";

        String deltaKey = "identity.addDeltaCache";

        boolean entryFailed = false;

        String sql = sqlRep.getSQL(context, key);

        String memberSql = sqlRep.getSQL(context, memberKey);

        String deltaSql = sqlRep.getSQL(context, deltaKey);

        CSSConnection conn = null;

        CSSPreparedStatement stmt = null;

        CSSPreparedStatement memberStmt = null;

        CSSPreparedStatement deltaStmt = null;

        try 
        {
            conn = queryManager.getConnection(context);

            // Without this, each executeUpdate would commit by itself, and a failure between the
            // membership delete and the user delete could leave an id half deleted.
            conn.setAutoCommit(false);

            // The statements are prepared once on the single connection and reused for every id;
            // only their parameters change per iteration.
            stmt = conn.getPreparedStatement(context, key, sql);

            memberStmt = conn.getPreparedStatement(context, memberKey, memberSql);

            deltaStmt = conn.getPreparedStatement(context, key, deltaSql);

            Iterator<String> itr = userIds.iterator();

            String identity = null;

            while (itr.hasNext())
            {
                try 
                {
                    identity = itr.next();

                    // Both deletes take the id through jdbcUtil.escapeIdentity. The delta-cache
                    // row below stores the id exactly as given, with 3 as its second parameter and
                    // nulls as its third and fourth.
                    memberStmt.setString(1, jdbcUtil.escapeIdentity(identity));

                    memberStmt.executeUpdate();

                    stmt.setString(1, jdbcUtil.escapeIdentity(identity));

                    stmt.executeUpdate();

                    deltaStmt.setString(1,identity);

                    deltaStmt.setInt(2,3);

                    deltaStmt.setString(3,null);

                    deltaStmt.setString(4,null);

                    deltaStmt.executeUpdate();

                    conn.commit();

                    // Reached only after the user's statements were committed. From here on the
                    // user no longer appears in userIds.
                    itr.remove();
                } 
                catch (DALException e) 
                {
                    // A DAL failure on one id is logged with that id and its partial work is
                    // rolled back. The loop then moves on, and the id stays in userIds because the
                    // remove was skipped.
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "2480", e.getSqlEx(), new Object[] { identity, e.getMessage() } );

                    try 
                    {
                        // A failing rollback is only logged, so the loop still continues and the
                        // failure flag below is still set.
                        conn.rollback();
                    } 
                    catch (DALException ex) 
                    {
                        CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09206",
                                   ex, ex.getMessage());
                    }

                    // The partial-failure exception is held back until finally has closed the
                    // statements and returned the connection.
                    entryFailed = true;
                }
            }
        } 
        catch (DALCommunicationException dalComEx) 
        {
            // Only DAL failures thrown outside the per-id try arrive here, such as getting the
            // connection, turning off auto-commit or preparing a statement. They abort the whole
            // call, with communication errors kept apart from other DAL errors.
            throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2481",
                                                dalComEx.getSqlEx(), dalComEx.getMessage());
        } 
        catch (DALException dalEx) 
        {
            throw new CSSException(context, CLASS_NAME, methodName, "2482",
                                   dalEx.getSqlEx(), dalEx.getMessage());
        }
        finally 
        {
            // Each statement is closed only if it was prepared, since a failure while preparing
            // leaves the later ones null.
            if (stmt != null)
            {
                stmt.close();
            }

            if (memberStmt != null)
            {
                memberStmt.close();
            }

            if (deltaStmt != null)
            {
                deltaStmt.close();
            }

            try 
            {
                // Auto-commit goes back to true whatever the connection had before. A failure here
                // is only logged at debug level, so it cannot replace an exception already on its
                // way out.
                if (conn != null)
                {
                    conn.setAutoCommit(true);
                }
            } 
            catch (DALException ex) 
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40063",
                             ex, ex.getMessage());           
            }

            queryManager.closeConnection(conn);
        }

        // Reached only after the whole loop ran. userIds now holds exactly the ids whose deletion
        // failed, and it is attached to the exception both as an argument and as exception info.
        if (entryFailed)
        {
            CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2483",
                                                   userIds);

            cssExp.setExceptionInfo(userIds);

            throw cssExp;
        }
    }

    /**
     * Same per-id transaction pattern as deleteUsers, applied to groupIds with the group delete
     * SQL and message codes 2362, 2363 and 2365. Code 2363 serves both communication and other DAL
     * failures outside the loop. groupIds must be modifiable because committed ids are removed
     * from it.
     */
    @Override
    public void deleteGroups(
        Map context,
        CSSPrincipalIF principal,
        Set<String> groupIds
    )
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("deleteGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIds);

        String key = "identity.deleteGroups";

        String memberKey = "identity.deleteMemberShip";

        String deltaKey = "identity.addDeltaCache";

        boolean entryFailed = false;

        String sql = sqlRep.getSQL(context, key);

        String memberSql = sqlRep.getSQL(context, memberKey);

        String deltaSql = sqlRep.getSQL(context, deltaKey);

        CSSConnection conn = null;

        CSSPreparedStatement stmt = null;

        CSSPreparedStatement memberStmt = null;

        CSSPreparedStatement deltaStmt = null;

        try 
        {
            conn = queryManager.getConnection(context);

            conn.setAutoCommit(false);

            stmt = conn.getPreparedStatement(context, key, sql);

            memberStmt = conn.getPreparedStatement(context, memberKey, memberSql);

            deltaStmt = conn.getPreparedStatement(context, key, deltaSql);

            Iterator<String> itr = groupIds.iterator();

            String groupIdentity = null;

            while (itr.hasNext())
            {
                try 
                {
                    groupIdentity = itr.next();

                    memberStmt.setString(1, jdbcUtil.escapeIdentity(groupIdentity));

                    memberStmt.executeUpdate();

                    stmt.setString(1, jdbcUtil.escapeIdentity(groupIdentity));

                    stmt.executeUpdate();

                    deltaStmt.setString(1,groupIdentity);

                    deltaStmt.setInt(2,3);

                    deltaStmt.setString(3,null);

                    deltaStmt.setString(4,null);

                    deltaStmt.executeUpdate();

                    conn.commit();

                    // Reached only after the commit, so groupIds ends up holding just the groups
                    // whose deletion failed; for example, with {g1, g2} and g2 failing, groupIds
                    // ends as {g2}.
                    itr.remove();
                } 
                catch (DALException e) 
                {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "2362", e.getSqlEx(), new Object[] { groupIdentity, e.getMessage() });

                    try 
                    {
                        conn.rollback();
                    }
                    catch (DALException ex) 
                    {
                        CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09206",
                                   ex, ex.getMessage());                    
                    }

                    entryFailed = true;
                }
            }
        } 
        catch (DALCommunicationException dalComEx) 
        {
            throw new CSSCommunicationException(context, CLASS_NAME, methodName, "2363",
                                                dalComEx.getSqlEx(), dalComEx.getMessage());
        }
        catch (DALException dalEx) 
        {
            throw new CSSException(context, CLASS_NAME, methodName, "2363",
                                   dalEx.getSqlEx(), dalEx.getMessage());
        }
        finally 
        {
            if (stmt != null)
            {
                stmt.close();
            }

            if (deltaStmt != null)
            {
                deltaStmt.close();
            }

            if (memberStmt != null)
            {
                memberStmt.close();
            }

            try 
            {
                if (conn != null)
                {
                    conn.setAutoCommit(true);
                }
            }
            catch (DALException ex) 
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40063",
                             ex, ex.getMessage());           
            }

            queryManager.closeConnection(conn);
        }

        // Logged once the connection is back, on full success and on partial failure alike, but
        // not when a DAL failure outside the loop was thrown above.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

        if (entryFailed)
        {
            CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2365",
                                                   groupIds);

            cssExp.setExceptionInfo(groupIds);

            throw cssExp;
        }
    }

    /**
     * Deletes the memberships of an external identity and then the identity itself.
     *
     * @param   context
     *          A Map-based container to store additional information
     *          required to perform this APIs task.
     * @param   identity
     *          The identity of an external identity
     *
     * @exception CSSException
     *            If a DAL error occurs
     * 
     * @return  int
     *          the # of rows affected by this operation
     */
    public int deleteExternalIdentity(Map context,
                                      String identity)
                               throws CSSException
    {
        String methodName = CSSLog.getMethodName("deleteExternalIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);

        String key0 = "identity.deleteMemberShip";
        String key = "identity.deleteExternalIdentity";

        String sql0 = sqlRep.getSQL(context, key0);
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        int updateCount = 0;
        // Stays false if getConnection fails; otherwise it holds the connection's own auto-commit
        // setting so that finally can restore it.
        boolean orgAutoCommitValue = false;

        try
        {
            conn = queryManager.getConnection(context);

            orgAutoCommitValue = conn.getAutoCommit();

            // Both deletes run in one transaction, so the memberships are removed only if the
            // identity row can be removed as well.
            conn.setAutoCommit(false);

            stmt = conn.getPreparedStatement(context, key0, sql0);

            stmt.setString(1, jdbcUtil.escapeIdentity(identity));

            // This membership count is overwritten below, so the method returns only the count of
            // the identity delete: 1 when 4 membership rows and 1 identity row were deleted.
            updateCount = stmt.executeUpdate();

            // Closed before the variable is reused, so finally has only the second statement left
            // to close.
            stmt.close();

            stmt = conn.getPreparedStatement(context, key, sql);

            stmt.setString(1, jdbcUtil.escapeIdentity(identity));

            updateCount = stmt.executeUpdate();

            conn.commit();

        }
        catch (DALCommunicationException dalComEx)
        {
            // Either kind of failure rolls back both deletes. A failing rollback is only logged,
            // so the caller sees the original error: code 2028 for communication problems and 7038
            // for other DAL errors.
            try
            {
                if (conn != null)
                {
                    conn.rollback();
                }
            }
            catch (DALException de)
            {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40043",
                             de.getMessage());
            }

            throw new CSSCommunicationException(context, CLASS_NAME, methodName,
                                                "2028", dalComEx.getSqlEx(), dalComEx.getMessage());
        } 
        catch (DALException de)
        {
            try
            {
                if (conn != null)
                {
                    conn.rollback();
                }
            }
            catch (DALException dae)
            {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40043",
                             de, de.getMessage());
            }

            throw new CSSException(context, CLASS_NAME, methodName, "7038",
                                   de.getSqlEx(), de.getMessage());
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }

            try
            {
                // The catch takes any exception, including the one raised when getConnection
                // failed and conn is still null.
                conn.setAutoCommit(orgAutoCommitValue);
            } 
            catch (Exception e)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40063",
                             e, e.getMessage());
            }

            queryManager.closeConnection(conn);

            // Inside finally, so the exit is logged whether the method returns or throws.
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }

        return updateCount;
    }

}
