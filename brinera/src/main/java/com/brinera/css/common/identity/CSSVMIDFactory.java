package com.brinera.css.common.identity;

import com.brinera.hub.common.Uuid;

/**
 * Hands out unique ids, e.g. for new delegated lists and directory entries.
 */
public class CSSVMIDFactory {

	private CSSVMIDFactory() {
	}

	/**
	 * @return a new id from hub.common.Uuid, e.g. "0000018c2b7d9a41-0001-1f90-7f000001".
	 */
	public static String getIdString() {
		return new Uuid(true).toString();
	}
}
