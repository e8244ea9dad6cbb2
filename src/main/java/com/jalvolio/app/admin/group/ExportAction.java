package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionTable;
import com.jalvolio.app.admin.bpm.BusinessProcessForm;
import com.jalvolio.app.admin.bpm.BusinessProcessTable;
import com.jalvolio.app.admin.bpm.WorkflowTable;
import com.jalvolio.app.admin.sqlquery.SQLQueryNode;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Exports a set of entries to an XML file.
 */
public class ExportAction extends DataAction {

	private static final Logger s_log = Logger.getLogger(ExportAction.class.getName());
	
    private Group _group;

    /**
     * The constructor. 
     */
    public ExportAction() {
        this((Group)null);
    }
    
    /**
     * The constructor for exporting from a group table or form.
     * @param group the group from which exports will be created
     */
    public ExportAction(Group group) {
        // _group stays null unless a group is passed here. The configurable export paths then use
        // the group of the configurable form the action is on.
        super(Message.EXPORT, Message.EXPORT_COMPONENT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"), true, true); //$NON-NLS-1$
        _group = group;
    }
    
    /**
     * The constructor for exporting from a business object form.
     * @param bod the business object
     */
    public ExportAction(BusinessObjectDefinition<? extends Persistent> bod) {
        // This constructor leaves _group null, so the configurable export paths use the group of
        // the form the action is on.
        super(bod, Message.EXPORT, bod.getDescription(), BaseImage.getImage(ResourcePath.IMAGE_ICON, "export"), true, true); //$NON-NLS-1$
    } 

    /**
     * Exports the current form object or the selected table rows to an XML file.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		BaseTable table = getTable();
		// When both a form and a table are present, the form wins, and only its single object is
		// exported.
		if (form != null) {
			// An action made without a group exports in the group of the configurable form it is on.
			Group group = _group == null && form instanceof ConfigurableForm ? ((ConfigurableForm) form).getGroup() : _group;
			ArrayList<Persistent> exportables = new ArrayList<Persistent>(1);
			{
				exportables.add(form.getObject());
			}

			if (form instanceof GroupForm) {
				doGroupExport(exportables);
			} else if (form instanceof BusinessProcessForm) {
				doProcessExport(exportables);
			} else if (form instanceof BatchUploadDefinitionForm) {
				doBatchUploadDefinitionExport(exportables);
			} else if (form instanceof QueryForm) {
				//Export of view(normal Query)/sql query(SQL Query)
				ConfigurableForm confForm = (ConfigurableForm) form;
				Configurable object = confForm.getConfigurable();
				// A non-base query is exported from the adf group entries. A base query has no
				// such entries, so its own properties are written instead.
				if (!object.isBase()) {
					//the query is present in the adf group entries
					doExport(object, group);
				} else {
					//base query: export its properties, then the group's updates of it
					doObjectQueryExport((ObjectQuery) object, group); 
				}
			} else if (form instanceof BusinessObjectForm) {
				//Exports the bod properties plus the adf entries of the bod and its attributes
				BusinessObjectForm businessObjectForm = (BusinessObjectForm) form;
				BusinessObjectDefinition object = (BusinessObjectDefinition) businessObjectForm.getConfigurable();
				doBusinessObjectExport(object, group);				
			} else if (form instanceof ConfigurableForm) {
				// This is the generic branch for other configurable forms. It is checked after the
				// more specific forms so that their own export paths are taken.
				ConfigurableForm confForm = (ConfigurableForm) form;
				Configurable object = confForm.getConfigurable();
				doExport(object, group);
			} else {
				new MessageDialog(Message.ERROR, Message.DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS.args(form.getClass()
						.getName()), Buttons.OK).setVisible(true);
			}

		} else if (table != null) {
			ArrayList<Persistent> exportables = new ArrayList<Persistent>();
			for (TableRowInterval tableRowInterval : table.getSelectionIntervals()) {
				// Both row bounds are inclusive. Rows are collected in selection-interval order,
				// which sets the order in the XML and in the file name.
				for (int i = tableRowInterval.getFirstRow(); i <= tableRowInterval.getLastRow(); i++) {
					Persistent object = table.getObject(i);
					exportables.add(object);
				}
			}
			// An empty selection reaches the export methods, which return early without offering a
			// download.
			if (table instanceof GroupTable) {
				doGroupExport(exportables);
			} else if (table instanceof BusinessProcessTable || table instanceof WorkflowTable) {
				doProcessExport(exportables);
			} else if (table instanceof BatchUploadDefinitionTable) {
				doBatchUploadDefinitionExport(exportables);
			} else {
				new MessageDialog(Message.ERROR, Message.DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS.args(table.getClass()
						.getName()), Buttons.OK).setVisible(true);
			}
		}
	}

    /**
     * Enables/disables this action.
     */
	@Override
	public void resetState() {
        BaseForm form = getForm();
        BaseTable table = getTable();
		if (form != null) {
			// For configurable forms, enables the export button only for - bod form, table form, attribute form,
			// action form, container forms, query form & sql query form
			boolean enabled = true; // All other forms will have the export button enabled

			if (form instanceof ConfigurableForm) {
				ConfigurableForm confForm = (ConfigurableForm) form;
				Configurable object = confForm.getConfigurable();
				// A query is exportable only from the query or SQL query node, not from other
				// places an ObjectQuery form can be opened.
				enabled = ((object instanceof BusinessObjectDefinition)
						|| (object instanceof BaseTable) || (object instanceof AttributeDefinition)
						|| (object instanceof DataAction) || (object instanceof SubModule)
						|| (object instanceof BaseForm) || ((object instanceof ObjectQuery) && ((confForm.getRoot() instanceof QueryNode) || (confForm
								.getRoot() instanceof SQLQueryNode))));
			}
			setEnabled(enabled);
		} else if (table != null) {
			if (!isVisible()) {
				setVisible(true);
			}
			// In table context the action is always shown, but it is enabled only while at least
			// one row is selected.
			setEnabled(table.getSelectionCount() > 0);
		}
	}

	/**
	 * Collects the configured properties of the given ref and of its
	 * descendant refs, grouped by level, where the index of the outer
	 * ArrayList is the level (0-based). Update entries are added
	 * directly to the component root node instead.
	 * 
	 * @param ref Ref prefix to check
	 * @param adfGroup adf group to get properties from
	 * @param componentRootNode node to add update entries to 
	 * @param attributeComponent true to collect only attribute components, false to collect all others
	 * @return an arraylist which contains properties of the passed in ref
	 */

	private static ArrayList<ArrayList<AdfConfiguredProperty>> getEntriesByLevel(String ref, AdfGroup adfGroup, Element componentRootNode, boolean attributeComponent){
		ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel = new ArrayList<ArrayList<AdfConfiguredProperty>>(5);
      for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
          // The same AdfGroup is scanned twice, once for attribute entries and once for all
          // others. This is what puts the attribute components ahead of the rest in the output.
          if (attributeComponent) {
        	  if (!configured.getComponentType().equals("attribute")) {
                  continue;
              }
          } else {
        	  if (configured.getComponentType().equals("attribute")) {
                  continue;
              }
          }
          // The "." suffix keeps a ref such as "orders" from matching an unrelated sibling such as
          // "ordersArchive" while still taking "orders.line".
          if (configured.getRef().equals(ref) || configured.getRef().indexOf(ref + ".") == 0) {
              // Update entries go straight under the root component as "update" nodes and are
              // never grouped by level, so they get no nested component node.
              if (configured.isUpdate()) {
                  Element node = new Element("update");
                  node.setAttribute("name", configured.getName());
                  node.setAttribute("ref", configured.getRef());
                  node.setAttribute("value", configured.getValue());
                  node.setAttribute("type", configured.getComponentType());
                  componentRootNode.addChild(node);
                  continue;
              }
              // The level is the number of parts after cutting off the prefix. With ref "a", the
              // entry "a" leaves "" (1 part, level 0), "a.b" leaves ".b" (2 parts, level 1) and
              // "a.b.c" leaves 3 parts (level 2).
              String [] parts = configured.getRef().substring(ref.length()).split("\\.");
              // Missing levels are filled with empty lists so that get(parts.length - 1) never
              // runs past the end, even when a deeper level is seen before a shallower one.
              if (parts.length > entriesByLevel.size()) {
                  for (int i = entriesByLevel.size(); i < parts.length; ++i) {
                      entriesByLevel.add(new ArrayList<AdfConfiguredProperty>());
                  }
              }
              entriesByLevel.get(parts.length - 1).add(configured);
          }
      }
      return entriesByLevel;
	}
	
	private static void insertNodeOfEntries(String ref, ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel, Element componentRootNode){
		/*************************************************************************
		 * Adds each property as a "property" node under the "component" node of
		 * its ref, creating component nodes per ref level by level and attaching
		 * them to their parent ref's node (or to the root node if none exists).
		 ************************************************************************/		
		HashMap<String, Element> nodesByRef = new HashMap<String, Element>();
      nodesByRef.put(ref, componentRootNode);
      // Levels are walked from shallowest to deepest, so a parent ref's component node is already
      // in nodesByRef before its children look it up.
      for (ArrayList<AdfConfiguredProperty> entries : entriesByLevel) {
          for (AdfConfiguredProperty entry : entries) {
              String entryRef = entry.getRef();
              // String concatenation writes a null value as the text "null" rather than leaving
              // the attribute out.
              String value = "" + entry.getValue();
              Element node = new Element("property");
              node.setAttribute("name", entry.getName());
              node.setAttribute("value", value);
              Element insertPoint = nodesByRef.get(entryRef);
              if (insertPoint == null) {
                  // Any entry that reaches this point has a ref longer than the root ref, so it
                  // always contains a dot and pos is never -1. Level-0 entries equal the root ref
                  // and are found in the map.
                  int pos = entryRef.lastIndexOf('.');
                  String parentRef = entryRef.substring(0, pos);
                  Element parentNode = nodesByRef.get(parentRef);
                  // When the parent ref has no properties of its own, no node was created for it.
                  // The child component is then attached directly under the root component.
                  if (parentNode == null) {
                      parentNode = componentRootNode;
                  }
                  insertPoint = new Element("component");
                  insertPoint.setAttribute("ref", entryRef);
                  insertPoint.setAttribute("type", entry.getComponentType());
                  insertPoint.setAttribute("base", "false");
                  parentNode.addChild(insertPoint);
                  nodesByRef.put(entryRef, insertPoint);
              }
              insertPoint.addChild(node);
          }
      }		
		
	}
	/**
	 * Exports a business object for a given group context. The export includes the non-null bod properties,
	 * the adf entries of the attribute components of the bod and the other adf entries of the bod.
	 * 
	 * @param configurable - business object to be exported.
	 * @param group - groupcontext in which the export has to be done.
	 */
	protected void doBusinessObjectExport(BusinessObjectDefinition configurable, Group group) {
		String ref = configurable.getRef();
		XMLDocument xmlDoc = new XMLDocument();
		Element root = xmlDoc.getRoot();
		root.setName("components");
		Element componentRootNode = new Element("component");
		root.addChild(componentRootNode);
		componentRootNode.setAttribute("ref", ref);
		componentRootNode.setAttribute("type", configurable.getComponentType());
		// The base attribute is written as the text "true" or "false".
		componentRootNode.setAttribute("base", "" + configurable.isBase());
		
		//Export the properties of the BOD 
		ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
		properties.add(Type.CLASS_NAME);
		properties.add(BusinessObjectDefinition.DISPLAY_IMPL);
		properties.add(Type.NAME);
		properties.add(BusinessObjectDefinition.PHYSICAL_DELETE);
		properties.add(BusinessObjectDefinition.PLURAL);
		properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_TYPE);
		properties.add(BusinessObjectDefinition.SEQUENCE_GENERATOR_VALUE);
		properties.add(BusinessObjectDefinition.TABLE_MAPPING);
		properties.add(BusinessObjectDefinition.TREE_DISPLAY_IMPL);
		properties.add(BusinessObjectDefinition.DOWNLOAD_LIMIT);
		properties.add(BusinessObjectDefinition.ENABLE_TICKETS);
		
        for (ConfigurableProperty entry : properties) {
        	// Null properties are skipped entirely. Non-null values are written through string
        	// concatenation, using their toString.
        	if (configurable.getValue(entry)!=null){//Dont export null properties
        		Element node = new Element("property");
                String value = "" + configurable.getValue(entry);
                node.setAttribute("name", entry.getName());
                node.setAttribute("value", value);
            	componentRootNode.addChild(node); 
        	}
        }
        
		//Export the custom properties
		//A root query (ref without a .) is exported from the system group irrespective of group context
		if (configurable.getComponentType().equals("query")
				&& !ref.contains(".")) {
			group = SystemGroup.getInstance();
		} 
		// At this point group must be non-null. A root query has already been switched to the
		// system group.
		AdfGroup adfGroup = group.getAdfGroup();
		try {
			// A PersistenceException is rethrown as an unchecked exception, so no file is offered
			// when the group cannot be refreshed.
			adfGroup.refresh();
		} catch (PersistenceException e) {
			throw new RMRuntimeException(e);
		}
		
		// The attribute entries are inserted first, so their component nodes come before the other
		// components under the root.
		ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevelForAttribute = getEntriesByLevel(ref, adfGroup,componentRootNode, true);
		insertNodeOfEntries(ref, entriesByLevelForAttribute, componentRootNode);

		// aggregate the items from the AdfGroup into something resembling an
		// XML document

		ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevelForOtherThanAttribute = getEntriesByLevel(ref, adfGroup,componentRootNode, false);
		insertNodeOfEntries(ref, entriesByLevelForOtherThanAttribute, componentRootNode);

		// The file name follows the pattern customer.componentType.ref; for example
		// "All.query.orders.open" when there is no account.
		String fileName = getCustomerName() + '.' + configurable.getComponentType() + '.' + configurable.getRef();

		doExport(xmlDoc, fileName);
		
	}
	
	
	/**
	 * Exports all the adf configured properties of the configurable and of its sub-components.
	 * 
	 * @param configurable - Configurable to be exported.
	 * @param group - groupcontext in which the export has to be done.
	 */
	private void doExport(Configurable configurable, Group group) {
		String ref = configurable.getRef();

		// create the XML document object and add the root element
		XMLDocument xmlDoc = new XMLDocument();
		Element root = xmlDoc.getRoot();
		root.setName("components");

		// add the main component to the XML document
		Element componentRootNode = new Element("component");
		root.addChild(componentRootNode);
		componentRootNode.setAttribute("ref", ref);
		componentRootNode.setAttribute("type", configurable.getComponentType());
		componentRootNode.setAttribute("base", "" + configurable.isBase());

		//Export the custom properties
		//A root query (ref without a .) is exported from the system group irrespective of group context
		if (configurable.getComponentType().equals("query")
				&& !ref.contains(".")) {
			group = SystemGroup.getInstance();
		}
		AdfGroup adfGroup = group.getAdfGroup();
		try {
			adfGroup.refresh();
		} catch (PersistenceException e) {
			throw new RMRuntimeException(e);
		}

		// aggregate the items from the AdfGroup into something resembling an
		// XML document
		ArrayList<ArrayList<AdfConfiguredProperty>> entriesByLevel = new ArrayList<ArrayList<AdfConfiguredProperty>>(5);
		for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
			if (configured.getRef().equals(ref) || configured.getRef().indexOf(ref + ".") == 0) {
				if (configured.isUpdate()) {
					Element node = new Element("update");
					node.setAttribute("name", configured.getName());
					node.setAttribute("ref", configured.getRef());
					node.setAttribute("value", configured.getValue());
					node.setAttribute("type", configured.getComponentType());
					componentRootNode.addChild(node);
					continue;
				}
				String[] parts = configured.getRef().substring(ref.length()).split("\\.");
				if (parts.length > entriesByLevel.size()) {
					for (int i = entriesByLevel.size(); i < parts.length; ++i) {
						entriesByLevel.add(new ArrayList<AdfConfiguredProperty>());
					}
				}
				entriesByLevel.get(parts.length - 1).add(configured);
			}
		}

		// add the sub-components into the main component XML document
		HashMap<String, Element> nodesByRef = new HashMap<String, Element>();
		// The root ref is seeded into the map so that level-0 entries land directly on the root
		// component.
		nodesByRef.put(ref, componentRootNode);
		for (ArrayList<AdfConfiguredProperty> entries : entriesByLevel) {
			for (AdfConfiguredProperty entry : entries) {
				String entryRef = entry.getRef();
				String value = "" + entry.getValue();
				Element node = new Element("property");
				node.setAttribute("name", entry.getName());
				node.setAttribute("value", value);
				Element insertPoint = nodesByRef.get(entryRef);
				if (insertPoint == null) {
					int pos = entryRef.lastIndexOf('.');
					String parentRef = entryRef.substring(0, pos);
					Element parentNode = nodesByRef.get(parentRef);
					if (parentNode == null) {
						parentNode = componentRootNode;
					}
					insertPoint = new Element("component");
					insertPoint.setAttribute("ref", entryRef);
					insertPoint.setAttribute("type", entry.getComponentType());
					insertPoint.setAttribute("base", "false");
					parentNode.addChild(insertPoint);
					nodesByRef.put(entryRef, insertPoint);
				}
				insertPoint.addChild(node);
			}
		}

		String fileName = getCustomerName() + '.' + configurable.getComponentType() + '.' + configurable.getRef();

		doExport(xmlDoc, fileName);
	}    

	/**
	 * Exports the "XML" for an {@link ObjectQuery}: its allowed, show logical
	 * deletes, name, where and order by properties, and the updates the group made to it.
	 * 
	 * @param query query to be exported
	 * @param group the group whose updates are exported, or null
	 */
	private static void doObjectQueryExport(ObjectQuery query, Group group) {
		
		String ref = query.getRef();

		// create the XML document object and add the root element
		XMLDocument xmlDoc = new XMLDocument();
		
		Element root = xmlDoc.getRoot();
		root.setName("components");

		// add the main component to the XML document
		Element componentRootNode = new Element("component");
		
		root.addChild(componentRootNode);
		componentRootNode.setAttribute("ref", ref);
		componentRootNode.setAttribute("type", query.getComponentType());
		// The base attribute is always "false" here, even though this path is only reached for
		// base queries.
		componentRootNode.setAttribute("base", "false");

		//export allowed property
		Element node = new Element("property");
        node.setAttribute("name", ObjectQuery.ALLOWED.getName());        
        node.setAttribute("value", ObjectQuery.ALLOWED.toString(query.isAllowed()));
        componentRootNode.addChild(node);
        
		//export show logical deletes property
		node = new Element("property");
        node.setAttribute("name", ObjectQuery.SHOW_LOGICAL_DELETES.getName());        
        node.setAttribute("value", ObjectQuery.SHOW_LOGICAL_DELETES.toString(query.getShowLogicalDeletes()));
        componentRootNode.addChild(node);
        
        //export name property
		node = new Element("property");
        node.setAttribute("name", ObjectQuery.NAME.getName());        
        node.setAttribute("value", ObjectQuery.NAME.toString(query.getName()));
        componentRootNode.addChild(node);
		
        //export where property
		node = new Element("property");
        node.setAttribute("name", ObjectQuery.WHERE.getName());        
        node.setAttribute("value", ObjectQuery.WHERE.toString(query.getWhere()));
        componentRootNode.addChild(node);
        
        //export order by property
		node = new Element("property");
        node.setAttribute("name", ObjectQuery.ORDER_BY.getName());        
        node.setAttribute("value", ObjectQuery.ORDER_BY.toString(query.getOrderBy()));
        componentRootNode.addChild(node);

		if (group != null) {
			AdfGroup adfGroup = group.getAdfGroup();
			try {
				adfGroup.refresh();
			} catch (PersistenceException e) {
				throw new RMRuntimeException(e);
			}
			insertNodeOfEntries(ref, getEntriesByLevel(ref, adfGroup, componentRootNode, false), componentRootNode);
		}

		// Unlike the other component exports, the file name is just the ref, with no customer or
		// type prefix.
		doExport(xmlDoc, query.getRef());
	}


    /**
     * Exports a set of groups.
     * @param exportables the groups to export
     */
    private void doGroupExport(Collection<Persistent> exportables) {
        // Returning here matters: getName reads the first element and would throw on an empty
        // collection.
        if ( exportables.isEmpty()) {
            return;
        }
        // create the XML document object and add the root element
        XMLDocument xmlDoc = new XMLDocument();
        Element root = xmlDoc.getRoot();
        root.setName("components");
        String name = "";
        for (Persistent exportable : exportables) {
            Group group = (Group) exportable;
            name = group.getRef();
            Element node = new Element("group");
            root.addChild(node);
            node.setAttribute("name", name);
            // The group's own XML is stored as an attribute string, not as child elements.
            node.setAttribute("xmlRep", group.toXML());
        }
        
        doExport(xmlDoc, getName(exportables));
    }

	/**
	 * Sends an XML document to the client as a file download.
	 * 
	 * @param xmlDoc xml content to export
	 * @param name file name to export to
	 */
	public static void doExport(XMLDocument xmlDoc, String name) {
		byte[] bytes = null;
		try {
			// UTF-8 is always available in Java, so the platform-default fallback is not expected
			// to run.
			bytes = xmlDoc.toXML().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			s_log.error(e);
			bytes = xmlDoc.toXML().getBytes();
		}
		// The size is the encoded byte count, not the character count, so multi-byte characters
		// are counted correctly for the download.
		int size = bytes.length;
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		Application.getInstance().enqueueCommand(new DownloadFileCommand(is, "text/xml", name + ".xml", size));
	}

    /**
     * Exports a set of business processes.
     * @param exportables the business processes to export
     */
    private void doProcessExport(List<Persistent> exportables) {
    	if ( exportables.isEmpty()) {
    		return;
    	}
    	// create the XML document object and add the root element
    	XMLDocument xmlDoc = new XMLDocument();
    	Element root = xmlDoc.getRoot();
    	root.setName("components");
    	
    	for (Persistent exportable : exportables) {
    		BusinessProcess process = (BusinessProcess) exportable;
    		// The root element of each process document is moved under the shared "components"
    		// root, one child per process.
    		root.addChild(process.toXML().getRoot());
    	}

    	doExport(xmlDoc, getName(exportables));
    }

    /**
     * Exports a set of BatchUploadDefinitions.
     * @param exportables the BatchUploadDefinitions to export
     */
    private void doBatchUploadDefinitionExport(Collection<Persistent> exportables) {
        if ( exportables.isEmpty()) {
            return;
        }
        // create the XML document object and add the root element
        XMLDocument xmlDoc = new XMLDocument();
        Element root = xmlDoc.getRoot();
        root.setName("components");
        String name = "";
        for (Persistent exportable : exportables) {
            BatchUploadDefinition definition = (BatchUploadDefinition) exportable;
            name = definition.getDefinitionName();
            Element node = new Element("batchUploadDefinition");
            root.addChild(node);
            node.setAttribute("name", name);
            node.setAttribute("xmlRep", definition.toXML());
        }
        
        doExport(xmlDoc, getName(exportables));
    }

	protected String getCustomerName() {
		if ( Application.getInstance().getApplicationAccount() != null ) {
			return Application.getInstance().getApplicationAccount().getCompanyName();
		} else {
			// "All" is used as the prefix when no application account is set.
			return "All";
		}
	}
	
	/**
	 * Generates the name to use in the export
	 */
	protected String getName(Collection<Persistent> exportables) {
		String name = "";
		String typeOfExport = "";
		String CustomerName = getCustomerName();
		
		// The collection must not be empty, or next() throws NoSuchElementException. Only the
		// first element decides the export type, and later elements are cast to that same type.
		Persistent persistentObject = exportables.iterator().next();
		if (persistentObject instanceof BatchUploadDefinition) {
			typeOfExport = BatchUploadDefinition.DEFINITION.getSimpleName();
			for (Persistent exportable : exportables) {
	            BatchUploadDefinition definition = (BatchUploadDefinition) exportable;
	            if (name.length() > 0) {
	            	name += "_";
	            }
	            // Spaces become hyphens and names are joined with "_". For example, "Sales Team"
	            // and "Ops" give "Sales-Team_Ops".
	            name += StringUtil.replace(definition.getDefinitionName(), " ", "-"); 
	        }
		} else if (persistentObject instanceof BusinessProcess){
	    	typeOfExport = BusinessProcess.DEFINITION.getSimpleName();
	    	for (Persistent exportable : exportables) {
	    		BusinessProcess process = (BusinessProcess) exportable;
	            if (name.length() > 0) {
	            	name += "_";
	            }
	            name += StringUtil.replace(process.getName(), " ", "-"); 
	        }	 
		} else if (persistentObject instanceof Group) {
			Group group = (Group) persistentObject;
			typeOfExport = group.getTypeName();
			for (Persistent exportable : exportables) {
    			group = (Group) exportable;
	            if (name.length() > 0) {
	            	name += "_";
	            }
	            name += StringUtil.replace(group.getRef(), " ", "-"); 
	        }	
		}
		
		// For example, with no account, groups "Sales Team" and "Ops" give "All.<type
		// name>.Sales-Team_Ops". When the first element is none of the three types, the result is
		// the customer name followed by "..".
		return CustomerName + '.' + typeOfExport + '.' + name; 
	}
}
