package com.brinera.css.audit;

/**
 * Holds the one audit handler of the running system. CSSManager registers it once its stores are
 * built and before it builds the facades, which fetch it in their constructors.
 */
public class AuditManager
{
    private static AuditHandlerIF auditHandler = null;

    public static void setAuditHandler(AuditHandlerIF handler)
    {
        auditHandler = handler;
    }

    /**
     * Returns null until a handler is registered.
     */
    public static AuditHandlerIF getAuditHandler()
    {
        return auditHandler;
    }
}
