/*
 * Wraps a JNDI directory attribute so that a missing attribute reads as null or zero instead of
 * throwing a NullPointerException. Each accessor checks the wrapped value before forwarding to it.
 */
package com.brinera.css.spi.util.jndi;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class CSSAttribute {
    private Attribute attribute = null; 
    private String vendor = null; 

 public CSSAttribute (Attribute atr){
	 attribute = atr;
 }

 public NamingEnumeration getAll() throws NamingException {
	 if (attribute != null ) 
		 return attribute.getAll();

	 return null ;
 }

 public Object get () throws NamingException {
	 if ( attribute != null ) 
		 return attribute.get(); 

	 return null ;
 }

 public Object get (int index) throws NamingException {
	 if ( attribute != null ) 
		 return attribute.get(index); 

	 return null ;
 }

 public String getID () { 
	 if ( attribute != null ) 
		 return attribute.getID(); 

	 return null ;
 }

 public int size () {
	 if ( attribute != null ) 
		 return attribute.size();
	 
	 return 0;
 }

 /**
  * CSSAttributes.get always returns a wrapper, even for an ID that is not in the set. Callers
  * therefore test for absence with this method rather than comparing the wrapper with null.
  */
 public boolean isNull () {
	 if(attribute == null){
		 return true;
	 }
	 else{
		 return false;
	 }
 }
 
 
}
