package com.brinera.css.common;

/**
 * This class CSSAppEntryInterface is a data structure that represent an application 
 * in the Shared Services.
 * <br>
 * @see CSSEntryIF
 */

public interface CSSAppEntryIF
{
     /**
      * Returns the application name.
      */
     public String getAppName(); 

     /**
      * Returns the application unique identifier.
      */
     public String getAppId();
     
     /**
      * Returns the entries of this application.
      */
     public CSSEntryIF[] getEntries();

}
