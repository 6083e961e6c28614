package com.brinera.css;

/**
 * This class is used to extract the entryname and providerName from a full entry name.
 *
 */
public class CSSEntryName {

    private String entryname = null;
    private String providerName = null;

    /**
     * Constructs an instance of CSSEntryName object from identityName.
     *
     * @param entryname - The entryname; could be a cn or uid.
     */
    public CSSEntryName(String entryname) {
        this(entryname, false);
    }

    /**
     * Constructs an instance of CSSEntryName object from identityName.
     *
     * @param entryname - The entryname; could be a cn or uid.
     * @param nosearch - Currently ignored.
     */
    public CSSEntryName(String entryname, boolean nosearch) {
        //
        // entryName is of the form <instance>@<providerName>
        //
        int idx ;
        // Trimmed before splitting, so " bob@ldap " gives "bob" and "ldap".
        if(entryname !=null) entryname = entryname.trim() ;
        idx = (entryname != null) ? entryname.lastIndexOf('@') : -1;
        // Splits at the last '@', so "a@b@ldap" gives entry "a@b" and provider "ldap". A leading
        // '@' (index 0) or no '@' keeps the whole trimmed string with an empty provider. A
        // trailing '@' gives an empty provider.
        if (idx > 0){
            this.entryname = entryname.substring(0, idx);
            this.providerName = entryname.substring(idx + 1);
        }else{
            this.entryname = entryname;
            this.providerName = "";
        }
    }

    /**
     * Retrieve the name of the entry without the provider part.
     *
     * @return The entryname.
     */
    public String getEntryName() {
        return this.entryname;
    }

    /**
     * Retrieves the provider name of the entry.
     *
     * @return The provider name, or an empty string if none was given.
     */
    public String getProviderName() {
        return this.providerName;
    }
}
