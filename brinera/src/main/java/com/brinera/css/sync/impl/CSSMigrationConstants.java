package com.brinera.css.sync.impl;

/***
 * This class defines the constants used for deleting the identities, such as the
 * identity column name and the CSS_MIGRATION_DELETE_LIST.csv file name.
 */
public class CSSMigrationConstants {
	/**
	 * Identity column name in the csv file
	 */
	public static final String IDENTITY = "identity";
	/**
	 * Name column name in the csv file
	 */
	public static final String NAME = "name";
	/**
	 * Provider column name in the csv file
	 */
	public static final String PROVIDER = "provider";
	/**
	 * Consists of the file name value "CSS_MIGRATION_DELETE_LIST.csv".
	 */
	public static final String DELETE_LIST_FILE_NAME = "CSS_MIGRATION_DELETE_LIST.csv";
	/**
	 * Consists of unicode text format like UTF-8.
	 */
	public static final String UTF8_CHARSET = "UTF-8";
	/**
	 * Consists of the value as comma(,)
	 */
	public static final char CSV_DEFAULT_SEPARATOR = ',';
	/**
	 * Consists of the value as double quotes(")
	 */
	public static final char CSV_DEFAULT_ESCAPE_CHARACTER = '"';
	/**
	 * Consists of the new line character
	 */
	public static final char CSV_NEW_LINE_FEED = '\n';
	/**
	 * Consists of the value as "#".
	 */
	public static final String CSV_ENTITY_PREFIX = "#";
	/**
	 * Title of the section of identities marked for deletion.
	 */
	public static final String DELETED = "IDENTITIES MARKED FOR DELETION";
	/**
	 * The deletion section title prefixed with "#".
	 */
	public static final String CSV_DELETED =  CSV_ENTITY_PREFIX + DELETED;
	/**
	 * Header line of the deleted identities list: "identity,name,provider".
	 */
	public static final String CSV_DELETED_IDENTTIES_HEADER = IDENTITY+CSV_DEFAULT_SEPARATOR+NAME+CSV_DEFAULT_SEPARATOR+PROVIDER;
	/**
	 * Consists of the value as "ALL" to delete all the provisioned identites.
	 */
	public static final String DELETE_ALL_OPTION = "ALL";
	/**
	 * This key consists of the CSS Migration state.
	 */
	public static final String CSS_MIGRATION_STATE_KEY = "CSS.MIGRATION.STATE";
	/**
	 * CHECK_AND_MIGRATE_STATE consists of the value as CHECK_AND_MIGRATE.
	 */
	public static final String CHECK_AND_MIGRATE_STATE = "CHECK_AND_MIGRATE";
	/**
	 * NO_MIGRATION_STATE consists of the value as NO_MIGRATION.
	 */
	public static final String NO_MIGRATION_STATE = "NO_MIGRATION";
	/**
	 * FORCE_MIGRATION_STATE consists of the value as FORCE_MIGRATION.
	 */
	public static final String FORCE_MIGRATION_STATE = "FORCE_MIGRATION";
	/**
	 * THROW_APP_NOT_EXISTS_EXCEPTION says this exception is allowed to throw to the caller or not.
	 */
	public static final String THROW_APP_NOT_EXISTS_EXCEPTION = "THROW_APP_NOT_EXISTS_EXCEPTION";

}
