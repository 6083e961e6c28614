package com.brinera.css;

import com.brinera.css.common.CSSUtils;

import java.util.Map;

/**
 * This class includes Product Code related information and lookup methods
 */

public class CSSHyperionProductCode
{

	/**
	 * These separators are public and mutable, so changing them alters parsing for every caller.
	 */
	public static char versionSeparator = '.';
	public static char productCodeAndVersionSeparator = '-';

	/**
	 * Given the form of the productType as:  &lt;productCode&gt; &lt;productCodeAndVersionSeparator&gt; &lt;version&gt;
	 * Extract and return an array of string containing the product code and version.
	 *
	 * @param theMap - a map of configurable information (not used here)
	 * @param productType - an identifier of a product in the form &lt;productCode&gt; &lt;productCodeAndVersionSeparator&gt; &lt;version&gt;
	 *
	 * @return an array of string, first element is the product code, the second element is the version
	 */
	public static String[] getCodeAndVersionFromProductType (Map theMap, String productType) throws CSSIllegalArgumentException
	{
		CSSUtils.checkValidArgument("error.css.arg.productType", productType);

		String pCode = null;
		String pVers = "";

		// if there is no productCodeAndVersionSeparator then it isn't a valid format

		int separatorPosition = productType.indexOf(productCodeAndVersionSeparator);
		// Splits at the first separator only. "ABC-1.2-x" gives code "ABC" and version "1.2-x",
		// "-1.2" gives an empty code, and "ABC-" gives an empty version.
		if (separatorPosition == -1)
		{
			// A type with no separator is rejected rather than treated as a code with no version.
			CSSIllegalArgumentException iae = new CSSIllegalArgumentException(25L,6566,new String [] {productType});
			throw (iae);
		}

		pCode = productType.substring(0,separatorPosition);
		pVers = productType.substring(separatorPosition+1);

		String [] rc = new String[2];
		rc[0] = pCode;
		rc[1] = pVers;
		return rc;

	}
}
