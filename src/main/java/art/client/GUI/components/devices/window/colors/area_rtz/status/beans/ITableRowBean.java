package art.client.GUI.components.devices.window.colors.area_rtz.status.beans;

import art.library.gui.flat.table.FlatTable;

/**
 * A column of a bean table: its (translated) name and how it adds itself to a table.
 */
public interface ITableRowBean {

	String getName();

	void addTableColumn(FlatTable table);
}
