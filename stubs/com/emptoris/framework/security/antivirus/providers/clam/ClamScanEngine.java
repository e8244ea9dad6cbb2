/*
 * Stand-in for the outside antivirus framework (com.emptoris.framework.security.antivirus), which no
 * registry serves. Written from its callers in the Jalvolio code: only the members they use.
 */
package com.emptoris.framework.security.antivirus.providers.clam;

import com.emptoris.framework.security.antivirus.AntiVirusException;
import com.emptoris.framework.security.antivirus.ScanResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans content with a ClamAV daemon (clamd) over TCP, using its INSTREAM command: the content goes in
 * chunks, each after its length as 4 big-endian bytes, and a chunk of length 0 ends it.
 */
public class ClamScanEngine
{
	private static final byte[] INSTREAM = "zINSTREAM\0".getBytes(StandardCharsets.US_ASCII);
	private static final int CHUNK_SIZE = 8192;

	private String _host = "localhost";
	private int _port = 3310;
	private int _timeout = 10000;

	/**
	 * @param host the name or address of the clamd server
	 */
	public void setHost(String host)
	{
		_host = host;
	}

	/**
	 * @param port the TCP port of the clamd server
	 */
	public void setPort(int port)
	{
		_port = port;
	}

	/**
	 * @param timeout the milliseconds to wait for the connection and for each reply
	 */
	public void setTimeout(int timeout)
	{
		_timeout = timeout;
	}

	/**
	 * Sends the stream to clamd to its end and reads the verdict.
	 *
	 * @param in the content to scan
	 * @return the verdict of the server
	 * @throws AntiVirusException when the server cannot be reached, times out or does not answer
	 */
	public ScanResult scan(InputStream in) throws AntiVirusException
	{
		String server = _host + ":" + _port;
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(_host, _port), _timeout);
			socket.setSoTimeout(_timeout);
			IOException sendFailure = null;
			try
			{
				send(in, socket.getOutputStream());
			}
			catch (IOException e)
			{
				// clamd answers and hangs up at once, for example when the stream is over its size limit
				sendFailure = e;
			}
			List<String> replies = readReplies(socket.getInputStream());
			if (replies.isEmpty())
				throw new AntiVirusException("The antivirus server " + server + " gave no reply", sendFailure);
			return new ScanResult(replies);
		}
		catch (IOException e)
		{
			throw new AntiVirusException("Cannot scan with the antivirus server " + server + ": " + e, e);
		}
	}

	private static void send(InputStream in, OutputStream socketOut) throws IOException, AntiVirusException
	{
		DataOutputStream out = new DataOutputStream(socketOut);
		out.write(INSTREAM);
		byte[] buffer = new byte[CHUNK_SIZE];
		int count;
		while ((count = readSource(in, buffer)) > 0)
		{
			out.writeInt(count);
			out.write(buffer, 0, count);
		}
		out.writeInt(0);
		out.flush();
	}

	private static int readSource(InputStream in, byte[] buffer) throws AntiVirusException
	{
		try
		{
			return in.read(buffer);
		}
		catch (IOException e)
		{
			throw new AntiVirusException("Cannot read the content to scan", e);
		}
	}

	/** Reads until clamd hangs up; each reply ends with a zero byte. */
	private static List<String> readReplies(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		List<String> replies = new ArrayList<String>();
		for (String reply : bytes.toString(StandardCharsets.US_ASCII).split("\0"))
		{
			if (!reply.isBlank())
				replies.add(reply);
		}
		return replies;
	}
}
