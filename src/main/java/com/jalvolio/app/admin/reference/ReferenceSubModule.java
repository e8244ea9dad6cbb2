/*
 * Table sub-module that lists Reference objects with one query per category. createTable runs a
 * distinct query over categories, ordered by category, and adds a query for each category that
 * showCategory accepts, ordered by subcategory and named after the plural of the category label.
 * At construction everything is hidden with setAllVisible(false), and the sub-module is kept out
 * of the menu bar.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Reference;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.StringUtil;

public class ReferenceSubModule extends TableSubModule {
	
	
	public ReferenceSubModule(ModuleWithSubModules parentModule) {
		super(parentModule, Reference.DEFINITION);
		
		setAllVisible(false);
	}
	
	
	@Override
	protected BaseTable createTable() {
		ReferenceTable table = new ReferenceTable();
		
		AttributeQuery q = Reference.select(Reference.CATEGORY).orderBy(Reference.CATEGORY);
		q.setDistinct(true);
		for (String category : (AttributeList<String>)q.execute()) {
			if (showCategory(category)) {
				ObjectQuery<Reference> objectQuery = Reference.select().where(Reference.CATEGORY.isEqualTo(category)).orderBy(Reference.SUBCATEGORY);
				// The query's name is the plural form of a label built from the category message.
				objectQuery.setName(StringUtil.getPlural(StringUtil.createLabel(new Message(category))));
				table.addQuery(objectQuery);
			}
		}
		
		return table;
	}
	
	
	/**
	 * Hook for subclasses to filter categories; the default keeps every category.
	 */
	protected boolean showCategory(String category) {
		return true;
	}
	
	
	@Override
	public boolean shouldBeAddedInMenuBar() {
		return false;
	}
	
	
}
