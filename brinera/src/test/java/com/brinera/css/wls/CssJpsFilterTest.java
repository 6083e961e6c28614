/*
 * Runs a servlet that prints the WLSUserImpl name of the request's current Subject behind
 * FilterHost's filter chain, after LocalRegistry.install runs once for the class. The test expects
 * that user only when CssJpsFilter gets delegate.to.jpsfilter=true.
 */
package com.brinera.css.wls;

import static org.junit.Assert.assertEquals;

import com.brinera.css.LocalRegistry;

import java.io.IOException;
import java.security.AccessController;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.security.principal.WLSUserImpl;

/** CssJpsFilter outside Fusion mode (the shipped registry's mode EPM). */
public class CssJpsFilterTest {

    /** Answers with the user the request runs as. */
    private static final HttpServlet WHO = new HttpServlet() {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            Subject subject = Subject.getSubject(AccessController.getContext());
            // With no Subject the servlet prints "nobody"; otherwise it takes the first
            // WLSUserImpl principal, and next() throws if the Subject has none.
            response.getWriter().print(subject == null ? "nobody" : subject.getPrincipals(WLSUserImpl.class).iterator().next().getName());
        }
    };

    @BeforeClass
    public static void installRegistry() throws Exception {
        LocalRegistry.install();
    }

    @Test
    public void onlyTheInitParamHandsRequestsToJpsFilter() throws Exception {
        assertEquals("jdoe", FilterHost.get(WHO, "jdoe:Jdoe#123", "delegate.to.jpsfilter", "true"));
        assertEquals("nobody", FilterHost.get(WHO, "jdoe:Jdoe#123"));
    }
}
