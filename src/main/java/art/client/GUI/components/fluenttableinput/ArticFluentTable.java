package art.client.GUI.components.fluenttableinput;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.fluenttableinput.interfaces.IComboRowFieldSupplier;
import art.client.GUI.components.fluenttableinput.interfaces.IComboRowValueSupplier;
import art.client.GUI.components.fluenttableinput.interfaces.IMeasurementUnits;
import art.client.GUI.components.fluenttableinput.interfaces.IRowFieldSupplier;
import art.client.GUI.components.fluenttableinput.interfaces.IRowValueSupplier;
import art.client.GUI.components.fluenttableinput.interfaces.ITableHeaderWidth;
import art.client.GUI.components.fluenttableinput.interfaces.ITableRow;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTableInput;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Constructores de tabla fluidos.
 */
public class ArticFluentTable extends ArticFlatPanel
		implements ITableHeaderWidth, ITableRow, IMeasurementUnits, IRowValueSupplier, IRowFieldSupplier,
		IComboRowFieldSupplier, IComboRowValueSupplier {
	/**
	 * Stays null until withHeaderWidth runs. Every row, title and value method goes through it, so
	 * newTable hands back only ITableHeaderWidth to force that call first.
	 */
	private FlatTableInput table;
	private final List<String> lTableRows = new ArrayList<>();
	private final List<String> lDateTimeRows = new ArrayList<>();
	private final List<Runnable> lRunnable = new ArrayList<>();
	private final List<Runnable> lFieldConsumer = new ArrayList<>();

	/**
	 * Crea un constructor de tablas de datos.
	 * 
	 * @return Tabla desde los métodos fluidos.
	 */
	public static ITableHeaderWidth newTable() {
		return new ArticFluentTable();
	}

	/**
	 * Private so tables can only be built through newTable and its fluent order.
	 */
	private ArticFluentTable() {
	}

	/**
	 * Agrega el nombre de una fila a la tabla y lo devuelve.
	 * Si el nombre ya existe, se le añaden espacios hasta que sea único.
	 * 
	 * @param name Nombre de la fila.
	 * @return Nombre de la fila agregado.
	 */
	private String insertRowName(String name) throws Error {
		// Duplicate names get a trailing space, repeated until unique. A third "Speed" becomes
		// "Speed  " with two spaces. The recursive call's result is dropped because the unique
		// name is always the last one added, which getLastRow returns.
		if (lTableRows.contains(name)) {
			insertRowName(name + " ");
		} else {
			lTableRows.add(name);
		}

		return getLastRow();
	}

	/**
	 * Realiza la correspondiente asignación de valores de las filas.
	 */
	public void refreshValues() {
		// Data suppliers run before field suppliers, so field settings apply to rows that already
		// hold their values.
		lRunnable.forEach(runnable -> ArticSwingUtils.doTry(false, runnable));
		lFieldConsumer.forEach(runnable -> ArticSwingUtils.doTry(false, runnable));
	}

	@Override
	public void reload() {
		refreshValues();
	}

	/**
	 * Asigna un valor a un componente.
	 * 
	 * @param name  Nombre del componente.
	 * @param value Valor a asignar.
	 */
	public void setValue(String name, Object value) {
		table.setValue(name, value);
		table.repaint();
	}

	/**
	 * Asigna el indice de un combo box.
	 * 
	 * @param name  Nombre del combo box.
	 * @param index Índice seleccionado en el combo box.
	 */
	public void setValueIndex(String name, final int index) {
		table.setValueIndex(name, index);
		table.repaint();
	}

	/**
	 * Limpia los valores de todos los campos.
	 */
	public void clearValues() {
		// Every component gets "", combo boxes and check boxes included.
		table.getComponentsNames().forEach(name -> table.setValue(name, ""));
		table.repaint();
	}

	/**
	 * Establece el valor de un campo de un componente.
	 * 
	 * @param name      Nombre del componente.
	 * @param object    Objeto a asignar.
	 * @param fieldName Nombre del campo.
	 */
	public void setField(String name, Object object, String fieldName) {
		table.setField(name, object, fieldName);
	}

	/**
	 * Devuelve la altura de la tabla de datos.
	 * 
	 * @return Tamaño de la altura.
	 */
	public int getDimensionHeight() {
		return table.getDimensionHeight();
	}

	/**
	 * Asigna si los componentes serán o no editables.
	 * 
	 * @param editable true/false
	 */
	public void editable(boolean editable) {
		table.setEditable(editable);
	}

	/**
	 * Devuelve los nombres de los componentes.
	 * 
	 * @return Nombres de los componentes.
	 */
	public List<String> getComponentsNames() {
		return table.getComponentsNames();
	}

	/**
	 * Devuelve el componente de un nombre en la tabla de datos.
	 * 
	 * @param name Nombre del componente a devolver.
	 * @return Componente.
	 */
	public Component getComponentName(String name) {
		return table.getComponentName(name);
	}

	/**
	 * Devuelve el componente de un valor en la tabla de datos.
	 * 
	 * @param name Nombre del valor del componente a devolver.
	 * @return Componente.
	 */
	public Component getComponentValue(String name) {
		return table.getComponentValue(name);
	}

	/**
	 * Asigna si un componente será editable o no.
	 * 
	 * @param name     Nombre del componente.
	 * @param editable true/false
	 */
	public void editable(String name, boolean editable) {
		table.setEditable(name, editable);
	}

	/**
	 * Throws IndexOutOfBoundsException if no row has been added yet. The with* methods rely on it
	 * meaning the row just added.
	 */
	private String getLastRow() {
		return lTableRows.get(lTableRows.size() - 1);
	}

	@Override
	public ITableRow withHeaderWidth(int width) {
		table = new FlatTableInput(width);
		return this;
	}

	@Override
	public IMeasurementUnits addNumericRow(String name, int minimum, int maximum) {
		name = insertRowName(name);
		table.addNumericTextField(name, minimum, maximum, 24);
		return this;
	}

	@Override
	public IMeasurementUnits addTextRow(String name) {
		name = insertRowName(name);
		table.addTextField(name, 24);
		return this;
	}

	@Override
	public IMeasurementUnits addDatetimeRow(String name) {
		name = insertRowName(name);
		lDateTimeRows.add(name);
		table.addTextField(name, 24);
		return this;
	}

	@Override
	public IComboRowValueSupplier addComboRow(String name, Object[] items) {
		name = insertRowName(name);
		table.addComboBox(name, items, 24);
		return this;
	}

	@Override
	public IMeasurementUnits addCheckBoxRow(String name, String selected, String notSelected) {
		name = insertRowName(name);
		table.addCheckBox(name, selected, notSelected, 24);
		return this;
	}

	@Override
	public ITableRow addTitle(String title) {
		table.addTitle(title, 26);
		return this;
	}

	@Override
	public ArticFluentTable getTable() {
		setCenterComponent(table.getScrollPane());
		refreshValues();
		// Values are filled before the height is read. Width 0 leaves the horizontal size to the
		// layout.
		this.setPreferredSize(new Dimension(0, getDimensionHeight()));
		return this;
	}

	@Override
	public IRowValueSupplier withMeasurementUnits(String units, int unitsWidth, int alignment) {
		String lastRow = getLastRow();
		table.setMeasurementUnits(lastRow, units, unitsWidth, alignment);
		return this;
	}

	@Override
	public IRowValueSupplier withoutMeasurementUnits() {
		return this;
	}

	@Override
	public IRowFieldSupplier withDataSupplier(Supplier<Object> supplier) {
		// The row name is captured now, so the runnable keeps writing to this row after more rows
		// are added.
		String lastRow = getLastRow();

		if (lDateTimeRows.contains(getLastRow())) {
			// For datetime rows the supplier must yield a Long. Anything else fails with a cast
			// error at refresh time, not here.
			lRunnable.add((Runnable) () -> setValue(lastRow,
					ArticSwingUtils.DataMapping.getDateString((long) supplier.get())));
		} else {
			lRunnable.add((Runnable) () -> setValue(lastRow, supplier.get()));
		}

		return this;
	}

	@Override
	public IRowFieldSupplier withoutDataSupplier() {
		return this;
	}

	@Override
	public ITableRow withFieldSupplier(Supplier<Object> supplier, String field) {
		String lastRow = getLastRow();
		lFieldConsumer.add((Runnable) () -> table.setField(lastRow, supplier.get(), field));
		return this;
	}

	@Override
	public ITableRow withFieldIndexSupplier(Supplier<Object> supplier, String field) {
		String lastRow = getLastRow();
		lFieldConsumer.add((Runnable) () -> table.setFieldIndex(lastRow, supplier.get(), field));
		return this;
	}

	@Override
	public ITableRow withoutFieldSupplier() {
		return this;
	}

	@Override
	public IComboRowFieldSupplier withComboDataSupplier(Supplier<Object> supplier) {
		// Reuses the plain data path. Combo rows never enter lDateTimeRows, so the value goes
		// through setValue unchanged.
		this.withDataSupplier(supplier);
		return this;
	}

	@Override
	public IComboRowFieldSupplier withComboDataIndexSupplier(Supplier<Integer> supplier) {
		String lastRow = getLastRow();
		// Index suppliers are queued with the data suppliers, so they run before any field
		// supplier.
		lRunnable.add((Runnable) () -> setValueIndex(lastRow, supplier.get()));
		return this;
	}

	@Override
	public IComboRowFieldSupplier withoutComboDataSupplier() {
		return this;
	}
}
