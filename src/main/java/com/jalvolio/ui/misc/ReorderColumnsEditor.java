package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * Lets the user put the rows of a table in another order: a list of the rows with Up and Down
 * buttons. apply() gives the table its rows in the new order.
 */
public class ReorderColumnsEditor extends Column
{
	private static final long serialVersionUID = 1L;

	static final Message UP = new Message("Up");
	static final Message DOWN = new Message("Down");

	private final BaseTable _table;
	private final DefaultListModel _model = new DefaultListModel();
	private final ListBox _list = new ListBox(_model);
	/** The table row index of each list entry. */
	private final List<Integer> _order = new ArrayList<Integer>();

	/**
	 * @param columnHeaders the heading of the list
	 * @param rowObjects the object of each table row, in table order
	 */
	public ReorderColumnsEditor(ArrayList<String> columnHeaders, ArrayList<Object> rowObjects, BaseTable table)
	{
		_table = table;
		setCellSpacing(new Extent(5));
		add(new Label(String.join(", ", columnHeaders)));
		for (int i = 0; i < rowObjects.size(); i++)
		{
			_model.add(String.valueOf(rowObjects.get(i)));
			_order.add(i);
		}
		_list.setHeight(new Extent(180));
		_list.setWidth(new Extent(100, Extent.PERCENT));
		add(_list);
		Row buttons = new Row();
		buttons.setCellSpacing(new Extent(5));
		buttons.add(moveButton(UP, -1));
		buttons.add(moveButton(DOWN, 1));
		add(buttons);
	}

	private BaseButton moveButton(Message text, final int step)
	{
		BaseButton button = new BaseButton(text);
		button.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				move(_list.getMinSelectedIndex(), step);
			}
		});
		return button;
	}

	/**
	 * Moves the entry at index by step places, if it stays in the list, and keeps it selected.
	 */
	void move(int index, int step)
	{
		int to = index + step;
		if (index < 0 || to < 0 || to >= _order.size())
			return;
		Object entry = _model.get(index);
		_model.remove(index);
		_model.add(to, entry);
		_order.add(to, _order.remove(index));
		_list.setSelectedIndex(to);
	}

	/**
	 * Gives the table its rows in the order of the list.
	 */
	public void apply()
	{
		List<TableRow> rows = new ArrayList<TableRow>();
		for (int index : _order)
			rows.add(_table.getRow(index));
		_table.setRows(rows);
	}
}
