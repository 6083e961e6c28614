/*
 * Provides mutual exclusion on one host by binding a TCP server socket to a fixed address and
 * port, since only one socket can hold that port at a time. enterBarrier retries the bind once per
 * second until it succeeds or the summed wait passes the limit, then returns a marker that wraps
 * the bound socket. exitBarrier takes that marker and closes the socket, which frees the port for
 * the next caller. Each enterBarrier must be paired with an exitBarrier on its marker, or the port
 * stays held.
 */
package com.brinera.css.common.internal;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSErrorCodeUtility;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

public class CSSIPCBarrier {
   public static final int DEFAULT_PORT = 65031;
   /**
    * In milliseconds; it is compared against the summed sleep delays.
    */
   public static final int DEFAULT_WAITTIME = 30000;
   private int port = 65031;
   private int waittime = 30000;
   private InetAddress host = null;

   public CSSIPCBarrier() throws UnknownHostException {
      // Uses the local host address, port 65031 and a 30000 ms limit.
      this(InetAddress.getLocalHost(), 65031, 30000);
   }

   public CSSIPCBarrier(InetAddress host, int port, int waittime) {
      this.port = port;
      this.host = host;
      this.waittime = waittime;
   }

   // The barrier is held by whoever manages to bind the port; others retry until the wait time runs out.
   public CSSIPCBarrierMarker enterBarrier() throws InterruptedException, IOException, CSSException {
      int waited_so_far = 0;
      int delay = 1000;
      boolean ready = false;
      ServerSocket socket = null;

      do {
         try {
            // Backlog of 5; the socket is only held and never accepts connections. IO errors other
            // than BindException propagate to the caller.
            socket = new ServerSocket(this.port, 5, this.host);
            ready = false;
         } catch (BindException e) {
            waited_so_far = this.blockThread(Thread.currentThread(), waited_so_far, delay);
            // Setting ready to true here means the bind failed and the loop tries again.
            ready = true;
         }
      } while(ready);

      return new CSSIPCBarrierWrapper(socket);
   }

   public void exitBarrier(CSSIPCBarrierMarker marker) {
      if (marker != null) {
         // Markers of any other type are ignored.
         if (marker instanceof CSSIPCBarrierWrapper) {
            ServerSocket socket = ((CSSIPCBarrierWrapper)marker).getServerSocket();
            if (socket != null) {
               try {
                  // Closing releases the port so a waiting enterBarrier can bind it; a failure to
                  // close is swallowed.
                  socket.close();
               } catch (IOException e) {
               }
            }

            socket = null;
         }
      }
   }

   // Sleeps for the given delay and fails once the accumulated wait exceeds the configured wait time.
   private int blockThread(Thread thread, int waited_so_far, int delay) throws InterruptedException {
      try {
         Thread.currentThread();
         Thread.sleep((long)delay);
         waited_so_far += delay;
      } catch (InterruptedException e) {
         e.printStackTrace();
         throw e;
      }

      // With a delay of 1000 and a limit of 30000, the 30th failed bind leaves 30000, which is not
      // greater, so the loop continues; the 31st gives 31000 and throws.
      if (waited_so_far > this.waittime) {
         String timetowait = "" + waited_so_far;
         String[] args = new String[]{timetowait};
         String custom_msg = CSSErrorCodeUtility.getErrorMessage(26L, 1024L, args);
         throw new InterruptedException(custom_msg);
      } else {
         return waited_so_far;
      }
   }
}
