package com.brinera.css.common;

/**
 * A data structure to represent an application in the Shared Services 
 * security infrastructure.
 * <br>
 * @see CSSEntryIF
 * @see CSSAppEntryIF
 */

public interface CSSApplicationInfoIF
{
    /** 
     * Returns the application name.
     * @return applicationName the name of the application.
     */ 
    String getAppName();

    /** 
     * Returns the application version.
     * @return applicationVersion the version of the application.
     */ 
    String getAppVersion();

    /** 
     * Returns the product code. 
     * @return productCode the product code of the application.
     */ 
    String getProductCode();

    /**
     * Returns the product type. 
     * @return productType the product type of the application.
     */
    String getProductType();

    /** 
     * Returns the unique identifier of the application.
     * @return applicationIdentity the identifier of the application.
     */ 
    String getAppId();

    /** 
     * Returns the unique identifier of the user who created this 
     * application. 
     * @return creatorIdentity the identity of the creator.
     */ 
    String getCreatorIdentity();
}
