/*
 * Exception subtype of CSSException that adds no state: each constructor hands its arguments
 * unchanged to the matching CSSException constructor, except the three-argument form, which also
 * supplies the error code "301".
 */
package com.brinera.css;

import java.util.Map;

public class CSSAuthenticationException extends CSSException {

    /**
     * Java serialization compares this value when reading a stored instance; keeping it fixed lets
     * instances written before a change to this class still load.
     */
    static final long serialVersionUID = -2379883415652271395L;

    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod) {
        super(context, sourceClass, sourceMethod, "301");
    }

    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode) {
        super(context, sourceClass, sourceMethod, errCode);
    }

    /**
     * A Throwable in the fifth position picks this form over the Object one, so it becomes the
     * cause. A bare null there matches both this form and the Object[] form and does not compile.
     */
    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error) {
        super(context, sourceClass, sourceMethod, errCode, error);
    }

    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error, Object param1) {
        super(context, sourceClass, sourceMethod, errCode, error, param1);
    }

    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Throwable error, Object params[]) {
        super(context, sourceClass, sourceMethod, errCode, error, params);
    }

    /**
     * Object[] is more specific than Object, so passing a String[] such as {"a", "b"} selects the
     * params form below, not this one.
     */
    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Object param1) {
        super(context, sourceClass, sourceMethod, errCode, param1);
    }

    public CSSAuthenticationException(Map context, String sourceClass,
            String sourceMethod,
            String errCode, Object params[]) {
        super(context, sourceClass, sourceMethod, errCode, params);
    }

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSAuthenticationException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }

    public CSSAuthenticationException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
        super(areaCode, errCode, args, rootExcep);
    }
}
