package com.brinera.css.common;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This class represents an implementation of CSSNodeRemoteIF
 * @see CSSNodeImpl
 * @see CSSNodeRemoteIF
 */

public class CSSNodeRemoteImpl extends UnicastRemoteObject implements CSSNodeRemoteIF {

	public CSSNodeImpl node;

	public CSSNodeRemoteImpl(CSSNodeImpl node) throws RemoteException {
		// The super constructor exports this object for remote calls, which is why RemoteException
		// can be thrown.
		super();
		this.node = node;
	}

	public void setNode(CSSNodeImpl node) {
		this.node = node;
	}

	public CSSNodeImpl getNode() {
		return node;
	}

}
