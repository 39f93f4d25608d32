package art.client.GUI.components.reports;

import art.client.invokes.Invokes;
import art.client.invokes.InvokesReports;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.table.FlatTable;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.report.ReportTable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Constructores para reportes desde FlatTables.
 */
public class ArticCustomReport {

	/**
	 * Reports use only these columns, in this order.
	 */
	private final List<IReportColumn> columns = new ArrayList<>();
	private final String title;
	private final FlatTable table;
	private final Map<String, Object> mapValues = new HashMap<>();

	/**
	 * Constructor para la creación de un reporte de una tabla artic.
	 * 
	 * @param title   Título del reporte.
	 * @param table   Tabla a reportar.
	 * @param lColumn Columnas a incluir en el reporte de la tabla.
	 */
	public ArticCustomReport(String title, FlatTable table, List<IReportColumn> lColumn) {
		this.title = title;
		this.table = table;
		this.setColumns(lColumn);
	}

	/**
	 * Constructor para la creación de un reporte de una tabla artic.
	 * 
	 * @param title     Título del reporte.
	 * @param table     Tabla a reportar.
	 * @param lReportTableColumns Columnas a incluir en el reporte de la tabla.
	 */
	public ArticCustomReport(String title, FlatTable table, IReportColumn... lReportTableColumns) {
		// Arrays.asList wraps the array, but setColumns copies its contents, so later changes to
		// the array don't reach the report.
		this(title, table, Arrays.asList(lReportTableColumns));
	}

	/**
	 * Constructor para la creación de un reporte de una tabla artic con todas las columnas.
	 * 
	 * @param title Título del reporte.
	 * @param table Tabla a reportar.
	 */
	public ArticCustomReport(String title, FlatTable table) {
		// Uses every column from index 3 on, with short dates.
		this(title, table, getColumns(table, false));
	}

	/**
	 * Asigna un valor para ser utilizado en el reporte.
	 * 
	 * @param value Nombre del campo
	 * @param obj   Valor del campo
	 */
	public void addValue(String value, Object obj) {
		mapValues.put(value, obj);
	}

	/**
	 * Asigna el formato de fecha largo en todas las columnas del reporte.
	 */
	public void setLongDateFormat() {
		// Replaces any custom column list with the full default set, now with long dates.
		this.setColumns(getColumns(table, true));
	}

	/**
	 * Asigna las columnas al reporte desde una lista.
	 * 
	 * @param lColumns Lista de de columnas del reporte.
	 */
	public void setColumns(List<IReportColumn> lColumns) {
		columns.clear();
		columns.addAll(lColumns);
	}

	/**
	 * Asigna las columnas al reporte.
	 * 
	 * @param lColumn Lista de de columnas del reporte.
	 */
	public void setColumns(IReportColumn... lColumn) {
		this.setColumns(Arrays.asList(lColumn));
	}

	/**
	 * Genera el reporte mediante un ambiente iterop para su procesamiento.
	 * 
	 * @param parent Ventana padre para el diálogo
	 */
	public void generateReport(Component parent) {
		generateReport(parent, "custom-report");
	}

	/**
	 * Genera el reporte mediante un ambiente iterop para su procesamiento.
	 * 
	 * @param parent     Ventana padre para el diálogo
	 * @param reportName Nombre del reporte a generar.
	 */
	public void generateReport(Component parent, String reportName) {
		//Genera objeto para el reporte.
		ReportTable reportTable = new ReportTable();
		reportTable.title = title;
		// Header and rows use the same isVisible filter, so each header stays over its values.
		reportTable.header = columns.stream().filter(column -> column.isVisible(table))
				.map(val -> table.table.getColumnName(val.getColumn())).toArray(String[]::new);
		reportTable.format = "xlsx";
		// One content row per row the table currently reports.
		reportTable.content = new String[table.table.getRowCount()][];
		for (int i = 0; i < reportTable.content.length; i++) {
			int row = i;
			reportTable.content[i] = columns.stream().filter(column -> column.isVisible(table))
					.map(val -> val.getColumnValue(row, table)).toArray(String[]::new);
		}

		//Agrega los valores informativos al reporte.
		mapValues.entrySet().forEach(es -> reportTable.setValue(es.getKey(), es.getValue()));

		//Crea los parámetros para abrir el reporte.
		List<InteropParameter> lparams = new ArrayList<>();
		// The requested file name is the report title.
		lparams.add(new InteropParameter("filename", title));
		lparams.add(new InteropParameter("report", reportName));
		lparams.add(new InteropParameter("token", Invokes.getSessionToken()));
		lparams.add(new InteropParameter("format", reportTable.format));

		//Intenta generar el reporte y generar el archivo.
		try {
			saveFile(InvokesReports.getReport(null, reportTable, lparams.toArray(new InteropParameter[] {})),
					reportTable.format, parent);
		} catch (Exception ex) {
			// Here parent may be a JFrame, any component inside one, or null.
			FlatDialog.showDialog(parent instanceof JFrame ? (JFrame) parent
					: (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent),
					Shared.getMessage("An error has ocurred"), ex.getMessage(), true, (byte) 3);
		}
	}

	/**
	 * Genera un archivo a partir de una respuesta interop.
	 * 
	 * @param data   Datos a partir de una respuesta interop.
	 * @param format Formato para los datos.
	 * @param parent Componente padre para los diálogos.
	 */
	private static void saveFile(InteropResponse data, String format, Component parent) {
		String name = data.name;

		//Genera el formato para el archivo.
		FileNameExtensionFilter filter = new FileNameExtensionFilter(format, format);
		JFileChooser jfileChooser = new JFileChooser();

		jfileChooser.setDialogTitle(Shared.getMessage("Save the file"));
		jfileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
		// The suggested name comes from the response. The filter doesn't add an extension to what
		// the user types.
		jfileChooser.setSelectedFile(new File(name));

		jfileChooser.addChoosableFileFilter(filter);
		jfileChooser.setFileFilter(filter);
		jfileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int userSelection = jfileChooser.showSaveDialog(parent);

		if (userSelection == JFileChooser.APPROVE_OPTION) {

			try {
				File fileToSave = jfileChooser.getSelectedFile();
				Path file = Paths.get(fileToSave.getAbsolutePath());

				if (fileToSave.exists()) {
					int response = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(parent),
							Shared.getMessage("File already exists"),
							Shared.getMessage("Do you want to overwrite it?"), true, (byte) 1);

					// Any answer other than 0 cancels the save.
					if (response != 0) {
						return;
					}
				}

				// Files.write returns the path or throws, so the confirmation shows whenever the
				// write completes.
				if (Files.write(file, (byte[]) data.getResponse()) != null) {
					FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(parent),
							Shared.getMessage("Report"), Shared.getMessage("File") + " " + file.getFileName() + " "
									+ Shared.getMessage("saved correctly") + ".",
							true, (byte) 0);
				}

			} catch (IOException ex) {
				// Only IOException is handled here. Other failures, such as a response that isn't
				// a byte[], reach the catch in generateReport.
				FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(parent), Shared.getMessage("Report"),
						Shared.getMessage("File cannot be saved"), true, (byte) 3);
			}
		}
	}

	/**
	 * Devuelve los columnas de un FlatTable.
	 * 
	 * @param flatTable      Tabla para devolver las columnas
	 * @param longDateFormat Indica si las fechas se muestran en formato largo.
	 * @return Lista de columnas devueltas.
	 */
	private static List<IReportColumn> getColumns(FlatTable flatTable, boolean longDateFormat) {
		List<IReportColumn> lReportColumns = new ArrayList<>();
		// The first three table columns are never part of the default report.
		for (int i = 3; i < flatTable.tableData.columns.size(); i++) {
			int columnNumber = i;
			IReportColumn reportColumn = new IReportColumn() {
				public String getColumnValue(int row, FlatTable table) {
					try {
						// 5: columna de fecha, 7: columna booleana
						if (table.tableData.columns.get(getColumn()).renderType == 5) {
							return longDateFormat
									? ArticSwingUtils.DataMapping.getDateString(
											Long.valueOf(table.table.getValueAt(row, getColumn()).toString()))
									: ArticSwingUtils.DataMapping.getShortDateString(
											Long.valueOf(table.table.getValueAt(row, getColumn()).toString()));
						} else if (table.tableData.columns.get(getColumn()).renderType == 7) {
							// Only the exact text "false" prints No. Anything else prints Yes,
							// null included.
							return "false".equals(String.valueOf(table.table.getValueAt(row, getColumn())))
									? Shared.getMessage("No")
									: Shared.getMessage("Yes");
						} else {
							return String.valueOf(table.table.getValueAt(row, getColumn()));
						}
					} catch (Exception ex) {
						// Any failure, such as a non-numeric or null date, leaves an empty cell
						// instead of stopping the report.
						return "";
					}
				}

				public int getColumn() {
					return columnNumber;
				}
			};

			lReportColumns.add(reportColumn);
		}

		return lReportColumns;
	}
}
