/*
 * Mutable holder for migration settings read from the command line. The *_OPTION string constants
 * are the flag spellings, and the fields hold the chosen values. Setters store values without
 * checks, so related settings such as isDelete, deleteOption and isDeleteAllOption can be set
 * independently of one another.
 */
package com.brinera.css.sync.impl;

/**
 * Utility to hold migration options.
 * 
 */
public class CSSMigrationOptions {

	/**
	 * CSS_LOCATION_OPTION="-cssLocation" is a constant in this class.
	 */
	public static final String CSS_LOCATION_OPTION = "-cssLocation";

	/**
	 * IS_NO_PROMT_OPTION is a constant in this class
	 */
	public static final String IS_NO_PROMT_OPTION = "-noprompt";

	/**
	 * IS_DELETE_OPTION is a constant in this class
	 */
	public static final String IS_DELETE_OPTION = "-delete";

	/**
	 * DO_PROVIDER_MIGRATION is a constant in this class
	 */
	public static final String DO_PROVIDER_MIGRATION = "-doprovider";

	/**
	 * LOG_DIR_OPTION is a constant in this class
	 */
	public static final String LOG_DIR_OPTION = "-logDir";

	/**
	 * Null until set; no default location is supplied here.
	 */
	private String cssLocation;

	/**
	 * Null by default. CSSMigrationLogger treats a null or empty path as the current directory and
	 * adds a security-migration subfolder.
	 */
	private String logPath;

	/**
	 * All boolean settings start false, so any flag a caller never sets reads as off.
	 */
	private boolean isNoPrompt = false;

	/**
	 * Starts as an empty string rather than null, so getDeleteOption returns null only if a caller
	 * sets it to null.
	 */
	private String deleteOption = "";

	private boolean isDelete = false;
	
	private boolean isDeleteAllOption = false;
	
	public boolean isDeleteAllOption() {
		return isDeleteAllOption;
	}

	public void setDeleteAllOption(boolean isDeleteAllOption) {
		this.isDeleteAllOption = isDeleteAllOption;
	}

	private boolean isMustOptions = false;

	private boolean isMigrationRequired = false;

	private boolean isProviderMigration = false;

	public String getCssLocation() {
		return cssLocation;
	}

	public void setCssLocation(String cssLocation) {
		this.cssLocation = cssLocation;
	}

	public boolean isNoPrompt() {
		return isNoPrompt;
	}

	public void setNoPrompt(boolean isNoPrompt) {
		this.isNoPrompt = isNoPrompt;
	}

	public boolean isMustOptions() {
		return isMustOptions;
	}

	public void setMustOptions(boolean isMustOptions) {
		this.isMustOptions = isMustOptions;
	}

	public boolean isMigrationRequired() {
		return isMigrationRequired;
	}

	public void setMigrationRequired(boolean isMigrationRequired) {
		this.isMigrationRequired = isMigrationRequired;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public void setDeleteOption(String deleteOption) {
		this.deleteOption = deleteOption;
	}

	public String getDeleteOption() {
		return deleteOption;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isProviderMigration() {
		return isProviderMigration;
	}

	public void setProviderMigration(boolean isProviderMigration) {
		this.isProviderMigration = isProviderMigration;
	}
}
