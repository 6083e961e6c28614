/*
 * Holds the connection settings of an SAP provider on top of the ProviderDTO fields, each as plain
 * text behind a getter and setter pair. Nothing is checked or converted here: every setter stores
 * its argument as given, null included.
 */
package com.brinera.css.common.dto;

/**
 * The settings of an SAP provider.
 */
public class SapDTO extends ProviderDTO {

	private String strClient;
	private String strLanguage;
	private String strPoolName;
	/**
	 * Kept as text, not a number: a value such as "10" is stored without parsing, so a non-numeric
	 * value is not caught here.
	 */
	private String strPoolSize;
	private String strSystemNumber;
	private String strUserId;

	public String getStrClient() {
		return strClient;
	}

	public void setStrClient(String strClient) {
		this.strClient = strClient;
	}

	public String getStrLanguage() {
		return strLanguage;
	}

	public void setStrLanguage(String strLanguage) {
		this.strLanguage = strLanguage;
	}

	public String getStrPoolName() {
		return strPoolName;
	}

	public void setStrPoolName(String strPoolName) {
		this.strPoolName = strPoolName;
	}

	public String getStrPoolSize() {
		return strPoolSize;
	}

	public void setStrPoolSize(String strPoolSize) {
		this.strPoolSize = strPoolSize;
	}

	public String getStrSystemNumber() {
		return strSystemNumber;
	}

	public void setStrSystemNumber(String strSystemNumber) {
		this.strSystemNumber = strSystemNumber;
	}

	public String getStrUserId() {
		return strUserId;
	}

	public void setStrUserId(String strUserId) {
		this.strUserId = strUserId;
	}
}
