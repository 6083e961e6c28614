package com.brinera.css.system;

/**
 * Contract for looking up the internal identity <--> external identity
 * relationship.
 */
  public interface ExternalRetriever
  {
    /**
     * This method returns the css identity from the internal identity  and its
     * type
     *  
     * @return Returns the external identifier corresponding to the internal
     * identity or <code>null</code> if internal identity  doesnt correspond
     * to an external identity.
     */
    public String getCSSIdentity(String dn, int type);

    /**
     * This method returns the internal identifier for the fully-qualified 
     * identity
     *  
     * @return Returns the internal identifier corresponding to the fully 
     * qualified identity or <code>null</code> if fully qualified identity 
     * doesnt correspond to an internal identity.
     */
    public String getInternalIdentity(String identity);
}
