/*
 * Retrieves the provider map for the context, times the call with its entry count, and prints each
 * entry as one key,value string.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** This action calls the CSSAPIIF.getProviderMap(context) API method. */

public class GetProviderMap extends AbstractCSSAction {

    HashMap providerMap = null;

    public boolean run() {
        try {
            stat.setStartTime();
            providerMap = (HashMap) cssAPI.getProviderMap(context);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(providerMap.size());
        return true;
    }

    public void display() {

        Iterator i = providerMap.entrySet().iterator();
        // The array is sized from the map so each entry fills exactly one slot, in iteration
        // order.
        String[] tmp = new String[providerMap.size()];
        int cnt = 0;

        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            String k = me.getKey().toString();
            String v = me.getValue().toString();
            // Joins key and value with a comma, so key a and value b give a,b; both come from
            // toString, so neither may be null.
            tmp[cnt] = new StringBuffer().append(k).append(",").append(v).toString();
            cnt++;
        }
        CSSOut.displayString(out, tmp);
    }

}
