/*
 * Static file helpers, each bracketed by CSSLog entering and exiting calls. getFileStream opens a
 * local file and turns a missing one into a CSSException. The other helpers create a temporary
 * file, delete a file or close a stream, logging failures at debug level instead of throwing. The
 * caller owns any returned stream or file and must release it.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class CSSFileUtil
{
	private static String CLASS_NAME = CSSFileUtil.class.getName();

	public static InputStream getFileStream(Map context, String fileName) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getFileStream");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, fileName);

		InputStream inputStream = null;
		try
		{
			// A relative fileName resolves against the process working directory.
			File file = new File(fileName);
			FileInputStream fileInputStream = new FileInputStream(file);
			inputStream = fileInputStream;
			if (inputStream == null)
			{
				throw new CSSException(context, CLASS_NAME, methodName, "012", fileName);
			}
		}
		catch (FileNotFoundException fnfe)
		{
			// A missing, unreadable or directory path reaches this handler as
			// FileNotFoundException.
			throw new CSSException(context, CLASS_NAME, methodName, "013", fnfe, fnfe.getMessage());
		}
		finally
		{
			// The exit is logged on success and on failure; after a failure inputStream is still
			// null.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, inputStream);
		}
		return inputStream;
	}

	public static String getFilePath(Map context, String fileName) throws CSSException, MalformedURLException
	{
		String methodName = CSSLog.getMethodName("getFilePath");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, fileName);

		String filePath = null;
		File file = new File(fileName);
		// File.getPath returns the path text as given, so this succeeds whether or not the file
		// exists.
		filePath = file.getPath();
		if (filePath == null)
		{
			throw new CSSException(context, CLASS_NAME, methodName, "014", fileName);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filePath);
		return filePath;
	}
	
	public static File createTempFile(String prefix)
    {
        File tempFile = null;
        String methodName = CSSLog.getMethodName("createTempFile");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, prefix);
        try{    
          // With a null suffix the file is named with the prefix and ".tmp" in the system
          // temporary directory. A prefix under three characters throws, is logged, and null is
          // returned.
          tempFile = File.createTempFile(prefix, null);
        }catch(Exception e){
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40050", e, e.getMessage());
        }         
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, tempFile);         
        return tempFile;
    }
    
    public static boolean deleteFile(File file)
    {
        Map context = new HashMap();
        String methodName = CSSLog.getMethodName("deleteFile");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, file);
        try{ 
           if(file != null){
             // False when deletion fails or file is null.
             return file.delete();
           }           
        }catch(Exception e){
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40051", e, e.getMessage());
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, false);
        return false;
    }
    
    public static void closeInputStream(InputStream is)
    {
        Map context = new HashMap();
        String methodName = CSSLog.getMethodName("closeInputStream");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, is);
        try{
            if(is != null){
              // Close failures are logged at debug level and never rethrown.
              is.close();
            }            
        }catch (IOException e){
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40049", e, e.getMessage());
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    public static void closeOutputStream(OutputStream os)
    {
        Map context = new HashMap();
        String methodName = CSSLog.getMethodName("closeOutputStream");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, os);
        try{
            if(os != null){
              // Same handling as closeInputStream, for output streams.
              os.close();
            }            
        }catch (IOException e){
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40052", e, e.getMessage());
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

}
