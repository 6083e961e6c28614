package com.brinera.css.common;

import java.io.Serializable;

/**
 * Marker interface for a serializable session.
 */

public interface CssSessionIF extends Serializable {

}
