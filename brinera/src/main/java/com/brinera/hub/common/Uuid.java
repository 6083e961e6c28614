/*
 * Wraps an identifier string and can generate new ones of the form [prefix] + 16 hex digits of
 * time + "-" + 4 hex digits of sequence + "-" + 4 hex digits of port + "-" + 8 hex digits of
 * address. Generation uses static state: base address, base time, sequence counter and cached hex
 * strings. That state is guarded by uuidLock and set up by init on the first generated value, or
 * supplied through setAddress. A null, empty or UUID_NULL value counts as the null id, and equals
 * and hashCode treat all of these as one value. Serialization writes only the string.
 */
package com.brinera.hub.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;

public class Uuid implements Serializable, Externalizable {

    public static final String UUID_NULL = "00000000-0000-0000-0000000000000000";
    public static final Uuid NULL_UUID = new Uuid(UUID_NULL);
    public static final Uuid EMPTY_UUID = new Uuid("");
    public static final Uuid[] EMPTYLIST = new Uuid[0];
    public static final Uuid[][] EMPTY_2DIM_ARRAY = new Uuid[0][];

    private static final String UUIDFMT = "tttttttttttttttt-ssss-pppp-iiiiiiii";
    /**
     * 35 characters in total: 16 time digits, 4 sequence digits, 4 port digits, 8 address digits
     * and three dashes. It is used only to size the buffer.
     */
    private static int UUID_STRING_LENGTH = UUIDFMT.length();

    public static final byte[] EMPTY_ADDRESS = {0,0,0,0};

    private static Object uuidLock = new Object();

    static final long serialVersionUID = -1445953793889119569L;
    static ServerSocket server= null;

    static NodeAddr baseaddr=null;

    static long basetime=0;
    static int baseseq=0;
    static long iaddr=0;
    static int sport=0;

    String toString= null;
    static String[] SEQ_STRING_LIST=null;

    final static int MAX_GEN_SEQUENCE_STRING=50;

    static String HOST_PORT_STRING=null;
    

    /**
     * Externalizable deserialization creates the object through this public no-argument
     * constructor before readExternal sets the value. The value starts as null, which counts as
     * the null id.
     */
    public Uuid() {

	}

    /**
     * Constructor
     * @param create generate a new value when true
     */
    public Uuid(boolean create) {
		if (create) uuidGen(null);

	}

    /**
     * Constructor
     * @param oldUuid the Uuid to copy
     */
    public Uuid(Uuid oldUuid) {
    	// A null source is copied as the UUID_NULL string, so the copy is a null id rather than
    	// holding null.
    	this(oldUuid != null ? oldUuid.toString() : UUID_NULL);
    }

    /**
     * Constructor
     * @param isPrefix generate a new value with the prefix when true
     * @param prefix the prefix, or the value itself when isPrefix is false
     */
    public Uuid(boolean isPrefix, String prefix) {
    	if (isPrefix) {
    		uuidGen(prefix);
    	}
    	else {
    		toString = prefix;
    	}
	}
    
    /**
     * Constructor
     * @param pUuid the uuid string
     */
    public Uuid(String pUuid) {
		toString = pUuid;

	}

    /**
     * isNullUuid
     * @param s String
     * @return boolean
     */

    public static boolean isNullUuid(String s) {
		if ((s == null) || (s == UUID_NULL) || "".equals(s) || UUID_NULL.equals(s)) {
			return true;
		}
		return false;
	}

    /**
     * isNullUuid
     * @param id Uuid
     * @return boolean
     */
    public static boolean isNullUuid(Uuid id) {
		if (id == null) return true;

		return id.isNull();
	}

    /**
     * isNull
     * @return boolean
     */
    public boolean isNull() {
		if (this == NULL_UUID) return true;

		return isNullUuid(toString);
	}

    protected void uuidGen(String prefix){
		int seq=0;
		long time=0;
		synchronized (uuidLock) {
		    if (baseaddr == null) init();


			time = System.currentTimeMillis();
			// Within one millisecond the sequence runs from 0 to 65535. When ++baseseq reaches
			// 65536, seq becomes 0, which is less than baseseq; the branch below treats that as
			// exhausted.
			seq = ++baseseq%65536;
			/* If sequence in this msec has been exhausted
			   wait until a new msec starts.
			*/
			if ((time == basetime) && (seq < baseseq)) {
				// Sleeps in 1 ms steps until the clock moves, then restarts the sequence at 0. For
				// example, after 65536 ids in one millisecond, the next caller waits for the
				// following millisecond. The wait holds uuidLock, so every other generator waits
				// too.
				while (time == basetime) {
					try {
						Thread.sleep(1);
						basetime = System.currentTimeMillis();
					} catch (Exception e) {}
				}
				time = basetime;
				seq = baseseq = 0;
			} else
			if (time != basetime) {
				// The first id in a new millisecond gets sequence 0, even though baseseq was just
				// incremented.
				basetime = time;
				seq = baseseq = 0;
			}
		}

		int length = prefix == null ? UUID_STRING_LENGTH : UUID_STRING_LENGTH + prefix.length();
		StringBuffer sb=new StringBuffer(length);


		if (prefix != null) sb.append(prefix);

		sb.append(toHex(time,16).toString());
		sb.append("-");
		// Sequences below 50 reuse the precomputed strings, and larger ones are formatted on
		// demand; both forms are four hex digits. For example, 49 gives 0031 and 300 gives 012c.
		if (seq < MAX_GEN_SEQUENCE_STRING) {
			sb.append(SEQ_STRING_LIST[seq]);
		} else {
			sb.append(toHex(seq,4).toString());
		}


		sb.append(HOST_PORT_STRING);
		toString = sb.toString();
	}

	private void buildAddressStrings() {
		byte[] saddr = baseaddr.getInetAddress().getAddress();
		sport = baseaddr.getPort();
		iaddr = 0;
		iaddr += toLong(saddr[0])<<24;
		iaddr += toLong(saddr[1])<<16;
		iaddr += toLong(saddr[2])<<8;
		iaddr += toLong(saddr[3])<<0;
		HOST_PORT_STRING = "-"+toHex(sport,4).toString()+"-" + toHex(iaddr,8).toString();
		if (SEQ_STRING_LIST == null) generateSequenceStrings();
	}

	private void generateSequenceStrings() {
		SEQ_STRING_LIST=new String[MAX_GEN_SEQUENCE_STRING];
		for (int i=0; i < SEQ_STRING_LIST.length; i++) {
			SEQ_STRING_LIST[i]=toHex(i,4).toString();
		}
	}

/*
 * The node address is the local host address together with the port of
 * an ephemeral server socket opened for this JVM.
*/
    private void init() {
		// initialize address,basetime and baseseq

		if (baseaddr==null) {
			try {

				// Port 0 asks the system for any free port. The socket is kept open in server, so
				// this JVM holds the port until destroy closes it.
				server = new ServerSocket(0);
				baseaddr=new NodeAddr(InetAddress.getLocalHost(),server.getLocalPort());

				basetime=System.currentTimeMillis();
				baseseq=0;

				byte[] saddr = (baseaddr == null ? EMPTY_ADDRESS : baseaddr.getInetAddress().getAddress());
				sport = (baseaddr == null ? 0 : baseaddr.getPort());
				iaddr = 0;
				iaddr += toLong(saddr[0])<<24;
				iaddr += toLong(saddr[1])<<16;
				iaddr += toLong(saddr[2])<<8;
				iaddr += toLong(saddr[3])<<0;
				String hostString = toHex(iaddr,8).toString();
				String portString = "-"+toHex(sport,4).toString()+"-";

				HOST_PORT_STRING = portString + hostString;

				generateSequenceStrings();

			} catch (Exception e) {
				// On failure the socket is closed and baseaddr is reset, so the next generation
				// call runs init again. The cause reaches the caller wrapped in an unchecked
				// exception.
				if (server != null)
					try{server.close();}catch(Exception ce){}
				server = null;
				baseaddr = null;
				throw new IllegalStateException(e);
			}
		}
	}



	/**
	 * After destroy, baseaddr is null, so the next generated id runs init again and opens a new
	 * socket, whose port can differ.
	 */
	public synchronized static void destroy(){
		synchronized (uuidLock) {
			if(server!=null)
				try{server.close();}catch(Exception e){}
			server = null;
			baseaddr=null;
			basetime=0;
			baseseq=0;
		}
	}


    public int hashCode() {
		String s = toString;
		// Every null form hashes to -1, which keeps hashCode consistent with equals treating those
		// forms as equal.
		if (isNull()) return -1;

		return s.hashCode();
	}

    public static synchronized void setAddress(NodeAddr pAddr){
		synchronized (uuidLock) {
			server = null;

			baseaddr=pAddr;
			// buildAddressStrings is an instance method, so a throwaway Uuid is created only to
			// recompute HOST_PORT_STRING from pAddr. With a null pAddr, the next generated id
			// falls back to init.
			if (pAddr != null) new Uuid().buildAddressStrings();
			basetime=System.currentTimeMillis();
			baseseq=0;
		}
	}



    public static synchronized NodeAddr getAddress(){
		return baseaddr;
	}

    private StringBuffer toHex(long lValue,int iLength){
		StringBuffer text=new StringBuffer();
		text.append(Long.toHexString(lValue));
		// Pads on the left to at least iLength digits but never truncates. For example,
		// toHex(255,4) gives 00ff, while 0x12345 keeps all five digits.
		for(int idx=text.length();idx<iLength;idx++){
			text.insert(0,'0');
		}
		return text;
	}

	// Implementation of the Serializable interface
    private void writeObject(ObjectOutputStream pStream) throws IOException{


		writeExternal(pStream);
	}
	private void readObject(ObjectInputStream pStream) throws IOException, ClassNotFoundException{
		readExternal(pStream);
	}

    public String toFileName() {
		// Each '-' becomes '_'. fromFileName reverses this, so the pair round-trips only when the
		// value holds no '_' of its own.
		return toInternalString().replace('-','_');
	}
    public String fromFileName(String pFilename) {
		return pFilename.replace('_','-');
	}

    private long toLong(byte iByte){
		int b=iByte;
		// Maps a signed byte to 0..255; for example, -64 becomes 192.
		long r= b<0 ? 256+b : b;
		return r;
	}


    public String toString(){
		return toString;
	}
	protected String toInternalString(){
		return toString;
	}

    public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj == null) {
			return isNull();
		}

		if (obj instanceof Uuid) {
			return this.equals((Uuid) obj);
		}

		return false;
	}

    public boolean equals(Uuid u) {
		if (this == u) return true;

		// Two null forms are equal, so EMPTY_UUID equals NULL_UUID, while a null-form argument
		// never equals a real id.
		if ( (u == null) || u.isNull() ) {
			return isNull();
		}

		String s = toString;
		if (s == null) return false;

		return s.equals(u.toString);
	}

    public boolean equals(String idStr) {
		if (isNullUuid(idStr)) return isNull();

		return idStr.equals(toString);

	}

    public void writeExternal(ObjectOutput out) throws java.io.IOException{
		// Only the string is written; a null value is written as a null object and read back as
		// null.
		out.writeObject(toString);
	}

    public void readExternal(ObjectInput in) throws java.io.IOException,
											   java.lang.ClassNotFoundException{
		String pUuid = (String) in.readObject();
		toString=pUuid;
	}

    public static void main (String[] args) {
        try{
            int len = 100;
            // The first argument sets the count, which defaults to 100. A non-numeric argument
            // raises NumberFormatException, which is caught and printed.
            if (args.length > 0) {
                len = Integer.parseInt(args[0]);
            }
            for (int i=0; i<len; i++) {
                System.out.println(new Uuid(true).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setValue(String value)
	{
		// Replaces the value directly without generating one; equals and hashCode follow the new
		// string.
		toString = value;
	}
	
	public String getValue()
	{
		return toString;
	}
}
