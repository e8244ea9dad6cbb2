package com.jalvolio.app.admin.util;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessStep;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.GroupManager;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.List;

/**
 * Reads what ExportAction writes (a "components" root) back into the configuration: a
 * component's properties and updates become configured properties of the group imported under,
 * and a group's XML (its "xmlRep") becomes that group, created under the root of groups or of
 * roles when missing. A batch-upload definition (its "xmlRep") and a process become new objects.
 * A value written as the text "null" is read as null.
 */
public class XMLDeserializer
{
	private final AdfGroup _groupToImportUnder;

	public XMLDeserializer(AdfGroup groupToImportUnder)
	{
		_groupToImportUnder = groupToImportUnder;
	}

	/**
	 * Imports the document and reloads the groups it changed.
	 *
	 * @return how many components and groups it imported
	 * @throws RMException for an element it cannot import
	 */
	public int deserialize(XMLDocument document) throws RMException
	{
		int count = 0;
		try
		{
			for ( Element element : document.getRoot().getChildren() )
			{
				if ( element.getName().equals("component") )
					importComponent(_groupToImportUnder, element);
				else if ( element.getName().equals("group") )
					importGroup(new XMLDocument(element.getAttribute("xmlRep")).getRoot());
				else if ( element.getName().equals("batchUploadDefinition") )
					importBatchUploadDefinition(new XMLDocument(element.getAttribute("xmlRep")).getRoot());
				else if ( element.getName().equals("businessProcess") )
					importBusinessProcess(element);
				else
					throw new RMException(new Message("Cannot import the element {0}.").args(element.getName()));
				count++;
			}
			PersistenceService.getInstance().commit();
		}
		catch (PersistenceException e)
		{
			PersistenceService.getInstance().close(true);
			throw e;
		}
		GroupManager.getInstance().reload(_groupToImportUnder);
		return count;
	}

	/**
	 * Stores the properties and updates of the component, and of the components in it.
	 */
	private void importComponent(AdfGroup group, Element component) throws PersistenceException
	{
		for ( Element child : component.getChildren() )
		{
			if ( child.getName().equals("component") )
				importComponent(group, child);
			else if ( child.getName().equals("update") )
				setValue(group, child.getAttribute("type"), child.getAttribute("ref"), child, true);
			else
				setValue(group, component.getAttribute("type"), component.getAttribute("ref"), child, false);
		}
	}

	/**
	 * Imports a group as Group.export(true) writes it: its row is found by ref, or created.
	 */
	private void importGroup(Element element) throws PersistenceException
	{
		String ref = element.getAttribute("ref");
		List<AdfGroup> found = AdfGroup.select().where(AdfGroup.REF.isEqualTo(ref)).execute();
		AdfGroup group = found.isEmpty() ? AdfGroup.DEFINITION.newInstance() : found.get(0);
		if ( found.isEmpty() )
		{
			group.setName(element.getAttribute("name"));
			group.setRef(ref);
			group.setParentGroup("Role".equals(element.getAttribute("type")) ? GroupManager.getInstance().getRoleRoot() : GroupManager.getInstance().getGroupRoot());
			PersistenceService.getInstance().saveOrUpdate(group);
			PersistenceService.getInstance().commit();
		}
		for ( Element entry : element.getChildren() )
			setValue(group, entry.getAttribute("type"), entry.getAttribute("ref"), entry, entry.getName().equals("update"));
		PersistenceService.getInstance().commit();
		GroupManager.getInstance().reload(group);
	}

	/**
	 * Saves a new definition with its columns, in their order.
	 */
	private static void importBatchUploadDefinition(Element element) throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		Persistent definition = newObject(BatchUploadDefinition.DEFINITION, element);
		ps.saveOrUpdate(definition);
		for ( int i = 0; i < element.getChildCount(); i++ )
		{
			Element column = element.getChild(i);
			Persistent object = BatchUploadColumnDefinition.DEFINITION.newInstance();
			object.setValue(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, definition, false);
			object.setValue(BatchUploadColumnDefinition.COLUMN_ORDER, i);
			object.setValue(BatchUploadColumnDefinition.COLUMN_LABEL, column.getAttribute("label"));
			object.setValue(BatchUploadColumnDefinition.COLUMN_USAGE, column.getAttribute("usage"));
			object.setValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME, column.getAttribute("attribute"));
			object.setValue(BatchUploadColumnDefinition.DEFAULT_VALUE, column.getAttribute("default"));
			ps.saveOrUpdate(object);
		}
	}

	/**
	 * Saves a new process definition with its variables and steps (a step's text is its script),
	 * and marks the latest versions again.
	 */
	private static void importBusinessProcess(Element element) throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		Persistent process = newObject(BusinessProcess.DEFINITION, element);
		ps.saveOrUpdate(process);
		for ( Element child : element.getChildren() )
		{
			boolean step = child.getName().equals("step");
			Persistent object = newObject(step ? BusinessProcessStep.DEFINITION : Variable.DEFINITION, child);
			object.setValue(step ? BusinessProcessStep.PROCESS : Variable.PROCESS, process, false);
			if ( step )
				object.setValue(BusinessProcessStep.SCRIPT, child.getText());
			ps.saveOrUpdate(object);
		}
		ps.commit();
		BusinessProcess.updateLatestDefinitionFlags();
	}

	/**
	 * @return a new object whose attributes take the element's attributes of the same name
	 */
	private static Persistent newObject(BusinessObjectDefinition<? extends Persistent> bod, Element element)
	{
		Persistent object = bod.newInstance();
		for ( Attribute attribute : bod.getAttributes() )
		{
			if ( element.getAttribute(attribute.getName()) != null && !attribute.isPartOfKey() )
				object.setValue(attribute, element.getAttribute(attribute.getName()));
		}
		return object;
	}

	/**
	 * Sets the group's value of the named property of the component ref, as the element gives it.
	 */
	private static void setValue(AdfGroup group, String type, String ref, Element element, boolean update) throws PersistenceException
	{
		String name = element.getAttribute("name");
		String value = "null".equals(element.getAttribute("value")) ? null : element.getAttribute("value");
		AdfConfiguredProperty entry = null;
		for ( AdfConfiguredProperty existing : group.getConfiguredProperties() )
		{
			if ( existing.getRef().equals(ref) && existing.getName().equals(name) )
				entry = existing;
		}
		if ( entry == null )
		{
			entry = AdfConfiguredProperty.DEFINITION.newInstance();
			entry.setGroup(group);
			entry.setComponentType(type);
			entry.setRef(ref);
			entry.setName(name);
		}
		entry.setUpdate(update);
		entry.setValue(value);
		PersistenceService.getInstance().saveOrUpdate(entry);
	}
}
