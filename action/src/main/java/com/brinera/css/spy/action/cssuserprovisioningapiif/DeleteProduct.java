/*
 * Deletes the product named in object[1] as the caller's principal. Rollback, communication and
 * other CSS failures are caught in separate branches, but each one displays the error and returns
 * false. A success counts as one item.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSRollbackException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class DeleteProduct extends AbstractCSSAction {

	public boolean run() {
		try {
			String prod = (String) object[1];
			stat.setStartTime();
			cssUPAPI.deleteProduct(context, getPrincipal(), prod);
		} catch(CSSRollbackException e) {
			display(e);
			return false;
		} catch (CSSCommunicationException e) {
			display(e);
			return false;
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

}
