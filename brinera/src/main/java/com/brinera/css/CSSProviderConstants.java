/*
 * String names and keys shared across the package, kept as static constants in one final class.
 */
package com.brinera.css;

public final class CSSProviderConstants {


	public static final String ROOT_USER_NAME_IN_DOMAIN_XML="admin";
    public static final String NAME_OF_REGISTRATION_FILE = "Directory.Instance";
    
   // Constant for Populate Token
   	public static final String POPULATE_TOKEN = "populate_token";
   	   	
   	public static final String USER_FILTER = "USER_FILTER";
    

	
}
