/*
 * Splits object[1] into group entries, one per line, and requests their graph to the depth in
 * object[2]. display prints the returned nodes, passing an HTML non-breaking space plus "-|" as
 * the prefix string.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

import java.util.StringTokenizer;

public class GetGraphForGroupEntries extends AbstractCSSAction {

	CSSNodeIF[] nodes = null;

	public boolean run() {
		String sEntries = (String) object[1];
		int iDepth = 0;
		// A null or empty depth leaves depth 0; non-numeric text throws NumberFormatException,
		// which run does not catch.
		if ((String)object[2]!=null && ((String)object[2]).length() > 0) iDepth = new Integer((String)object[2]).intValue();
		// one group entry per line
		StringTokenizer st = new StringTokenizer(sEntries, "\r\n");
		if (st.countTokens() == 0) {
			st = new StringTokenizer(sEntries, "\n");
		}
		// Blank lines yield no token, so "a\r\n\r\nb" gives two ids, a and b.
		String[] ids = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			ids[i++] = st.nextToken();
		}
		try {
			stat.setStartTime();
			nodes = cssUPAPI.getGraphForGroupEntries(context, getPrincipal(), ids, iDepth);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(nodes.length);
		return true;
	}

	public void display() {
		CSSOut.displayGroupNode(out, nodes,  "&nbsp;-|");
	}

}
