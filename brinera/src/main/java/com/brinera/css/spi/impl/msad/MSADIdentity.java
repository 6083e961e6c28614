/*
 * Holds one Active Directory identity string together with the DN, type and identity-attribute
 * flags parsed from it, and turns that DN into a name relative to a directory context. Parsing
 * happens in the constructor, so every instance already carries its parsed parts. The two getRDN
 * variants differ only in where the parser and the context name come from.
 */
package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Directory LDAP identity class.
 *
 */
public class MSADIdentity {
    // the identity string that is passed from outside the provider
    protected String identity;
    /**
     * The id value parsed from the identity string; both getRDN variants parse it as a DN.
     */
    protected String DN;
    protected String type;
    protected Map context;
    /**
     * True when the identity's attribute name is DN, ignoring case; set in parseIdentity.
     */
    protected boolean dnIdentityAttribute = true;
    protected boolean isUniqueIdentityAttribute = false;
    private static final String CLASS_NAME = MSADIdentity.class.getName();

    /**
     * Parsing runs before any field is assigned, so an invalid identity throws and no object is
     * built.
     */
    public MSADIdentity (String identity, Map context )  throws CSSIllegalArgumentException, CSSInvalidIdentityException{
        parseIdentity(context, identity, CSSI18nUtility.getLocale(context));
        this.identity = identity;
        this.context = context;
    }
    
    public String getDN ( ) {
        return DN;
    }
    /**
     * Removes the last-index component of the DN one at a time and prepends each to the result,
     * until what remains equals the context name or nothing remains. Errors are logged and
     * whatever was collected is returned. If the DN does not lie under the context, every
     * component moves over.
     */
    public Name getRDN(NameParser parser, String nameInNamespace) throws NamingException {
    	String methodName = CSSLog.getMethodName("getRDN");
    	Map context = new HashMap();
    	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, parser, nameInNamespace);
    	Name DN= parser.parse(this.DN);
    	Name contextDN=parser.parse(nameInNamespace);
    	Name RDN=parser.parse("");
    	try{
	    	while(DN.size()>0&&!DN.equals(contextDN)){
	    		Object temp=DN.remove(DN.size()-1);
	    		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30863", temp,DN);
	    		RDN.add(0,temp.toString());
	    	}
    	}catch(Exception e){
    		 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09064",e, e.getMessage());
    	}finally{
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,RDN); 
    	}
    	return RDN;
    }
    /**
     * Same walk as the variant above, using the context's own parser and its name in namespace.
     */
    public Name getRDN(Context context) throws NamingException {
    	String methodName = CSSLog.getMethodName("getRDN");
    	Map contxt = new HashMap();
    	long entryTime = CSSLog.entering(contxt, CLASS_NAME, methodName, context);
    	NameParser parser=context.getNameParser("");
    	Name DN= parser.parse(this.DN);
    	Name contextDN=parser.parse(context.getNameInNamespace());
    	Name RDN=parser.parse("");
    	try{
	    	while(DN.size()>0&&!DN.equals(contextDN)){
	    		Object temp=DN.remove(DN.size()-1);
	    		CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30863", temp,DN);
	    		RDN.add(0,temp.toString());
	    	}
    	}catch(Exception e){
    		 CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09064",e, e.getMessage());
    	}finally{
    		CSSLog.exiting(contxt, CLASS_NAME, methodName, entryTime,RDN); 
    	}
    		
    	return RDN;
    }
    @Override
    public String toString() {
        return identity;
    }
    protected void parseIdentity(Map context, String identity, Locale locale) 
            throws CSSIllegalArgumentException,
            CSSInvalidIdentityException {
        String[] tokenValues = CSSIdentityHelper.getAllValues(context, locale, identity);  
        
        DN = CSSIdentityHelper.getIdFromValues(tokenValues);
        type = CSSIdentityHelper.getIdentityType(context, tokenValues);
        String identityAttr = CSSIdentityHelper.getIdentityAttributeName(context, tokenValues);
        // The attribute name is compared ignoring case: "DN" marks DN-based identities and
        // "objectguid" marks unique-attribute ones; any other name leaves both flags false.
        this.dnIdentityAttribute = CSSIdentityHelper.getIdentityAttributeName(context, tokenValues).equalsIgnoreCase("DN");
        this.isUniqueIdentityAttribute = identityAttr.equalsIgnoreCase("objectguid");
    }
    
    public boolean isDnIdentityAttribute() {
		return dnIdentityAttribute;
	}
    
    public boolean isUniqueIdentityAttribute(){
   	 return isUniqueIdentityAttribute;
    }
    
}
