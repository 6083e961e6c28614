/*
 * Loads a configuration XML document from a file or from the registry into a DOM. It offers
 * getters and setters for its single settings, its provider directories (LDAP, MSAD, DB and
 * native) and the provider search order, and writes the DOM back to the store it came from. Either
 * constructor parses the stream and drops repeated sibling elements before any other method runs.
 * Later reads and writes act only on the in-memory document, and nothing reaches storage until
 * saveDocument. Simple settings are read lazily into string fields that double as caches, provider
 * entries become DTOs cached by name, and passwords are decrypted into DTOs on read and
 * re-encrypted on write.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSFileUtil;
import com.brinera.css.common.dto.AdDTO;
import com.brinera.css.common.dto.DbDTO;
import com.brinera.css.common.dto.LdapDTO;
import com.brinera.css.common.dto.NativeDTO;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.common.xml.CSSDOMParser;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance owns one parsed DOM plus the caches built from it. Only the two save methods are
 * synchronized; the getters, setters and the provider cache have no locking of their own.
 */
public class CSSXMLDocument implements CSSXMLDocumentIF {

	/**
	 * Set by each constructor for its own instance, and read by saveDocument to choose between the
	 * file and the registry.
	 */
	private boolean isXMLFileType = false;

	/**
	 * Stream reopened by logDocument when its rewind fails; parsing then reads this stream instead.
	 */
	private java.io.InputStream reopenedStream = null;

	/**
	 * The parsed DOM that every getter and setter reads and edits. It exists only once
	 * parseDocument has run, so an instance whose constructor threw never holds one, and every
	 * change stays in memory until saveDocument serializes this object.
	 */
	private org.w3c.dom.Document cssXMLDocument = null;

	/**
	 * Document element of cssXMLDocument. Most lookups start here through
	 * getElementByName(Element, ...), which only matches elements whose parent carries the root's
	 * tag name, in practice the direct children of the root such as spi or searchOrder.
	 */
	private org.w3c.dom.Element cssRootElement = null;

	/**
	 * Path resolved by CSSFileUtil.getFilePath. Only the file constructor sets it, and
	 * saveContentToFile writes to it; for a registry-backed document it stays null and is never
	 * read.
	 */
	private String cssXMLFileUrl = null;

	/**
	 * Map given to the constructor. It is passed to most debug calls and to encrypt and
	 * decryptPassword. Several public methods log with a fresh empty map instead, so their log
	 * lines do not carry this context.
	 */
	private java.util.Map context = null;

	/**
	 * Holds the enabled flag as text. Null or empty means not read yet, so isDelegatedModeEnabled
	 * goes back to the document on every call until a non-empty value is found there or set.
	 */
	private String delegatedModeEnabled = null;

	/**
	 * Like the other string fields after it, this is filled on first read by its getter and
	 * replaced by its setter. An empty value counts as unread, so a setting missing from the
	 * document is looked up again on every call.
	 */
	private String hubLocation = null;

	private String hubDirPort = null;

	private String keyStoreTimeOut = null;

	private String groupsCacheRefresh = null;

	private String securityAgentName = null;

	private String ssoMode = null;

	/**
	 * Written only by setSecurityAgent, together with securityAgentName and ssoMode, before the
	 * document is touched. getSsoValue falls back to the ssoValue element when this is empty.
	 */
	private String ssoValue = null;

	private String authenticationModule = null;

	// cache of provider DTOs keyed by provider name
	private HashMap allProvidersDTO = new HashMap();

	/**
	 * Passed to every log call as the source class name.
	 */
	private static String CLASS_NAME = CSSXMLDocument.class.getName();

	/**
	 * CSSXMLDocument Constructor reads XML and load the documnet into XML
	 * Document Object.
	 * 
	 * @param context -
	 *            context
	 * @param strCSSXMLFileUrl -
	 *            strCSSXMLFileUrl
	 * @throws CSSConfigurationException -
	 *             CSSConfigurationException
	 * @throws CSSException -
	 *             CSSException
	 */
	public CSSXMLDocument(java.util.Map context, String strCSSXMLFileUrl) throws CSSConfigurationException, CSSException {
		String methodName = CSSLog.getMethodName("CSSXMLDocument");
		// entering returns a start time that exiting in the finally block takes back, so the exit
		// line is logged whether construction succeeds or throws.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, strCSSXMLFileUrl);
		try {
			this.context = context;
			// Marks the instance as file-backed, which makes saveDocument write to cssXMLFileUrl
			// rather than the registry for the whole life of the object.
			isXMLFileType = true;

			// get InputStream for the configuration file
			java.io.InputStream is = CSSFileUtil.getFileStream(context, strCSSXMLFileUrl);
			// The stream above is consumed by parsing, while the resolved path is kept for saving;
			// both are derived from the same URL argument.
			this.cssXMLFileUrl = CSSFileUtil.getFilePath(context, strCSSXMLFileUrl);
			// Must run before parseDocument. Logging reads the stream and then rewinds it, reopens
			// the file, or leaves it untouched, so the parser still starts at the beginning.
			logDocument(context, is, strCSSXMLFileUrl);
			// logDocument sets reopenedStream only when rewinding failed and it closed the
			// original stream, so the fresh stream must replace the closed one before parsing
			// starts.
			if (this.reopenedStream != null) {
				is = this.reopenedStream;
			}
			// Parsing also removes repeated sibling elements, so from here on the document held in
			// memory may differ from the file until it is saved.
			parseDocument(context, is);
		}

		catch (CSSException csse) {
			// CSSException instances pass through unchanged. Only other exceptions, such as I/O or
			// parser failures, are wrapped with code 015, carrying the cause and its message.
			throw csse;
		}
		catch (Exception e) {
			// throw CSS Exception
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "015", e, e.getMessage());
		}
		finally {
			CSSLog.exiting(CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * logDocument method to log the XML documnet's contents
	 * 
	 * @param context -
	 *            context
	 * @param is -
	 *            is
	 * @param strCSSXMLFileUrl -
	 *            strCSSXMLFileUrl
	 * @throws CSSException -
	 *             CSSException
	 */
	private void logDocument(java.util.Map context, java.io.InputStream is, String strCSSXMLFileUrl) throws CSSException {
		// Logging is skipped unless FINE is enabled, so at normal levels the stream reaches the
		// parser untouched and no second file handle is opened.
		if ((CSSLog.isLoggable(Level.FINE) == false) || (is == null)) {
			return;
		}
		java.io.InputStream inputStreamToLog = null;
		String methodName = CSSLog.getMethodName("logDocument");
		// A markable stream is logged in place and rewound. Otherwise a separate stream to the
		// same file is opened only for logging and then closed, leaving the caller's stream
		// unread.
		if (is.markSupported()) {
			inputStreamToLog = is;
			// Marking with the largest possible read limit lets reset return to the start even
			// after the logger has read the whole file.
			is.mark(Integer.MAX_VALUE);
			CSSLog.logInputStream(context, CLASS_NAME, methodName, inputStreamToLog);
			// reset inputstream
			try {
				is.reset();
			}
			catch (Exception e) {
				// If reset fails, the stream is closed and the file reopened, so the constructor
				// must switch to reopenedStream. A failure to close is only logged at debug level
				// and does not stop the reopen.
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e1) {
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40049", e1, e1.getMessage());
					}
				}
				this.reopenedStream = CSSFileUtil.getFileStream(context, strCSSXMLFileUrl);
			}
		}
		else {
			// The caller's stream is not read here, so no rewind is needed; only this second
			// stream is consumed and then closed.
			inputStreamToLog = CSSFileUtil.getFileStream(context, strCSSXMLFileUrl);
			CSSLog.logInputStream(context, CLASS_NAME, methodName, inputStreamToLog);
			try {
				if (inputStreamToLog != null) {
					inputStreamToLog.close();
				}
			}
			catch (IOException e1) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40049", e1, e1.getMessage());
			}
		}

	}

	/**
	 * parseDocument method is to parse the CSSXML document using inputstream.
	 * 
	 * @param context -
	 *            context
	 * @param is -
	 *            is
	 * @throws CSSException -
	 *             when the document cannot be parsed
	 */
	private void parseDocument(java.util.Map context, java.io.InputStream is) throws CSSException {
		// Get DOM parser and parse the configuration file
		CSSDOMParser cssXMLParser = new CSSDOMParser();
		// Anything CSSDOMParser throws propagates to the constructor, which wraps every exception
		// that is not a CSSException.
		this.cssXMLDocument = cssXMLParser.parse(context, is);

		// Get root element of the configuration file
		this.cssRootElement = this.cssXMLDocument.getDocumentElement();
		// Runs on every load, so later lookups that take the first match by name see a single
		// element for each repeated sibling name.
		removeDuplicateEntries(cssRootElement);
	}

	/**
	 * removeDuplicateEntries It check for duplicate entries and removes it.
	 * 
	 * @param cssRootElement -
	 *            cssRootElement
	 */
	private void removeDuplicateEntries(Element cssRootElement) {
		String methodName = CSSLog.getMethodName("removeDuplicateEntries");
		long entryTime = CSSLog.entering(this.context, CLASS_NAME, methodName, cssRootElement);

		// getElementsByTagName("*") returns every descendant of the root in document order, the
		// root itself excluded. The list is live, so indices shift as soon as nodes are removed
		// from the tree.
		NodeList rdnList = cssRootElement.getElementsByTagName("*");

		List ignoreList = new ArrayList();
		// Elements with these names are expected to repeat under one parent, such as object class
		// entries, search order items and several providers of the same type, so they are never
		// treated as duplicates. The tag name is lower-cased before this check.
		Collections.addAll(ignoreList, new String[] { "entry", "el", "ldap", "msad", "native", "db" });

		// Holds the recorded indices; k counts them. Item 0 is the root and is never recorded.
		int[] removeItemList = new int[200];
		int k = 0;

		// Worked example: for hub containing dirPort 1 and then dirPort 2, the second dirPort
		// walks back, meets the first with the same parent and the same name, and its index is
		// recorded. The first dirPort is kept and the second is removed below.
		for (int i = 0; i < rdnList.getLength(); i++) {
			if (ignoreList.contains(rdnList.item(i).getNodeName().toLowerCase())) {
				continue;
			}
			// Walks backward from the element just before i. Earlier elements under other parents,
			// such as children of a previous sibling, are passed over, and the walk stops at i's
			// own parent because no sibling can precede it in document order. Index 0 is never
			// reached, so the first descendant is never compared against.
			for (int j = i - 1; j > 0; j--) {
				if (rdnList.item(i).getParentNode().equals(rdnList.item(j).getParentNode())) {
					// Names are compared exactly here, unlike the lower-cased ignore check, so two
					// sibling tags that differ only in letter case are both kept.
					if (rdnList.item(i).getNodeName().equals(rdnList.item(j).getNodeName())) {
						removeItemList[k] = i;
						k++;
						break;
					}
				}
				else {
					if (rdnList.item(i).getParentNode().equals(rdnList.item(j))) {
						break;
					}
				}
			}
		}

		// Removal happens only after the scan has finished and runs from the last recorded index
		// back, so each index still refers to the list as it stood during the scan.
		for (int i = k - 1; i >= 0; i--) {
			// Removing an element also drops its descendants from the live list, but those sit at
			// higher indices than it, so the lower indices still waiting in removeItemList keep
			// pointing at the right nodes.
			removeChild((org.w3c.dom.Element) rdnList.item(removeItemList[i]).getParentNode(),
				(org.w3c.dom.Element) rdnList.item(removeItemList[i]));
		}

		CSSLog.exiting(this.context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Constructor CSSXMLDocument is to parse the Document read from the registry.
	 * 
	 * @param context -
	 *            context
	 * @throws CSSConfigurationException -
	 *             when the configuration cannot be read
	 * @throws CSSException -
	 *             when the document cannot be parsed
	 */
	public CSSXMLDocument(java.util.Map context) throws CSSConfigurationException, CSSException {
		String methodName = CSSLog.getMethodName("CSSXMLDocument");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try {
			this.context = context;
			// Registry-backed: saveDocument will go through saveContentToRegistry, and
			// cssXMLFileUrl stays null.
			isXMLFileType = false;

			java.io.InputStream is = null;
			// get the registry manager
			RegistryManager registryManager = RegistryManager.getInstance(context);
			// get InputStream for config file from registry
			is = registryManager.getConfigFile(context);

			// A registry holding no configuration fails here with code 5003 instead of handing
			// null to the parser.
			if (is == null) {
				throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5003");
			}
			// Unlike the file constructor, the registry content is never passed to logDocument, so
			// it is parsed straight from the registry stream.
			parseDocument(context, is);
		}
		catch (CSSException csse) {
			throw csse;
		}
		catch (Exception e) {
			// throw CSS Exception
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5004", e, e.getMessage());
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * This method is to get Hub Location
	 * 
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getHubLocation()
	 * 
	 * @return Hub Location
	 */
	public String getHubLocation() {
		// The first hub element anywhere in the document is used. getAttribute gives an empty
		// string when the element or attribute is missing, which leaves the cache unset so the
		// lookup repeats on the next call.
		if (this.hubLocation == null || this.hubLocation.equals("")) {
			org.w3c.dom.Element element = getElementByName(this.cssXMLDocument, "hub");
			this.hubLocation = getAttribute(element, "location");
		}
		return this.hubLocation;
	}

	/**
	 * setHubLocation method for storing hub location.
	 * 
	 * @param strHubLocation -
	 *            strHubLocation
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setHubLocation(java.lang.String)
	 */
	public void setHubLocation(String strHubLocation) {
		String methodName = CSSLog.getMethodName("setHubLocation");
		// Logging here uses a new empty map rather than the instance context.
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, strHubLocation);
		try {
			// Blank input, including whitespace only, is ignored: neither the cached value nor the
			// document changes.
			if (strHubLocation == null || strHubLocation.trim().length() <= 0) {
				return;
			}

			this.hubLocation = strHubLocation;
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30782", strHubLocation);
			org.w3c.dom.Element element = getElementByName(this.cssXMLDocument, "hub");
			// setAttribute does nothing when there is no hub element and does not create one, so
			// in that case only the cached field changes.
			setAttribute(element, "location", strHubLocation);

		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * This method is to get Hub dir port.
	 * 
	 * @return java.lang.String -
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getHubDirPort()
	 */
	public String getHubDirPort() {
		if (this.hubDirPort == null || this.hubDirPort.equals("")) {
			org.w3c.dom.Element hubElement = getElementByName(this.cssXMLDocument, "hub");
			// Only a dirPort whose parent is named hub matches. Without a hub element the lookup
			// starts from null, returns null, and the text read becomes an empty string.
			org.w3c.dom.Element element = getElementByName(hubElement, "dirPort");
			this.hubDirPort = getText(element);
		}
		return this.hubDirPort;
	}

	/**
	 * method is to storing Hub dirport.
	 * 
	 * @param strHubDirport -
	 *            strHubDirport
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setHubDirPort(java.lang.String)
	 */
	public void setHubDirPort(String strHubDirport) {
		this.hubDirPort = strHubDirport;
		org.w3c.dom.Element hubElement = getElementByName(this.cssXMLDocument, "hub");
		// setElement removes dirPort when the value is null or empty, replaces its text when it
		// exists and appends it otherwise. With no hub element nothing is written, though the
		// cached field still changes.
		setElement(hubElement, "dirPort", strHubDirport);
	}

	/**
	 * This Methods is for getting DelegatedModeFlag.
	 * 
	 * @return boolean - DelegatedModeFlag
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#isDelegatedModeEnabled()
	 */
	public boolean isDelegatedModeEnabled() {
		if (this.delegatedModeEnabled == null || this.delegatedModeEnabled.equals("")) {
			org.w3c.dom.Element delegatedElement = getElementByName(this.cssXMLDocument, "delegatedUserManagement");
			org.w3c.dom.Element element = getElementByName(delegatedElement, "enabled");
			this.delegatedModeEnabled = getText(element);
		}
		// The Boolean(String) constructor yields true only for the text true in any letter case,
		// so an empty or missing value gives false.
		Boolean bObj = new Boolean(this.delegatedModeEnabled);
		return bObj.booleanValue();
	}

	/**
	 * setDelegatedModeEnabled method is for enabling Delegation Mode.
	 * 
	 * @param isDelegatedModeEnabled -
	 *            isDelegatedModeEnabled
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setDelegatedModeEnabled(boolean)
	 */
	public void setDelegatedModeEnabled(boolean isDelegatedModeEnabled) {
		String methodName = CSSLog.getMethodName("setDelegatedModeEnabled");
		this.delegatedModeEnabled = String.valueOf(isDelegatedModeEnabled);
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30784", this.delegatedModeEnabled);
		// The four-argument setElement creates delegatedUserManagement under the root when it is
		// missing. The value here is always true or false, never empty, so that method's early
		// return for empty values never applies.
		setElement(this.cssRootElement, "delegatedUserManagement", "enabled", this.delegatedModeEnabled);
	}

	/**
	 * getKeyStoreTimeOut method to get time out for keystorage.
	 * 
	 * @return java.lang.String -
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getKeyStoreTimeOut()
	 */
	public String getKeyStoreTimeOut() {
		if (this.keyStoreTimeOut == null || this.keyStoreTimeOut.equals("")) {
			org.w3c.dom.Element keyStoreElement = getElementByName(this.cssXMLDocument, "keystore");
			// Reads the trimmed text of the timeout child of the first keystore element; the
			// result is empty when either element is missing.
			org.w3c.dom.Element element = getElementByName(keyStoreElement, "timeout");
			this.keyStoreTimeOut = getText(element);
		}
		return this.keyStoreTimeOut;
	}

	/**
	 * setKeyStoreTimeOut method to store key store time out.
	 * 
	 * @param strKeyStoreTimeOut -
	 *            strKeyStoreTimeOut
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setKeyStoreTimeOut(java.lang.String)
	 */
	public void setKeyStoreTimeOut(String strKeyStoreTimeOut) {
		String methodName = CSSLog.getMethodName("setKeyStoreTimeOut");
		this.keyStoreTimeOut = strKeyStoreTimeOut;
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30783", strKeyStoreTimeOut);
		// With a null or empty value, setRemoveElement drops the whole keystore element, not only
		// its timeout child, so any other keystore settings are removed with it.
		setRemoveElement(this.cssRootElement, "keystore", "timeout", strKeyStoreTimeOut);

	}

	/**
	 * setGroupsCacheRefresh method is for refreshing Groups cache method
	 * 
	 * @param strGroupsCacheRefresh -
	 *            strGroupsCacheRefresh
	 * 
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setGroupsCacheRefresh(java.lang.String)
	 */
	public void setGroupsCacheRefresh(String strGroupsCacheRefresh) {
		this.groupsCacheRefresh = strGroupsCacheRefresh;
		org.w3c.dom.Element tokenElement = getElementByName(this.cssXMLDocument,
			CSSConfigurationDefaults.GROUPSCACHEREFRESH_INTERVAL);
		// When missing, the element is created directly under the root, which is where the
		// setElement call below looks for it; that call then sets its text, or removes it again
		// when the value is null or empty.
		if (tokenElement == null) {
			tokenElement = createElement(this.cssRootElement, CSSConfigurationDefaults.GROUPSCACHEREFRESH_INTERVAL);
		}
		setElement(this.cssRootElement, CSSConfigurationDefaults.GROUPSCACHEREFRESH_INTERVAL,
			strGroupsCacheRefresh);

	}

	/**
	 * getGroupsCacheRefresh to get groups cach referesh
	 * 
	 * @return java.lang.String
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getGroupsCacheRefresh()
	 */
	public String getGroupsCacheRefresh() {
		if (this.groupsCacheRefresh == null || this.groupsCacheRefresh.equals("")) {
			org.w3c.dom.Element groupsCacheRefreshElement = getElementByName(this.cssXMLDocument,
				CSSConfigurationDefaults.GROUPSCACHEREFRESH_INTERVAL);
			// When the element is absent, the field is left as it was, so the method can return
			// null rather than an empty string.
			if (groupsCacheRefreshElement != null)
				this.groupsCacheRefresh = getText(groupsCacheRefreshElement);
		}
		return this.groupsCacheRefresh;
	}

	/**
	 * This method is for getting security Agent
	 * 
	 * @return java.lang.String
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getSecurityAgentName()
	 */
	public String getSecurityAgentName() {
		if (this.securityAgentName == null || this.securityAgentName.equals("")) {
			org.w3c.dom.Element securityAgentElement = getElementByName(this.cssXMLDocument, "securityAgent");
			// The name comes from the name attribute of the first securityAgent element in the
			// document; it is empty when there is none.
			this.securityAgentName = getAttribute(securityAgentElement, "name");
		}
		return this.securityAgentName;
	}

	/**
	 * This method is for setting security Agent.
	 * 
	 * @param strSecurityAgentName -
	 *            strSecurityAgentName
	 */
	public void setSecurityAgentName(String strSecurityAgentName) {
		// Only the cached field changes. The document keeps its old name attribute, so
		// saveDocument does not persist this value, whereas setSecurityAgent does write it.
		this.securityAgentName = strSecurityAgentName;
	}

	/**
	 * This method is for getting SSO Mode.
	 * 
	 * @return java.lang.String
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getSsoMode()
	 */
	public java.lang.String getSsoMode() {
		if (this.ssoMode == null || this.ssoMode.equals("")) {
			org.w3c.dom.Element securityAgentElement = getElementByName(this.cssXMLDocument, "securityAgent");
			org.w3c.dom.Element element = getElementByName(securityAgentElement, "ssoMode");
			this.ssoMode = getText(element);
		}
		return this.ssoMode;
	}

	/**
	 * setSecurityAgent method to set security agent.
	 * 
	 * @param strName -
	 *            strName
	 * @param strSsoMode -
	 *            strSsoMode
	 * @param strSsoValue -
	 *            strSsoValue
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setSecurityAgent(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void setSecurityAgent(String strName, String strSsoMode, String strSsoValue) {

		String methodName = CSSLog.getMethodName("setSecurityAgent");
		Map context = new HashMap();
		// The SSO value is replaced by a fixed mask in the entry log, so its text does not appear
		// there.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, strName, strSsoMode, "******");
		try {

			// The fields are updated first, so the getters return these values even when the
			// document element is removed below.
			this.securityAgentName = strName;
			this.ssoMode = strSsoMode;
			this.ssoValue = strSsoValue;
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30785", strName);

			// A null or empty name removes the whole securityAgent element under the root, taking
			// ssoMode and ssoValue with it.
			if (strName == null || strName.equals("")) {
				removeChild(this.cssRootElement, "securityAgent");
			}
			else {
				// The first securityAgent anywhere in the document is reused; only when none
				// exists is a new one appended to the root.
				org.w3c.dom.Element securityAgentElement = getElementByName(this.cssXMLDocument, "securityAgent");
				if (securityAgentElement == null) {
					securityAgentElement = createElement(this.cssRootElement, "securityAgent");
				}
				setAttribute(securityAgentElement, "name", strName);
				// setElement removes ssoMode or ssoValue when the matching argument is null or
				// empty, so blank SSO settings leave no element behind.
				setElement(securityAgentElement, "ssoMode", strSsoMode);
				setElement(securityAgentElement, "ssoValue", strSsoValue);
			}
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * getSsoValue method is to get Single Sign-on value.
	 * 
	 * @return java.lang.String
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getSsoValue()
	 */
	public String getSsoValue() {
		if (this.ssoValue == null || this.ssoValue.equals("")) {
			org.w3c.dom.Element securityAgentElement = getElementByName(this.cssXMLDocument, "securityAgent");
			org.w3c.dom.Element element = getElementByName(securityAgentElement, "ssoValue");
			this.ssoValue = getText(element);
		}
		return this.ssoValue;
	}

	/**
	 * This method is to get Authentication Module.
	 * 
	 * @return java.lang.String Name of the Authentication Module
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#getAuthenticationModule()
	 */
	public String getAuthenticationModule() {
		if (this.authenticationModule == null || this.authenticationModule.equals("")) {
			org.w3c.dom.Element customModuleElement = getElementByName(this.cssXMLDocument, "customModules");
			// Reads authenticateModule nested directly under the first customModules element; a
			// missing element at either level gives an empty string.
			org.w3c.dom.Element element = getElementByName(customModuleElement, "authenticateModule");
			this.authenticationModule = getText(element);
		}
		return this.authenticationModule;
	}

	/**
	 * setAuthenticationModule method is to store the Authentication Module.
	 * 
	 * @param strAuthenticateModuleClass -
	 *            strAuthenticateModuleClass
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#setAuthenticationModule(java.lang.String)
	 */
	public void setAuthenticationModule(String strAuthenticateModuleClass) {

		String methodName = CSSLog.getMethodName("setAuthenticationModule");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30786", strAuthenticateModuleClass);
		this.authenticationModule = strAuthenticateModuleClass;
		// A null or empty class name removes the entire customModules element through
		// setRemoveElement, including any other custom module settings it holds.
		setRemoveElement(this.cssRootElement, "customModules", "authenticateModule", strAuthenticateModuleClass);
	}

	/**
	 * Gives details of Provider given provider name and provider type. provider
	 * type can be LDAP/MSAD/DB/NATIVE
	 * 
	 * @param providerName -
	 *            strProviderName
	 * @param providerType -
	 *            ProviderType
	 * @return ProviderDTO -
	 */
	public ProviderDTO getProvider(String providerName, String providerType) {
		String methodName = CSSLog.getMethodName("getProvider");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName, providerType);

		// The directory element is looked up before the type is checked and may be null. The LDAP,
		// MSAD and native readers then return a DTO whose fields are all empty, while the DB
		// reader returns null.
		Element directoryElement = getDirectoryElement(providerName, providerType);
		ProviderDTO providerDTO = null;

		// See if provider is LDAP
		if (providerType.equalsIgnoreCase("ldap") == true) {
			// check cache
			providerDTO = (LdapDTO) this.allProvidersDTO.get(providerName);
			// The cache is keyed by name alone and consulted before the document, so once a DTO is
			// cached, edits to the DOM that bypass setProvider are not seen by later calls.
			if (providerDTO == null) {
				providerDTO = getLDAPProvider(directoryElement, providerName);
				this.allProvidersDTO.put(providerName, providerDTO);
			}
		}
		// See if provider is MSAD
		else if (providerType.equalsIgnoreCase("msad") == true) {
			// check cache for msad
			providerDTO = (AdDTO) this.allProvidersDTO.get(providerName);
			if (providerDTO == null) {
				providerDTO = getMSADProvider(directoryElement, providerName);
				this.allProvidersDTO.put(providerName, providerDTO);
			}

		}
		// else See if provider is DB
		else if (providerType.equalsIgnoreCase("db") == true) {
			// check cache for db
			providerDTO = (DbDTO) this.allProvidersDTO.get(providerName);
			// A DB directory without a recognised vendor element gives null, which is not cached,
			// so the document is read again on the next call for that name.
			if (providerDTO == null) {
				providerDTO = getDBProvider(directoryElement, providerName);
				if (providerDTO != null)
					this.allProvidersDTO.put(providerName, providerDTO);
			}
		}
		else if (providerType.equalsIgnoreCase("native") == true) {
			// check cache for native
			providerDTO = (NativeDTO) this.allProvidersDTO.get(providerName);
			if (providerDTO == null) {
				providerDTO = getNativeProviderDTO(directoryElement, providerName);
				this.allProvidersDTO.put(providerName, providerDTO);
			}
		}

		// Any other type, such as custom, arrives here with a null result and nothing cached.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, providerDTO);
		return providerDTO;
	}

	/**
	 * Add Provider to CSSXML document. Checks to see if provider with
	 * strProviderName exists; if it exists, then throws
	 * CSSXMLUtilException.
	 * 
	 * @param context -
	 *            context
	 * @param providerDto -
	 *            ProviderDTO
	 * @throws CSSXMLUtilException -
	 *             CSSXMLUtilException
	 * @throws CSSCryptographicException -
	 *             CSSCryptographicException
	 */
	public void addProvider(Map context, ProviderDTO providerDto) throws CSSXMLUtilException,
		CSSCryptographicException {

		String methodName = CSSLog.getMethodName("addProvider");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerDto);

		// Existence is checked by name, ignoring case, across ldap, msad, db and custom elements,
		// so a name already used by any of these types is refused with code 5200 whatever the new
		// type is.
		Element directoryElement = getDirectoryElement(providerDto.getStrProviderName(), new String[] { "ldap",
										"msad", "db", "custom" });
		if (directoryElement != null) {
			// Throw CSSXMLUtilException
			throw new CSSXMLUtilException(context, CLASS_NAME, methodName, "5200");
		}

		// The new directory is appended under spi/provider, with the DTO's type string used as its
		// tag. Later lookups lower-case the type before matching tags, so only a directory written
		// with a lower-case tag is found again by them.
		Element providerElement = getProviderElement();
		directoryElement = createElement(providerElement, providerDto.getStrProviderType());
		setAttribute(directoryElement, "name", providerDto.getStrProviderName());
		// Only LDAP, MSAD and DB DTOs get child settings; any other DTO leaves just the element
		// with its name attribute. Neither the search order nor the DTO cache is touched here.
		if (providerDto instanceof LdapDTO) {
			addLDAPProvider(context, directoryElement, (LdapDTO) providerDto);
		}
		else if (providerDto instanceof AdDTO) {
			addMSADProvider(context, directoryElement, (AdDTO) providerDto);
		}
		else if (providerDto instanceof DbDTO) {
			addDBProvider(context, directoryElement, (DbDTO) providerDto);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * addLDAPProvider method is for adding the LDAP provider module.
	 * 
	 * @param context -
	 *            context
	 * @param directoryElement -
	 *            directoryElement
	 * @param ldapDto -
	 *            LdapDTO
	 * @throws CSSCryptographicException -
	 *             CSSCryptographicException
	 */
	private void addLDAPProvider(Map context, Element directoryElement, LdapDTO ldapDto)
		throws CSSCryptographicException {

		String methodName = CSSLog.getMethodName("addLDAPProvider");
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30787", ldapDto.getStrVendor());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30788", ldapDto.getStrAuthType());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30789", ldapDto.getStrMaxSize());

		// Only whether a password is present is logged, never its value.
		if (ldapDto.getStrPassword() != null) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40026");
		}
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30790", ldapDto.getStrUrl());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30791", ldapDto.getStrUserDN());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30792", "" + ldapDto.isUseGroups());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30793", ldapDto.getStrUseIndirectGroups());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30794", ldapDto.getStrGroupFilter());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30795", "" + ldapDto.isTrusted());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30796", ldapDto.getStrUserUrl());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30797", ldapDto.getStrGroupUrl());

		// addElement skips null and empty values, so unset DTO fields leave no element at all; an
		// absent element later reads back as an empty string.
		addElement(directoryElement, "vendor", ldapDto.getStrVendor());
		addElement(directoryElement, "trusted", ldapDto.isTrusted() ? "true" : "false");
		addElement(directoryElement, "dnsurl", ldapDto.getStrDNSUrl());
		addElement(directoryElement, "url", ldapDto.getStrUrl());

		// Anonymous binds store no userDN, no appendBaseDN and no password element.
		if (!ldapDto.isAnonymous()) {
			if (ldapDto.isAppendBaseDn()) {
				String userDN = ldapDto.getStrUserDN();
				String baseDN = ldapDto.getBaseDN();
				// With a base DN, the stored user DN is the two joined by a comma: cn=admin with
				// dc=example,dc=com becomes cn=admin,dc=example,dc=com. A blank or null base DN
				// leaves the user DN as given while appendBaseDN is still written as true.
				if (baseDN != null && baseDN.trim().length() > 0)
					userDN = userDN + "," + baseDN;
				addElement(directoryElement, "userDN", userDN);
				addElement(directoryElement, "appendBaseDN", "true");
			}
			else {
				addElement(directoryElement, "userDN", ldapDto.getStrUserDN());
				addElement(directoryElement, "appendBaseDN", "false");
			}
			// The password is stored only in the form returned by CipherUtil.encrypt;
			// getLDAPProvider later decrypts it when it recognises that form.
			addElement(directoryElement, "password", CipherUtil.getInstance().encrypt(context,
				ldapDto.getStrPassword()));
		}

		addElement(directoryElement, "authenticationModuleEnabled", Boolean.toString(ldapDto
				.isAuthenticationModuleEnabled()));
		addElement(directoryElement, "cacheRefreshInterval", ldapDto.getCacheRefreshInterval());
		addElement(directoryElement, "derefAliases", ldapDto.getDerefAlias());

		// add connectionPool element
		Element connectionPoolElement = createElement(directoryElement, "connectionPool");
		addElement(connectionPoolElement, "maxSize", ldapDto.getConnPoolMaxSize());
		addElement(connectionPoolElement, "timeout", ldapDto.getConnPoolTimeOut());
		addElement(connectionPoolElement, "evictInterval", ldapDto.getEvictInterval());
		addElement(connectionPoolElement, "allowedIdleConnTime", ldapDto.getIdleConnectionTime());
		addElement(connectionPoolElement, "growConnections", Boolean.toString(ldapDto.isGrowConnections()));

		addElement(directoryElement, "authType", ldapDto.getStrAuthType());
		addElement(directoryElement, "dirContextReadTimeOut", ldapDto.getConnReadTimeOut());
		addElement(directoryElement, "maxSize", ldapDto.getStrMaxSize());
		// A non-SSL provider gives an empty string, which addElement skips, so authProtocol exists
		// only with the text ssl, which the reader maps back to SSL enabled.
		addElement(directoryElement, "authProtocol", ldapDto.isSSLEnabled() ? "ssl" : "");

		addElement(directoryElement, "identityAttribute", ldapDto.getStrIdentityAttr());
		addElement(directoryElement, "identityAttributeType", ldapDto.getStrIdentityAttrType());

		Element userElement = createElement(directoryElement, "user");
		addElement(userElement, "url", ldapDto.getStrUserUrl());
		addElement(userElement, "loginAttribute", ldapDto.getStrLoginAttr());
		addElement(userElement, "fnAttribute", ldapDto.getFirstNameAttr());
		addElement(userElement, "snAttribute", ldapDto.getLastNameAttr());
		addElement(userElement, "emailAttribute", ldapDto.getStrEmailAttr());
		addElement(userElement, "filter", ldapDto.getStrUserFilter());
		addElement(userElement, "rdnSearchAttribute", ldapDto.getRdnSearchAttribute());
		// Object classes become one entry element per value under objectclass; a null list leaves
		// out objectclass entirely.
		if (ldapDto.getUserObjClassList() != null) {
			Element userObjectClassElement = createElement(userElement, "objectclass");
			addElements(userObjectClassElement, "entry", ldapDto.getUserObjClassList());
		}

		// The group element is always created, and useGroups inside it is always written as true
		// or false.
		Element groupElement = createElement(directoryElement, "group");
		addElement(groupElement, "url", ldapDto.getStrGroupUrl());
		addElement(groupElement, "nameAttribute", ldapDto.getGrpNameAttr());
		addElement(groupElement, "filter", ldapDto.getStrGroupFilter());
		addElement(groupElement, "useGroups", Boolean.toString(ldapDto.isUseGroups()));
		String objectClass[] = ldapDto.getGroupObjClassList();
		if (objectClass != null) {
			Element groupObjectClassElement = createElement(groupElement, "objectclass");
			addElements(groupObjectClassElement, "entry", objectClass);
		}
	}

	/**
	 * addMSADProvider method for adding the MSAD provider to the cssxml.
	 * 
	 * @param context -
	 *            context
	 * @param directoryElement -
	 *            directoryElement
	 * @param adDto -
	 *            AdDTO
	 * @throws CSSCryptographicException -
	 *             CSSCryptographicException
	 */
	private void addMSADProvider(Map context, Element directoryElement, AdDTO adDto)
		throws CSSCryptographicException {

		String methodName = CSSLog.getMethodName("addMSADProvider");
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30787", adDto.getStrVendor());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30788", adDto.getStrAuthType());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30789", adDto.getStrMaxSize());

		if (adDto.getStrPassword() != null) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40026");
		}

		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30790", adDto.getStrUrl());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30791", adDto.getStrUserDN());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30792", "" + adDto.isUseGroups());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30793", adDto.getStrUseIndirectGroups());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30794", adDto.getStrGroupFilter());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30795", "" + adDto.isTrusted());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30796", adDto.getStrUserUrl());
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30797", adDto.getStrGroupUrl());

		// Same layout as the LDAP writer, with authenticationModuleEnabled placed first and no
		// rdnSearchAttribute. The readers look children up by name, so the order of elements has
		// no effect on what they return.
		addElement(directoryElement, "authenticationModuleEnabled", Boolean.toString(adDto
				.isAuthenticationModuleEnabled()));

		addElement(directoryElement, "vendor", adDto.getStrVendor());
		addElement(directoryElement, "trusted", adDto.isTrusted() ? "true" : "false");
		addElement(directoryElement, "dnsurl", adDto.getStrDNSUrl());
		addElement(directoryElement, "url", adDto.getStrUrl());
		if (!adDto.isAnonymous()) {

			if (adDto.isAppendBaseDn()) {
				String userDN = adDto.getStrUserDN();
				String baseDN = adDto.getBaseDN();
				if (baseDN != null && baseDN.trim().length() > 0)
					userDN = userDN + "," + baseDN;
				addElement(directoryElement, "userDN", userDN);
				addElement(directoryElement, "appendBaseDN", "true");
			}
			else {
				addElement(directoryElement, "userDN", adDto.getStrUserDN());
				addElement(directoryElement, "appendBaseDN", "false");
			}
			addElement(directoryElement, "password", CipherUtil.getInstance().encrypt(context,
				adDto.getStrPassword()));
		}

		addElement(directoryElement, "cacheRefreshInterval", adDto.getCacheRefreshInterval());
		addElement(directoryElement, "derefAliases", adDto.getDerefAlias());

		// add connectionPool element
		Element connectionPoolElement = createElement(directoryElement, "connectionPool");
		addElement(connectionPoolElement, "maxSize", adDto.getConnPoolMaxSize());
		addElement(connectionPoolElement, "timeout", adDto.getConnPoolTimeOut());
		addElement(connectionPoolElement, "evictInterval", adDto.getEvictInterval());
		addElement(connectionPoolElement, "allowedIdleConnTime", adDto.getIdleConnectionTime());
		addElement(connectionPoolElement, "growConnections", Boolean.toString(adDto.isGrowConnections()));

		addElement(directoryElement, "authType", adDto.getStrAuthType());
		addElement(directoryElement, "dirContextReadTimeOut", adDto.getConnReadTimeOut());
		addElement(directoryElement, "maxSize", adDto.getStrMaxSize());
		addElement(directoryElement, "authProtocol", adDto.isSSLEnabled() ? "ssl" : "");

		addElement(directoryElement, "identityAttribute", adDto.getStrIdentityAttr());
		addElement(directoryElement, "identityAttributeType", adDto.getStrIdentityAttrType());

		Element userElement = createElement(directoryElement, "user");
		addElement(userElement, "url", adDto.getStrUserUrl());
		addElement(userElement, "loginAttribute", adDto.getStrLoginAttr());
		addElement(userElement, "fnAttribute", adDto.getFirstNameAttr());
		addElement(userElement, "snAttribute", adDto.getLastNameAttr());
		addElement(userElement, "emailAttribute", adDto.getStrEmailAttr());
		addElement(userElement, "filter", adDto.getStrUserFilter());

		// resolveCustomPrimaryGroup is always written, while passwordExpiryWarningLimit appears
		// only when the warning is on; getMSADProvider turns a non-empty limit back into the
		// warning flag.
		addElement(userElement, "resolveCustomPrimaryGroup", Boolean.toString(adDto
				.isResolveCustomPrimaryGroups()));

		if (adDto.isShowPasswordExpiryWarning())
			addElement(userElement, "passwordExpiryWarningLimit", adDto.getPasswordExpiryWarningLimit());

		if (adDto.getUserObjClassList() != null) {
			Element userObjectClassElement = createElement(userElement, "objectclass");
			addElements(userObjectClassElement, "entry", adDto.getUserObjClassList());
		}

		Element groupElement = createElement(directoryElement, "group");
		addElement(groupElement, "url", adDto.getStrGroupUrl());
		addElement(groupElement, "nameAttribute", adDto.getGrpNameAttr());
		addElement(groupElement, "filter", adDto.getStrGroupFilter());
		addElement(groupElement, "useGroups", Boolean.toString(adDto.isUseGroups()));
		String objectClass[] = adDto.getGroupObjClassList();
		if (objectClass != null) {
			Element groupObjectClassElement = createElement(groupElement, "objectclass");
			addElements(groupObjectClassElement, "entry", objectClass);
		}

	}

	/**
	 * addDBProvider method is to add the DB provider to cssxml.
	 * 
	 * @param context -
	 *            context
	 * @param directoryElement -
	 *            directoryElement
	 * @param dbDto -
	 *            DbDTO
	 * @throws CSSCryptographicException -
	 *             exception
	 */
	private void addDBProvider(Map context, Element directoryElement, DbDTO dbDto)
		throws CSSCryptographicException {

		String methodName = CSSLog.getMethodName("addDBProvider");
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40027", dbDto.getStrProviderName());

		// The vendor element takes the lower-cased vendor name as its tag. getDBElement later
		// looks only for oracle, mssql and db2, so only directories with one of those tags are
		// read back by getDBProvider.
		Element vendorElement = createElement(directoryElement, dbDto.getDbVendor().toLowerCase());

		// authenticationModuleEnabled sits on the directory element, while every other DB setting,
		// trusted included, sits on the vendor element below it.
		addElement(directoryElement, "authenticationModuleEnabled", Boolean.toString(dbDto
				.isAuthenticationModuleEnabled()));

		addElement(vendorElement, "server", dbDto.getHostname());
		addElement(vendorElement, "port", dbDto.getPort());
		// Oracle stores the value as sid and every other vendor as database; getDBProvider makes
		// the same choice from the vendor tag when reading.
		if (dbDto.getDbVendor().equalsIgnoreCase("ORACLE")) {
			addElement(vendorElement, "sid", dbDto.getDbOrSid());
		}
		else {
			addElement(vendorElement, "database", dbDto.getDbOrSid());
		}
		addElement(vendorElement, "username", dbDto.getUsername());

		addElement(vendorElement, "password", CipherUtil.getInstance().encrypt(context, dbDto.getPassword()));

		addElement(vendorElement, "connection_pool_size", dbDto.getConnectionPoolMaxSize());
		addElement(vendorElement, "connection_pool_grow",
			Boolean.toString(dbDto.isConnectionPoolGrow()));
		addElement(vendorElement, "connection_pool_evictioncycle", dbDto.getConnectionPoolEvictionCycle());
		addElement(vendorElement, "connection_pool_idletimeout", dbDto.getConnectionPoolIdleTime());
		addElement(vendorElement, "connection_pool_initial_size", dbDto.getConnectionPoolInitialSize());
		addElement(vendorElement, "connection_pool_trace",
			Boolean.toString(dbDto.isConnectionPoolTrace()));

		addElement(vendorElement, "trusted", dbDto.isTrusted() ? "true" : "false");
	}

	/**
	 * setProvider method for setting th provider of cssxml.
	 * 
	 * @param providerDto -
	 *            providerDto
	 * @throws CSSCryptographicException -
	 *             exception
	 */
	public void setProvider(ProviderDTO providerDto) throws CSSCryptographicException {
		Map context = new HashMap();
		String methodName = CSSLog.getMethodName("setProvider");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerDto);
		// The existing directory is found by name and type. This method does not create the
		// directory element, so it changes a provider that addProvider or the loaded file already
		// holds.
		Element directoryElement = getDirectoryElement(providerDto.getStrProviderName(), providerDto
			.getStrProviderType());
		if (providerDto instanceof LdapDTO) {
			setLDAPProvider(directoryElement, (LdapDTO) providerDto);
		}
		else if (providerDto instanceof AdDTO) {
			setMSADProvider(directoryElement, (AdDTO) providerDto);
		}
		else if (providerDto instanceof DbDTO) {
			setDBProvider(directoryElement, (DbDTO) providerDto);
		}
		else if (providerDto instanceof NativeDTO) {
			setNativeProvider(directoryElement, (NativeDTO) providerDto);
		}
		// The given DTO replaces any cached one under its name, so later getProvider calls return
		// it without reading the document again.
		this.allProvidersDTO.put(providerDto.getStrProviderName(), providerDto);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * setLDAPProvider method is to set LDAP Provider to the System.
	 * 
	 * @param directoryElement -
	 *            directoryElement
	 * @param ldapDto -
	 *            ldapDto
	 * @throws CSSCryptographicException -
	 *             exception
	 */
	private void setLDAPProvider(Element directoryElement, LdapDTO ldapDto) throws CSSCryptographicException {
		String methodName = CSSLog.getMethodName("setLDAPProvider");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-40024", ldapDto.getStrProviderName());

		// Unlike the add path, setElement removes a child when the value is empty, so clearing a
		// DTO field clears the matching element in the document.
		setElement(directoryElement, "authenticationModuleEnabled", ldapDto.isAuthenticationModuleEnabled() ? "true"
			: "false");

		setElement(directoryElement, "vendor", ldapDto.getStrVendor());
		setElement(directoryElement, "authType", ldapDto.getStrAuthType());
		setElement(directoryElement, "dirContextReadTimeOut", ldapDto.getConnReadTimeOut());
		setElement(directoryElement, "maxSize", ldapDto.getStrMaxSize());
		setElement(directoryElement, "dnsurl", ldapDto.getStrDNSUrl());
		setElement(directoryElement, "url", ldapDto.getStrUrl());
		// Switching to anonymous removes any stored bind DN, its append flag and the password.
		if (ldapDto.isAnonymous()) {
			removeChild(directoryElement, "appendBaseDN");
			removeChild(directoryElement, "userDN");
			removeChild(directoryElement, "password");
		}
		else {
			// The base DN is joined only when a user DN is present. With an empty user DN the else
			// branch writes appendBaseDN as false and setElement drops the userDN element.
			if (ldapDto.isAppendBaseDn() && ldapDto.getStrUserDN() != null && !ldapDto.getStrUserDN().equals("")) {
				String userDN = ldapDto.getStrUserDN();
				String baseDN = ldapDto.getBaseDN();
				if (baseDN != null && baseDN.trim().length() > 0)
					userDN = userDN + "," + baseDN;
				setElement(directoryElement, "userDN", userDN);
				setElement(directoryElement, "appendBaseDN", "true");
			}
			else {
				setElement(directoryElement, "userDN", ldapDto.getStrUserDN());
				setElement(directoryElement, "appendBaseDN", "false");
			}

			// The password is rebuilt from getStrPasswordOrig, the text last read from the
			// document, and passed through encryptSwap; the add path encrypts the plain password
			// with CipherUtil.encrypt instead.
			String pwd = encrypt(context, ldapDto.getStrPasswordOrig());

			setElement(directoryElement, "password", pwd);
		}

		setElement(directoryElement, "derefAliases", ldapDto.getDerefAlias());
		setElement(directoryElement, "followReferral", ldapDto.getFollowReferral());
		setElement(directoryElement, "cacheRefreshInterval", ldapDto.getCacheRefreshInterval());
		setElement(directoryElement, "identityAttribute", ldapDto.getStrIdentityAttr());
		setElement(directoryElement, "identityAttributeType", ldapDto.getStrIdentityAttrType());
		setElement(directoryElement, "trusted", ldapDto.isTrusted() ? "true" : "false");
		setElement(directoryElement, "authProtocol", ldapDto.isSSLEnabled() ? "ssl" : "");
		setElement(directoryElement, "cacheRefreshInterval", ldapDto.getCacheRefreshInterval());
		setElement(directoryElement, "derefAliases", ldapDto.getDerefAlias());

		// Set connection pool in User Directories.
		Element connectionPoolElement = getElementByName(directoryElement, "connectionPool");
		// The pool element is removed only when every pool string, the read timeout included, is
		// empty and growConnections is false. Otherwise it is created if needed and each child is
		// set, or removed when its value is empty.
		boolean isConnectionPoolReqd = !(ldapDto.getConnPoolMaxSize().equals("")
									&& ldapDto.getConnPoolTimeOut().equals("")
									&& ldapDto.getEvictInterval().equals("")
									&& ldapDto.getConnReadTimeOut().equals("")
									&& ldapDto.getIdleConnectionTime().equals("") && !ldapDto.isGrowConnections());

		if (isConnectionPoolReqd) {
			if (connectionPoolElement == null) {
				connectionPoolElement = createElement(directoryElement, "connectionPool");
			}
			setElement(connectionPoolElement, "maxSize", ldapDto.getConnPoolMaxSize());
			setElement(connectionPoolElement, "timeout", ldapDto.getConnPoolTimeOut());
			setElement(connectionPoolElement, "evictInterval", ldapDto.getEvictInterval());
			setElement(connectionPoolElement, "allowedIdleConnTime", ldapDto.getIdleConnectionTime());
			setElement(connectionPoolElement, "growConnections", Boolean.toString(ldapDto.isGrowConnections()));
		}
		else {
			removeChild(directoryElement, connectionPoolElement);
		}

		// Set Directory User attributes in User Directories
		Element userElement = getElementByName(directoryElement, "user");

		// The user element is removed only when all its strings are empty and the object class
		// list is null. A DTO filled by getLDAPProvider from a document that has a user element
		// always carries a non-null list, possibly empty, so such a user element is kept.
		boolean isUserElementReqd = !(ldapDto.getStrUserUrl().equals("")
									&& ldapDto.getStrLoginAttr().equals("")
									&& ldapDto.getStrEmailAttr().equals("")
									&& ldapDto.getFirstNameAttr().equals("")
									&& ldapDto.getLastNameAttr().equals("")
									&& ldapDto.getStrUserFilter().equals("")
									&& ldapDto.getRdnSearchAttribute().equals("") && ldapDto.getUserObjClassList() == null);

		if (isUserElementReqd) {
			if (userElement == null) {
				userElement = createElement(directoryElement, "user");
			}
			setElement(userElement, "url", ldapDto.getStrUserUrl());
			setElement(userElement, "loginAttribute", ldapDto.getStrLoginAttr());

			setElement(userElement, "emailAttribute", ldapDto.getStrEmailAttr());
			setElement(userElement, "fnAttribute", ldapDto.getFirstNameAttr());
			setElement(userElement, "snAttribute", ldapDto.getLastNameAttr());

			setElement(userElement, "filter", ldapDto.getStrUserFilter());
			setElement(userElement, "rdnSearchAttribute", ldapDto.getRdnSearchAttribute());

			String objectClass[] = ldapDto.getUserObjClassList();

			Element userObjClassElement = getElementByName(userElement, "objectclass");

			// Object classes are replaced wholesale: the old objectclass element is removed, and a
			// new one is built only when the array holds at least one value.
			if (objectClass == null || objectClass.length < 1) {
				removeChild(userElement, userObjClassElement);
			}
			else {
				removeChild(userElement, userObjClassElement);
				userObjClassElement = createElement(userElement, "objectclass");
				addElements(userObjClassElement, "entry", objectClass);
			}
		}
		else {
			removeChild(directoryElement, userElement);
		}

		Element groupElement = getElementByName(directoryElement, "group");

		// Unlike the pool and user elements, the group element is always kept and is created when
		// missing.
		if (groupElement == null) {
			groupElement = createElement(directoryElement, "group");
		}
		setElement(groupElement, "url", ldapDto.getStrGroupUrl());
		setElement(groupElement, "nameAttribute", ldapDto.getGrpNameAttr());
		setElement(groupElement, "filter", ldapDto.getStrGroupFilter());
		setElement(groupElement, "useGroups", Boolean.toString(ldapDto.isUseGroups()));
		String objectClass[] = ldapDto.getGroupObjClassList();

		Element groupObjClassElement = getElementByName(groupElement, "objectclass");

		if (objectClass == null || objectClass.length < 1) {
			removeChild(groupElement, groupObjClassElement);
		}
		else {
			removeChild(groupElement, groupObjClassElement);
			groupObjClassElement = createElement(groupElement, "objectclass");
			addElements(groupObjClassElement, "entry", objectClass);
		}

	}

	/**
	 * setMSADProvider method is to set the MSAD provider to cssxml.
	 * 
	 * @param directoryElement -
	 *            directoryElement
	 * @param adDto -
	 *            adDto
	 * @throws CSSCryptographicException -
	 *             exception
	 */
	private void setMSADProvider(Element directoryElement, AdDTO adDto) throws CSSCryptographicException {
		String methodName = CSSLog.getMethodName("setMSADProvider");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-40025", adDto.getStrProviderName());

		setElement(directoryElement, "authenticationModuleEnabled", adDto.isAuthenticationModuleEnabled() ? "true"
			: "false");
		setElement(directoryElement, "vendor", adDto.getStrVendor());

		setElement(directoryElement, "authType", adDto.getStrAuthType());
		setElement(directoryElement, "dirContextReadTimeOut", adDto.getConnReadTimeOut());
		setElement(directoryElement, "maxSize", adDto.getStrMaxSize());
		setElement(directoryElement, "url", adDto.getStrUrl());
		setElement(directoryElement, "identityAttribute", adDto.getStrIdentityAttr());
		setElement(directoryElement, "identityAttributeType", adDto.getStrIdentityAttrType());
		setElement(directoryElement, "trusted", adDto.isTrusted() ? "true" : "false");
		setElement(directoryElement, "authProtocol", adDto.isSSLEnabled() ? "ssl" : "");

		setElement(directoryElement, "dnsurl", adDto.getStrDNSUrl());
		if (adDto.isAnonymous()) {
			removeChild(directoryElement, "appendBaseDN");
			removeChild(directoryElement, "userDN");
			removeChild(directoryElement, "password");
		}
		else {
			if (adDto.isAppendBaseDn() && adDto.getStrUserDN() != null && !adDto.getStrUserDN().equals("")) {
				String userDN = adDto.getStrUserDN();
				String baseDN = adDto.getBaseDN();
				if (baseDN != null && baseDN.trim().length() > 0)
					userDN = userDN + "," + baseDN;
				setElement(directoryElement, "userDN", userDN);
				setElement(directoryElement, "appendBaseDN", "true");
			}
			else {
				setElement(directoryElement, "userDN", adDto.getStrUserDN());
				setElement(directoryElement, "appendBaseDN", "false");
			}
			String pwd = encrypt(context, adDto.getStrPasswordOrig());

			setElement(directoryElement, "password", pwd);
		}

		setElement(directoryElement, "derefAliases", adDto.getDerefAlias());
		setElement(directoryElement, "followReferral", adDto.getFollowReferral());
		setElement(directoryElement, "cacheRefreshInterval", adDto.getCacheRefreshInterval());
		setElement(directoryElement, "identityAttribute", adDto.getStrIdentityAttr());
		setElement(directoryElement, "identityAttributeType", adDto.getStrIdentityAttrType());
		setElement(directoryElement, "trusted", adDto.isTrusted() ? "true" : "false");
		setElement(directoryElement, "authProtocol", adDto.isSSLEnabled() ? "ssl" : "");
		setElement(directoryElement, "cacheRefreshInterval", adDto.getCacheRefreshInterval());
		setElement(directoryElement, "derefAliases", adDto.getDerefAlias());

		Element connectionPoolElement = getElementByName(directoryElement, "connectionPool");

		// Same rule as for LDAP, except that the read timeout does not count towards keeping the
		// pool element.
		boolean isConnectionPoolReqd = !(adDto.getConnPoolMaxSize().equals("")
									&& adDto.getConnPoolTimeOut().equals("") && adDto.getEvictInterval().equals("")
									&& adDto.getIdleConnectionTime().equals("") && !adDto.isGrowConnections());

		if (isConnectionPoolReqd) {
			if (connectionPoolElement == null) {
				connectionPoolElement = createElement(directoryElement, "connectionPool");
			}

			setElement(connectionPoolElement, "maxSize", adDto.getConnPoolMaxSize());
			setElement(connectionPoolElement, "timeout", adDto.getConnPoolTimeOut());
			setElement(connectionPoolElement, "evictInterval", adDto.getEvictInterval());
			setElement(connectionPoolElement, "allowedIdleConnTime", adDto.getIdleConnectionTime());
			setElement(connectionPoolElement, "growConnections", Boolean.toString(adDto.isGrowConnections()));
		}
		else {
			removeChild(directoryElement, connectionPoolElement);
		}

		// Set Directory User attributes in User Directories
		Element userElement = getElementByName(directoryElement, "user");

		// true when no user attribute is set
		boolean isUserElementReqd = adDto.getStrUserUrl().equals("") && adDto.getStrLoginAttr().equals("")
									&& adDto.getStrEmailAttr().equals("") && adDto.getStrUserFilter().equals("")
									&& adDto.getFirstNameAttr().equals("") && adDto.getLastNameAttr().equals("")
									&& adDto.getUserObjClassList() == null
									&& !adDto.isResolveCustomPrimaryGroups()
									&& !adDto.isShowPasswordExpiryWarning() && adDto
									.getPasswordExpiryWarningLimit().equals("");

		// The user element is written when at least one user setting is present, and removed when
		// none is.
		if (!isUserElementReqd) {

			if (userElement == null) {
				userElement = createElement(directoryElement, "user");
			}

			// userElement is never null at this point, since it was created just above when
			// missing.
			CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30798", userElement.toString());
			CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30799", "" + isUserElementReqd);

			setElement(userElement, "url", adDto.getStrUserUrl());
			setElement(userElement, "loginAttribute", adDto.getStrLoginAttr());
			setElement(userElement, "emailAttribute", adDto.getStrEmailAttr());
			setElement(userElement, "fnAttribute", adDto.getFirstNameAttr());
			setElement(userElement, "snAttribute", adDto.getLastNameAttr());
			setElement(userElement, "filter", adDto.getStrUserFilter());

			setElement(userElement, "resolveCustomPrimaryGroup", Boolean.toString(adDto
					.isResolveCustomPrimaryGroups()));

			// The expiry limit is kept only while the warning is on, matching getMSADProvider,
			// which derives the warning flag from whether the limit is present.
			if (adDto.isShowPasswordExpiryWarning()) {
				setElement(userElement, "passwordExpiryWarningLimit", adDto.getPasswordExpiryWarningLimit());
			}
			else {
				// remove the password expiry warning element
				Element pwdExpiryElement = getElementByName(userElement, "passwordExpiryWarningLimit");
				removeChild(userElement, pwdExpiryElement);
			}

			String objectClass[] = adDto.getUserObjClassList();

			Element userObjClassElement = getElementByName(userElement, "objectclass");

			if (objectClass == null || objectClass.length < 1) {
				removeChild(userElement, userObjClassElement);
			}
			else {
				removeChild(userElement, userObjClassElement);
				userObjClassElement = createElement(userElement, "objectclass");
				addElements(userObjClassElement, "entry", objectClass);
			}
		}
		else {
			removeChild(directoryElement, userElement);
		}

		Element groupElement = getElementByName(directoryElement, "group");

		if (groupElement == null) {
			groupElement = createElement(directoryElement, "group");
		}
		setElement(groupElement, "url", adDto.getStrGroupUrl());
		setElement(groupElement, "nameAttribute", adDto.getGrpNameAttr());
		setElement(groupElement, "filter", adDto.getStrGroupFilter());
		setElement(groupElement, "useGroups", Boolean.toString(adDto.isUseGroups()));
		String objectClass[] = adDto.getGroupObjClassList();

		Element groupObjClassElement = getElementByName(groupElement, "objectclass");

		if (objectClass == null || objectClass.length < 1) {
			removeChild(groupElement, groupObjClassElement);
		}
		else {
			removeChild(groupElement, groupObjClassElement);
			groupObjClassElement = createElement(groupElement, "objectclass");
			addElements(groupObjClassElement, "entry", objectClass);
		}
	}

	/**
	 * setDBProvider method is to set DB Provider to System
	 * 
	 * @param directoryElement -
	 *            directoryElement
	 * @param dbDto -
	 *            dbDto
	 * @throws CSSCryptographicException -
	 *             exception
	 */
	private void setDBProvider(Element directoryElement, DbDTO dbDto) throws CSSCryptographicException {
		String methodName = CSSLog.getMethodName("setDBProvider");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-40028", dbDto.getStrProviderName());

		// The vendor element is found by the DTO's lower-cased vendor and is never created here.
		// When none is found, each vendor-level setElement call below gets a null parent and
		// writes nothing.
		Element vendorElement = getElementByName(directoryElement, dbDto.getDbVendor().toLowerCase());

		setElement(directoryElement, "authenticationModuleEnabled",
			dbDto.isAuthenticationModuleEnabled() ? "true" : "false");
		setElement(vendorElement, "trusted", dbDto.isTrusted() ? "true" : "false");
		setElement(vendorElement, "server", dbDto.getHostname());
		setElement(vendorElement, "port", dbDto.getPort());
		if (dbDto.getDbVendor().equalsIgnoreCase("ORACLE")) {
			setElement(vendorElement, "sid", dbDto.getDbOrSid());
		}
		else {
			setElement(vendorElement, "database", dbDto.getDbOrSid());
		}
		setElement(vendorElement, "username", dbDto.getUsername());

		// As with the directory providers, the password written is the stored form from
		// getStrPasswordOrig passed through encryptSwap.
		String pwd = encrypt(context, dbDto.getStrPasswordOrig());
		setElement(vendorElement, "password", pwd);

		setElement(vendorElement, "connection_pool_size", dbDto.getConnectionPoolMaxSize());
		setElement(vendorElement, "connection_pool_evictioncycle", dbDto.getConnectionPoolEvictionCycle());
		setElement(vendorElement, "connection_pool_idletimeout", dbDto.getConnectionPoolIdleTime());
		setElement(vendorElement, "connection_pool_initial_size", dbDto.getConnectionPoolInitialSize());
		setElement(vendorElement, "connection_pool_trace",
			Boolean.toString(dbDto.isConnectionPoolTrace()));
		setElement(vendorElement, "connection_pool_grow",
			Boolean.toString(dbDto.isConnectionPoolGrow()));

	}

	/**
	 * This method writes the Native Provider settings into the document.
	 * 
	 * @param directoryElement -
	 *            directoryElement
	 * @param nativeDto -
	 *            nativeDto
	 */
	private void setNativeProvider(Element directoryElement, NativeDTO nativeDto) {
		String methodName = CSSLog.getMethodName("setNativeProvider");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-40029");

		setElement(directoryElement, "authenticationModuleEnabled",
			nativeDto.isAuthenticationModuleEnabled() ? "true" : "false");
		// Only these two settings exist for native directories; an empty socket timeout removes
		// its element.
		setElement(directoryElement, "socketTimeOut", nativeDto.getStrSocketTimeOut());
	}

	/**
	 * isProviderExists method is to check whether provider exists or not.
	 * 
	 * @param providerName -
	 *            providerName
	 * @param providerType -
	 *            providerType
	 * @return boolen -
	 */
	public boolean isProviderExists(String providerName, String providerType) {
		String methodName = CSSLog.getMethodName("isProviderExists");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName, providerType);
		boolean isProviderExists = false;

		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30800", providerName);
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30801", providerType.toLowerCase());

		// The name Native Directory, in any letter case, counts as present without looking at the
		// document, and the method returns before the exit log.
		if (providerName.equalsIgnoreCase("Native Directory")) {
			return true;
		}

		// Only the given type is searched, by lower-cased tag and case-insensitive name.
		Element directoryElement = getDirectoryElement(providerName, new String[] { providerType });
		if (directoryElement != null) {
			isProviderExists = true;
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isProviderExists));
		return isProviderExists;
	}

	/**
	 * deleteProvider method for deleting the selected provider.
	 * 
	 * @param providerName -
	 *            providerName
	 * @param providerType -
	 *            providerType
	 */
	public void deleteProvider(String providerName, String providerType) {
		String methodName = CSSLog.getMethodName("deleteProvider");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName, providerType);

		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30802", providerName);
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30801", providerType.toLowerCase());

		// The native directory is never deleted. For any other name the search order entry is
		// removed even when no directory element matched.
		if (!providerName.equalsIgnoreCase("Native Directory")) {
			Element directoryElement = getDirectoryElement(providerName, new String[] { providerType });
			if (directoryElement != null) {
				removeChild(getProviderElement(), directoryElement);
			}
			removeFromSearchOrder(providerName);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * updateSearchOrder method for to update the searchOrder field.
	 * 
	 * @param providerName -
	 *            providerName
	 * @param searchOrderOperationCode -
	 *            0 remove, 1 add, 2 move up, 3 move down
	 */
	public void updateSearchOrder(String providerName, int searchOrderOperationCode) {
		String methodName = CSSLog.getMethodName("updateSearchOrder");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName,
			Integer.valueOf(searchOrderOperationCode));

		// Unknown codes fall to the default branch and change nothing.
		switch (searchOrderOperationCode) {
		case 0:
			removeFromSearchOrder(providerName);
			break;
		case 1:
			addToSearchOrder(providerName);
			break;
		case 2:
			moveUpSearchOrder(providerName);
			break;
		case 3:
			moveDownSearchOrder(providerName);
			break;
		default:
			break;
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * removeFromSearchOrder method for removing the selected order.
	 * 
	 * @param providerName -
	 */
	private void removeFromSearchOrder(String providerName) {
		if (!providerName.equalsIgnoreCase("Native Directory")) {
			Element searchOrderElement = getSearchOrderElement();
			// The entry is found by text ignoring case; when there is none, removeChild receives
			// null and does nothing.
			Element srchOrderProviderElement = getSearchOrderProviderElement(providerName);
			removeChild(searchOrderElement, srchOrderProviderElement);
		}
	}

	/**
	 * addToSearchOrder method for adding to the provider to the list.
	 * 
	 * @param providerName -
	 */
	private void addToSearchOrder(String providerName) {
		String methodName = CSSLog.getMethodName("addToSearchOrder");
		List searchOrderList = Arrays.asList(getSearhOrderProviderNames());

		// The duplicate check compares names exactly, so a name that differs from an existing
		// entry only in letter case is added as a second entry.
		if (searchOrderList.contains(providerName)) {
			CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-40030", providerName);
			return;
		}

		int nativeDirIndex = searchOrderList.indexOf("Native Directory");

		// Example: with the order A, Native Directory, adding B gives A, B, Native Directory; with
		// Native Directory, A it gives Native Directory, A, B. With an empty list indexOf gives
		// -1, which equals size - 1, so the insert branch runs with a null reference node and
		// insertBefore appends.
		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		// createElement(String, String) builds a detached el holding the provider name; it is
		// attached only by one of the two branches below.
		Element newElement = createElement("el", providerName);

		// keep the native directory last in the search order
		if (nativeDirIndex == searchOrderList.size() - 1) {
			NodeList nodeList = getAllChildElement(searchOrderElement, "el");
			// nativeDirIndex is the native entry's position both in the name array and in this
			// node list, because both come from the same el elements in document order.
			Element lastChild = (Element) nodeList.item(nativeDirIndex);

			searchOrderElement.insertBefore(newElement, lastChild);
		}
		else {
			appendChild(searchOrderElement, newElement);
		}
	}

	/**
	 * moveDownSearchOrder method is for moving the position of selected provider.
	 * 
	 * @param providerName -
	 */
	private void moveDownSearchOrder(String providerName) {
		String methodName = CSSLog.getMethodName("moveDownSearchOrder");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30804", providerName);
		List searchOrderList = Arrays.asList(getSearhOrderProviderNames());

		int directoryIndex = searchOrderList.indexOf(providerName);

		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		NodeList nodeList = getAllChildElement(searchOrderElement, "el");

		// Entries are swapped by exchanging their text rather than by moving nodes. Example: with
		// A, B, C, moving B down gives A, C, B.
		Element currentElement = (Element) nodeList.item(directoryIndex);
		String currentElementText = getText(currentElement);
		// For the last entry there is no next node: getText(null) gives an empty string, and
		// setText ignores empty values and null elements, so nothing changes. An unknown name
		// gives index -1, which also leaves every entry unchanged.
		Element nextElement = (Element) nodeList.item(directoryIndex + 1);
		String nextElementText = getText(nextElement);
		setText(currentElement, nextElementText);
		setText(nextElement, currentElementText);
	}

	/**
	 * moveUpSearchOrder method for moving provider to up in the list.
	 * 
	 * @param providerName -
	 */
	private void moveUpSearchOrder(String providerName) {

		String methodName = CSSLog.getMethodName("moveUpSearchOrder");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30803", providerName);
		List searchOrderList = Arrays.asList(getSearhOrderProviderNames());

		int directoryIndex = searchOrderList.indexOf(providerName);

		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		NodeList nodeList = getAllChildElement(searchOrderElement, "el");

		// Example: with A, B, C, moving C up gives A, C, B.
		Element currentElement = (Element) nodeList.item(directoryIndex);
		String currentElementText = getText(currentElement);
		// For the first entry, item(-1) is null, so its empty text makes both setText calls
		// no-ops. An unknown name gives index -1, and both lookups fall outside the list with the
		// same result.
		Element previousElement = (Element) nodeList.item(directoryIndex - 1);
		String previousElementText = getText(previousElement);
		setText(currentElement, previousElementText);
		setText(previousElement, currentElementText);
	}

	/**
	 * getAllProviders method will fetch all providers.
	 * 
	 * @param context -
	 *            context
	 * @return ProviderDTO List
	 * @throws CSSConfigurationException -
	 *             exception
	 */
	public ProviderDTO[] getAllProviders(Map context) throws CSSConfigurationException {
		String methodName = CSSLog.getMethodName("getAllProviders");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		ArrayList providersList = new ArrayList();

		Element providerElement = getProviderElement();

		// A missing spi/provider element is reported with code 016 rather than returning an empty
		// array.
		if (providerElement == null) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "016");
		}

		NodeList providerList = providerElement.getChildNodes();

		for (int i = 0; i < providerList.getLength(); i++) {
			Node node = providerList.item(i);
			// Text and comment nodes between providers are skipped; only element children are
			// treated as directories.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				String providerType = element.getNodeName();
				String providerName = getAttribute(element, "name");

				// Each provider goes through getProvider, so the cache fills and passwords are
				// decrypted along the way. Types getProvider does not handle come back null and
				// are left out of the result.
				ProviderDTO providerDto = getProvider(providerName, providerType);

				if (providerDto != null) {
					providersList.add(providerDto);
				}
			}
		}

		CSSLog.exiting(CLASS_NAME, methodName, entryTime, providersList);
		return (ProviderDTO[]) providersList.toArray(new ProviderDTO[0]);
	}

	/**
	 * Getting Basic Provider attributes from XML file.
	 * 
	 * @param providerName -
	 *            providerName
	 * @param providerType -
	 *            providerType
	 * @return ProviderDTO -
	 */
	private ProviderDTO getBasicProviderDTO(String providerName, String providerType) {
		ProviderDTO providerDto = null;
		// Only the four known types produce a DTO, carrying just the name, the upper-cased type
		// and the search position; no directory settings or passwords are read.
		if (providerType.equalsIgnoreCase("ldap")
			|| providerType.equalsIgnoreCase("msad")
			|| providerType.equalsIgnoreCase("db")
			|| providerType.equalsIgnoreCase("native")) {
			providerDto = new ProviderDTO();
			providerDto.setStrProviderName(providerName);
			providerDto.setStrProviderType(providerType.toUpperCase());
			providerDto.setSrchOrder(getSearchOrderLevel(providerName));
		}
		return providerDto;
	}

	/**
	 * getAllProvidersBasicList method reading the provider from the file and will get the basic attributes.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getAllProvidersBasicList() {
		String methodName = CSSLog.getMethodName("getAllProvidersBasicList");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		ArrayList providersList = new ArrayList();

		Element providerElement = getProviderElement();

		NodeList providerList = providerElement.getChildNodes();

		for (int i = 0; i < providerList.getLength(); i++) {
			Node node = providerList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				String providerType = element.getNodeName();
				String providerName = getAttribute(element, "name");

				// Unlike getAllProviders, this path neither fills the provider cache nor reads any
				// password.
				ProviderDTO providerDto = getBasicProviderDTO(providerName, providerType);

				if (providerDto != null) {
					providersList.add(providerDto);
				}

			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, providersList);

		return providersList;
	}

	/**
	 * getSearchOrderProviders method; always returns null.
	 * 
	 * @return ProviderDTO
	 */
	public ProviderDTO[] getSearchOrderProviders() {
		return null;
	}

	/**
	 * getSearhOrderProviderNames method in the list of provider names.
	 * 
	 * @return java.lang.String[]
	 */
	public String[] getSearhOrderProviderNames() {
		// Returns the trimmed text of every el below searchOrder in document order, or an empty
		// array when searchOrder or its entries are missing.
		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		return getAllChildText(searchOrderElement, "el");

	}

	/**
	 * getSearchOrderLevel() method specifies the search level.
	 * 
	 * @param providerName -
	 *            providerName
	 * @return int - 1-based position, or -1 when not found
	 */
	public int getSearchOrderLevel(String providerName) {
		String methodName = CSSLog.getMethodName("getSearchOrderLevel");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName);

		// Stays -1 when the name is not in the search order, or there is none. Otherwise it is the
		// 1-based position; for example, the second "el" gives 2. The match here is case-sensitive.
		int iSrchOrdr = -1;
		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		NodeList nodeList = getAllChildElement(searchOrderElement, "el");

		Element element;
		String value;

		for (int i = 0; nodeList != null && i <= nodeList.getLength(); i++) {
			element = (Element) nodeList.item(i);
			value = getText(element);
			// This match is exact, while getSearchOrderProviderElement ignores case when finding
			// an entry to remove.
			if (value != null && value.equals(providerName)) {
				iSrchOrdr = i + 1;
				break;
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Integer.valueOf(iSrchOrdr));
		return iSrchOrdr;
	}

	/**
	 * saveDocument method saves to file or registry based on where the document was read from.
	 * 
	 * @throws CSSConfigurationException -
	 *             exception
	 * @throws CSSException -
	 *             exception
	 */
	public void saveDocument() throws CSSConfigurationException, CSSException {
		// The flag is fixed by the constructor, so a document is always written back to the store
		// it was read from.
		if (isXMLFileType) {
			saveContentToFile();
		}
		else {
			saveContentToRegistry();
		}
	}

	/**
	 * saveContentToFile method is to save data to file.
	 * 
	 * @throws CSSConfigurationException -
	 *             exception
	 * @throws CSSException -
	 *             exception
	 */
	private synchronized void saveContentToFile() throws CSSConfigurationException, CSSException {
		String methodName = CSSLog.getMethodName("saveContentToFile");
		try {
			Source source = new DOMSource(this.cssXMLDocument);
			// A StreamResult built from a string treats it as a system ID, so the transformer
			// opens and writes the file at that path itself.
			Result result = new StreamResult(this.cssXMLFileUrl);

			TransformerFactory transFactory = TransformerFactory.newInstance();
			// A transformer created without a stylesheet copies the DOM unchanged to the output.
			Transformer xformer = transFactory.newTransformer();
			xformer.transform(source, result);
			return;
		}
		catch (TransformerConfigurationException e) {
			// Configuration and transform failures map to codes 5033 and 5034, each carrying the
			// cause.
			throw new CSSConfigurationException(this.context, CLASS_NAME, methodName, "5033", e, e.getMessage());
		}
		catch (TransformerException e) {
			throw new CSSConfigurationException(this.context, CLASS_NAME, methodName, "5034", e, e.getMessage());
		}
	}

	/**
	 * saveContentToRegistry method writes the content through a temporary file into the registry.
	 * 
	 * @throws CSSConfigurationException
	 * @throws CSSException
	 */
	private synchronized void saveContentToRegistry() throws CSSConfigurationException, CSSException {
		String methodName = CSSLog.getMethodName("saveContentToRegistry");
		File tempCSSXMLFile = null;
		BufferedInputStream bisToRegistry = null;
		FileOutputStream fos = null;
		Map context = new HashMap();

		try {

			// The DOM is first serialized to a temporary file, which is then streamed into the
			// registry.
			tempCSSXMLFile = CSSFileUtil.createTempFile("CSSXML");
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40033", tempCSSXMLFile.getAbsolutePath());

			Source source = new DOMSource(this.cssXMLDocument);
			fos = new FileOutputStream(tempCSSXMLFile);

			Result result = new StreamResult(fos);

			// The factory is chosen by class name with the default class loader instead of the
			// standard lookup, so that class has to be present at run time for the save to work.
			TransformerFactory transFactory = TransformerFactory.newInstance(
				"oracle.xml.jaxp.JXSAXTransformerFactory", null);
			Transformer xformer = transFactory.newTransformer();
			xformer.transform(source, result);

			bisToRegistry = new BufferedInputStream(new FileInputStream(tempCSSXMLFile));

			RegistryManager registryManager = RegistryManager.getInstance(context);
			registryManager.setConfigFile(bisToRegistry);
		}
		catch (TransformerConfigurationException e) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5036", e, e.getMessage());
		}
		catch (TransformerException e) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5038", e, e.getMessage());
		}
		catch (CSSConfigurationException ce) {
			throw ce;
		}
		catch (Exception e) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5039", e, e.getMessage());
		}
		finally {
			// Both streams are closed and the temporary file deleted on success and on failure
			// alike.
			CSSFileUtil.closeOutputStream(fos);
			CSSFileUtil.closeInputStream(bisToRegistry);
			CSSFileUtil.deleteFile(tempCSSXMLFile);
		}
	}

	/**
	 * getElementByName method returns the first descendant with the given name whose parent has the
	 * same name as the given element.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @return element -
	 */
	private Element getElementByName(Element parentElement, String strChildName) {
		Element localElement = null;
		Element element = null;
		if (parentElement != null) {
			NodeList nodeList = parentElement.getElementsByTagName(strChildName);
			if (nodeList != null) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					localElement = (Element) nodeList.item(i);
					if (localElement != null) {
						if (localElement.getParentNode() != null) {
							// Example: looking up url under an ldap element skips user/url and
							// group/url, whose parents are named user and group, and returns the
							// url directly under ldap. The parent name is compared ignoring case.
							if (localElement.getParentNode().getNodeName().equalsIgnoreCase(
								parentElement.getNodeName())) {
								element = localElement;
								break;
							}
						}
					}
				}
			}
		}
		// Null when the parent is null or nothing matches; getText, setElement and removeChild all
		// accept that null.
		return element;
	}

	/**
	 * getElementsByName method will fetch the elements based on selected tag value.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @return NodeList -
	 */
	private NodeList getElementsByName(Element parentElement, String strChildName) {
		// The list is live and holds all descendants with the name, not only direct children.
		if (parentElement != null) {
			NodeList nodeList = parentElement.getElementsByTagName(strChildName);
			return nodeList;
		}
		return null;
	}

	/**
	 * getElementByName method returns the first element in the document with the given name.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @return org.w3c.dom.Element -
	 */
	private Element getElementByName(Document parentElement, String strChildName) {
		NodeList nodeList = parentElement.getElementsByTagName(strChildName);
		// item(0) of an empty list is null, so a missing tag gives null rather than an exception.
		return (Element) nodeList.item(0);
	}

	/**
	 * removeChild is to remove the child element based on strChildName.
	 * 
	 * @param parentElement -
	 * @param strChildName strChildName -
	 */
	private void removeChild(Element parentElement, String strChildName) {
		// The child is found with the parent-name rule of getElementByName, and a missing child is
		// ignored.
		Element childElement = getElementByName(parentElement, strChildName);
		if (childElement != null) {
			parentElement.removeChild(childElement);
		}
	}

	/**
	 * removeChild method is responsible for removing the child element.
	 * 
	 * @param parentElement -
	 * @param childElement -
	 */
	private void removeChild(Element parentElement, Element childElement) {
		// Nulls on either side are ignored, which lets callers pass an element lookup result
		// straight in.
		if (parentElement != null && childElement != null) {
			parentElement.removeChild(childElement);
		}
	}

	/**
	 * createElement method creates an element with the given name.
	 * 
	 * @param strElementName -
	 * @return org.w3c.dom.Element -
	 */
	private Element createElement(String strElementName) {
		// The element belongs to the parsed document but is not attached; the caller has to insert
		// it.
		return this.cssXMLDocument.createElement(strElementName);
	}

	/**
	 * createElement method creates an element with the given name and text.
	 * 
	 * @param strElementName -
	 * @param strElementValue -
	 * @return org.w3c.dom.Element -
	 */
	private Element createElement(String strElementName, String strElementValue) {
		Element element = this.cssXMLDocument.createElement(strElementName);
		// A null value leaves the element without text.
		if (strElementValue != null) {
			element.setTextContent(strElementValue);
		}
		return element;
	}

	/**
	 * createElement method is to add the element to parent element.
	 * 
	 * @param parentElement -
	 * @param strChildElementName -
	 * @return org.w3c.dom.Element -
	 */
	private Element createElement(Element parentElement, String strChildElementName) {
		Element childElement = this.cssXMLDocument.createElement(strChildElementName);
		// With a null parent the new element stays detached but is still returned.
		appendChild(parentElement, childElement);
		return childElement;
	}

	/**
	 * setElement method sets the child's text, adding the child if missing or removing it when the value is empty.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @param strChildValue -
	 */
	private void setElement(Element parentElement, String strChildName, String strChildValue) {
		String methodName = CSSLog.getMethodName("setElement");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30805", strChildName);
		// Writing an empty string is how a setting is cleared: the child is removed, and
		// getChildText then reads it back as an empty string.
		if (strChildValue == null || strChildValue.equals("")) {
			removeChild(parentElement, strChildName);
			return;
		}
		// An existing child keeps its position and only its text is replaced; a missing one is
		// appended at the end of the parent.
		Element childElement = getElementByName(parentElement, strChildName);
		if (childElement != null) {
			childElement.setTextContent(strChildValue);
		}
		else {
			addElement(parentElement, strChildName, strChildValue);
		}
	}

	/**
	 * setElement method for adding the parent node with child node.
	 * 
	 * @param rootElement -
	 * @param strParentName -
	 * @param strChildName -
	 * @param strChildValue -
	 */
	public void setElement(Element rootElement, String strParentName, String strChildName, String strChildValue) {

		String methodName = CSSLog.getMethodName("setElement");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, rootElement, strParentName, strChildName,
			strChildValue);
		try {

			Element parentElement = getElementByName(rootElement, strParentName);

			// Unlike the three-argument form and setRemoveElement, an empty value leaves the
			// document unchanged here, so this form cannot clear a setting.
			if (strChildValue == null || strChildValue.equals("")) {
				return;
			}

			if (parentElement != null) {
				setElement(parentElement, strChildName, strChildValue);
			}
			else {
				// A missing parent is built detached together with its child and then appended
				// under rootElement in one step.
				parentElement = createElement(strParentName);
				addElement(parentElement, strChildName, strChildValue);
				rootElement.appendChild(parentElement);
			}
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * appendChild method is used to add the child node to parent node.
	 * 
	 * @param parentElement -
	 * @param childElement -
	 */
	private void appendChild(Element parentElement, Element childElement) {
		if (parentElement != null && childElement != null) {
			parentElement.appendChild(childElement);
		}
	}

	/**
	 * addElements method is for adding the elements to the node table.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @param strChildValues -
	 */
	private void addElements(Element parentElement, String strChildName, String strChildValues[]) {
		if (strChildValues != null) {
			// Values go in array order, one child each. Null or empty values are skipped by
			// addElement, so fewer children than array slots may be added.
			for (int i = 0; i < strChildValues.length; i++) {
				addElement(parentElement, strChildName, strChildValues[i]);
			}
		}
	}

	/**
	 * addElement method is for adding the element.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @param strChildValue -
	 */
	private void addElement(Element parentElement, String strChildName, String strChildValue) {
		if (parentElement == null || strChildName == null || strChildValue == null || strChildValue.equals("")) {
			return;
		}
		// No lookup is made first, so calling this twice adds two children with the same name; on
		// the next load removeDuplicateEntries keeps only the first, unless the name is on its
		// ignore list.
		Element childElement = createElement(strChildName);
		childElement.setTextContent(strChildValue);
		parentElement.appendChild(childElement);
	}

	/**
	 * getChildText method returns the trimmed text of the named child element.
	 * 
	 * @param parentElement -
	 * @param strChildName strChildName -
	 * @return String -
	 */
	private String getChildText(Element parentElement, String strChildName) {
		String value = "";
		// A missing child yields an empty string, never null, which lets DTO readers call equals
		// on the result directly.
		Element childElement = getElementByName(parentElement, strChildName);
		value = getText(childElement);
		return value;
	}

	/**
	 * getAllChildText method is for getting the element using parent element.
	 * 
	 * @param parentElement -
	 * @param strChildName strChildName -
	 * @return java.lang.String[] -
	 */
	private String[] getAllChildText(Element parentElement, String strChildName) {
		String values[] = null;
		NodeList nodeList = getElementsByName(parentElement, strChildName);

		// A null parent or no matches gives an empty array, never null.
		if (nodeList == null || nodeList.getLength() <= 0) {
			values = new String[0];
			return values;
		}
		values = new String[nodeList.getLength()];

		for (int i = 0; i < nodeList.getLength(); i++) {
			// Each value is trimmed by getText; matches nested deeper than one level are included
			// as well.
			values[i] = getText((Element) nodeList.item(i));
		}
		return values;
	}

	/**
	 * getAllChildElement method returns all descendant elements with the given name.
	 * 
	 * @param parentElement -
	 * @param strChildName strChildName -
	 * @return NodeList -
	 */
	private NodeList getAllChildElement(Element parentElement, String strChildName) {
		NodeList nodeList = getElementsByName(parentElement, strChildName);
		return nodeList;
	}

	/**
	 * getText method is for reading the element.
	 * 
	 * @param element -
	 * @return java.lang.String -
	 */
	private String getText(Element element) {
		String value = "";
		if (element != null) {
			// getTextContent joins the text of all descendants, so an element with child elements
			// returns their combined text.
			String tmp = element.getTextContent();
			if (tmp != null) {
				value = tmp.trim();
			}
		}
		return value;
	}

	/**
	 * setText method is used for setting the text content for selected element.
	 * 
	 * @param element -
	 * @param strChildValue strChildValue -
	 */
	private void setText(Element element, String strChildValue) {
		// Null or empty text is ignored, so this method never empties an element.
		if (element == null || strChildValue == null || strChildValue.equals("")) {
			return;
		}
		element.setTextContent(strChildValue);
	}

	/**
	 * getAttribute method is used for reading the attribute.
	 * 
	 * @param element -
	 * @param paramName paramName -
	 * @return java.lang.String -
	 */
	private String getAttribute(Element element, String paramName) {
		String value = "";
		if (element != null) {
			// DOM getAttribute returns an empty string for a missing attribute, so trim runs on a
			// non-null value; with a null element the result is empty.
			value = element.getAttribute(paramName).trim();
		}
		return value;
	}

	/**
	 * setAttribute method is used for setting the attribute name.
	 * 
	 * @param element -
	 * @param paramName -
	 * @param paramValue -
	 */
	private void setAttribute(Element element, String paramName, String paramValue) {
		if (element != null) {
			element.setAttribute(paramName, paramValue);
		}
	}

	/**
	 * setRemoveElement method sets the child value, or removes the parent element when the value is empty.
	 * 
	 * @param rootElement -
	 * @param strParentName -
	 * @param strChildName -
	 * @param strChildValue -
	 */
	public void setRemoveElement(Element rootElement, String strParentName, String strChildName, String strChildValue) {

		String methodName = CSSLog.getMethodName("setRemoveElement");
		Map context = new HashMap();

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, rootElement, strParentName, strChildName,
			strChildValue);
		try {

			Element parentElement = getElementByName(rootElement, strParentName);

			if (strChildValue == null || strChildValue.equals("")) {
				// Example: setKeyStoreTimeOut with an empty value removes the keystore element
				// with every child it has. When no parent exists, removeChild receives null and
				// nothing happens.
				removeChild(rootElement, parentElement);
				return;
			}

			if (parentElement != null) {
				setElement(parentElement, strChildName, strChildValue);
			}
			else {
				// Building the parent detached and appending it last adds it together with its
				// child.
				parentElement = createElement(strParentName);
				addElement(parentElement, strChildName, strChildValue);
				rootElement.appendChild(parentElement);
			}
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * setRemoveElement method for setting the xml element based on parent node.
	 * 
	 * @param parentElement -
	 * @param strChildName -
	 * @param strChildValue -
	 */
	public void setRemoveElement(Element parentElement, String strChildName, String strChildValue) {

		String methodName = CSSLog.getMethodName("setRemoveElement");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, parentElement, strChildName, strChildValue);
		try {

			// On empty input the named child is removed from the parent directly, and the parent
			// itself stays in place.
			Element childElement = getElementByName(parentElement, strChildName);
			if (strChildValue == null || strChildValue.equals("")) {
				parentElement.removeChild(childElement);
				return;
			}
			if (parentElement != null) {
				setElement(parentElement, strChildName, strChildValue);
			}
			else {
				addElement(parentElement, strChildName, strChildValue);
			}
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * getDirectoryElement method for reading the Directory elegment.
	 * 
	 * @param providerName -
	 * @param providerType -
	 * @return org.w3c.dom.Element
	 */
	private Element getDirectoryElement(String providerName, String providerType) {
		String methodName = CSSLog.getMethodName("getDirectoryElement");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30800", providerName);
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30801", providerType.toLowerCase());

		Element providerElement = getProviderElement();
		// Tags are matched in lower case anywhere under the provider element and names ignore
		// case, so MyLDAP finds name="myldap"; the first match in document order wins.
		NodeList providerList = providerElement.getElementsByTagName(providerType.toLowerCase());
		Element element;
		String value;
		for (int i = 0; i < providerList.getLength(); i++) {
			element = (Element) providerList.item(i);
			value = getAttribute(element, "name");
			if (value != null && value.equalsIgnoreCase(providerName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * getProviderElement method to get provider elements.
	 * 
	 * @return org.w3c.dom.Element
	 */
	private Element getProviderElement() {
		// Resolves spi under the root, then provider under spi; if either is missing the result is
		// null.
		org.w3c.dom.Element spiElement = getElementByName(this.cssRootElement, "spi");
		org.w3c.dom.Element providersElement = getElementByName(spiElement, "provider");
		return providersElement;
	}

	/**
	 * getDirectoryElement method for getting Directory Element of any of the given types.
	 * 
	 * @param providerName -
	 * @param providerTypes -
	 * @return org.w3c.dom.Element
	 */
	private Element getDirectoryElement(String providerName, String providerTypes[]) {

		String methodName = CSSLog.getMethodName("getDirectoryElement");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30800", providerName);
		Element providerElement = getProviderElement();

		// Types are tried in the given order, and the first element of any of them with a matching
		// name is returned.
		for (int k = 0; k < providerTypes.length; k++) {
			CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30801", providerTypes[k].toLowerCase());
			NodeList providerList = providerElement.getElementsByTagName(providerTypes[k].toLowerCase());
			Element element;
			String value;
			for (int i = 0; i < providerList.getLength(); i++) {
				element = (Element) providerList.item(i);
				value = getAttribute(element, "name");
				if (value != null && value.equalsIgnoreCase(providerName)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * getDBElement method returns the vendor element of a DB directory.
	 * 
	 * @param directoryElement
	 * @return org.w3c.dom.Element
	 */
	private Element getDBElement(Element directoryElement) {
		// Vendors are tried as oracle, then mssql, then db2, and the first one present is taken as
		// the DB settings element.
		Element vendorElement = getElementByName(directoryElement,
			"ORACLE".toLowerCase());
		if (vendorElement == null) {
			vendorElement = getElementByName(directoryElement, "MSSQL"
				.toLowerCase());
		}
		if (vendorElement == null) {
			vendorElement = getElementByName(directoryElement, "DB2"
				.toLowerCase());
		}
		return vendorElement;
	}

	/**
	 * getSearchOrderElement method for reading the SearchOrder Element.
	 * 
	 * @return org.w3c.dom.Element
	 */
	private Element getSearchOrderElement() {
		Element searchOrderElement = getElementByName(this.cssRootElement, "searchOrder");
		return searchOrderElement;
	}

	/**
	 * getSearchOrderProviderElement method returns the search order entry for the provider.
	 * 
	 * @return org.w3c.dom.Element
	 */
	private Element getSearchOrderProviderElement(String providerName) {
		Element srchOrderProviderElement = null;
		Element searchOrderElement = getSearchOrderElement();
		NodeList nodeList = searchOrderElement.getElementsByTagName("el");

		Element element;
		String value;

		for (int i = 0; i <= nodeList.getLength(); i++) {
			element = (Element) nodeList.item(i);
			value = getText(element);
			// Case is ignored here, so removeFromSearchOrder finds an entry whose case differs
			// from the given name.
			if (value != null && value.equalsIgnoreCase(providerName)) {
				srchOrderProviderElement = element;
				break;
			}
		}
		return srchOrderProviderElement;
	}

	/**
	 * getLDAPProvider method will fetch the LDAP Provider from the cssxml file.
	 * 
	 * @param directoryElement -
	 * @param providerName -
	 * @return LdapDTO -
	 */
	private ProviderDTO getLDAPProvider(Element directoryElement, String providerName) {

		LdapDTO ldapDto = new LdapDTO();

		ldapDto.setStrProviderName(providerName);
		ldapDto.setStrProviderType("ldap");

		ldapDto.setStrVendor(getChildText(directoryElement, "vendor"));

		ldapDto.setAuthenticationModuleEnabled(Boolean.valueOf(getChildText(directoryElement,
			"authenticationModuleEnabled")));

		ldapDto.setStrAuthType(getChildText(directoryElement, "authType"));
		ldapDto.setConnReadTimeOut(getChildText(directoryElement, "dirContextReadTimeOut"));
		ldapDto.setStrCtxtFactory(getChildText(directoryElement, "ctxFactory"));
		ldapDto.setStrMaxSize(getChildText(directoryElement, "maxSize"));

		// The stored text is kept as the original password so the set methods can write it back,
		// and the decrypted text goes into the password field.
		String pwd = getChildText(directoryElement, "password");
		ldapDto.setStrPasswordOrig(pwd);
		pwd = decryptPassword(context, pwd, providerName);
		ldapDto.setStrPassword(pwd);

		ldapDto.setStrIdentityAttr(getChildText(directoryElement, "identityAttribute"));
		ldapDto.setStrIdentityAttrType(getChildText(directoryElement, "identityAttributeType"));
		ldapDto.setSrchOrder(getSearchOrderLevel(providerName));
		ldapDto.setStrDNSUrl(getChildText(directoryElement, "dnsurl"));
		ldapDto.setStrUrl(getChildText(directoryElement, "url"));

		// These flags are read strictly: appendBaseDN and trusted are true only for the exact text
		// true, and SSL only for ssl, so a missing element gives false.
		ldapDto.setAppendBaseDn(getChildText(directoryElement, "appendBaseDN").equals("true"));
		ldapDto.setStrUserDN(getChildText(directoryElement, "userDN"));
		ldapDto.setTrusted(getChildText(directoryElement, "trusted").equals("true"));
		ldapDto.setSSLEnabled(getChildText(directoryElement, "authProtocol").equals("ssl"));

		ldapDto.setFollowReferral(getChildText(directoryElement, "followReferral"));
		ldapDto.setDerefAlias(getChildText(directoryElement, "derefAliases"));
		ldapDto.setCacheRefreshInterval(getChildText(directoryElement, "cacheRefreshInterval"));

		// Without a user element the user fields keep the DTO's own defaults.
		Element userElement = getElementByName(directoryElement, "user");
		if (userElement != null) {

			// User Element
			ldapDto.setStrUserUrl(getChildText(userElement, "url"));
			ldapDto.setStrLoginAttr(getChildText(userElement, "loginAttribute"));
			ldapDto.setStrEmailAttr(getChildText(userElement, "emailAttribute"));
			ldapDto.setFirstNameAttr(getChildText(userElement, "fnAttribute"));
			ldapDto.setLastNameAttr(getChildText(userElement, "snAttribute"));
			Element userObjectClassElement = getElementByName(userElement, "objectclass");
			// getAllChildText never returns null, so the object class list is an empty array when
			// the user element has no objectclass.
			ldapDto.setUserObjClassList(getAllChildText(userObjectClassElement, "entry"));
			ldapDto.setStrUserFilter(getChildText(userElement, "filter"));
			ldapDto.setRdnSearchAttribute(getChildText(userElement, "rdnSearchAttribute"));

		}

		Element groupElement = getElementByName(directoryElement, "group");
		if (groupElement != null) {
			// groupProperties
			ldapDto.setStrGroupUrl(getChildText(groupElement, "url"));
			Element groupObjectClassElement = getElementByName(groupElement, "objectclass");
			ldapDto.setGroupObjClassList(getAllChildText(groupObjectClassElement, "entry"));
			ldapDto.setGrpNameAttr(getChildText(groupElement, "nameAttribute"));
			// useGroups defaults to true: only the exact text false turns it off, so a missing
			// element leaves groups enabled.
			ldapDto.setUseGroups(!getChildText(groupElement, "useGroups").equals("false"));
			ldapDto.setStrGroupFilter(getChildText(groupElement, "filter"));
		}

		Element connectionPoolElement = getElementByName(directoryElement, "connectionPool");
		if (connectionPoolElement != null) {
			ldapDto.setConnPoolMaxSize(getChildText(connectionPoolElement, "maxSize"));
			ldapDto.setConnPoolTimeOut(getChildText(connectionPoolElement, "timeout"));
			ldapDto.setEvictInterval(getChildText(connectionPoolElement, "evictInterval"));
			ldapDto.setIdleConnectionTime(getChildText(connectionPoolElement, "allowedIdleConnTime"));
			// Boolean.valueOf accepts true in any letter case; anything else, a missing element
			// included, gives false.
			ldapDto.setGrowConnections(Boolean.valueOf(getChildText(connectionPoolElement, "growConnections")));

		}

		return ldapDto;
	}

	/**
	 * getMSADProvider method is for getting MSAD provider from cssxml file.
	 * 
	 * @param directoryElement -
	 * @param providerName -
	 * @return AdDto -
	 */
	private ProviderDTO getMSADProvider(Element directoryElement, String providerName) {
		AdDTO adDto = new AdDTO();

		adDto.setStrProviderName(providerName);
		adDto.setStrProviderType("msad");
		adDto.setAuthenticationModuleEnabled(Boolean.valueOf(getChildText(directoryElement,
			"authenticationModuleEnabled")));
		adDto.setStrVendor(getChildText(directoryElement, "vendor"));

		adDto.setStrAuthType(getChildText(directoryElement, "authType"));
		adDto.setConnReadTimeOut(getChildText(directoryElement, "dirContextReadTimeOut"));
		adDto.setStrMaxSize(getChildText(directoryElement, "maxSize"));

		String pwd = getChildText(directoryElement, "password");
		adDto.setStrPasswordOrig(pwd);

		pwd = decryptPassword(context, pwd, providerName);
		adDto.setStrPassword(pwd);
		// identity attributes
		adDto.setStrIdentityAttr(getChildText(directoryElement, "identityAttribute"));
		adDto.setStrIdentityAttrType(getChildText(directoryElement, "identityAttributeType"));

		adDto.setSrchOrder(getSearchOrderLevel(providerName));
		adDto.setStrDNSUrl(getChildText(directoryElement, "dnsurl"));
		adDto.setStrUrl(getChildText(directoryElement, "url"));

		adDto.setAppendBaseDn(getChildText(directoryElement, "appendBaseDN").equals("true"));
		adDto.setStrUserDN(getChildText(directoryElement, "userDN"));
		adDto.setTrusted(getChildText(directoryElement, "trusted").equals("true"));
		adDto.setSSLEnabled(getChildText(directoryElement, "authProtocol").equals("ssl"));
		adDto.setFollowReferral(getChildText(directoryElement, "followReferral"));
		adDto.setDerefAlias(getChildText(directoryElement, "derefAliases"));
		adDto.setCacheRefreshInterval(getChildText(directoryElement, "cacheRefreshInterval"));

		Element userElement = getElementByName(directoryElement, "user");
		if (userElement != null) {
			// resolveCustomPrimaryGroup defaults to true unless the text is exactly false, and the
			// expiry warning counts as on whenever a limit value is present.
			adDto.setResolveCustomPrimaryGroups(!getChildText(userElement, "resolveCustomPrimaryGroup")
				.equals("false"));
			adDto.setShowPasswordExpiryWarning(!getChildText(userElement, "passwordExpiryWarningLimit")
				.equals(""));
			adDto.setPasswordExpiryWarningLimit(getChildText(userElement, "passwordExpiryWarningLimit"));

			adDto.setStrUserUrl(getChildText(userElement, "url"));
			adDto.setStrLoginAttr(getChildText(userElement, "loginAttribute"));
			adDto.setStrEmailAttr(getChildText(userElement, "emailAttribute"));
			adDto.setFirstNameAttr(getChildText(userElement, "fnAttribute"));
			adDto.setLastNameAttr(getChildText(userElement, "snAttribute"));
			Element userObjectClassElement = getElementByName(userElement, "objectclass");
			adDto.setUserObjClassList(getAllChildText(userObjectClassElement, "entry"));
			adDto.setStrUserFilter(getChildText(userElement, "filter"));
		}

		Element groupElement = getElementByName(directoryElement, "group");
		if (groupElement != null) {
			// groupProperties
			adDto.setStrGroupUrl(getChildText(groupElement, "url"));
			Element groupObjectClassElement = getElementByName(groupElement, "objectclass");
			adDto.setGroupObjClassList(getAllChildText(groupObjectClassElement, "entry"));
			adDto.setGrpNameAttr(getChildText(groupElement, "nameAttribute"));
			adDto.setUseGroups(!getChildText(groupElement, "useGroups").equals("false"));
			adDto.setStrGroupFilter(getChildText(groupElement, "filter"));
		}

		Element connectionPoolElement = getElementByName(directoryElement, "connectionPool");
		if (connectionPoolElement != null) {
			adDto.setConnPoolMaxSize(getChildText(connectionPoolElement, "maxSize"));
			adDto.setConnPoolTimeOut(getChildText(connectionPoolElement, "timeout"));
			adDto.setEvictInterval(getChildText(connectionPoolElement, "evictInterval"));
			adDto.setIdleConnectionTime(getChildText(connectionPoolElement, "allowedIdleConnTime"));
			adDto.setGrowConnections(Boolean.valueOf(getChildText(connectionPoolElement, "growConnections")));
		}

		return adDto;
	}

	/**
	 * getNativeProviderDTO method is for reading the Native Provider Direvtory from cssxml file.
	 * 
	 * @param directoryElement -
	 * @param providerName -
	 * @return NativeDTO -
	 */
	private ProviderDTO getNativeProviderDTO(Element directoryElement, String providerName) {
		NativeDTO nativeDTO = new NativeDTO();
		nativeDTO.setStrProviderName(providerName);
		nativeDTO.setStrProviderType("native");
		nativeDTO.setAuthenticationModuleEnabled(Boolean.valueOf(getChildText(directoryElement,
			"authenticationModuleEnabled")));
		nativeDTO.setStrSocketTimeOut(getChildText(directoryElement, "socketTimeOut"));
		nativeDTO.setSrchOrder(getSearchOrderLevel(providerName));

		return nativeDTO;
	}

	/**
	 * getDBProvider method for reading the DBProvider from cssxml file.
	 * 
	 * @param directoryElement -
	 * @param providerName -
	 * @return DbDTO -
	 */
	private ProviderDTO getDBProvider(Element directoryElement, String providerName) {

		String methodName = CSSLog.getMethodName("getDBProvider");
		CSSLog.debug(this.context, CLASS_NAME, methodName, "EPMCSS-30806", providerName);
		DbDTO dbDto = new DbDTO();

		dbDto.setStrProviderName(providerName);
		dbDto.setStrProviderType("db");

		Element vendorElement = getDBElement(directoryElement);

		// A DB directory without an oracle, mssql or db2 element yields null, which getProvider
		// does not cache.
		if (vendorElement == null) {
			return null;
		}

		// The vendor is the tag name in lower case, such as oracle, which the equalsIgnoreCase
		// check below still matches against ORACLE.
		dbDto.setDbVendor(vendorElement.getNodeName());
		dbDto.setTrusted(getChildText(vendorElement, "trusted").equals("true"));
		dbDto.setHostname(getChildText(vendorElement, "server"));
		if (dbDto.getDbVendor().equalsIgnoreCase("ORACLE") == true) {
			dbDto.setDbOrSid(getChildText(vendorElement, "sid"));
		}
		else {
			dbDto.setDbOrSid(getChildText(vendorElement, "database"));
		}

		dbDto.setAuthenticationModuleEnabled(Boolean.valueOf(getChildText(directoryElement,
			"authenticationModuleEnabled")));

		dbDto.setUsername(getChildText(vendorElement, "username"));
		dbDto.setPort(getChildText(vendorElement, "port"));

		String pwd = getChildText(vendorElement, "password");
		dbDto.setStrPasswordOrig(pwd);
		pwd = decryptPassword(context, pwd, providerName);
		dbDto.setPassword(pwd);

		String strMaxCpSize = getChildText(vendorElement, "connection_pool_size");
		// The same pool size is stored in both DTO fields.
		dbDto.setMaxConnectionPool(strMaxCpSize);
		dbDto.setConnectionPoolMaxSize(strMaxCpSize);

		dbDto.setConnectionPoolEvictionCycle(getChildText(vendorElement, "connection_pool_evictioncycle"));
		dbDto.setConnectionPoolIdleTime(getChildText(vendorElement, "connection_pool_idletimeout"));
		dbDto.setConnectionPoolInitialSize(getChildText(vendorElement, "connection_pool_initial_size"));
		dbDto.setConnectionPoolTrace(Boolean.valueOf(getChildText(vendorElement, "connection_pool_trace")));
		dbDto.setConnectionPoolGrow(Boolean.valueOf(getChildText(vendorElement, "connection_pool_grow")));

		dbDto.setSrchOrder(getSearchOrderLevel(providerName));

		return dbDto;
	}

	/**
	 * Used by the set methods on the stored password text; the add methods call CipherUtil.encrypt
	 * on the plain password instead.
	 */
	private String encrypt(Map context, String pwd) throws CSSCryptographicException {
		return CipherUtil.getInstance().encryptSwap(context, pwd);
	}

	// returns the decrypted password, or the input unchanged if it is not encrypted or decryption fails
	private String decryptPassword(Map context, String pwd, String providerName) {
		String methodName = CSSLog.getMethodName("decryptPassword");
		if (pwd != null && !pwd.equals("")) {
			try {
				// A value not in encrypted form is returned as is, so a plain password survives a
				// read unchanged.
				if (CipherUtil.isEncrypted(pwd)) {
					pwd = CipherUtil.decrypt(context, pwd);
				}
			}
			catch (Exception e) {
				String[] args = new String[] { providerName, e.getMessage() };
				// A failure is logged twice, once with the provider name, and the stored text is
				// returned instead of throwing.
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10330", e, args);
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10421", e, new String[] { e.getMessage() });
			}
		}
		return pwd;
	}

	/**
	 * encryptProviderPassword method is for encrypting provider password.
	 * 
	 * @param context -
	 *            context
	 */
	public void encryptProviderPassword(Map context) {
		String methodName = CSSLog.getMethodName("encryptProviderPassword");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		try {
			// Reading every provider decrypts its password into the DTO, and writing each back
			// through setProvider passes its stored password text through encryptSwap into the
			// document.
			ProviderDTO[] providerDtos = getAllProviders(context);

			for (int i = 0; i < providerDtos.length; i++) {
				ProviderDTO providerDto = providerDtos[i];

				if (providerDto != null) {

					String provType = providerDto.getStrProviderType();

					// Native directories hold no password and are skipped.
					if (provType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
						continue;
					}

					setProvider(providerDto);
				}
			}
			// The document is saved once after all providers are written. A CSSException from
			// reading, writing or saving is logged and not rethrown.
			saveDocument();
		}
		catch (CSSException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10331", e, new String[] { e.getMessage() });
		}
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Re-encrypts all provider passwords with the given key.
	 * 
	 * @param context context
	 * @param newKey key used for the new encryption
	 * @throws CSSConfigurationException when no provider element exists
	 * @throws CSSCryptographicException when encryption fails
	 * @see com.brinera.css.common.configuration.CSSXMLDocumentIF#reEncryptPasswords(java.util.Map, java.lang.String)
	 */
	public void reEncryptPasswords(Map context, String newKey) throws CSSConfigurationException,
		CSSCryptographicException {
		String methodName = CSSLog.getMethodName("reEncryptPasswords");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "******");

		Element providerElement = getProviderElement();

		if (providerElement == null) {
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "016");
		}

		NodeList providerList = providerElement.getChildNodes();

		for (int i = 0; i < providerList.getLength(); i++) {
			Node node = providerList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				String providerType = element.getNodeName();
				String providerName = getAttribute(element, "name");

				Element directoryElement = getDirectoryElement(providerName, providerType);

				if (providerType.equalsIgnoreCase("native")) {
					continue;
				}
				else if (providerType.equalsIgnoreCase("db")) {
					// For DB directories the password sits on the vendor element, so the lookup
					// moves one level down before reading it.
					directoryElement = getDBElement(directoryElement);
				}

				String pwd = getChildText(directoryElement, "password");
				// The current password is decrypted first, or kept as is when it is not in
				// encrypted form, and then encrypted with the new key.
				pwd = decryptPassword(context, pwd, providerName);

				String newPwd = CipherUtil.getInstance().encryptWithKey(context, pwd, newKey);

				// Only the in-memory document changes, and an empty result removes the password
				// element; saveDocument has to be called afterwards to persist the new values.
				setElement(directoryElement, "password", newPwd);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}
}
