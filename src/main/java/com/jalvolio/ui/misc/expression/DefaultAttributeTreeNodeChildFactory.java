package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.RuntimeAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the child nodes of an attribute tree for one business object definition, filtered by the
 * selection mode fixed at construction. Each child path extends the parent attribute when that is
 * an AttributePath and otherwise starts a new path. The static name lists are class state, so they
 * are not serialized with an instance.
 */
public class DefaultAttributeTreeNodeChildFactory implements AttributeTreeNodeChildFactory,
		Serializable
{
	// Attributes that are not shown in EditAll mode
	protected static final ArrayList<String> s_attributesToHide = new ArrayList<String>();
	// The children of these attributes are not displayed in EditAll mode.
	protected static final ArrayList<String> s_attributesWhoseChildresNotToDisplay = new ArrayList<String>();
	// These collection attributes are displayed even when they are part of a
	// parent attribute.
	protected static final ArrayList<String> s_collectionAttributeToDisplay = new ArrayList<String>();

	/**
	 * Names here are skipped in every mode by shouldAlwaysHide, whatever definition they belong
	 * to.
	 */
	protected static final ArrayList<String> s_attributesToHideInAllModes = new ArrayList<String>();

	/**
	 * Used only when the definition is AdfGroup.DEFINITION in the BATCH_UPLOAD and HR_BATCH_UPLOAD
	 * modes.
	 */
	protected static final ArrayList<String> s_batchUploadGroupAttributesToHide = new ArrayList<String>();

	/**
	 * Filled once at class load. Lookups use contains, so names must match exactly, including
	 * case.
	 */
	static
	{
		s_attributesToHide.add("creationDate");
		s_attributesToHide.add("modificationDate");
		s_attributesToHide.add("createdBy");
		s_attributesWhoseChildresNotToDisplay.add("employee");
		s_collectionAttributeToDisplay.add("reportHierarchies");
		s_collectionAttributeToDisplay.add("managerHierarchies");
		// Always hide password
		s_attributesToHideInAllModes.add("password");
		// Always hide hashedPassword
		s_attributesToHideInAllModes.add("hashedPassword");
		// Always hide passwordSource
		s_attributesToHideInAllModes.add("passwordSource");
		// Group attributes to hide in batch import mode
		s_batchUploadGroupAttributesToHide.add("id");
		s_batchUploadGroupAttributesToHide.add("applicationGroup");
		s_batchUploadGroupAttributesToHide.add("children");
		s_batchUploadGroupAttributesToHide.add("configuredProperties");
		s_batchUploadGroupAttributesToHide.add("createdBy");
		s_batchUploadGroupAttributesToHide.add("creationDate");
		s_batchUploadGroupAttributesToHide.add("ownerAccount");
		s_batchUploadGroupAttributesToHide.add("groupHierarchies");
		s_batchUploadGroupAttributesToHide.add("modificationDate");
		s_batchUploadGroupAttributesToHide.add("modifiedBy");
		s_batchUploadGroupAttributesToHide.add("objects");
		s_batchUploadGroupAttributesToHide.add("parent");
		s_batchUploadGroupAttributesToHide.add("recordState");
		s_batchUploadGroupAttributesToHide.add("ref");
		s_batchUploadGroupAttributesToHide.add("rowLevelSecurityInferred");
		s_batchUploadGroupAttributesToHide.add("securities");
		s_batchUploadGroupAttributesToHide.add("UUID");
	}

	protected AttributeSelectionMode _mode;
	protected boolean _exposeRuntimeParametersAsAttributes = false;

	private boolean _hidePrimarykeys = false;

	/**
	 * A null mode falls back to DEFAULT, because a switch on a null enum would throw
	 * NullPointerException in createChildren.
	 */
	public DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode mode)
	{
		_mode = mode;
		if (_mode == null) _mode = AttributeSelectionMode.DEFAULT;
	}

	AttributeSelectionMode getAttributeSelectionMode()
	{
		return _mode;
	}

	public void setHidePrimaryKeys(boolean hidePrimaryKeys)
	{
		_hidePrimarykeys = hidePrimaryKeys;
	}

	/**
	 * if set to true, runtime parameters e.g. %user.id are exposed as attribute
	 * nodes on the root node.
	 */
	public void setExposeRuntimeParametersAsAttributes(boolean exposeRuntimeParametersAsAttributes)
	{
		_exposeRuntimeParametersAsAttributes = exposeRuntimeParametersAsAttributes;
	}

	/**
	 * Returns a new list. It is empty when bod is null, unless runtime parameters are exposed at
	 * the root. The tree must be an AttributeTree or the cast throws ClassCastException. When bod
	 * is non-null, parentTreeNode must not be null. Some modes follow getReorderedAttributes order
	 * and others follow getAttributes order.
	 */
	@Override
	public ArrayList<AttributeTreeNode> createChildren(BaseTree tree,
			AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute)
	{
		ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();

		if (bod != null)
		{
			// Computed once per call. DEFAULT, QUERY_MODE, in-memory and ADVANCED_SEARCH use it to
			// drop collections nested under a collection.
			boolean anyParentCollections = parentTreeNode.isOrIsAChildOfACollectionAttribute();

			switch (_mode)
			{
				case ATTRIBUTES_THAT_CAN_BE_SET:
					for (Attribute anAttribute : bod.getReorderedAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						if (anAttribute.isSettable())
						{
							AttributePath parentPath = null;
							if (parentAttribute != null
									&& parentAttribute instanceof AttributePath)
								parentPath = (AttributePath) parentAttribute;

							AttributePath path = new AttributePath(parentPath, anAttribute);

							// Note that the createChild factory method of this
							// will also be called
							children.add(createChild((AttributeTree) tree, parentTreeNode, path));
						}
					}
					break;

				case DEFAULT:

					addAttributes(AttributeSelectionMode.DEFAULT, tree, parentTreeNode, bod,
							parentAttribute, children, anyParentCollections);

					break;

				case QUERY_MODE:
					addAttributes(AttributeSelectionMode.QUERY_MODE, tree, parentTreeNode, bod,
							parentAttribute, children, anyParentCollections);

					break;

				// A collection parent gets a COUNT child first, so it comes before the element
				// attributes.
				case EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY:
					if (parentAttribute != null && parentAttribute.isCollection())
					{
						AttributePath parentPath = null;
						if (parentAttribute != null && parentAttribute instanceof AttributePath)
							parentPath = (AttributePath) parentAttribute;

						AttributePath path = new AttributePath(parentPath, AttributeOperator.COUNT);

						// Note that the createChild factory method of this
						// will also be called
						children.add(createChild((AttributeTree) tree, parentTreeNode, path));
					}

					for (Attribute anAttribute : bod.getAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						// Don't add the collection if parent is a collection.
						// This rule is ignored if this is a collection of a
						// parent attribute we want to include (and its children
						// if any)
						if (anAttribute.isCollection()
								&& anyParentCollections
								&& !s_collectionAttributeToDisplay.contains(anAttribute.getName()))
							continue;

						AttributePath parentPath = null;
						if (parentAttribute != null && parentAttribute instanceof AttributePath)
							parentPath = (AttributePath) parentAttribute;
						AttributePath path = new AttributePath(parentPath, anAttribute);
						// Note that the createChild factory method of this will
						// also be called
						children.add(createChild((AttributeTree) tree, parentTreeNode, path));
					}
					break;
				case NON_COLLECTIONS:
					for (Attribute anAttribute : bod.getAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						if (!anAttribute.isCollection())
						{
							AttributePath parentPath = null;
							if (parentAttribute != null && parentAttribute instanceof AttributePath)
								parentPath = (AttributePath) parentAttribute;
							AttributePath path = new AttributePath(parentPath, anAttribute);
							// Note that the createChild factory method of this
							// will also be called
							children.add(createChild((AttributeTree) tree, parentTreeNode, path));
						}
					}
					break;
				// Both batch upload modes apply the same filtering.
				case BATCH_UPLOAD:
				case HR_BATCH_UPLOAD:
					for (Attribute anAttribute : bod.getAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						// For application groups, we hide some attributes
						if ((bod == AdfGroup.DEFINITION)
								&& s_batchUploadGroupAttributesToHide.contains(anAttribute.getName()))
							continue;

						AttributePath parentPath = null;
						if (parentAttribute != null && parentAttribute instanceof AttributePath)
							parentPath = (AttributePath) parentAttribute;
						AttributePath path = new AttributePath(parentPath, anAttribute);
						// Note that the createChild factory method of this will
						// also be called
						children.add(createChild((AttributeTree) tree, parentTreeNode, path));

					}
					break;

				case ADVANCED_SEARCH:

					for (Attribute anAttribute : bod.getReorderedAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						if (anAttribute.isSearchable())
						{
							// Don't add the collection if parent is a
							// collection.
							// This rule is ignored if this is a collection of a
							// parent attribute we want to include (and its
							// children
							// if any)
							if (anAttribute.isCollection()
									&& anyParentCollections
									&& !s_collectionAttributeToDisplay.contains(anAttribute
											.getName())) continue;

							// The mapping type comes from the search-by attribute, not from the
							// attribute itself, so an attribute searched through another one is
							// judged by that one.
							MappingType mappingType = anAttribute.getSearchByAttribute()
									.getMappingType();

							// If mapping type is derived or unmapped then do
							// not display it
							if (mappingType != null && mappingType != MappingType.UNMAPPED
									&& mappingType != MappingType.DERIVED)
							{
								AttributePath parentPath = null;
								if (parentAttribute != null
										&& parentAttribute instanceof AttributePath) parentPath = (AttributePath) parentAttribute;

								AttributePath path = new AttributePath(parentPath, anAttribute);

								// Note that the createChild factory method of
								// this will
								// also be called
								children.add(createChild((AttributeTree) tree, parentTreeNode, path));
							}

						}
					}
					break;

				case BUSINESS_OBJECTS:
					for (Attribute anAttribute : bod.getAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						if ((!anAttribute.isCollection())
								&& (anAttribute.getType() instanceof BusinessObjectDefinition))
						{
							AttributePath parentPath = null;
							if (parentAttribute != null && parentAttribute instanceof AttributePath)
								parentPath = (AttributePath) parentAttribute;
							AttributePath path = new AttributePath(parentPath, anAttribute);
							// Note that the createChild factory method of this
							// will also be called
							children.add(createChild((AttributeTree) tree, parentTreeNode, path));
						}
					}
					break;

				// editable / editAllSetting control what the EditAll
				// business table edit shows.
				case EDIT_ALL:
					for (Attribute anAttribute : bod.getAttributes())
					{
						if (shouldAlwaysHide(anAttribute)) continue;

						if ((!anAttribute.isCollection()) && (!anAttribute.isPartOfKey())
								&& (anAttribute.isEditable())
								&& (anAttribute.getEditAllSetting() != 2))
						{
							// Under a parent, children of the names in
							// s_attributesWhoseChildresNotToDisplay are skipped, as is circuit
							// under circuitElement. At the root, parentMap1 and parentMap2 are
							// skipped instead.
							if (parentAttribute != null)
							{
								if (s_attributesWhoseChildresNotToDisplay.contains(parentAttribute
										.getName())
										|| (anAttribute.getName().equals("circuit") && parentAttribute
												.getName().equals("circuitElement"))) continue;
							}
							else if (anAttribute.getName().equals("parentMap1")
									|| anAttribute.getName().equals("parentMap2")) continue;
							// Unlike ADVANCED_SEARCH, DERIVED attributes pass here. Only a null or
							// UNMAPPED mapping type and the s_attributesToHide names are left out.
							MappingType mappingType = anAttribute.getMappingType();

							// If mapping type is unmapped or the attribute is
							// hidden then do not display it
							if (mappingType != null && mappingType != MappingType.UNMAPPED
									&& !s_attributesToHide.contains(anAttribute.getName()))
							{
								AttributePath parentPath = null;
								if (parentAttribute != null
										&& parentAttribute instanceof AttributePath) parentPath = (AttributePath) parentAttribute;

								AttributePath path = new AttributePath(parentPath, anAttribute);

								// Note that the createChild factory method of
								// this
								// will also be called
								children.add(createChild((AttributeTree) tree, parentTreeNode, path));
							}
						}
					}
					break;

				// A mode with no case above fails here instead of quietly producing no children.
				default:
					throw new RMRuntimeException();
			}
		}

		// add the runtime parameters to the root node
		if (parentAttribute == null && _exposeRuntimeParametersAsAttributes)
		{
			// This runs only at the root, where parentAttribute is null, so parentPath stays null
			// and each parameter becomes a one-step path. It also runs when bod is null. These
			// nodes are built directly, so an overridden createChild is not used for them.
			List<RuntimeParameter> params = RuntimeParameter.getRuntimeParameters();
			for (RuntimeParameter param : params)
			{
				AttributePath parentPath = null;
				if (parentAttribute != null && parentAttribute instanceof AttributePath)
					parentPath = (AttributePath) parentAttribute;

				AttributePath path = new AttributePath(parentPath, new RuntimeAttribute(bod, param));

				children.add(new AttributeTreeNode((AttributeTree) tree, parentTreeNode, path));

			}
		}

		return children;
	}

	/**
	 * True for OBJECT-typed attributes, for key attributes after setHidePrimaryKeys(true), and for
	 * names in s_attributesToHideInAllModes. Every mode checks this before any other filter.
	 */
	protected boolean shouldAlwaysHide(Attribute attribute)
	{
		boolean shouldAlwaysHide = false;

		if (attribute.getType() == SimpleType.OBJECT
				|| (_hidePrimarykeys && attribute.isPartOfKey()))
		{
			// The user never sees Object attributes, nor primary keys when
			// they are to be hidden
			shouldAlwaysHide = true;
		}
		else if (s_attributesToHideInAllModes.contains(attribute.getName()))
			shouldAlwaysHide = true;

		return shouldAlwaysHide;
	}

	/**
	 * Override point for subclasses. Every attribute child goes through here; runtime parameter
	 * nodes do not.
	 */
	protected AttributeTreeNode createChild(AttributeTree tree, AbstractTreeNode parentTreeNode,
			Attribute attribute)
	{
		return new AttributeTreeNode(tree, parentTreeNode, attribute);
	}

	/**
	 * Accepts any attribute.
	 */
	@Override
	public boolean isValidSelection(Attribute attribute)
	{
		return true;
	}

	/**
	 * Shared by DEFAULT and QUERY_MODE. It appends to children in getReorderedAttributes order,
	 * and bod must not be null.
	 */
	public void addAttributes(AttributeSelectionMode mode, BaseTree tree,
			AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute,
			ArrayList<AttributeTreeNode> children, boolean anyParentCollections)
	{
		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			if (shouldAlwaysHide(anAttribute)) continue;

			// Don't add the collection if parent is a collection.
			// This rule is ignored if this is a collection of a parent
			// attribute we want to include (and its children
			// if any)
			if (anAttribute.isCollection() && anyParentCollections
					&& !s_collectionAttributeToDisplay.contains(anAttribute.getName())) continue;

			// For collections, don't go beyond BODs that are not in this
			// schema, since these are obscure relationships.
			// Except the ones we still want to present
			if (!((anAttribute.isCollection() && (mode.equals(AttributeSelectionMode.DEFAULT) || (mode
					.equals(AttributeSelectionMode.QUERY_MODE) && !s_collectionAttributeToDisplay
					.contains(anAttribute.getName())))) && (anAttribute.getType() instanceof BusinessObjectDefinition) && !((BusinessObjectDefinition) anAttribute
					.getType()).isTableRegistered()))
			{
				// This point is reached unless the attribute is a collection of a definition whose
				// table is not registered. In QUERY_MODE the names in
				// s_collectionAttributeToDisplay are kept even then; in DEFAULT they are not.
				MappingType mappingType = anAttribute.getMappingType();
				// An unmapped or derived attribute is still offered when it is searched through a
				// different attribute.
				if ((mappingType != null && mappingType != MappingType.UNMAPPED && mappingType != MappingType.DERIVED)
						|| (anAttribute.getSearchByAttribute() != null && anAttribute
								.getSearchByAttribute() != anAttribute))
				{
					AttributePath parentPath = null;
					if (parentAttribute != null && parentAttribute instanceof AttributePath)
						parentPath = (AttributePath) parentAttribute;

					AttributePath path = new AttributePath(parentPath, anAttribute);

					// Note that the createChild factory method of this
					// will also be called
					children.add(createChild((AttributeTree) tree, parentTreeNode, path));
				}
			}
		}
	}

}
