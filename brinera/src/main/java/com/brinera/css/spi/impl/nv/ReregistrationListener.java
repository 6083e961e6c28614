package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.eie.common.dto.ApplicationRegistrationDTO;
import com.brinera.eie.common.server.ApplicationRegistrationListener;
import com.brinera.eie.common.server.HubEvent;
import com.brinera.eie.common.server.ListenerRegistrar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * This listener is called when an application is re-registering.
 * It re-registers the application using the application's
 * registration file.
 */
public class ReregistrationListener implements ApplicationRegistrationListener
    {
    /**
     * Static initializer that registers this listener.
     */
    static
        {
        // Registration runs once, when this class is initialized, so the class must be loaded
        // before re-registration events can reach this listener.
        ListenerRegistrar.addListener(new ReregistrationListener());
        } // static

    // initialize some internal references for the re-registration
    Map context = new HashMap();
    CSSPrincipalIF principal = null;


    /**
     * Re-registers this application
     * @param event the hub event for this call
     * @param appReg the application registration dto
     * @return true if event handled, false if not
     */
    public boolean notify(HubEvent event,
                          ApplicationRegistrationDTO appReg)
        {
        // get a new nativeprovider
        NativeProvider nativeProvider = new NativeProvider();
        // Any CSSException from the instance or user lookup ends handling with false, and nothing
        // is printed.
        try
            {
            // get the application instance for this id
            CSSApplicationInstance appInstance =
                nativeProvider.getApplicationInstance(context, appReg.getApplicationID());

            // get the principal
            this.principal = nativeProvider.getUserByIdentity(context,
                                     appInstance.getCreatorIdentity()).getPrincipal();

            // put the new reg file in the app instance
            try
                {
                // The opened stream is handed to the application instance and is not closed in
                // this method.
                appInstance.setProductRegFile(new FileInputStream(appReg.getRegFileName()));
                }
            catch (FileNotFoundException fnfe)
                {
                System.out.println(appReg.getApplicationName() +
                                   " re-registration failed. Couldn't find registration file.");
                // A missing registration file fails every event this way, because it is checked
                // before the event type.
                return false;
                }

            // if this is a registration event
            if(event.isRegisterEvent())
                {
                System.out.println(appReg.getApplicationName() + " re-Registered");
                if(context == null || principal == null)
                    {
                    System.out.println(appReg.getApplicationName() +
                                       " re-registration failed. Context and Principal are required.");
                    return false;
                    }
                // re register the application
                try
                    {
                    nativeProvider.reRegisterApplication(context, principal, appInstance);
                    }
                catch (CSSException e)
                    {
                    System.out.println(appReg.getApplicationName() + " re-registration failed.");
                    return false;
                    }
                }
            }
        catch (CSSException e)
            {
            return false;
            }
        // Events that are not registration events still return true once the registration file has
        // been set, without re-registering.
        return true;
        } // notify
    } //ReRegistrationListener
