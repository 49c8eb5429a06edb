/*
 * Converts Serializable objects to and from text: serialize writes them with Java serialization
 * and encodeBytes spells each byte as two letters from 'a' to 'p', one per 4-bit nibble, high
 * nibble first; deserialize reverses both steps. A null object becomes the empty string and null
 * or empty text becomes null, so the pair round-trips.
 */
package com.teltevik.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lombok.SneakyThrows;

/**
 * 
 * <p>
 * This class is helper for handling Serialization.
 * </p>
 *
 */
public class ObjectSerializer {
	
	public static byte[] decodeBytes(final String str) {
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < str.length(); i+=2)
		{
			char c = str.charAt(i);
			// The high nibble is shifted into place and the low nibble added: "pp" gives 240, cast
			// to -16, plus 15, which is -1. An odd-length string makes charAt(i+1) throw.
			bytes[i/2] = (byte) ((c - 'a') << 4);
			c = str.charAt(i+1);
			bytes[i/2] += (c - 'a');
		}
		return bytes;
	}
	
	/**
	 * Lombok's SneakyThrows lets the checked exceptions from readObject propagate without a throws
	 * clause.
	 */
	@SneakyThrows
	public static Object deserialize(final String encodedobj)
	{
		final Object obj;
		try
		{
			if ((encodedobj == null) || (encodedobj.length() == 0))
			{
				obj = null;
			}
			else
			{
				final ByteArrayInputStream bais = new ByteArrayInputStream(decodeBytes(encodedobj));
				final ObjectInputStream ois = new ObjectInputStream( bais );
				obj = ois.readObject();
			}
			return obj;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public static String encodeBytes(final byte[] bytes)
	{
		StringBuffer strBuf = new StringBuffer();
		
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking after the shift drops sign-extension bits, so byte 0x3C becomes "dm" and -1
			// becomes "pp".
			strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
			strBuf.append((char) (((bytes[i]) & 0xF) + ('a')));
		}
		
		return strBuf.toString();
	}
	
	@SneakyThrows
	public static String serialize(final Serializable obj)
	{
		try
		{
			String serializedValue;
			
			if (obj == null)
			{
				serializedValue = "";
			}
			else
			{
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final ObjectOutputStream oos = new ObjectOutputStream( baos );
				oos.writeObject( obj );
				oos.close();
				serializedValue = encodeBytes(baos.toByteArray()); 
			}
			
			return serializedValue;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
