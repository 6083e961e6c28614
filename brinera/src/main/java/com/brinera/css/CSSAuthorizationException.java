/*
 * Exception subtype of CSSException whose constructors each hand their arguments unchanged to the
 * matching CSSException constructor; every Map form needs an explicit errCode, and neither numeric
 * form takes a cause.
 */
package com.brinera.css;

import java.util.Map;

public class CSSAuthorizationException extends CSSException {

    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode) {
        super(context, sourceClass, sourceMethod, errCode);
    }

    /**
     * A bare null in the fifth position matches both this Throwable form and the Object[] form and
     * fails to compile; cast it to pick one.
     */
    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error) {
        super(context, sourceClass, sourceMethod, errCode, error);
    }

    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error, Object param1) {
        super(context, sourceClass, sourceMethod, errCode, error, param1);
    }

    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error, Object params[]) {
        super(context, sourceClass, sourceMethod, errCode, error, params);
    }

    /**
     * A String[] argument goes to the Object[] form below rather than here, since Object[] is the
     * more specific match.
     */
    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Object param1) {
        super(context, sourceClass, sourceMethod, errCode, param1);
    }

    public CSSAuthorizationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Object params[]) {
        super(context, sourceClass, sourceMethod, errCode, params);
    }

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSAuthorizationException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    public CSSAuthorizationException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
