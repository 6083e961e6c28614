package com.brinera.css.common.xml;

import com.brinera.css.CSSException;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSXMLUtilException;
import com.brinera.css.log.CSSLog;

import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

 /*
  * A class to parse DOM documents from readers and input streams.
  * 
  */

public class CSSDOMParser{
	//used for logging purposes
	private final String CLASS_NAME = this.getClass().getName();
	/**
	 * Holds the result of the last successful parse on this instance. A failed parse leaves the
	 * previous value in place.
	 */
	private Document document = null;

	public CSSDOMParser() {
	}
	
	/* parses the input xml reader and returns the DOM document.
	 * 
	 * @param stringReader  - Reader 
	 * @return Document - returns the DOM document
	 * @throws CSSXMLUtilException
	 */
	public Document parse (Map map, Reader stringReader) throws CSSXMLUtilException, CSSException {
		// for monitoring
		String methodName = CSSLog.getMethodName("parse");
		long enterTime = CSSLog.entering(map, CLASS_NAME, methodName, stringReader);
		
		// The factory is requested by class name with a null loader, so the context class loader
		// is used. If it cannot be loaded, an Error is thrown outside the try and is not wrapped.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance("oracle.xml.jaxp.JXDocumentBuilderFactory", null);
		documentBuilderFactory.setValidating(false); //default
		documentBuilderFactory.setNamespaceAware(true);
		// This must run before newDocumentBuilder, because factory features only affect builders
		// created afterwards.
		disableExternalEntities(documentBuilderFactory);
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(new InputSource(stringReader));
			return document;
		} catch(Exception ex) {
			// Every parse or setup failure, including I/O, is reported under code 004. The finally
			// block still logs the exit.
			throw new CSSXMLUtilException(map, CLASS_NAME, methodName,
				"004", ex, ex.getMessage());
		} finally {
			CSSLog.exiting(map, CLASS_NAME, methodName, enterTime, document);
		}
	}
	
	/* parses the input xml stream and returns the DOM document.
	 * 
	 * @param xmlStream - InputStream
	 * @return Document - returns the DOM document
	 * @throws CSSConfigurationException
	 */
	public Document parse (Map map, InputStream xmlStream) throws CSSConfigurationException {
		// for monitoring
		String methodName = CSSLog.getMethodName("parse");
		long enterTime = CSSLog.entering(map, CLASS_NAME, methodName, xmlStream);
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance("oracle.xml.jaxp.JXDocumentBuilderFactory", null);
		documentBuilderFactory.setValidating(false); //default
		documentBuilderFactory.setNamespaceAware(true);
		disableExternalEntities(documentBuilderFactory);
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(xmlStream);
			return document;
		} catch(Exception ex) {
			// The stream variant reports failures as CSSConfigurationException with code 007,
			// unlike the reader variant.
			throw new CSSConfigurationException(map, CLASS_NAME, methodName,
				"007", ex, ex.getMessage());
		} finally {
			CSSLog.exiting(map, CLASS_NAME, methodName, enterTime, document);
		}
	}

	// turns off resolution of external entities where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory documentBuilderFactory) {
		// If the first feature is rejected, the second is not attempted. Parsing then continues
		// with the parser's own settings.
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
			// feature not supported by this parser
		}
	}

	/**
	 * Returns null until a parse on this instance has succeeded.
	 */
	public Document getDocument(){
		return document;
	}
}
