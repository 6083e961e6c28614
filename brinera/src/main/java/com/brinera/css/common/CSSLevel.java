package com.brinera.css.common;

import java.util.logging.Level;

/**
 * Logging level used by CSS.
 */
public class CSSLevel extends Level {
    
    /**
	 * Constructor
	 * 
	 * @param name
	 *            the Level name
	 * @param value
	 *            the value to associate with the named Level
	 */

    public CSSLevel(String name, int value) {
        // Level's own constructor is protected. This public one lets callers create levels, and
        // the value ranks each level against the standard ones.
        super(name, value);
    }
}
