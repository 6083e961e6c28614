package com.brinera.css.datastructures;

/**
 * This class will compute a hash code of the lowercased string and use that as the hash code. Use this class
 * when dealing with maps of type String when the map keys can vary in case.
 * 
 * Each instance will only compute the hash code once and cache it.
 * 
 */
public class LowHashcodeString
{
    protected String m_string;
    protected int m_hashCode;
    
    /**
     * @param m_string
     */
    public LowHashcodeString(String m_string)
    {
        super();
        this.m_string = m_string;
    }

    /**
     * 
     * @return the string contained within, in its original case
     */
    public String get() {
        return this.m_string;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Zero marks "not computed", so a string whose lowercase hash is zero is rehashed on every
        // call. Needs a non-null m_string.
        if (m_hashCode == 0) {
            m_hashCode = caseInsensitiveHash(m_string);
        }
        return m_hashCode;
    }

    private static int caseInsensitiveHash(String s)
    {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An argument of another type throws ClassCastException instead of returning false.
        final LowHashcodeString other = (LowHashcodeString) obj;
        if (m_string == null)
        {
            if (other.m_string != null)
                return false;
        }
        else if (!m_string.equalsIgnoreCase(other.m_string))
            return false;
        return true;
    }
     
}
