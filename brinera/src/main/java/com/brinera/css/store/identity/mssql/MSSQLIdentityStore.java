/*
 * Deletes users, groups and external identities from an MS SQL Server database, on top of
 * IdentityStoreImpl. The constructor sets the inherited sqlRep, queryManager and jdbcUtil, which
 * every method then uses to fetch SQL by key, get a connection and prepare statements. deleteUsers
 * and deleteGroups delete and commit one id at a time, leaving only the failed ids in the caller's
 * set before they throw. deleteExternalIdentities works in two batches, first the membership rows
 * and then the identity rows, and reports failures by adding identities to failedSet instead of
 * throwing. Each method turns auto-commit off while it works and sets it back before returning the
 * connection.
 */
package com.brinera.css.store.identity.mssql;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.mssql.MSSQLConnection;
import com.brinera.css.dal.jdbc.util.MSSQLUtil;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSPreparedStatement;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.identity.IdentityStoreImpl;
import com.brinera.css.sync.ExternalLink;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MSSQLIdentityStore 
    extends IdentityStoreImpl
{
    /**
     * Resource from which SQLRepository loads the MS SQL text for the keys used below.
     */
    private static String SQL_FILE = "com/brinera/css/store/identity/mssql/SQL.properties";

    private static final String CLASS_NAME =
        MSSQLIdentityStore.class.getName();

    /** Sets up the SQL repository, connection manager and JDBC utility for MS SQL. */
    public MSSQLIdentityStore(
        Map context
    )
        throws CSSException
    {
        // Any DALException while building the three helpers becomes a CSSException with code 024,
        // so no store is created with unset helpers.
        try 
        {
            sqlRep = new SQLRepository(context, SQL_FILE);
            queryManager = new MSSQLConnection();
            jdbcUtil = new MSSQLUtil();
        } 
        catch (DALException dale)  
        {
            throw new CSSException(context, getClass().getName(), 
                                   CSSLog.getMethodName("MSSQLIdentityStore"), "024", dale, dale.getMessage());
        }
    }

    /**
     * Deletes user by user, each in its own commit: memberships, then the user row, then a
     * delta-cache row. userIds must be modifiable, because committed ids are removed and the set
     * finally holds only failures. For example, with {u1, u2, u3} and u2 failing, u1 and u3 are
     * gone and the CSSException with code 2483 carries {u2}. Failures getting the connection or
     * preparing statements abort the call with code 2481 or 2482.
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

            // With auto-commit off, the explicit commit and rollback in the loop decide per user
            // whether all three statements take effect.
            conn.setAutoCommit(false);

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

                    memberStmt.setString(1, jdbcUtil.escapeIdentity(identity));

                    memberStmt.executeUpdate();

                    stmt.setString(1, jdbcUtil.escapeIdentity(identity));

                    stmt.executeUpdate();

                    // Unlike the two deletes, the delta-cache row receives the id without
                    // escaping.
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
                    // The failing user is logged, rolled back and kept in userIds, and the loop
                    // goes on with the next user; a failing rollback is only logged.
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "2480", e.getSqlEx(), new Object[] { identity, e.getMessage() } );

                    try 
                    {
                        conn.rollback();
                    } 
                    catch (DALException ex) 
                    {
                        CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09206",
                                   ex, ex.getMessage());
                    }

                    // The exception is deferred until finally has released the statements and the
                    // connection.
                    entryFailed = true;
                }
            }
        } 
        catch (DALCommunicationException dalComEx) 
        {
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
                if (conn != null)
                {
                    // Sets auto-commit to true whatever it was before. A failure is only logged,
                    // so any exception already in flight still reaches the caller.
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

        // userIds now lists exactly the users that were not deleted.
        if (entryFailed)
        {
            CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2483",
                                                   userIds);

            cssExp.setExceptionInfo(userIds);

            throw cssExp;
        }
    }

    /**
     * Mirrors deleteUsers for groupIds with the group delete SQL. Committed groups are removed
     * from groupIds, so the CSSException with code 2365 lists only the groups whose transaction
     * failed. It logs its exit through CSSLog.exiting before that exception and uses code 2363 for
     * every failure outside the loop.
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

            while ( itr.hasNext() )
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

                    // After this commit, a failure on a later group can no longer undo this
                    // group's deletion.
                    conn.commit();

                    itr.remove();
                } 
                catch (DALException e) 
                {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "2362", e.getSqlEx(), new Object[] { groupIdentity, e.getMessage() } );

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
    * Does not throw; failures are logged and the affected identities are added to failedSet.
    *
    * @param   context
    *          A Map-based container to store additional information
    *          required to perform this APIs task.
    * @param   extrnlLinkSet
    *          A Set container to store a list of ExternalLink
    * @param   failedSet
    *          A Set container to store a list of identities not being deleted successfully
    *
    */
    @Override
    public void deleteExternalIdentities(Map context,
                                         Set<ExternalLink> extrnlLinkSet,
                                         Set<String> failedSet)
    {
        String methodName = CSSLog.getMethodName("deleteExternalIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, extrnlLinkSet, failedSet);

        String key0 = "identity.deleteMemberShip";
        String key = "identity.deleteExternalIdentity";

        String sql0 = sqlRep.getSQL(context, key0);
        String sql = sqlRep.getSQL(context, key);

        CSSConnection conn = null;
        CSSPreparedStatement stmt = null;

        int updateCount = 0;
        // Holds the connection's auto-commit setting so that finally can restore it; stays false
        // if getConnection fails.
        boolean orgAutoCommitValue = false;

        try
        {
            conn = queryManager.getConnection(context);

            orgAutoCommitValue = conn.getAutoCommit();

            // Both batches run with auto-commit off, and finally puts back the original setting
            // rather than forcing true.
            conn.setAutoCommit(false);

            // Each set starts with every old CSS identity and loses an identity once its batching
            // loop has passed it, so when a DALException is thrown the set holds the identities
            // its loop had not yet handled. Links that share an old identity collapse to one
            // entry.
            Set<String> identitySet0 = new HashSet<String>();
            Set<String> identitySet1 = new HashSet<String>();
            Iterator<ExternalLink> itr = extrnlLinkSet.iterator();

            while (itr.hasNext())
            {
                ExternalLink extrnlLink = itr.next();
              
                identitySet0.add(extrnlLink.getOldCSSIdentity());
                identitySet1.add(extrnlLink.getOldCSSIdentity());
            }

            try
            {
                stmt = conn.getPreparedStatement(context, key0, sql0);

                // Starts the batch empty, so only this call's identities are sent.
                stmt.clearBatch();

                itr = extrnlLinkSet.iterator();

                while (itr.hasNext())
                {
                    ExternalLink extrnlLink = itr.next();
              
                    stmt.setString(1, jdbcUtil.escapeIdentity(extrnlLink.getOldCSSIdentity()));

                    stmt.addBatch();

                    identitySet0.remove(extrnlLink.getOldCSSIdentity());
                }

                stmt.executeBatch(failedSet, 1);
            }
            catch (DALException de)
            {
                // Example: with old identities A, B and C iterated in that order and setString
                // failing on B, A was already removed, so failedSet gains B and C.
                failedSet.addAll(identitySet0);

                CSSLog.log(context, CLASS_NAME, methodName, "7038",
                           de.getSqlEx(), de.getMessage());

            }

            try
            {
                // stmt is nulled right after closing, so that if preparing the second statement
                // fails, finally does not close the first one again.
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }

                // Identity rows are handled only after the membership batch, and they read the
                // failedSet that batch left behind to decide which identities to skip.
                stmt = conn.getPreparedStatement(context, key, sql);

                stmt.clearBatch();

                itr = extrnlLinkSet.iterator();

                while (itr.hasNext())
                {
                    ExternalLink extrnlLink = itr.next();

                    // Skip identities that already failed in the membership deletion above
                    if (!failedSet.contains(extrnlLink.getOldCSSIdentity()))
                    {      
                        stmt.setString(1, jdbcUtil.escapeIdentity(extrnlLink.getOldCSSIdentity()));

                        stmt.addBatch();
                    }

                    // Removed whether or not the identity was batched, so the catch below adds
                    // only identities this loop never reached.
                    identitySet1.remove(extrnlLink.getOldCSSIdentity());
                }

                stmt.executeBatch(failedSet, 1);
            }
            catch (DALException de)
            {
                // A failure in the identity-row batch is logged with code 7038, like the first
                // batch, and the identities still in identitySet1 join failedSet.
                failedSet.addAll(identitySet1);

                CSSLog.log(context, CLASS_NAME, methodName, "7038",
                           de.getSqlEx(), de.getMessage());
            }
       }
       catch (DALException de)
       {
           // Only failures outside both inner tries land here, such as getting the connection or
           // reading or changing auto-commit. They are logged, and nothing is added to failedSet.
           CSSLog.log(context, CLASS_NAME, methodName, "7038",
                      de.getSqlEx(), de.getMessage());
       }
       finally
       {
            // Whichever statement is current is closed; the membership statement was already
            // closed and nulled before the second was prepared.
            if (stmt != null)
            {
                stmt.close();
            }

            try
            {
                // Catching Exception also covers a null conn after a failed getConnection, so the
                // method still returns without throwing.
                conn.setAutoCommit(orgAutoCommitValue);
            }
            catch (Exception e)
            {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40043",
                             e.getMessage());
            }

            queryManager.closeConnection(conn);

            // In finally, so the exit is logged on every path.
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }
}
