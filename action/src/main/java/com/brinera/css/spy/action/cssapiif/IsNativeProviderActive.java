package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.isNativeProviderActive(context) API method. */

public class IsNativeProviderActive extends AbstractCSSAction {

    boolean nativeProviderStatus = false;

    /**
     * Returns true whenever the call returns; the boolean result itself is only shown.
     */
    public boolean run() {
        try {
            stat.setStartTime();
            nativeProviderStatus = cssAPI.isNativeProviderActive(context);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, new String[] { new Boolean(nativeProviderStatus).toString() });
    }

}
