/*
 * Verifies an SAP logon ticket string against certificates held in SAPSecurity and returns the
 * trimmed user name it carries. The certificate load runs first, then a null check on the shared
 * certificates field, and only then does the ticket library parse, verify and validate the string.
 * A nested value class gathers ticket fields solely to print them in debug logs. Every failure
 * after the certificate check surfaces as one authentication exception that carries the raw
 * ticket.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSSystem;
import com.brinera.css.SAPSecurity;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.sap.security.core.ticket.imp.Ticket;

import iaik.security.provider.IAIK;

import java.security.Security;
import java.util.Calendar;
import java.util.Map;

public class SAPHelper {
	
	/**
	 * Read-only holder of ticket fields whose only use here is the toString text written to the
	 * debug log, one field per line.
	 */
	public static class SAPTicketInfo {
	  // for Debug info only
      public SAPTicketInfo(String _user, String _system, String _client, Calendar _ExpirationDate, String _codepage) {
            user = _user;
            issuingSystem = _system;
            issuingSystemClient = _client;
            expirationDate = _ExpirationDate;
            sapCodePage = _codepage;
      }
      public String getUser() { return user;}
      public String System() {return issuingSystem;}
      public String Client() { return issuingSystemClient;}
      public Calendar Expiration() { return expirationDate;}

      public String toString()
      {
            StringBuffer s = new StringBuffer();

            s.append("userName: " + getUser());
            s.append("\n");
            s.append("issuing system: " + issuingSystem);
            s.append("\n");
            s.append("issuing systemClient: " + issuingSystemClient);
            s.append("\n"); s.append("Expiration Date: " + expirationDate);
            s.append("\n");
            s.append("SAP Code Page: " + sapCodePage);
            return s.toString();
      }
      private String user;
      private String issuingSystem;
      private String issuingSystemClient;
      private Calendar expirationDate;
      private String sapCodePage;
      public static String SAP_KEYSTORE_NAME = "sap.keystore";
	};
	
	/**
	 * Authenticate SAP ticket string.  If authentication is successful, this 
	 * method will return the principal specified in the ticket. 
	 * 
	 * @param config configuration parameters used. 
	 * @param ticket SAP ticket string
	 * @param loginURL not used
	 * @return the principal specified in the ticket if authentication is 
	 *             successful.
	 * @exception CSSAuthenticationException if the ticket cannot be authenticated.
	 * @exception CSSConfigurationException if a configuration error occurs.
	 * @exception CSSException if a system error occurs.
	 */
	protected static String getLoginFromSAPTicket(Map config, String ticket, String loginURL)
			throws CSSConfigurationException, CSSException, 
			CSSIllegalArgumentException, CSSAuthenticationException {	
		// Runs before the null check below, which reads SAPSecurity.certificates after this call
		// and raises a configuration error if that field is still null.
		SAPSecurity.loadSAPCertificate(config, 
				CSSSystem.getManager().getConfig());
		CSSLogger.debug("SAP ticket passed in." + 
				"\n Will Attempt to authenticate using SAP ticket.");		
		String login = null;
		
		if(SAPSecurity.certificates == null){
			throw new CSSConfigurationException(80L, 6004L);
		}

		try{
			// Registers the IAIK provider before the ticket is parsed; addProvider returns -1
			// without adding a second copy when a provider of the same name is already installed,
			// so repeated logins do not stack providers.
			Security.addProvider(new IAIK());
			Ticket sapTicket = new Ticket();
			if(CSSLogger.isDebugEnabled())
				sapTicket.debug = true;
			sapTicket.setCertificates(SAPSecurity.certificates);
			sapTicket.setTicket(ticket);
			String strTicket = sapTicket.toString();
			CSSLogger.debug("ticket value: " + strTicket);
			// Any exception from verify or from the calls above lands in the catch block; isValid
			// is a separate check made afterwards.
			sapTicket.verify();
			CSSLogger.debug("Ticket Verified");
			
			if(sapTicket.isValid()){
				SAPTicketInfo ticketInfo = new SAPTicketInfo(sapTicket.getUser(), 
					sapTicket.getSystemID(),
					sapTicket.getSystemClient(),
					sapTicket.getExpirationDate(), 
					sapTicket.getCodepage());
				CSSLogger.debug("The ticket is: " + ticketInfo);
				// A null user passes through untrimmed, so a valid ticket can still yield a null
				// return value.
				login = sapTicket.getUser();
				if(login != null){
					login = login.trim();
				}
				CSSLogger.debug("Login name from SAP Ticket: " + login + ".");
			} else {
				throw new CSSAuthenticationException(80L, 6005L, 
						new String[] {ticket});
			}
		} catch (Exception e) {
			// Also catches the exception thrown in the else branch above, so an invalid ticket is
			// rethrown with the same codes and with that first exception as its cause.
			throw new CSSAuthenticationException(80L, 6005L, 
					new String[] {ticket}, e);
		} 
		return login;
	}
	
}
