/*
 * Wraps a JNDI attribute set with size, lookup and ID listing that tolerate null, and hands back
 * each lookup as a CSSAttribute.
 */
package com.brinera.css.spi.util.jndi;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;

public class CSSAttributes {
 private Attributes attributes = null; 

 public CSSAttributes(Attributes atr){
	 attributes = atr;
 }

 public int size () { 
	 if ( attributes != null ) 
		 return attributes.size(); 

	 return 0 ;
 }

 /**
  * The wrapper returned here may hold null. Only a missing set yields null itself.
  */
 public CSSAttribute get (String attrID) { 
	 if ( attributes != null ) 
		 return new CSSAttribute( attributes.get(attrID) ); 

	 return null ;
 }
 
 public NamingEnumeration getIDs () { 
	 if ( attributes != null ) 
		 return attributes.getIDs(); 

	 return null ;
 }

}
