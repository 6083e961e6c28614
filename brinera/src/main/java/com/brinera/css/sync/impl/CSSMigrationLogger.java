/*
 * Writes migration messages into separate per-category log files under a security-migration
 * folder. getLogger caches one instance while the static IS_LOGGING_INTIALIZED flag is set;
 * initializeLogger sets the flag last and close clears it, so a getLogger call after close builds
 * a fresh instance with new files. Construction picks the folder from the options' log path, with
 * the system temp directory as a fallback. It then opens the deleted, updated, ambiguous and
 * ignored streams, which log writes to by operation type.
 */
package com.brinera.css.sync.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * This class provides methods for writing the user and group entry details
 * into the deleted, updated, ambiguous and ignored log files. All the log files are stored
 * in a "security-migration" folder under the log path given through CSSMigrationOptions,
 * or under the current directory if none is given.
 */
public class CSSMigrationLogger {

	private static String fileSeperator = System.getProperty("file.separator");

	private static boolean IS_LOGGING_INTIALIZED = false;

	private static CSSMigrationLogger migrationLogger = null;

	private static final String LOG_FILE_PREFIX = "CSSMigration-";

	private static final String LOG_FILE_SUFFIX = ".log";

	public static final String DELETED_OPERATION = "DELETED";

	public static final String UPDATED_OPERATION = "UPDATED";
	
	public static final String IGNORED_OPERATION = "IGNORED";
	
	public static final String IDENTICAL_OPERATION = "IDENTICAL";
	
	public static final String AMBIGUOUS_OPERATION = "AMBIGUOUS";
	
	private FileOutputStream deletedLog = null;

	private FileOutputStream updatedLog = null;
	
	private FileOutputStream identicalLog = null;
	
	private FileOutputStream ignoredLog = null;
	
	private FileOutputStream ambiguousLog = null;

	private String logDirPath = null;

	private static String hssLoggerPropertiesName = "HSSLogger.properties";

	/**
	 * Any failure while creating the folder or opening files surfaces as an IllegalStateException
	 * carrying only the original message.
	 */
	public CSSMigrationLogger(CSSMigrationOptions migrationOptions) {
		try {
			initializeLogger(migrationOptions.getLogPath());
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
		
	}

	/**
	 * While the flag is set, the cached instance is returned and migrationOptions is ignored, so a
	 * new log path takes effect only after close.
	 */
	public static CSSMigrationLogger getLogger(CSSMigrationOptions migrationOptions) {

		if (!IS_LOGGING_INTIALIZED) {

			migrationLogger = new CSSMigrationLogger(migrationOptions);
		}
		return migrationLogger;
	}

	/**
	 * Creates the "security-migration" folder under the given path and remembers its absolute path.
	 */
	private void createLogFolder(String folderPath, boolean isTempDir) {

		// A null or empty path falls back to the current directory; for example, "logs" becomes
		// logs/security-migration/ with the platform separator.
		if (folderPath != null && !folderPath.equals(""))
			folderPath = folderPath + File.separator + "security-migration" + fileSeperator;
		else
			folderPath = "." + File.separator + "security-migration" + fileSeperator;

		File hubLogDir = new File(folderPath);

		if (!hubLogDir.exists()) {
			hubLogDir.mkdirs();
		}
		logDirPath = hubLogDir.getAbsolutePath();

	}

	private void initializeLogger(String logFolderPath) throws IOException {

		try {
			createLogFolder(logFolderPath, false);
		} catch (Throwable e1) {

			// Any Throwable from creating the folder switches to the system temp directory; a
			// second failure propagates to the constructor.
			logFolderPath = System.getProperty("java.io.tmpdir");
			createLogFolder(logFolderPath, true);

		}

		// The timestamp has minute precision, so loggers created within the same minute get
		// identical file names, and each FileOutputStream truncates the existing file.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd_MMM_yyyy_h_mm_a");

		String currentDate = dateFormatter.format(new Date());

		String temp = logDirPath + fileSeperator + LOG_FILE_PREFIX;

		deletedLog = new FileOutputStream(new File(temp + "Deleted_" + currentDate + LOG_FILE_SUFFIX));

		updatedLog = new FileOutputStream(new File(temp + "Updated_" + currentDate + LOG_FILE_SUFFIX));
		
		ambiguousLog = new FileOutputStream(new File(temp + "Ambiguous_" + currentDate + LOG_FILE_SUFFIX));
		
		ignoredLog = new FileOutputStream(new File(temp + "Ignored_" + currentDate + LOG_FILE_SUFFIX));

		// Set only after every stream has opened; if an open throws, the flag stays false and the
		// next getLogger tries again.
		IS_LOGGING_INTIALIZED = true;

	}

	/**
	 * Writes the message to the log file of the given operation type.
	 */
	public void log(String operationType, String message) {

		// operationType must be non-null, and a type matching no constant writes nothing. The
		// message is written as given, in the platform default charset, with no line break added,
		// and an IOException is swallowed.
		try {
			if (operationType.equals(DELETED_OPERATION)) {
				if (deletedLog != null) {
					deletedLog.write(message.getBytes());
				}
			} else if(operationType.equals(UPDATED_OPERATION)){
				if (updatedLog != null) {
					updatedLog.write(message.getBytes());
				}
			} else if(operationType.equals(IGNORED_OPERATION)){
				if (ignoredLog != null) {
					ignoredLog.write(message.getBytes());
				}
			} else if(operationType.equals(IDENTICAL_OPERATION)){
				if (identicalLog != null) {
					identicalLog.write(message.getBytes());
				}
			} else if(operationType.equals(AMBIGUOUS_OPERATION)){
				if (ambiguousLog != null) {
					ambiguousLog.write(message.getBytes());
				}
			}
		} catch (IOException e) {

		}
	}

	/**
	 * The finally block clears the flag even when a close throws, so the next getLogger creates a
	 * new logger and new files.
	 */
	public void close() {

		try {

			if (deletedLog != null) {
				deletedLog.close();
			}

			if (updatedLog != null) {
				updatedLog.close();
			}
			
			if (identicalLog != null) {
				identicalLog.close();
			}
			
			if (ambiguousLog != null) {
				ambiguousLog.close();
			}
			
			if (ignoredLog != null) {
				ignoredLog.close();
			}
			

		} catch (IOException e) {

		} finally {
			IS_LOGGING_INTIALIZED = false;
		}
	}

	public String getLogDirPath() {
		return logDirPath;
	}

	public void setLogDirPath(String logDirPath) {
		this.logDirPath = logDirPath;
	}
}
