package com.brinera.css;

import com.brinera.css.log.CSSLog;

import java.util.Map;

/**
 * This class implements CSSConfiguredProviderIF and  stores basic information about a configured provider.
 * Each configured provider is responsible to store the name of the configured provider and an indication whether
 * the initialization succeeded or not.
 *
 */

public class CSSConfiguredProviderImpl implements CSSConfiguredProviderIF{

	// The name of the configured provider.
	private String providerName = "";
	// Indicate whether the initialization succeeded for the configured provider and false otherwise.
	boolean isInitialized = false;           // default

	private static final String CLASS_NAME = CSSConfiguredProviderImpl.class.getName();

	/**
	 * Constructs a CSSConfiguredProviderImpl from a given name of the configured provider.
	 *
	 * @param pname String Name of the provider.
	 */
	public CSSConfiguredProviderImpl(String pname) {
		this.providerName = pname ;
	}

	/**
	 * Get the name of the configured provider.
	 *
	 * @return String name of the provider.
	 */
	public String getProviderName(){
		return providerName;
	}

	/**
	 * Method for going out to the provider and checking to see if the provider is available or not.
	 *
	 * @param context Map Context storing the meta-information that gets passed across various subsystems for logging , exception generation, etc.
	 * @return boolean <code>true</code> if provider is available and <code>false</code> otherwise.
	 */
	public boolean isAlive(Map context) {
		boolean isAlive = false;
		
		String methodName = CSSLog.getMethodName("isAlive");
		// The time returned here must be passed to exiting below.
		long eTime = CSSLog.entering(context, CLASS_NAME, methodName );
		
		try{

			// An uninitialized provider is reported as not alive without asking the manager.
			if(this.isInitialized) {
				// get the reference to the provider and check if it is alive
				CSSProviderIF prov = CSSSystem.getManager().getProvider(providerName) ;	
				
				CSSLog.debug( context, CLASS_NAME, methodName , "EPMCSS-30080" , providerName );
				// Any exception thrown here, a NullPointerException included, is logged below and
				// leaves the result false.
				isAlive = prov.isAvailable(context) ;
			}
		}catch(CSSException ex){
			// CSSException failures are logged with the root message; all other exceptions are
			// logged with their own message.
			CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10059" , ex, new Object[] { providerName , ex.getRootMessage() }  );
		}catch(Exception e){
			CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10059" , e, new Object[] { providerName , e.getMessage() }  );						
		}
			// Runs after either catch, so the exit is always logged with the result. An Error is
			// not caught and skips this line.
			CSSLog.exiting( context, CLASS_NAME , methodName , eTime  , Boolean.valueOf(isAlive) );
		return isAlive ;
	}


	/**
	 * Returns the status of the configured provider, namely if initialization fails or succeeds for this provider.
	 *
	 * @return boolean <code>true</code> if initialization succeeded for the configured provider and <code>false</code>
	 * otherwise.
	 */
	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * Sets the initialization status of the configured provider. Set <code>true</code> if the initialization succeeded
	 * and <code>false</code> otherwise.
	 *
	 * @param isInitialized boolean <code>true</code> if initialization succeeded for the configured provider and
	 * <code>false</code> otherwise.
	 */
	public void setInitializationStatus (boolean isInitialized) {
		this.isInitialized = isInitialized;
	}
}
