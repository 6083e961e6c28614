package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.log.CSSLog;

import java.net.URL;
import java.util.Map;

/**
 * Creates the instance of CSSConfigurationIF A Singleton Class
 *
 */
public class CSSConfigurationManager {

	/**
	 * An instance of <code>CSSConfigurationManager</code>.
	 */
	private static final CSSConfigurationManager instance = new CSSConfigurationManager();

	/**
	 * Defines the property store type.
	 */
	protected int propertyStoreType = -1;

	/**
	 * Holds the reference to configuration
	 */
	private CSSConfigurationIF configuration = null;

	/**
	 * Default private constructor.
	 */
	private CSSConfigurationManager() {
	}

	/**
	 * Returns an instance of <code>CSSConfigurationManager</code>.
	 * 
	 * @return An instance of <code>CSSConfigurationManager</code>.
	 * 
	 */
	public static CSSConfigurationManager getInstance() {
		return instance;
	}

	/**
	 * Obtain the <code>CSSConfiguration</code> being managed by this
	 * <code>ConfigurationManager</code>.
	 * 
	 * @param context
	 * @param file -
	 *            Configuration file to use for manager
	 * 
	 * @return Instance of <code>CSSConfiguration</code>.
	 * 
	 * @throws CSSException
	 * 
	 */
	public synchronized CSSConfigurationIF getConfiguration(Map context, URL file)
			throws CSSException {
		String methodName = CSSLog.getMethodName("getConfiguration");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, file);

		// Only the first call loads anything. Later calls return the cached configuration and
		// ignore their context and file arguments.
		if (configuration == null) {
			// invoking encryption of password in the configuration file
			encryptPassword(context, file);
			// loading the configuration file
			if (file == null)
				configuration = new CSSConfigurationImplXML(context);
			else
				configuration = new CSSConfigurationImplXML(context, file);
		}

		CSSLog.exiting(CLASS_NAME, methodName, entryTime, configuration);

		return configuration;
	}

	/**
	 * Rewrites the non-native providers of a local configuration file so
	 * their passwords get stored encrypted; failures are only logged.
	 */
	private void encryptPassword(Map context, URL file) {
		String methodName = CSSLog.getMethodName("encryptPassword");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, file);
	
		CSSXMLDocumentIF cssXMLDoc = null;
		ProviderDTO[] providerDtos;
		try {
			if (file != null) {
				// Only local files can be rewritten; any other protocol returns unchanged, and the
				// exit is still logged.
				if (file.getProtocol().equalsIgnoreCase("file"))
					cssXMLDoc = CSSXMLDocumentFactory.getInstance(context, file
							.getPath());
				else
					return;
			} else {
				cssXMLDoc = CSSXMLDocumentFactory.getInstance(context);
			}
	
			providerDtos = cssXMLDoc.getAllProviders(context); 
			// Null entries and native providers are skipped; all others are passed back to the
			// document.
			for (int i = 0; i < providerDtos.length; ++i) {
				ProviderDTO providerDto = providerDtos[i];
				if (providerDto == null)
					continue;
				String provType = providerDto.getStrProviderType();
				if (provType
						.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
					continue;
				cssXMLDoc.setProvider(providerDto);
			}
			// The document is saved once, after every provider has been set.
			cssXMLDoc.saveDocument();
	
		} catch (CSSException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10007", e,
					 e.getRootMessage());
			return;
		}

		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * gets instance of CSSConfigurationIF
	 * 
	 * @param context
	 * @return
	 * @throws CSSException
	 */
	public CSSConfigurationIF getConfiguration(Map context)
			throws CSSException {
		return getConfiguration(context, null);
	}

	private static final String CLASS_NAME = CSSConfigurationManager.class
            .getName();
}
