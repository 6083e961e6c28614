/*
 * Starts CSS for a subclass from a @BeforeClass that calls start with a database type and an H2
 * mode. It keeps the API, the admin principal and the directory and provisioning APIs in static
 * fields that every test of the class shares. The add helpers build native users and groups
 * through the directory API, acting as the admin, and return their identities. groupsOf reads a
 * user's groups back through the main API. Because all of these fields are static and are set only
 * by start, start must run before any helper is called.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.LocalRegistry;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CSS started once per test class (one JVM each) on a local registry whose CSS database is an
 * in-memory H2 one, and helpers for the native directory's entries.
 */
public abstract class NativeDirectoryTestBase {

    protected static CSSAPIIF api;
    protected static CSSPrincipalIF admin;
    protected static CSSDirectoryManagementAPIIF directory;
    protected static CSSUserProvisioningAPIIF provisioning;

    protected static void start(String dbType, String h2Mode) throws Exception {
        // installDatabase returns the registry folder. CSS.xml in it configures the system, and
        // css.log receives its log.
        Path folder = LocalRegistry.installDatabase(dbType, h2Mode);
        api = CSSSystem.getInstance(context(), folder.resolve("CSS.xml").toUri().toURL(), folder.resolve("css.log").toString())
            .getCSSAPI();
        // The admin authenticates with the registry's admin password. Its principal is the acting
        // user that every helper below passes.
        admin = api.authenticate(context(), "admin", LocalRegistry.ADMIN_PASSWORD).getPrincipal();
        directory = api.getDirectoryManagementAPI(context());
        provisioning = api.getUserProvisioningAPI(context());
    }

    /** A fresh operation context: the API refreshes the delta cache once per context. */
    protected static Map context() {
        return new HashMap();
    }

    protected static String addUser(String loginName, String password) throws Exception {
        // Passes null as the last name.
        return addUser(loginName, password, null);
    }

    protected static String addUser(String loginName, String password, String lastName) throws Exception {
        // The instance comes from the directory API for the admin and is filled before
        // addNativeUser stores it. The identity is then read from that same instance.
        CSSNativeUserIF user = directory.getNativeUserInstance(context(), admin);
        user.setLoginName(loginName);
        user.setLastName(lastName);
        user.setPassword(password);
        directory.addNativeUser(context(), admin, user);
        return user.getIdentity();
    }

    protected static String addGroup(String name, String... userIdentities) throws Exception {
        CSSNativeGroupIF group = directory.getNativeGroupInstance(context(), admin);
        group.setName(name);
        group.setUserList(userIdentities, true);
        directory.addNativeGroup(context(), admin, group);
        return group.getIdentity();
    }

    /** The user's groups, with the groups above them. */
    protected static List<String> groupsOf(String userIdentity) throws Exception {
        // The array is wrapped as a fixed-size list. Callers only test it with contains.
        return Arrays.asList(api.getUserByIdentity(context(), userIdentity).getGroupsList(admin, true));
    }
}
