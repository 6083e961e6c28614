package com.brinera.css.common;

/**
 * This interface consists of the various area code used by CSS.
 */
public interface CSSAreaCodeIF {

    /**
     * 	CONFIGURATION AREA CODE
     */

    /** Area code for configuration code */
    long CONFIGURATTION_AREA_CODE = 10L;

    /**
     * INITIALIZATION AREA CODE
     */

    /** Area code for intialization code */
    long INTILIZATION_AREA_CODE = 20L;

    /**
     * CORE SECURITY SERVICE AREA CODE
     */

    /** Area code for CSS Public API code */
    long CSS_API_AREA_CODE = 25L;

    /** Area code for CSS Utility code */
    long CSS_UTILITY_AREA_CODE = 26L;

    /** Area code for CSS JNDI code */
    long JNDI_AREA_CODE = 27L;

    /** Area code for CSS IMPORT/EXPORT code */
    long CSS_IE_AREA_CODE = 28L;

    /**
     * NATIVE DIRECTORY PROVIDER AREA CODE
     */

    /** Area code for native provider code */
    long NATIVE_PROVIDER_AREA_CODE = 30L;

    /** Area code for native provider directory management code */
    long NATIVE_DIR_MNGMT_AREA_CODE = 31L;

    /** Area code for native provider user provisioning area code */
    long NATIVE_USER_PROVG_AREA_CODE = 32L;

    /** Area code for native provider cache code */
    long NATIVE_PROVIDER_CACHE_AREA_CODE = 33L;

    /**
     * LDAP DIRECTORY PROVIDER AREA CODE
     */

    /** Area code for LDAP provider code */
    long LDAP_PROVIDER_AREA_CODE = 50L;

    /**
     * MSAD DIRECTORY PROVIDER AREA CODE
     */

    /** Area code for MSAD provider code */
    long MSAD_PROVIDER_AREA_CODE = 60L;

    /**
     * DB DIRECTORY PROVIDER AREA CODE
     */

    /** Area code for DB provider code */
    long DB_PROVIDER_AREA_CODE = 70L;

    /**
     * SAP DIRECTORY PROVIDER AREA CODE
     */

    /** Area code for SAP provider code */
    long SAP_PROVIDER_AREA_CODE = 80L;

    /**
     * WEB AREA CODE
     */

    /** Area code for Web error code */
    long CSS_WEB_AREA_CODE = 90L;

    /**
    * JPS DIRECTORY PROVIDER AREA CODE
    */

   /** Area code for JPS provider code */
   long JPS_PROVIDER_AREA_CODE = 100L;

   /**
    * POLICY STORE AREA CODE
    */

   /** Area code for Policy Store code */
   long POLICY_STORE_AREA_CODE = 110L;

}
