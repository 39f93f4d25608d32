package art.client.GUI.components.fluenttableinput.interfaces;

import art.client.GUI.components.fluenttableinput.ArticFluentTable;

/** Adds the next row (or title) of a fluent table, or ends it with getTable. */
public interface ITableRow {

	IMeasurementUnits addNumericRow(String name, int minimum, int maximum);

	IMeasurementUnits addTextRow(String name);

	IMeasurementUnits addDatetimeRow(String name);

	IComboRowValueSupplier addComboRow(String name, Object[] items);

	IMeasurementUnits addCheckBoxRow(String name, String selected, String notSelected);

	ITableRow addTitle(String title);

	ArticFluentTable getTable();
}
