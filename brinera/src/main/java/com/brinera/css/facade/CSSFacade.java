/*
 * Base for facades that check and log each request before work starts. Every preProcess overload
 * ends in preProcess(context, username, hostId), which runs the Validator check on the context map
 * and passes the user name and host to CSSLog. Missing values become "N/A". preProcessWithAudit
 * and processDeltaUpdate also read the protected auditor and cssManager fields, which this class
 * never assigns.
 */
package com.brinera.css.facade;

import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSException;
import com.brinera.css.audit.AuditDTO;
import com.brinera.css.audit.AuditHandlerIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.validate.Validator;

import java.util.Map;

public class CSSFacade
{
  private static final String CLASS_NAME = CSSFacade.class.getName();

  protected CSSManager cssManager;

  protected CSSBaseImpl impl;

  protected static final String NA = "N/A";

  protected AuditHandlerIF auditor;

  public void preProcess(Map context)
    throws CSSException
  {
    preProcess(context, "N/A", "N/A");
  }

  public void preProcess(Map context, CSSPrincipalIF principal)
    throws CSSException
  {
    // Only this overload checks the principal; the three-argument principal version maps a null
    // principal to "N/A" without a check.
    Validator.validatePrincipal(context, principal);
    preProcess(context, principal, "N/A");
  }

  public void preProcess(Map context, CSSPrincipalIF principal, String hostId)
    throws CSSException
  {
    String loginName;
    if (principal == null)
      loginName = "N/A";
    else {
      loginName = principal.getName();
    }
    preProcess(context, loginName, hostId);
  }

  public void preProcess(Map context, String userName)
    throws CSSException
  {
    preProcess(context, userName, "N/A");
  }

  public void preProcess(Map context, String username, String hostId)
    throws CSSException
  {
    Validator.validateContextMap(context);

    CSSLog.preLogProcess(context, username, hostId);
  }

  public AuditDTO preProcessWithAudit(Map context, CSSPrincipalIF principal)
    throws CSSException
  {
    preProcess(context, principal);
    return this.auditor.createAuditDTO(context, principal);
  }

  public void processDeltaUpdate(Map context)
  {
    String methodName = CSSLog.getMethodName("processDeltaUpdate");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    try
    {
      // The flag key limits each context map to one successful delta update and skips a null map.
      // The key is set only after the update succeeds, so a failed update is tried again on the
      // next call.
      if ((context != null) && (!context.containsKey("deltaCacheUpdated")))
      {
        this.cssManager.getCacheManager(context).updateDeltaCache(context);

        context.put("deltaCacheUpdated", "deltaCacheUpdated");
      }
    }
    catch (CSSException e)
    {
      // Failures are logged, not rethrown, so the caller carries on without the update.
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10379", e, new String[] { e.getMessage() });
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }
}
