package com.brinera.css.facade.impl;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSSystemFactory;
import com.brinera.css.CSSTokenNotAcceptedException;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CssSession;
import com.brinera.css.common.internal.CSSResourceManager;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.validate.Validator;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.dms.context.ExecutionContext;

final class CSSTokenHelper {
	
	/**
	 * Accepts only the two known values, compared ignoring case, so a missing, blank or unknown
	 * setting leaves the current signed layout in force; any failure while reading it is only
	 * logged at debug level.
	 */
	private static void setBWCVersion() {
		
		String methodName = CSSLog.getMethodName("setBWCVersion");
		
		try {
			String bwc = CSSResourceManager.getResourceManager().getCompatibilityVersion();
			if( bwc != null && bwc.trim().length() >0 ) {
				if (bwc.equalsIgnoreCase(BWC_11120) || bwc.equalsIgnoreCase(BWC_CURRENT) )
					bwcVersion = bwc;
			}
		} catch ( Exception e) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40056", e,e.getMessage());
		}
	}
	
    private final CSSUserIF user;
    
    private final String loginName;
    
    private final String password;
    
    private final String token;
    
    /**
     * Lines of a decrypted token, one field per line, indexed as written by appendUserDetails: 0
     * login, 1 password, 2 identity, 3 provider URL, 4 first name, 5 last name, 6 creation time, 7
     * ticket, and after these the session and signature lines.
     */
    private final String tokenDetails[];
    
    private final String identity;
    
    /**
     * Separates fields both when building and when checking a token; getTokenDetails splits them
     * again with LineNumberReader.readLine.
     */
    private static String delimiter = "\n";
    
    private CssSession cssSession = null;
    
    private static final String CLASS_NAME = CSSTokenHelper.class.getName();
    
    /**
     * Static, so the value read by the tokenDetails constructor is shared by every instance and is
     * the one isTokenValid1 compares against.
     */
    private static float tokenTimeOutMillis;
    
    /**
     * A compatibility value of "True" selects the legacy unsigned layout; "False", the default,
     * selects the signed layout.
     */
    private static final String BWC_CURRENT = "False";
    private static final String BWC_11120 = "True";
    private static String bwcVersion = BWC_CURRENT;
    
	// Read the configured compatibility version once the static fields are initialised.
	static {
		setBWCVersion();
	}

    /**
     * Constructor for issuing a token: user must be non-null because appendUserDetails reads it,
     * while the other arguments may be null; a null cssSession leaves the session part out
     * (legacy) or written as "null" (current).
     */
    public CSSTokenHelper(Map context, CSSUserIF user, String loginName, String identity, String password, CssSession cssSession) throws CSSIllegalArgumentException {
        String CNAME = "CSSTokenHelper";
        String methodName = CSSLog.getMethodName(CNAME);
        if(user == null)
            throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "7005");
        this.user = user;
        this.loginName = loginName;
        this.identity = identity;
        this.password = password;
        token = null;
        tokenDetails = null;
        this.cssSession = cssSession;
    }

    /**
     * Constructor for decoding: only the encrypted token is kept, for getTokenDetails.
     */
    public CSSTokenHelper(String token) {
        this.token = token;
        user = null;
        loginName = null;
        password = null;
        identity = null;
        tokenDetails = null;
    }

    /**
     * Constructor for validating lines returned by getTokenDetails; it also refreshes the shared
     * timeout from the system factory.
     */
    public CSSTokenHelper(String tokenDetails[]) {
        this.tokenDetails = tokenDetails;
        tokenTimeOutMillis = CSSSystemFactory.getTokenTimeout();
        token = null;
        user = null;
        loginName = null;
        password = null;
        identity = null;
    }

    /**
     * Assembles the plain token in the layout chosen by bwcVersion and returns it encrypted by
     * CipherUtil; errors from building or encrypting propagate to the caller.
     */
    public String getToken(Map context, boolean isFusionMode)
			throws CSSInvalidIdentityException, CSSIllegalArgumentException,
			Exception {
        String tokenString = null;
        String methodName = CSSLog.getMethodName("getToken");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, Boolean.valueOf(isFusionMode));

		if( bwcVersion.equalsIgnoreCase(BWC_11120)) {
			// Legacy token format without signature.
			tokenString = getTokenString1(context, isFusionMode);
		} else {
			// Current token format, signed.
			tokenString = getTokenString2(context, isFusionMode);
			tokenString = appendSignature(context, tokenString);
		
			// Appending ECID.
			tokenString = appendExecutionContext(context, tokenString );
		}
        // Encrypt the token string.
        String encodedCipherText = null;
        CipherUtil oCipher = CipherUtil.getInstance();
        encodedCipherText = oCipher.encryptToken(context, tokenString);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        return encodedCipherText;
    }

    /**
     * @param context
     * @param tokenString
     * @return String
     */
    private String appendExecutionContext(Map context, String tokenString ) {
        // Always adds a delimiter first, so in the current layout the hash ends its own line even
        // when no ECID follows.
        String methodName = CSSLog.getMethodName("appendExecutionContext");
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(tokenString).append(delimiter);
        
        try {
            String executionContext = null;
            // A caller-supplied ECID string is kept only if ExecutionContext.unwrap accepts it; if
            // unwrap throws, the value is dropped and a freshly wrapped context is used instead.
            if (context.get("ECID_CONTEXT_STR") != null) {
                executionContext = (String) context.get("ECID_CONTEXT_STR");
                if (executionContext != null && !"".equals(executionContext)) {
                    try{
                        ExecutionContext.unwrap(executionContext);
                    }catch(Throwable t1){
                        executionContext = null;
                        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40083", t1,t1.getMessage());
                    }
                }
            }

            if (executionContext == null || "".equals(executionContext)) {
                executionContext = ExecutionContext.wrapContext();
            }

            // If wrapContext also yields nothing, the token ends with the bare delimiter, which
            // readLine does not turn into an extra line.
            if (executionContext != null && !"".equals(executionContext)) {
                strBuffer.append("ECID:").append(executionContext);
            }
        } catch (Throwable e) {
            // Any failure here is only logged; the token is still returned with the signature
            // intact, just without the ECID line.
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40082", e,e.getMessage());
        }  
        return strBuffer.toString();
    }

    private String getTokenString1(Map context, boolean isFusionMode) throws CSSInvalidIdentityException, CSSIllegalArgumentException {
        StringBuffer sb = new StringBuffer();
        appendUserDetails(context, sb, isFusionMode);
        appendSessionString1(sb);
        // Trimming removes the trailing delimiter left by the empty ticket field when no session
        // follows, so a legacy token without a session decodes to seven lines (0 to 6).
        return sb.toString().trim();
    }
    
    private void appendUserDetails(Map context, StringBuffer sb, boolean isFusionMode) throws CSSInvalidIdentityException, CSSIllegalArgumentException {
        String methodName = CSSLog.getMethodName("appendUserDetails");
        // Identity and login name are checked before anything is appended, so a rejected user
        // leaves the buffer empty.
        String identity = user.getIdentity();
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        long creationTime = (new Date()).getTime();
        Map userInfoMap = user.getUserInfo();
        // Read only in non-fusion mode; StringBuffer writes a null value as the text "null".
        String providerURL = (String) userInfoMap.get("hyperion.providerRequest");
        String sAPTicket = "";
        if(identity == null || identity.length() == 0)
            throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName, "369");
        if(loginName == null || loginName.length() == 0)
            throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName, "376");
        sb.append(loginName);
        sb.append(delimiter);
        if(password == null || password.length() == 0)
        {
            sb.append("");
        } else
        {
            sb.append(password);
        }
        sb.append(delimiter);
        // In fusion mode the identity passed to the constructor is written instead of the user's
        // own, although the user's identity is still required to be non-empty above.
        if(isFusionMode)
        {
            sb.append(this.identity);
        } else
        {
            sb.append(identity);
        }
        sb.append(delimiter);
        if(isFusionMode)
        {
            sb.append("");
        } else{
            sb.append(providerURL);
        }
        sb.append(delimiter);
        if(firstName == null || firstName.length() == 0)
        {
            sb.append("");
        } else
        {
            sb.append(firstName);
        }
        sb.append(delimiter);
        if(lastName == null || lastName.length() == 0)
        {
            sb.append("");
        } else
        {
            sb.append(lastName);
        }
        sb.append(delimiter);
        sb.append(creationTime);
        sb.append(delimiter);
        if(sAPTicket == null || sAPTicket.length() == 0)
        {
            sb.append("");
        } else
        {
            sb.append(sAPTicket);
        }
    }

    /**
     * Adds the marker line and then the session line; parseSessionString1 finds the session by
     * looking for the marker as the second-to-last line.
     */
    private void appendSessionString1(StringBuffer sb) {
        String sessionStr = getSessionString(cssSession);
        
        //Append the session string only if present.
        if ( sessionStr != null && sessionStr.length() > 0 ) 
        {
            sb.append(delimiter);
            sb.append("VALID_SESSION");
            sb.append(delimiter);
            sb.append(sessionStr);
        }
    }
    
    /**
     * Appends the session string unconditionally.
     * @param sb
     */
    private void appendSessionString2(StringBuffer sb) {
    	String sessionStr = getSessionString(cssSession);
    	sb.append(delimiter);
    	sb.append(sessionStr);
    }
    
    /**
     * Appends the SHA-256 hash of the token string.
     * @param context
     * @param sbTokenStr
     * @return
     * @throws CSSCryptographicException
     */
    private String appendSignature(Map context, String sbTokenStr )throws CSSCryptographicException {
    	String hash = "";
    	// The hash is taken over the already trimmed string, which isTokenValid2 reproduces by
    	// trimming its rebuilt string the same way.
    	hash = CipherUtil.generateSHA256Hash( context, sbTokenStr );
    	String signedToken = sbTokenStr + delimiter + hash;
    	return signedToken;
    }

    /**
     * Joins 16 session values with "|" in a fixed order that CssSession's array constructor
     * receives after split("\\|"); String.split drops trailing empty values, so the array can be
     * shorter than 16.
     */
    private String getSessionString(CssSession cssSession){
        if (cssSession == null){
           return null; 
        }
        StringBuilder sessionStr = new StringBuilder();
        sessionStr.append(cssSession.getSessionID()).append("|");
        sessionStr.append(cssSession.getUserGuid()).append("|");
        sessionStr.append(cssSession.getLanguage()).append("|");
        sessionStr.append(cssSession.getApplicationID()).append("|");
        sessionStr.append(cssSession.getClientEncoding()).append("|");
        sessionStr.append(cssSession.getAccessibilityMode()).append("|");
        sessionStr.append(cssSession.getApplcoreApplicationID()).append("|");
        sessionStr.append(cssSession.getDateFormat()).append("|");
        sessionStr.append(cssSession.getTimeFormat()).append("|");
        sessionStr.append(cssSession.getTimeZone()).append("|");
        sessionStr.append(cssSession.getGroupingSeparator()).append("|");
        sessionStr.append(cssSession.getDecimalSeparator()).append("|");
        
        // Booleans are written as literal "true"/"false" text.
        sessionStr.append(cssSession.getAnimationEnabled()?"true":"false").append("|");
        sessionStr.append(cssSession.getColorContrast()).append("|");
        sessionStr.append(cssSession.getEmbeddedHelpEnabled()?"true":"false").append("|");
        sessionStr.append(cssSession.getFontSize());
        return sessionStr.toString();
    }

    /**
     * Builds the token string with the session string always present.
     * @param context
     * @param isFusionMode
     * @return
     * @throws CSSInvalidIdentityException
     * @throws CSSIllegalArgumentException
     */
    private String getTokenString2(Map context, boolean isFusionMode) throws CSSInvalidIdentityException, CSSIllegalArgumentException {
        StringBuffer sb = new StringBuffer();
        appendUserDetails(context, sb, isFusionMode);
        appendSessionString2(sb);
        return sb.toString().trim();
    }

    /**
     * Any failure while parsing, such as too few lines for the current layout, gives a CssSession
     * built from the context alone instead of an exception.
     */
    public static CssSession parseSessionString(Map context, String userDetails[]) {
         try{
        	 
        	 if( bwcVersion.equalsIgnoreCase(BWC_11120) ) { 
        		return parseSessionString1(context, userDetails);
        	 } else {
        		return parseSessionString2(context, userDetails);
        	 }
            
         }catch(Throwable t){
             return new CssSession(context);
         }        
    }
    
    private static CssSession parseSessionString1(Map context, String userDetails[])
    {
        String sessionAttributes[] = null;
        
        // For a legacy token with a session, the last two lines are "VALID_SESSION" and the
        // session string, for example 10 lines with the marker at index 8; otherwise null
        // attributes are passed.
        if(userDetails.length >= 2 &&  "VALID_SESSION".equals(userDetails[userDetails.length-2])){
            String sessionString = userDetails[userDetails.length-1];
            sessionAttributes = sessionString.split("\\|");
            CssSession cssSession = new CssSession(context, sessionAttributes);
            return cssSession;
        }
        else{
            return new CssSession(context, sessionAttributes);
        }        
    }
    
    /**
     * Parse session string method 2.
     * @param context
     * @param userDetails
     * @return
     */
    private static CssSession parseSessionString2(Map context, String userDetails[]) {
    	// Fixed index 8 matches getTokenString2; fewer than 9 lines throws here and is handled by
    	// parseSessionString.
    	String sessionString = userDetails[8];
        String sessionAttributes[] = sessionString.split("\\|");
        CssSession cssSession = new CssSession(context, sessionAttributes);
        return cssSession;
    }
    
    /**
     * Decrypts the token and returns every line, including the signature and ECID lines, so
     * callers must use the indexes of the active layout.
     */
    public String[] getTokenDetails(Map context)
        throws CSSIllegalArgumentException, CSSTokenNotAcceptedException
    {
        String CNAME = "getTokenDetails";
        String methodName = CSSLog.getMethodName(CNAME);
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        // Runs outside the try block, so its exceptions reach the caller unwrapped; all later
        // failures become CSSTokenNotAcceptedException with code "335".
        Validator.validateToken(context, token);
        try
        {
            CipherUtil oCipher = CipherUtil.getInstance();
            String decryptedToken = oCipher.decryptToken(context, token);
            // Encoding and decoding with the same "Unicode" charset gives back the same text, so
            // the reader only splits it into lines on line breaks.
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(decryptedToken.getBytes("Unicode")), "Unicode"));
            String temp = null;
            ArrayList<String> list = new ArrayList<String>();
            while((temp = reader.readLine()) != null) {
            	list.add(temp);
            }
            String[] details = new String[list.size()];
            details = list.toArray(details);
            
            
            
            // get the ECID from token
            if (details != null & details.length > 0) {
            	// Only the last line is checked for an ECID; when found, the text after the first
            	// colon goes to ExecutionContext.unwrap, and an unwrap failure is only logged.
            	String lastLine = details[details.length - 1];
            	if (lastLine != null && !"".equals(lastLine)
            			&& lastLine.contains("ECID:")) {
            		String contextString = lastLine.substring(lastLine.indexOf(":") + 1);
            		if (contextString != null && !"".equals(contextString)) {
            			try{
                            ExecutionContext.unwrap(contextString);
                        }catch(Throwable t1){
                            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40083", t1,t1.getMessage());
                        }
            		}
            	}
            }
            return details;
        }
        catch(Exception ex)
        {
            throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "335", ex,ex.getMessage());
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName,entryTime);
        }
    }

    /**
     * This method will decide if the token is valid or not.
     * The legacy check is used when the compatibility version is "True",
     * otherwise the signature is verified as well.
     * @param context
     * @param isFusionMode
     * @return
     */
    public boolean isTokenValid(Map context, boolean isFusionMode)throws CSSCryptographicException {
    	String methodName = CSSLog.getMethodName("isTokenValid");
		CSSLog.entering(context, CLASS_NAME, methodName, Boolean.valueOf(isFusionMode));
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40036",bwcVersion);
        if(bwcVersion.equalsIgnoreCase(BWC_11120)){
        	// Legacy validation without signature.
        	return isTokenValid1( context, isFusionMode );
        } else { 
        	// Validation including the signature.
        	return isTokenValid2( context, isFusionMode );
        }
    }
   
    /**
     * Checks, in order, that lines exist, that the login is non-empty, that the identity is valid
     * (non-fusion mode only) and that the creation time is within the timeout; the signature is
     * left to isTokenValid2.
     */
    private boolean isTokenValid1(Map context, boolean isFusionMode) {
        String CNAME = "isTokenValid1";
        String methodName = CSSLog.getMethodName(CNAME);
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, Boolean.valueOf(isFusionMode));
        boolean isValidToken = true;
        try
        {
            if(tokenDetails == null || tokenDetails.length == 0)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40031");
                isValidToken = false;
                return isValidToken;
            }
            Locale locale = CSSI18nUtility.getLocale(context);
            try
            {
                // Reading index 6 needs at least seven lines; a shorter array throws and is
                // handled by the generic catch, which logs it and returns false.
                String loginName = tokenDetails[0];
                String creationTime = tokenDetails[6];
                if(loginName == null || loginName.length() == 0)
                    throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName, "376");
                if(!isFusionMode)
                {
                    String identity = tokenDetails[2];
                    boolean isIdentityValid = CSSIdentityHelper.isValidIdentity(context, locale, identity);
                    if(!isIdentityValid)
                    {
                        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30824", identity);
                        throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "336", identity);
                    }
                }
                // The creation time goes through the validator before it is parsed, so bad text is
                // reported there; either failure ends in the generic catch.
                Validator.validateTokenCreationTime(context, creationTime);
                long creationTimeLong = Long.parseLong(creationTime);
                Date then = new Date(creationTimeLong);
                Date now = new Date();
                // The absolute difference also rejects tokens dated in the future. Example: with a
                // timeout of 3600000, a token made 1800000 ms ago passes and one made 7200000 ms
                // ago fails.
                if(Math.abs(then.getTime() - now.getTime()) > tokenTimeOutMillis)
                {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40032", Float.valueOf(tokenTimeOutMillis));
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40033", then, now);
           
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40033", creationTimeLong ,now.getTime(),Math.abs(then.getTime() - now.getTime()));
                    isValidToken = false;
                    return isValidToken;
                }
            
            }
            catch(CSSTokenNotAcceptedException tNAEx) {
            	// Rejected identity: the token is invalid, but this is not logged as an error.
            	isValidToken = false;
            }
            catch(Exception ex)
            {
            	// Everything except a rejected identity, including the CSSInvalidIdentityException
            	// for an empty login, is logged as an error and makes the token invalid.
            	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10377",ex,  new String[] {ex.getMessage()});
                isValidToken = false;
                return isValidToken;
            }
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isValidToken));
        }
        return isValidToken;
    }
    
   /**
    * Validates the token and verifies its signature.
    * @param context
    * @param isFusionMode
    * @return
    * @throws CSSCryptographicException
    */
    private boolean isTokenValid2(Map context, boolean isFusionMode)throws CSSCryptographicException {
    	String methodName = CSSLog.getMethodName("isTokenValid2");
    	CSSLog.entering( context, CLASS_NAME, methodName, Boolean.valueOf(isFusionMode));
    	// The basic checks run first, so an expired or unknown-identity token fails before any
    	// hashing.
    	boolean isValidToken = isTokenValid1( context, isFusionMode);
    	if (!isValidToken) {
    		return false;
    	}

        // Read the signature.
        if (tokenDetails.length < 10) {
            // A signed token has at least 10 lines (0 to 8 plus the hash at 9); a legacy token
            // read in this mode fails here.
            return false;
        }
        String signature = tokenDetails[9];
        // Generate the string from parameters.
        
        StringBuffer sb = new StringBuffer();
        sb.append(tokenDetails[0]).append(delimiter)
        .append(tokenDetails[1]).append(delimiter)
        .append(tokenDetails[2]).append(delimiter)
        .append(tokenDetails[3]).append(delimiter)
        .append(tokenDetails[4]).append(delimiter)
        .append(tokenDetails[5]).append(delimiter)
        .append(tokenDetails[6]).append(delimiter)
        .append(tokenDetails[7]).append(delimiter)
        .append(tokenDetails[8]);
        
        String tokenString = sb.toString().trim();

        return CipherUtil.validateSHA256Hash(context, tokenString, signature);
    }
    
  
    
}
