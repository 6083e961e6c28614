/*
 * Creates the database provider for a configuration map and keeps one provider per vendor and
 * provider name. getProvider picks the vendor from whichever server key env holds, checking
 * Oracle, then SQL Server, then DB2. It returns the stored provider when one exists for that
 * vendor and name. Otherwise it reads that vendor's connection and pool keys, builds a
 * DatabaseDescriptor, gets a pool from ConnectionPoolManager and wraps it in OracleProvider,
 * SQLServerProvider or DB2Provider. The store is an instance field, so providers are shared only
 * among calls on the same factory.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSProviderFactoryIF;
import com.brinera.css.spi.impl.db.util.ConnectionPoolIF;
import com.brinera.css.spi.impl.db.util.ConnectionPoolManager;
import com.brinera.css.spi.impl.db.util.DatabaseDescriptor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class DatabaseFactory implements CSSProviderFactoryIF {

  private static String CLASS_NAME = DatabaseFactory.class.getName();

  public DatabaseFactory() {
  }

  public CSSProviderIF getProvider(Map context, Map env) throws CSSException {
    String methodName = CSSLog.getMethodName("getProvider");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, env);

    CSSProviderIF provider = null;
    try {
      // look up a cached provider or create and store a new one
      String databaseType = null;
      String providerName = null;

      // Only the presence of a server key counts, so when env has both the Oracle and the DB2
      // server keys, Oracle is chosen; with none of the three keys the call fails with a
      // configuration error.
      if (env.containsKey(CSSConfigurationDefaults.DB_ORACLE_SERVER)) {
        databaseType = "oracle";
      } else if (env.containsKey(CSSConfigurationDefaults.DB_SQLSERVER_SERVER)) {
        databaseType = "mssql";
      } else if (env.containsKey(CSSConfigurationDefaults.DB_DB2_SERVER)) {
        databaseType = "db2";
      } else {
        throw new CSSConfigurationException(context, CLASS_NAME, methodName,
          "026");
      }

      providerName = (String) env.get(CSSConfigurationDefaults.PROVIDER_NAME);

      // Vendor and name are joined without a separator, e.g. "db2" and "HR" give "db2HR"; a
      // missing name gives "db2null".
      String provId = databaseType + providerName;

      if (PROVIDERS.containsKey(provId)) {
        provider = (CSSProviderIF) PROVIDERS.get(provId);
        // The finally block still logs the exit for a stored provider.
        return provider;
      } else {
        // variable for descriptor
        DatabaseDescriptor d = null;
        // variable for database vendor
        String vendorType = null;
        // database server
        String server = null;
        // database port
        String port = null;
        // database/service name
        String dbName = null;
        // database username
        String userName = null;
        // database password
        String password = null;
        // start pool size
        String poolSize = null;
        // max pool size
        String poolMaxSize = null;
        // pool grow attribute
        String poolGrow = null;
        // idle time
        String poolIdleTime = null;
        // eviction cycle time
        String poolEvicCycle = null;
        // trace enable
        String poolTrace = null;

        // Each branch reads the same set of settings under that vendor's own keys; only the
        // password is transformed.
        if (databaseType.equals("oracle")) {
          password = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_PASSWORD);
          // The password is decrypted only when CipherUtil identifies it as encrypted; otherwise
          // the configured value is passed on unchanged.
          if (CipherUtil.isEncrypted(password)) {
            password = CipherUtil.decrypt(context, password);
          }
          vendorType = DatabaseDescriptor.VENDOR_ORACLE;
          server = (String) env.get(CSSConfigurationDefaults.DB_ORACLE_SERVER);
          port = (String) env.get(CSSConfigurationDefaults.DB_ORACLE_PORT);
          // For Oracle the database name comes from the SID key.
          dbName = (String) env.get(CSSConfigurationDefaults.DB_ORACLE_SID);
          userName = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_USERNAME);
          poolSize = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_INIT_SIZE);
          poolMaxSize = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_MAX_SIZE);
          poolGrow = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_GROW);
          poolIdleTime = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_IDLE_TIME);
          poolEvicCycle = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_EVIC_CYCLE);
          poolTrace = (String) env
              .get(CSSConfigurationDefaults.DB_ORACLE_POOL_TRACE);

        } else if (databaseType.equals("mssql")) {
          password = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_PASSWORD);
          if (CipherUtil.isEncrypted(password)) {
            password = CipherUtil.decrypt(context, password);
          }
          vendorType = DatabaseDescriptor.VENDOR_SQL;
          server = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_SERVER);
          port = (String) env.get(CSSConfigurationDefaults.DB_SQLSERVER_PORT);
          dbName = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_DATABASE);
          userName = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_USERNAME);
          poolSize = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_INIT_SIZE);
          poolMaxSize = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_MAX_SIZE);
          poolGrow = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_GROW);
          poolIdleTime = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_IDLE_TIME);
          poolEvicCycle = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_EVIC_CYCLE);
          poolTrace = (String) env
              .get(CSSConfigurationDefaults.DB_SQLSERVER_POOL_TRACE);
        } else if (databaseType.equals("db2")) {
          password = (String) env.get(CSSConfigurationDefaults.DB_DB2_PASSWORD);
          if (CipherUtil.isEncrypted(password)) {
            password = CipherUtil.decrypt(context, password);
          }
          vendorType = DatabaseDescriptor.VENDOR_DB2;
          server = (String) env.get(CSSConfigurationDefaults.DB_DB2_SERVER);
          port = (String) env.get(CSSConfigurationDefaults.DB_DB2_PORT);
          dbName = (String) env.get(CSSConfigurationDefaults.DB_DB2_DATABASE);
          userName = (String) env.get(CSSConfigurationDefaults.DB_DB2_USERNAME);
          poolSize = (String) env
              .get(CSSConfigurationDefaults.DB_DB2_POOL_INIT_SIZE);
          poolMaxSize = (String) env
              .get(CSSConfigurationDefaults.DB_DB2_POOL_MAX_SIZE);
          poolGrow = (String) env.get(CSSConfigurationDefaults.DB_DB2_POOL_GROW);
          poolIdleTime = (String) env
              .get(CSSConfigurationDefaults.DB_DB2_POOL_IDLE_TIME);
          poolEvicCycle = (String) env
              .get(CSSConfigurationDefaults.DB_DB2_POOL_EVIC_CYCLE);
          poolTrace = (String) env
              .get(CSSConfigurationDefaults.DB_DB2_POOL_TRACE);
        }

        // Connection values go into the constructor; pool settings are applied afterwards through
        // setters.
        d = new DatabaseDescriptor(vendorType, providerName, server, port,
          dbName, userName, password);

        // Each value is parsed on its own; one that fails to parse, including a missing value,
        // skips only its own setting.
        Integer count = parseCount(methodName, poolSize);
        // For example "10" sets an initial count of 10, while "ten" or an absent key skips
        // setInitialCount and logs a debug message.
        if (count != null) {
          d.setInitialCount(count.intValue());
        }
        count = parseCount(methodName, poolMaxSize);
        if (count != null) {
          d.setMaxSize(count.intValue());
        }
        count = parseCount(methodName, poolIdleTime);
        if (count != null) {
          d.setIdleTime(count.intValue());
        }
        count = parseCount(methodName, poolEvicCycle);
        if (count != null) {
          d.setEvictionCycle(count.intValue());
        }

        // Boolean(String) is true only for "true" in any letter case, so "TRUE" enables growth
        // while "yes", "1" or a missing value disables it.
        boolean b = new Boolean(poolGrow).booleanValue();
        d.setGrow(b);
        b = new Boolean(poolTrace).booleanValue();
        d.setTrace(b);
        // The pool is requested with the finished descriptor, so every setter above has to run
        // first.
        ConnectionPoolIF pool = ConnectionPoolManager.getConnectionPool(
          context, d);

        // The vendor chosen at the top decides the provider class; all three take the same pool in
        // their constructors.
        if (databaseType.equals("oracle")) {
          provider = new OracleProvider(pool);
        } else if (databaseType.equals("mssql")) {
          provider = new SQLServerProvider(pool);
        } else if (databaseType.equals("db2")) {
          provider = new DB2Provider(pool);
        }

        // Only newly built providers are stored; a later call with the same vendor and name
        // returns this instance rather than requesting another pool.
        PROVIDERS.put(provId, provider);
      }
      return provider;
    }
    catch (CSSException cssException) {
      throw cssException;
    }
    finally {
      // Runs for stored and newly built providers alike; provider is still null if creation threw.
      CSSLog.exiting(CLASS_NAME, methodName, entryTime, provider);
    }
  }

  /**
   * Keyed by vendor type plus provider name, e.g. "oracleFIN"; each factory instance has its own
   * table.
   */
  private final Hashtable PROVIDERS = new Hashtable();

  /**
   * Integer.valueOf throws NumberFormatException for null as well as for non-numeric text, so a
   * missing setting and a malformed one both yield null. The debug log gets a fresh empty context
   * because the caller's context is not passed in.
   */
  private static Integer parseCount(String methodName, String value) {
    try {
      return Integer.valueOf(value);
    }
    catch (NumberFormatException nfe) {
      CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
          "EPMCSS-40040", nfe.getMessage());
      return null;
    }
  }

}
