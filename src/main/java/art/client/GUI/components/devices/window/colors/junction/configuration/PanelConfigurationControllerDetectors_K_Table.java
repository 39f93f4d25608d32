/*
 * Shows the controller's strategical detectors as an editable table, one row per detector. Each
 * row pairs a strategical detector with the logical detector linked to it by number. Rows are
 * wrapper objects whose fields the columns read and write by property path or through getter and
 * setter functions, so edits go straight into the shared configuration model. Add, copy, paste and
 * remove change the model's lists and then call reload, which rebuilds every row from the model
 * and refreshes button states through grants. The four action buttons live in a popup opened from
 * an options button, which selection and deselection put into and take out of the enclosing
 * window's menu.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_LogicalDetector;
import art.library.model.devices.colors.controller.M.configuration.M_LogicalDetector_K;
import art.library.model.devices.colors.controller.M.configuration.M_PhysicalDetectorStrategical;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings ("serial")
public class PanelConfigurationControllerDetectors_K_Table extends PanelConfigurationGeneric
{
	// Forwards table events: a selection change toggles the remove button, and the delete key
	// removes the selected rows. The other callbacks do nothing.
	private class MyFlatTableListener extends FlatTableListener
	{
		@Override
		public void doubleClick (Object[] lstData)
		{}

		@Override
		public void selection (Object[] lstData)
		{
			// Remove is shown only while at least one row is selected and the panel is editable.
			buttonRemove.setVisible (lstData.length > 0 && PanelConfigurationControllerDetectors_K_Table.this.isEditable ());
		}

		@Override
		public void modified (Object data)
		{
		}

		@Override
		public void add (int column)
		{}

		@Override
		public void delete (Object[] lstData, KeyEvent evt)
		{
			removeDetectors ();
		}

		@Override
		public void button (Object buttonPressed, Object[] detectors)
		{}
	}


	// Row object for the table. Column paths such as logicalDetector.k.name are read from its two
	// fields.
	private class Detector
	{
		public M_PhysicalDetectorStrategical strategicalDetector = null;
		public M_LogicalDetector    logicalDetector = null;

		public Detector (M_PhysicalDetectorStrategical strategicalDetector)
		{
			this.strategicalDetector = strategicalDetector;

			// Scans every logical detector without stopping, so if several point at the same
			// number the last one wins, and if none does, logicalDetector stays null. A match gets
			// a K part and a placeholder name of ? filled in on the model itself, so the name
			// column has a value to show.
			for (M_LogicalDetector logicalDetector : PanelConfigurationControllerDetectors_K_Table.this.m_controllerConfiguration.llogicalDetector)
				if (logicalDetector.physicalDetector == strategicalDetector.number)
				{
					this.logicalDetector = logicalDetector;

					if (this.logicalDetector.k == null)
						this.logicalDetector.k = new M_LogicalDetector_K ();

					if (this.logicalDetector.k.name == null)
						this.logicalDetector.k.name = "?";
				}
		}
	}

	private int                       version                        = 2;

	private M_ControllerConfiguration m_controllerConfiguration      = null;
	private FlatTableVerticalFilter   table                          = null;
	private FlatPopupMenu             popupMenu                      = null;
	private FlatButton                buttonOptions                  = null;
	private FlatButton                buttonAdd                      = null;
	private FlatButton                buttonRemove                   = null;
	private FlatButton                buttonCopy                     = null;
	private FlatButton                buttonPaste                    = null;
	// Holds the copied row wrappers themselves, not clones. Cloning happens at paste time, so
	// edits made between copy and paste are what gets pasted.
	private List<Object>              copylist                       = new ArrayList<> ();

	// Labels for the sensitivity combobox, built once and shared. The array index equals the
	// stored sensitivity mode, 0 to 18.
	private static String[] SENSIVITIES      = null;

	public PanelConfigurationControllerDetectors_K_Table (M_ControllerConfiguration m_controllerConfiguration)
	{
		this.version = m_controllerConfiguration.version;
		this.m_controllerConfiguration = m_controllerConfiguration;

		initialise ();
		reload ();
	}

	@Override
	public void editable (boolean value)
	{
		super.editable (value);

		// Applies the new editability to the buttons and the table straight away.
		grants ();
	}

	@Override
	public void selection ()
	{
		try
		{

			// Puts the options button into the window menu. Before the panel is inside a
			// FlatWindow, the cast or the call fails and is ignored.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot (this);
			window.addButtonMenu (buttonOptions);
		}
		catch (Exception ex)
		{}
	}

	@Override
	public void deselection ()
	{
		try
		{
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot (this);
			// Takes the options button back out of the window menu, undoing selection.
			window.removeComponentMenu (buttonOptions);
		}
		catch (Exception ex)
		{}
	}

	@Override
	public void grants ()
	{
		// Visibility follows editability, while enabled state follows the current selection and
		// clipboard. A failure part way leaves the remaining controls as they were.
		try
		{
			buttonOptions.setVisible (isEditable ());
			buttonAdd.setVisible (isEditable ());
			buttonRemove.setVisible (isEditable ());
			buttonCopy.setVisible (isEditable ());
			buttonPaste.setVisible (isEditable ());

			table.allowEditing (isEditable ());
			table.setEditable (isEditable ());

			// Add is allowed while strategical plus tactical detectors stay below the limit: 120
			// for configuration version 4 and 21 for any other. For example, version 3 with 21
			// strategical detectors disables Add. Because reload empties the tactical list, only
			// strategical detectors count after a reload.
			int maxDetectors = 120;

			if (m_controllerConfiguration.version != 4)
				maxDetectors = 21;

			buttonAdd.setEnabled ((m_controllerConfiguration.lstrategicalDetector.size () + m_controllerConfiguration.ltacticalDetector.size ()) < maxDetectors);
			buttonRemove.setEnabled (table.table.getSelectedRows ().length > 0);
			buttonCopy.setEnabled (table.table.getSelectedRows ().length > 0);
			buttonPaste.setEnabled (copylist.size () > 0);
		}
		catch (Exception ex)
		{}
	}

	public void reload ()
	{
		try
		{
			// Rows are rebuilt from scratch. Any wrapper held elsewhere, such as in the copy list,
			// is no longer a table row but still points at the model objects.
			table.tableData.clearData ();

			// Emptied on every reload, so the model keeps no tactical detectors once this page has
			// loaded.
			m_controllerConfiguration.ltacticalDetector.clear ();

			for (M_PhysicalDetectorStrategical strategicalDetector : m_controllerConfiguration.lstrategicalDetector)
			{
				Detector detector = new Detector (strategicalDetector);
				table.tableData.addData (detector);
			}
		}
		catch (Exception ex)
		{}

		// Runs even if loading failed, so the buttons reflect the model's current counts. The
		// selection is cleared because the old rows are gone.
		grants ();

		table.clearSelection ();
		table.revalidate ();
		table.repaint ();
	}

	private void initialise ()
	{
		if (PanelConfigurationControllerDetectors_K_Table.SENSIVITIES == null)
		{
			// The order must match the stored mode number, since sensivityget indexes by it, while
			// sensivityset parses the number written before the dash.
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES = new String[19];
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[0] = Shared.getMessage ("0 - The sensitivity mode is automatically set");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[1] = Shared.getMessage ("1 - Speed loop (measuring time is 1 * 2.5 = 2.5 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[2] = Shared.getMessage ("2 - Direction loop (measuring time is 2 * 2.5 = 5 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[3] = Shared.getMessage ("3 - Not used");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[4] = Shared.getMessage ("4 - Normal loop (measuring time is 4 * 2.5 = 10 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[5] = Shared.getMessage ("5 - Long loop (measuring time is 6 * 2.5 = 15 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[6] = Shared.getMessage ("6 - Long loop with bicycle sensitivity (measuring time is 8 * 2.5 = 20 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[7] = Shared.getMessage ("7 - Trouble loop (measuring time is 12 * 2.5 = 30 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[8] = Shared.getMessage ("8 - Extra trouble loop (measuring time is 20 * 2.5 = 50 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[9] = Shared.getMessage ("9 - Not used");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[10] = Shared.getMessage ("10 - (Alternate oscillator frequency) The sensitivity mode is automatically set");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[11] = Shared.getMessage ("11 - (Alternate oscillator frequency) Speed loop (measuring time is 1 * 2.5 = 2.5 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[12] = Shared.getMessage ("12 - (Alternate oscillator frequency) Direction loop (measuring time is 2 * 2.5 = 5 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[13] = Shared.getMessage ("13 - (Alternate oscillator frequency) Not used");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[14] = Shared.getMessage ("14 - (Alternate oscillator frequency) Normal loop (measuring time is 4 * 2.5 = 10 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[15] = Shared.getMessage ("15 - (Alternate oscillator frequency) Long loop (measuring time is 6 * 2.5 = 15 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[16] = Shared.getMessage ("16 - (Alternate oscillator frequency) Long loop with bicycle sensitivity (measuring time is 8 * 2.5 = 20 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[17] = Shared.getMessage ("17 - (Alternate oscillator frequency) Trouble loop (measuring time is 12 * 2.5 = 30 ms)");
			PanelConfigurationControllerDetectors_K_Table.SENSIVITIES[18] = Shared.getMessage ("18 - (Alternate oscillator frequency) Extra trouble loop (measuring time is 20 * 2.5 = 50 ms)");
		}

		// The four action buttons are not added to this panel itself; only the options button's
		// popup holds them.
		buttonOptions = new FlatButton (Shared.getMessage ("&Detectors"));

		buttonAdd = new FlatButton (Shared.getMessage ("&Add detector"));
		buttonAdd.setIcon (Resources.getResourceURL ("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize (new Dimension (buttonAdd.getStringWidth (), 0));
		buttonAdd.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent evt)
			{
				addStrategicalDetector ();
			}
		});

		buttonCopy = new FlatButton (Shared.getMessage ("&Copy detectors"));
		buttonCopy.setIcon (Resources.getResourceURL ("data/aluvisa.applications.teddy/icons/24x24/copy.png"));
		buttonCopy.setPreferredSize (new Dimension (buttonCopy.getStringWidth (), 0));
		buttonCopy.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent evt)
			{
				copyDetectors ();
			}
		});

		buttonPaste = new FlatButton (Shared.getMessage ("&Paste detectors"));
		buttonPaste.setIcon (Resources.getResourceURL ("data/aluvisa.applications.teddy/icons/24x24/clipboard99.png"));
		buttonPaste.setPreferredSize (new Dimension (buttonPaste.getStringWidth (), 0));
		buttonPaste.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent evt)
			{
				pasteDetectors ();
			}
		});

		buttonRemove = new FlatButton (Shared.getMessage ("&Remove detector"));
		buttonRemove.setIcon (Resources.getResourceURL ("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize (new Dimension (buttonRemove.getStringWidth (), 0));
		buttonRemove.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent evt)
			{
				removeDetectors ();
			}
		});

		buttonOptions.setIcon (Resources.getResourceURL ("data/aluvisa.applications.teddy/icons/24x24/blur.png"));
		buttonOptions.setPreferredSize (new Dimension (buttonOptions.getStringWidth (), 0));
		buttonOptions.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent evt)
			{

				// A new popup is built on every click with the four buttons in one column. It is
				// 36 pixels wider than the widest button and 192 pixels tall.
				popupMenu = new FlatPopupMenu ();
				popupMenu.setLayout (new GridLayout (4, 1));
				popupMenu.add (buttonAdd);
				popupMenu.add (buttonCopy);
				popupMenu.add (buttonPaste);
				popupMenu.add (buttonRemove);

				int width = 0;
				width = Math.max (width, (int) buttonAdd.getPreferredSize ().getWidth ());
				width = Math.max (width, (int) buttonCopy.getPreferredSize ().getWidth ());
				width = Math.max (width, (int) buttonPaste.getPreferredSize ().getWidth ());
				width = Math.max (width, (int) buttonRemove.getPreferredSize ().getWidth ());
				width += 36;
				popupMenu.setPreferredSize (new Dimension (width, 192));

				// Refreshes visibility and enabled states just before showing, so they match the
				// current selection and clipboard.
				grants ();

				FlatWindow window = (FlatWindow) SwingUtilities.getRoot (PanelConfigurationControllerDetectors_K_Table.this);
				// Converts the button's position into window coordinates and opens the popup just
				// below the button.
				Point p = SwingUtilities.convertPoint (buttonOptions, 0, buttonOptions.getY (), window);
				popupMenu.show (window, p.x, p.y + buttonOptions.getHeight ());

			}
		});

		FlatPanel tablePanel = new FlatPanel ();
		table = new FlatTableVerticalFilter ("table.detectors");

		// Numeric columns edit Detector fields by property path. The minValue and maxValue set
		// below give each column its range: 0–255 for the error times and balancing time, 0–24
		// tenths of a second for timing and delay, and 0–65535 for detection level.
		TableDataColumn onErrorColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Detector ON error") + " (m)", "strategicalDetector.minutes_on_error", 0.1f, true, true, 0);
		TableDataColumn offErrorColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Detector OFF error") + " (h)", "strategicalDetector.minutes_off_error", 0.1f, true, true, 0);
		TableDataColumn timingColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Timing") + " (1/10 s)", "logicalDetector.timing", 0.1f, true, true, 0);
		TableDataColumn delayColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Delay") + " (1/10 s)", "logicalDetector.delay", 0.1f, true, true, 0);
		TableDataColumn balancingTimeColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Balancing time"), "strategicalDetector.balancing_time", 0.1f, true, true, 0);
		TableDataColumn detectionLevelColumn = TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Detection level"), "strategicalDetector.detection_level", 0.1f, true, true, 0);

		onErrorColumn.minValue = 0.0;
		onErrorColumn.maxValue = 255.0;
		onErrorColumn.numeric = true;

		offErrorColumn.minValue = 0.0;
		offErrorColumn.maxValue = 255.0;
		offErrorColumn.numeric = true;

		timingColumn.minValue = 0.0;
		timingColumn.maxValue = 24.0;
		timingColumn.numeric = true;

		delayColumn.minValue = 0.0;
		delayColumn.maxValue = 24.0;
		delayColumn.numeric = true;

		balancingTimeColumn.minValue = 0.0;
		balancingTimeColumn.maxValue = 255.0;
		balancingTimeColumn.numeric = true;

		detectionLevelColumn.minValue = 0.0;
		detectionLevelColumn.maxValue = 65535.0;
		detectionLevelColumn.numeric = true;

		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnNumeric (Shared.getMessage ("Number"), "strategicalDetector.number", 0.05f, false, true, 0));
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnAlphanumeric (Shared.getMessage ("Name"), "logicalDetector.k.name", 0.1f, true, true, 2));
		// The input and sensitivity columns use getter and setter functions instead of a path,
		// converting between stored numbers and the shared label arrays.
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnCombobox (Shared.getMessage ("Input"), inputget (), inputset (), PanelConfigurationControllerDetectors_K.textInputs, 0.1f, true, true, 2));
		table.tableData.addTableColumn (onErrorColumn);
		table.tableData.addTableColumn (offErrorColumn);
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnAlphanumeric (Shared.getMessage ("Ignore errors (from)"), "strategicalDetector.ignoreErrorsStartTime", 0.15f, true, true, 0));
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnAlphanumeric (Shared.getMessage ("Ignore errors (to)"), "strategicalDetector.ignoreErrorsEndTime", 0.15f, true, true, 0));
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnBoolean (Shared.getMessage ("Reverse"), "logicalDetector.complement", 0.05f, true, true, 0));
		table.tableData.addTableColumn (timingColumn);
		table.tableData.addTableColumn (delayColumn);
		table.tableData.addTableColumn (TableDataColumn.newTableDataColumnCombobox (Shared.getMessage ("Sensitivity mode"), sensivityget (), sensivityset (), SENSIVITIES, 0.5f, true, true, 2));
		table.tableData.addTableColumn (balancingTimeColumn);
		table.tableData.addTableColumn (detectionLevelColumn);

		// The table starts locked, and a later editable call unlocks it through grants.
		table.initialise ();
		table.allowEditing (false);
		table.setEditable (false);
		table.setEnabled (false);

		// Rows are sorted by detector number in ascending order. Several rows may be selected at
		// once for copy and remove.
		table.tableData.properties.sortNameColumn = Shared.getMessage ("Number");
		table.tableData.properties.sortAscendent = true;
		table.table.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.addFlatTableListener (new MyFlatTableListener ());

		tablePanel.setLayout (new BorderLayout ());
		tablePanel.add (table, BorderLayout.CENTER);
		tablePanel.setRaisedBorder (0, 0, 0, 1);
		tablePanel.setPreferredSize (new Dimension (480, 0));

		setLayout (new BorderLayout ());
		add (tablePanel, BorderLayout.CENTER);
	}

	// Loops are stored as is, digital inputs from 500 and virtual inputs from 1000
	private Function<Object, Object> inputget ()
	{
		// Maps the stored input number to its label index. Below 500 the number is used directly,
		// 500–999 maps past the 120 loops, and 1000 and above maps past the 128 digital inputs as
		// well. For example, 507 gives index 127, Digital input 7, and 1003 gives 251, Virtual
		// input 3. A number outside the array, such as 1200, throws and shows an empty cell.
		return (obj) ->
		{
			try
			{
				Detector detector = Detector.class.cast (obj);

				if (detector.strategicalDetector.input1 < 500)
					return PanelConfigurationControllerDetectors_K.textInputs[detector.strategicalDetector.input1];

				if (detector.strategicalDetector.input1 < 1000)
					return PanelConfigurationControllerDetectors_K.textInputs[detector.strategicalDetector.input1 - 500 + 120];

				return PanelConfigurationControllerDetectors_K.textInputs[detector.strategicalDetector.input1 - 1000 + 120 + 128];
			}
			catch (Exception ex)
			{
				return "";
			}
		};
	}

	private BiFunction<Object, Object, Object> inputset ()
	{
		// Reverses inputget by stripping the label word and adding the offset, so Digital input 7
		// stores 507. The blank entry, or any text without a known word, stores 0. A number that
		// fails to parse leaves the stored input unchanged.
		return (obj1, obj2) ->
		{
			try
			{
				Detector detector = Detector.class.cast (obj1);
				String value = String.class.cast (obj2);

				if (value.indexOf (Shared.getMessage ("Loop")) >= 0)
				{
					value = value.replace (Shared.getMessage ("Loop"), "").trim ();

					detector.strategicalDetector.input1 = Integer.parseInt (value);
				}
				else if (value.indexOf (Shared.getMessage ("Digital input")) >= 0)
				{
					value = value.replace (Shared.getMessage ("Digital input"), "").trim ();

					detector.strategicalDetector.input1 = Integer.parseInt (value) + 500;
				}
				else if (value.indexOf (Shared.getMessage ("Virtual input")) >= 0)
				{
					value = value.replace (Shared.getMessage ("Virtual input"), "").trim ();

					detector.strategicalDetector.input1 = Integer.parseInt (value) + 1000;
				}
				else
					detector.strategicalDetector.input1 = 0;
			}
			catch (Exception ex)
			{}

			return null;
		};
	}

	private Function<Object, Object> sensivityget ()
	{
		// Uses the stored mode as the array index; a mode outside 0–18 throws and shows an empty
		// cell.
		return (obj) ->
		{
			try
			{
				Detector detector = Detector.class.cast (obj);

				return SENSIVITIES[detector.strategicalDetector.sensitivity_mode];
			}
			catch (Exception ex)
			{
				return "";
			}
		};
	}

	private BiFunction<Object, Object, Object> sensivityset ()
	{
		// Takes the text before the first dash as the mode, so a label starting with 12 - stores
		// 12. A label without a leading number and dash fails to parse and leaves the mode
		// unchanged.
		return (obj1, obj2) ->
		{
			try
			{
				Detector detector = Detector.class.cast (obj1);
				String value = String.class.cast (obj2);

				detector.strategicalDetector.sensitivity_mode = Integer.parseInt (value.substring (0, value.indexOf ("-")).trim ());
			}
			catch (Exception ex)
			{}

			return null;
		};
	}

	private void addStrategicalDetector ()
	{
		try
		{
			m_controllerConfiguration.addStrategicalDetector (m_controllerConfiguration.version);
			m_controllerConfiguration.addLogicalDetector ();

			// Takes the last element of each list as the one just added, then links the new
			// logical detector to the new strategical one by number.
			M_PhysicalDetectorStrategical strategical = m_controllerConfiguration.lstrategicalDetector.get (m_controllerConfiguration.lstrategicalDetector.size () - 1);
			M_LogicalDetector logical = m_controllerConfiguration.llogicalDetector.get (m_controllerConfiguration.llogicalDetector.size () - 1);

			logical.physicalDetector = strategical.number;

			// Rebuilding the rows makes the new detector appear and rechecks the Add limit.
			reload ();
		}
		catch (Exception ex)
		{}
	}

	public void copyDetectors ()
	{
		// Expects the popup to exist, as it does when the call comes from the popup's Copy button.
		popupMenu.setVisible (false);

		// Replaces any earlier copy with the rows selected now.
		copylist.clear ();
		copylist.addAll (Arrays.asList (table.getSelectedData ()));
	}

	public void pasteDetectors ()
	{
		popupMenu.setVisible (false);

		try
		{
			for (Object object : copylist)
			{
				Detector detector = (Detector) object;

				// Each strategical detector, and its logical detector if it has one, is cloned
				// through Serialization now, at paste time. The logical link is set after the
				// strategical clone has been added, using the number the clone holds at that
				// point.
				M_PhysicalDetectorStrategical strategical = (M_PhysicalDetectorStrategical) Serialization.clone (detector.strategicalDetector);
				M_LogicalDetector logical = (detector.logicalDetector != null) ? (M_LogicalDetector) Serialization.clone (detector.logicalDetector) : null;

				m_controllerConfiguration.addStrategicalDetector (strategical, m_controllerConfiguration.version);

				if (logical != null)
				{
					m_controllerConfiguration.addLogicalDetector (logical);

					logical.physicalDetector = strategical.number;
				}
			}
		}
		catch (Exception ex)
		{}

		// The clipboard is emptied after one paste, even if an exception stopped the loop part
		// way, so Paste stays disabled until the next copy. Detectors already added remain in the
		// model.
		copylist.clear ();

		reload ();
	}

	public void removeDetectors ()
	{
		// The delete key can reach this method before any popup has been built, so the popup is
		// checked for null.
		if (popupMenu != null)
			popupMenu.setVisible (false);

		try
		{
			// Removes nothing unless the panel is editable. Each selected row removes both its
			// logical and its strategical detector from the model.
			if (isEditable ())
			{
				Object[] selecteds = table.getSelectedData ();

				for (Object selected : selecteds)
				{
					Detector detector = (Detector) selected;

					m_controllerConfiguration.removeLogicalDetector (detector.logicalDetector);
					m_controllerConfiguration.removePhysicalDetector (detector.strategicalDetector);
				}
			}
		}
		catch (Exception ex)
		{}

		// Reloads in every case, which also clears the selection and re-enables Add if the count
		// has dropped below the limit.
		reload ();
	}
}
