package com.brinera.css.dal.jdbc.wrapper;

import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.ExceptionHandler;
import com.brinera.css.log.CSSLog;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper class to ensure that jdbc prepared statement objects are recreated 
 * in case of connection failures.
 * This class is used intenally by the DAL and will not be seen in the DAL API.
 * To use this class, DAL has to provide QueryManager an implementation of {@link ExceptionHandler}.
 */
public class CSSPreparedStatement {

	/** Wrapped prepared statement object. */
	private PreparedStatement stmt = null;
	
	/** Wrapper connection object. */
	private CSSConnection conn = null;
	
	/** Exception handler. */
	private ExceptionHandler handler = null;
	
	/** SQL to recreate wrapper prepared statement object. */
	private String sql = null;
	
	/** List to hold the sql parameter types. */
	private List<Integer> paramTypes = null;
	
	/** List to hold the sql parameter values. */
	private List paramValues = null;
	
	/** List to hold batch of prepared statements. */
	private List<Object[]> batchList = null;
	
	/** Hashmap for log metadata. */ 
	private Map context = null;
	
	/** Static Integer objects to represent sql param types. */
	private static Integer TYPE_STRING = 1;
	/**
	 * The parameter lists store these same objects, so the retry code can compare them with ==.
	 */
	private static Integer TYPE_INT = 2;
	private static Integer TYPE_TIMESTAMP = 3;
	private static Integer TYPE_DATE = 4;
	private static Integer TYPE_LONG = 5;

	/** Pre defined batch update exception code to ignore.  */
	public static final String IGNORE_DAL_UNIQUE_EXCEPTION = "IGNORE_DAL_UNIQUE_EXCEPTION";
	
	/** Class name. */
	private static final String CLASS_NAME =
		CSSPreparedStatement.class.getName();
	
	/**
	 * Constructor.
	 * @param context
	 * @param wrapperConn
	 * @param handler
	 * @param stmt
	 * @param sql
	 */
	public CSSPreparedStatement(Map context, CSSConnection wrapperConn, ExceptionHandler handler,
			                      PreparedStatement stmt, String sql){
		this.context = context;
		this.conn = wrapperConn;
		this.handler = handler;
		this.stmt = stmt;
		this.sql = sql;
		paramTypes = new ArrayList<Integer>();
		// Slot 0 is a placeholder so that list indexes match the 1-based JDBC parameter indexes.
		paramTypes.add(0, null);
		paramValues = new ArrayList();
		paramValues.add(0, null);
		batchList = new ArrayList<Object[]>();
	}

	/**
	 * Execute Query.
	 * @return
	 * @throws DALException
	 */
	public CSSResultSet executeQuery() throws DALException{
		String methodName =
            CSSLog.getMethodName("executeQuery");
		try{
			// A communication failure is retried once on a fresh connection with the recorded
			// parameters. Other errors go to the handler and yield null if it returns.
			return new CSSResultSet(stmt.executeQuery(), handler);
		}catch(SQLException sqle){
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40054", sqle, sqle.getMessage());
			try{
			    handler.handle(sqle);
			}catch(DALCommunicationException dc){
				return retryQuery(context);
			}
			return null;
		}
	}
	
	/**
	 * Adds a set of parameters to this PreparedStatement object's batch of commands.
	 * @throws DALException
	 */
	public void addBatch() throws DALException{
		String methodName =
            CSSLog.getMethodName("addBatch");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME,
													methodName);
		Object[] paramTypeValueArray = new Object[2];
		// Copies are stored because the live lists are cleared below. Each batch entry holds the
		// types and values for one row. The row is recorded before the driver call, so it is kept
		// even if that call fails.
		paramTypeValueArray[0] = ((ArrayList<Integer>)paramTypes).clone();
		paramTypeValueArray[1] = ((ArrayList)paramValues).clone();
		batchList.add(paramTypeValueArray);
		try{
			stmt.addBatch();
		}catch(SQLException sqle){
			handler.handle(sqle);
		}finally{
			// Runs even on failure so the next row starts empty, with the slot 0 placeholder
			// restored.
			paramTypes.clear();
			paramValues.clear();
			paramTypes.add(0, null);
			paramValues.add(0, null);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	/**
	 * Clear current batch of the command.
	 * @throws DALException
	 */
	public void clearBatch() throws DALException{
		String methodName =
            CSSLog.getMethodName("clearBatch");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME,
													methodName);
		try{
			stmt.clearBatch();
		}catch(SQLException sqle){
			handler.handle(sqle);
		}finally{
			paramTypes.clear();
			paramValues.clear();
			// Also drops the recorded rows, which executeBatch would otherwise replay.
			batchList.clear();
			paramTypes.add(0, null);
			paramValues.add(0, null);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Executes the batch of commands.
	 * @param failedList
	 * @param failedParamIndex
	 * @return
	 * @throws DALException
	 */
	public int[] executeBatch(Set<String> failedList, int failedParamIndex) throws DALException{
		return executeBatch(failedList, failedParamIndex, null);
	}

	/**
	 * Executes the batch of commands.
	 * @param failedList
	 * @param failedParamIndex
	 * @return
	 * @throws DALException
	 */
	public int[] executeBatch(Set<String> failedList, int failedParamIndex, List ignoreExceptionList) throws DALException{
		String methodName =
            CSSLog.getMethodName("executeBatch");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME,
													methodName,
													new Object[]{failedList, failedParamIndex, ignoreExceptionList});
		int[] batchResult = null;
		try{
			batchResult = stmt.executeBatch();
			//by default delegated class will prepare a statement with autocommit true.
			//properitory behaviour of supplied driver may not be uniform and also
			//in case of implementations with autocommit as false, commit is required
			//as the tuned statement once prepared will be used for further processing
			//without performing a disconnect
			conn.commit();
		}catch(SQLException sqle){
			// Only a BatchUpdateException leads to a row-by-row replay. Any other error goes to
			// the handler.
			if (sqle == null || !(sqle instanceof BatchUpdateException)){
				handler.handle(sqle);
			} else {						
				// The partial batch is rolled back, then each recorded row is replayed alone
				// through retryUpdate, which opens a new connection each time. Per-row failures
				// are logged and swallowed, and the method then returns null. Afterwards the live
				// parameter lists are restored to the lists in use before the replay.
				conn.rollback();
				conn.setAutoCommit(true);
				Object[] paramTypeValueArray = null;
				List<Integer> savedTypes = paramTypes;
				List savedValues = paramValues;
				Iterator<Object[]> it = batchList.iterator();
				while (it.hasNext()){
					paramTypeValueArray = it.next();
					paramTypes = (List<Integer>)paramTypeValueArray[0];
					paramValues = (List)paramTypeValueArray[1];
					try {
						retryUpdate(context, failedList, failedParamIndex, ignoreExceptionList);
					}catch(DALUniqueConstraintException due){
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30918");
					}catch(DALException dale){
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30919");
					}
				}
				paramTypes = savedTypes;
				paramValues = savedValues;
			}			
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName, 
						                entryTime, batchResult);
			batchList.clear();
		}
		return batchResult;
	}
	
	/**
	 * Sets the designated parameter to the given Java String value.
	 * @param parameterIndex
	 * @param value
	 * @throws DALException
	 */
	public void setString(int parameterIndex, String value) throws DALException{
		try{
			// A new index is inserted, so parameters must first be set in ascending order from 1.
			// Setting index 3 before 2 throws IndexOutOfBoundsException. Setting an index again
			// replaces its entry.
			recordParam(parameterIndex, TYPE_STRING, value);
			stmt.setString(parameterIndex, value);		
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}
	
	/**
	 * Sets the designated parameter to the given Java int value.
	 * @param parameterIndex
	 * @param value
	 * @throws DALException
	 */
	public void setInt(int parameterIndex, int value) throws DALException{
		try{
			// Stored boxed; the retry unboxes it with setInt.
			recordParam(parameterIndex, TYPE_INT, new Integer(value));
			stmt.setInt(parameterIndex, value);
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}
	
	public void setLong(int parameterIndex, long value) throws DALException{
		try{
			recordParam(parameterIndex, TYPE_LONG, new Long(value));
			stmt.setLong(parameterIndex, value);
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}
	
	/**
	 * Sets the designated parameter to the given java.sql.Timestamp value.
	 * @param parameterIndex
	 * @param timeStamp
	 * @throws DALException
	 */
	public void setTimestamp(int parameterIndex, Timestamp timeStamp) throws DALException{
		try{
			recordParam(parameterIndex, TYPE_TIMESTAMP, timeStamp);
			stmt.setTimestamp(parameterIndex, timeStamp);		
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}
	
	private void recordParam(int parameterIndex, Integer type, Object value){
		if (parameterIndex < paramValues.size()){
			paramValues.set(parameterIndex, value);
			paramTypes.set(parameterIndex, type);
		} else {
			paramValues.add(parameterIndex, value);
			paramTypes.add(parameterIndex, type);
		}
	}
	
	/**
	 * Executes the update query.
	 * @return
	 * @throws DALException
	 */
	public int executeUpdate() throws DALException{
		String methodName = CSSLog.getMethodName("executeUpdate");
		try{
		 return stmt.executeUpdate(); 
		}catch(SQLException sqle){
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40054", sqle, sqle.getMessage());
			try{
			    handler.handle(sqle);
			}catch(DALCommunicationException dc){
				// Replayed with no failed-row tracking. Other handled errors return 0 if the
				// handler returns.
				return retryUpdate(context, null, 0, null);
			}
			return 0;
		}
	}
	
	/**
	 * Closes the statement.
	 */
	public void close(){
		String methodName = CSSLog.getMethodName("close");
		try{
			// stmt is null when prepareStatement failed and the handler returned.
			if(stmt!=null)
				stmt.close();
		}catch(SQLException sqle){
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10345", sqle, new String[]{sqle.getMessage()});
		}
	}
	
	/**
	 * Retry query for preparedstatement.
	 * @param context
	 * @return
	 * @throws DALException
	 */
	public CSSResultSet retryQuery(Map context) throws DALException{
		String methodName =
            CSSLog.getMethodName("retryQuery");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, sql);
		try{
			//release all resources used by the statement
			close();
			//retrieve another active connection
			Connection actualConn = conn.retryConnection(context);
			//recreate the statement as well as the parameters set against the statemnet
			stmt = actualConn.prepareStatement(sql);
			// Starts at 1 to skip the placeholder. A type code with no branch is logged, and that
			// parameter is left unbound.
			for (int i=1; i<paramTypes.size(); i++){
				Integer paramType = paramTypes.get(i);
				if (paramType != null){
					if (paramType == TYPE_STRING){
						stmt.setString(i, (String)paramValues.get(i));
					} else if (paramType == TYPE_INT){
						stmt.setInt(i, (Integer) paramValues.get(i));
					} else if (paramType == TYPE_TIMESTAMP){
						stmt.setTimestamp(i, (Timestamp)paramValues.get(i));
					} else if (paramType == TYPE_DATE){
						stmt.setDate(i, (Date)paramValues.get(i));
					} else if (paramType == TYPE_LONG){
						stmt.setLong(i, (Long)paramValues.get(i));
					} else {
						CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10346");	
					}
				}
			}

			return new CSSResultSet(stmt.executeQuery(), handler);
		}catch(SQLException sqle){
			handler.handle(sqle);
			return null;
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	/**
	 * Retry update for preparedstatement.
	 * @param context
	 * @return
	 * @throws DALException
	 */
	public int retryUpdate(Map context, Set<String> failedList, int failedParamIndex, List ignoreExceptionList) throws DALException{
		String methodName =
            CSSLog.getMethodName("retryQuery");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, sql);
		try{
			//release all resources used by the statement
			close();
			//retrieve another active connection
			Connection actualConn = conn.retryConnection(context);
			//recreate the statement as well as the parameters set against the statemnet
			stmt = actualConn.prepareStatement(sql);
			// Rebinding reads the current lists. During a batch replay these hold the row snapshot
			// set by executeBatch.
			for (int i=1; i<this.paramTypes.size(); i++){
				Integer paramType = (Integer)paramTypes.get(i);
				if (paramType != null){
					if (paramType == TYPE_STRING){
						stmt.setString(i, (String)paramValues.get(i));
					} else if (paramType == TYPE_INT){
						stmt.setInt(i, (Integer) paramValues.get(i));
					} else if (paramType == TYPE_TIMESTAMP){
						stmt.setTimestamp(i, (Timestamp)paramValues.get(i));
					} else if (paramType == TYPE_DATE){
						stmt.setDate(i, (Date)paramValues.get(i));
					} else if (paramType == TYPE_LONG){
						stmt.setLong(i, (Long)paramValues.get(i));
					} else {
						CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10346");	
					}
				}
			}
			return stmt.executeUpdate();
		}catch(SQLException sqle){
			if (failedList != null){
				// The value at failedParamIndex names the failed row and must have been set as a
				// String. For example, failedParamIndex 2 with row ("x", "u7") adds "u7".
				failedList.add((String)paramValues.get(failedParamIndex));
			}
			// With both lists given, a handled error returns 0 if the handler returns. A
			// unique-constraint error is rethrown. If the ignore marker is present, the row is
			// first removed from failedList, so duplicates do not count as failures.
			if (failedList != null && ignoreExceptionList != null){
				try{
					handler.handle(sqle);
					return 0;
				}catch(DALUniqueConstraintException due){
					CSSLog.debug(context, CLASS_NAME,methodName, "EPMCSS-30055", sqle);
					if (ignoreExceptionList.contains(IGNORE_DAL_UNIQUE_EXCEPTION)){
						failedList.remove((String)paramValues.get(failedParamIndex));
					}
					throw due;
				}
			}else{
				// Without both lists the handler decides, and 0 is returned if it returns.
				CSSLog.debug(context, CLASS_NAME,methodName, "EPMCSS-30918", sqle);
				handler.handle(sqle);
			    return 0;					
			}
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
}
