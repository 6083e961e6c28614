package com.brinera.db.util;

import com.brinera.tools.PropertyLoader;

import java.util.Properties;

public class DatabaseDescriptor {

    // keys to property file
    public static String DB_NAME = "name";
    public static String DB_PROP_LOCATION= "props_location";

    public static String DB_DRIVER_CLASS_KEY = "driver_class";
    public static String DB_DRIVER_CONNECT_URL_KEY = "driver_connect.url";
    public static String DB_USERNAME_KEY = "username";
    public static String DB_PASSWORD_KEY = "password";
    public static String DB_VENDOR_KEY = "vendor";
    public static String VENDOR_ORACLE="oracle";
    public static String VENDOR_SQL="sqlserver";
    public static String VENDOR_DB2="db2";
    public static String DB_CONNECTIONS_KEY = "pool_size";

    // our members
    private String m_name;
    private String m_vendor;
    private String m_driverName;
    private String m_url;
    private String m_userName;
    private String m_password;

    /**
     * creates the descriptor
     * @param vendor the database vendor
     * @param name this is a friendly name assigned to the database
     * @param driverName this is the name of the driver for the datasource being addressed
     * @param url the connection string
     * @param userName the user name
     * @param password the password
     * @param connections number of initial connections in the pool
     */
    public DatabaseDescriptor(String vendor, String name, String driverName, String url, String userName, String password, int connections) {
        m_vendor = vendor;
        m_name = name;
        m_driverName = driverName;
        m_url = url;
        m_userName = userName;
        m_password = password;
        m_initialCount = connections;
    }


    /**
     * Builds the descriptor from the given properties, read by the key constants above.
     */
    public DatabaseDescriptor(Properties props) {
        // pool_size must be present and numeric. Integer.parseInt throws NumberFormatException
        // when it is missing or malformed.
        this(props.getProperty(DB_VENDOR_KEY),
             props.getProperty(DB_NAME),
              props.getProperty(DB_DRIVER_CLASS_KEY),
              props.getProperty(DB_DRIVER_CONNECT_URL_KEY),
              props.getProperty(DB_USERNAME_KEY),
              props.getProperty(DB_PASSWORD_KEY),
              Integer.parseInt(props.getProperty(DB_CONNECTIONS_KEY)));
    }


    /**
     * Delegates to the Properties constructor, so the same keys and the pool_size rule apply.
     */
    public DatabaseDescriptor(String propertyFileURL) {
        this(PropertyLoader.loadProperties(propertyFileURL));
    }

    /**
     * overrides the default which would be instance instead
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof DatabaseDescriptor) {
            DatabaseDescriptor rhs = (DatabaseDescriptor) o;
            // Equality compares vendor and name joined, e.g. "oracle" plus "main" compares as
            // "oraclemain". Driver, URL, user, password and pool size are ignored, and a null part
            // takes part as the text "null".
            return (m_vendor+m_name).equals(rhs.m_vendor+rhs.m_name);
        } else {
            return false;
        }

    }

    /**
     * consistent with equals, so descriptors can serve as hash keys
     */
    public int hashCode() {
        return (m_vendor+m_name).hashCode();
    }


    private int m_initialCount = 10;



    public  String getDriverName() {
          return m_driverName;
    }

    public  int getInitialCount() {
         return m_initialCount;
    }

     public  String getName() {
          return m_name;
     }

     public  String getPassword() {
          return m_password;
     }

     public  String getURL() {
          return m_url;
     }

     public  String getUserName() {
          return m_userName;
     }

     public  String getVendor() {
          return m_vendor;
     }



}
