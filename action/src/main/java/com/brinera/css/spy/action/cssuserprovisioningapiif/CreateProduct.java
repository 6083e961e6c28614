/*
 * Creates the product named in object[1]. Unlike most actions, the call passes no principal, and a
 * success is recorded as one item.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class CreateProduct extends AbstractCSSAction {

	public boolean run() {
		try {
			String prod = (String) object[1];
			stat.setStartTime();
			cssUPAPI.createProduct(context, prod);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

}
