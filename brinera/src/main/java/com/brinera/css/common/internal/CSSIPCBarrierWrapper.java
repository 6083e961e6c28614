/*
 * Carries the server socket bound by enterBarrier so that exitBarrier can close it and free the
 * port.
 */
package com.brinera.css.common.internal;

import java.net.ServerSocket;

public class CSSIPCBarrierWrapper implements CSSIPCBarrierMarker {
   ServerSocket socket = null;

   public CSSIPCBarrierWrapper(ServerSocket socket) {
      this.socket = socket;
   }

   public ServerSocket getServerSocket() {
      return this.socket;
   }
}
