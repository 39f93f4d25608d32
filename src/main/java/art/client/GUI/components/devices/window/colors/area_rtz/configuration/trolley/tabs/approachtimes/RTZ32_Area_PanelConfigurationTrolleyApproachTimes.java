/*
 * Builds a tab that queries approaching-times records for chosen RTZ32 controllers over a date
 * range and shows them one page at a time in a table, with a printable report. The constructor
 * calls getPanelContent, which first creates the print button and the three filter combos, then
 * builds the top bar, the table and the page bar. Those builders store the lambdas enableButtons,
 * reloadTableEvent and reloadLabelPages in fields, so queries and paging must not run before
 * construction ends. Get data runs prepareQuery, which builds a ControllerApproachTimes from the
 * dates, the checked tree nodes and the combo values, then loads page 0. The paging buttons and
 * the arrow keys share controllerEvent and currentPage, and each fetches one page through
 * getTraces.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.approachtimes;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.reports.IReportColumn;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimes;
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
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class RTZ32_Area_PanelConfigurationTrolleyApproachTimes extends ArticFlatPanel
{

	private ArticFlatPanel panelRigt;
	private ArticFlatPanel panelLeft;
	
	/**
	 * Area read from the configuration manager when the tab is built; every query receives this
	 * same object.
	 */
	private final RTZ32_Area area;
	
	
	public RTZ32_Area_PanelConfigurationTrolleyApproachTimes(AreaRTZConfigurationManager manager)
	{
		super();
		// The area is stored before getPanelContent runs, so the query code can use it.
		this.area = manager.getArea();
		getPanelContent();
	}	

	public String getTabName()
	{
		// The same message key also titles the printed report.
		return Shared.getMessage("Approaching times");
	}

	/**
	 * Result holder of the latest query; it is null until Get data is first pressed, which is why
	 * each paging path checks it.
	 */
	private ControllerApproachTimes controllerEvent = null;
	/**
	 * Assigned in getPanelCenter; replaces the table rows with one page of results.
	 */
	private Consumer<List<ApproachingTimes>> reloadTableEvent = null;
	/**
	 * Assigned in getPanelPages; it reads controllerEvent, so it is only run once a query exists.
	 */
	private Runnable reloadLabelPages = null;
	/**
	 * Assigned in getPanelPages; turns the four paging buttons on or off together.
	 */
	private Consumer<Boolean> enableButtons;
	/**
	 * Zero-based index of the page on screen; the label shows it plus one.
	 */
	private int currentPage = 0;
	private FlatLabel labelCurrentPage;
	
	private void prepareQuery(long from, long to)
	{	
		// Paging stays off while the new query loads, and is turned back on only if there is more
		// than page 0.
		enableButtons.accept(false);
		
		// Reset before building the query, so a new search always opens on its first page.
		currentPage = 0;
		controllerEvent = new ControllerApproachTimes(from, to, getSelectedControllers(), DAY_TYPE.get(comboDayType).value, HOUR_TYPE.get(comboHourType).value, DIRECTION.get(comboDirection).value, area);
		reloadTableEvent.accept(controllerEvent.getTraces(currentPage));		
		reloadLabelPages.run();
		
		// If getTotalPages is 0, the buttons stay off and the label is blank. If it is 3, the
		// buttons are enabled and the label reads 1/4.
		enableButtons.accept(controllerEvent.getTotalPages() > 0);
	}	
	
	private List<String> getSelectedControllers()
	{
		// Only TreeRTZ32Device nodes among the checked tree objects count; other node types are
		// dropped, and an empty selection yields an empty list.
		return panelTreeDeviceSelection.getSelectedObjects()
								.stream()
								.filter(PanelTreeDevices.TreeRTZ32Device.class::isInstance)
								.map(obj -> PanelTreeDevices.TreeRTZ32Device.class.cast(obj).getIdentifier())
								.collect(Collectors.toList());
	}
	
	private ArticPanel panelSelected = null;
	private FlatSyncButton buttonTraces;
	private FlatSyncButton buttonPrint = null;	
	private Component getPanelTop()
	{
		FlatPanel panel = new FlatPanel();
		
		FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
		FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);
		
		// The default range is one full day: To is the next midnight and From is the midnight
		// before it. Opened at 15:40, To becomes tomorrow's 00:00 and From becomes today's 00:00.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		datePickerTo.setTimestamp(cal.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -1);
		datePickerFrom.setTimestamp(cal.getTimeInMillis());		
		
		buttonTraces = new FlatSyncButton(Shared.getMessage("Get data"));
		buttonTraces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonTraces.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonTraces.revalidate();		
		// The pickers are read when the button is clicked, so later date edits are used.
		buttonTraces.addActionListener(evt -> prepareQuery(datePickerFrom.getTimestamp(), datePickerTo.getTimestamp()));

		panel.setLayout(new GridLayout(1, 3));		
		panel.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(datePickerTo, ArticSwingUtils.Border.LEF_RIGHT));
		
		ArticFlatPanel panelButtons = new ArticFlatPanel();
		panelButtons.setLayout(new GridLayout(1, 2));		
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonTraces).withRightBorder());
		// buttonPrint must already exist here, which is why getPanelContent creates it before
		// building this bar.
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonPrint).withLeftBorder());
		
		panel.add(panelButtons);

		return panel;
	}
	
	
	private FlatPanel getPanelPages()
	{
		final FlatPanel panel = new FlatPanel();
		
		FlatSyncButton buttonFirst = new FlatSyncButton();
		buttonFirst.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-backward-arrows.png"));			
		buttonFirst.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonFirst.revalidate();
		buttonFirst.addActionListener(this::gotoFirstPage);			
		buttonFirst.setPreferredSize(new Dimension(0,40));
		
		FlatSyncButton buttonNext = new FlatSyncButton();
		buttonNext.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));			
		buttonNext.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonNext.revalidate();
		buttonNext.addActionListener(this::goToNextPage);	
		buttonNext.setPreferredSize(new Dimension(0,40));
		
		FlatSyncButton buttonPrevious = new FlatSyncButton();
		buttonPrevious.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));			
		buttonPrevious.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonPrevious.revalidate();
		buttonPrevious.addActionListener(this::gotoPreviousPage);			
		buttonPrevious.setPreferredSize(new Dimension(0,40));

		FlatSyncButton buttonLast = new FlatSyncButton();
		buttonLast.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-forward-arrows.png"));
		buttonLast.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonLast.revalidate();
		buttonLast.addActionListener(this::goToLastPage);
		buttonLast.setPreferredSize(new Dimension(0,40));
		
		// Captures the four local buttons so other methods can toggle them without fields; they
		// start disabled because no query exists yet.
		enableButtons = (enable) -> 
		{
			buttonFirst.setEnabled(enable);
			buttonNext.setEnabled(enable);
			buttonPrevious.setEnabled(enable);
			buttonLast.setEnabled(enable);
		};
		enableButtons.accept(false);
		
		labelCurrentPage = new FlatLabel();
		labelCurrentPage.getLook().horizontalAlignment = SwingConstants.CENTER;
		labelCurrentPage.revalidate();

		
		// getTotalPages is treated as the index of the last page, so the total shown is one more.
		// With 4 and currentPage 2, the label reads 3/5; with 0 it is blank.
		reloadLabelPages = () -> 
		{
			if (controllerEvent.getTotalPages() > 0)
				labelCurrentPage.setText((currentPage + 1) + "/" + (controllerEvent.getTotalPages() + 1));
			else
				labelCurrentPage.setText("");
		};
		
		// Left to right: first, previous, page label, next, last.
		panel.setLayout(new GridLayout(1, 5));
		
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonFirst, ArticSwingUtils.Border.RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonPrevious, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(labelCurrentPage, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonNext, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonLast, ArticSwingUtils.Border.LEFT));
		
		return panel;
	}
	
	/**
	 * Jumps to the page whose index equals getTotalPages. It does nothing without a query or with
	 * only page 0, but the buttons are enabled again at the end in either case.
	 */
	private void goToLastPage(ActionEvent event)
	{
		enableButtons.accept(false);
		
		if (controllerEvent != null && controllerEvent.getTotalPages() > 0)
		{
			currentPage = controllerEvent.getTotalPages();
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		
		enableButtons.accept(true);		
	}

	
	/**
	 * Reloads page 0 under the same condition as goToLastPage.
	 */
	private void gotoFirstPage(ActionEvent event)
	{
		enableButtons.accept(false);
		
		if (controllerEvent != null && controllerEvent.getTotalPages() > 0)
		{
			currentPage = 0;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		
		enableButtons.accept(true);		
	}
	
	/**
	 * Moves forward only while the next index stays at or below getTotalPages. With a total of 4
	 * and currentPage 4, nothing changes.
	 */
	private void goToNextPage(ActionEvent event)
	{
		enableButtons.accept(false);
		
		if (controllerEvent != null && currentPage + 1 <= controllerEvent.getTotalPages() )
		{
			currentPage++;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}		
			
		enableButtons.accept(true);
	}
	
	/**
	 * Moves back only while currentPage is above 0. The event argument is never read, which lets
	 * the key listener pass null.
	 */
	private void gotoPreviousPage(ActionEvent event)
	{
		enableButtons.accept(false);
		
		if (controllerEvent != null && currentPage - 1 >= 0 )
		{
			currentPage--;			
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}		
		enableButtons.accept(true);
	}

	
	private JComponent getPanelCenter()
	{
		final FlatPanel panel = new FlatPanel();
		
		tableInputTraces = new FlatTableVerticalFilter();
		
		// Columns that pass this are filled by the private methods of this panel named in the
		// string. Renaming getDetectorType, getController or a timesN method therefore breaks its
		// column.
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Det"), this , "getDetectorType", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controller"), this, "getController", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector"), "detectorName", 0.1f, false, true, 2));
		
		// One column per hour of the day, read through the timesN methods
		for (int i = 0; i < 24; i++)
		{
			// Header i+1 sits over method times i: the column titled 1 shows times.get(0), and the
			// one titled 24 shows times.get(23).
			tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric("" + (i + 1), this, "times" + i, 0.1f, false, true, 2));			
		}
		
		// The remaining columns give only a member name and no provider object.
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P>U=1"), "pMayorU1", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P>U=2"), "pMayorU2", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P>U=3"), "pMayorU3", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P>U=4"), "pMayorU4", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P>U>5"), "pMayorU5", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P=U"), "pIgualU", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U"), "pMenorU", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U=1"), "pMenorU1", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U=2"), "pMenorU2", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U=3"), "pMenorU3", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U=4"), "pMenorU4", 0.1f, false, true, 2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("P<U=5"), "pMenorU5", 0.1f, false, true, 2));

		// initialise runs after every column has been added. Sorting is set afterwards: descending
		// on the Det column.
		tableInputTraces.initialise();
		
		tableInputTraces.tableData.properties.sortNameColumn = Shared.getMessage("Det");
		tableInputTraces.tableData.properties.sortAscendent = false;
		
		tableInputTraces.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table is read-only and allows single-row selection.
		tableInputTraces.setEditable(false);
		tableInputTraces.allowEditing(false);
		
		// Left and right arrow keys page through the results
		tableInputTraces.table.addKeyListener(new KeyAdapter()
		{
		    @Override
		    public void keyPressed(KeyEvent e)
		    {
		    	// No paging by key without a result that has more than page 0, matching when
		    	// prepareQuery enables the buttons.
		    	if (controllerEvent == null || controllerEvent.getTotalPages() < 1)
		    		return;
		    	
		        // Both keys go through the same guarded paging methods, so a key pressed on the
		        // first or last page changes nothing.
		        switch (e.getKeyCode())
		        {
		            case KeyEvent.VK_LEFT:
		            {
		            	gotoPreviousPage(null);		            	
		            	break;
		            }	
		            case KeyEvent.VK_RIGHT:
		            {
		            	goToNextPage(null);		            	
		            	break;
		            }	
		        }
		    }
		});	
		
		reloadTableEvent = (table) -> 
		{
			// The raw List cast lets the typed page pass as List<Object>. Generics are erased at
			// run time, so the rows stay ApproachingTimes objects.
			tableInputTraces.tableData.setData((List<Object>) (List) table);
			tableInputTraces.repaint();
		};
		
		panel.setLayout(new BorderLayout());
		panel.add(ArticFlatPanel.getPanelWith(tableInputTraces).withBottomBorder(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Any failure, such as a row that is not an ApproachingTimes, is caught and shows an empty
	 * cell.
	 */
	private String getController(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).controller); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	/**
	 * times0 to times23 each read one hour slot of the row. A null list, a list shorter than index
	 * plus one, or a wrong row type is caught and shows an empty cell.
	 */
	private String times0(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(0)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times1(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(1)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times2(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(2)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}

	private String times3(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(3)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times4(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(4)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times5(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(5)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times6(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(6)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times7(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(7)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}

	private String times8(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(8)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times9(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(9)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times10(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(10)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times11(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(11)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times12(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(12)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times13(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(13)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times14(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(14)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times15(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(15)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times16(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(16)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times17(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(17)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times18(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(18)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times19(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(19)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times20(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(20)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times21(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(21)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	
	private String times22(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(22)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	/**
	 * The last hour slot, index 23, is shown under header 24.
	 */
	private String times23(Object obj)
	{
		try 
		{ 
			return String.valueOf(ApproachingTimes.class.cast(obj).times.get(23)); 
		}
		catch (Exception e) 
		{ 
			return "";
		}
	}
	/**
	 * Maps the numeric detectorType to a short label: 0 gives DA, 4 gives DP4 and 9 gives DF,
	 * while any code outside 0 to 9 gives an empty cell. Unlike the other column readers it has no
	 * try, so a row of another type throws from the cast.
	 */
	private String getDetectorType(Object obj)
	{
		ApproachingTimes apt = ApproachingTimes.class.cast(obj);
		switch (apt.detectorType)
		 {
			case 0:
				return "DA";
			case 1:
				return "DP1";
			case 2:
				return "DP2";
			case 3:
				return "DP3";
			case 4:
				return "DP4";
			case 5:
				return "DS";
			case 6:
				return "DC";
			case 7:
				return "DE";
			case 8:
				return "DEC";
			case 9:
				return "DF";
			default:
				return "";
		}
	}
	
	/**
	 * help, timer and edit are overridden here with empty bodies.
	 */
	@Override
	public void help()
	{
	}

	@Override
	public void timer()
	{
	}

	@Override
	public void edit(boolean enable)
	{
	}

	@Override
	public void reload()
	{
		// Clears the rows and the page label; controllerEvent and currentPage keep their values.
		reloadTableEvent.accept(new ArrayList<>());		
		labelCurrentPage.setText("");
	}

	private void getTableReport()
	{
		// Builds the report from the live table, using the positions listed in COLUMN_DATA;
		// getPanelContent wires this to the Print button.
		ArticCustomReport customReport = new ArticCustomReport(Shared.getMessage("Approaching times"), tableInputTraces, COLUMN_DATA.values());
		customReport.generateReport(this);
	}
	/**
	 * Each constant holds one column index, which the report reads from the table view.
	 */
	enum COLUMN_DATA implements IReportColumn
	{
		DETECTOR(3),
		n_1(4),
		n_2(5),
		n_3(6),
		n_4(7),
		n_5(8),
		n_6(9),
		n_7(10),
		n_8(11),
		n_9(12),
		n_10(13),
		n_11(14),
		n_12(15),
		n_13(16),
		n_14(17),
		n_15(18),
		n_16(19),
		n_17(20),
		n_18(21),
		n_19(22),
		n_20(23),
		n_21(24),
		n_22(25),
		n_23(26),
		n_24(27),
		pPlusU1(28),
		pPlusU2(29),
		pPlusU3(30),
		pPlusU4(31),
		pPlusU5(32),
		pEqualU(33),
		pMinusU(34),
		pMinusU1(35),
		pMinusU2(36),
		pMinusU3(37),
		pMinusU4(38),
		pMinusU5(39)
		;
				
		
		private final int column;
		
		COLUMN_DATA(int column)
		{
			this.column = column;
		}

		
		@Override
		public int getColumn()
		{
			return column;
		}

		@Override
		public String getColumnValue(int row, FlatTable table)
		{
			// Each constant takes the default branch and reads the cell as text at the given row
			// and stored column. Any exception, such as an index beyond the view, gives an empty
			// string.
			try { 

				switch (this)
				{
				
				default: return String.valueOf(table.table.getValueAt(row, column));
				} 

			} catch (Exception ex) { return ""; }
		}					
	}
	
	
	
	
	
	private FlatTableVerticalFilter tableInputTraces;
	/**
	 * buttonPrint and the combos are created before the panel builders, because getPanelTop adds
	 * buttonPrint and prepareQuery reads the combos.
	 */
	public void getPanelContent()
	{	
		buttonPrint = new FlatSyncButton(Shared.getMessage("&Print"));
		buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
		buttonPrint.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				getTableReport();				
			}
		});	
		
		comboDayType = new FlatComboBox();
		// The combos hold enum constants, so DAY_TYPE.get and its siblings can cast the selected
		// item back.
		comboDayType.setItems(DAY_TYPE.values());
		comboDayType.setEnabled(true);
		
		comboHourType = new FlatComboBox();
		comboHourType.setItems(HOUR_TYPE.values());
		comboHourType.setEnabled(true);
		
		comboDirection = new FlatComboBox();
		comboDirection.setItems(DIRECTION.values());
		comboDirection.setEnabled(true);
		
		ArticFlatPanel panelMain = new ArticFlatPanel();
		panelMain.setNorthComponent(ArticFlatPanel.getPanelWith(getPanelTop()).withBottomBorder());
		panelMain.setCenterComponent(ArticFlatPanel.getPanelWith(getPanelCenter()).withTopAndBottomBorders());	
		panelMain.setSouthComponent(ArticFlatPanel.getPanelWith(getPanelPages()).withTopBorder());
		
		ArticFlatPanel panelFilters = new ArticFlatPanel();
				
		FlatTableInput tableInput = new FlatTableInput(200);		
		tableInput.addComponent(Shared.getMessage("Day type"),comboDayType);
		tableInput.addComponent(Shared.getMessage("Hour type"), comboHourType);
		tableInput.addComponent(Shared.getMessage("Direction"), comboDirection);
		
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		
		panelTreeDeviceSelection = new PanelTreeDevices(Shared.getMessage("Controllers"), Shared.getMessage("Controllers"));
		// The tree lists every RTZ32_Controller device held in the shared model at build time; the
		// checked ones become the query's controller list.
		panelTreeDeviceSelection.reload((List) Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()));		

		panelFilters.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panelFilters.setCenterComponent(panelTreeDeviceSelection);
		
		ArticFlatPanel panelWithTitle = panelFilters.getPanelWithTitle(Shared.getMessage("Filters"));
		panelWithTitle.setPreferredSize(new Dimension(350, 0));
		// Main content goes on the left and filters on the right. The divider sits at 0.7 of the
		// width, and the filter panel asks for 350 pixels.
		FlatSplitPane split = (FlatSplitPane)ArticSwingUtils.getHorizontalSplitPane(panelMain, panelWithTitle);
		split.setDividerLocation((float)0.7);
		
		this.setCenterComponent(split);

		
	}
	
	
    private class MyTableCellRenderNotification extends FlatCellRender
	{
    	private FlatLabel flatLabel = new FlatLabel(); 
    	private FlatLabel flatLabelSelected = new FlatLabel(); 
    	
    	public MyTableCellRenderNotification(FlatTable flatTable)
    	{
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
    	
    	
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {         	
        	Color background = tableInputTraces.getLook().cellColorBackground;
        	Color foreground = tableInputTraces.getLook().cellColorForeground;

        		
    		Trace trace = (Trace)tableInputTraces.tableData.getData(row);

    		
    		flatLabel.getLook().opaque = false;
    		if (trace.eventType == 2)
    		{
    			background = new Color(235, 117, 33);
    			flatLabel.getLook().opaque = true;
    		}
    		
    		if (trace.eventType == 3)
    		{
    			foreground = new Color(255, 0, 0);
    			flatLabel.getLook().opaque = false;
    		}
    		
    		flatLabel.getLook().colorBackground = background;
    		flatLabel.getLook().colorForeground = foreground;
        	
    		if (column == 3)
    		{
    			value = ArticSwingUtils.DataMapping.getDateString(Long.valueOf(value.toString()));    		
    		}
    		
	        
	        if (isSelected)
	        {
	        	flatLabelSelected.setText(String.valueOf(value));
	        	return flatLabelSelected;
	        }
	        else
	        {
	        	flatLabel.setText(String.valueOf(value));
	        	return flatLabel;
			}
    		    
         }
    }
	/**
	 * value is the number passed to the query; toString gives the localized text shown in the
	 * combo.
	 */
	enum DAY_TYPE
	{
		ALL(0, "All"),
		WORKING_DAYS(1, "Working days"),
		SATURDAYS(2, "Saturdays"),
		HOLIDAYS(3, "Holidays");
		
		public final int value;
	    private final String text;

	    private DAY_TYPE(int value, String text)
	    {
	        this.value = value;
	        this.text = text;
	    }
	    
	    public static DAY_TYPE get(FlatComboBox combobox)
		{
	    	// The cast holds because the combo is filled only with DAY_TYPE constants.
	    	return (DAY_TYPE)combobox.getSelectedItem();		        	    	
		}
	    
	    @Override
		public String toString()
		{
			return Shared.getMessage(text);
		}
	}
	
	/**
	 * Same pattern as DAY_TYPE: value goes into the query and the text is localized for display.
	 */
	enum HOUR_TYPE
	{
		ALL(0, "All"),
		DAILY_HOURS(1, "Daily hours"),
		RUSH_HOURS(2, "Rush hours"),
		NIGHTLY_HOURS(3, "Nightly hours");
		
		public final int value;
	    private final String text;

	    private HOUR_TYPE(int value, String text)
	    {
	        this.value = value;
	        this.text = text;
	    }
	    
	    public static HOUR_TYPE get(FlatComboBox combobox)
		{
	    	return (HOUR_TYPE)combobox.getSelectedItem();		        	    	
		}
	    
	    @Override
		public String toString()
		{
			return Shared.getMessage(text);
		}
	}
	
	/**
	 * Same pattern as DAY_TYPE, with three choices; value is the query's direction argument.
	 */
	enum DIRECTION
	{
		ALL(0, "All"),
		TW1(1, "TW1"),
		TW2(2, "TW2");
		public final int value;
	    private final String text;

	    private DIRECTION(int value, String text)
	    {
	        this.value = value;
	        this.text = text;
	    }
	    
	    public static DIRECTION get(FlatComboBox combobox)
		{
	    	return (DIRECTION)combobox.getSelectedItem();		        	    	
		}
	    
	    @Override
		public String toString()
		{
			return Shared.getMessage(text);
		}
	}
	/**
	 * Created in getPanelContent and read each time a query is prepared.
	 */
	private PanelTreeDevices panelTreeDeviceSelection;
	private FlatComboBox comboDayType;
	private FlatComboBox comboHourType;
	private FlatComboBox comboDirection;
	
}
