package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Static helpers for objects.
 */
public class ObjectUtil
{
	/**
	 * @return true when both are null or equal
	 */
	public static boolean equals(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Copies an object with everything it reaches by writing it out and reading it back.
	 *
	 * @param o a serializable object
	 * @return the copy
	 */
	public static Object deepCloneUsingSerialization(Serializable o)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new RMRuntimeException("Cannot copy " + o, e);
		}
	}

	/**
	 * @return the bytes of the object written out, to read back with deserialize
	 */
	public static InputStream serialize(Serializable o)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(o);
			}
			return new ByteArrayInputStream(bytes.toByteArray());
		}
		catch (IOException e)
		{
			throw new RMRuntimeException("Cannot serialize " + o, e);
		}
	}

	/**
	 * @return the object read back from what serialize wrote
	 */
	public static Object deserialize(InputStream in)
	{
		try (ObjectInputStream objects = new ObjectInputStream(in))
		{
			return objects.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new RMRuntimeException("Cannot deserialize", e);
		}
	}
}
