package com.brinera.css.store;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.CSSApplicationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates the CSS tables and their seed rows in a database that has none yet (an empty database of
 * a local run): runs com/brinera/css/store/schema/&lt;vendor&gt;/schema.sql and seed.sql (oracle's
 * for DB2), then sets the seeded admin's password, hashed as the identity store hashes passwords.
 */
public class SchemaSetup {

    /** System property holding the password the seeded admin user gets. */
    public static final String ADMIN_PASSWORD_PROPERTY = "css.admin.password";

    private static String CLASS_NAME = SchemaSetup.class.getName();

    /**
     * Creates the schema on the connection unless its table CSS_IDENTITY exists.
     * 
     * @param context The CSS operation context
     * @param connection An open connection to the CSS database; it is left open
     * @param vendor The database vendor (SQLRepository.ORACLE, DB2 or MSSQL)
     * @return true when the schema was created
     */
    public static boolean createIfMissing(Map context, Connection connection, String vendor)
            throws SQLException, CSSException {
        final String methodName = CSSLog.getMethodName("createIfMissing");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, vendor);

        ResultSet tables = connection.getMetaData().getTables(null, null, "CSS_IDENTITY", null);
        boolean exists = tables.next();
        tables.close();
        if (exists) {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.FALSE);
            return false;
        }
        String password = System.getProperty(ADMIN_PASSWORD_PROPERTY);
        if (password == null || password.length() == 0) {
            throw new IllegalStateException("System property " + ADMIN_PASSWORD_PROPERTY + " is not set");
        }
        String dir = SQLRepository.ORACLE.equals(vendor) ? "oracle"
                : SQLRepository.DB2.equals(vendor) ? "db2"
                : SQLRepository.MSSQL.equals(vendor) ? "mssql" : null;
        if (dir == null) {
            throw new IllegalArgumentException("Unknown database vendor " + vendor);
        }

        Map<String, String> values = new HashMap<String, String>();
        values.put("ADMIN_USER", CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY);
        values.put("WORLD_GROUP", CSSAPIIF.WORLD_GROUP_IDENTITY);
        values.put("WORLD_GROUP_NAME", CSSAPIIF.WORLD_GROUP_NAME);
        values.put("WORLD_GROUP_DESCRIPTION", CSSAPIIF.WORLD_GROUP_DESCRIPTION);
        values.put("ROLE_ADMINISTRATOR", CSSAPIIF.ROLE_ADMINISTRATOR_IDENTITY);
        values.put("ROLE_PROVISIONING_MANAGER", CSSAPIIF.ROLE_PROVISIONING_MANAGER_IDENTITY);
        values.put("ROLE_DIRECTORY_MANAGER", CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY);
        values.put("ROLE_LCM_ADMINISTRATOR", CSSAPIIF.ROLE_LCM_ADMINISTRATOR_IDENTITY);
        values.put("ROLE_LCM_DESIGNER", CSSAPIIF.ROLE_LCM_DESIGNER_IDENTITY);
        values.put("HUB_APPLICATION", CSSAPIIF.HUB_APPLICATION_ID);
        values.put("HUB_APPLICATION_COMPONENT", CSSApplicationUtil.getApplicationComponentId(CSSAPIIF.HUB_APPLICATION_ID));

        runScript(connection, "com/brinera/css/store/schema/" + dir + "/schema.sql", values);
        // Oracle's seed rows serve DB2 too; SQL Server quotes the IDENTITY column
        runScript(connection, "com/brinera/css/store/schema/" + ("mssql".equals(dir) ? dir : "oracle") + "/seed.sql", values);

        // The identity store's own statement sets the hash
        String sql = new SQLRepository(context, "com/brinera/css/store/identity/" + dir + "/SQL.properties")
                .getSQL(context, "identity.setUserPassword");
        PreparedStatement pstmt = connection.prepareStatement(sql);
        try {
            pstmt.setString(1, CipherUtil.generateSSHA256Hash(context, password));
            pstmt.setString(2, "admin");
            pstmt.setString(3, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY);
            pstmt.executeUpdate();
        } finally {
            pstmt.close();
        }
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.TRUE);
        return true;
    }

    /**
     * Runs the statements of a script resource. Lines starting with "--" are comments; a statement
     * ends with ";" at the end of a line. ${NAME} is replaced with the value of NAME.
     */
    private static void runScript(Connection connection, String resource, Map<String, String> values)
            throws SQLException {
        String script;
        InputStream in = SchemaSetup.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new SQLException("Missing resource " + resource);
        }
        try {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
        } catch (IOException e) {
            throw new SQLException("Cannot read " + resource, e);
        }
        Iterator<Map.Entry<String, String>> itr = values.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> value = itr.next();
            script = script.replace("${" + value.getKey() + "}", value.getValue().replace("'", "''"));
        }
        StringBuilder sb = new StringBuilder();
        Statement stmt = connection.createStatement();
        try {
            for (String line : script.split("\r?\n")) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                if (line.trim().endsWith(";")) {
                    sb.append(line, 0, line.lastIndexOf(';'));
                    stmt.execute(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(line).append('\n');
                }
            }
        } finally {
            stmt.close();
        }
    }
}
