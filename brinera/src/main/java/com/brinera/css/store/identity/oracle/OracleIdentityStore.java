package com.brinera.css.store.identity.oracle;

import com.brinera.css.CSSException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.oracle.OracleConnection;
import com.brinera.css.dal.jdbc.util.OracleUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.identity.IdentityStoreImpl;

import java.util.Map;

/**
 * Defines an Identity Store working only with an Oracle database.
 */
public class OracleIdentityStore extends IdentityStoreImpl
{


	/** Name of the Oracle SQL properties file */
    private static String SQL_FILE = "com/brinera/css/store/identity/oracle/SQL.properties";




	/** 
	 * Creates the the <code>OracleIdentityStore</code> object.
	 * @param context A map containing an execution context.
	 * @throws CSSException When initialization errors occur.
	 */
	public OracleIdentityStore(Map context) throws CSSException {
		// The SQL repository, connection and utility set here all target Oracle. A DALException
		// from any of them is rethrown as a CSSException with code 022, carrying the original
		// exception and its message.
		try {
			sqlRep = new SQLRepository(context, SQL_FILE);
			queryManager = new OracleConnection();
			jdbcUtil = new OracleUtil();	
		} catch (DALException dale){
			throw new CSSException(context, getClass().getName(),
					CSSLog.getMethodName("OracleIdentityStore"),
					"022", dale, dale.getMessage());				
		}

	}

    
}
