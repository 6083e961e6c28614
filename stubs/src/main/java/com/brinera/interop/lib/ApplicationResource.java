package com.brinera.interop.lib;

/**
 * Stand-in for an application as the content management service (CMS) describes it: its id and
 * product code (see CMSClient).
 */
public class ApplicationResource {

    private final String id;

    private final String productCode;

    public ApplicationResource(String id, String productCode) {
        this.id = id;
        this.productCode = productCode;
    }

    public String getId() {
        return id;
    }

    public String getProductCode() {
        return productCode;
    }
}
