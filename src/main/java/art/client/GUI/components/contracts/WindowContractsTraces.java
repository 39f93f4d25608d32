/*
 * Shows contract traces from ControllerContracts in a paged, read-only table with a date range
 * selector, page buttons and an auto-refresh toggle. getPanelContent builds the tab and, through
 * getPanelTop, getPanelCenter and getPanelPages, assigns the enableButtons, reloadTableEvent and
 * reloadLabelPages callbacks. The query and navigation methods call those callbacks, so they can
 * only run after the panels exist. Each query replaces controllerEvent and resets currentPage to
 * 0. The page buttons and the left and right arrow keys move currentPage between 0 and the
 * controller's last page index, reloading the table and the page label each time.
 */
package art.client.GUI.components.contracts;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.traces.Trace;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowContractsTraces extends ArticWindow implements IAsyncInit {

	/**
	 * Holds the active query; null until the first Get data or auto-refresh run, which the
	 * navigation methods check for.
	 */
	private ControllerContracts controllerEvent = null;
	/**
	 * The three callbacks below are filled by getPanelCenter and getPanelPages so that query code
	 * can reach widgets created there.
	 */
	private Consumer<List<Trace>> reloadTableEvent = null;
	private Runnable reloadLabelPages = null;
	private Consumer<Boolean> enableButtons;
	/**
	 * Zero-based page index, kept between 0 and controllerEvent.getTotalPages() by the navigation
	 * methods.
	 */
	private int currentPage = 0;
	private FlatLabel labelCurrentPage;
	/**
	 * Tab currently selected, set by the tab change listener; the Reload menu button delegates to
	 * it when set.
	 */
	private ArticPanel panelSelected = null;
	private FlatSyncButton buttonTraces;
	private FlatToggleButton buttonAutoUpdate;

	private FlatTableVerticalFilter tableInputTraces;

	public WindowContractsTraces() {
		super();
		setTitle(Shared.getMessage("Contracts traces window"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/event-log.png"));
		menuButtons();
		buildContentAsync();
	}

	private void menuButtons() {
		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
		buttonReload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Reload goes to the selected tab when there is one, otherwise clears the window
				// directly.
				if (panelSelected != null)
					panelSelected.reload();
				else
					reload();
			}
		});
		addButtonMenu(buttonReload);
	}

	/**
	 * Disables the page buttons while the query runs and loads page 0. It re-enables them only
	 * when there is more than one page, since getTotalPages returns the last page index.
	 */
	private void prepareQuery(long from, long to) {
		enableButtons.accept(false);
		currentPage = 0;
		controllerEvent = new ControllerContracts(from, to);
		reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
		reloadLabelPages.run();
		enableButtons.accept(controllerEvent.getTotalPages() > 0);
	}

	/**
	 * Variant used by auto refresh: always covers the last 86400000 ms, 24 hours back from now,
	 * and leaves button state alone because the toggle handler already disabled the buttons.
	 */
	private void prepareQueryNoEnable() {
		currentPage = 0;
		controllerEvent = new ControllerContracts(System.currentTimeMillis() - 86400000L, System.currentTimeMillis());
		reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
		reloadLabelPages.run();
	}

	private Component getPanelTop() {
		ArticFlatPanel main_panel = new ArticFlatPanel();
		ArticFlatPanel panel_calendars = new ArticFlatPanel();

		FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);

		// The default range covers the current day. To is tomorrow with hour and minute set to 0,
		// and From is that value minus one day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		datePickerTo.setTimestamp(cal.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -1);
		datePickerFrom.setTimestamp(cal.getTimeInMillis());

		// Get data runs a new query on the picker range, replacing any previous one and returning
		// to page 0.
		buttonTraces = new FlatSyncButton(Shared.getMessage("Get data"));
		buttonTraces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonTraces.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonTraces.revalidate();

		buttonTraces.addActionListener(evt ->
				prepareQuery(datePickerFrom.getTimestamp(), datePickerTo.getTimestamp()));
		
		panel_calendars.setLayout(new GridLayout(1, 3));
		panel_calendars.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
		panel_calendars.add(ArticSwingUtils.getPanelWithBorders(datePickerTo, ArticSwingUtils.Border.LEF_RIGHT));
		panel_calendars.add(ArticSwingUtils.getPanelWithBorders(buttonTraces, ArticSwingUtils.Border.LEFT));

		main_panel.setCenterComponent(panel_calendars.withBottomBorder());

		return main_panel;
	}

	private FlatPanel getPanelPages() {
		FlatPanel panel = new FlatPanel();

		FlatSyncButton buttonFirst = new FlatSyncButton();
		buttonFirst.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-backward-arrows.png"));
		buttonFirst.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonFirst.revalidate();
		buttonFirst.addActionListener(this::gotoFirstPage);
		buttonFirst.setPreferredSize(new Dimension(0, 40));

		FlatSyncButton buttonNext = new FlatSyncButton();
		buttonNext.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));
		buttonNext.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonNext.revalidate();
		buttonNext.addActionListener(this::goToNextPage);
		buttonNext.setPreferredSize(new Dimension(0, 40));

		FlatSyncButton buttonPrevious = new FlatSyncButton();
		buttonPrevious.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));
		buttonPrevious.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonPrevious.revalidate();
		buttonPrevious.addActionListener(this::gotoPreviousPage);
		buttonPrevious.setPreferredSize(new Dimension(0, 40));

		FlatSyncButton buttonLast = new FlatSyncButton();
		buttonLast.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-forward-arrows.png"));
		buttonLast.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonLast.revalidate();
		buttonLast.addActionListener(this::goToLastPage);
		buttonLast.setPreferredSize(new Dimension(0, 40));
		
		// One lambda toggles all four page buttons so queries and handlers switch them together;
		// they start disabled until a query finds more than one page.
		enableButtons = enable -> {
			buttonFirst.setEnabled(enable);
			buttonNext.setEnabled(enable);
			buttonPrevious.setEnabled(enable);
			buttonLast.setEnabled(enable);
		};

		enableButtons.accept(false);

		labelCurrentPage = new FlatLabel();
		labelCurrentPage.getLook().horizontalAlignment = SwingConstants.CENTER;
		labelCurrentPage.revalidate();

		// Shows a one-based position, so page index 1 with last index 2 reads 2/3; with a single
		// page, last index 0, the label is left empty.
		reloadLabelPages = () -> {
			if (controllerEvent.getTotalPages() > 0)
				labelCurrentPage.setText((currentPage + 1) + "/" + (controllerEvent.getTotalPages() + 1));
			else
				labelCurrentPage.setText("");
		};

		panel.setLayout(new GridLayout(1, 5));

		panel.add(ArticSwingUtils.getPanelWithBorders(buttonFirst, ArticSwingUtils.Border.RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonPrevious, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(labelCurrentPage, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonNext, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonLast, ArticSwingUtils.Border.LEFT));

		return panel;

	}

	/**
	 * Jumps to the last page index; skipped when there is no query or just one page. Like the
	 * other handlers, it re-enables the buttons afterwards even if nothing changed.
	 */
	private void goToLastPage(ActionEvent event) {
		enableButtons.accept(false);
		if (controllerEvent != null && controllerEvent.getTotalPages() > 0) {
			currentPage = controllerEvent.getTotalPages();
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	/**
	 * Returns to page 0 under the same guard as goToLastPage.
	 */
	private void gotoFirstPage(ActionEvent event) {
		enableButtons.accept(false);
		if (controllerEvent != null && controllerEvent.getTotalPages() > 0) {
			currentPage = 0;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	/**
	 * Advances only while the next index does not pass the last page index, so with last index 2
	 * it stops at page 2.
	 */
	private void goToNextPage(ActionEvent event) {
		enableButtons.accept(false);
		if (controllerEvent != null && currentPage + 1 <= controllerEvent.getTotalPages()) {
			currentPage++;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	/**
	 * Steps back only while the page index stays at 0 or above.
	 */
	private void gotoPreviousPage(ActionEvent event) {
		enableButtons.accept(false);
		if (controllerEvent != null && currentPage - 1 >= 0) {
			currentPage--;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JComponent getPanelCenter() {
		FlatPanel panel = new FlatPanel();

		tableInputTraces = new FlatTableVerticalFilter();
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "timestamp", 0.2f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Contract"), "resource", 0.2f, false, true, 2));
		// The Value column gets its text by calling getAction on this window for each row, rather
		// than reading a field as the other columns do.
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"), this, "getAction", 0.2f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("User"), "username", 0.2f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Source computer"), "sourceComputer", 0.2f, false, true, 2));

		tableInputTraces.initialise();
		// Sorting descending by Timestamp puts the newest traces first; the sort column is matched
		// by its translated title.
		tableInputTraces.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
		tableInputTraces.tableData.properties.sortAscendent = false;
		tableInputTraces.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableInputTraces.setEditable(false);
		tableInputTraces.allowEditing(false);
		tableInputTraces.setFlatCellRender(new MyTableCellRenderNotification(tableInputTraces));

		// Arrow keys on the table page backwards and forwards, but only once a query with more
		// than one page exists.
		tableInputTraces.table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (controllerEvent == null || controllerEvent.getTotalPages() < 1) return;
				switch(e.getKeyCode()) {
					case KeyEvent.VK_LEFT:
						gotoPreviousPage(null);
						break;
					case KeyEvent.VK_RIGHT:
						goToNextPage(null);
						break;
					default:
						break;
				}
			}
		});

		// Replaces the table rows with the given traces; the raw cast lets the List<Trace> pass as
		// List<Object>.
		reloadTableEvent = traces -> {
			tableInputTraces.tableData.setData((List<Object>) (List) traces);
			tableInputTraces.repaint();
		};

		// Layout
		panel.setLayout(new BorderLayout());
		panel.add(ArticFlatPanel.getPanelWith(tableInputTraces).withBottomBorder(), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Translates a row's action text; any failure, such as obj not being a Trace, yields an empty
	 * string instead of breaking the cell.
	 */
	private String getAction(Object obj) {
		try {
			return Shared.getMessage(Trace.class.cast(obj).action);
		}
		catch(Exception e) { return ""; }
	}

	/**
	 * Renders every cell with one of two reused labels, coloring unselected rows by the trace's
	 * eventType.
	 */
	private class MyTableCellRenderNotification extends FlatCellRender {
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderNotification(FlatTable flatTable) {
			super(flatTable);
			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
		}
		/** Construir celda */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Color background = tableInputTraces.getLook().cellColorBackground ;
			Color foreground = tableInputTraces.getLook().cellColorForeground;
			Trace trace = (Trace) tableInputTraces.tableData.getData(row);
			// The shared label keeps state from the previous cell, so opacity is reset for each
			// row: only eventType 2 paints its orange background, while eventType 3 changes just
			// the text to red.
			flatLabel.getLook().opaque = false;
			if (trace.eventType == 2) {
				background = new Color(235, 117, 33);
				flatLabel.getLook().opaque = true;
			}
			if (trace.eventType == 3) {
				foreground = new Color(255, 0, 0);
				flatLabel.getLook().opaque = false;
			}
			flatLabel.getLook().colorBackground = background;
			flatLabel.getLook().colorForeground = foreground;

			// The value in view column 3 is read as a long and shown as a date string; text that
			// is not a number makes Long.valueOf throw.
			if (column == 3)
				value = ArticSwingUtils.DataMapping.getDateString(Long.valueOf(value.toString()));

			// Selected cells use the table's selection look and ignore the eventType colors.
			if (isSelected) {
				flatLabelSelected.setText(String.valueOf(value));
				return flatLabelSelected;
			}
			else {
				flatLabel.setText(String.valueOf(value));
				return flatLabel;
			}
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void reload() {
		// Clears the table and the page label without touching controllerEvent, so the page
		// buttons still act on the previous query.
		reloadTableEvent.accept(new ArrayList<>());
		labelCurrentPage.setText("");
	}

	@Override
	public Component getPanelContent() {
		buttonAutoUpdate = new FlatToggleButton(Shared.getMessage("&Auto refresh"));
		buttonAutoUpdate.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/auto-download.png"));
		// While the toggle is selected, the page buttons and Get data are disabled. The handler
		// passes three things to doWhileAsync: prepareQueryNoEnable, a condition that holds while
		// the toggle stays selected and the window is visible, and 1000.
		buttonAutoUpdate.addActionListener(evt -> {
			enableButtons.accept(!buttonAutoUpdate.isSelected());
			buttonTraces.setEnabled(!buttonAutoUpdate.isSelected());
			ArticSwingUtils.doWhileAsync(() -> prepareQueryNoEnable(), () -> buttonAutoUpdate.isSelected() && isVisible(), 1000);
		});
		addButtonMenu(buttonAutoUpdate);

		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		// On tab change the previous panel is deselected before the new one is selected; the
		// selected component must be an ArticPanel.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(panelSelected != null)
					panelSelected.deselection();
				panelSelected = (ArticPanel)tabbedPane.getSelectedComponent();
				panelSelected.selection();
			}
		});
	
		// Its reload delegates to the window's reload, which is what the Reload menu button
		// reaches once this tab is selected.
		ArticFlatPanel panel_1 = new ArticFlatPanel() {
			@Override
			public void selection() {
			}
			@Override
			public void deselection() {
			}
			@Override
			public void reload() {
				WindowContractsTraces.this.reload();
			}
		};
		panel_1.setNorthComponent(ArticFlatPanel.getPanelWith(getPanelTop()).withBottomBorder());
		panel_1.setCenterComponent(ArticFlatPanel.getPanelWith(getPanelCenter()).withTopAndBottomBorders());
		panel_1.setSouthComponent(ArticFlatPanel.getPanelWith(getPanelPages()).withTopBorder());
		tabbedPane.addTab(Shared.getMessage("Trazas"),panel_1);
		return ArticSwingUtils.getPanelWithBorders(tabbedPane, ArticSwingUtils.Border.BOTTOM);
	}
}
