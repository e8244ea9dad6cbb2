package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of nodes that share one database and one file repository home (table CLUSTR).
 */
public class Cluster extends Persistent
{
	private static final long serialVersionUID = 1L;

	public static final BusinessObjectDefinition<Cluster> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Cluster.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute RMS_HOME = DEFINITION.getAttribute("rmsHome");

	protected Cluster()
	{
	}

	public static ObjectQuery<Cluster> select()
	{
		return new ObjectQuery<Cluster>(DEFINITION);
	}

	/**
	 * @return the cluster of this node
	 */
	public static Cluster getInstance()
	{
		return Node.getInstance().getCluster();
	}

	/**
	 * The cluster named in the setting jalvolio.cluster ("Default" when not set), stored first
	 * when it does not exist yet.
	 *
	 * @return the key of the cluster this node joins
	 */
	static Integer findOrCreateConfigured()
	{
		String name = SystemProperties.get("jalvolio.cluster", "Default");
		String sql = "SELECT CLUSTR_ID FROM CLUSTR WHERE NAME = ?";
		ResultSet rs = JDBCUtil.executeQuery(sql, name);
		if ( rs.getRowCount() == 0 )
		{
			JDBCUtil.executeInsert("INSERT INTO CLUSTR (CLUSTR_ID, NAME) VALUES (?, ?)",
					SequenceManager.getInstance().getNextSequence("CLUSTR_SEQ"), name);
			rs = JDBCUtil.executeQuery(sql, name);
		}
		return rs.getRow(0).getInt(0);
	}

	public Integer getId()
	{
		return (Integer)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	/**
	 * @return the file repository home of the cluster, or null when the settings name it
	 * 		(jalvolio.home)
	 */
	public String getRmsHome()
	{
		return (String)getValue(RMS_HOME, false);
	}

	public void setRmsHome(String rmsHome)
	{
		setValue(RMS_HOME, rmsHome, false);
	}

	/**
	 * @return the keys of the nodes of this cluster
	 */
	public List<Integer> getNodeIds()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT NODE_ID FROM NODE WHERE CLUSTR_ID = ? ORDER BY NODE_ID", getId());
		List<Integer> ids = new ArrayList<Integer>();
		for ( int i = 0; i < rs.getRowCount(); i++ )
			ids.add(rs.getRow(i).getInt(0));
		return ids;
	}

	/**
	 * Paths through a Cluster, e.g. Node.cluster().id().
	 */
	public static class Path extends AttributePath
	{
		public Path(AttributePath left, Attribute right)
		{
			super(left, right);
		}

		public AttributePath id()
		{
			return step(ID);
		}
	}
}
