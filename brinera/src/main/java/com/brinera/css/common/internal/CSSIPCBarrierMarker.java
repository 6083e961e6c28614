/*
 * Opaque handle that enterBarrier returns and exitBarrier takes back to release the barrier.
 */
package com.brinera.css.common.internal;

public interface CSSIPCBarrierMarker {
}
