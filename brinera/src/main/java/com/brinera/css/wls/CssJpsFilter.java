/*
 * A servlet filter that conditionally wraps JpsFilter. A delegate is created in the constructor
 * when the registry reports FUSIONAPPS mode. Otherwise init creates one when the init parameter
 * delegate.to.jpsfilter is "true". Once a delegate exists, init, doFilter and destroy all go to
 * it; without one, requests pass straight down the chain.
 */
package com.brinera.css.wls;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import oracle.security.jps.ee.http.JpsFilter;

public class CssJpsFilter implements Filter {

    private Filter delegateeFilter = null;
    private boolean isFusionMode = false;
    private FilterConfig filterConfig = null;

    public CssJpsFilter() throws Exception {
        isFusionMode = RegistryReader.isFusionMode();
        // Created here, the delegate is not initialized until the container calls init.
        if (isFusionMode) {
            delegateeFilter = new JpsFilter();
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy() {
        if (delegateeFilter != null) {
            delegateeFilter.destroy();
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The delegate continues the chain itself, so chain.doFilter is called only when there is
        // no delegate.
        if (delegateeFilter != null) {
            delegateeFilter.doFilter(request, response, chain);
        }
        else {
            chain.doFilter(request, response);
        }        
    }

    /* (non-Javadoc)
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;

        String param = this.filterConfig.getInitParameter("delegate.to.jpsfilter");
        // The match ignores case but is made on the untrimmed value. "True" enables delegation,
        // while " true" does not. The null check keeps a delegate made by the constructor from
        // being replaced.
        if (param != null && !"".equals(param.trim()) && param.equalsIgnoreCase("true") && delegateeFilter == null) {
            delegateeFilter = new JpsFilter();
        }
        
        // Whichever path created the delegate, it is initialized exactly once, here.
        if (delegateeFilter != null) {
            delegateeFilter.init(filterConfig);
        }
    }
}
