/*
 * A servlet filter that passes init, doFilter and destroy on to a delegate filter when one is set.
 * With no delegate, init and destroy do nothing and each request goes straight down the chain. The
 * constructor reads the fusion-mode flag from the registry. If that lookup throws, the exception
 * propagates and the container cannot create the filter.
 */
package com.brinera.css.wls;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class CssApplSessionFilter implements Filter {

    /**
     * A null delegate means pass-through behaviour for every request.
     */
    private Filter delegateeFilter = null;
    private boolean isFusionMode = false;

    public CssApplSessionFilter() throws Exception {
        isFusionMode = RegistryReader.isFusionMode();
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
        // The delegate gets the chain and must continue it itself. This filter does not also call
        // chain.doFilter, so the request reaches the next filter only once.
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
        if (delegateeFilter != null) {
            delegateeFilter.init(filterConfig);
        }
    }

}
