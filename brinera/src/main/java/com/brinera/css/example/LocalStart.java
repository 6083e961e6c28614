package com.brinera.css.example;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.store.SchemaSetup;

import java.io.File;
import java.util.HashMap;

/**
 * Example: starts the library from a local registry file and, in EPM mode, its CSS configuration,
 * signs in the admin (in EPM mode the native one) and lists the users.
 * <p>
 * Arguments: [registry file [CSS configuration]]. The registry file defaults to the system property
 * css.registry.file, the configuration to CSS.xml beside the registry file. The admin's password is
 * the system property css.admin.password; a new CSS database gives it to its seeded admin.
 */
public class LocalStart
{
	private static final String REGISTRY_FILE_PROPERTY = "css.registry.file";

	public static void main(String[] args) throws Exception
	{
		String registry = args.length > 0 ? args[0] : System.getProperty(REGISTRY_FILE_PROPERTY);
		String password = System.getProperty(SchemaSetup.ADMIN_PASSWORD_PROPERTY);
		if (registry == null || password == null)
		{
			System.err.println("usage: java -D" + SchemaSetup.ADMIN_PASSWORD_PROPERTY + "=PASSWORD [-D" + REGISTRY_FILE_PROPERTY
				+ "=FILE] " + LocalStart.class.getName() + " [registry file [CSS configuration]]");
			System.exit(2);
		}
		File registryFile = new File(registry).getAbsoluteFile();
		File configuration = args.length > 1 ? new File(args[1]) : new File(registryFile.getParentFile(), "CSS.xml");
		System.setProperty(REGISTRY_FILE_PROPERTY, registryFile.getPath());

		// what an installation does once: the registry's keys (only missing ones are made)
		RegistryManager.populateCSSTrustedServicesKey(new HashMap(), null);

		// Fusion mode (registry mode FUSIONAPPS) reads no CSS configuration and takes no URL
		boolean fusion = RegistryManager.FUSION_MODE.equals(RegistryManager.getInstance(new HashMap()).getCSSMode(new HashMap()));
		CSSSystem system = fusion ? CSSSystem.getInstance(new HashMap(), (String) null)
			: CSSSystem.getInstance(new HashMap(), configuration.toURI().toURL(), null);
		try
		{
			CSSAPIIF api = system.getCSSAPI();
			CSSUserIF admin = api.authenticate(new HashMap(), "admin", password);
			System.out.println("admin: " + admin.getLoginName() + " (" + admin.getIdentity() + ")");
			for (CSSUserIF user : api.getUsers(new HashMap(), admin.getPrincipal(), "*"))
				System.out.println("user: " + user.getLoginName() + " (" + user.getIdentity() + ")");
		}
		finally
		{
			system.shutdown();
		}
	}
}
