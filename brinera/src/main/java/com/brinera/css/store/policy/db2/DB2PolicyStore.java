package com.brinera.css.store.policy.db2;

import com.brinera.css.CSSException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.db2.DB2Connection;
import com.brinera.css.dal.jdbc.util.DB2util;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.SQLRepository;
import com.brinera.css.store.policy.PolicyStoreImpl;

import java.util.Map;

/**
 * Defines a Policy Store working only with an DB2 database.
 */
public class DB2PolicyStore extends PolicyStoreImpl
{


	/** Name of the DB2 SQL properties file */
    private static String SQL_FILE = "com/brinera/css/store/policy/db2/SQL.properties";




	/** 
	 * Creates the the <code>DB2PolicyStore</code> object.
	 * @param context A map constaining an execution context.
	 * @throws CSSException When initialization errors occur.
	 */
	public DB2PolicyStore(Map context) throws CSSException {
		// The SQL repository, connection and utility set here all target DB2. A DALException from
		// any of them is rethrown as a CSSException with code 023, carrying the original exception
		// and its message.
		try {
			sqlRep = new SQLRepository(context, SQL_FILE);
			queryManager = new DB2Connection();
			jdbcUtil = new DB2util();	
		} catch (DALException dale){
			throw new CSSException(context, getClass().getName(),
					CSSLog.getMethodName("DB2PolicyStore"),
					"023", dale, dale.getMessage());				
		}

	}

    
}
