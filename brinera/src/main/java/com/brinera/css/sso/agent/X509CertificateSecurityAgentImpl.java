/*
 * Resolves a CSS login name from a PEM client certificate carried in an HTTP request header.
 * getUserName reads the header, restores the line breaks, parses the text as X.509 and keeps the
 * subject DN in instance fields. It then builds a provider-prefixed DN for LDAP and then MSAD, and
 * asks the CSS API for a user with that identity through an authenticated proxy user; the first
 * non-null login name is returned. parseCertificate must run before prepareCSSUserDNFromCert,
 * because the latter reads the DN the former stores.
 */
package com.brinera.css.sso.agent;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSecurityAgentIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.log.CSSLog;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class X509CertificateSecurityAgentImpl implements CSSSecurityAgentIF {
    private static final String CLASS_NAME = X509CertificateSecurityAgentImpl.class.getName();
    
    /**
     * Name of the request header whose value is the certificate text.
     */
    private static final String USERID = "HYPLOGIN";
    
    static final String IDENTITY_ATTR = "CN";
    
    /**
     * Subject DN of the most recently parsed certificate; written by parseCertificate and read by
     * prepareCSSUserDNFromCert.
     */
    String g_userDN = null;
    /**
     * Subject DN text from the fourth character up to the first comma; written by
     * parseCertificate.
     */
    String g_userName = null;
    /**
     * Server name of the current request; getUserName sets it before lookups because
     * getCSSUserNameFromDN puts it into the lookup context as host info.
     */
    String hostAdrress = null;
    
/* Method to get the CSS user ID from the client certificate passed in the
    request header.
    * @param req The HTTP request object
    * @param res The HTTP response object
    * @return The user name extracted from the request
    * @throws Exception If there is any error extracting the user name*/

    @Override
    public String getUserName(HttpServletRequest req, HttpServletResponse res) 
    throws Exception {
        final String methodName = 
            CSSLog.getMethodName("getUserName");
        Map<String, Object> context = new HashMap<String, Object>();
        long entryTime = CSSLog.entering(context, 
            CLASS_NAME,
            methodName);
        hostAdrress = req.getServerName();
        String certStr = getCertificate(req);
        // A missing header stops the call here, before any parsing or lookup.
        if (certStr == null) {
            throw new Exception("Certificate not found");
        }
        String sCert = prepareCertificate(certStr);
        parseCertificate(sCert);
        // Providers are tried in this order, and the loop stops at the first one that yields a
        // login name.
        String [] providerTypes = {CSSIdentity.LDAP, CSSIdentity.MSAD};
        String userName = null;
        for(int i=0; i< providerTypes.length; i++)
        {
            String cssDN = prepareCSSUserDNFromCert(providerTypes[i]);
            try {
                userName =getCSSUserNameFromDN(cssDN);
            } catch (Exception e) {
                CSSLog.log(context,
                   CLASS_NAME,
                   methodName,
                   "EPMCSS-10437",
                   e,
                   new String [] {
                       // cssDN
                       cssDN,
                       // e.getMessage()
                       e.getMessage()});
            }
            if( userName != null ) {
                break;
            }
        }
        // Reached when every provider either threw or gave no name.
        if( userName == null ) {
            throw new Exception("User name not found");
        }
        CSSLog.exiting(context, 
                CLASS_NAME,
                methodName,
                entryTime,
                userName);
        return userName;
        
        
    }
/* Method to get the password from the HTTP request. 
* @param req The Http request object
* @param res The http response object
* @return Always null
* @throws Exception If there is any error extracting the password*/
    @Override
    public String getPassword(HttpServletRequest req, HttpServletResponse res) 
    throws Exception {
        // Certificate login supplies no password, so the result is always null.
        return null;
    }

    /**
     * Returns the raw header value, or null when the request lacks the header.
     */
    private String getCertificate(HttpServletRequest request) {
        String cStr = request.getHeader(USERID);
        return cStr;
    }
    
    
    /**
     * Authenticates a fixed proxy user with the trusted-service key read from the registry, then
     * looks up the user whose identity is the given DN under that proxy principal and returns its
     * login name.
     */
    private String getCSSUserNameFromDN(String DN)
    throws Exception {
    CSSUserIF cssUserObj = null;
        try {
            Map<String, Object> context = new HashMap<String, Object>(5);
            context.put("LOCALE", new Locale("en", "US"));
            
            CSSSystem instance;
            instance = CSSSystem.getCSSSystem();
            CSSAPIIF css;
            css = instance.getCSSAPI();
            context.put("hyperion.login.hostinfo", hostAdrress);
            
            // Registry path is SYSTEM9/FOUNDATION_SERVICES_PRODUCT/ with the shared services
            // product name appended.
            String FOUNDATION_SERVICES = (ComponentType.SYSTEM9 + "/" +
            ComponentType.FOUNDATION_SERVICES_PRODUCT + "/");
            Registry regInstance = Registry.getInstance();
            
            Component component = (Component)
            regInstance.lookup(FOUNDATION_SERVICES + ComponentType.SHARED_SERVICES_PRODUCT);
            String cssTrustedServicesKey =
                    component.getPropertyValue("CSSTrustedServiceKey");
            CSSUserIF proxyUser = css.authenticateProxyUser(context,
                    "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER",
                    cssTrustedServicesKey);
            CSSPrincipalIF proxyAdminUserPrinc = proxyUser.getPrincipal();
            
            cssUserObj = css.getUserByIdentity(context,
                    proxyAdminUserPrinc,
                    DN);
        } catch (CSSException csse) {
            throw csse;
        } catch (RegistryException re) {
            throw re;
        }
        
        // A null user from the lookup raises NullPointerException here, which getUserName catches
        // and logs like any other lookup failure.
        return cssUserObj.getLoginName();
        
    }
    
    /**
     * Removes both PEM markers, turns every space in the body into a newline and puts the markers
     * back; for example "-----BEGIN CERTIFICATE----- AAAA BBBB -----END CERTIFICATE-----" becomes
     * the markers around "\nAAAA\nBBBB\n".
     */
    private String prepareCertificate(String certString)
    {
        String withoutHeader = certString.replace("-----BEGIN CERTIFICATE-----","");
        String certBody = withoutHeader.replace("-----END CERTIFICATE-----","");
        String certStrWithNL = "-----BEGIN CERTIFICATE-----" +
        certBody.replace(" ", "\n") +
        "-----END CERTIFICATE-----";
        return certStrWithNL;
    }
    
    /**
     * Concatenates prefix, "DN=", the stored subject DN and "?USER"; with prefix P and DN
     * "CN=user1,O=Example" the result is "PDN=CN=user1,O=Example?USER".
     */
    private String prepareCSSUserDNFromCert(String providerType) {
            String cssUserDN = providerType +
                "DN=" + g_userDN +"?USER";
        return cssUserDN;
    }
    
    /**
     * Decodes the UTF-8 bytes of the PEM text with the X.509 CertificateFactory and stores the
     * subject DN and the name cut from it; parse errors propagate to the caller.
     */
    private void parseCertificate(String sCertificate) 
    throws Exception {
        
        X509Certificate cert = null;
        
        String userID = null;
        
        try {
            /* Get a CertificateFactory class instance for X.509 */
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            
            /* Construct X509Certificate instance with an InputStream obtained
             from the encoded byte array */
            X509Certificate clientCert = (X509Certificate) 
            cf.generateCertificate(new ByteArrayInputStream(sCertificate.getBytes("UTF-8")));
            
            if(clientCert != null) {
                Principal princDN = clientCert.getSubjectDN();
                String dnStr = princDN.getName();
            g_userDN = dnStr;
                // Without a comma the name runs to the end of the DN: "CN=user1,O=Example" gives
                // idx 8 and "user1", and "CN=user1" gives idx 8 from the length and the same
                // result.
                int idx = dnStr.indexOf(",");
                if (idx < 0) {
                    idx = dnStr.length();
                }
                // skip the leading "CN="
                userID = dnStr.substring(3, idx);
            g_userName = userID;
            }
        } catch (CertificateException ce) {
            throw ce;
        } catch (UnsupportedEncodingException uee) {
            throw uee;
        }
    }
}
