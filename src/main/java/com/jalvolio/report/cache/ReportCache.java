package com.jalvolio.report.cache;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.util.ObjectUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * The stored results of one report for one filter, as the report view serialized them.
 */
public class ReportCache implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final byte[] _data;
	private final Date _date = new Date();

	ReportCache(InputStream data)
	{
		try
		{
			_data = data.readAllBytes();
		}
		catch (IOException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return a new copy of the stored results
	 */
	public Object get()
	{
		return ObjectUtil.deserialize(new ByteArrayInputStream(_data));
	}

	/**
	 * @return when the results were stored
	 */
	public Date getDate()
	{
		return _date;
	}
}
