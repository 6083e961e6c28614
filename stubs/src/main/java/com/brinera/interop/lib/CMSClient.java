package com.brinera.interop.lib;

import com.brinera.hit.registry.datasource.SharedServicesDatabaseConnectionBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the client of the content management service (CMS) that lists the applications
 * deployed in a cloud instance. No such service runs here: it answers from the applications the
 * CSS database holds (CSS_APPLICATIONS), reached through the registry's database connection.
 */
public class CMSClient {

    private final String token;

    private CMSClient(String token) {
        this.token = token;
    }

    public static CMSClient getInstance(String token, Locale locale) {
        return new CMSClient(token);
    }

    public ApplicationResource[] getApplications() throws Exception {
        if (token == null) {
            throw new IllegalStateException("CMS: no user token");
        }
        List<ApplicationResource> applications = new ArrayList<ApplicationResource>();
        try (Connection connection = SharedServicesDatabaseConnectionBuilder.getConnection();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT APPLICATION_ID, PRODUCT_CODE FROM CSS_APPLICATIONS")) {
            while (rs.next()) {
                applications.add(new ApplicationResource(rs.getString(1), rs.getString(2)));
            }
        }
        return applications.toArray(new ApplicationResource[0]);
    }
}
