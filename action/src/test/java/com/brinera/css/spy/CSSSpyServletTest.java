/*
 * Starts an embedded Jetty server on a free local port with CSSSpyServlet mapped under /cssspy and
 * configured purely through system properties that point at a temporary copy of CSS.xml and
 * registry.properties. start logs the admin in once and installs a JVM-wide cookie manager, so the
 * session cookie is sent back on every later post. Tests talk to the servlet only through post and
 * call and assert on text in the returned HTML. The group test creates its own group before
 * reading it back.
 */
package com.brinera.css.spy;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * cssSpy as Jetty serves it, on a temporary copy of the shipped local registry whose CSS database
 * is an in-memory H2 one (the native directory); one admin session for all tests.
 */
public class CSSSpyServletTest {
	/**
	 * Set as the css.admin.password system property before the server starts and used for every
	 * admin login here.
	 */
	static final String PASSWORD = "Admin#123";
	/**
	 * Native identity that the user listings and the provisioning test expect to find for the
	 * admin user.
	 */
	static final String ADMIN = "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER";
	/**
	 * Role identities for the provisioning and role-tree tests; the role test expects the first
	 * role's tree to contain the second.
	 */
	static final String HUB_ADMINISTRATOR = "native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	static final String HUB_DIRECTORY_MANAGER = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	static Server server;
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		// Resources are copied out of the classpath into a fresh temporary folder so the registry
		// file can be edited without touching the packaged copy.
		Path folder = Files.createTempDirectory("css-registry");
		for (String name : new String[] { "CSS.xml", "registry.properties" }) {
			try (InputStream in = CSSSpyServletTest.class.getClassLoader().getResourceAsStream("local/" + name)) {
				Files.copy(in, folder.resolve(name), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path registry = folder.resolve("registry.properties");
		// Read and written as ISO-8859-1, the encoding of .properties files, so only the db.url
		// line changes; (?m) makes ^ and $ match at each line, and DB_CLOSE_DELAY=-1 keeps the
		// in-memory H2 database alive while no connection is open.
		Files.write(registry, new String(Files.readAllBytes(registry), "ISO-8859-1")
				.replaceAll("(?m)^db\\.url=.*$", "db.url=jdbc:h2:mem:cssdb;MODE=Oracle;DB_CLOSE_DELAY=-1").getBytes("ISO-8859-1"));
		// CSSSpyServlet.setting reads system properties before init-params and the handler sets no
		// init-params, so these values are its whole configuration.
		System.setProperty("css.registry.file", registry.toString());
		System.setProperty("css.config.url", folder.resolve("CSS.xml").toUri().toString());
		System.setProperty("css.admin.password", PASSWORD);

		// Port 0 lets the OS pick a free port; the actual port is read back from the connector
		// after start.
		server = new Server(new InetSocketAddress("localhost", 0));
		// SESSIONS enables HTTP sessions, which the servlet needs for the API objects and the
		// login.
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/cssspy");
		handler.addServlet(CSSSpyServlet.class, "/");
		server.setHandler(handler);
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/cssspy/";
		// ACCEPT_ALL lets HttpURLConnection store the session cookie and send it with each later
		// request.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		// If this login fails the whole class fails, since every test depends on the admin session
		// it opens.
		assertTrue(post("hyperion.loginName", "admin", "hyperion.password", PASSWORD).contains("setPrincipal succeeded"));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Posts the form fields (name, value, ...) in the session and returns the page. */
	static String post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Fields alternate name and value and only values are URL-encoded, so names must be
			// plain; e.g. post("a", "x y") sends a=x+y.
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output turns the default GET into a POST.
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at input start, so next() returns the whole response
			// body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Runs a call string with the arguments arg1, arg2 ... and returns the page. */
	static String call(String call, String... args) throws Exception {
		// call("X", "a", "b") builds call=X, details=false, arg1=a, arg2=b.
		String[] fields = new String[4 + 2 * args.length];
		fields[0] = "call";
		fields[1] = call;
		fields[2] = "details";
		fields[3] = "false";
		for (int i = 0; i < args.length; i++) {
			fields[4 + 2 * i] = "arg" + (i + 1);
			fields[5 + 2 * i] = args[i];
		}
		return post(fields);
	}

	@Test
	public void loginOfAnotherUserIsRefused() throws Exception {
		assertTrue(post("hyperion.loginName", "jdoe", "hyperion.password", "Jdoe#1234").contains("Only admin user can use cssSpy"));
	}

	@Test
	public void unknownCallIsNamed() throws Exception {
		assertTrue(call("CSSAPIIF.noSuchCall()").contains("Unknown call: CSSAPIIF.noSuchCall()"));
	}

	@Test
	public void generalSetsLocaleAndPrincipal() throws Exception {
		assertTrue(call("general.setLocale()", "fr", "FR").contains("language=fr"));
		assertTrue(call("general.setPrincipal()", "admin", PASSWORD).contains("setPrincipal succeeded"));
	}

	@Test
	public void apiListsTheNativeUsers() throws Exception {
		String page = call("CSSAPIIF.getUsers()", "*");
		assertTrue(page, page.contains("<td>admin</td>") && page.contains(ADMIN));
	}

	@Test
	public void addedNativeUserLogsInWithItsPassword() throws Exception {
		// All six arg fields are filled; the new user is then authenticated with the password it
		// was created with.
		assertTrue(call("CSSDirectoryManagementAPIIF.addNativeUser()", "John", "Doe", "jdoe", "Jdoe#1234", "", "jdoe@example.com")
				.contains("<td>jdoe</td>"));
		String page = call("CSSAPIIF.authenticate()", "jdoe", "Jdoe#1234");
		assertTrue(page, page.contains("<td>jdoe</td>"));
	}

	@Test
	public void provisioningListsTheUsersOfAnApplication() throws Exception {
		String page = call("CSSUserProvisioningAPIIF.getAllProvisionedUsersInApp()", "*", "", "HUB:1111");
		assertTrue(page, page.contains(ADMIN));
	}

	@Test
	public void userShowsItsGroupsTree() throws Exception {
		String page = call("CSSUserIF.getGroupsTree()", ADMIN, "true");
		assertTrue(page, page.contains("<td>WORLD</td>"));
	}

	@Test
	public void groupListsTheRolesProvisionedToIt() throws Exception {
		call("CSSDirectoryManagementAPIIF.addNativeGroup()", "ops", "operators");
		// (?s) lets .* cross lines and the greedy prefix makes $1 the last native group identity
		// on the page; with no match replaceAll returns the whole page unchanged.
		String group = call("CSSAPIIF.getGroups()", "ops").replaceAll("(?s).*(native://nvid=[^<]*\\?GROUP).*", "$1");
		// The role is provisioned to the new group first so the following getRolesList has
		// something to report.
		call("CSSUserProvisioningAPIIF.setRolesList()", "HUB:1111", HUB_DIRECTORY_MANAGER, group, "true");
		String page = call("CSSGroupIF.getRolesList()", group, "HUB:1111", "true");
		assertTrue(page, page.contains(HUB_DIRECTORY_MANAGER));
	}

	@Test
	public void roleShowsTheRolesItHolds() throws Exception {
		String page = call("CSSRoleIF.getRoleTree()", HUB_ADMINISTRATOR, "HUB:1111", "true");
		assertTrue(page, page.contains(HUB_DIRECTORY_MANAGER));
	}
}
