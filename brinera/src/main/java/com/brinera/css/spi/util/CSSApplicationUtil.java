package com.brinera.css.spi.util;

import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

/**
*
*This class contains util functions to be able to covert application id to application component id
*and vice versa.
*Application Id w.r.t to the HUB is of the form ProductCode:ApplnLocalID
*Applicationn Component Id used by ADS is of the form ApplnLocalId.ProductCode
*/

public class CSSApplicationUtil {

    private static final String CLASS_NAME = CSSApplicationUtil.class.getName();
/**
* This method constructs an application Id of form ProductCode:ApplnLocalID
* by doing a reverse of the supplied application component Id
*
* @param  appComponentId - The application componet id used in ADS like(ApplnLocalID.ProductCode)
* @return applicationId - The application id which is of the form ProductCode:ApplnLocalID
*/

    public static String getApplicationId(String appComponentId) {

	Map ec = new HashMap();
	final String METHOD_NAME = CSSLog.getMethodName("getApplicationId");
	long ts = CSSLog.entering(ec, CLASS_NAME, METHOD_NAME, 
					new Object[] { appComponentId });

	CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
		"EPMCSS-30610", appComponentId);

        // Null is passed back unchanged, before any splitting.
        if(appComponentId == null)
	    return appComponentId;
	
	//Search for '.' in the appComp id. If it is absent, then presume that the application id is already in correct form
	
	int nIndexDot = appComponentId.lastIndexOf(".");
		
	CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
				"EPMCSS-30611", nIndexDot);
	//if nIndexDot > 0 build ApplicationId in proper order
	if(nIndexDot > 0){
	    // lastIndexOf splits at the final dot, so "a.b.XYZ" gives "XYZ:a.b". A dot at index 0, or
	    // no dot, leaves the input unchanged. A trailing dot yields an empty product code, so
	    // "app." gives ":app".
	    String productCode = appComponentId.substring(nIndexDot+1,
							appComponentId.length());
	    CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
				"EPMCSS-30612", productCode);
	    
	    String apllnLocalId = appComponentId.substring(0, nIndexDot);
	    CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
				"EPMCSS-30613", apllnLocalId);

	    return productCode.concat(":").concat(apllnLocalId);
	}
	else{
	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, appComponentId);
	    return appComponentId;
	}

    }

/**
* This method constructs an application component Id of form ApplnLocalId.ProductCode
* by doing a reverse of the supplied application Id
*
* @param  applicationId - The application id which is of the form ProductCode:ApplnLocalID
* @return appComponentId - The application componet id used in ADS like(ApplnLocalID.ProductCode)
*/

    public static String getApplicationComponentId(String applicationId) {

        Map ec = new HashMap();
        final String METHOD_NAME = CSSLog.getMethodName(
					"getApplicationComponentId");
        long ts = CSSLog.entering(ec, CLASS_NAME, METHOD_NAME, 
					new Object[] { applicationId });
        CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
			"EPMCSS-30614", applicationId);

        // Null is passed back unchanged, before any splitting.
        if(applicationId == null)
            return applicationId;

        //Search for ':' in the application id. If it is absent, then presume that the applicationcomponent id is already 
        //in correct form

        int nIndexColon = applicationId.indexOf(":");

        CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
                        "EPMCSS-30615", nIndexColon);
        //if nIndexColon>0 build AplicationComponentId in proper order
        if(nIndexColon > 0){
            // indexOf splits at the first colon, so "ABC:x:y" gives "x:y.ABC". A colon at index 0,
            // or no colon, leaves the input unchanged. A trailing colon yields an empty local id.
            String productCode = applicationId.substring(0, nIndexColon);
            CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
                		"EPMCSS-30616", productCode);

            String apllnLocalId = applicationId.substring(nIndexColon+1,
                                                        applicationId.length());
	    CSSLog.debug(null, CLASS_NAME, METHOD_NAME, 
				"EPMCSS-30617", apllnLocalId);
            return apllnLocalId.concat(".").concat(productCode);
        }
        else{
            CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, applicationId);
            return applicationId;
        }

	}
}
