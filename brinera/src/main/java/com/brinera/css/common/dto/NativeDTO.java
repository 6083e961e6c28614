package com.brinera.css.common.dto;

/**
 * The settings of the native directory provider.
 */
public class NativeDTO extends ProviderDTO {

	private String strSocketTimeOut;

	public String getStrSocketTimeOut() {
		return strSocketTimeOut;
	}

	public void setStrSocketTimeOut(String strSocketTimeOut) {
		this.strSocketTimeOut = strSocketTimeOut;
	}
}
