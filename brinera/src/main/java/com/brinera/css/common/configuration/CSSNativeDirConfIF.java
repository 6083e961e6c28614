package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.common.dto.ProviderDTO;

import java.util.Map;

/**
 * This contains the interface for creating Native User Directory
 *
 */
public interface CSSNativeDirConfIF {
    /**
     * A shared zero-length array. Callers that need an empty result can return this instead of
     * allocating a new one; being empty, it cannot be altered.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final String CSS_INSTALL_UPGRADE = "css.install.upgrade";

    public static final String CMS_RESOURCE = "CMS.properties";
    
    /**
     * This contains the method for creating Native User Directory
     * @param context
     * @param nativeDto 
     * @param blnCreate - whether the Native Dir may be created
     * @throws CSSException
     * @throws CSSConfigurationException
     */
    void configureDirectory (Map context, ProviderDTO nativeDto, boolean blnCreate) 
                    throws CSSException, CSSConfigurationException;
    
    /**
     * Upgrades the native directory
     * @param context
     * @throws CSSException
     * @throws CSSConfigurationException
     */
    void upgradeDirectory(Map context) throws CSSException, CSSConfigurationException;
}
