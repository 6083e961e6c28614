/*
 * Deletes roles for a Microsoft SQL Server policy store, replacing the inherited role deletion.
 * The constructor fills the inherited sqlRep, queryManager and jdbcUtil fields, and deleteRoles
 * then reads its two statements from sqlRep by key, runs them over a queryManager connection and
 * escapes identities with jdbcUtil. Each role is deleted in its own transaction, and the roles
 * that fail stay in the caller's set and are reported once the loop ends.
 */
package com.brinera.css.store.policy.mssql;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.mssql.MSSQLConnection;
import com.brinera.css.dal.jdbc.util.MSSQLUtil;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.dal.jdbc.wrapper.CSSPreparedStatement;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.policy.PolicyStoreImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MSSQLPolicyStore extends PolicyStoreImpl
{

    /** Name of the MS SQL properties file */
    private static String SQL_FILE = "com/brinera/css/store/policy/mssql/SQL.properties";

    /** Class name, used for logging purpose */
    private static final String CLASS_NAME = MSSQLPolicyStore.class.getName();    

    public MSSQLPolicyStore(Map context) throws CSSException
    {
        // These three assignments set the inherited state that deleteRoles reads; a DAL failure
        // while building any of them is rethrown as CSSException code 024.
        try {
            sqlRep = new SQLRepository(context, SQL_FILE);
            queryManager = new MSSQLConnection();
            jdbcUtil = new MSSQLUtil();
        }
        catch (DALException dale) {
            throw new CSSException(new HashMap(), getClass().getName(),
			      CSSLog.getMethodName("MSSQLPolicyStore"),
			      "024", dale, dale.getMessage());
        }

    }
    
    @Override
    public int deleteRoles(Map context, CSSPrincipalIF trusted, Set<String> roleIdentities) throws CSSException
    {
        String methodName = CSSLog.getMethodName("deleteRoles");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, trusted, roleIdentities);

        String key = "policy.deleteRole";

        String memberKey = "policy.deleteMemberShip";

        boolean entryFailed = false;

        String sql = sqlRep.getSQL(context, key);

        String memberSql = sqlRep.getSQL(context, memberKey);

        CSSConnection conn = null;

        CSSPreparedStatement stmt = null;

        CSSPreparedStatement memberStmt = null;

        try {

            conn = queryManager.getConnection(context);

            // Auto-commit is switched off so that a role's membership delete and its role delete
            // are committed together by the commit in the loop, or undone together by the
            // rollback.
            conn.setAutoCommit(false);

            stmt = conn.getPreparedStatement(context, key, sql);

            memberStmt = conn.getPreparedStatement(context, memberKey, memberSql);

            Iterator<String> itr = roleIdentities.iterator();

            String roleIdentity = null;

            while (itr.hasNext())
            {
                roleIdentity = itr.next();

                try
                {
                    // Membership rows are deleted before the role row, and both statements take
                    // the escaped identity as parameter 1.
                    memberStmt.setString(1, jdbcUtil.escapeIdentity(roleIdentity));

                    memberStmt.executeUpdate();

                    stmt.setString(1, jdbcUtil.escapeIdentity(roleIdentity));

                    stmt.executeUpdate();

                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20340", new String[]
                    { roleIdentity });

                    conn.commit();

                    // Removing each committed role from the caller's set leaves only the failed
                    // ones; for roles {A, B, C} where B fails, A and C are committed and the set
                    // ends as {B}, which the 2416 exception carries.
                    itr.remove();

                    addToDeltaCacheTable(context, roleIdentity);
                }
                catch (DALException e)
                {
                    // A failed role is logged and skipped and the loop goes on. Its membership
                    // delete is rolled back, so it is not committed with the next role. The failure
                    // is reported only after the statements and connection are released.
                    CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09207", e, roleIdentity);

                    conn.rollback();

                    entryFailed = true;
                }
            }

        }
    	catch (DALException de)
    	{

    	    // Reached when the connection or a statement cannot be obtained, auto-commit cannot be
    	    // switched off, or a rollback itself fails; the finally block still runs.
    	    throw new CSSException(context, CLASS_NAME, methodName, "2415", de.getSqlEx(), de.getMessage());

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
    	    
    	    // Auto-commit is restored before the connection is closed, and a failure here is only
    	    // logged at debug level so that the close still happens.
    	    try
            {
                if (conn != null)
                {
                    conn.setAutoCommit(true);
                }
            }
    	    catch (DALException ex)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40063", ex, ex.getMessage());
            }
    	    

    	    queryManager.closeConnection(conn);
    	}

        if (entryFailed)
        {
            CSSException cssExp = new CSSException(context, CLASS_NAME, methodName, "2416", roleIdentities);

            cssExp.setExceptionInfo(roleIdentities);

            throw cssExp;
    	}

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

    	// Returns 1 whenever no role failed, whatever the number of roles; an empty set also gives
    	// 1.
    	return 1;
    }   
}
