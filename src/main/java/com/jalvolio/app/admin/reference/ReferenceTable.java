package com.jalvolio.app.admin.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.ui.table.BaseTable;

/**
 * The reference values of a category: its subcategories.
 */
public class ReferenceTable extends BaseTable
{
	public ReferenceTable()
	{
		super(Reference.DEFINITION);

		addColumn(Reference.SUBCATEGORY, true);
		addColumn(Reference.CATEGORY);
	}
}
