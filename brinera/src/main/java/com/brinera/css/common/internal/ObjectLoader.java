/*
 * Opens a class-path resource as a buffered stream. It turns a dotted name and an optional
 * extension into a slash-separated resource path and looks that path up through a class loader.
 * The two-argument overload uses the loader that loaded ObjectLoader. An empty name, a null loader
 * or a missing resource throws an Exception whose message comes from CSSErrorCodeUtility.
 */
package com.brinera.css.common.internal;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSErrorCodeUtility;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ObjectLoader {
   /**
    * Private constructor; the class offers only static methods.
    */
   private ObjectLoader() {
   }

   public static final InputStream getObjectStream(String objectName, String extension) throws Exception {
      return getObjectStream(ObjectLoader.class.getClassLoader(), objectName, extension);
   }

   public static final InputStream getObjectStream(ClassLoader classLoader, String objectName, String extension) throws CSSException, Exception {
      BufferedInputStream buffered_is = null;
      // A null or empty name is rejected before the loader is checked.
      if (objectName != null && objectName.length() >= 1) {
         if (classLoader == null) {
            String jce_err = CSSErrorCodeUtility.getErrorMessage(26L, 1148L);
            throw new Exception(jce_err);
         } else {
            String providerResourceString = null;
            if (extension != null) {
               // For example, "com.x.Config" with "xml" becomes "com/x/Config.xml"; an empty
               // extension leaves a trailing dot.
               providerResourceString = objectName.replace('.', '/') + "." + extension;
            } else {
               providerResourceString = objectName.replace('.', '/');
            }

            InputStream is = null;
            if (classLoader != null) {
               is = classLoader.getResourceAsStream(providerResourceString);
            } else {
               is = ClassLoader.getSystemResourceAsStream(providerResourceString);
            }

            // getResourceAsStream gives null when the resource is not found, which leads to the
            // error branch.
            if (is != null) {
               buffered_is = new BufferedInputStream(is);
               // The caller owns the returned stream and must close it.
               return buffered_is;
            } else {
               String jce_err = CSSErrorCodeUtility.getErrorMessage(26L, 1149L);
               throw new Exception(jce_err);
            }
         }
      } else {
         String jce_err = CSSErrorCodeUtility.getErrorMessage(26L, 1147L);
         throw new Exception(jce_err);
      }
   }
}
