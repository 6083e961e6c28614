/*
 * Supplies configuration properties that are read once, from a properties file, when the object is
 * constructed. The constructor resolves the file path from the domain.home system property (joined
 * with config/fmwconfig/pillarServiceUrls.properties). If that property is unset or empty, it uses
 * the atg.service.url.config.file system property instead, then loads the file. getProperty and
 * isConfigurationAvailable both depend on a flag that is set only when loading succeeds, so a
 * missing or unreadable file makes every lookup return null.
 */
package com.brinera.css.applcore;

import com.brinera.css.common.CSSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import oracle.apps.fnd.applcore.common.biPrefs.ConfigurationProvider;

public class EPMConfigurationProvider implements ConfigurationProvider
{
    private Properties serviceUrlsProps = null;
    /**
     * Set to true only in the same step that assigns serviceUrlsProps, so getProperty never reads
     * the field while it is null.
     */
    private boolean isServiceUrlConfigAvailable = false;

    public EPMConfigurationProvider()
    {
        initialize();
    }

    @Override
    public String getProperty(String s)
    {
        if (isServiceUrlConfigAvailable == true)
            return serviceUrlsProps.getProperty(s, null);
        else
            return null;
    }

    @Override
    public boolean isConfigurationAvailable()
    {
        return isServiceUrlConfigAvailable;
    }

    private void initialize()
    {
        // This local shadows the field; the field is assigned only when loading returns a non-null
        // result.
        Properties serviceUrlsProps = null;
        String serviceUrlsConfigFileLocation = null;

        serviceUrlsConfigFileLocation = getDefaultLocation();
        // The fallback applies only when domain.home is unset or empty; if domain.home is set but
        // its file is missing, loading fails and the second property is never tried.
        if(serviceUrlsConfigFileLocation == null || "".equals(serviceUrlsConfigFileLocation)) {
            serviceUrlsConfigFileLocation = getLocationAsSystemProperty();
        }

        if (serviceUrlsConfigFileLocation != null && !("".equals(serviceUrlsConfigFileLocation)))
            serviceUrlsProps  = loadProperties(serviceUrlsConfigFileLocation);

        if (serviceUrlsProps != null)
        {
            this.serviceUrlsProps = serviceUrlsProps;
            this.isServiceUrlConfigAvailable = true;
        }
    }

    private String getDefaultLocation() {
        // The read runs inside doPrivileged so that, under a security manager, it is checked
        // against this class's permissions rather than its callers'.
        String location = AccessController.doPrivileged(new PrivilegedAction<String>() {
            public String run() {
                return System.getProperty("domain.home",null);
            }
        });
        if(location != null && !"".equals(location)) {
            // For example, domain.home "/u01/dom" on Unix gives
            // "/u01/dom/config/fmwconfig/pillarServiceUrls.properties".
            location = location + File.separator + "config" + File.separator + "fmwconfig" + File.separator + "pillarServiceUrls.properties";
        }
        else {
            location = null;
        }

        return location;
    }

    private String getLocationAsSystemProperty() {
        String location = AccessController.doPrivileged(new PrivilegedAction<String>() {
            public String run() {
                return System.getProperty("atg.service.url.config.file",null);
            }
        });
        if (location == null || "".equals(location)) {
            location = null;
        }

        return location;
    }

    private Properties loadProperties(String propertiesFileLocation)
    {
        Properties props = null;
        FileInputStream stream = null;
        try
        {
             stream = new FileInputStream(propertiesFileLocation);
            if(stream != null)
            {
                props = new Properties();
                props.load(stream);
            }
        }
        catch (Throwable ioe)
        {
            props = null;
            CSSLogger.debug("55516", ioe);
        }
        finally
        {
            // Close failures are ignored, so they cannot replace the result already computed.
            try
            {
                if (stream != null)
                stream.close();
            }
            catch (Exception ex)
            {
            }
        }

        return props;
    }

    /**
     * Prints the value for key "CRM", or null when no file was loaded.
     */
    public static void main(String[] args)
    {
        EPMConfigurationProvider provider = new EPMConfigurationProvider();

        System.out.println(provider.getProperty("CRM"));
    }
}
