/*
 * Receives remote calls for CSSNodeRemoteImpl and runs them on the target object. dispatch turns
 * the call into a case number, reads any argument from the call's input stream, calls getNode or
 * setNode, and writes the return to the result stream. The order of entries in operations matches
 * the case numbers in dispatch.
 */
package com.brinera.css.common;

public final class CSSNodeRemoteImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("com.brinera.css.common.CSSNodeImpl getNode()"),
        new java.rmi.server.Operation("void setNode(com.brinera.css.common.CSSNodeImpl)")
    };
    
    private static final long interfaceHash = 2323325868707667848L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot reorder the shared static array that the case numbers rely
	// on.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its per-method hash instead of by
	// index, so the hash is mapped to a case number and an unknown hash is rejected.
	if (opnum < 0) {
	    if (hash == -6331878940307521321L) {
		opnum = 0;
	    } else if (hash == -2844159649190577929L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // A call made by index is accepted only when the caller's interface hash matches.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	com.brinera.css.common.CSSNodeRemoteImpl server = (com.brinera.css.common.CSSNodeRemoteImpl) obj;
	switch (opnum) {
	case 0:
	    {
		// com.brinera.css.common.CSSNodeImpl getNode()
                call.releaseInputStream();
		com.brinera.css.common.CSSNodeImpl $result = server.getNode();
		try {
		    // Passing true marks a normal return before the node is written out.
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 1:
	    {
		// void setNode(com.brinera.css.common.CSSNodeImpl)
		com.brinera.css.common.CSSNodeImpl $param_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_1 = (com.brinera.css.common.CSSNodeImpl) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // The input stream is released in finally, so it is freed even when unmarshalling
		    // fails.
		    call.releaseInputStream();
		}
		server.setNode($param_1);
		try {
		    // For a void method, opening the result stream with nothing written still reports a
		    // successful return.
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	default:
	    // Reached for any opnum other than 0 or 1.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
