package art.client.GUI.components.reports;

import art.library.gui.flat.table.FlatTable;

/**
 * A column of a custom report: which table column it prints and how each cell is written.
 */
public interface IReportColumn {

	int getColumn();

	String getColumnValue(int row, FlatTable table);

	/**
	 * Whether the column goes into the report. Inferred from the callers: a column the table hides
	 * is left out; any other column is printed.
	 */
	default boolean isVisible(FlatTable table) {
		int column = getColumn();
		if (table == null || column < 0 || column >= table.tableData.columns.size()) {
			return true;
		}
		return table.tableData.columns.get(column).visibility;
	}
}
