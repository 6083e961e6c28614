package com.brinera.css.spi.impl.msad;

public class SIDHelper {

	
	/**
	 * Formats a binary SID as an "S-" string. Byte 1 holds the sub-authority count, so the array
	 * must have at least 8 + 4 × count bytes.
	 */
	public static final String binarySidToStringSid(byte[] SID) {
		String DomainRID = null;
		if ((SID[2]&0x000000FF) != 0 || (SID[3]&0x000000FF) != 0){
			DomainRID = String.format("%02x", SID[2] & 0x000000FF) + 
			String.format("%02x", SID[3] & 0x000000FF) + 
			String.format("%02x", SID[4] & 0x000000FF) + 
			String.format("%02x", SID[5] & 0x000000FF) +
			String.format("%02x", SID[6] & 0x000000FF) +
			String.format("%02x", SID[7] & 0x000000FF);
		} else {
			DomainRID = String.format("%02x", SID[4] & 0x000000FF) + 
			String.format("%02x", SID[5] & 0x000000FF) +
			String.format("%02x", SID[6] & 0x000000FF) +
			String.format("%02x", SID[7] & 0x000000FF);
		}
		// rebuild the SID
		String subAuthorities = "";
		int count = SID[1] & 0x000000FF;            
		for (int i = 0; i < count; i++) {
			// each sub-authority is a little-endian 32-bit value; every byte needs two hex digits
			String trid = 
				String.format("%02x", SID[11+(i*4)] & 0x000000FF) + 
				String.format("%02x", SID[10+(i*4)] & 0x000000FF) + 
				String.format("%02x", SID[9+(i*4)] & 0x000000FF) +
				String.format("%02x", SID[8+(i*4)] & 0x000000FF);   
			if(i == 0) {
				// Sub-authorities are little-endian and unsigned, so they are parsed as long.
				// Example: bytes 01 02 00 00 give "00000201", which is 513.
				subAuthorities = subAuthorities + Long.parseLong(trid,16);
			} else {
				subAuthorities = subAuthorities + "-" + Long.parseLong(trid,16);
			}
		}
		StringBuffer buff = new StringBuffer();
		buff.append('S');
		buff.append('-');
		buff.append(Integer.toHexString(SID[0]));
		buff.append('-');
		buff.append(Long.parseLong(DomainRID, 16));
		buff.append('-');
		buff.append(subAuthorities);
		return buff.toString();
		
	}   
	
}
