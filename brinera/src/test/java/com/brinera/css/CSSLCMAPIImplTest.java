/*
 * Checks the artifact time stamps a lifecycle export compares. It starts CSS on a registry
 * installed by LocalRegistry, logs in as the seeded admin and reads the users artifact's
 * last-updated time and author. It then adds a native user and expects the time to move forward
 * and the author to be admin. The plain time-stamp map must also grow for users.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSUserIF;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The artifact time stamps a lifecycle export compares. */
public class CSSLCMAPIImplTest {

    private final Map context = new HashMap();

    @Test
    public void addingAUserMovesTheUsersTimeStampAndNamesWhoChangedThem() throws Exception {
        Path folder = LocalRegistry.install();
        CSSAPIIF api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString()).getCSSAPI();
        CSSUserIF admin = api.authenticate(context, "admin", LocalRegistry.ADMIN_PASSWORD);
        CSSLCMAPIIF lcm = CSSLCMAPIImpl.getInstance(context);
        // The plain map is kept to compare against after the change and to check which artifacts
        // it lists.
        Map<String, String> before = lcm.getAllArtifactsModifiedTimeStamp(context, admin.getPrincipal());
        assertNotNull(before.get(CSSLCMAPIIF.ROLE_CONST));
        // The last-updated value is parsed as a number so the later check can use a numeric
        // greater-than.
        long usersBefore = Long.parseLong(
            lcm.getAllArtifactsModifiedTimeStampAndModifiedBy(context, admin.getPrincipal()).get(CSSLCMAPIIF.USER_CONST)
                .get(CSSLCMAPIIF.XML_RESOURCE_LAST_UPDATED_PROP));
        // The pause keeps the stamp taken after the add from falling in the same clock tick as
        // this one. Without it, the strict greater-than below could fail.
        Thread.sleep(20);

        CSSDirectoryManagementAPIIF directory = api.getDirectoryManagementAPI(context);
        CSSNativeUserIF user = directory.getNativeUserInstance(context, admin.getPrincipal());
        user.setLoginName("lcmuser");
        user.setPassword("Lcm#user1");
        // The user is added under admin's principal, which is why admin is the expected
        // last-updated-by.
        directory.addNativeUser(context, admin.getPrincipal(), user);

        Map<String, String> users = lcm.getAllArtifactsModifiedTimeStampAndModifiedBy(context, admin.getPrincipal())
            .get(CSSLCMAPIIF.USER_CONST);
        assertTrue(Long.parseLong(users.get(CSSLCMAPIIF.XML_RESOURCE_LAST_UPDATED_PROP)) > usersBefore);
        assertEquals("admin", users.get(CSSLCMAPIIF.XML_RESOURCE_LAST_UPDATED_BY_PROP));
        // These values are compared as text with compareTo, not as numbers.
        assertTrue(lcm.getAllArtifactsModifiedTimeStamp(context, admin.getPrincipal()).get(CSSLCMAPIIF.USER_CONST)
            .compareTo(before.get(CSSLCMAPIIF.USER_CONST)) > 0);
        // no delegated list exists: the artifact is left out
        assertFalse(before.containsKey(CSSLCMAPIIF.DL_CONST));
    }
}
