package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.isNativeProviderActive(context) API method. */

public class IsNativeProviderActive extends AbstractCSSAction {

    boolean nativeProviderStatus = false;

    /**
     * Has no catch, so it returns true whenever the call returns; the boolean result itself is
     * only shown.
     */
    public boolean run() {
        stat.setStartTime();
        nativeProviderStatus = cssAPI.isNativeProviderActive(context);
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, new String[] { new Boolean(nativeProviderStatus).toString() });
    }

}
