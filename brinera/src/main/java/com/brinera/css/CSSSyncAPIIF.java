package com.brinera.css;

/**
 * This interface is implemented by Sync providers.
 *
 */
public interface CSSSyncAPIIF {

	/**
	 * allows Sync provider to do any initialization necessary for subsequent
	 * calls to the updateIdentities method
	 * @throws CSSException if the sync operation non-successful
	 */
	public void sync() throws CSSException;

	/**This method is called whenever an update occurs to a user's identity
	 * within the external identity store.
	 * @return CSSSyncEntryIF the information for each ID
	 * @param ID identity(ies) entered
	 * @throws CSSException if updateIdentities operation is not successful
	 */
	public CSSSyncEntryIF updateIdentities( String[] ID ) throws CSSException;
}
