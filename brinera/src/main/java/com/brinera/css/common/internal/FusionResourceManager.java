package com.brinera.css.common.internal;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.registry.RegistryManager;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class FusionResourceManager {
   private static final FusionResourceManager manager = new FusionResourceManager();
   private String fallbackKey = "REPLACE_WITH_FALLBACK_AES_KEY";
   private static String HANDLER = null;

   private FusionResourceManager() {
   }

   public static FusionResourceManager getResourceManager() {
      return manager;
   }

   // Reads the key from the registry; if none is stored, generates one and tries to store it.
   public synchronized String getSeaYek() {
      // HANDLER is a static cache shared by all callers. An empty string counts as unset.
      if (HANDLER != null && !HANDLER.equals("")) {
         return HANDLER;
      } else {
         String key = null;

         try {
            HashMap ctx = new HashMap();
            key = RegistryManager.getInstance(ctx).readSeaYekFromRegistry();
            HANDLER = key;
         } catch (CSSConfigurationException e) {
            CSSLogger.debug("53540", e);
         } catch (Exception e) {
            CSSLogger.debug("53540", e);
         }

         // A failed or empty registry read leads to generating a new key.
         if (key == null || "".equals(key)) {
            key = generateAESKey();
            if (key != null) {
               try {
                  HashMap ctx = new HashMap();
                  boolean populated = RegistryManager.getInstance(ctx).populateAESKey(key);
                  if (populated) {
                     HANDLER = key;
                  }
               } catch (CSSConfigurationException e) {
                  CSSLogger.error(Long.valueOf(3524L), e);
                  // If storing the key fails, null is returned instead of the
                  // generated one.
                  key = null;
               } catch (Exception e) {
                  CSSLogger.error(Long.valueOf(3524L), e);
                  key = null;
               }
            }
         }

         // A non-null result is cached, so later calls skip the registry. A null
         // key leaves the cache unset and the next call retries.
         HANDLER = key;
         return key;
      }
   }

   public static String generateAESKey() {
      String generatedKey = null;

      try {
         KeyGenerator generator = KeyGenerator.getInstance("AES");
         // 128 bits gives 16 bytes of key material.
         generator.init(128);
         SecretKey key = generator.generateKey();
         byte[] keyAsBytes = key.getEncoded();
         BASE64Encoder encoder = new BASE64Encoder();
         generatedKey = encoder.encode(keyAsBytes);
      } catch (NoSuchAlgorithmException e) {
      }

      // Returns null when AES is unavailable, and then getSeaYek stores nothing.
      return generatedKey;
   }
}
