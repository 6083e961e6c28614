/*
 * Lets the wrapped string change; setString resets the cached hash so hashCode computes it again.
 */
package com.brinera.css.datastructures;

public class MutableLowHashcodeString extends LowHashcodeString {

    public MutableLowHashcodeString(String string)
    {
        super(string);
    }
    
    public MutableLowHashcodeString setString(String string){
        m_string = string;
        m_hashCode = 0;
        return this;
    }

}
