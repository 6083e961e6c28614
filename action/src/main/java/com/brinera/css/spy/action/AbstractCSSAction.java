/*
 * Loads an action class named by a call string and runs it against an HTTP session.
 * getCSSActionInstance builds the class name from the call's last package segment and method name,
 * then records the method name on the new instance. doTask then reads the details flag and calls
 * init to take the API handles from the session along with the writer and a new Stats. It refuses
 * directory management and provisioning actions while no principal is stored. Otherwise prerun
 * unpacks the argument array, the subclass's run executes, and display writes a success message
 * only when run returns true.
 */
package com.brinera.css.spy.action;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSPrincipalIF;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public abstract class AbstractCSSAction implements CSSAction {
	protected CSSAPIIF						cssAPI		= null;

	protected CSSUserProvisioningAPIIF		cssUPAPI	= null;

	protected CSSDirectoryManagementAPIIF	cssDMAPI	= null;

	/**
	 * Argument array handed to doTask; prerun sets it before run is called.
	 */
	protected Object[]						object		= null;

	/**
	 * First element of object, cast to a HashMap; it holds whatever map the caller placed at index
	 * 0.
	 */
	protected Map							context		= null;

	protected HttpSession	    session;

	protected Writer						out			= null;

	protected Stats					stat		= null;

	/**
	 * True only when the session attribute "details" is the text "true" in any case; otherwise
	 * false, including when the attribute is absent.
	 */
	protected boolean				details		= false;

	/**
	 * Method part of the call string as written, e.g. "getUser", used in the success message.
	 */
	protected String					action		= null;

	/**
	 * Maps a call string to an action class, e.g. "com.brinera.css.spy.action.user.getUser()"
	 * loads com.brinera.css.spy.action.user.GetUser. The input needs a '(' after its last '.', or
	 * substring throws. If loading fails, the trace is printed and null is returned.
	 */
	public static CSSAction getCSSActionInstance(String call) {
		//full call: com.brinera.css.spy.action.user.getUser()
		//actionClassName: getUser
		String actionClassName = call.substring( call.lastIndexOf('.') + 1, call.indexOf('('));

		//full prefix before actionClassName:com.brinera.css.spy.action.user
		String packageName = call.substring(0, call.lastIndexOf('.'));

		//interfaceName: user
		String interfaceName = packageName.substring(packageName.lastIndexOf('.') + 1);
		// Kept before capitalising so the success message shows the name as it was called.
		String actionName = actionClassName;
		//com.brinera.css.spy.action.user.GetUser
		actionClassName = actionClassName.substring(0, 1).toUpperCase() + actionClassName.substring(1);
		// Only the call's last package segment is used, lowercased and placed under this class's
		// own package, so "a.b.User.getUser()" resolves to
		// com.brinera.css.spy.action.user.GetUser.
		String className = AbstractCSSAction.class.getPackage().getName()
				+ "." + interfaceName.toLowerCase() + "." + actionClassName;
		CSSAction instance = null;
		
		try {
			// The class needs a public no-argument constructor. The cast on the next line also
			// requires it to extend AbstractCSSAction; a ClassCastException there is not among the
			// caught exceptions and leaves this method.
			instance = (CSSAction) Class.forName(className).newInstance();
			((AbstractCSSAction) instance).action = actionName;
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return instance;
	}

	/**
	 * Requires obj to be an Object[] whose first element is a HashMap; anything else throws from
	 * the casts or from the index.
	 */
	private void prerun(Object args) {
		object = (Object[]) args;
		context = (HashMap) object[0];
	}

	public CSSPrincipalIF getPrincipal() {
		// Returns null when no "principal" attribute is stored, which makes doTask refuse
		// directory management and provisioning actions.
		return (CSSPrincipalIF) session.getAttribute("principal");
	}

	public void display() {
		CSSOut.displayString(getWriter(), new String[] { action + " executed successfully" });
	}

	public void display(Exception ex) {
		CSSOut.displayString(getWriter(), new String[] { ex.getMessage() });
	}

	public void displayError(String error) {
		CSSOut.displayString(getWriter(), new String[] { error });
	}

	/**
	 * Replaces every handle on each call, so each doTask run sees the session's current API
	 * objects and starts with a new Stats.
	 */
	private void init(Writer out, HttpSession session) {
		this.cssAPI = (CSSAPIIF) session.getAttribute("CSSAPIIF");
		this.cssDMAPI = (CSSDirectoryManagementAPIIF) session.getAttribute("CSSDirectoryManagementAPIIF");
		this.cssUPAPI = (CSSUserProvisioningAPIIF) session.getAttribute("CSSUserProvisioningAPIIF");
		this.session = session;
		this.out = out;
		this.stat = new Stats();
	}

	public Writer getWriter() {
		return out;
	}

	public Stats getStats() {
		return stat;
	}

	public final void  doTask(Writer out, HttpSession session, Object obj) {
		details = (new Boolean((String) session.getAttribute("details"))).booleanValue();
		init(out, session);

		// directory management and provisioning actions need a principal in the session
		String packageName = getClass().getPackage().getName();
		// Matches packages ending in the lowercased interface names "cssdirectorymanagementapiif"
		// or "cssuserprovisioningapiif". "|" evaluates both tests, and "&&" calls getPrincipal
		// only when one of them matches.
		if ((packageName.endsWith(CSSDirectoryManagementAPIIF.class.getSimpleName().toLowerCase()) |
				packageName.endsWith(CSSUserProvisioningAPIIF.class.getSimpleName().toLowerCase())) && getPrincipal() == null) {
			displayError("Please use setPrincipal to set the principal first");
				} else{
					prerun(obj);

					// run reports success by returning true; on false no message is written here.
					if (run()) {
						display();
					}
				}
	}

}
