package com.jalvolio.model.metadata;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.xml.Element;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * A saved copy of the group and role configuration (table ADF_CONFIGURATION_VERSION): the
 * ADF_CONFIGURED_PROPERTY rows of every group and role that is not personal, as XML, one
 * "property" element per row with the columns as attributes (and GROUP_REF, the group's ref).
 */
public class AdfConfigurationVersion extends Persistent
{
	public static final BusinessObjectDefinition<AdfConfigurationVersion> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(AdfConfigurationVersion.class.getName());

	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute CONFIGURATION = DEFINITION.getAttribute("configuration");

	private static final String[] COLUMNS = { "CONFIGURED_PROPERTY_ID", "GROUP_ID", "COMPONENT_TYPE", "REF", "NAME", "CURRENT_VALUE", "IS_UPDATE" };
	private static final String NOT_PERSONAL = "GROUP_ID IN (SELECT GROUP_ID FROM ADF_GROUP WHERE PERSONAL = 0)";

	protected AdfConfigurationVersion()
	{
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public String getConfiguration()
	{
		return (String)getValue(CONFIGURATION, false);
	}

	/**
	 * Saves the configuration as it is now as a new version, and commits.
	 */
	public static AdfConfigurationVersion backup(String name) throws PersistenceException
	{
		AdfConfigurationVersion version = DEFINITION.newInstance();
		version.setValue(NAME, name, false);
		version.setValue(CONFIGURATION, current(), false);
		version.commit();
		return version;
	}

	/**
	 * @return the configuration as it is now, as XML
	 */
	public static String current()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT p." + String.join(", p.", COLUMNS) + ", g.REF FROM ADF_CONFIGURED_PROPERTY p"
				+ " JOIN ADF_GROUP g ON g.GROUP_ID = p.GROUP_ID WHERE g.PERSONAL = 0 ORDER BY p.CONFIGURED_PROPERTY_ID");
		Element root = new Element("configuration");
		for ( int i = 0; i < rs.getRowCount(); i++ )
		{
			Element property = new Element("property");
			for ( int c = 0; c <= COLUMNS.length; c++ )
			{
				Object value = rs.getRow(i).getObject(c);
				property.setAttribute(c < COLUMNS.length ? COLUMNS[c] : "GROUP_REF", value instanceof Boolean ? ((Boolean)value ? "1" : "0") : value == null ? null : value.toString());
			}
			root.addChild(property);
		}
		return root.toString();
	}

	/**
	 * Puts back the configuration this version holds, in place of that of every group and role
	 * that is not personal, and commits.
	 *
	 * @throws RMException when the version holds values of groups that no longer exist
	 */
	public void restore() throws RMException
	{
		List<Element> properties = Element.parse(getConfiguration()).getChildren();
		Set<String> groupIds = new HashSet<String>();
		ResultSet rs = JDBCUtil.executeQuery("SELECT GROUP_ID FROM ADF_GROUP");
		for ( int i = 0; i < rs.getRowCount(); i++ )
			groupIds.add(rs.getRow(i).getObject(0).toString());
		Set<String> missing = new TreeSet<String>();
		for ( Element property : properties )
			if ( !groupIds.contains(property.getAttribute("GROUP_ID")) )
				missing.add(property.getAttribute("GROUP_ID"));
		if ( !missing.isEmpty() )
			throw new RMException(MessageAdministration.CONFIGURATION_VERSION_REFERENCES_GROUP_IDS_WHICH_DO_NOT_EXIST_ANYMORE.args(String.join(", ", missing)));
		PersistenceService ps = PersistenceService.getInstance();
		try (PreparedStatement delete = ps.getConnection().prepareStatement("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE " + NOT_PERSONAL);
			PreparedStatement insert = ps.getConnection().prepareStatement("INSERT INTO ADF_CONFIGURED_PROPERTY (" + String.join(", ", COLUMNS)
					+ ") VALUES (?" + ", ?".repeat(COLUMNS.length - 1) + ")"))
		{
			delete.executeUpdate();
			for ( Element property : properties )
			{
				for ( int c = 0; c < COLUMNS.length; c++ )
					insert.setString(c + 1, property.getAttribute(COLUMNS[c]));
				insert.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			ps.close(true);
			throw new PersistenceException(e);
		}
		ps.commit();
	}

	/**
	 * @return one line per value that differs between the two configurations (XML), in the form
	 * 		"group: type ref.property: old -> new", a missing value shown as "-"
	 */
	public static List<String> compare(String from, String to)
	{
		Map<String, String> before = values(from);
		Map<String, String> after = values(to);
		Set<String> keys = new TreeSet<String>(before.keySet());
		keys.addAll(after.keySet());
		List<String> lines = new ArrayList<String>();
		for ( String key : keys )
		{
			if ( !Objects.equals(before.get(key), after.get(key)) )
				lines.add(key + ": " + (before.containsKey(key) ? before.get(key) : "-") + " -> " + (after.containsKey(key) ? after.get(key) : "-"));
		}
		return lines;
	}

	private static Map<String, String> values(String xml)
	{
		Map<String, String> values = new HashMap<String, String>();
		for ( Element p : Element.parse(xml).getChildren() )
		{
			values.put(p.getAttribute("GROUP_REF") + ": " + p.getAttribute("COMPONENT_TYPE") + " " + p.getAttribute("REF") + "." + p.getAttribute("NAME")
					+ ("0".equals(p.getAttribute("IS_UPDATE")) ? "" : " (update)"), p.getAttribute("CURRENT_VALUE"));
		}
		return values;
	}
}
