package com.brinera.css.common;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class represents a Remote CSSNodeRemoteIF that wraps a CSSNodeImpl
 * @see CSSNodeImpl
 */

public interface CSSNodeRemoteIF extends Remote, Serializable {
	public void setNode(CSSNodeImpl node) throws RemoteException;
	/**
	 * Remote callers receive a serialized copy; edits to it reach the server only through setNode.
	 */
	public CSSNodeImpl getNode() throws RemoteException;
}
