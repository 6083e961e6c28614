/*
 * Client-side RMI stub that carries each NTLMIF call to a remote object through the inherited
 * RemoteRef and returns the remote result to the caller. The static block chooses one of two paths
 * when the class is initialized. When RemoteRef has the reflective invoke, each call sends a
 * cached Method, its argument array and a method hash. Otherwise each call opens a RemoteCall by
 * operation number, writes the arguments, runs the call, reads one result object and releases the
 * call with done. All shared state is static and set during class initialization: the useNewInvoke
 * flag, the cached Method and Class objects and the operations table. Every method passes
 * RuntimeException and RemoteException through unchanged, and also CSSException where the
 * interface method declares it; it wraps any other checked exception in UnexpectedException.
 */
package com.brinera.css.spi.impl.ntlm;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSNodeRemoteIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;
import java.util.Map;

/**
 * The class keeps no state of its own beyond the inherited ref field, which every remote method
 * reads on each call. Being final, the wire behaviour below cannot be changed by a subclass.
 */
public final class NTLMImpl_Stub extends RemoteStub
    implements NTLMIF, Remote
{

    /**
     * The inherited ref field stays unset here. Every remote method dereferences ref, so a call on
     * a stub built this way ends in a NullPointerException, which the RuntimeException catch
     * rethrows to the caller.
     */
    public NTLMImpl_Stub()
    {
    }

    public NTLMImpl_Stub(RemoteRef ref)
    {
        // Stores the reference that every remote method below uses for both invoke paths. It is
        // not checked here, so a null ref shows up only on the first remote call, as a
        // NullPointerException.
        super(ref);
    }

    /**
     * Sends the environment map and returns the user object built remotely; it is operation 0 on
     * the stream path. It is one of the methods whose throws clause includes CSSException, so it
     * has the extra catch that lets such failures keep their own type.
     */
    public CSSUserIF authenticate(Map environment)
        throws CSSAuthenticationException, CSSCommunicationException, CSSException, RemoteException
    {
        // The outer try sorts every failure after the fact. Because MarshalException and
        // UnmarshalException are RemoteExceptions, the ones raised in the inner catches leave this
        // method through the RemoteException catch unchanged and are not wrapped a second time.
        try
        {
            // The flag is fixed once by the static block. True means RemoteRef has the reflective
            // invoke and every Method field below was found, so this branch never sees a null
            // Method.
            if(useNewInvoke)
            {
                // Arguments go as an array in declaration order, and the long is the method hash
                // that RMI's reflective invoke expects with this Method. The returned value is
                // already unmarshalled, and any failure comes back as a thrown exception for the
                // catches below.
                Object obj = ref.invoke(this, authenticateMethod, new Object[] {
                    environment
                }, -7379224550305714538L);
                // This is only a cast. A result of another type raises ClassCastException, which
                // is a RuntimeException and is rethrown unchanged.
                return (CSSUserIF)obj;
            }
            // Stream path: index 0 selects the first entry of operations, and the long equals the
            // interfaceHash constant. The index and the hash must both agree with the receiving
            // end, because the call carries no method name, only this position.
            RemoteCall call = ref.newCall(this, operations, 0, -8537483650183124889L);
            // Writing arguments has its own try so an IOException while sending becomes
            // MarshalException, distinct from the UnmarshalException raised while reading the
            // result.
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            // Runs the call and blocks until the reply arrives. An exception thrown here skips
            // both the result read and its finally and goes straight to the outer catches.
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // Reads exactly one object, the return value. Here the cast is deferred to the
                // return statement, so a wrong type is detected only after done has already run in
                // the finally.
                obj = inputStream.readObject();
            }
            catch(IOException e)
            {
                // IOException and ClassNotFoundException both become UnmarshalException with the
                // same message, and each keeps the original as its cause. A ClassNotFoundException
                // arises when the returned object's class cannot be loaded locally.
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                // Lets the reference clean up or reuse the connection whether the read succeeded
                // or not. If done itself throws, Java's finally rule makes its exception replace
                // any UnmarshalException from the read.
                ref.done(call);
            }
            return (CSSUserIF)obj;
        }
        catch(RuntimeException e)
        {
            // The order of these catches is required: Java rejects a catch placed after one for
            // its supertype, and the final Exception catch must stay last so that the specific
            // types escape unwrapped.
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            // Application errors from the remote implementation that are caught as CSSException
            // reach the caller as themselves, matching the throws clause, instead of being turned
            // into UnexpectedException.
            throw e;
        }
        catch(Exception e)
        {
            // Any remaining checked exception, such as one thrown remotely that the signature does
            // not list, is wrapped. UnexpectedException extends RemoteException, so the method
            // still throws only what it declares.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Loads a class by name for the static block's lazy Class caches, following Class.forName
     * naming, so Object[] is requested by its binary array name. It converts
     * ClassNotFoundException into NoClassDefFoundError. That is an Error, so the static block's
     * NoSuchMethodException catch does not handle it, and class initialization fails instead of
     * falling back to the stream path.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Overload for a node passed as CSSNodeImpl; it is operation 1. It differs from the next
     * method only in the second parameter type, and that type is all that getMethod and the
     * operations table use to tell the two apart.
     */
    public ArrayList getChildrenForGroup(Map environment, CSSNodeImpl node)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // This Method was looked up with CSSNodeImpl as its second parameter type, so it
                // matches this overload. The hash literal differs from the other overload's
                // because the hash belongs to the exact signature.
                Object obj = ref.invoke(this, getChildrenForGroupNodeMethod, new Object[] {
                    environment, node
                }, -713282219429043547L);
                return (ArrayList)obj;
            }
            // Index 1 is the CSSNodeImpl entry in operations. Using 2 here would marshal the same
            // two objects but run the CSSNodeRemoteIF overload remotely.
            RemoteCall call = ref.newCall(this, operations, 1, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                // Arguments carry no names on the wire, only their order, so the map must go first
                // and the node second, matching the parameter list.
                outputStream.writeObject(environment);
                outputStream.writeObject(node);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The cast is inside the try. A ClassCastException matches neither inner catch, so
                // the finally runs done, and then the outer RuntimeException catch rethrows it.
                obj = ((ArrayList)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            // obj is typed Object, so the value is cast again to give the declared return type;
            // this second cast cannot fail once the first has passed.
            return (ArrayList)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Overload taking the node as CSSNodeRemoteIF; it is operation 2. Java resolves overloads by
     * the static type of the argument, so the caller's declared type fixes at compile time which
     * remote operation runs.
     */
    public ArrayList getChildrenForGroup(Map environment, CSSNodeRemoteIF nodeRemote)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // This uses the Method looked up with CSSNodeRemoteIF as the second parameter, so
                // the reflective path reaches the same remote overload as index 2 below.
                Object obj = ref.invoke(this, getChildrenForGroupNodeRemoteMethod, new Object[] {
                    environment, nodeRemote
                }, -8515767533984795696L);
                return (ArrayList)obj;
            }
            // Index 2 matches the third operations entry, the CSSNodeRemoteIF signature.
            RemoteCall call = ref.newCall(this, operations, 2, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                // If nodeRemote is an exported remote object, RMI marshalling replaces it with its
                // stub, so the receiver gets a reference rather than a copy.
                outputStream.writeObject(nodeRemote);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // As in the CSSNodeImpl overload, the ArrayList cast happens while the call is
                // still open, and done in the finally still runs on a mismatch.
                obj = ((ArrayList)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (ArrayList)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Plain string in and out, with no environment map; it is operation 3. Its throws clause lists
     * only RemoteException, so it has no CSSException catch, and a CSSException raised remotely
     * would reach the caller wrapped in UnexpectedException.
     */
    public String getControllerName(String controllerName)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The single String argument is still wrapped in an array, because the reflective
                // invoke takes an argument array.
                Object obj = ref.invoke(this, getControllerNameMethod, new Object[] {
                    controllerName
                }, -1255736368876830603L);
                return (String)obj;
            }
            // Index 3 selects the getControllerName descriptor in operations.
            RemoteCall call = ref.newCall(this, operations, 3, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(controllerName);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // Read without a cast, like authenticate. The String cast at the return runs after
                // done has released the call.
                obj = inputStream.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            // Because there is no CSSException catch, this is the branch that turns every checked
            // exception other than RemoteException into UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a String array for a name and domain pair; it is operation 4. Its throws clause
     * lists only RemoteException, so there is no CSSException catch.
     */
    public String[] getGlobalGroupUsers(String name, String domain)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Both arguments are String, so their order in this array is the only thing that
                // distinguishes name from domain.
                Object obj = ref.invoke(this, getGlobalGroupUsersMethod, new Object[] {
                    name, domain
                }, -2842603587934254820L);
                return (String[])obj;
            }
            // Index 4. The descriptor writes the array return type with the brackets after the
            // parameter list.
            RemoteCall call = ref.newCall(this, operations, 4, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                // Written as name first and domain second, matching the parameter order. Swapped
                // values would marshal without any error.
                outputStream.writeObject(name);
                outputStream.writeObject(domain);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // An array result arrives as a single object and is cast to String[] while the
                // call is still open.
                obj = ((String[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches one group by identity; it is operation 5. It has the same (Map, String) argument
     * shape as getGroups by name, getUserByEmail, getUserByIdentity and getUsers by name, so only
     * the Method object or the operation number selects which one runs.
     */
    public CSSGroupIF getGroupByIdentity(Map environment, String identity)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // getGroupByIdentityMethod carries the name and parameter types that keep this
                // call apart from the other (Map, String) methods.
                Object obj = ref.invoke(this, getGroupByIdentityMethod, new Object[] {
                    environment, identity
                }, 4510351526721912004L);
                return (CSSGroupIF)obj;
            }
            // Index 5. Because several methods share this argument layout, a wrong index here
            // would still marshal cleanly but run a different operation.
            RemoteCall call = ref.newCall(this, operations, 5, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(identity);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The cast to CSSGroupIF happens inside the try, so a mismatch still passes
                // through the finally before reaching the RuntimeException catch.
                obj = ((CSSGroupIF)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSGroupIF)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Group search by principal and filter; it is operation 6. It is the three-parameter getGroups
     * overload, distinct from the (Map, String) one below.
     */
    public CSSGroupIF[] getGroups(Map environment, CSSPrincipalIF principal, GroupSearchFilter filter)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The three arguments are sent in parameter order: environment, principal, filter.
                Object obj = ref.invoke(this, getGroupsFilterMethod, new Object[] {
                    environment, principal, filter
                }, -4860933379253665567L);
                return (CSSGroupIF[])obj;
            }
            // Index 6 is the GroupSearchFilter variant of getGroups in operations.
            RemoteCall call = ref.newCall(this, operations, 6, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(principal);
                // The filter is written last. Each object is serialized as it is at this moment,
                // so later changes by the caller do not affect the call.
                outputStream.writeObject(filter);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The whole CSSGroupIF array is read as a single object, and its element type is
                // checked by the cast.
                obj = ((CSSGroupIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSGroupIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Group search by name; it is operation 7. The two-parameter getGroups overload is selected by
     * its String second parameter.
     */
    public CSSGroupIF[] getGroups(Map environment, String name)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Uses the Method looked up with (Map, String), not the filter variant.
                Object obj = ref.invoke(this, getGroupsNameMethod, new Object[] {
                    environment, name
                }, -6822802983286332207L);
                return (CSSGroupIF[])obj;
            }
            // Index 7 is the (Map, String) getGroups descriptor.
            RemoteCall call = ref.newCall(this, operations, 7, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // Same array cast as the filter overload. Both overloads return CSSGroupIF[], so
                // only the request differs.
                obj = ((CSSGroupIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSGroupIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns an int array for a name and domain pair; it is operation 8. Its throws clause lists
     * only RemoteException.
     */
    public int[] getLocalGroupMemberTypes(String name, String domain)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The reflective invoke returns Object, and a primitive array is an Object, so it
                // is cast directly and no unboxing is involved.
                Object obj = ref.invoke(this, getLocalGroupMemberTypesMethod, new Object[] {
                    name, domain
                }, -8228583362619186741L);
                return (int[])obj;
            }
            // Index 8. The descriptor spells the primitive array return as int followed by
            // brackets after the parameter list.
            RemoteCall call = ref.newCall(this, operations, 8, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(name);
                outputStream.writeObject(domain);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // readObject handles primitive arrays like any other serialized object, so the
                // cast to int[] is all that is needed.
                obj = ((int[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (int[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a String array for a name and domain pair; it is operation 9. It has the same
     * argument shape as getLocalGroupMemberTypes, so only the index and Method object tell them
     * apart.
     */
    public String[] getLocalGroupMembers(String name, String domain)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The Method is looked up with two String parameters, like
                // getLocalGroupMemberTypesMethod, but under a different name, which is what
                // distinguishes the two.
                Object obj = ref.invoke(this, getLocalGroupMembersMethod, new Object[] {
                    name, domain
                }, 5087263200807056127L);
                return (String[])obj;
            }
            // Index 9, one after getLocalGroupMemberTypes.
            RemoteCall call = ref.newCall(this, operations, 9, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(name);
                outputStream.writeObject(domain);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The String[] cast inside the try follows the same rule as the other
                // array-returning methods.
                obj = ((String[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no arguments and returns a String; it is operation 10. With nothing to send, it has no
     * marshalling block and cannot raise MarshalException.
     */
    public String getLocalName()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Passes null as the argument array, because the interface method takes no
                // parameters; it was looked up with an empty Class array.
                Object obj = ref.invoke(this, getLocalNameMethod, null, -129473839469833717L);
                return (String)obj;
            }
            // Index 10. With nothing to write, newCall is followed directly by invoke.
            RemoteCall call = ref.newCall(this, operations, 10, -8537483650183124889L);
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // Read uncast, like getControllerName. The String cast at the return runs after
                // done.
                obj = inputStream.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Looks up one user by e-mail; it is operation 11. It is a (Map, String) method whose throws
     * clause includes CSSException, so it has the CSSException catch.
     */
    public CSSUserIF getUserByEmail(Map environment, String email)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // getUserByEmailMethod's name is what keeps this call apart from
                // getUserByIdentity, which takes identical argument types.
                Object obj = ref.invoke(this, getUserByEmailMethod, new Object[] {
                    environment, email
                }, 4497830761985018584L);
                return (CSSUserIF)obj;
            }
            // Index 11. The next method uses 12 with the same argument layout.
            RemoteCall call = ref.newCall(this, operations, 11, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(email);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // A result that is not a CSSUserIF fails the cast here and leaves as
                // ClassCastException after done.
                obj = ((CSSUserIF)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Looks up one user by identity; it is operation 12. It mirrors getGroupByIdentity but returns
     * a CSSUserIF.
     */
    public CSSUserIF getUserByIdentity(Map environment, String identity)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The hash literal is tied to this Method's signature, so each method keeps its
                // own hash even when the argument types repeat.
                Object obj = ref.invoke(this, getUserByIdentityMethod, new Object[] {
                    environment, identity
                }, -8697915034849089064L);
                return (CSSUserIF)obj;
            }
            // Index 12 is the getUserByIdentity descriptor.
            RemoteCall call = ref.newCall(this, operations, 12, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(identity);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The single user object is cast inside the try, before done runs.
                obj = ((CSSUserIF)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a String array for a name and domain pair; it is operation 13. Its throws clause
     * lists only RemoteException.
     */
    public String[] getUserGlobalGroups(String name, String domain)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The arguments are packed in order as name, then domain.
                Object obj = ref.invoke(this, getUserGlobalGroupsMethod, new Object[] {
                    name, domain
                }, 1820923977364136651L);
                return (String[])obj;
            }
            // Index 13 selects the getUserGlobalGroups descriptor.
            RemoteCall call = ref.newCall(this, operations, 13, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(name);
                outputStream.writeObject(domain);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The String[] cast is inside the try, so done still runs if it fails.
                obj = ((String[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a String array for a single name, with no domain argument, unlike
     * getUserGlobalGroups; it is operation 14.
     */
    public String[] getUserLocalGroups(String name)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Wraps the one String argument in an array for the reflective invoke.
                Object obj = ref.invoke(this, getUserLocalGroupsMethod, new Object[] {
                    name
                }, 334013041309818997L);
                return (String[])obj;
            }
            // Index 14. Its descriptor lists one String parameter.
            RemoteCall call = ref.newCall(this, operations, 14, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The array result is cast while the call is still open.
                obj = ((String[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (String[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * User search by principal and filter; it is operation 15. It is the first of three getUsers
     * overloads, chosen here by its UserSearchFilter parameter.
     */
    public CSSUserIF[] getUsers(Map environment, CSSPrincipalIF principal, UserSearchFilter filter)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The arguments are sent in order: environment, principal, filter.
                Object obj = ref.invoke(this, getUsersFilterMethod, new Object[] {
                    environment, principal, filter
                }, 7475201297985167190L);
                return (CSSUserIF[])obj;
            }
            // Index 15 is the filter variant of getUsers.
            RemoteCall call = ref.newCall(this, operations, 15, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(principal);
                // Written last, matching the parameter list. The receiving side sees only
                // positions, not names.
                outputStream.writeObject(filter);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The CSSUserIF array is read as one object and cast inside the try.
                obj = ((CSSUserIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * User search by name; it is operation 16. It is the (Map, String) getUsers overload.
     */
    public CSSUserIF[] getUsers(Map environment, String name)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // getUsersNameMethod was looked up with exactly (Map, String), so the three-String
                // overload is not matched.
                Object obj = ref.invoke(this, getUsersNameMethod, new Object[] {
                    environment, name
                }, 5063617361355932820L);
                return (CSSUserIF[])obj;
            }
            // Index 16 selects the two-parameter getUsers descriptor.
            RemoteCall call = ref.newCall(this, operations, 16, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // Same CSSUserIF[] cast as the other getUsers overloads.
                obj = ((CSSUserIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The four-parameter getUsers overload; it is operation 17. The three trailing arguments are
     * all String, so only their position tells them apart on the wire.
     */
    public CSSUserIF[] getUsers(Map environment, String first, String second, String third)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Four arguments are packed in parameter order. The Method was looked up with Map
                // followed by three String types.
                Object obj = ref.invoke(this, getUsersFourArgsMethod, new Object[] {
                    environment, first, second, third
                }, -3401578219905171800L);
                return (CSSUserIF[])obj;
            }
            // Index 17 is the getUsers descriptor with three String parameters.
            RemoteCall call = ref.newCall(this, operations, 17, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(first);
                outputStream.writeObject(second);
                // first, second and third are written in that order. Swapping any two would still
                // marshal without error.
                outputStream.writeObject(third);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The CSSUserIF array is cast inside the try, as in the other overloads.
                obj = ((CSSUserIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes a map and two strings and returns users; it is operation 18. It is a separately named
     * method, not a getUsers overload.
     */
    public CSSUserIF[] getUsersByName(Map environment, String first, String second)
        throws CSSCommunicationException, CSSException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // getUsersByNameMethod takes Map plus two String types, so the three-String
                // getUsers cannot match it.
                Object obj = ref.invoke(this, getUsersByNameMethod, new Object[] {
                    environment, first, second
                }, 5333014936761675142L);
                return (CSSUserIF[])obj;
            }
            // Index 18, one before the two methods at the end of operations.
            RemoteCall call = ref.newCall(this, operations, 18, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
                outputStream.writeObject(first);
                outputStream.writeObject(second);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // The result array is cast before done releases the call.
                obj = ((CSSUserIF[])inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (CSSUserIF[])obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(CSSException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Resolves an account name on a named system and returns an NTLMAccountInfo; it is operation
     * 19. Its throws clause lists only RemoteException.
     */
    public NTLMAccountInfo lookupAccountName(String systemName, String accountName)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // Both arguments are String and are packed as systemName, then accountName.
                Object obj = ref.invoke(this, lookupAccountNameMethod, new Object[] {
                    systemName, accountName
                }, -1548053239175049196L);
                return (NTLMAccountInfo)obj;
            }
            // Index 19 selects the lookupAccountName descriptor, the only entry returning
            // NTLMAccountInfo.
            RemoteCall call = ref.newCall(this, operations, 19, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(systemName);
                outputStream.writeObject(accountName);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Object obj;
            try
            {
                ObjectInput inputStream = call.getInputStream();
                // NTLMAccountInfo must be loadable on this side. If it is not, readObject throws
                // ClassNotFoundException, which becomes UnmarshalException.
                obj = ((NTLMAccountInfo)inputStream.readObject());
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
            return (NTLMAccountInfo)obj;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a new environment map and returns nothing; it is operation 20, the last entry. Because
     * there is no return value, neither path reads a result.
     */
    public void setEnvironment(Map environment)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The reflective invoke still returns an Object, and that value is ignored.
                ref.invoke(this, setEnvironmentMethod, new Object[] {
                    environment
                }, -1368038012142192393L);
                // Ends the method here so the stream path below never runs for the same call.
                return;
            }
            // Index 20 is the final entry in operations, the void setEnvironment descriptor.
            RemoteCall call = ref.newCall(this, operations, 20, -8537483650183124889L);
            try
            {
                ObjectOutput outputStream = call.getOutputStream();
                outputStream.writeObject(environment);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            // There is no return value, so no input stream is opened after the call runs.
            ref.invoke(call);
            // Releases the call right after it completes, since there is no result block with a
            // finally to do it.
            ref.done(call);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Class caches filled lazily by the static block: each use checks for null, loads the class
     * through class$ and stores it. A class needed many times, such as String or Map, is therefore
     * loaded only once.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    /**
     * Holds the Object[] class, which describes the argument-array parameter of the reflective
     * invoke being probed.
     */
    static Class array$Ljava$lang$Object;
    /**
     * The interface that every Method below is looked up on. The name string given in the static
     * block decides which class is loaded.
     */
    static Class class$com$hyperion$css$spi$impl$ntlm$NTLMIF;
    static Class class$java$util$Map;
    static Class class$com$hyperion$css$common$CSSNodeImpl;
    static Class class$com$hyperion$css$common$CSSNodeRemoteIF;
    static Class class$java$lang$String;
    static Class class$com$hyperion$css$common$CSSPrincipalIF;
    static Class class$com$hyperion$css$common$GroupSearchFilter;
    static Class class$com$hyperion$css$common$UserSearchFilter;
    // Use the method-based invoke protocol when RemoteRef offers invoke(Remote, Method, Object[], long)
    static 
    {
        // getMethod throws NoSuchMethodException when RemoteRef lacks the four-parameter invoke.
        // Control then jumps to the catch, which selects the stream path for every call.
        try
        {
            ((Class) (class$java$rmi$server$RemoteRef == null ? (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef")) : class$java$rmi$server$RemoteRef)).getMethod("invoke", new Class[] {
                class$java$rmi$Remote == null ? (class$java$rmi$Remote = class$("java.rmi.Remote")) : class$java$rmi$Remote, class$java$lang$reflect$Method == null ? (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")) : class$java$lang$reflect$Method, array$Ljava$lang$Object == null ? (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")) : array$Ljava$lang$Object, java.lang.Long.TYPE
            });
            // Set to true before the Method lookups. If a later lookup throws, the catch resets
            // it. For example, if setEnvironment were missing, the first twenty Method fields
            // would stay set but unused, because every method checks this flag first.
            useNewInvoke = true;
            // Parameter class arrays must match NTLMIF's declared types exactly, because getMethod
            // does no widening. A signature change there makes the whole stub fall back to the
            // stream path rather than fail.
            authenticateMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("authenticate", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map
            });
            // Same method name as the next lookup. Only the CSSNodeImpl parameter selects this
            // overload.
            getChildrenForGroupNodeMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getChildrenForGroup", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$com$hyperion$css$common$CSSNodeImpl == null ? (class$com$hyperion$css$common$CSSNodeImpl = class$("com.brinera.css.common.CSSNodeImpl")) : class$com$hyperion$css$common$CSSNodeImpl
            });
            // The CSSNodeRemoteIF second parameter selects the other getChildrenForGroup overload.
            getChildrenForGroupNodeRemoteMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getChildrenForGroup", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$com$hyperion$css$common$CSSNodeRemoteIF == null ? (class$com$hyperion$css$common$CSSNodeRemoteIF = class$("com.brinera.css.common.CSSNodeRemoteIF")) : class$com$hyperion$css$common$CSSNodeRemoteIF
            });
            getControllerNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getControllerName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // The cached String class is used twice, once per parameter, and is loaded on its
            // first use only.
            getGlobalGroupUsersMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getGlobalGroupUsers", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getGroupByIdentityMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getGroupByIdentity", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // The three-parameter getGroups with GroupSearchFilter. The next lookup selects the
            // (Map, String) overload.
            getGroupsFilterMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getGroups", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$com$hyperion$css$common$CSSPrincipalIF == null ? (class$com$hyperion$css$common$CSSPrincipalIF = class$("com.brinera.css.common.CSSPrincipalIF")) : class$com$hyperion$css$common$CSSPrincipalIF, class$com$hyperion$css$common$GroupSearchFilter == null ? (class$com$hyperion$css$common$GroupSearchFilter = class$("com.brinera.css.common.GroupSearchFilter")) : class$com$hyperion$css$common$GroupSearchFilter
            });
            getGroupsNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getGroups", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getLocalGroupMemberTypesMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getLocalGroupMemberTypes", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getLocalGroupMembersMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getLocalGroupMembers", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // The empty Class array selects the no-argument getLocalName.
            getLocalNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getLocalName", new Class[0]);
            getUserByEmailMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUserByEmail", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getUserByIdentityMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUserByIdentity", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getUserGlobalGroupsMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUserGlobalGroups", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getUserLocalGroupsMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUserLocalGroups", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // The first of three getUsers lookups, told apart only by parameter lists: (Map,
            // CSSPrincipalIF, UserSearchFilter) here, then (Map, String), then (Map, String,
            // String, String).
            getUsersFilterMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUsers", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$com$hyperion$css$common$CSSPrincipalIF == null ? (class$com$hyperion$css$common$CSSPrincipalIF = class$("com.brinera.css.common.CSSPrincipalIF")) : class$com$hyperion$css$common$CSSPrincipalIF, class$com$hyperion$css$common$UserSearchFilter == null ? (class$com$hyperion$css$common$UserSearchFilter = class$("com.brinera.css.common.UserSearchFilter")) : class$com$hyperion$css$common$UserSearchFilter
            });
            getUsersNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUsers", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // Map followed by three String types matches only the four-parameter overload.
            getUsersFourArgsMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUsers", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            getUsersByNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("getUsersByName", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            lookupAccountNameMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("lookupAccountName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            });
            // The last lookup. Reaching the end of the try leaves useNewInvoke true and all
            // twenty-one Method fields set.
            setEnvironmentMethod = ((Class) (class$com$hyperion$css$spi$impl$ntlm$NTLMIF == null ? (class$com$hyperion$css$spi$impl$ntlm$NTLMIF = class$("com.brinera.css.spi.impl.ntlm.NTLMIF")) : class$com$hyperion$css$spi$impl$ntlm$NTLMIF)).getMethod("setEnvironment", new Class[] {
                class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map")) : class$java$util$Map
            });
        }
        catch(NoSuchMethodException e)
        {
            // Only NoSuchMethodException is handled here. A NoClassDefFoundError from class$
            // propagates out of class initialization.
            useNewInvoke = false;
        }
    }

    /**
     * Has no initializer. Static initializers run in textual order, so adding one here would
     * overwrite the value the block above has just set; the same holds for the Method fields
     * below.
     */
    private static boolean useNewInvoke;
    /**
     * One Method per remote method, used only on the reflective path. Each stays null when the
     * probe fails, and some stay set but unused when a lookup fails partway through.
     */
    private static Method authenticateMethod;
    private static Method getChildrenForGroupNodeMethod;
    private static Method getChildrenForGroupNodeRemoteMethod;
    private static Method getControllerNameMethod;
    private static Method getGlobalGroupUsersMethod;
    private static Method getGroupByIdentityMethod;
    private static Method getGroupsFilterMethod;
    private static Method getGroupsNameMethod;
    private static Method getLocalGroupMemberTypesMethod;
    private static Method getLocalGroupMembersMethod;
    private static Method getLocalNameMethod;
    private static Method getUserByEmailMethod;
    private static Method getUserByIdentityMethod;
    private static Method getUserGlobalGroupsMethod;
    private static Method getUserLocalGroupsMethod;
    private static Method getUsersFilterMethod;
    private static Method getUsersNameMethod;
    private static Method getUsersFourArgsMethod;
    private static Method getUsersByNameMethod;
    private static Method lookupAccountNameMethod;
    private static Method setEnvironmentMethod;
    /**
     * Descriptor table for the stream path. Each method's operation number is its position here,
     * from 0 for authenticate to 20 for setEnvironment, so inserting or reordering entries shifts
     * every index passed to newCall. Array return types are written with the brackets after the
     * parameter list.
     */
    private static final Operation operations[] = {
        new Operation("com.brinera.css.common.CSSUserIF authenticate(java.util.Map)"), new Operation("java.util.ArrayList getChildrenForGroup(java.util.Map, com.brinera.css.common.CSSNodeImpl)"), new Operation("java.util.ArrayList getChildrenForGroup(java.util.Map, com.brinera.css.common.CSSNodeRemoteIF)"), new Operation("java.lang.String getControllerName(java.lang.String)"), new Operation("java.lang.String getGlobalGroupUsers(java.lang.String, java.lang.String)[]"), new Operation("com.brinera.css.common.CSSGroupIF getGroupByIdentity(java.util.Map, java.lang.String)"), new Operation("com.brinera.css.common.CSSGroupIF getGroups(java.util.Map, com.brinera.css.common.CSSPrincipalIF, com.brinera.css.common.GroupSearchFilter)[]"), new Operation("com.brinera.css.common.CSSGroupIF getGroups(java.util.Map, java.lang.String)[]"), new Operation("int getLocalGroupMemberTypes(java.lang.String, java.lang.String)[]"), new Operation("java.lang.String getLocalGroupMembers(java.lang.String, java.lang.String)[]"), 
        new Operation("java.lang.String getLocalName()"), new Operation("com.brinera.css.common.CSSUserIF getUserByEmail(java.util.Map, java.lang.String)"), new Operation("com.brinera.css.common.CSSUserIF getUserByIdentity(java.util.Map, java.lang.String)"), new Operation("java.lang.String getUserGlobalGroups(java.lang.String, java.lang.String)[]"), new Operation("java.lang.String getUserLocalGroups(java.lang.String)[]"), new Operation("com.brinera.css.common.CSSUserIF getUsers(java.util.Map, com.brinera.css.common.CSSPrincipalIF, com.brinera.css.common.UserSearchFilter)[]"), new Operation("com.brinera.css.common.CSSUserIF getUsers(java.util.Map, java.lang.String)[]"), new Operation("com.brinera.css.common.CSSUserIF getUsers(java.util.Map, java.lang.String, java.lang.String, java.lang.String)[]"), new Operation("com.brinera.css.common.CSSUserIF getUsersByName(java.util.Map, java.lang.String, java.lang.String)[]"), 
        new Operation("com.brinera.css.spi.impl.ntlm.NTLMAccountInfo lookupAccountName(java.lang.String, java.lang.String)"), new Operation("void setEnvironment(java.util.Map)")
    };
    /**
     * Holds the same value that every newCall call above passes as its hash.
     */
    private static final long interfaceHash = -8537483650183124889L;
    /**
     * Fixes the serialized-form version of the stub, which can itself be serialized when it is
     * passed as an argument or result in RMI calls.
     */
    private static final long serialVersionUID = 2L;
}
