package com.brinera.hub.common;

import java.net.InetAddress;

/*
 * A NodeAddr is an address of a node. It consists of the inet address of the
 * node and the port in that node. 
 *
 */

public class NodeAddr
{
	/**
	 * This is a mutable holder. The setters accept any address, including null, and any port, with
	 * no range check.
	 */
	private InetAddress inetaddress;
	private int port;

	public NodeAddr(InetAddress inetaddress, int port)
	{
		this.inetaddress=inetaddress;
		this.port=port;
	}
	/**
	 * Returns the inetaddress.
	 * @return InetAddress
	 */
	public InetAddress getInetAddress()
	{
		return inetaddress;
	}

	/**
	 * Sets the inetaddress.
	 * @param inetaddress The inetaddress to set
	 */
	public void setInetAddress(InetAddress inetaddress)
	{
		this.inetaddress = inetaddress;
	}

	/**
	 * Returns the port.
	 * @return int
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Sets the port.
	 * @param port The port to set
	 */
	public void setPort(int port)
	{
		this.port = port;
	}

}
