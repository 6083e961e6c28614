/*
 * Converts a 32-character hexadecimal object GUID into the escaped byte form: sixteen two-digit
 * groups, each preceded by a backslash. The public method checks the length, leaves input that
 * already has sixteen backslashes alone, strips hyphens and then reorders the bytes.
 */
package com.brinera.css.spi.impl.jps.util;

public class MSADGuidUtil {
	
	/**
	 * True only when the string has exactly sixteen backslashes, counted as the length lost when
	 * the regex removes every backslash.
	 */
	private static boolean isGUIDInOctateStringFormat(String GUIDStr)   {
		
		boolean validGUIDInOctateStringFormat = false;
		
		if (GUIDStr.indexOf("\\") != -1) {			
			String tempStr = GUIDStr;
			int charCount = tempStr.length() - tempStr.replaceAll("\\\\", "").length();
			if (charCount == 16)
				validGUIDInOctateStringFormat = true;	
		}	
		return validGUIDInOctateStringFormat;
		
	}
	
	/**
	 * Joins the parts between hyphens. A string whose first hyphen is at index 0 is returned
	 * unchanged.
	 */
	private static String removeHypensFromGuid(String GUIDStr)  {
		
		String GUIDStrWithNoHypens = GUIDStr;
		
		if (GUIDStr.indexOf('-') > 0) {
			StringBuilder guidStringBuffer = new StringBuilder();	
			String[] guidParts = GUIDStr.split("-");
			
	
			for (int i=0; i < guidParts.length; i++)	{
				guidStringBuffer.append(guidParts[i]);
			}
	
			GUIDStrWithNoHypens = guidStringBuffer.toString();
		}
		
		return GUIDStrWithNoHypens;
		
	}
		
	/**
	 * Only a non-null string of exactly 32 characters is converted; any other input, including
	 * null, is returned as given.
	 */
	public static String getObjectGUIDAsOctateString (String GUIDStr)   {
		
		if (GUIDStr != null && GUIDStr.length() == 32) {
			if (!isGUIDInOctateStringFormat(GUIDStr))
				GUIDStr = convertGUIDToOctateString(removeHypensFromGuid(GUIDStr));
		}
		
		return GUIDStr;
	}
	
	
	/**
	 * The first three groups are byte-reversed and the last eight keep their order, so
	 * 00112233445566778899aabbccddeeff becomes \33\22\11\00\55\44\77\66\88\99\aa\bb\cc\dd\ee\ff.
	 */
	private static String convertGUIDToOctateString(String GUIDStr)	{
	
		StringBuilder guidStringBuilder = new StringBuilder();			
		guidStringBuilder.append("\\"+GUIDStr.substring(6, 8));
		guidStringBuilder.append("\\"+GUIDStr.substring(4, 6));
		guidStringBuilder.append("\\"+GUIDStr.substring(2, 4));
		guidStringBuilder.append("\\"+GUIDStr.substring(0, 2));
		guidStringBuilder.append("\\"+GUIDStr.substring(10, 12));
		guidStringBuilder.append("\\"+GUIDStr.substring(8, 10));
		guidStringBuilder.append("\\"+GUIDStr.substring(14, 16));
		guidStringBuilder.append("\\"+GUIDStr.substring(12, 14));
		guidStringBuilder.append("\\"+GUIDStr.substring(16, 18));
		guidStringBuilder.append("\\"+GUIDStr.substring(18, 20));
		guidStringBuilder.append("\\"+GUIDStr.substring(20, 22));
		guidStringBuilder.append("\\"+GUIDStr.substring(22, 24));
		guidStringBuilder.append("\\"+GUIDStr.substring(24, 26));
		guidStringBuilder.append("\\"+GUIDStr.substring(26, 28));
		guidStringBuilder.append("\\"+GUIDStr.substring(28, 30));
		guidStringBuilder.append("\\"+GUIDStr.substring(30, 32));
		
		return guidStringBuilder.toString();		
	}
	
	public static void main(String[] args)	{
		// This argument is 37 characters long, so it is returned unchanged, and the result is
		// discarded.
		getObjectGUIDAsOctateString("477ad1eb-d563-4e84-9fd4-ed57-1ed40635");
	}
	
}
