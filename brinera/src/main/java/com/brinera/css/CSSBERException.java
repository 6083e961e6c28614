package com.brinera.css;

import java.io.IOException;

/**
 * The CSSBERException signals that a BER decoding error has occurred.
 */


public class CSSBERException extends IOException {

	/**
	 * This is fixed at 1 so serialized instances stay compatible while the class's fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Constructs a CSSBERException with no detail message.
     */
    public CSSBERException() {
        super();
    }

    /**
     * Constructs a CSSBERException with the specified detail message.
     */
    public CSSBERException(String s) {
        super(s);
    }
    
}
