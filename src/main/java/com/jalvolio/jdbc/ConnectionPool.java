package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A pool of JDBC connections to one database. A borrowed connection is in auto-commit mode;
 * whoever turns that off turns it on again before the connection goes back.
 */
public class ConnectionPool
{
	private final String _url;
	private final String _user;
	private final String _password;
	private final int _maxSize;
	/** idle connections */
	private final Deque<Connection> _idle = new ArrayDeque<Connection>();
	/** connections handed out or idle */
	private int _open;

	ConnectionPool(String url, String user, String password, int maxSize)
	{
		_url = url;
		_user = user;
		_password = password;
		_maxSize = maxSize;
	}

	/**
	 * Borrows a connection, waiting while all are in use.
	 *
	 * @return a connection in auto-commit mode
	 */
	public synchronized Connection getConnection()
	{
		try
		{
			while ( true )
			{
				Connection con = _idle.poll();
				if ( con != null )
				{
					if ( con.isValid(2) )
						return con;
					close(con);
					continue;
				}
				if ( _open < _maxSize )
				{
					con = DriverManager.getConnection(_url, _user, _password);
					_open++;
					return con;
				}
				wait();
			}
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException("Cannot connect to " + _url, e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Gives a borrowed connection back.
	 *
	 * @param con the connection
	 * @param valid false when the connection may be broken: it is closed, not kept
	 */
	public synchronized void returnConnection(Connection con, boolean valid)
	{
		try
		{
			if ( valid && !con.isClosed() && con.getAutoCommit() )
				_idle.push(con);
			else
				close(con);
		}
		catch (SQLException e)
		{
			close(con);
		}
		notifyAll();
	}

	private void close(Connection con)
	{
		_open--;
		try { con.close(); } catch (SQLException e) { }
	}
}
