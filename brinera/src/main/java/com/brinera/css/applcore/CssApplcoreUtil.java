package com.brinera.css.applcore;

import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CssSession;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcore.common.prefs.PreferencesExtractor;
import oracle.apps.fnd.applcore.common.prefs.UserPreferences;

/**
 * 
 * CssApplcoreUtil
 */
public class CssApplcoreUtil
{
   private static CssApplcoreUtil instance = null;
   private static final String CLASS_NAME = CssApplcoreUtil.class.getName();

   /**
    * Private, so instances come only from getInstance.
    */
   private CssApplcoreUtil()
   {
   }

   /**
    * Singleton approach for the instance
    * 
    * @return CssApplcoreUtil instance
    */
   public static synchronized CssApplcoreUtil getInstance()
   {
      // Lazy creation is guarded by the synchronized method, so concurrent first calls share one
      // instance.
      if (instance == null)
         instance = new CssApplcoreUtil();
      return instance;
   }

   /**
    * This method expects the following parameters
    * 
    * @param request object
    * @param user object
    * @return UserPreferences
    */
   private UserPreferences getUserPreferences(HttpServletRequest request, CSSUserIF user) {
      String methodName = CSSLog.getMethodName("getUserPreferences");
      // Get User Preferences
      UserPreferences prefs = null;
      Cookie[] cookies = getCookies(request);
      try {
         // cssUser must be non-null, since its login name is read both for the lookup and again in
         // the failure log. Cookies may be null, either when request is null or when the request
         // carried none.
         prefs = PreferencesExtractor.getPreferences(cookies, user.getLoginName());
      }
      catch(Throwable e) {
         CSSLog.debug(new HashMap(), CLASS_NAME, methodName, 
                                          "EPMCSS-30520", e, new String[] { user.getLoginName(), e.getMessage() });
      }

      return prefs;
   }

   /**
    * This method returns the Application session
    */
   private ApplSession getApplSession() {
      ApplSession applSession = null;
      String methodName = CSSLog.getMethodName("getApplSession");
      try {
         applSession = ApplSessionUtil.getSession();
      }
      catch(Throwable e) {
         CSSLog.debug(new HashMap(), CLASS_NAME, methodName, 
                                          "EPMCSS-30521", e, e.getMessage());
      }

      return applSession;
   }

   /**
    * This method returns the servlet's cookies for a given request object
    * 
    * @param request
    * @return Cookies or NULL
    */
   private Cookie[] getCookies(HttpServletRequest request) {
      if(request != null) {
         //Get the cookies from servlet's request
         Cookie[] cookies = request.getCookies();
         return cookies;
      }
      else {
         return null;
      }
   }

   /**
    * This method is used for creating cssSession object for the logged in user.
    * 
    * 1. If autoDetectFlag is true and request is null then it checks for applSession. If an
    *    applSession with a session ID exists then the cssSession is created from it.
    * 2. Otherwise the preferences of the user are read from the request's cookies (none when
    *    request is null). If the user has applcore preferences stored then cssSession will be 
    *    created with those properties otherwise empty cssSession will be returned.
    * 
    * @param cssUser This is a CSSUser mandatory param
    * @param request This object could be NULL incase of auto-detect functions
    * @param autoDetectFlag This gets used only if request param is NULL
    * 
    * @return cssSession
    */
   public CssSession createCssSession(Map context, CSSUserIF cssUser, HttpServletRequest request, boolean autoDetectFlag) {
      String methodName = CSSLog.getMethodName("createCssSession");
      long enterTS = CSSLog.entering(context, CLASS_NAME, methodName,
            cssUser, request, Boolean.valueOf(autoDetectFlag));

      CssSession cssSession = null;
      UserPreferences userPrefs = null;
      ApplSession applSession = null;
      try {
         // The application session is consulted only when autoDetectFlag is true and there is no
         // request. When a request is supplied, autoDetectFlag has no effect and the cookies are
         // always used.
         if(autoDetectFlag && request == null) {
            // Try to Get the applSession
            applSession = getApplSession();

            // A session whose ID is null or empty is treated as absent. Control falls through to
            // the preference lookup, which finds no cookies because request is null here.
            if(applSession != null && applSession.getSessionID() != null &&
                  !"".equals(applSession.getSessionID())) {
               // ApplSession found so the CssSession is initialized
               // with the supplied session ID
               return new CssSession(context, applSession);
            }
         }

         // Now lets get the User Preferences
         userPrefs = getUserPreferences(request, cssUser);

         // This is purely for debugging purpose
         if(userPrefs != null && userPrefs.getSessionProperties() != null) {
            // Logged with a fresh map, not the caller's context.
            CSSLog.debug(new HashMap(), CLASS_NAME, 
                                             methodName, "EPMCSS-30522", userPrefs.toString(),
                                             cssUser.getLoginName());
         }

         // Preferences without session properties count as no preferences, so the caller still
         // gets a non-null, empty CssSession.
         if(userPrefs == null || userPrefs.getSessionProperties() == null) {
            // User prefs not found so lets return the empty session
            cssSession = new CssSession(context);
         }
         else {
            // User prefs found so lets return the fully initialized
            // session in the un-authenticated state
            cssSession = new CssSession(context, userPrefs);
         }
         return cssSession;
      }
      finally {
         // Runs on every exit, including the early return of an application-based session.
         CSSLog.exiting(context, CLASS_NAME, methodName, enterTS);
      }
   }
}
