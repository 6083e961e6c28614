/*
 * Loads the global XML configuration, from a URL or from the stream the registry supplies, into a
 * flat property map and a per-provider map. Each constructor obtains a stream and passes it to
 * logConfiguration. If logConfiguration had to reopen the source, it leaves the new stream in
 * reloadedStream, which the constructor takes over. initConfiguration then parses the stream and
 * checks the search order and each provider. It fills in defaults, inherited common values,
 * decrypted credentials and escaped server URLs, and finally copies everything into appBundle for
 * getProperty to read.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Reads the XML based global configuration file and populates the property
 * values.
 */
public class CSSConfigurationImplXML implements CSSConfigurationIF {

	/**
	 * Constructor for CSSConfigurationImplXML
	 * 
	 * @param context
	 * @param configURL
	 * @throws CSSException
	 */
	public CSSConfigurationImplXML(Map context, URL configURL)
			throws CSSException {
		CSSLog.getMethodName("CSSConfigurationImplXML");
		// processStreams returns an in-memory ByteArrayInputStream, so the mark/reset path in
		// logConfiguration can normally rewind it without reopening the URL.
		InputStream inputStream = processStreams(context, configURL);
		logConfiguration(context, inputStream, configURL);
		// reloadedStream is only set when rewinding the logged stream failed; the replacement is
		// taken and the field cleared so the instance holds no stream after construction.
		if (reloadedStream != null) {
			inputStream = reloadedStream;
			reloadedStream = null;
		}
		initConfiguration(context, inputStream);
	}

	/**
	 * Loads the configuration file obtained from the registry
	 * 
	 * @param context
	 * @throws CSSException
	 */
	public CSSConfigurationImplXML(Map context) throws CSSException {
		String methodName = CSSLog.getMethodName("CSSConfigurationImplXML");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		RegistryManager registryManager = RegistryManager.getInstance(context);
		// The registry stream may not support mark, in which case logConfiguration reads a second
		// copy from the registry for logging and leaves this one untouched.
		InputStream inputStream = registryManager.getConfigFile(context);
		logConfiguration(context, inputStream, null);
		if (reloadedStream != null) {
			inputStream = reloadedStream;
			reloadedStream = null;
		}
		initConfiguration(context, inputStream);
		CSSLog.exiting(CLASS_NAME, methodName, entryTime);
	}

	/**
	 * logs the InputStream if log level is FINE (log level>=FINE). If the
	 * inputStream supports mark it is marked, logged and reset; otherwise the
	 * configuration is opened again and that stream is logged
	 * 
	 * @param context
	 * @param inputStream
	 * @param configURL
	 * @throws CSSConfigurationException
	 */
	private void logConfiguration(Map context, InputStream inputStream,
			URL configURL) throws CSSConfigurationException {
		// Nothing is read or reopened unless FINE logging is on, so at normal log levels the
		// stream reaches initConfiguration exactly as the caller opened it.
		if (CSSLog.isLoggable(Level.FINE) && inputStream != null) {
			String methodName = CSSLog.getMethodName("logConfiguration");
			if (inputStream.markSupported()) {
				// Integer.MAX_VALUE as the read limit keeps the mark valid however much of the
				// file logInputStream consumes, so reset can rewind to the first byte.
				inputStream.mark(Integer.MAX_VALUE);
				CSSLog.logInputStream(context, CLASS_NAME, methodName,
						inputStream);
				try {
					// After logging, the stream position sits past the logged content; reset
					// returns it to the start so initConfiguration parses the whole file.
					inputStream.reset();
				} catch (Exception e) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ioe) {
							CSSLog.debug(context, CLASS_NAME, methodName,
									"EPMCSS-40049", ioe, ioe.getMessage());
						}
					}
					// A null configURL means the stream came from the registry constructor, so the
					// source is reopened the same way it was first obtained.
					if (configURL == null) {
						inputStream = RegistryManager.getInstance(context)
								.getConfigFile(context);
					} else {
						inputStream = processStreams(context, configURL);
					}
					// The reassignment above only changes the local parameter; storing the new
					// stream in the field is what lets the constructor pick it up.
					reloadedStream = inputStream;
				}
			} else {
				// Without mark support the original stream cannot be rewound, so a separate copy
				// is opened, logged and closed while the caller's stream stays unread.
				InputStream inputStreamToLog = null;
				if (configURL == null) {
					inputStreamToLog = RegistryManager.getInstance(context)
							.getConfigFile(context);
				} else {
					inputStreamToLog = processStreams(context, configURL);
				}
				CSSLog.logInputStream(context, CLASS_NAME, methodName,
						inputStreamToLog);
				try {
					if (inputStreamToLog != null)
						inputStreamToLog.close();
				} catch (IOException ioe) {
					CSSLog.debug(context, CLASS_NAME, methodName,
							"EPMCSS-40048", ioe, ioe.getMessage());
				}
			}
		}
	}

	/**
	 * reads the properties from config xml file
	 * 
	 * @param context
	 * @param inputStream
	 * @throws CSSException
	 */
	private void initConfiguration(Map context, InputStream inputStream)
			throws CSSException {
		String methodName = CSSLog.getMethodName("initConfiguration");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, inputStream);
		try {
            // A null stream, e.g. when the registry supplies no configuration, becomes
            // configuration error 003 rather than a failure inside the reader.
            if (inputStream == null) {
                throw new CSSConfigurationException(context, CLASS_NAME,
                    methodName, "003");
            }

			// The stream is always decoded as UTF-8, whatever encoding the XML declaration names.
			CSSXMLPropertiesReader properties = new CSSXMLPropertiesReader(context,
					new InputStreamReader(inputStream, "UTF-8"));
			Hashtable props = properties.getProperties();
			searchOrder = props.get(CSSConfigurationDefaults.SEARCH_ORDER_KEY);
			// The search order is mandatory; a file without it fails with 009 before any provider
			// is examined.
			if (searchOrder == null) {
				throw new CSSConfigurationException(context, CLASS_NAME,
						methodName, "009");
			}
			// Only a list search order drives provider processing; any other non-null value is
			// kept as is and no provider map is checked or defaulted.
			if (searchOrder instanceof List) {
				List temp = (List) searchOrder;
				HashMap providerMap;
				Map tempProviderMap;

				for (Iterator providerIter = temp.iterator(); providerIter.hasNext();) 
                {
					String providerName = (String) providerIter.next();
					// Each provider named in the search order must have a non-empty map stored
					// under PROVIDER_PREFIX plus its name, otherwise 016 is raised with that name.
					providerMap = (HashMap) props.get(CSSConfigurationDefaults.PROVIDER_PREFIX + providerName);
                    if( providerMap == null || providerMap.isEmpty() )
                    {
                        throw new CSSConfigurationException(context, CLASS_NAME, methodName, "016", providerName);
                    }
                    
                    // The copy is taken before inheritance, defaults and decryption, so
                    // getProviderProperties sees each provider as read from the file. The
                    // processed original in props is what reaches appBundle.
                    tempProviderMap = new HashMap(providerMap);
					providerProperties.put(CSSConfigurationDefaults.PROVIDER_PREFIX
							+ providerName, tempProviderMap);
					// check 3-level and update provider map with default values
					// if applicable
					checkAndOverride(providerMap, props);
					
					// The type is cast to String and compared directly; a provider without this
					// entry ends in a runtime exception, which the generic handler turns into
					// error 011.
					String providerType = (String) providerMap.get(CSSConfigurationDefaults.PROVIDER_TYPE);
					
					// The type match ignores case, so the file may spell the type in any case.
					if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP)) {
						if (providerMap
								.get(CSSConfigurationDefaults.LDAP_BATCHSIZE) == null)
							providerMap.put(
									CSSConfigurationDefaults.LDAP_BATCHSIZE,
									CSSConfigurationDefaults.LDAP_BATCHSIZE_VALUE);
						if (providerMap.get(CSSConfigurationDefaults.LDAP_CREDENTIAL) != null) {
							String ldap_pwd = (String) providerMap
									.get(CSSConfigurationDefaults.LDAP_CREDENTIAL);
							try {
								// Only values that CipherUtil recognises as encrypted are
								// decrypted; a plain-text credential is written back unchanged.
								if (CipherUtil.isEncrypted(ldap_pwd)) {
									ldap_pwd = CipherUtil.decrypt(context,
											ldap_pwd);
									providerMap
											.remove(CSSConfigurationDefaults.LDAP_CREDENTIAL);
									providerMap.put(
											CSSConfigurationDefaults.LDAP_CREDENTIAL,
											ldap_pwd);
								} else {
									providerMap.put(
											CSSConfigurationDefaults.LDAP_CREDENTIAL,
											ldap_pwd);
								}
							} catch (Exception e) {
								// On a decryption failure the stored credential is left as it was,
								// and the error is logged as 10004 for this provider instead of
								// aborting the load.
								providerMap
										.put(
												CSSConfigurationDefaults.LDAP_CREDENTIAL,
												providerMap
														.get(CSSConfigurationDefaults.LDAP_CREDENTIAL));
								CSSLog.log(context, 
									CLASS_NAME, methodName, "EPMCSS-10004",
										e, new Object[] {
												providerName,
												e.getMessage() });
							}
						}
						// A space in the server URL becomes %20, e.g. a value ending in "ou=Sales
						// Team" is stored ending in "ou=Sales%20Team".
						if (providerMap.get(CSSConfigurationDefaults.LDAP_SERVER_URL) != null) {
							CSSLog.debug(context, CLASS_NAME, methodName,
									"EPMCSS-30003", providerName, providerMap.get(CSSConfigurationDefaults.LDAP_SERVER_URL));
							// Get the serverURL (ldap url) from the HashMap
							// providerMap
							String serverURL = (String) providerMap
									.get(CSSConfigurationDefaults.LDAP_SERVER_URL);
							// Escape the spaces with %20 if any spaces exists
							// in the serverURL
							serverURL = escapeSpaces(serverURL);
							
							CSSLog.debug(context, CLASS_NAME, methodName,
									"EPMCSS-30004", providerName, serverURL);
							// Put the server (ldap url) after escaping the
							// spaces (if spaces are present) in serverURL
							// into the HashMap providerMap
							providerMap.put(CSSConfigurationDefaults.LDAP_SERVER_URL,
									serverURL);
						}

					}
					else if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD)) {
						// Same handling as the LDAP branch, using the MSAD keys and log codes
						// 10006, 30005 and 30006.
						if (providerMap
								.get(CSSConfigurationDefaults.MSAD_BATCHSIZE) == null)
							providerMap.put(
									CSSConfigurationDefaults.MSAD_BATCHSIZE,
									CSSConfigurationDefaults.MSAD_BATCHSIZE_VALUE);
						if (providerMap.get(CSSConfigurationDefaults.MSAD_CREDENTIAL) != null) {
							String msad_pwd = (String) providerMap
									.get(CSSConfigurationDefaults.MSAD_CREDENTIAL);
							try {
								if (CipherUtil.isEncrypted(msad_pwd)) {
									msad_pwd = CipherUtil.decrypt(context,
											msad_pwd);
									providerMap
											.remove(CSSConfigurationDefaults.MSAD_CREDENTIAL);
									providerMap.put(
											CSSConfigurationDefaults.MSAD_CREDENTIAL,
											msad_pwd);
								} else {
									providerMap.put(
											CSSConfigurationDefaults.MSAD_CREDENTIAL,
											msad_pwd);
								}
							} catch (Exception e) {
								providerMap
										.put(
												CSSConfigurationDefaults.MSAD_CREDENTIAL,
												providerMap
														.get(CSSConfigurationDefaults.MSAD_CREDENTIAL));
								CSSLog.log(context,
										CLASS_NAME, methodName, "EPMCSS-10006",
												e, new Object[] {
														providerName,
														e.getMessage() });
							}
						}
						
						if (providerMap.get(CSSConfigurationDefaults.MSAD_SERVER_URL) != null) {
							CSSLog.debug(context, CLASS_NAME, methodName,
								"EPMCSS-30005", providerName, providerMap
												.get(CSSConfigurationDefaults.MSAD_SERVER_URL));
							// Get the serverURL (ldap url) from the HashMap
							// providerMap
							String serverURL = (String) providerMap
									.get(CSSConfigurationDefaults.MSAD_SERVER_URL);
							// Escape the spaces with %20 if any spaces exists
							// in the serverURL
							serverURL = escapeSpaces(serverURL);
							
							CSSLog.debug(context, CLASS_NAME, methodName,
									"EPMCSS-30006", providerName, serverURL);
							// Put the server (ldap url) after escaping the
							// spaces (if spaces are present) in serverURL
							// into the HashMap providerMap
							providerMap.put(CSSConfigurationDefaults.MSAD_SERVER_URL,
									serverURL);
						}
						
					} 
					else if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_DATABASE))
					{
						String databaseFactory ="com.brinera.css.spi.impl.db.DatabaseFactory";
						
						// The default factory goes into the global props, not into the provider
						// map, so it is visible through getProperty under DATABASE_FACTORY.
						if((String)providerMap.get(CSSConfigurationDefaults.DATABASE_FACTORY) == null)
							props.put(CSSConfigurationDefaults.DATABASE_FACTORY, databaseFactory);
					}
					else if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_CUSTOM))
					{
						String customFactory = null;
						// The provider's custom factory is copied to the global props; with
						// several custom providers, the last one in the search order wins.
						if ((customFactory = (String)providerMap.get(CSSConfigurationDefaults.CUSTOM_FACTORY)) != null)
							props.put(CSSConfigurationDefaults.CUSTOM_FACTORY, customFactory);
						
						if (providerMap.get(CSSConfigurationDefaults.CUSTOM_BATCHSIZE) == null)
							providerMap.put(
									CSSConfigurationDefaults.CUSTOM_BATCHSIZE,
									CSSConfigurationDefaults.CUSTOM_BATCHSIZE_VALUE);
					}
				
				}
			}

			// Global defaults are applied only when the file leaves these keys out, so explicit
			// values are never overwritten.
			if (props.get(CSSConfigurationDefaults.TOKEN_TIMEOUT) == null)
				props.put(CSSConfigurationDefaults.TOKEN_TIMEOUT,
						CSSConfigurationDefaults.TOKEN_TIMEOUT_VALUE);
			if (props.get(CSSConfigurationDefaults.LOGGER_PRIORITY) == null)
				props.put(CSSConfigurationDefaults.LOGGER_PRIORITY,
						CSSConfigurationDefaults.LOGGER_PRIORITY_VALUE);
			// The whole parsed table, including the processed provider maps under their prefixed
			// keys, becomes the backing store for getProperty.
			appBundle.putAll(props);
		} catch (CSSException ex) {
			// Configuration errors raised above are rethrown unchanged so their specific codes are
			// not wrapped into the generic 011.
			throw ex;
		} catch (Exception e) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName,
					"011", e, e.getMessage());
		} finally {
			CSSLog.exiting(CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * This method implements 3 level property definition and propagation.
	 * 
	 * Common-level properties for the provider's type are copied into the
	 * provider map unless the provider already defines them.
	 * 
	 * @param providerMap
	 * @param props
	 * @throws CSSConfigurationException
	 */
	private void checkAndOverride(HashMap providerMap, Hashtable props)
			throws CSSConfigurationException {

		// Only LDAP, MSAD and native providers inherit common values; for any other type the map
		// is left untouched.
		String type = (String) providerMap
				.get(CSSConfigurationDefaults.PROVIDER_TYPE_KEY);
		if (type.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP)) {
			Enumeration keysEnum = props.keys();
			while (keysEnum.hasMoreElements()) {
				String tempKey = (String) keysEnum.nextElement();
				// A matching key must start with COMMON_PREFIX followed by this type, and must not
				// start with COMMON_PREFIX followed by FACTORY_EL, so common factory settings are
				// never copied into a provider.
				if (tempKey.startsWith(CSSConfigurationDefaults.COMMON_PREFIX)
						&& (!tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.FACTORY_EL))
						&& (tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.PROVIDER_TYPE_LDAP))) {
					StringBuffer tempKeyBuffer = new StringBuffer(tempKey);
					StringBuffer prefixBuffer = new StringBuffer(
							CSSConfigurationDefaults.COMMON_PREFIX
									+ CSSConfigurationDefaults.PROVIDER_TYPE_LDAP
									+ "."); // 2nd level key prefixes
					// The suffix starts after the type and one separator character. A key of the
					// form COMMON_PREFIX+type+".x" becomes PROVIDER_PREFIX+type+".x", and a key
					// equal to COMMON_PREFIX+type with nothing after it makes substring throw.
					String suffix = tempKeyBuffer.substring(prefixBuffer
							.length());
					String propertyInProviderKey = CSSConfigurationDefaults.PROVIDER_PREFIX
							+ CSSConfigurationDefaults.PROVIDER_TYPE_LDAP
							+ "." + suffix;
					// A value the provider already defines takes precedence, so a common value
					// only fills gaps.
					if (providerMap.containsKey(propertyInProviderKey))
						continue;
					else {
						Object value = props.get(tempKey);
						if (value == null)
							continue;
						providerMap.put(propertyInProviderKey, value);
					}

				}
			}
		} else if (type.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD)) {
			// Same inheritance as the LDAP branch, using the MSAD type in both the prefix and the
			// provider key.
			Enumeration keysEnum = props.keys();
			while (keysEnum.hasMoreElements()) {
				String tempKey = (String) keysEnum.nextElement();
				if (tempKey.startsWith(CSSConfigurationDefaults.COMMON_PREFIX)
						&& (!tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.FACTORY_EL))
						&& (tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))) {
					StringBuffer tempKeyBuffer = new StringBuffer(tempKey);
					StringBuffer prefixBuffer = new StringBuffer(
							CSSConfigurationDefaults.COMMON_PREFIX
									+ CSSConfigurationDefaults.PROVIDER_TYPE_MSAD
									+ "."); // 2nd level key prefixes
					String suffix = tempKeyBuffer.substring(prefixBuffer
							.length());
					String propertyInProviderKey = CSSConfigurationDefaults.PROVIDER_PREFIX
							+ CSSConfigurationDefaults.PROVIDER_TYPE_MSAD
							+ "." + suffix;
					if (providerMap.containsKey(propertyInProviderKey))
						continue;
					else {
						Object value = props.get(tempKey);
						if (value == null)
							continue;
						providerMap.put(propertyInProviderKey, value);
					}

				}
			}
		} else if (type
				.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) 
        {
			// Same inheritance as the LDAP branch, using the native type in both the prefix and
			// the provider key.
			Enumeration keysEnum = props.keys();
			while (keysEnum.hasMoreElements()) {
				String tempKey = (String) keysEnum.nextElement();
				if (tempKey.startsWith(CSSConfigurationDefaults.COMMON_PREFIX)
						&& (!tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.FACTORY_EL))
						&& (tempKey
								.startsWith(CSSConfigurationDefaults.COMMON_PREFIX
										+ CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))) {
					StringBuffer tempKeyBuffer = new StringBuffer(tempKey);
					StringBuffer prefixBuffer = new StringBuffer(
							CSSConfigurationDefaults.COMMON_PREFIX
									+ CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE
									+ "."); // 2nd level key prefixes
					String suffix = tempKeyBuffer.substring(prefixBuffer
							.length());
					String propertyInProviderKey = CSSConfigurationDefaults.PROVIDER_PREFIX
							+ CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE
							+ "." + suffix;
					if (providerMap.containsKey(propertyInProviderKey))
						continue;
					else {
						Object value = props.get(tempKey);
						if (value == null)
							continue;
						providerMap.put(propertyInProviderKey, value);
					}

				}
			}
        }
	}

	/**
	 * Get property name.
	 * 
	 * @param propertyName
	 *            Name of property
	 * 
	 * @return Value of property
	 */
	@Override
	public Object getProperty(String propertyName) {
		Object retValue = null;
		
		// A null name returns null straight away instead of looking it up in appBundle.
		if (propertyName == null) {
			return null;
		}

		// Returns whatever initConfiguration stored: a string for simple keys, the search-order
		// object for the search order, or a processed HashMap for a PROVIDER_PREFIX key.
		retValue = appBundle.get(propertyName);
		return retValue;
	}

	/**
	 * Gets string property
	 * 
	 * @param propertyName
	 * @return
	 */
	@Override
	public String getPropertyAsString(String propertyName) {
		Object retValue = getProperty(propertyName);

		// The cast fails with ClassCastException when the stored value is not a String, such as a
		// list search order or a provider map.
		return (String) retValue;
	}

	/**
	 * Reads the content of the URL into memory and returns it as a stream.
	 * @throws CSSConfigurationException 
	 * 
	 */
	private InputStream processStreams(Map context, URL url)
			throws CSSConfigurationException {
		
		String methodName = CSSLog.getMethodName("processStreams");
		CSSLog.entering(context, CLASS_NAME, methodName, url);

		byte[] buffer = null;
		InputStream urlStream = null;
		
		try {
	        // The whole resource is copied into memory, so the connection can be closed in the
	        // finally block while the caller still gets a readable, rewindable stream.
	        urlStream = url.openStream();
	        buffer = streamToMemory(urlStream);
			return new ByteArrayInputStream(buffer);
		} catch (IOException e) {
			// Any read failure, including a URL that cannot be opened, becomes configuration error
			// 017.
			throw new CSSConfigurationException(context, CLASS_NAME, methodName,
					"017", e, e.getMessage());
		} finally {
			if (urlStream != null) {
				try {
					urlStream.close();
				} catch (IOException ioe) {
					// A failure to close does not affect the buffered content.
				}
			}
		}
	}

	private byte[] streamToMemory(InputStream inputStream) throws IOException,
			SecurityException {

		// Returns null rather than an empty array when there is no stream.
		if (inputStream == null)
			return null;

		// Reads one byte at a time until end of stream; 5000 is only the starting capacity, and
		// the buffer grows for larger files.
		ByteArrayOutputStream out = new ByteArrayOutputStream(5000);
		int value;
		while ((value = inputStream.read()) != -1) {
			out.write(value);
		}

		return out.toByteArray();
	}

	@Override
	public Map getProviderProperties() {
		// Returns the internal map itself, so changes made by a caller are visible to this
		// instance.
		return providerProperties;
	}

	private String escapeSpaces(String serverURL) {
		// Only spaces are escaped; other characters that are illegal in a URL pass through
		// unchanged, and a null URL is returned as null.
		if (serverURL != null) {
			// If any spaces are present in the serverURL;
			// replace the spaces with %20(stands for space)
			if (serverURL.indexOf(" ") != -1)
				serverURL = serverURL.replaceAll(" ", "%20");
		}
		return serverURL;
	}

	/**
	 * Filled once by initConfiguration and read through getProperty.
	 */
	protected Map appBundle = new HashMap(50);

	/**
	 * Kept as Object because the parser may return a list or a single value, and only the list
	 * form drives provider processing.
	 */
	protected Object searchOrder;

	/**
	 * Holds, under PROVIDER_PREFIX plus name, the unprocessed copy of each provider named in the
	 * search order.
	 */
	private Map providerProperties = new HashMap();

	/**
	 * Passes a reopened stream from logConfiguration back to the constructor, which clears it once
	 * taken.
	 */
	private InputStream reloadedStream;
	
	/**
	 * Class name passed to every CSSLog call in this class.
	 */
	private static final String CLASS_NAME = CSSConfigurationImplXML.class
            .getName();
}
