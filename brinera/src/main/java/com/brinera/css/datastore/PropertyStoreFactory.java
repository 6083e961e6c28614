/*
 * Chooses which PropertyStoreIF to build from the Integer stored under PROPERTY_STORE_TYPE, and
 * hands the same configuration map and provider to the store.
 */
package com.brinera.css.datastore;

import com.brinera.css.common.PropertyStoreIF;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.Map;

public class PropertyStoreFactory {
	public static final int OPENLDAP_STORE = 1;
	public static final int OID_STORE = 2;
	public static final int ORACLE_DB_STORE = 3;

	public static PropertyStoreIF getPropertyStore(Map configuration, NativeProvider nativeProvider) {
		// Literals 1 and 2 match OPENLDAP_STORE and OID_STORE. Any other value, ORACLE_DB_STORE
		// included, falls back to the OpenLDAP store.
		switch (((Integer)configuration.get("PROPERTY_STORE_TYPE")).intValue()) {
		case 1:
			return new OpenLDAPStore(configuration, nativeProvider);
		case 2:
			return new OIDStore(configuration, nativeProvider);
		}
		return getDefaultPropertyStore(configuration, nativeProvider);
	}

	private static PropertyStoreIF getDefaultPropertyStore(Map configuration, NativeProvider nativeProvider)
	{
		return new OpenLDAPStore(configuration, nativeProvider);
	}
}
