/*
 * Serves an HTML console: init starts the CSS system once, and every GET or POST builds a context
 * map holding the locale. On first use in a session it stores the three API objects there, then
 * either authenticates a posted login or runs one named action through run. run loads the action
 * from the call string and accepts it only if the loaded class has exactly the name derived from
 * that string. Each page ends with the login and call forms, refilled with the submitted values
 * after HTML escaping. init throws ServletException when startup fails, and requests rely on
 * cssSystem being set.
 */
package com.brinera.css.spy;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSAction;
import com.brinera.css.spy.action.general.Authenticate;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * cssSpy's start: starts CSSSystem once, puts the three APIs into each session, logs the admin in
 * and runs one action per request. Settings (system property first, else context init-param):
 * css.config.url (the CSS XML configuration), css.log.path, css.registry.file (the registry file,
 * handed on as a system property).
 */
public class CSSSpyServlet extends HttpServlet {
	/**
	 * Number of argN form fields read and redrawn; the args array gets ARGS + 1 slots because slot
	 * 0 carries the context map.
	 */
	static final int ARGS = 6;

	/**
	 * Set once by init and then read by every request thread.
	 */
	CSSSystem cssSystem = null;

	public void init() throws ServletException {
		// The property is copied only when none is set, so a -D value wins over the init-param; it
		// is set before the RegistryManager and CSSSystem calls below run.
		String registryFile = setting("css.registry.file");
		if (registryFile != null && System.getProperty("css.registry.file") == null) {
			System.setProperty("css.registry.file", registryFile);
		}
		try {
			// Any failure here surfaces as a ServletException, including a missing css.config.url,
			// which makes new URL(null) throw MalformedURLException.
			RegistryManager.populateCSSTrustedServicesKey(new HashMap(), setting("css.log.path"));
			cssSystem = CSSSystem.getInstance(new HashMap(), new URL(setting("css.config.url")), setting("css.log.path"));
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Looks the name up as a system property first and falls back to the context init-param;
	 * returns null when neither is set.
	 */
	String setting(String name) {
		String value = System.getProperty(name);
		return value != null ? value : getServletContext().getInitParameter(name);
	}

	/**
	 * GET goes through the same path as POST, so a call can also be sent as query parameters.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		// getSession() creates a session when none exists, so the API objects stored below are
		// kept per browser session.
		HttpSession session = request.getSession();
		Locale locale = (Locale) session.getAttribute("locale");
		Map context = new HashMap();
		// A Locale stored in the session under "locale" takes precedence over the request's
		// locale.
		context.put("LOCALE", locale != null ? locale : request.getLocale());
		String call = request.getParameter("call");

		out.write("<html><head><title>cssSpy</title></head><body>");
		try {
			// The three objects are stored together; CSSAPIIF is the marker checked here and is
			// set last, so a failure part-way leaves it unset and the next request retries.
			if (session.getAttribute("CSSAPIIF") == null) {
				CSSAPIIF cssAPI = cssSystem.getCSSAPI();
				session.setAttribute("CSSDirectoryManagementAPIIF", cssAPI.getDirectoryManagementAPI(context));
				session.setAttribute("CSSUserProvisioningAPIIF", cssAPI.getUserProvisioningAPI(context));
				session.setAttribute("CSSAPIIF", cssAPI);
			}
		} catch (CSSException e) {
			// The error is shown and the request goes on, so a following call can run without the
			// session attributes.
			out.write("<p>" + escape(e.getMessage()) + "</p>");
		}
		// A posted login-name field selects login even when a call is posted in the same request.
		if (request.getParameter("hyperion.loginName") != null) {
			context.put("hyperion.loginName", request.getParameter("hyperion.loginName"));
			context.put("hyperion.password", request.getParameter("hyperion.password"));
			new Authenticate().authenticate(out, session, context);
		} else if (call != null && call.length() > 0) {
			// Stored as the string "true" or "false"; any submitted value other than "true" counts
			// as false.
			session.setAttribute("details", String.valueOf("true".equals(request.getParameter("details"))));
			// args[0] is the context and args[1] to args[6] hold arg1 to arg6, null for fields the
			// request did not carry.
			Object[] args = new Object[ARGS + 1];
			args[0] = context;
			for (int i = 1; i <= ARGS; i++) {
				// a browser sends a textarea's lines as CRLF; the actions split lists on LF
				args[i] = request.getParameter("arg" + i) == null ? null : request.getParameter("arg" + i).replace("\r\n", "\n");
			}
			// Trimming keeps surrounding spaces out of the class name that run derives from the
			// call.
			run(out, session, call.trim(), args);
		}

		out.write("<form method=post><b>Login</b> name <input name=\"hyperion.loginName\" value=admin>"
				+ " password <input type=password name=\"hyperion.password\"> <input type=submit value=Login></form>");
		// The call field is refilled with the escaped submitted call, and the details option stays
		// selected while the session holds "true".
		out.write("<form method=post><b>Call</b> <input name=call size=60 value=\"" + escape(call) + "\" placeholder=\"CSSAPIIF.getUsers()\">"
				+ " details <select name=details><option>false</option><option"
				+ ("true".equals(session.getAttribute("details")) ? " selected" : "") + ">true</option></select><br>");
		for (int i = 1; i <= ARGS; i++) {
			// Each textarea shows the submitted raw value, escaped, so a rerun posts the same
			// text; an absent field renders empty.
			out.write("arg" + i + " <textarea name=arg" + i + " rows=2 cols=60>" + escape(request.getParameter("arg" + i)) + "</textarea><br>");
		}
		out.write("<input type=submit value=Run> (lists: one entry a line; flags: true/false)</form></body></html>");
	}

	/**
	 * Runs the action the call string names, e.g. "CSSAPIIF.getUsers()" runs
	 * action.cssapiif.GetUsers, and shows its HTML and Stats.
	 */
	void run(PrintWriter out, HttpSession session, String call, Object[] args) {
		CSSAction action = null;
		String className = null;
		try {
			// getCSSActionInstance does the loading; the class name computed next only checks its
			// result, e.g. "CSSUserIF.getGroupsTree()" gives method getGroupsTree, interface
			// CSSUserIF and the name <action package>.cssuserif.GetGroupsTree.
			action = AbstractCSSAction.getCSSActionInstance(call);
			// A call without '(' or '.', or with nothing between them, makes substring throw; the
			// catch below swallows it and leaves className null.
			String method = call.substring(call.lastIndexOf('.') + 1, call.indexOf('('));
			String iface = call.substring(0, call.lastIndexOf('.'));
			className = AbstractCSSAction.class.getPackage().getName() + "." + iface.substring(iface.lastIndexOf('.') + 1).toLowerCase()
					+ "." + method.substring(0, 1).toUpperCase() + method.substring(1);
		} catch (RuntimeException e) {
		}
		// getCSSActionInstance gives null on a failed load
		if (action == null || !action.getClass().getName().equals(className)) {
			// Reached when nothing loaded, the call string was malformed, or the loaded class
			// differs from the derived name.
			out.write("<p>Unknown call: " + escape(call) + "</p>");
			return;
		}
		try {
			// A RuntimeException from the action is printed in its place, and the stats line is
			// still written afterwards.
			action.doTask(out, session, args);
		} catch (RuntimeException e) {
			out.write("<p>" + escape(e.toString()) + "</p>");
		}
		out.write("<p>time: " + action.getStats().time + " ms, size: " + action.getStats().size + "</p>");
	}

	static String escape(String value) {
		// & is replaced first so the entities made by the later replacements are not escaped
		// again; null gives "", e.g. a<b"c becomes a&lt;b&quot;c.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
