package com.brinera.css.cache;

/**
 * One change read from the delta cache table: the identity changed, the operation code (one of the
 * Cache.DELTA_ACTION_TYPE_* codes), two values whose meaning depends on the code, and the
 * transaction id that orders the changes.
 */
public class DeltaCache {
	private String identity;
	private int operationCode;
	private String value1;
	private String value2;
	private long transactionId;

	public String getIdentity()
	{
		return identity;
	}

	public void setIdentity(String identity)
	{
		this.identity = identity;
	}

	public int getOperationCode()
	{
		return operationCode;
	}

	public void setOperationCode(int operationCode)
	{
		this.operationCode = operationCode;
	}

	public String getValue1()
	{
		return value1;
	}

	public void setValue1(String value1)
	{
		this.value1 = value1;
	}

	public String getValue2()
	{
		return value2;
	}

	public void setValue2(String value2)
	{
		this.value2 = value2;
	}

	public long getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(long transactionId)
	{
		this.transactionId = transactionId;
	}
}
