package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.internal.CSSHelper;

import java.util.Hashtable;

import javax.naming.directory.InitialDirContext;

/** The class is used for creating master context. It uses Singelton pattern. It maintains a static master context.
 * The master context is created from the environment passed on the first call and is reused afterwards.
 */
public class CreateMasterContext{
	// The implementation uses singelton pattern to make sure only one instance is created.
	static CreateMasterContext createMasterContext = null;

	/** static master context*/
	static InitialDirContext masterContext = null;
	private String masterURL = null;


/**
  * Returns an instance of the singleton object.
  * If it is the first time that the method is invoked, the singleton
  * is instantiated.
  */
	public synchronized static CreateMasterContext getInstance() {

		// Created lazily under the class lock, so concurrent first calls still get one instance.
		if(createMasterContext == null){
			createMasterContext = new CreateMasterContext();
		}
		return createMasterContext;
	}

/** If the master context is null then create a new one from the given environment,
  * otherwise return the existing master context.
  */
	public synchronized InitialDirContext getMasterContext(Hashtable pEnv) throws Exception{

		// masterContext stays null after a failed creation, so the next call tries again.
		if (masterContext == null){
			createMasterContext(pEnv);
		}
		return masterContext;
	}

	private CreateMasterContext() {
		super();
	}
	/**
	 * Creates master context from the environment(pEnv).
	 */
	private void createMasterContext(Hashtable pEnv) throws CSSCommunicationException, CSSIllegalArgumentException {

		try{
			// The thread's class loader is set first because JNDI loads the context factory
			// through it.
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
		
			masterContext = new InitialDirContext(pEnv);
		}
		catch(Exception e){
			// Any failure, including a bad environment, is reported as a communication error
			// (1006).
			throw new CSSCommunicationException(30L,1006L,e);
		}

	}
}
