/*
 * Writes the identities marked for deletion to a UTF-8 CSV file: a section marker line, an
 * identity,name,provider header, one escaped row per entry, then a gap of empty rows.
 * CSVMigrationReader skips that same marker and header when it reads the file back. The file stays
 * open across prints, each print flushes, and finish closes it.
 */
package com.brinera.css.sync.impl;

import au.com.bytecode.opencsv.CSVWriter;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSVMigrationWriter {

	private CSVWriter printer = null;
	
	private static String CLASS_NAME = CSVMigrationWriter.class.getName();
	
	public static final int PARAGRAPH_GAP = 3;
	
	/**
	 * Constructor to create a wrapper of {@link CSVWriter} from openCSV.
	 */
	public CSVMigrationWriter(Map context, String fileName) throws CSSException {
		String methodName = CSSLog.getMethodName("CSVMigrationWriter");
		
		try {
			File f = new File(fileName);
			FileOutputStream oStream = new FileOutputStream(f);
			
			Writer bWriter = new BufferedWriter(new OutputStreamWriter(oStream, "UTF-8"));
			
			// Comma separated, with NO_QUOTE_CHARACTER passed for both the quote and escape
			// characters, so openCSV adds no quotes or escapes of its own and values rely on the
			// escaping done in printLines.
			printer = new CSVWriter(bWriter, ',', CSVWriter.NO_QUOTE_CHARACTER, CSVWriter.NO_QUOTE_CHARACTER);
			
		}  catch (Exception e) {
			// Any failure opening the file or setting up the encoding becomes a CSSException with
			// code 6026, the same code the reader uses.
			throw new CSSException(context, CLASS_NAME, methodName, "6026", e,
					e.getMessage());
		} 
		
	}
	
	/**
	 * Constructor.
	 */
	public CSVMigrationWriter(CSVWriter printer) {
		this.printer = printer;
	}

	/**
	 * Prints the identities marked for deletion.
	 * 
	 * <p><b><u> Description </u></b>
	 * <p>
	 * 		Prints a section marker, the column header and one line per
	 * 		deleted entry, followed by a paragraph gap.
	 * </p>
	 * 
	 * @param deletedEntries
	 */

	public void printDeleteEntry(List<CSSDeletedEntry> deletedEntries) {
		String methodName = CSSLog.getMethodName("printDeleteEntry");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, deletedEntries);
		try {
			String[] CSV_ROLE_HEADER = {"identity","name", "provider"};
			
			String[] id = {"#IDENTITIES MARKED FOR DELETION"};

			// The marker and header are written before the empty check, so an empty list still
			// yields these two lines but no paragraph gap.
			printer.writeNext(id);
			printer.writeNext(CSV_ROLE_HEADER);

			Iterator deletedIterator = deletedEntries.iterator();
			String[][] data = new String[deletedEntries.size()][];
			int i = 0;
			while(deletedIterator.hasNext()) {
				CSSDeletedEntry deletedEntry = (CSSDeletedEntry)deletedIterator.next();
				String[] line = {deletedEntry.getIdentity(), deletedEntry.getName(), deletedEntry.getProviderName()};
				data[i] =line;
				i++;
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30582",
						deletedEntry.getIdentity());
			}
			// With no entries, return before printLines so no gap is written; the finally block
			// still flushes.
			if(data == null || data.length == 0)
				return;
			printLines(data, CSV_ROLE_HEADER.length, true);
		}
		finally{
			this.flush();
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	/**
	 * Escapes each non-null field in place before writing its row, and skips null rows. With
	 * addParaGap, PARAGRAPH_GAP empty rows follow; for example, two entries give two data rows,
	 * then three empty rows.
	 */
	private void printLines(String[][] lines, int cLength, boolean addParaGap) {
		for(int i=0;i<lines.length;i++){
			String[] line = lines[i];
			if(line != null) {
				
				for(int j=0; j<line.length; j++) {
					if(line[j] != null)
						line[j] = CSSMigrationUtil.escapeFilterForCSV(line[j]);
				}
				printer.writeNext(line);
			}
		}
		if(addParaGap) {
			for (int count = 0; count < PARAGRAPH_GAP; count++)
				printer.writeNext(EMPTY_STRING_ARRAY);
		}
	}
	
	/**
	 * A flush failure is only printed, not rethrown, so callers cannot tell that it failed.
	 */
	public void flush() {
		if(printer != null) {
			try {
				printer.flush();
			} catch(IOException ie) {
				ie.printStackTrace();
			}
		}
	}
	
	public void doPreRequisite() {

	}
	
	/**
	 * Closes the writer and the file beneath it, so call it only after the last print.
	 */
	public void finish() {
		if(printer != null) {
			try {
				printer.close();
			} catch(IOException ie) {
				ie.printStackTrace();
			}
		}
	}

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

}
