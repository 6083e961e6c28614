/*
 * Holds the connection settings for one JDBC data source, built either from a full URL or from
 * host, database name and port, plus connection-pool settings. Everything except the pool fields
 * is fixed at construction; setNativeConfiguration overwrites the pool fields from the provider
 * map of a CSSConfigurationIF. Pool sizes and timings are kept as the raw strings found in that
 * map, so callers must parse them. Statement pooling is always reported as off, with a size of 10.
 */
package com.brinera.css.dal.jdbc;

import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationIF;

import java.util.Map;

public class JDBCConfiguration
{
    private String vendorType;
    private String host;
    private String jdbcUrl;
    private String name;
    private int port;
    private String userName;
    private String password;

    /**
     * These defaults hold until setNativeConfiguration runs: pooling on, every limit null, grow
     * and trace off.
     */
    private boolean poolingEnabled      = true;
    private String  poolSize            = null;
    private String  poolMaxSize         = null;
    private boolean poolGrow            = false;
    private String  poolIdleTime        = null;
    private String  poolEvicCycle       = null;
    private boolean poolTrace           = false;

    public String getVendor()
    {
        return this.vendorType;
    }

    public String getDatabase()
    {
        return this.name;
    }

    public int getPort()
    {
        return this.port;
    }

    public String getURL()
    {
        return this.jdbcUrl;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getHost()
    {
        return this.host;
    }

    public boolean isConnectionPoolEnabled()
    {
        return poolingEnabled;
    }

    public String getMinConnectionLimit()
    {
        return poolSize;
    }

    public String getMaxConnectionLimit()
    {
        return poolMaxSize;
    }

    public String getInactivityTimeout()
    {
        return poolIdleTime;
    }

    public String getPropertyCheckInterval()
    {
        return poolEvicCycle;
    }

    public boolean isPoolGrowable()
    {
        return poolGrow;
    }

    public boolean isTraceEnabled()
    {
        return poolTrace;
    }

    /**
     * Fixed answers; no constructor or method here changes them.
     */
    public boolean isStatementPoolEnabled()
    {
        return false;
    }

    public int getStatementPoolSize()
    {
        return 10;
    }

    /**
     * URL form: host and name stay null and port stays 0, so toString prints them as null and 0.
     */
    public JDBCConfiguration(String vendorType, String jdbcUrl, String userName, String password)
    {
        this.vendorType     = vendorType;
        this.jdbcUrl        = jdbcUrl;
        this.userName       = userName;
        this.password       = password;
    }

    /**
     * Host form: jdbcUrl is given the host string, so getURL returns the same value as getHost and
     * no URL is built from name or port.
     */
    public JDBCConfiguration(String vendorType, String host, String name, int port, String userName, String password)
    {
        this.vendorType     = vendorType;
        this.host           = host;
        this.name           = name;
        this.port           = port;
        this.jdbcUrl        = host;
        this.userName       = userName;
        this.password       = password;
    }

    public void setNativeConfiguration(CSSConfigurationIF dsConfig)
    {
        // The provider map is read under PROVIDER_PREFIX plus "Native Directory"; if getProperty
        // gives null, the first get below throws NullPointerException.
        Map spiConfig = (Map)dsConfig.getProperty(CSSConfigurationDefaults.PROVIDER_PREFIX + "Native Directory");
        // After this call pooling is reported as disabled whatever the map holds, yet the limits
        // below are still stored.
        poolingEnabled = false;
        poolSize      = (String)spiConfig.get("spi.provider.native.connection_pool_initial_size");
        poolMaxSize   = (String)spiConfig.get("spi.provider.native.connection_pool_size");
        poolIdleTime  = (String)spiConfig.get("spi.provider.native.connection_pool_idletimeout");
        poolEvicCycle = (String)spiConfig.get("spi.provider.native.connection_pool_evictioncycle");
        // new Boolean(String) is true only for "true" in any letter case, so a missing key or any
        // other text gives false.
        poolTrace     = new Boolean((String)spiConfig.get("spi.provider.native.connection_pool_trace")).booleanValue();
        poolGrow      = new Boolean((String)spiConfig.get("spi.provider.native.connection_pool_grow")).booleanValue();

    }

    public String toString()
    {
        // The password is left out; a newline splits the line ending with User= from the URL=
        // line.
        StringBuffer sb = new StringBuffer();
        sb.append("Type="+vendorType).append(',');
        sb.append("Host="+host).append(',');
        sb.append("Port="+port).append(',');
        sb.append("DB="+name).append(',');
        sb.append("User="+userName).append('\n');
        sb.append("URL="+jdbcUrl);
        return sb.toString();
    }
}
