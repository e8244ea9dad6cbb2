package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of nodes that share one database and one file repository home (table CLUSTR).
 */
public class Cluster implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Integer _id;
	private final String _name;
	private final String _rmsHome;

	private Cluster(Row row)
	{
		_id = row.getInt("CLUSTR_ID");
		_name = row.getString("NAME");
		_rmsHome = row.getString("RMS_HOME");
	}

	/**
	 * @return the cluster of this node
	 */
	public static Cluster getInstance()
	{
		return Node.getInstance().getCluster();
	}

	/**
	 * @param id the key
	 * @return the stored cluster of that key, or null
	 */
	static Cluster findById(Integer id)
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT CLUSTR_ID, NAME, RMS_HOME FROM CLUSTR WHERE CLUSTR_ID = ?", id);
		return rs.getRowCount() == 0 ? null : new Cluster(rs.getRow(0));
	}

	/**
	 * The cluster named in the setting jalvolio.cluster ("Default" when not set), stored first
	 * when it does not exist yet.
	 *
	 * @return the cluster this node joins
	 */
	static Cluster findOrCreateConfigured()
	{
		String name = SystemProperties.get("jalvolio.cluster", "Default");
		String sql = "SELECT CLUSTR_ID, NAME, RMS_HOME FROM CLUSTR WHERE NAME = ?";
		ResultSet rs = JDBCUtil.executeQuery(sql, name);
		if ( rs.getRowCount() == 0 )
		{
			JDBCUtil.executeInsert("INSERT INTO CLUSTR (CLUSTR_ID, NAME) VALUES (?, ?)",
					SequenceManager.getInstance().getNextSequence("CLUSTR_SEQ"), name);
			rs = JDBCUtil.executeQuery(sql, name);
		}
		return new Cluster(rs.getRow(0));
	}

	public Integer getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * @return the file repository home of the cluster, or null when the settings name it
	 */
	public String getRmsHome()
	{
		return _rmsHome;
	}

	/**
	 * @return the keys of the nodes of this cluster
	 */
	public List<Integer> getNodeIds()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT NODE_ID FROM NODE WHERE CLUSTR_ID = ? ORDER BY NODE_ID", _id);
		List<Integer> ids = new ArrayList<Integer>();
		for ( int i = 0; i < rs.getRowCount(); i++ )
			ids.add(rs.getRow(i).getInt(0));
		return ids;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Cluster && ((Cluster) o)._id.equals(_id);
	}

	@Override
	public int hashCode()
	{
		return _id.hashCode();
	}
}
