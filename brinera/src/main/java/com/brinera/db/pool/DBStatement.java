package com.brinera.db.pool;

import com.brinera.hub.common.HUBLogger;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * The DBStatement class is responsible for abstracting the specific
 * JDBC statement vendor implementations from the code utilizing the
 * JDBC API. It implements the following JDBC statement interface:
 * <ul>
 * <li> java.sql.Statement
 * </ul>
 *
 */
public class DBStatement implements Statement{
    @Override
	public boolean isClosed() throws SQLException {
		return false;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return false;
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/** reference to the dbconnection object */
	DBConnection dbConn       = null;
    /** key to pass to the DBPoolFactory */
	String       key          = null;
    /** DBPoolxxx logger information */
	Logger       logger       = null;
    /** Master statement all calls are delegated to */
	Statement    masterStatement   = null;
	/** An array list used to keep track of the sql in an addBatch */
	ArrayList    batchedSqlList   = new ArrayList();
    /** The type of the statement */
	int statementType = DEFAULT;
    /** A result set type. */
	int resultSetType        = -1;
    /** A result set concurrency */
	int resultSetConcurrency = -1;
    /** A result set holdabilit */
	int resultSetHoldability = -1;
    /** Max rows set through this wrapper, reapplied when the statement is rebuilt */
	int maxRows = 0;
    /** Query timeout set through this wrapper, reapplied when the statement is rebuilt */
	int queryTimeout = 0;
    /** SQL state treated as a lost connection; may be overridden by the SQL_EXCEPTION_CODE system property */
    protected static String SQL_EXCEPTION_CODE = "08S01";

    /**
     * Default statement type constructor.
     *
     * @param    dbConn is a valid com.brinera.db.pool.DBConnection object
     * @param     key is the key used to retrieve the JDBC connection from
     *                the DBPoolFactory in event of failover.
     * @param     statement master statement.
     */
    public DBStatement( DBConnection dbConn,
                        String       key,
                        Logger       logger,
                        Statement    statement   ) {

        // key and logger are kept only so a lost connection can be replaced through
        // DBPoolFactory.getNewDBConnection.
        this.dbConn           = dbConn;
        this.key              = key;
        this.logger           = logger;
        this.masterStatement  = statement;
        // With DEFAULT the result set fields stay at -1 and are never passed to createStatement.
        this.statementType    = DEFAULT;
        setSQLExceptionCode();

        // log debugging information
        HUBLogger.debug("75053");
    }

    /**
     * statement type constructor.
     *
     * @param    dbConn is a valid com.brinera.db.pool.DBConnection object
     * @param     key is the key used to retrieve the JDBC connection from
     *                the DBPoolFactory in event of failover.
     * @param     statement master statement.
     * @param     resultSetType is the statement result set type.
     * @param     resultSetConcurrency is the statement result set concurrency.
     */
    public DBStatement( DBConnection dbConn,
                        String       key,
                        Logger       logger,
                        Statement    statement,
                        int          resultSetType,
                        int          resultSetConcurrency){

        this.dbConn                = dbConn;
        this.key                   = key;
        this.logger                = logger;
        this.masterStatement       = statement;
        this.resultSetType         = resultSetType;
        this.resultSetConcurrency  = resultSetConcurrency;
        // resultSetHoldability stays at -1. For TWO_ARGS it is not passed when the statement is
        // rebuilt.
        this.statementType         = TWO_ARGS;
        setSQLExceptionCode();

        // log debugging information
        HUBLogger.debug("75054");
    }

    /**
     * statement type constructor.
     *
     * @param    dbConn is a valid com.brinera.db.pool.DBConnection object
     * @param    key is the key used to retrieve the JDBC connection from
     *           the DBPoolFactory in event of failover.
     * @param    statement master statement.
     * @param    resultSetType is the statement result set type.
     * @param    resultSetConcurrency is the statement result set concurrency.
     * @param    resultSetHoldability is the statement result set holdability.
     */
    public DBStatement( DBConnection dbConn,
                        String       key,
                        Logger       logger,
                        Statement    statement,
                        int          resultSetType,
                        int          resultSetConcurrency,
                        int          resultSetHoldability ) {

        this.dbConn                = dbConn;
        this.key                   = key;
        this.logger                = logger;
        this.masterStatement       = statement;
        this.resultSetType         = resultSetType;
        this.resultSetConcurrency  = resultSetConcurrency;
        this.resultSetHoldability  = resultSetHoldability;
        // All three result set settings are kept so a rebuilt statement gets the same ones.
        this.statementType         = THREE_ARGS;
        setSQLExceptionCode();

        // log debugging information
        HUBLogger.debug("75055");
    }

    /**
     * Runs from every constructor and writes the static field, so a value read from the
     * SQL_EXCEPTION_CODE system property takes effect for all DBStatement instances, including
     * ones built earlier. A null or empty property leaves the current value in place, so clearing
     * the property later does not bring back the previous code.
     */
    private void setSQLExceptionCode(){
        String sqlExceptionCode = System.getProperty("SQL_EXCEPTION_CODE");
        if( sqlExceptionCode!=null && !sqlExceptionCode.equals("") ) SQL_EXCEPTION_CODE = sqlExceptionCode;
    }

    /**
     * Statement types, matching the constructor that was used.
     */
	private static final int DEFAULT = 0;
	/**
	 * Only resetMasterStatement compares these values. Any statementType other than DEFAULT or
	 * TWO_ARGS takes the three-argument createStatement path.
	 */
	private static final int TWO_ARGS = 1;
	private static final int THREE_ARGS = 2;

    /*-----------------------------------------------------------------------
     |
     | Delegating java.sql.Statement methods.
     |
     +-----------------------------------------------------------------------*/

    /**
     * This method delegates the method call to masterStatement, unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection has been terminated. A new connection is obtained from the
     * DBPoolFactory with the key, the connection and statement are reset and
     * the call is retried once. No other statements are resubmitted.
     *
     * @see java.sql.Statement#executeQuery(java.lang.String)
     */
    public ResultSet executeQuery(String sql)
                               throws SQLException {

        try{
            return masterStatement.executeQuery(sql);
        } catch(SQLException e){ 
            // Reconnect condition. Any SQLException with vendor code 0 qualifies, whatever its SQL
            // state. Otherwise the SQL state must equal SQL_EXCEPTION_CODE exactly. The constant
            // is the receiver of equals, so a null SQL state just fails the match.
            if( e.getErrorCode() == 0 || SQL_EXCEPTION_CODE.equals(e.getSQLState()) ){

                // log information logs
                HUBLogger.debug("75003");

                Connection con = null;
                try{
                    // Order matters: dbConn is repointed at the new physical connection first,
                    // then a fresh statement is built from that same con, so both wrappers end up
                    // on one connection. There is exactly one retry; nothing here loops.
                    con = DBPoolFactory.getNewDBConnection(key, logger );
                    dbConn.resetMasterConnection( con );
                    resetMasterStatement( con );
                    // If this second attempt throws, its exception goes only to the debug log and
                    // the caller receives the first failure, e.
                    return masterStatement.executeQuery(sql);

                }catch(DBPoolInvalidKeyException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from original call will be returned

                }catch(SQLException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from the original call will be returned
                }
            } else{
                throw e; // exception stack from original call will be returned
            } //end if-else
        } // end try-catch
    }

    /**
     * This method delegates the method call to masterStatement, unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection has been terminated. A new connection is obtained from the
     * DBPoolFactory with the key, the connection and statement are reset and
     * the call is retried once. No other statements are resubmitted.
     *
     * @see java.sql.Statement#executeUpdate(java.lang.String)
     */
    public int executeUpdate(String sql)
                              throws SQLException {
        try{
            return masterStatement.executeUpdate(sql);

        } catch(SQLException e){
            if( e.getErrorCode() == 0 || SQL_EXCEPTION_CODE.equals(e.getSQLState()) ){
                // log information logs
                HUBLogger.debug("75003");

                Connection con = null;
                try {
                    con = DBPoolFactory.getNewDBConnection(key, logger );
                    dbConn.resetMasterConnection( con );
                    resetMasterStatement( con );
                    // The statement is sent again as is. Nothing checks whether the first attempt
                    // took effect before the connection was lost, so an update can be applied
                    // twice.
                    return masterStatement.executeUpdate(sql);

                }catch(DBPoolInvalidKeyException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from the original call will be returned

                }catch(SQLException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from the original call will be returned
                }

            } else{
                throw e; // exception stack from the original call will be returned
            } //end if-else
        } // end try-catch
    }

    /**
     * This method calls the masterStatement close method. However, prior to doing this
     * it clears out the batchedSqlList
     *
     * @see java.sql.Statement#close()
     */
    public void close() throws SQLException {
        // Cleared before delegating, so the list is empty even if masterStatement.close() throws.
        batchedSqlList.clear();
        masterStatement.close();
    }

    /**
     * Safely closes the masterStatement without throwing exceptions.
     */
    protected void closeMaterStatement(){
        try{
            masterStatement.close();
            // Set to null on both paths, so after this call masterStatement never points at a
            // statement whose close was attempted.
            masterStatement = null;
        }catch(SQLException xe){
            masterStatement = null;
        }
    }

    /**
     * This method does not delegate. Rather, a call to this method
     * creates a new masterStatment using the con provided as an argument
     * and then closes the current masterStatement. It attempts
     * to base this new masterStatement on the constructor type from the
     * original creation of this master statement. This method does not
     * resubmit any cached sql.
     *
     * @param con is a fully initialized Connection object
     */
    private void resetMasterStatement(Connection con)
                                   throws SQLException {
        Statement newStatement;

        // if DEFAULT, no result set factors were given
        if( statementType == DEFAULT ){
            newStatement = con.createStatement();

         } else if( statementType == TWO_ARGS ){
            newStatement =
                con.createStatement(resultSetType,
                                    resultSetConcurrency);
             // otherwise THREE_ARGS
         } else {
            newStatement =
                con.createStatement(resultSetType,
                                    resultSetConcurrency,
                                    resultSetHoldability);
        } // end if-else

        // close the current statement once its replacement exists
        closeMaterStatement();
        masterStatement = newStatement;
        if( maxRows > 0 ) masterStatement.setMaxRows(maxRows);
        if( queryTimeout > 0 ) masterStatement.setQueryTimeout(queryTimeout);
    }


    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getMaxFieldSize()
     */
    public int getMaxFieldSize() throws SQLException{
        return masterStatement.getMaxFieldSize();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setMaxFieldSize(int)
     */
    public void setMaxFieldSize(int max) throws SQLException {

        // The limit is set only on the current statement and is lost if a reconnect replaces it.
        masterStatement.setMaxFieldSize(max);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getMaxRows()
     */
    public int getMaxRows() throws SQLException {
        return masterStatement.getMaxRows();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setMaxRows(int)
     */
    public void setMaxRows(int max) throws SQLException {
        // The row limit is kept so it is reapplied if a reconnect replaces the statement.
        masterStatement.setMaxRows(max);
        maxRows = max;
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setEscapeProcessing(boolean)
     */
    public void setEscapeProcessing(boolean enable) throws SQLException {
        masterStatement.setEscapeProcessing(enable);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getQueryTimeout()
     */
    public int getQueryTimeout() throws SQLException {
        return masterStatement.getQueryTimeout();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setQueryTimeout(int)
     */
    public void setQueryTimeout(int seconds) throws SQLException {
        // The timeout is kept so a retried call after a reconnect runs with it.
        masterStatement.setQueryTimeout(seconds);
        queryTimeout = seconds;
    }

    /**
     * This method calls the masterStatement cancel method. However, prior to doing this
     * it clears out the batchedSqlList
     *
     * @see java.sql.Statement#cancel()
     */
    public void cancel() throws SQLException {
        // Clearing here drops the replay copy. A reconnect after cancel will not resubmit SQL
        // added before it.
        batchedSqlList.clear();
        masterStatement.cancel();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getWarnings()
     */
    public SQLWarning getWarnings() throws SQLException {
        // Only warnings from the current masterStatement are seen. Those raised before a reconnect
        // are lost with the old statement.
        return masterStatement.getWarnings();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#clearWarnings()
     */
    public void clearWarnings() throws SQLException {
        masterStatement.clearWarnings();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setCursorName(java.lang.String)
     */
    public void setCursorName(String name) throws SQLException {
        // The cursor name is not reapplied when the statement is rebuilt.
        masterStatement.setCursorName(name);
    }

    /**
     * This method delegates the method call the masterStatement.
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#execute(java.lang.String)
     */
    public boolean execute(String sql) throws SQLException {
        try{
            return masterStatement.execute(sql);
        } catch(SQLException e){
            if( e.getErrorCode() == 0 || SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) {
                // log information logs
                HUBLogger.debug("75003");

                try{
                    Connection con = null;
                    con = DBPoolFactory.getNewDBConnection(key, logger );
                    dbConn.resetMasterConnection( con );
                    resetMasterStatement( con );
                    // Same single retry as executeQuery. Because execute may run updates, the same
                    // SQL can take effect twice if the first attempt reached the database.
                    return masterStatement.execute(sql);
        
                } catch(DBPoolInvalidKeyException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from the original call will be returned
        
                }catch(SQLException e1){
                    // log debugging information
                    HUBLogger.debug("75004", e1);
                    throw e; // exception stack from the original call will be returned
                }
            } else{
                throw e; // exception stack from the original call will be returned
            }//end if-else
        } // end try-catch
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getResultSet()
     */
    public ResultSet getResultSet() throws SQLException {
        // After a retried execute this is the new statement's result. Result sets obtained before
        // the reconnect belong to the statement that was closed.
        return masterStatement.getResultSet();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getUpdateCount()
     */
    public int getUpdateCount() throws SQLException {
        return masterStatement.getUpdateCount();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getMoreResults()
     */
    public boolean getMoreResults() throws SQLException {
        return masterStatement.getMoreResults();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setFetchDirection(int)
     */
    public void setFetchDirection(int direction) throws SQLException {
        masterStatement.setFetchDirection(direction);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getFetchDirection()
     */
    public int getFetchDirection() throws SQLException {
        return masterStatement.getFetchDirection();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#setFetchSize(int)
     */
    public void setFetchSize(int rows) throws SQLException {
        // The fetch size is not carried over to a statement rebuilt after a reconnect.
        masterStatement.setFetchSize(rows);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getFetchSize()
     */
    public int getFetchSize() throws SQLException {
        return masterStatement.getFetchSize();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getResultSetConcurrency()
     */
    public int getResultSetConcurrency() throws SQLException {
        // Same as getResultSetType: the live value may differ from the stored resultSetConcurrency
        // field.
        return masterStatement.getResultSetConcurrency();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getResultSetType()
     */
    public int getResultSetType() throws SQLException {
        // Reports the live statement's type, which can differ from the resultSetType field if the
        // driver chose another type. The field holds the requested value and is used only when the
        // statement is rebuilt.
        return masterStatement.getResultSetType();
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#addBatch(java.lang.String)
     */
    public void addBatch( String sql ) throws SQLException {
        // The SQL is recorded before delegating, so if masterStatement.addBatch throws, it stays
        // in the list and is replayed on reconnect. The list is the only copy of the batch that
        // outlives a reconnect, because the driver's batch belongs to the statement that gets
        // discarded.
        batchedSqlList.add(sql);
        masterStatement.addBatch(sql);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#clearBatch()
     */
    public void clearBatch() throws SQLException {
        // Both must be cleared together so the replay list keeps matching the driver's batch.
        batchedSqlList.clear();
        masterStatement.clearBatch();
    }

   /**
    * This method delegates the method call to masterStatement
    * Unless an
    * exception occurs during its execution. In that case, a check is made
    * against the exception's vendor code. If it is zero, or the SQL state
    * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
    * connection to the database has been terminated. A new connection is
    * obtained from the DBPoolFactory with the key, the connection and
    * statement are reset, and the batched statements that have not run are
    * resubmitted.
    * If this method throws a SQLException, then there may be some
    * inconsistency if some of the statements in the batch have already
    * been executed.
    *
    * @see java.sql.Statement#executeBatch()
    */
    public int[] executeBatch() throws SQLException {
        try{
            int result[] = masterStatement.executeBatch();
            // The list is cleared only after a successful executeBatch. On failure it stays full
            // so the catch block can replay it.
            batchedSqlList.clear();
            return result;

        } catch(SQLException e){
            // Same reconnect test as executeQuery, written inverted: rethrow unless the vendor
            // code is 0 or the SQL state matches.
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );

                // resubmit the add batch sql that has not run
                int[] done = (e instanceof BatchUpdateException && ((BatchUpdateException) e).getUpdateCounts() != null)
                        ? ((BatchUpdateException) e).getUpdateCounts() : new int[0];
                int[] result = Arrays.copyOf(done, batchedSqlList.size());
                ArrayList replayed = new ArrayList();
                for (int i=0; i<batchedSqlList.size(); i++){
                    // Replays the batch in the order it was added onto the new statement, leaving
                    // out the entries the first attempt's BatchUpdateException counts as run. For
                    // example, with 3 entries and a failure after the first, entries 2 and 3 run.
                    if (i < done.length && done[i] != EXECUTE_FAILED) continue;
                    masterStatement.addBatch((String)batchedSqlList.get(i));
                    replayed.add(Integer.valueOf(i));
                }
                // Only the result set type, concurrency, holdability, max rows and query timeout
                // come back when the statement is rebuilt. Max field size, fetch size and
                // direction, cursor name and escape processing set through this wrapper were
                // applied to the discarded statement and are not reapplied to the new one.
                batchedSqlList.clear();
                // The counts returned are the first attempt's for the entries it ran and the
                // replay's for the others, one per entry.
                int[] counts = masterStatement.executeBatch();
                for (int i=0; i<counts.length; i++){
                    result[((Integer)replayed.get(i)).intValue()] = counts[i];
                }
                return result;

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }// end try-catch

        }// end try-catch
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getConnection()
     */
    public Connection getConnection() throws SQLException {
        // Returns the pooled connection wrapper this statement belongs to.
        return dbConn;
    }

    /**
     * This method delegates the method call to masterStatment
     *
     * @see java.sql.Statement#getMoreResults(int)
     */
    public boolean getMoreResults(int current) throws SQLException {
        return masterStatement.getMoreResults(current);
    }

    /**
     * This method delegates the method call to masterStatement
     *
     * @see java.sql.Statement#getGeneratedKeys()
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        return masterStatement.getGeneratedKeys();
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#executeUpdate(java.lang.String, int)
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        try{
            return masterStatement.executeUpdate(sql, autoGeneratedKeys);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                return masterStatement.executeUpdate(sql, autoGeneratedKeys);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }

        }
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try{
            return masterStatement.executeUpdate(sql, columnIndexes);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                // Retried with the same column indexes, so generated keys stay available from the
                // new statement.
                return masterStatement.executeUpdate(sql, columnIndexes);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }

        }
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#executeUpdate(java.lang.String, java.lang.String[])
     */
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        try{
            return masterStatement.executeUpdate(sql, columnNames);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                // Retried with the same column names, so generated keys stay available from the
                // new statement.
                return masterStatement.executeUpdate(sql, columnNames);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }

        }
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#execute(java.lang.String, int)
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        try{
            return masterStatement.execute(sql, autoGeneratedKeys);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                return masterStatement.execute(sql, autoGeneratedKeys);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }

        }
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#execute(java.lang.String, int[])
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        try{
            return masterStatement.execute(sql, columnIndexes);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                // The same column indexes carry over to the retry.
                return masterStatement.execute(sql, columnIndexes);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }
        }
    }

    /**
     * This method delegates the method call to masterStatement
     * Unless an
     * exception occurs during its execution. In that case, a check is made
     * against the exception's vendor code. If it is zero, or the SQL state
     * matches SQL_EXCEPTION_CODE, then it is assumed that the physical
     * connection to the database has been terminated. A new connection is
     * obtained from the DBPoolFactory with the key, the connection and
     * statement are reset and the call is retried once.
     * No other statements are resubmitted.
     *
     * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        try{
            return masterStatement.execute(sql, columnNames);

        } catch(SQLException e){
            if( e.getErrorCode() != 0 && !SQL_EXCEPTION_CODE.equals(e.getSQLState()) ) throw e;

            // log information logs
            HUBLogger.debug("75003");

            Connection con = null;
            try{
                con = DBPoolFactory.getNewDBConnection(key, logger );
                dbConn.resetMasterConnection( con );
                resetMasterStatement( con );
                // The same column names carry over to the retry.
                return masterStatement.execute(sql, columnNames);

            }catch(DBPoolInvalidKeyException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned

            }catch(SQLException e1){
                // log debugging information
                HUBLogger.debug("75004", e1);
                throw e; // exception stack from the original call will be returned
            }
        }
    }

	/**
	 * This method delegates the method call to masterStatement
	 *
	 * @see java.sql.Statement#getResultSetHoldability()
	 */
	public int getResultSetHoldability() throws SQLException {
		// For DEFAULT and TWO_ARGS statements this is the driver's own holdability, since no value
		// was requested.
		return masterStatement.getResultSetHoldability();
	}

	/**
	 * This method delegates the method call to masterStatement
	 *
	 * @see java.sql.Statement#closeOnCompletion()
	 */
	public void closeOnCompletion() throws SQLException {
		masterStatement.closeOnCompletion();
	}

	/**
	 * This method delegates the method call to masterStatement
	 *
	 * @see java.sql.Statement#isCloseOnCompletion()
	 */
	public boolean isCloseOnCompletion() throws SQLException {
		return masterStatement.isCloseOnCompletion();
	}

    
}
