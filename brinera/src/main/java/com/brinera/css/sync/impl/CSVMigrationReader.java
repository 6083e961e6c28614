package com.brinera.css.sync.impl;

import au.com.bytecode.opencsv.CSVReader;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.log.CSSMigrationLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/*
 * Reads the identities marked for deletion from a migration CSV file.
 */
public class CSVMigrationReader {

	private CSVReader reader = null;
	
	private Reader	bReaser = null;
	
	private static String CLASS_NAME = CSVMigrationReader.class.getName();
	
	/**
	 * Constructor to generate the reader.
	 * 
	 * @param fileName the file to read.
	 * @throws CSSException
	 */
	public CSVMigrationReader(Map context, String fileName) throws CSSException {
		String methodName = CSSLog.getMethodName("CSVMigrationReader");
		try
		{
			InputStream iStream = new FileInputStream(fileName);
			// The file is decoded as UTF-8, the same encoding CSVMigrationWriter writes.
			bReaser = new InputStreamReader(iStream, "UTF-8");
			// Fields are split on commas, and a double quote may wrap a field that contains
			// commas.
			reader = new CSVReader(bReaser, ',', '\"');
		}
		catch(Exception e)
		{
			throw new CSSException(context, CLASS_NAME, methodName, "6026", e,
					e.getMessage());
		}
	}

	/**
	 * Read the deletion list of identity and add each deleted identity
	 * to the given sync entry.
	 */
	public void readDeletionList(Map context, CSSSyncEntry syncEntry) throws CSSException {
		String methodName = CSSLog.getMethodName("readDeletionList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, syncEntry);
		try{
			String[] line = null;
			int count = 0;
			while((line = reader.readNext()) != null) {
				// The count includes the blank, marker and header rows, so progress reports every
				// row read, not only identities.
				count = count+1;
				// skip blank lines, the section marker and the column header
				if((line.length == 1 && line[0] != null && line[0].trim().length() == 0)
						||  line[0].startsWith("#IDENTITIES MARKED FOR DELETION")
						|| (line[0]+ "," + line[1] + "," + line[2]).equals("identity,name,provider"))
					continue;
				
				String identity = line[0];
				// An identity ending in USER is taken as a user, and anything else as a group.
				String type = identity.endsWith("USER") ? "USER" : "GROUP";
				
				CSSDeletedEntry deletedEntry = new CSSDeletedEntry(line[0],
						type);
				deletedEntry.setName(line[1]);
				deletedEntry.setProviderName(line[2]);
				syncEntry.addDeletedEntry(deletedEntry);
				// Progress is logged on every fifth row read, for example after rows 5, 10 and 15.
				if(count%5 == 0)
					CSSMigrationLog.log(context, CLASS_NAME, methodName, "EPMCSS-20407",
							"CSV Read " + String.valueOf(count));
			}
			
		} catch(IOException ioe) {
			// Read failures get the same error code, 6026, as a failure to open the file.
			throw new CSSException(context, CLASS_NAME, methodName, "6026", ioe,
					ioe.getMessage());
		} finally {
			try {
				reader.close();
			} catch(IOException closeEx) {
				// a failed close leaves nothing further to release
			}
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
		
	}
	
}
