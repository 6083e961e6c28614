/*
 * Abstract base for a directory provider whose users and groups live in relational tables reached
 * over JDBC. Subclasses supply the vendor SQL, the column maps and the retry rule, and the methods
 * here run those queries and turn rows into UserImpl and GroupImpl objects or identity strings.
 * Lookup and search methods convert identities or wildcard names through the shared
 * QueryParameter, pick a query, and pass it to a few row-reading helpers that borrow a connection
 * and give it back to m_pool in a finally block. Single-value queries use prepared statements
 * through executeDBQuery, which on a retryable SQLException rebuilds the pool and reruns the query
 * once. Bulk queries splice quoted name lists into MessageFormat patterns, 1000 names at a time.
 * Authentication confirms that the user exists and then opens a JDBC connection with the given
 * password and closes it at once.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.impl.db.util.ConnectionPoolIF;
import com.brinera.css.spi.impl.db.util.ConnectionPoolManager;
import com.brinera.css.spi.impl.db.util.DatabaseDescriptor;
import com.brinera.css.spi.impl.db.util.DatabaseUtility;
import com.brinera.css.spi.impl.db.util.QueryParameter;
import com.brinera.css.spi.impl.nvdb.NativeProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Public lookups log entry and exit through CSSLog and report failures as CSS exceptions whose
 * codes, such as 304, 305 and 306, act as message keys. A CSSException raised lower down is mostly
 * rethrown unchanged. The pool reference is shared state: a retry replaces it for every later
 * call, including the name and URL getters.
 */
public abstract class DatabaseProvider implements CSSProviderIF {
    /**
     * A static value taken from DatabaseProvider itself, so log entries and exceptions name the
     * base class even when a subclass is running.
     */
    private static String CLASS_NAME = DatabaseProvider.class.getName();
	/**
	 * Runs before any subclass constructor body, so isDataCaseSensitive and getVendorName are
	 * called on a partly built object and must not depend on subclass instance fields. If the
	 * driver cannot be loaded or found, the error is only printed and DRIVER stays null;
	 * authenticate then asks DriverManager for the connection instead.
	 */
	public DatabaseProvider(ConnectionPoolIF pool){
		m_pool = pool;
		// Built once from the subclass's case sensitivity and vendor name. Every identity
		// conversion and wildcard translation below goes through this object.
		m_queryParam = new QueryParameter(isDataCaseSensitive(), getVendorName());
		
		try {
		  // Loading the driver class lets it register with DriverManager, which is then asked for
		  // the driver that accepts this pool's URL. That driver is kept so authenticate can
		  // connect without another DriverManager lookup.
		  Class.forName(m_pool.getDatabaseDescriptor().getDriverName());
		  DRIVER=DriverManager.getDriver(m_pool.getDatabaseDescriptor().getURL());
		}
		catch(Exception e){
		  e.printStackTrace();
		}
	}

    protected ResourceBundle exceptionResources = null;
/**
   * This method executes the provided query and returns the result
   *
   * @param conn Connection object to db
   * @return ResultSet
   * @exception CSSException if any problem occurs executing the query
   */
  private ResultSet executeDBQuery(Map context, Connection conn, PreparedStatement stmt, String query, Object[] parameters) throws CSSException{
      ResultSet rset = null;
      String methodName = CSSLog.getMethodName("executeDBQuery");
      long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
      try
      {
          // The first attempt runs on the caller's statement. On success the plain result set goes
          // back, and the caller closes it, its statement and its connection as usual.
          rset = stmt.executeQuery();
          return rset;
      }
      catch(SQLException sqlEx)
      {
          // performRetry is the subclass's decision. When it declines, the first failure is
          // reported as 305 using parameters[0], so callers must pass at least one parameter.
          if ( !performRetry(sqlEx) ) {
              throw new CSSCommunicationException(context, CLASS_NAME, methodName, "305", sqlEx, new Object[]{parameters[0], getName(), "SQLState: " + sqlEx.getSQLState() + " - " +sqlEx.getMessage()});
          }
          //severe exception, so fetch new connection and run the query again
          try {
              CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30550", "Going for fetchNewConnection");
              // fetchNewConnection terminates the pool's connections and replaces m_pool, so the
              // retry affects every later user of this provider, not just this query. Reassigning
              // conn only changes the local parameter; the caller still holds its original
              // connection.
              conn = fetchNewConnection(context, parameters);
              // The caller releases only the statement and connection it passed in. The retry's
              // own ones are released here when the retry fails, else when the caller closes the
              // result set.
              final Connection retryConn = conn;
              try {
                  // The query is prepared again from its text on the new connection, because the
                  // failed statement is tied to the old one. setString binds the same parameters
                  // again.
                  stmt = conn.prepareStatement(query);
                  stmt = DatabaseUtility.setString(stmt, parameters);
                  CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30550", "Going to executeQuery");
                  final PreparedStatement retryStmt = stmt;
                  final ResultSet retryRset = stmt.executeQuery();
                  // The proxy forwards every ResultSet call to the real result set. Callers need
                  // no special handling: closing what they receive also closes the retry statement
                  // and returns the retry connection.
                  rset = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] { ResultSet.class },
                          new InvocationHandler() {
                              public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                  try {
                                      return method.invoke(retryRset, args);
                                  } catch (InvocationTargetException e) {
                                      // Unwrapping the reflective wrapper means callers see the
                                      // original SQLException, just as they would without the
                                      // proxy.
                                      throw e.getCause();
                                  } finally {
                                      // The finally also runs when close itself throws, so any
                                      // call to close releases the retry statement and connection.
                                      // Every other method passes straight through.
                                      if ("close".equals(method.getName())) {
                                          retryStmt.close();
                                          m_pool.putConnection(retryConn);
                                      }
                                  }
                              }
                          });
              } finally {
                  // rset is still null here only when preparing, binding or executing on the retry
                  // connection failed. In that case the connection goes straight back to the pool;
                  // on success the proxy owns it.
                  if (rset == null) {
                      m_pool.putConnection(retryConn);
                  }
              }
          } catch (CSSException ex) {
              // CSS exceptions from fetchNewConnection, such as its 304, pass through unwrapped.
              throw ex;

          } catch (SQLException e) {
              // A failed rerun is reported as 305, with a retry marker added to the message. Any
              // other failure during the retry is reported as 306.
              throw new CSSCommunicationException(context,CLASS_NAME, methodName, "305", e, new Object[]{parameters[0], getName(), "Retry Exception, SQLState: " + e.getSQLState() +" - " + e.getMessage()});
          }
          catch (Exception e) {
              throw new CSSCommunicationException(context,CLASS_NAME, methodName, "306", e, new Object[]{parameters[0], getName(), e.getMessage()});
          }
      }
      finally {
          // Exit logging runs on every path, including the early return after a first attempt that
          // succeeds.
          CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
      }
      // Reached only after a successful retry. The result set then belongs to the statement and
      // connection opened during the retry, and closing it releases them.
      return rset;
  }
	public Connection getConnection(Map context, Object[] parameters, boolean performRetry) throws Exception {
        String methodName = CSSLog.getMethodName("getConnection");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, parameters, performRetry);
        Connection conn=null;
        try {
            // The pool may hand out null when it has no connection. Only when performRetry is set
            // is the pool rebuilt and asked once more; otherwise the caller receives null.
            conn = m_pool.getConnection();
            if (conn == null && performRetry) {
                try {
                    // A non-CSS failure while rebuilding is wrapped as 306 using parameters[0], so
                    // parameters must be non-empty on this path.
                    conn = fetchNewConnection(context, parameters);
                } catch (CSSException ex) {
                    throw ex;
                } catch (Exception e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "306", e, new Object[]{parameters[0], getName(), e.getMessage()});
                }
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, conn);
        }
        return conn;
	}

    /** Fetches the new connection for a particular database when particular
     *  connection cannot be fetch.
     *  This method completes the iteration by fetching the new connection from this
     *  database whenever this connection is required.
     *
     * @return java.sql.Connection
     */
    private Connection fetchNewConnection(Map context, Object[] parameters) throws Exception {
        // Terminate everything and then try to refetch connections.
        String methodName = CSSLog.getMethodName("fetchNewConnection");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, context, parameters);
        Connection con = null;
        try {
            // Terminate everything
            m_pool.terminateConnections();
            // The descriptor is read from the old pool before reassignment, and connections are
            // terminated before the manager is asked for a pool with that descriptor. The result
            // replaces m_pool, so getName, getServerURL and every query helper read from it
            // afterwards. A CSSException from the new pool's getConnection is reported as 304 with
            // its root message.
            m_pool = ConnectionPoolManager.getConnectionPool(context, m_pool.getDatabaseDescriptor());
            try {
                con = m_pool.getConnection();
            } catch (CSSException e) {
                throw new CSSCommunicationException(context,CLASS_NAME, methodName, "304", e, new Object[]{parameters[0], getName(), e.getRootMessage()});
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, m_pool);
        }
        return con;
    }
	/**
	 *	Authenticate a user with their credentials
	 *	@param context Map containing a username/password pair
	 *	@return a CSSUserIF if successful, null if unsuccessful
	 *	@throws CSSAuthenticationException if given user failed to authenticate
	 *	@throws CSSCommunicationException if communications with provider failed
	 *	@throws CSSException on any other errors
	 */
	@Override
	public CSSUserIF authenticate( Map context )
	throws CSSAuthenticationException,
	CSSCommunicationException,
	CSSException
	{
        String methodName = CSSLog.getMethodName("authenticate");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        CSSUserIF user = null;
        try {
            // Both values come from the caller's context map under these keys. The password is
            // used only in the connection attempt below.
            String userID = (String) context.get("hyperion.loginName");
            String password = (String) context.get("hyperion.password");
            // The identity is built from the typed login name so that the normal identity lookup
            // can confirm the user exists before any connection is attempted.
            String identity = m_queryParam.createUserIdentity(getVendorName(),userID);

            user = getUserByIdentity(context, identity);
            // An unknown user yields null, and no connection is attempted.
            if (user == null)
                return null;

            SQLException userException = null;

            Connection conn = null;
            try {

                Properties info = new Properties();
                // connect with the login name as stored in the database
                userID = user.getLoginName();
                info.put("user",userID);
                info.put("password",password);

                // Success means only that a connection opened with these credentials; the
                // connection is closed right away and nothing is read from it. When no driver was
                // cached, DriverManager picks one for the URL.
                conn = (DRIVER != null) ? DRIVER.connect(getDescriptor().getURL(), info)
                        : DriverManager.getConnection(getDescriptor().getURL(), info);

            } catch (SQLException exception) {
                // The failure is held rather than thrown, so the close logic below runs first and
                // the error is raised from the finally.
                userException = exception;
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (java.sql.SQLException e) {
                    // DO_NOT_LOG is put into the caller's context just before each authentication
                    // exception is created. The outer finally removes it again, so it does not
                    // outlast this call.
                    context.put("DO_NOT_LOG", "");
                    // Code 307 is a failure to close a connection that did open, and 308 below is
                    // a failed connect. Only one of them can occur, because a failed connect
                    // leaves conn null.
                    throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "307", e, new Object[]{userID, getName(), e.getMessage()});
                } finally {
                    if (userException != null) {
                        context.put("DO_NOT_LOG", "");
                        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "308", userException, new Object[]{userID, getName(), userException.getMessage()});
                    }

                }

            }

        } finally {
            context.remove("DO_NOT_LOG");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }

        return user;

	}

	/**
	 * Runs the given user query and builds the matching user objects.
	 *
	 * @return list of users, or null if no query is given
	 */
	protected final List getUsers(Map context, String query, Object[] parameters)
	throws CSSException {

        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        List users = null;
        List list;

        try {
            // A null query returns null, not an empty list, so callers that read the result must
            // pass a query.
            if (query == null)
                return users;
            Connection conn = null;
            ResultSet rset;

            try {
                try {
                    // The subclass's two-argument getConnection supplies the connection. A non-CSS
                    // failure there becomes 304.
                    conn = getConnection(context, parameters);
                } catch (CSSException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "304", e, new Object[]{parameters[0], getName(), e.getMessage()});
                }
                // The statement is closed in the inner finally. The connection is returned in the
                // outer finally after the result set and statement are closed, whatever happens.
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt = DatabaseUtility.setString(stmt, parameters);
                try {
                    // If the first run fails and the retry succeeds, rset is the proxy from
                    // executeDBQuery. Closing it below then releases the retry's statement and
                    // connection as well.
                    rset = executeDBQuery(context, conn, stmt, query, parameters);
                    try {
                        // generic code from here
                        HashMap metaData = getUserMetaData();
                        users = new ArrayList();
                        while (rset.next()) {
                            String loginName=null,
                                    email=null,
                                    firstName=null,
                                    lastName=null,
                                    description=null;
                            // The login column is always read. An optional column is read only
                            // when the map names it; otherwise its setter is skipped and the user
                            // keeps UserImpl's default for that field.
                            loginName = rset.getString((String) metaData.get(USER_COL_LOGIN_NAME));
                            UserImpl usrImpl = new UserImpl(DUMMY_MAP, loginName);
                            usrImpl.setLoginName(loginName);
                            String emailCol = (String) metaData.get(USER_COL_EMAIL);
                            if (emailCol != null) {
                                email = rset.getString(emailCol);
                                usrImpl.setEmailAddress(email);
                            }
                            String firstNameCol = (String)metaData.get(USER_COL_FIRST_NAME);
                            if (firstNameCol != null) {
                                firstName = rset.getString(firstNameCol);
                                usrImpl.setFirstName(firstName);
                            }
                            String lastNameCol = (String)metaData.get(USER_COL_LAST_NAME);
                            if (lastNameCol != null) {
                                lastName = rset.getString(lastNameCol);
                                usrImpl.setLastName(lastName);
                            }
                            String descriptionCol = (String) metaData.get(USER_COL_DESCRIPTION);
                            if (descriptionCol != null) {
                                description = rset.getString(descriptionCol);
                                usrImpl.setDescription(description);
                            }
                            // These info keys tie each user to this provider: its name, its server
                            // URL and the database provider type.
                            usrImpl.setUserInfo("hyperion.loginName",loginName);
                            usrImpl.setUserInfo("hyperion.providerName",getName());
                            usrImpl.setUserInfo("hyperion.providerRequest",getServerURL());
                            usrImpl.setUserInfo("hyperion.providerType",CSSAPIIF.PROVIDER_TYPE_DATABASE);
                            // Identity and identifier get the same value, built from the vendor
                            // and login name in the same way authenticate and getUserIdentities
                            // build it.
                            String userId = m_queryParam.createUserIdentity(getVendorName(), loginName);
                            usrImpl.setIdentity(userId);
                            usrImpl.setIdentifier(userId);
                            usrImpl.setProviderName(getName());
                            users.add(usrImpl);
                        }
                        // list is assigned only after every row has been read, so when an
                        // exception occurs nothing is returned.
                        list = users;
                    } finally {
                        rset.close();
                    }
                } finally {
                    stmt.close();
                }
            } catch (CSSException ex) {
                throw ex;
            } catch (SQLException e) {
                // Any SQLException from preparing, binding, reading or closing is reported as 305
                // with parameters[0].
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "305", e, new Object[]{parameters[0], getName(), e.getMessage()});
            } finally {
                try {
                    // The connection is handed back on every path, and a failure to hand it back
                    // is reported as 306.
                    m_pool.putConnection(conn);
                } catch (Exception e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "306", e, new Object[]{parameters[0], getName(), e.getMessage()});
                }
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

        return list;
	}

    /**
     * Looks up many users by name using plain statements. The query is a MessageFormat pattern
     * whose {0} receives a quoted, comma-separated name list, and rows become UserImpl objects
     * exactly as in getUsers. Returns null for a null query, or when no names are given.
     */
    protected final List getBulkUsers(Map context, String query, Object[] parameters)
            throws CSSException {

        String methodName = CSSLog.getMethodName("getBulkUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        List users = null;
        List list = null;

        try {
            if (query == null)
                return users;
            if(parameters == null || parameters.length == 0)
                return users;
            Connection conn = null;
            Statement stmt = null;
            ResultSet rset = null;

            try {
                try {
                    conn = getConnection(context, parameters);
                } catch (CSSException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "304", e, new Object[]{parameters[0], getName(), e.getMessage()});
                }

                // A plain Statement is used because the name list is spliced into the SQL text
                // instead of being bound.
                stmt = conn.createStatement();
                users = new ArrayList();
                List paramsList = Arrays.asList(parameters);
                int fromIndex=0;
                // Chunk bounds: with 2500 names the passes cover indexes 0 to 1000, 1000 to 2000
                // and 2000 to 2500. The loop stops once toIndex has reached the list size.
                int toIndex = (paramsList.size() < 1000) ? paramsList.size() : 1000;
                // query the users in chunks of at most 1000 names
                while(toIndex <= paramsList.size()) {
                    List tempList = paramsList.subList(fromIndex, toIndex);
                    // The set drops duplicate names within one chunk. The same name appearing in
                    // two different chunks is queried twice.
                    Set tempSet = new HashSet(tempList);
                    Object []paramsArray = new Object[1];
                    paramsArray[0] = constructSearchString(tempSet);
                    String updatedQuery = getSQLString(query, paramsArray);

                    try{
                        // Every chunk runs on the same Statement. Under JDBC rules, executing it
                        // again closes the result set it returned before.
                        rset = stmt.executeQuery(updatedQuery);

                        HashMap metaData = getUserMetaData();
                        while (rset.next()) {
                            String loginName=null,
                                    email=null,
                                    firstName=null,
                                    lastName=null,
                                    description=null;
                            loginName = rset.getString((String) metaData.get(USER_COL_LOGIN_NAME));
                            UserImpl usrImpl = new UserImpl(DUMMY_MAP, loginName);
                            usrImpl.setLoginName(loginName);
                            String emailCol = (String) metaData.get(USER_COL_EMAIL);
                            if (emailCol != null) {
                                email = rset.getString(emailCol);
                                usrImpl.setEmailAddress(email);
                            }
                            String firstNameCol = (String)metaData.get(USER_COL_FIRST_NAME);
                            if (firstNameCol != null) {
                                firstName = rset.getString(firstNameCol);
                                usrImpl.setFirstName(firstName);
                            }
                            String lastNameCol = (String)metaData.get(USER_COL_LAST_NAME);
                            if (lastNameCol != null) {
                                lastName = rset.getString(lastNameCol);
                                usrImpl.setLastName(lastName);
                            }
                            String descriptionCol = (String) metaData.get(USER_COL_DESCRIPTION);
                            if (descriptionCol != null) {
                                description = rset.getString(descriptionCol);
                                usrImpl.setDescription(description);
                            }
                            usrImpl.setUserInfo("hyperion.loginName",loginName);
                            usrImpl.setUserInfo("hyperion.providerName",getName());
                            usrImpl.setUserInfo("hyperion.providerRequest",getServerURL());
                            usrImpl.setUserInfo("hyperion.providerType",CSSAPIIF.PROVIDER_TYPE_DATABASE);
                            String userId = m_queryParam.createUserIdentity(getVendorName(), loginName);
                            usrImpl.setIdentity(userId);
                            usrImpl.setIdentifier(userId);
                            usrImpl.setProviderName(getName());
                            users.add(usrImpl);
                        }

                  /* A failing chunk is only logged, so that the remaining chunks are still processed. */
                    }
                    catch(Exception e){
                        CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40041", e.getMessage());
                    }
                    // The break ends the loop after the last chunk. Otherwise the next window
                    // starts where the old one ended and covers at most 1000 more names.
                    if(toIndex == paramsList.size()){
                        break;
                    }
                    else{
                        fromIndex = toIndex;
                        toIndex =  ((toIndex + 1000)< paramsList.size())? (toIndex + 1000): paramsList.size();
                    }
                }
                // Holds the users from every chunk that succeeded, in the order the rows arrived.
                list = users;
                } catch (CSSException ex) {
                throw ex;
            } catch (SQLException e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "305", e, new Object[]{parameters[0], getName(), e.getMessage()});
            } finally {
                try{
                 // Only the last result set and the statement remain open here, since each new
                 // execution closed the result set before it.
                 if (rset != null)
                   rset.close();
                 if (stmt != null)
                   stmt.close();
                } catch (SQLException e) {
                    // Close failures are only logged, so they do not replace the query's outcome,
                    // and the connection is still returned afterwards.
                    CSSLog.debug(null,CLASS_NAME,methodName,"EPMCSS-40081",e,e.getMessage());
                }
                try {
                    m_pool.putConnection(conn);
                } catch (Exception e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "306", e, new Object[]{parameters[0], getName(), e.getMessage()});
                }
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

        return list;
    }

    protected String constructSearchString(Set identities) {

        // Null entries are removed from the caller's set, which is changed in place. Every other
        // entry must be a String.
        identities.remove(null);

        Iterator itr = identities.iterator();
        StringBuffer sb = new StringBuffer();

        while (itr.hasNext()) {
            sb.append("\'");
            // double single quotes so a value cannot end the SQL string literal
            sb.append(((String) itr.next()).replace("'", "''"));
            sb.append("\'");
            sb.append(",");
        }
        // The trailing comma is removed: a set holding a and o'b gives 'a','o''b' in iteration
        // order, and an empty set gives an empty string.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    // substitutes the given parameters into the query pattern
    public String getSQLString(String sql, Object[] searchParamsArray)
    {
        // Arguments replace {0}, {1} and so on, with String arguments inserted as given. Single
        // quotes and braces in the pattern itself follow MessageFormat's own quoting rules, so
        // vendor patterns must be written with that in mind.
        MessageFormat messageFormat = new MessageFormat(sql);
        sql = messageFormat.format(searchParamsArray);
        return sql;
    }


	/**
	 * Runs the given user query and returns the identities of the matching users.
	 *
	 * @return list of user identities
	 */
	protected final List getUserIdentities(Map context, String query, Object[] parameters)
	throws CSSException {
        String methodName = CSSLog.getMethodName("getUserIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        List users = null;
        // A null query returns the shared immutable empty list, unlike getUsers, which returns
        // null.
        if (query == null)
            return users = Collections.EMPTY_LIST;
        Connection conn = null;
        ResultSet rset;
        try {
            try {
                conn = getConnection(context, parameters);
            } catch (CSSException e) {
                throw e;
            }
             catch (Exception e) {
                // Failures in this helper use the 07x codes, and its own messages carry the
                // provider name rather than parameter values.
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "074", e, new Object[]{getName(), e.getMessage()});
            }

            PreparedStatement stmt = conn.prepareStatement(query);
            stmt = DatabaseUtility.setString(stmt, parameters);
            try {
                rset = executeDBQuery(context, conn, stmt, query, parameters);
                try {
                    // generic code from here
                    HashMap metaData = getUserMetaData();
                    users = new ArrayList();
                    String vendor = getVendorName();
                    // Only the login column is read. Each name becomes an identity in the same
                    // format getUsers produces, so the two results can be compared.
                    while (rset.next()) {
                        String loginName = rset.getString((String) metaData.get(USER_COL_LOGIN_NAME));
                        users.add(m_queryParam.createUserIdentity(vendor,loginName));
                    }
                    // Returning from inside the try still runs the finally blocks, which close the
                    // result set, then the statement, then return the connection.
                    return users;
                } catch (Exception e) {
                    // Any exception while reading rows or building identities is reported as 079.
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "079", e, new Object[]{getName(), e.getMessage()});
                } finally {
                    rset.close();
                }
            } finally {
                stmt.close();
            }
        } catch (CSSException ex) {
            throw ex;
          } catch (SQLException e) {
                    throw new CSSCommunicationException(context, CLASS_NAME, methodName, "079", e, new Object[]{getName(), e.getMessage()});
          } finally {
            try {
                m_pool.putConnection(conn);
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "076", e, new Object[]{getName(), e.getMessage()});
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

	}


    /**
     * Runs a bulk membership query over group names, 1000 at a time, and groups the rows by group
     * name. Each row must hold both the login column from the user metadata and the name column
     * from the group metadata. The result maps each group name to an ArrayList of user identities.
     */
    protected final Map getBulkUserMembersForGroups(Map context, String query, Object[] parameters)
            throws CSSException {

        String methodName = CSSLog.getMethodName("getBulkUserMembersForGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        Map userGroupMap = null;

        if (query == null)
            return userGroupMap = Collections.EMPTY_MAP;
        Connection conn = null;
        try {
            try {
                conn = getConnection(context, parameters);
            } catch (CSSException e) {
                throw e;
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "074", e, new Object[]{getName(), e.getMessage()});
            }

            Statement stmt = conn.createStatement();

            // parameters must not be null here. With an empty array, one pass runs with an empty
            // name list and the loop then ends.
            List paramsList = Arrays.asList(parameters);
            int fromIndex=0;
            int toIndex = (paramsList.size() < 1000) ? paramsList.size() : 1000;
            ResultSet rset = null;

            userGroupMap = new HashMap();

            try {
                // query the group members in chunks of at most 1000 groups
                while(toIndex <= paramsList.size()) {
                    List tempList = paramsList.subList(fromIndex, toIndex);

                    Set tempSet = new HashSet(tempList);
                    Object []paramsArray = new Object[1];

                    paramsArray[0] = constructSearchString(tempSet);
                    String updatedQuery = getSQLString(query, paramsArray);

                    try{
                        rset = stmt.executeQuery(updatedQuery);

                        HashMap userMetaData = getUserMetaData();
                        HashMap groupMetaData = getGroupMetaData();

                        String vendor = getVendorName();

                        while (rset.next()) {
                            String loginName = rset.getString((String) userMetaData.get(USER_COL_LOGIN_NAME));
                            String groupName = rset.getString((String) groupMetaData.get(GROUP_COL_NAME));

                            // Example: rows (alice, admins), (bob, admins) and (carl, ops) give
                            // admins mapped to the identities of alice and bob, and ops mapped to
                            // carl's. The keys are names exactly as the database returns them, not
                            // group identities.
                            Object tempUserList = userGroupMap.get(groupName);
                            if(tempUserList == null) {
                                ArrayList usersList = new ArrayList();
                                usersList.add(m_queryParam.createUserIdentity(vendor,loginName));
                                userGroupMap.put(groupName,usersList);
                            }
                            else{
                                ((ArrayList)tempUserList).add(m_queryParam.createUserIdentity(vendor,loginName));
                            }
                        }

                  /* A failing chunk is ignored, so that the remaining chunks are still processed. */

                    }
                    catch(Exception e){
                    }

                    if(toIndex == paramsList.size()){
                        break;
                    }
                    else{
                        fromIndex = toIndex;
                        toIndex =  ((toIndex + 1000)< paramsList.size())? (toIndex + 1000): paramsList.size();
                    }

                }
                // The map holds only groups that produced at least one row. Groups with no
                // members, or whose chunk failed, are absent.
                return userGroupMap  ;
            }
            finally {
                // The last result set and the statement are closed here, before the outer finally
                // returns the connection to the pool.
                if(rset != null)
                   rset.close();
                stmt.close();
            }

        } catch (CSSException ex) {
            throw ex;
        } catch (SQLException e) {
            throw new CSSCommunicationException(context, CLASS_NAME, methodName, "079", e, new Object[]{getName(), e.getMessage()});
            } finally {
            try {
                m_pool.putConnection(conn);
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "076", e, new Object[]{getName(), e.getMessage()});
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userGroupMap);
        }

    }




	/**
	 * Runs the given group query and builds the matching group objects.
	 *
	 * @return list of groups
	 */
	public List getGroups(Map context, String query, Object[] parameters)
	throws CSSException {

        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        List groups = null;

        if (query == null)
            return groups = Collections.EMPTY_LIST;
        Connection conn = null;
        ResultSet rset;
        try {
            try {
                conn = getConnection(context, parameters);
            } catch (CSSException e) {
                // Unlike the other helpers, this one wraps a CSSException from getConnection as
                // 074, using its root message.
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "074", e, new Object[]{getName(), e.getRootMessage()});
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "074", e, new Object[]{getName(), e.getMessage()});
            }

            PreparedStatement stmt = conn.prepareStatement(query);
            stmt = DatabaseUtility.setString(stmt, parameters);
            try {
                rset = executeDBQuery(context, conn, stmt, query, parameters);
                try {
                    // generic code from here
                    HashMap metaData = getGroupMetaData();
                    groups = new ArrayList();
                    while (rset.next()) {
                        String description = null;
                        String name = rset.getString((String) metaData.get(GROUP_COL_NAME));
                        String descCol = (String) metaData.get(GROUP_COL_DESCRIPTION);
                        if (descCol != null) {
                            description = rset.getString(descCol);
                        }
                        // composeGroup returns null for a null name, so rows whose name column is
                        // null add nothing to the list.
                        GroupImpl group = composeGroup(DUMMY_MAP, name);
                        if (group != null)
                            groups.add(group);
                    }
                } finally {
                    rset.close();
                }
            } finally {
                stmt.close();
            }
            // Reached only after the result set and statement are closed; the finally then returns
            // the connection to the pool.
            return groups;
        } catch (CSSException ex) {
            throw ex;
          } catch (SQLException e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "075", e, new Object[]{getName(), e.getMessage()});
          } finally {
            try {
                m_pool.putConnection(conn);
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "076", e, new Object[]{getName(), e.getMessage()});
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }
	}

    private GroupImpl composeGroup(Map cssContext, String name)
    throws CSSInvalidIdentityException,
            CSSIllegalArgumentException,
            CSSException
    {
        if (name == null)
            return null;
                    // Identity and identifier share the value built from the vendor and group
                    // name. The provider name comes from the pool descriptor, the same value
                    // getName returns.
                    String identity = m_queryParam.createGroupIdentity(getVendorName(),name);
                    GroupImpl group = new GroupImpl(cssContext, identity);
                    group.setIdentifier(identity);
                    group.setName(name);
                    group.setProviderName(getProviderName());

                    group.setGroupInfo("hyperion.providerRequest", getServerURL());
                    group.setGroupInfo("hyperion.providerName", getProviderName());
                    group.setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_DATABASE);

        return group;
    }


	/**
	 * Works like getUserIdentities, but for group rows: only the group name column is read, and
	 * each name is turned into a group identity.
	 */
	public List getGroupIdentities(Map context, String query, Object[] parameters)
	throws CSSException {
        String methodName = CSSLog.getMethodName("getGroupIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, query, parameters);
        List groupIds = null;
        // A null query returns the shared immutable empty list.
        if (query == null)
            return groupIds = Collections.EMPTY_LIST;
        Connection conn = null;
        ResultSet rset;
        try {
            try {
                conn = getConnection(context, parameters);
            } catch (CSSException e) {
                throw e;
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "074", e, new Object[]{getName(), e.getMessage()});
            }
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt = DatabaseUtility.setString(stmt, parameters);
            try {
                rset = executeDBQuery(context, conn, stmt, query, parameters);
                try {
                    // generic code from here
                    HashMap metaData = getGroupMetaData();
                    groupIds = new ArrayList();
                    String vendor = getVendorName();
                    while (rset.next()) {
                        String name = rset.getString((String) metaData.get(GROUP_COL_NAME));
                        groupIds.add(m_queryParam.createGroupIdentity(vendor,name));
                    }
                } finally {
                    rset.close();
                }
            } finally {
                stmt.close();
            }
            return groupIds;
        } catch (CSSException ex) {
            throw ex;
        } catch (SQLException e) {
              throw new CSSCommunicationException(context, CLASS_NAME, methodName, "075", e, new Object[]{getName(), e.getMessage()});
        } finally {
            try {
                m_pool.putConnection(conn);
            } catch (Exception e) {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "076", e, new Object[]{getName(), e.getMessage()});
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupIds);
        }

	}


	/**
	 *	Retrieve a user object given identity
	 *  <p>
	 *	Return Values:
	 *	<br> [Exact Match]  a single CSSUserIF if successful
	 *	<br> [No Match]		null
	 *	<br> [Multi Match]	unused
	 *
	 *	@param context the current runtime context
	 *	@param identity the identity of an object
	 *	@return a single CSSUserIF or null
	 *	@throws CSSCommunicationException if communications with provider failed
	 *	@throws CSSException on any other internal errors
	 */
	@Override
	public CSSUserIF getUserByIdentity(Map context,
                                     String identity)
                        throws CSSCommunicationException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
           
        CSSUserIF userIF = null;
           
        try {

            // QueryParameter extracts the login name from the identity. Null means the identity
            // cannot be read as a user of this provider.
            String user = m_queryParam.getUserFromIdentity(identity);
            if (user == null) {
                // A database-style identity that yields no name returns null. An identity of any
                // other form is an error with code 653.
                if (QueryParameter.isDatabaseUserIdentity(identity)) {
                    return userIF;

                } else {
                    throw new CSSException(context, CLASS_NAME, methodName, "653", identity);
                }
            }
            String sql = getGivenUserSQL();
            // The given-user query takes the name as its single bound parameter. If several rows
            // match, only the first counts.
            List users = getUsers(context, sql, new String[]{user});
            return (users.size() == 0) ? null : (CSSUserIF) users.get(0);

        }
        catch(CSSException e) {
            throw e;
        }
           
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userIF);
        }
	}


	/**
	 *	Retrieve a group object given identity
	 *  <p>
	 *	Return Values:
	 *	<br> [Exact Match]  a single CSSGroupIF if successful
	 *	<br> [No Match]		null
	 *	<br> [Multi Match]	unused
	 *
	 *	@param context the current runtime context
	 *	@param identity the identity of the group
	 *	@return a single CSSGroupIF or null
	 *	@throws CSSCommunicationException if communications with provider failed
	 *  @throws CSSException on any other internal errors
	 */
	@Override
	public CSSGroupIF getGroupByIdentity(Map context,
                                       String identity)
                        throws CSSCommunicationException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getGroupByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
        List groups = null;

        try {

            String group = m_queryParam.getGroupFromIdentity(identity);
            if (group == null) {
                // The same rules as getUserByIdentity: a database-style identity without a group
                // name gives null, and any other form raises 6013.
                if (QueryParameter.isDatabaseGroupIdentity(identity)) {
                    return null;
                } else {
                    throw new CSSException(context, CLASS_NAME, methodName, "6013", new String[]{identity, getName()});
                }
            }
            String sql = getGivenGroupSQL();

            // getGroups builds full GroupImpl objects, and only the first of them is returned.
            groups = getGroups(context, sql, new String[]{group});
            return (groups.size() == 0) ? null : (CSSGroupIF) groups.get(0);

        }
        catch(CSSException e) {
            throw e;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }
	}


	/**
	 *	Search for groups with the given name
	 *  <p>
	 *	Supports wildcard searches with the '*' character ie:
     *  <p>
	 *	'*' matches all groups
	 *	'administrator*' matches all groups that begin with administrator
     *  <p>
	 *	Return Values:
	 *	<br> [Exact Match]  an array of CSSGroupIF if successful
	 *	<br> [No Match]		null
	 *	<br> [Multi Match]	unused
	 *
	 *	@param context the current runtime context
	 *	@param name name of the group to search for
	 *	@return an array of CSSGroupIF or null
	 *	@throws CSSCommunicationException if communications with provider failed
	 *  @throws CSSException on any other internal errors
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context,
                                String name)
                        throws CSSCommunicationException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        List groups = null;

        try {
            // The search name is converted for the vendor given by getVendorName. A null result
            // means it cannot be converted and is reported as 073.
            String groupName = m_queryParam.convertCSSRegToDBReg(name, getVendorName());
            if (groupName == null) {
                throw new CSSException(context, CLASS_NAME, methodName, "073", new Object[]{getName(), groupName});
            }

            String sql = getGroupsLikeGroupNameSQL();
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30078", sql, groupName);
            groups = getGroups(context, sql, new String[]{groupName});
            // No match gives null rather than an empty array, which is what searchGroups checks
            // for.
            if (groups.size() == 0)
                return null;
            return (CSSGroupIF[]) groups.toArray(new CSSGroupIF[groups.size()]);

        }
        catch(CSSException e) {
            throw e;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }
	}

	/**
	 *	Search for groups with the given name below the given
	 *	security principal's security domain.
	 *	<p>
	 *	Supports wildcard searches with the '*' character ie:
	 *	<p>
	 *	'*' matches all groups
	 *	'administrator*' matches all groups that begin with administrator
	 *	<p>
	 *	Return Values:
	 *  <p>
	 *	[Exact Match]  an array of CSSGroupIFs if successful
	 *  [No Match]	   null
	 *   @param context the current runtime context
	 *   @param who the security principal to search against
	 *   @param groupSrchFilter the search filter to use
	 *   @return an array of CSSGroupIF or null
     *   @throws CSSCommunicationException if instance is contacted for verification
     *            and communication error occurs.
	 *   @throws CSSException on any other internal errors
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context,
                                CSSPrincipalIF who,
                                GroupSearchFilter groupSrchFilter)
                        throws CSSCommunicationException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, who, groupSrchFilter);
        List groups = null;
        try {
            // who is checked only for null; it plays no further part in the search.
            if(who == null) {
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "535", getName());
            }

            // Only the first group filter is used, so the filter must hold at least one entry.
            String name = groupSrchFilter.getGroupFilters()[0];
            String lastOccuranceSubString = '@' + getName();
            // The last '@' followed by the provider name is found without regard to case, and it
            // is cut off together with everything after it. For provider DB1, 'Admins@db1' becomes
            // 'Admins', while 'Admins' stays unchanged.
            int index = name.toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());
            if (index != -1) {
                name = name.substring(0,index);
            }
            String groupName = m_queryParam.convertCSSRegToDBReg(name, getVendorName());
            if (groupName == null)
                throw new CSSException(context, CLASS_NAME, methodName, "536", getName());
            String sql = getGroupsLikeGroupNameSQL();

            groups = getGroups(context, sql, new String[]{groupName});
            if (groups.size() == 0) {
                return null;
            }
            return (CSSGroupIF[]) groups.toArray(new CSSGroupIF[groups.size()]);
        }
        catch(CSSException e) {
            throw e;
        }
        finally {
              CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }
	}
	/**
	 *	Return the identities of the groups found by the child group query
	 *  for the given group.
	 * @param context the current runtime context
	 * @param identity identity of the group
	 * @param indirect whether the recursive query is used
	 *	@return ArrayList of Strings containing group identities
	 *  @throws CSSException on any internal errors
	 */
	@Override
	public ArrayList getGroupTree(Map context,
                                String identity,
                                boolean indirect)
                        throws CSSException
	{
        String methodName = CSSLog.getMethodName("getGroupTree");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity, indirect);
        ArrayList arrayList = null;

        try { 
            // The identity must yield a group name; otherwise 078 is raised even for
            // database-style identities, unlike getGroupByIdentity.
            String groupName = m_queryParam.getGroupFromIdentity(identity);
            if (groupName == null) {
                throw new CSSException(context, CLASS_NAME, methodName, "078", new Object[]{getName(), identity});

            }
            String sql = null;

            // indirect selects the subclass's recursive child query. Either query takes the group
            // name as its single parameter and returns group name rows.
            if(!indirect)
              sql = getChildGroupsQuery();
            else
              sql = getChildGroupsRecursiveQuery();

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30033", sql);

            List groups = getGroupIdentities(context, sql, new String[]{groupName});
            // Always a fresh ArrayList, even when getGroupIdentities returned the immutable empty
            // list for a null query.
            arrayList = new ArrayList(groups);
            return arrayList;

        }

        catch(CSSException e) {
            throw e;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, arrayList);
        }
	}


	/**
	 *	Search for users with the given username and return matching objects.
     *  <p>
	 *	Supports wildcard searches with the '*' character ie:
     *  <p>
	 *	'*' matches all users
	 *	'admin*' matches all users that begin with admin
     *  <p>
	 *	@param context the current runtime context
	 *	@param userName username of user, may contain '*' for wildcard
	 *	@param firstName first name of user. Ignored for Database provider
	 *	@param lastName last name of user. Ignored for Database provider
	 *	@return an array of CSSUserIF, empty if no user matched
	 *	@throws CSSCommunicationException if communications with provider failed
	 *  @throws CSSException on any other internal errors
	 */
	@Override
	public CSSUserIF[] getUsers(Map context,
                              String userName,
                              String firstName,
                              String lastName)
                    throws CSSCommunicationException,
                           CSSException
	{
        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, firstName, lastName);
        CSSUserIF[] users = null;
        try
        {
            // The first and last names are not passed on; only the user name takes part in the
            // search.
            return users = getUsers(context, userName);
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
	}

	/**
	 *	Search for users with the given username and return matching objects.
	 *  <p>
	 *	Supports wildcard searches with the '*' character ie:
	 *  <p>
	 *	'*' matches all users
	 *	'admin*' matches all users that begin with admin
	 *  <p>
	 *	@param context the current runtime context
	 *	@param name username of user, may contain '*' for wildcard
	 *	@return an array of CSSUserIF, empty if no user matched
	 *	@throws CSSCommunicationException if communications with provider failed
	 *  @throws CSSException on any other internal errors
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, String name)
                        throws CSSCommunicationException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        List users = null;
        try
        {
            // The wildcard name is converted for the vendor, and 302 is raised when the conversion
            // gives null.
            String userName = m_queryParam.convertCSSRegToDBReg(name, getVendorName());
            if (userName == null)
                throw new CSSException(context, CLASS_NAME, methodName, "302", userName);

            String sql = getUsersLikeUserNameSQL();
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30079", sql, userName);
            users = getUsers(context, sql, new String[]{userName});
            // Unlike the group search, no match gives an empty array, not null.
            return (CSSUserIF[]) users.toArray(new CSSUserIF[users.size()]);
        }

        catch(CSSException e) {
            throw e;
        }

        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
	}

	/**
	 *	Search for users with the given username, optionally restricted to members
	 *	of the groups given in the filter, and return matching objects.
	 *  <p>
	 *	Supports wildcard searches with the '*' character ie:
	 *  <p>
	 *	'*' matches all users
	 *	'admin*' matches all users that begin with admin
	 *
	 *	@param context the current runtime context
	 *	@param who the security principal to search against
	 *	@param userSrchFilter the search filter to use
	 *	@return an array of CSSUserIF, or null if no search filter is given
     *  @throws CSSCommunicationException if communications with provider failed.
     *  @throws CSSException on any other internal errors
	 */
	@Override
	public CSSUserIF[] getUsers( Map context,
	CSSPrincipalIF who,
	UserSearchFilter userSrchFilter)
	throws CSSException 
	{
        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, who, userSrchFilter);
        CSSUserIF[] users = null;

        try{
          if(who == null) {
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "717", getName());
          }
          // A null filter gives null.
          if(userSrchFilter == null)
            return null;

          // The first user filter is the name searched for when no group restriction applies. The
          // filter must hold at least one entry.
          String userName = userSrchFilter.getUserFilters()[0];

          /* Strip the provider name suffix from the user name. */
          String lastOccuranceSubString = '@' + getName();
          // Same suffix stripping as the group search: for provider db1, 'jdoe@DB1' becomes
          // 'jdoe'.
          int index = userName.toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());
          if (index != -1) {
            userName = userName.substring(0,index);
          }

          //Retrieve the parent groups, which indicate that whichever users in the parent groups
          // need to be checked for a match against the user attributes
          String []parentGroups = userSrchFilter.getMemberofgroups();


          /* If parent groups is null, proceed with the normal user search using the native user names.
           *
           */
          boolean searchAllUser = false;
          if(parentGroups != null && parentGroups.length > 0) {
            for(int i=0; i < parentGroups.length; i++) {
              // A single null, empty or '*' entry widens the search to all users. With groups
              // {sales, *}, the plain name search runs and sales is ignored.
              if(parentGroups[i] == null || "".equals(parentGroups[i]) || parentGroups[i].equals("*")) {
                searchAllUser = true;
                break;
              }
            }
          }
          else {
            searchAllUser = true;
          }

          if(searchAllUser) {
            users = getUsers(context, userName);
          }
          else {
            // Otherwise the search covers only members of the listed groups, and they are matched
            // against the user filters.
            users = getUsersFromGroups(context, userSrchFilter);
          }
          return users;
        }
        catch(CSSException cssEx) {
          throw cssEx;
        }
        finally{
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
	}


  private CSSUserIF[] getUsersFromGroups(Map context,UserSearchFilter userSrchFilter)
  throws CSSException {

      String methodName = CSSLog.getMethodName("getUsersFromGroups");
      CSSLog.entering(context, CLASS_NAME, methodName, userSrchFilter);
      String[] parentGroups = userSrchFilter.getMemberofgroups();
      ArrayList userList = new ArrayList();

      ArrayList finalList = new ArrayList();
      ArrayList users = new ArrayList();
      boolean isUserMatched = false;

      if(parentGroups != null && parentGroups.length > 0) {
        // retrieve the user members from all the groups.
        // iterate over the group, get the group and its user members.
        userList  = getUserMembersFromGroups(context, parentGroups);
        if (userList == null || userList.size() == 0) {
           // No members yields an empty array rather than null.
           return (CSSUserIF[]) finalList.toArray(new CSSUserIF[0]);
        }

        for(int i = 0; i< userList.size(); i++){
          // Each member string is looked up as a user identity of this provider, and null results
          // are dropped. A string QueryParameter cannot read that is also not database-style
          // raises 653, which ends the whole search.
          CSSUserIF member = getUserByIdentity(context, userList.get(i).toString());
          if (member != null)
            users.add(member);
        }
        // We have a set of users from all the specified groups. Check whether these users
        // matches against the specified user filters.
        for(int i = 0; i< users.size(); i++) {
          // Only users passing isUserMatched are kept, in member-list order.
          isUserMatched = isUserMatched(context, userSrchFilter, (CSSUserIF)users.get(i));
          if(isUserMatched)
            finalList.add(users.get(i));
        }
      }

      return (CSSUserIF[]) finalList.toArray(new CSSUserIF[0]);
  }

  private boolean isUserMatched(Map context, UserSearchFilter userSrchFilter, CSSUserIF user)
  throws CSSException {
    boolean isUserMatched = false;

    try {
      // attributeValues holds at most one element, the NAME value, so index 0 is that value
      // whenever a NAME attribute is present.
      String []attributeValues = getUserFilterValues(userSrchFilter);

      //Get the User filter attributes
      UserFilterAttribute []userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
      for(int i= 0;i<userPropertyAtrribs.length; i++) {
        if(userPropertyAtrribs[i] == UserFilterAttribute.NAME) {
          // With '*' present, the value is a pattern checked by CSSUtils.matchFilter with its
          // third argument true, and users with a null or empty login never match. Without '*',
          // the login must equal the value ignoring case, so 'JDoe' matches 'jdoe'.
          if(attributeValues[0].indexOf("*") != -1) {
            String userLoginName = user.getLoginName();
            if(userLoginName != null && !userLoginName.equals("")) {
              isUserMatched = CSSUtils.matchFilter(attributeValues[0], userLoginName,true);
            }
          }
          else {
              isUserMatched = attributeValues[0].equalsIgnoreCase(user.getLoginName());
          }
        }
      }
      // Attributes other than NAME are ignored. With no NAME attribute the result is false, and
      // with several the last one decides.
      return isUserMatched;
    }
    catch(CSSException cssEx) {
      throw cssEx;
    }
  }

  //Get the values of the User Filter attributes and return it in an array
  private String[] getUserFilterValues(UserSearchFilter userSrchFilter){
    UserFilterAttribute [] userPropertyAtrrib = userSrchFilter.getUserFilterAttributes();
    String[] userFilter = userSrchFilter.getUserFilters();

    // Five slots, of which only slot 0 is ever filled. The nulls are dropped below, so the result
    // has zero or one element.
    String []attributeValues = new String[5];
    //strip off the provider name from the user values.
    for(int i=0; i<userFilter.length; i++) {
      // Each filter value is parsed as a CSS entry name. When its provider part names a provider
      // the manager knows, the value is replaced by the bare entry name, written into the array
      // that getUserFilters returned. If the manager cannot be reached, the value is left
      // unchanged.
      CSSEntryName cssUser = new CSSEntryName(userFilter[i], false);

      try{
        CSSManager manager = CSSSystem.getManager();
        if(manager.doesProviderExist(cssUser.getProviderName()))
          userFilter[i] = cssUser.getEntryName();
      }
      catch(CSSException csse) {}
    }

    // Attributes and filter values are paired by index: a NAME attribute at index i takes filter
    // value i, and a later NAME attribute overwrites an earlier one.
    for(int i=0;i<userPropertyAtrrib.length; i++) {
      if(userPropertyAtrrib[i] == UserFilterAttribute.NAME) {
        attributeValues[0] = userFilter[i];
      }
    }
    ArrayList valueList = new ArrayList();
    for(int i=0; i<attributeValues.length; i++) {
      if(attributeValues[i] != null) {
        valueList.add(attributeValues[i]);
      }
    }
    return (String[])valueList.toArray(new String[0]);
  }


  /*
   * This method retrieves the user members for the specified groups.
   *
  */
  private ArrayList getUserMembersFromGroups(Map context, String []parentGroups)
  throws CSSException{

    String methodName = CSSLog.getMethodName("getUserMembersFromGroups");
          long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, parentGroups);
    // Member lists are read on behalf of a principal that the native provider returns for a fixed
    // identity. That same principal is passed to getUsersList for every group.
    NativeProvider nativeProvider= CSSSystem.getManager().getNativeProvider();

    CSSPrincipalIF principal = nativeProvider.getUserByIdentity(context, "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
    String[] userMembers=null;

    ArrayList userList = new ArrayList();
    for(int i=0; i< parentGroups.length; i++) {
        CSSGroupIF[] groups = null;
        try{
            // Each entry is trimmed and searched as a group name pattern, so one entry containing
            // '*' can match several groups. A failed search is logged and that entry is skipped.
            groups = getGroups(context, parentGroups[i].trim());
        }
        catch(CSSException eX){
          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10052", parentGroups[i]);
        }
        if(groups == null || groups.length == 0) continue;
        for(int count=0; count<groups.length; count++){
           userMembers = groups[count].getUsersList(principal, false);
           for(int j=0; j<userMembers.length; j++){
             // Duplicates are found by a case-insensitive linear scan, so 'JDoe' and 'jdoe' are
             // kept once, under the first spelling seen. The cost grows with the square of the
             // member count.
             if(userList.size() > 0){
              boolean isDuplicateUser = false;
              for(int k=0; k<userList.size(); k++) {
                if(userList.get(k).toString().equalsIgnoreCase(userMembers[j])){
                  isDuplicateUser = true;
                  break;
                }
              }
              if(!isDuplicateUser)
                userList.add(userMembers[j]);
             }
             else  {
               userList.add(userMembers[j]);
             }
           }
        }


    }

      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userList);

      return userList;

  }
	/**
	 *	Returns a list of all the direct user members of the given group
	 *  <p>
	 *  Return Values:
	 *  [Exact Match]  List of users members of the group
	 *  [No Match]	   An empty List
	 *  @param context the current runtime context
	 *  @param name group name
	 *  @return List of user member identities of the group
     *  @throws CSSException on any runtime errors
	 */
	public Collection getDirectUserIdentitiesForAGroup(Map context, String name)
	throws CSSException {
        String methodName = CSSLog.getMethodName("getUserIdentitiesForAGroup");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        // A null name is rejected with 077. A group with no member rows gives an empty list.
        if (name == null) {
                throw new CSSException(context, CLASS_NAME, methodName, "077", new Object[]{getName(), name});
        }

        String sql = getUsersForGroupQuery();
        // The members-of-group query takes the group name as its single parameter. The rows are
        // turned into user identities only.
        Collection users = getUserIdentities(context, sql, new String[]{name});
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        return users;

	}

    public Map getDirectUserIdentitiesForGroups(Map context, Set<String> groups) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserIdentitiesForAGroup");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groups);
        // Null or empty input is rejected with 077, so the bulk helper never receives an empty
        // name array from here.
        if (groups == null || groups.isEmpty()) {
            throw new CSSException(context, CLASS_NAME, methodName, "077", new Object[]{getName(), groups});
        }
        String sql = getBulkUsersForGroupQuery();
        // The keys are group names as stored in the database, and the values are ArrayLists of
        // user identities.
        Map userGroupMap = getBulkUserMembersForGroups(context, sql, groups.toArray(new String[]{}));
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userGroupMap);
        return userGroupMap;

    }

    /**
	 *	Returns a list of all the direct user members of the given group
	 *  @param name group name
	 *  @return List of user members of the group
	 */
	public List getDirectUsersForGroup(Map context, String name)
    throws CSSCommunicationException,
           CSSException
	{
        String methodName = CSSLog.getMethodName("getUsersForGroup");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        // A null name raises 701. This uses the same query as the identity variant, but the rows
        // become full UserImpl objects through getUsers.
        if (name == null)
            throw new CSSException(context, CLASS_NAME, methodName, "701");

        String sql = getUsersForGroupQuery();
        List users = getUsers(context, sql, new String[]{name});
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        return users;

	}


    /**
     * Decides, for a failed query, whether executeDBQuery rebuilds the pool and reruns the query
     * once. Returning false reports the first failure as it is.
     */
    abstract public boolean performRetry(SQLException sqlEx);

	/**
	 * Supplies the connection for every query helper here. Each helper hands it back through
	 * m_pool.putConnection when done.
	 */
	abstract public Connection getConnection(Map context, Object[] parameters) throws Exception;

	/**
	 * Single-user query with one bound parameter, the login name. Its rows must carry the columns
	 * named in getUserMetaData.
	 */
	abstract public String getGivenUserSQL();

	/**
	 * Bulk user pattern for getBulkUsers; its {0} receives the quoted list of names.
	 */
	abstract public String getGivenBulkUsersSQL();

	abstract public String getGivenGroupSQL();

	/**
	 * Group search query, bound with the vendor-converted wildcard name.
	 */
	abstract public String getGroupsLikeGroupNameSQL();

	abstract public String getChildGroupsQuery();

    abstract public String getChildGroupsRecursiveQuery();

	abstract public String getUsersLikeUserNameSQL();

	/**
	 * Passed to every QueryParameter identity and wildcard call, so it shapes every identity this
	 * provider produces.
	 */
	abstract public String getVendorName();

    abstract public String getConfigVendorName();

    /**
     * Keys are the USER_COL_* constants and values are column names. USER_COL_LOGIN_NAME is
     * required; the other keys are optional.
     */
    abstract  protected HashMap getUserMetaData();

    /**
     * GROUP_COL_NAME must be present. getBulkUserMembersForGroups reads it together with the user
     * login column from the same row.
     */
    abstract  protected HashMap getGroupMetaData();

	abstract public String getUsersForGroupQuery();

	/**
	 * Bulk membership pattern: its {0} receives the quoted group name list, and each row must hold
	 * both a login column and a group name column.
	 */
	abstract public String getBulkUsersForGroupQuery();

    abstract public boolean isDataCaseSensitive();

	@Override
	public CSSUserIF getUserByEmail(Map context, String email)
                        throws CSSCommunicationException,
                               CSSOperationNotSupportedException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getUserByEmail");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, email);
        // No lookup is made, and the result is always null.
        CSSUserIF cssuif = null;
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, "Database provider always returns null.");
        return cssuif;
	}

	@Override
	public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName)
                        throws CSSCommunicationException,
                               CSSOperationNotSupportedException,
                               CSSException
	{
        String methodName = CSSLog.getMethodName("getUsersByName");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, firstName, lastName);
        CSSUserIF[] users = null;
        try {
            // The first name is used as the user name pattern and the last name is ignored, so
            // this is really a login name search.
            users = getUsers(context, firstName);
            return users;
        }
        catch(CSSException e) {
            throw e;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
	}

	@Override
	public ArrayList searchIdentities(Map context, String identity) throws CSSException
	{
        long entryTime = 0L;
        String methodName = CSSLog.getMethodName("searchIdentities");
        try {
            entryTime = CSSLog.entering(context, CLASS_NAME, methodName, new Object[]{identity});
            // Always an empty list; no query is made.
            return new ArrayList();
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
	}

	@Override
	public void setEnvironment(Map context, Map env)
	{
        String methodName = CSSLog.getMethodName("setEnvironment");
        long entryTime = 0L;
        try {
            entryTime = CSSLog.entering(context, CLASS_NAME, methodName, new Object[]{env});
            // The map is stored by reference.
            m_env = env;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
	}

	public String getProviderName() {
        // Read from the current pool's descriptor on every call, so it follows any pool
        // replacement made by fetchNewConnection.
        return m_pool.getDatabaseDescriptor().getName();
	}

	@Override
	public String getName() {
        return getProviderName();
	}

	public String getDatabaseName() {
        return m_pool.getDatabaseDescriptor().getDatabaseName();
	}

	public DatabaseDescriptor getDescriptor() {
        return m_pool.getDatabaseDescriptor();
	}

	public String getServerURL() {
        return m_pool.getDatabaseDescriptor().getURL();
	}

	@Override
	public boolean isAvailable(Map context) throws CSSCommunicationException
	{
        String methodName = CSSLog.getMethodName("isAvailable");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        boolean b = false;
        try {
            // Never returns false: a descriptor that cannot connect raises 1382 with the database
            // name instead.
            b = m_pool.getDatabaseDescriptor().isConnectable(context);
            if (!b) {
                String dbName = m_pool.getDatabaseDescriptor().getDatabaseName();
                String[] arg = {dbName};
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "1382", dbName);
            }
            return true;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(b));
        }
	}

	@Override
	public Set getUserObjFromGroups(Map context, Set identities) throws CSSException
	{
        String methodName = CSSLog.getMethodName("getUserObjFromGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identities);
        Set resultSet = new HashSet();
        // Null or empty input yields an empty set.
        if (identities != null && identities.size() != 0) {
            Iterator itr = identities.iterator();
            while (itr.hasNext()) {
                String identity = (String) itr.next();
                // An identity without a group name passes null to getDirectUsersForGroup, which
                // raises 701. That failure, like any other, is only logged and the group is
                // skipped.
                String group = m_queryParam.getGroupFromIdentity(identity);
                List usersList = null;
                try {
                    usersList = getDirectUsersForGroup(context, group);
                } catch (Exception e) {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30829", e, group);
                }
                if (usersList != null)
                    resultSet.addAll(usersList);
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, resultSet);
            return resultSet;
        }
        return resultSet;
	}

	@Override
	public ArrayList getUsersByIdentities(Map context, String[] array) throws CSSException
	{
        String methodName = CSSLog.getMethodName("getUsersByIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, array);
        ArrayList userNamesList = new ArrayList();
        try {
            for (int i = 0; i < array.length; i++) {
                String userName = m_queryParam.getUserFromIdentity(array[i]);
                // Identities from which no user name can be extracted are skipped without notice.
                if (userName != null)
                    userNamesList.add(userName);
            }
            String sql = getGivenBulkUsersSQL();
            // getBulkUsers returns null when no name is left, so this method can return null;
            // otherwise it returns an ArrayList of users.
            return (ArrayList) getBulkUsers(context, sql, userNamesList.toArray(new String[0]));
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
	}

	@Override
	public Map getUserMembersForGroups(Map context, Set groupIdentities) throws CSSException
	{
        String methodName = CSSLog.getMethodName("getUserMembersForGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupIdentities);
        Map resultsMap = new HashMap();
        // groupIdentities must not be null.
        Iterator itr = groupIdentities.iterator();
        while (itr.hasNext()) {
            String identity = (String) itr.next();
            String group = m_queryParam.getGroupFromIdentity(identity);
            List usersList = null;
            try {
                usersList = getDirectUsersForGroup(context, group);
            } catch (Exception e) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30829", e, group);
            }
            // Keyed by the group identity as given, unlike getDirectUserIdentitiesForGroups, which
            // keys by group name. Groups whose lookup failed are left out of the map.
            if (usersList != null)
                resultsMap.put(identity, new HashSet(usersList));
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, resultsMap);
        return resultsMap;
	}

	public static final String[] EMPTY_STRING_ARRAY = new String[0];


    /**
     * These are keys into the map from getUserMetaData, not column names themselves.
     */
    public static final String USER_COL_EMAIL = "USER_COL_EMAIL";
    public static final String USER_COL_FIRST_NAME = "USER_COL_FIRST_NAME";
    public static final String USER_COL_LAST_NAME = "USER_COL_LAST_NAME";
    public static final String USER_COL_DESCRIPTION = "USER_COL_DESCRIPTION";
    public static final String USER_COL_LOGIN_NAME = "USER_COL_LOGIN_NAME";

    /**
     * Keys into the group metadata map.
     */
    public static final String GROUP_COL_NAME =  "GROUP_COL_NAME";
    public static final String GROUP_COL_DESCRIPTION = "GROUP_COL_DESCRIPTION";
    public static final String PARENT_COL_NAME = "PARENT_COL_NAME";
    public static final String CHILD_COL_NAME = "CHILD_COL_NAME";

    /**
     * Replaced by fetchNewConnection during a retry. Every getter and helper reads it again on
     * each use.
     */
    private ConnectionPoolIF m_pool;
	private Map m_env;
	protected QueryParameter m_queryParam;
	/**
	 * A shared empty map passed as the context to every UserImpl and GroupImpl built from rows.
	 */
	private static final HashMap DUMMY_MAP = new HashMap();
	private Driver DRIVER;




  @Override
  public CacheMap createCache(Map context, CSSPrincipalIF principal) throws CSSException {
    String methodName = CSSLog.getMethodName("createCache");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
    CacheBuilderIF cacheBuilder = null;

    CacheMap providerCacheMap = null;

    try {
      // The builder is given this provider and builds the cache for the given principal.
      cacheBuilder = new DatabaseCacheBuilder(this);
      providerCacheMap = cacheBuilder.buildCache(context,principal);

    } catch(CSSException e) {
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10381", e, new String[]{getName(), e.getMessage()});
      // The empty map assigned here is only what the exit log records; the exception is still
      // thrown.
      providerCacheMap = new CacheMap();
      throw e;
    }

    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, providerCacheMap);
    }

    return providerCacheMap;
  }

  @Override
  public Set<String> searchGroups(Map context, CSSPrincipalIF who,GroupSearchFilter groupSrchFilter)
          throws CSSCommunicationException,
                  CSSException
  {
    String methodName = CSSLog.getMethodName("searchGroups");
    long entryTime = CSSLog.entering(context, CLASS_NAME,methodName,who,groupSrchFilter);
    Set<String> returnSet = new HashSet<String>();

    try {
      CSSGroupIF[] groups = getGroups(context, who, groupSrchFilter);
      // No match gives null rather than an empty set. Null entries in the array are skipped.
      if (groups == null || groups.length == 0)
              return null;

      for (int i=0;i<groups.length;i++) {
        if(groups[i] != null) {
          returnSet.add(groups[i].getIdentity());
        }
      }
      return returnSet;
    } catch(CSSException e) {      
        throw e;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,returnSet);
    }
  }

  @Override
  public Set<String> searchGroups(Map context, String name)
          throws CSSCommunicationException,
                  CSSException
  {
    String methodName = CSSLog.getMethodName("searchGroups");
    long entryTime = CSSLog.entering(context, CLASS_NAME,methodName,name);
    Set<String> returnSet = new HashSet<String>();

    try {
    // Same as the filter variant, but driven by a plain name search. An empty result also gives
    // null here.
    CSSGroupIF[] groups = getGroups(context, name);
    if (groups == null || groups.length == 0)
      return null;

    for (int i=0;i<groups.length;i++) {
      if(groups[i] != null)
        returnSet.add(groups[i].getIdentity());
    }

    return returnSet;
    }
    
    catch(CSSException e) {
      throw e;
    }
    
    finally {
      CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,returnSet);
    }
  }
}
