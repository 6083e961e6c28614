/*
 * Holds the string constants that name the web service method, its XML namespace and prefix, and
 * the short tags for the provider context, the task codes, the argument slots and the result.
 */
package com.brinera.css.spi.impl.nv;

/**
 * Constants defining NativeProvider WebService request/response XML tags.
 * 
 *
 *
 */
public class NativeProviderConst {
    
    // WebService Request
    public static final String WEBSERVICE_METHOD        = "NPT";
    public static final String WEBSERVICE_NAMESPACE     = "http://www.vendor.example/interop/cssnativeprovider";
    public static final String WEBSERVICE_PREFIX        = "css";
    
    // Provider Context
    public static final String PARAM_CLIENT_PROVIDER_CONTEXT        = "pc";

    // Tasks to perform
    public static final String TASK_PROJECTS_FOR_PRINCIPAL         = "pp";
    /**
     * Each task code is a distinct two-letter value, so a new task needs a code not already used
     * here.
     */
    public static final String TASK_ADD_APPLICATION_TO_PROJECT     = "ap";

    //Parameter Types
    public static final String ARGUMENT_1   = "a1";
    public static final String ARGUMENT_2   = "a2";
    public static final String ARGUMENT_3   = "a3";
    public static final String ARGUMENT_4   = "a4";
    public static final String ARGUMENT_5   = "a5";
    
    /**
     * The result tag is a single letter, distinct from every other tag value in this class.
     */
    public static final String RESULT       = "r";
}
