package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.CSSResourceLoader;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.impl.nv.NativeHelper;
import com.brinera.css.util.CSSExecCommand;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * Handles configuration of the Oracle Internet Directory (OID) directory server
 * 
 * Loads ldif files using the ldapmodify command in conjunction with initializing
 * a new directory and cleaning up an existing directory
 * 
 * @see CSSNativeDirConfIF
 */
public class CSSOIDNativeDirConf implements CSSNativeDirConfIF {
	
	/**
	 * LDIF file to be loaded on a new OID server with no supporting schema or entries
	 */
	private static String NATIVE_OID_ADD_LDIF_FILE = "css-oid.ldif";
	
	/**
	 * LDIF file to be loaded to remove any schema value and entries loaded by products
	 * or applications 
	 */
	private static String NATIVE_OID_CLEANUP_LDIF_FILE = "css-oid-cleanup.ldif";

	/**
	 * Configure the native directory by loading supporting schema and seed entries
	 * 
	 * @param ctx context information
	 * @param dto Information pertaining to the native directory
	 * @param initializedDirectory true if this is a new install; false if existing installation is being upgraded
	 * @throws CSSException if any exception occurs
	 * @throws CSSConfigurationException if an expected error condition occurs. The ErrorCode of the 
	 * CSSConfigurationException will indicate the errorcondition
	 */
	public void configureDirectory(Map ctx, ProviderDTO dto, boolean initializedDirectory) throws CSSException, CSSConfigurationException {
		int status = 0;
		String strModuleEncrtVal = null;
		
		// OID specific values defined in provider configuration
		String strUrl = dto.getStrUrl();
		String oracleHome="";
		String lIBDIR="";
		String binDir="";
		String strClassName = "";
		String strUserDN = dto.getStrUserDN();
		String baseDN = "dc=css,dc=hyperion,dc=com";
		String strUpassword = dto.getStrPassword();
		int setValue = 0;		
		int successExecuteValue = 0;
		
		try{
            // oracleHome ends with a separator so tool names can be appended directly.
            oracleHome = NativeHelper
			.getCMSConstants(
					CSSConfigurationDefaults.OPEN_LDAP_LOCATION)
                    + File.separatorChar;
			
			//Decrypt the credentials.
			if(CipherUtil.isEncrypted(strUpassword))
				strUpassword = CipherUtil.decrypt(strUpassword);

			StringTokenizer st = new StringTokenizer(strUrl);
			st.nextToken("//");
			String temp = st.nextToken("/");
			
			st = new StringTokenizer(temp);
			String serverName = st.nextToken(":");
			String portNumber = st.nextToken();	
			
			boolean isWindows = CSSUtils.isWindows();
			// On Windows the ldap tools run from oracleHome itself; elsewhere from usr/local/bin
			// under it.
			if (!isWindows)
				binDir = oracleHome+"usr"+File.separatorChar+"local"+File.separatorChar+"bin"+File.separatorChar;
			
			//Delete the base
			if(!initializedDirectory){
				ArrayList ldapDeleteCmd = new ArrayList();
				ldapDeleteCmd.add("-r");
				ldapDeleteCmd.add("-D");
				
				if (isWindows) {
					ldapDeleteCmd.add("\""+strUserDN+"\"");
				} else {
					ldapDeleteCmd.add(strUserDN);
				}
				ldapDeleteCmd.add("-x");
				ldapDeleteCmd.add("-w");
				ldapDeleteCmd.add(strUpassword);
				ldapDeleteCmd.add("-h");
				ldapDeleteCmd.add(serverName);
				ldapDeleteCmd.add("-p");
				ldapDeleteCmd.add(portNumber);
				if (isWindows) {
					ldapDeleteCmd.add("\"" + baseDN + "\"");
				} else {
					ldapDeleteCmd.add(baseDN);
				}				

				if (isWindows) {
					successExecuteValue = CSSExecCommand.executeCommand(oracleHome + "ldapdelete", (String[])ldapDeleteCmd.toArray(EMPTY_STRING_ARRAY), false);
				} else {
					successExecuteValue =
						CSSExecCommand.executeCommand(
								binDir + "ldapdelete",
								(String[])ldapDeleteCmd.toArray(EMPTY_STRING_ARRAY),
								false);
				}
				// remember the delete result for the cleanup check below
				setValue = successExecuteValue;
				
				// Exit status 0 or 32 counts as success; any other status stops the configuration
				// with error 3500.
				if (successExecuteValue!=0 && successExecuteValue!=32) {
					CSSLogger.warn("13515");
					throw new CSSConfigurationException(10L, 3500L);
				}
				CSSLogger.info("13516");
			}
			
			//Loading css-oid-cleanup.ldif file
			if(!initializedDirectory){
				ArrayList ldapModifyCmd = new ArrayList();   	
				
				ldapModifyCmd.add("-D");
				if (isWindows) {
					ldapModifyCmd.add("\""+strUserDN+"\"");
				} else {
					ldapModifyCmd.add(strUserDN);
				}
				ldapModifyCmd.add("-c");
				ldapModifyCmd.add("-h");
				ldapModifyCmd.add(serverName);
				ldapModifyCmd.add("-p");
				ldapModifyCmd.add(portNumber);
				ldapModifyCmd.add("-v");
				ldapModifyCmd.add("-x");
				ldapModifyCmd.add("-w");
				ldapModifyCmd.add(strUpassword);
				ldapModifyCmd.add("-f");
				URL ldifURL = CSSResourceLoader.getResourceAsURL(NATIVE_OID_CLEANUP_LDIF_FILE);
				String fileLocationLdif = ldifURL.toURI().getPath();

				if (isWindows) {
					// On Windows the URL path starts with a slash before the drive letter;
					// cleanFilePath removes it.
					String location = cleanFilePath(fileLocationLdif);
					ldapModifyCmd.add("\""+location+"\"");
				} else {
					ldapModifyCmd.add(fileLocationLdif);
				}
				if (isWindows) {
					successExecuteValue = CSSExecCommand.executeCommand(oracleHome + "ldapmodify", (String[])ldapModifyCmd.toArray(EMPTY_STRING_ARRAY), false);
				} else {
					successExecuteValue = CSSExecCommand.executeCommand(binDir + "ldapmodify", (String[])ldapModifyCmd.toArray(EMPTY_STRING_ARRAY), false);
				}  	
				// A cleanup failure is also tolerated when the delete step returned 32.
				if (successExecuteValue!=0 && successExecuteValue!=32 && setValue!=32) {
					CSSLogger.warn("13517");
					throw new CSSConfigurationException(10L, 3500L);
				}
				CSSLogger.info("13518");
			}
			
			//Loading css-oid.ldif file
			ArrayList ldapModifyCmdLdif = new ArrayList();   	

			ldapModifyCmdLdif.add("-D");
			if (isWindows) {
				ldapModifyCmdLdif.add("\""+strUserDN+"\"");
			} else {
				ldapModifyCmdLdif.add(strUserDN);
			}
			// -a is added only when upgrading an existing directory, not for a new one.
			if (!initializedDirectory) {
				ldapModifyCmdLdif.add("-a");
			} 

			ldapModifyCmdLdif.add("-c");
			ldapModifyCmdLdif.add("-w");
			ldapModifyCmdLdif.add(strUpassword);
			ldapModifyCmdLdif.add("-h");
			ldapModifyCmdLdif.add(serverName);
			ldapModifyCmdLdif.add("-p");
			ldapModifyCmdLdif.add(portNumber);
			ldapModifyCmdLdif.add("-v");
			ldapModifyCmdLdif.add("-x");
			ldapModifyCmdLdif.add("-f");
			URL ldifURL = CSSResourceLoader.getResourceAsURL(NATIVE_OID_ADD_LDIF_FILE);
			String fileLocationLdif = ldifURL.toURI().getPath();

			if (isWindows) {
				String location = cleanFilePath(fileLocationLdif);
				ldapModifyCmdLdif.add("\""+location+"\"");
			} else {
				ldapModifyCmdLdif.add(fileLocationLdif);
			}
			if (isWindows) {
				successExecuteValue = CSSExecCommand.executeCommand(oracleHome + "ldapmodify", (String[])ldapModifyCmdLdif.toArray(EMPTY_STRING_ARRAY), false);
			} else {
				successExecuteValue = CSSExecCommand.executeCommand(binDir + "ldapmodify", (String[])ldapModifyCmdLdif.toArray(EMPTY_STRING_ARRAY), false);
			}   			
			// With -c the tool keeps going past failing entries, and exit status 0, 32, 68 or 20
			// is accepted.
			if (successExecuteValue!=0 && successExecuteValue!=32 && successExecuteValue!=68 && successExecuteValue!=20) {
				CSSLogger.warn("13517");
				throw new CSSConfigurationException(10L,
						3500L);
			}
			CSSLogger.info("13518");

		} catch (CSSException ce) {
			// Rethrown unchanged so CSSException and its subclasses are not rewrapped below.
			throw ce;
		} catch (MissingResourceException me) {
			// A missing resource in any step is reported as error 3523 naming CMS.properties.
			throw new CSSConfigurationException(10L, 3523L, new String[] { "CMS.properties" }, me);
		} catch (Exception e) {
			// Any other failure, including a malformed provider URL, becomes error 3500.
			throw new CSSConfigurationException(10L, 3500L, e);
		}		
	}
	
	/**
	 * Strips the leading slash from a file location
	 * 
	 * @param fileLocation the file location
	 * @return the file location without its leading slash
	 */
	public String cleanFilePath(String fileLocation){
		String location = fileLocation;
		// Example: "/C:/css/css-oid.ldif" becomes "C:/css/css-oid.ldif". Only the first slash is
		// removed, since indexOf is always 0 here.
		if(location.startsWith("/")){
			int index = location.indexOf("/");
			if(index!=-1)
				location = location.substring(index+1);
		}
		return location;
	}
}
