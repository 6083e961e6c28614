package com.brinera.css;

import java.util.Map;

/** 
 * CSSMigrationAPIIF 
 */
 
public interface CSSMigrationAPIIF {

	/**
	 * Checks to see if migration is required. If migration process
	 * was successful prior to calling this method then this method will
	 * return false. 
	 * 
	 * If, however, the migration process was not run then this method
	 * will return true. Or, if the migration process encountered errors
	 * of identities not found in the RDBMS identity store then this method
	 * will return true also.
	 * 
	 * This method is a UI hint to pop up a dialog or take other action
	 * to alert the admin that a migration operation needs to occur.
	 * 
	 * This method is also used by the actual migration operation to
	 * determine if it needs to run. If all identities that are found in
	 * the policy store match identities found in the identity store
	 * then this method will return false and no other operation is 
	 * required.
	 * 
	 * @return true if migration operation is required
	 * @throws CSSException
	 */
	boolean isMigrationRequired() throws CSSException;
	
	/**
	 * Helper method to validate an array of user identities.
	 * 
	 * @param identities
	 * @return CSSSyncEntryIF
	 * @throws CSSException
	 */
	CSSSyncEntryIF validateIdentities(String[] identities) throws CSSException; 

	/**
	 * update application ID.
	 * 
	 * @param context
	 * @param currentApplicationID
	 * @param newApplicationID
	 * @return true if applicationID is updated 
	 * @throws CSSException
	 */
	boolean updateApplicationID(Map context, String currentApplicationID, String newApplicationID) throws CSSException; 

}
