/*
 * Defines what CSS exceptions expose, namely a message, a numeric error code and a locale for that
 * message, and holds the table of long constants that error codes are drawn from. Extending
 * Serializable makes each implementing exception serializable. Most constants are built by adding
 * to the one before, so their values follow from declaration order. Others start from an absolute
 * base (20, 70) or from an offset that skips numbers. Changing any base or the order of a chain
 * changes every later value in that chain.
 */
package com.brinera.css;

import java.io.Serializable;
import java.util.Locale;

/**
 * Generalized exception interface to identify all exceptions thrown by CSS
 */
 
public interface CSSAppExceptionIF extends Serializable
	{
	/**
	 * Retrieves the String error message for this Exception.
	 * @return String value of error message
	 */
	public String toString();


	/**
	 * Retrieves the long errorCode for this Exception.  This is one of the static
	 * error constants declared within this interface.
	 * @return long value of error code
	 */
	public long getErrorCode();
   
   
	/**
	 * Lets the code be replaced after construction, so the value getErrorCode returns is the last
	 * one set rather than necessarily the one given at creation.
	 */
	public void setErrorCode(long errorCode);
  
   
	/**
	 * Sets the Locale for this Exception, used when the message is retrieved.
	 * @param locale used to set instance variable
	 */
	public void setLocale(Locale locale);
   
   
	/**
	 * Each constant in this chain is one more than the line before, running from 0 for
	 * GENERAL_EXCEPTION to 22 for ROLLBACK_EXCEPTION; inserting a line mid-chain renumbers all
	 * that follow.
	 */
	public static final long GENERAL_EXCEPTION = 0;
	public static final long ILLEGAL_ARGUMENT_EXCEPTION = GENERAL_EXCEPTION + 1;
	public static final long AUTHENTICATION_EXCEPTION = ILLEGAL_ARGUMENT_EXCEPTION + 1;
	public static final long COMMUNICATION_EXCEPTION = AUTHENTICATION_EXCEPTION + 1;
	public static final long INVALID_USER_EXCEPTION = COMMUNICATION_EXCEPTION + 1;
	public static final long NO_PROVIDER_EXCEPTION = INVALID_USER_EXCEPTION + 1;
	public static final long TOKEN_NOT_AVAILABLE_EXCEPTION = NO_PROVIDER_EXCEPTION + 1;
	public static final long TOKEN_CANNOT_BE_ENCRYPTED =     TOKEN_NOT_AVAILABLE_EXCEPTION + 1;
	public static final long TOKEN_CANNOT_BE_DECRYPTED =     TOKEN_CANNOT_BE_ENCRYPTED + 1;
	public static final long CONFIGURATION_EXCEPTION =       TOKEN_CANNOT_BE_DECRYPTED + 1;
	public static final long USER_NOT_FOUND_EXCEPTION =     CONFIGURATION_EXCEPTION + 1;
	public static final long TOKEN_NOT_ACCEPTED_EXCEPTION =  USER_NOT_FOUND_EXCEPTION+ 1;
	public static final long INVALID_IDENTITY_EXCEPTION =    TOKEN_NOT_ACCEPTED_EXCEPTION + 1;
	public static final long OPERATION_NOT_SUPPORTED_EXCEPTION = INVALID_IDENTITY_EXCEPTION + 1;
	public static final long INVALID_GROUP_EXCEPTION     =  OPERATION_NOT_SUPPORTED_EXCEPTION + 1;
	public static final long DIRECTORY_UNTRUSTED_EXCEPTION =  INVALID_GROUP_EXCEPTION + 1;
	public static final long SECURITY_AGENT_NOT_CONFIGURED =       DIRECTORY_UNTRUSTED_EXCEPTION + 1;
	public static final long USER_NOT_PROVISIONED_EXCEPTION =   SECURITY_AGENT_NOT_CONFIGURED + 1;
	public static final long GROUP_NOT_PROVISIONED_EXCEPTION =   USER_NOT_PROVISIONED_EXCEPTION + 1;
	public static final long INVALID_PRINCIPAL_EXCEPTION =   GROUP_NOT_PROVISIONED_EXCEPTION + 1;
	public static final long ENTITY_ALREADY_EXISTS_EXCEPTION = INVALID_PRINCIPAL_EXCEPTION + 1;
	public static final long INVALID_ROLE_EXCEPTION =    ENTITY_ALREADY_EXISTS_EXCEPTION+ 1;
	public static final long ROLLBACK_EXCEPTION      =   INVALID_ROLE_EXCEPTION + 1;
   
	/**
	 * A fresh absolute base of 20, with the next three stepping by 10 to give 30, 40 and 50.
	 */
	public static final long BAD_PASSWORD            = 20;  
	public static final long ACCOUNT_LOCKED          = BAD_PASSWORD + 10; 
	public static final long PASSWORD_CHANGE_REQUIRED= ACCOUNT_LOCKED + 10; 
	public static final long PASSWORD_EXPIRED        = PASSWORD_CHANGE_REQUIRED + 10; 
    
	/**
	 * Derived backwards from PASSWORD_EXPIRED: 50 - 9 = 41, so this code and the eight after it
	 * take 41 to 49, filling the gap between 40 and 50.
	 */
	public static final long PASSWORD_EXPIRY_WARNING = PASSWORD_EXPIRED - 9;
	public static final long PASSWORD_GRACE_LOGIN_MODE = PASSWORD_EXPIRY_WARNING + 1;
    
	public static final long IP_ACCOUNT_LOCKED		= PASSWORD_GRACE_LOGIN_MODE + 1;
	public static final long ACCOUNT_DISABLED		= IP_ACCOUNT_LOCKED + 1;
	public static final long ACCOUNT_INACTIVE		= ACCOUNT_DISABLED + 1;

	public static final long NULL_PASSWORD			= ACCOUNT_INACTIVE + 1;
	public static final long PASSWORD_POLICY_ERROR	= NULL_PASSWORD + 1;
	public static final long PASSWORD_MIN_LENGTH_VIOLATION = PASSWORD_POLICY_ERROR + 1;
	public static final long PASSWORD_ALPHA_NUMERIC_VIOLATION = PASSWORD_MIN_LENGTH_VIOLATION + 1;
	// 50 is taken by PASSWORD_EXPIRED
	public static final long ILLEGAL_PASSWORD       = PASSWORD_ALPHA_NUMERIC_VIOLATION + 2;
	/**
	 * ILLEGAL_PASSWORD is 49 + 2 = 51, so this short chain continues at 52, 53 and 54.
	 */
	public static final long PASSWORD_MUST_CHANGE	= ILLEGAL_PASSWORD + 1;
	public static final long ACCT_LOCKED			= PASSWORD_MUST_CHANGE + 1;
	public static final long PASSWORD_HAS_EXPIRED	= ACCT_LOCKED + 1;

	/**
	 * Values 55 to 59, one per character-composition rule, each one above the previous.
	 */
	public static final long PASSWORD_MAX_RPT_CHARS_VIOLATION          = PASSWORD_HAS_EXPIRED + 1;
	public static final long PASSWORD_MIN_UPPERCASE_VIOLATION          = PASSWORD_MAX_RPT_CHARS_VIOLATION + 1;
	public static final long PASSWORD_MIN_LOWERCASE_VIOLATION          = PASSWORD_MIN_UPPERCASE_VIOLATION + 1;
	public static final long PASSWORD_MIN_SPECIAL_CHARS_VIOLATION      = PASSWORD_MIN_LOWERCASE_VIOLATION + 1;
	public static final long PASSWORD_MIN_ALPHABETIC_CHARS_VIOLATION   = PASSWORD_MIN_SPECIAL_CHARS_VIOLATION + 1;
    
	/**
	 * Continues the chain at 60, with PASSWORD_IN_HISTORY_VIOLATION at 61.
	 */
	public static final long AUTHORIZATION_EXCEPTION = PASSWORD_MIN_ALPHABETIC_CHARS_VIOLATION + 1;
	public static final long PASSWORD_IN_HISTORY_VIOLATION = AUTHORIZATION_EXCEPTION + 1;
    
	/**
	 * Value 62; the next chained code would be 63, while 70, 80 to 82 and 90 are already assigned
	 * below.
	 */
	public static final long PASSWORD_MIN_AGE_SELFMODIFY = PASSWORD_IN_HISTORY_VIOLATION + 1;
	/**
	 * Computed from PASSWORD_IN_HISTORY_VIOLATION rather than the line above: 61 + 29 = 90.
	 */
	public static final long METHOD_NOT_IMPELEMENTED_EXCEPTION = PASSWORD_IN_HISTORY_VIOLATION + 29;    
	/**
	 * An absolute 70, not chained; REGISTRATION_EXCEPTION then jumps by 10 to 80.
	 */
	public static final long CIRCULAR_DEPENDENCY_EXCEPTION = 70;
	public static final long REGISTRATION_EXCEPTION = CIRCULAR_DEPENDENCY_EXCEPTION + 10;
	public static final long TWO_SECURITY_AGENTS_SPECIFIED = REGISTRATION_EXCEPTION + 1;
	/**
	 * 81 + 1 = 82, the code CSSInvalidDelegatedListException records in its errorCode field.
	 */
	public static final long INVALID_DELEGATED_LIST_EXCEPTION = TWO_SECURITY_AGENTS_SPECIFIED + 1;

	}
