/*
 * Turns an SAP SSO ticket string into a login name. getLoginFromSAPTicket loads certificates into
 * the shared SAPSecurity.certificates field from the context and system configuration. It then
 * parses the ticket with them, verifies it and checks that it is valid before reading its user.
 * SAPTicketInfo holds the ticket's user, issuing system, client, expiration date and code page;
 * here it is built only for the debug log. Certificate loading must come first, because a null
 * certificate set ends the call with a configuration error.
 */
package com.brinera.css;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.sap.security.core.ticket.imp.Ticket;

import iaik.security.provider.IAIK;

import java.security.Security;
import java.util.Calendar;
import java.util.Map;

/**
 * Helper for extracting the login name from an SAP SSO ticket.
 */
public class SAPHelper
{
    /**
    * Verifies the given SAP SSO ticket against the configured SAP certificates
    * and returns the trimmed login name taken from the ticket.
    */
    protected static String getLoginFromSAPTicket(Map context, String sapTicket, String userName)
    throws CSSConfigurationException, CSSException, CSSIllegalArgumentException, CSSAuthenticationException {
        // Runs before the certificate check below, which reads SAPSecurity.certificates after this
        // call.
        SAPSecurity.loadSAPCertificate(context, CSSSystem.getManager().getConfig());
        // Read the login name from the SAP Ticket and return it
        CSSLogger.debug("SAP ticket passed in.\n Will Attempt to authenticate using SAP ticket.");
    
        Ticket ticket = null;
           
        // check cryptograph input parameters
        if( SAPSecurity.certificates == null ) {
            // Thrown outside the try block, so it reaches the caller as a configuration error
            // rather than being wrapped as an authentication failure.
            throw new CSSConfigurationException(80L, 
                                                6004L);  
        }
 
        // Any failure from here on, including the invalid-ticket case, is caught below and
        // rethrown as an authentication exception that carries the ticket text. Adding the IAIK
        // provider on every call changes nothing after the first time, because
        // Security.addProvider returns -1 for a provider that is already installed.
        try
        {
            // create an IAIK provider
            Security.addProvider(new IAIK());
 
            /** parsing ticket */
            ticket = new Ticket();
            if( CSSLogger.isDebugEnabled() ){   
                // Ticket debug output follows the logger's debug level.
                ticket.debug = true;
            }
            // Certificates are set before the ticket text so that verify can use them.
            ticket.setCertificates(SAPSecurity.certificates);          
            ticket.setTicket(sapTicket);
            String ticketValue = ticket.toString();
            CSSLogger.debug("ticket value: " + ticketValue);
            // Validity is still checked separately below, after this verification step.
            ticket.verify();
            CSSLogger.debug("Ticket Verified");
            // explicitly check if the ticket is valid
            boolean valid = ticket.isValid();
            if( !valid ) {
                // The catch below also catches this exception and rethrows it, wrapped in a new
                // one with the same codes.
                throw new CSSAuthenticationException(80L,
                                                   6005L,
                                                   new String[] {sapTicket});
            }
            // Used only for the debug line that follows.
            SAPTicketInfo ticketInfo = new SAPTicketInfo(
                ticket.getUser(),
                ticket.getSystemID(),
                ticket.getSystemClient(),
                ticket.getExpirationDate(),
                ticket.getCodepage()
            );
 
            CSSLogger.debug("The ticket is: " + ticketInfo);
            // A null user is returned as null; otherwise surrounding whitespace is removed, so "
            // jdoe " becomes "jdoe".
            String trimedLoginName = ticket.getUser();
            if( trimedLoginName != null ) {
                trimedLoginName = trimedLoginName.trim();
            }
            CSSLogger.debug("Login name from SAP Ticket: " + trimedLoginName + ".");
            return trimedLoginName;
        }
        catch(Exception e)
        {
            // Keeps the caught exception as the cause and passes the ticket text as the message
            // argument.
            throw new CSSAuthenticationException(80L,
                                               6005L, 
                                               new String[] {sapTicket}, 
                                               e);
        }
    }
    
    /**
     * stores the necessary information retrieved from the SAP SSO cookie
     */
    public static class SAPTicketInfo {
        private String user;
        private String issuingSystem;
        private String issuingSystemClient;
        private Calendar expirationDate;
        private String  sapCodePage;
            
        public static String SAP_KEYSTORE_NAME = "sap.keystore";
    
        /**
         * Stores the references as passed, so the Calendar is shared with the caller.
         */
        public SAPTicketInfo(
            String user,
            String issuingSystem,
            String issuingSystemClient,
            Calendar expirationDate,
            String sapCodePage)
        {
            this.user = user;
            this.issuingSystem = issuingSystem;
            this.issuingSystemClient = issuingSystemClient;
            this.expirationDate = expirationDate;
            this.sapCodePage = sapCodePage;
        }
            
        public String getUser() {return user;}
        /**
         * The code page has no getter and appears only in toString.
         */
        public String System() {return issuingSystem;}
        public String Client() {return issuingSystemClient;}
        public Calendar Expiration() {return expirationDate;}
            
        public String toString()
        {
            // Joins the fields one per line with newlines; a null field prints as "null".
            StringBuffer stringRepresentation = new StringBuffer("userName: "+this.getUser());
            stringRepresentation.append("\n");
            stringRepresentation.append("issuing system: "+issuingSystem);
            stringRepresentation.append("\n");
            stringRepresentation.append("issuing systemClient: "+issuingSystemClient);
            stringRepresentation.append("\n");
            stringRepresentation.append("Expiration Date: "+expirationDate);
            stringRepresentation.append("\n");
            stringRepresentation.append("SAP Code Page: "+sapCodePage);
            return stringRepresentation.toString();
        }

    }

}
