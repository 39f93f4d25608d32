/*
 * Builds a Swing form for requesting server-side reports through InvokesSPIReports. A report-type
 * combo swaps the form's center sub-panel, and each sub-panel builder places the same shared input
 * components (format, period, wait flag, date pickers, filename, segment table) into a fresh
 * layout, so values typed in carry over when the type changes. A per-panel "Time frame" combo's
 * listener writes computed ranges into the shared from/to pickers, which getReport reads when the
 * button is pressed. getReport maps combo indices to report and format enums and makes one
 * request, or for the "Monthly" type a fixed sequence of four requests. A returned report is saved
 * only when the wait box is ticked, and every error ends in an error dialog.
 */
package art.client.SPI.management.reports;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.SPI.invokes.InvokesSPI;
import art.client.SPI.invokes.InvokesSPIReports;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.report.ReportStatus;
import art.library.model.transactions.gmao.spi.payments.Customer;
import art.library.model.transactions.gmao.spi.traffic.Segment;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Every sub-panel builder reuses the single instances held in these fields, so adding one to a new
 * layout moves it out of the previously shown panel, as AWT containers do with a component that
 * already has a parent.
 */
public class SPIManagementReportsPanelReport extends ArticFlatPanel{
    
    /**
     * The item order of comboReportType is the index contract read by the switches in the item
     * listener and in getReport; comboPeriod holds either InvokesSPIReports.PERIOD values or plain
     * strings, depending on the report type.
     */
    private FlatComboBox comboReportType, comboFormat, comboPeriod, comboCustomer;
	private FlatTextField tFieldName;
	private FlatCheckBox cboxWait;
	private FlatTableVerticalFilter tableSegments;
	private FlatDateTimePicker datePickerFrom, datePickerTo;
	private FlatDatePicker datePickerMonth;
	/**
	 * Holder whose center component is replaced on each report-type change; it must exist before
	 * initialise runs, because initialise sets its first center panel.
	 */
	private final ArticFlatPanel currentReport;
	
	public SPIManagementReportsPanelReport() {
		this.currentReport = new ArticFlatPanel();
		initialise();
	}
	
    /**
     * Creation order matters here: the initial sub-panel built near the end needs comboFormat,
     * comboPeriod and tableSegments to exist already, and the report-type listener, which touches
     * tableSegments and comboFormat, only runs on later selection events.
     */
    private void initialise() {
		
		this.comboReportType = new FlatComboBox();
		// Indices 0 to 5 follow this order: 3 is Billing, 4 is Monthly and 5 is Transits counting,
		// matching both switches below.
		this.comboReportType.setItems(new String[]{Shared.getMessage("Counting directions"), 
			Shared.getMessage("Counting lanes"),
			Shared.getMessage("Level of service"),
				Shared.getMessage("Billing"),
			Shared.getMessage("Monthly"),
			Shared.getMessage("Transits counting")}
			);
		// The listener also runs on DESELECTED events, so the segment table is made visible first
		// on every change and hidden again only for Billing and Monthly.
		this.comboReportType.addItemListener(
			new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					tableSegments.setVisible(true);
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Format items are reset on each selection; CSV (index 2) is offered only
						// for Transits counting, so a CSV choice disappears when the user switches
						// to any other type.
						comboFormat.setItems(new String[]{Shared.getMessage("XLSX"), 
							Shared.getMessage("PDF")});
						// Example: choosing "Billing" gives index 3, builds the billing panel and
						// hides the segment table, which stays hidden until another type is
						// chosen.
						switch(comboReportType.getSelectedIndex()) {
							case 0: 
								currentReport.setCenterComponent(getPanelReportCountingDirections());
								break;
							case 1: 
								currentReport.setCenterComponent(getPanelReportCountingLanes());
								break;
							case 2: 
								currentReport.setCenterComponent(getPanelReportLevelOfService());
								break;
							case 3: 
								currentReport.setCenterComponent(getPanelReportBilling());
								tableSegments.setVisible(false);
								break;
							case 4: 
								currentReport.setCenterComponent(getPanelReportMonthly());
								tableSegments.setVisible(false);
								break;
							case 5: 
								comboFormat.setItems(new String[]{Shared.getMessage("XLSX"), 
									Shared.getMessage("PDF"),
									Shared.getMessage("CSV")});
								currentReport.setCenterComponent(getPanelReportCountingTransits());
								break;
						}
					}
					// Repaints every descendant so the swapped center panel and the changed table
					// visibility show at once.
					ArticSwingUtils.getAllComponents(SPIManagementReportsPanelReport.this).forEach(Component::repaint);
				}
			}
		);


		this.comboFormat = new FlatComboBox();
		this.comboFormat.setItems(new String[]{Shared.getMessage("XLSX"), 
			Shared.getMessage("PDF")});
		
		this.comboPeriod = new FlatComboBox();
		setComboPeriodMilis();
		// The model keeps raw values (PERIOD constants or strings such as "Hour"), while the
		// renderer shows each through Shared.getMessage; getReport relies on the raw values.
		this.comboPeriod.setRenderer(new FlatComboBoxItemRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, Shared.getMessage(value.toString()), index, isSelected, cellHasFocus);
			}
			
		});
		this.comboCustomer = new FlatComboBox();
		// Customers are fetched once, at construction; if the Optional is empty the combo stays
		// without items, and getReport then sends customer 0.
		Optional<Customer[]> lCustomers = InvokesSPI.listCustomersNoException();
		if (lCustomers.isPresent()) {
			Customer[] customers = lCustomers.get();
			// Each Customer is wrapped so the combo shows its name while the selection keeps the
			// object whose identifier getReport sends.
			MyCustomerBean[] beans = new MyCustomerBean[customers.length];
			for (int i = 0; i < customers.length; i++) {
				beans[i] = new MyCustomerBean(customers[i]);
			}
			this.comboCustomer.setItems(beans);
		}
		
		this.tFieldName = new FlatTextField();
		this.cboxWait = new FlatCheckBox(Shared.getMessage("Yes"), Shared.getMessage("No"));
		this.datePickerFrom = new FlatDateTimePicker();
		this.datePickerTo = new FlatDateTimePicker();
		this.datePickerMonth = new FlatDatePicker((byte) 2, 2, true, false);
		
		this.tableSegments = new FlatTableVerticalFilter();
		// Single Segment column, sorted ascending by that column through the properties set after
		// initialise.
		this.tableSegments.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Segment"), "name", 1f, false, true, 2));
		this.tableSegments.initialise();
		this.tableSegments.tableData.properties.sortNameColumn = Shared.getMessage("Segment");
		this.tableSegments.tableData.properties.sortAscendent = true;
		// Multiple-interval selection lets several segments go into one request; with no rows
		// selected, getReport sends null instead of an empty array.
		this.tableSegments.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.tableSegments.setEditable(false);
		this.tableSegments.allowEditing(false);
		
		// Segments are also fetched only once; an empty Optional leaves the table without rows.
		Optional<Segment[]> segments = InvokesSPI.listSegmentsNoException();
		if (segments.isPresent()) {
			Segment[] lsegments = segments.get();
			this.tableSegments.tableData.setData(lsegments);
		}
		
		// Builds the panel for the default index 0 directly, since no selection event has fired
		// yet.
		currentReport.setCenterComponent(getPanelReportCountingDirections());
		
		FlatSyncButton buttonGetReport = new FlatSyncButton(Shared.getMessage("Create report"));
		buttonGetReport.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonGetReport.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_report.png"));
		// The button is the only path into getReport.
		buttonGetReport.addActionListener(this::getReport);
		buttonGetReport.setPreferredSize(new Dimension(28, 28));
		
		super.setNorthComponent(ArticFlatPanel.getPanelWith(this.comboReportType).withBottomBorder().getPanelWithTitle(Shared.getMessage("Report type")));
		super.setCenterComponent(this.currentReport.withTopAndBottomBorders());
		super.setSouthComponent(ArticFlatPanel.getPanelWith(buttonGetReport).withTopBorder());
		
	}	
	
	/**
	 * Refills comboPeriod with PERIOD values first, so getReport sends their seconds value. Each
	 * call creates a new FlatTableInput and a new "Time frame" combo with its own
	 * TimeComboListener, while the shared fields are moved into it.
	 */
	private ArticFlatPanel getPanelReportCountingDirections() {
		setComboPeriodMilis();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Format"), this.comboFormat, 24);
		tableInput.addComponent(Shared.getMessage("Period"), this.comboPeriod, 24);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		tableInput.addComponent(Shared.getMessage("From"), this.datePickerFrom, 24);
		tableInput.addComponent(Shared.getMessage("To"), this.datePickerTo, 24);
		// The listener matches the selected item against these same translated strings, so the
		// labels here and in TimeComboListener must stay identical; the combo is then looked up by
		// its translated "Time frame" label.
		tableInput.addComboBox(Shared.getMessage("Time frame"), 
			new String[]{Shared.getMessage("Last hour"),
				Shared.getMessage("Last day"),
				Shared.getMessage("Last week"),
				Shared.getMessage("Last month"),
				Shared.getMessage("Previous hour"),
				Shared.getMessage("Previous day"),
				Shared.getMessage("Previous week"),
				Shared.getMessage("Previous month"),
				Shared.getMessage("Current hour"),
				Shared.getMessage("Current day"),
				Shared.getMessage("Current week"),
				Shared.getMessage("Current month")}
		
		,24);
		
		// The filename field is shared by all panels and is cleared by getReport after it is read.
		tableInput.addComponent(Shared.getMessage("Filename"), tFieldName, 24);
		((FlatComboBox)tableInput.getComponentValue(Shared.getMessage("Time frame"))).addActionListener(
			new TimeComboListener()
		);
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		// Adding the shared segment table here takes it out of whichever panel held it before.
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}

	/**
	 * Same layout and period values as the counting-directions panel; only the report type sent by
	 * getReport differs.
	 */
	private ArticFlatPanel getPanelReportCountingLanes() {
		setComboPeriodMilis();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Format"), this.comboFormat, 24);
		tableInput.addComponent(Shared.getMessage("Period"), this.comboPeriod, 24);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		tableInput.addComponent(Shared.getMessage("From"), this.datePickerFrom, 24);
		tableInput.addComponent(Shared.getMessage("To"), this.datePickerTo, 24);
		
		tableInput.addComboBox(Shared.getMessage("Time frame"), 
			new String[]{Shared.getMessage("Last hour"),
				Shared.getMessage("Last day"),
				Shared.getMessage("Last week"),
				Shared.getMessage("Last month"),
				Shared.getMessage("Previous hour"),
				Shared.getMessage("Previous day"),
				Shared.getMessage("Previous week"),
				Shared.getMessage("Previous month"),
				Shared.getMessage("Current hour"),
				Shared.getMessage("Current day"),
				Shared.getMessage("Current week"),
				Shared.getMessage("Current month")}
		
		,24);
		
		tableInput.addComponent(Shared.getMessage("Filename"), tFieldName, 24);
		((FlatComboBox)tableInput.getComponentValue(Shared.getMessage("Time frame"))).addActionListener(
			new TimeComboListener()
		);
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}

	
	/**
	 * Replaces the period items with plain strings, which getReport sends as their text instead of
	 * as a seconds count.
	 */
	private ArticFlatPanel getPanelReportLevelOfService()  {
		setComboPeriodLOS();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Format"), this.comboFormat, 24);
		tableInput.addComponent(Shared.getMessage("Period"), this.comboPeriod, 24);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		tableInput.addComponent(Shared.getMessage("From"), this.datePickerFrom, 24);
		tableInput.addComponent(Shared.getMessage("To"), this.datePickerTo, 24);
		
		tableInput.addComboBox(Shared.getMessage("Time frame"), 
			new String[]{Shared.getMessage("Last hour"),
				Shared.getMessage("Last day"),
				Shared.getMessage("Last week"),
				Shared.getMessage("Last month"),
				Shared.getMessage("Previous hour"),
				Shared.getMessage("Previous day"),
				Shared.getMessage("Previous week"),
				Shared.getMessage("Previous month"),
				Shared.getMessage("Current hour"),
				Shared.getMessage("Current day"),
				Shared.getMessage("Current week"),
				Shared.getMessage("Current month")}
		
		,24);
		
		tableInput.addComponent(Shared.getMessage("Filename"), tFieldName, 24);
		((FlatComboBox)tableInput.getComponentValue(Shared.getMessage("Time frame"))).addActionListener(
			new TimeComboListener()
		);
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}

	/**
	 * Billing uses the customer combo and the month picker instead of a free range; getReport
	 * derives from/to from the month. The period combo is refilled but not shown, and its
	 * selection is still sent. The segment table is added but hidden by the type listener.
	 */
	private ArticFlatPanel getPanelReportBilling()  {
		setComboPeriodMilis();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Format"), this.comboFormat, 24);
		tableInput.addComponent(Shared.getMessage("Customer"), this.comboCustomer, 24);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		
		tableInput.addComponent(Shared.getMessage("Month"), this.datePickerMonth, 24);
		
		tableInput.addComponent(Shared.getMessage("Filename"), tFieldName, 24);
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}

	/**
	 * Only the wait flag and month are asked for, because the Monthly branch of getReport sends
	 * four fixed report requests with their own formats and file names.
	 */
	private Component getPanelReportMonthly()  {
		setComboPeriodMilis();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		tableInput.addComponent(Shared.getMessage("Month"), this.datePickerMonth, 24);
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}
	
	
	
	/**
	 * No period row is shown, though comboPeriod is still refilled with PERIOD values and its
	 * selection sent; the CSV format option for this type is added by the type listener before
	 * this builder runs.
	 */
	private ArticFlatPanel getPanelReportCountingTransits() {
		setComboPeriodMilis();
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(150);
		
		tableInput.addComponent(Shared.getMessage("Format"), this.comboFormat, 24);
		tableInput.addComponent(Shared.getMessage("Wait"), this.cboxWait, 24);
		
		tableInput.addComponent(Shared.getMessage("From"), this.datePickerFrom, 24);
		tableInput.addComponent(Shared.getMessage("To"), this.datePickerTo, 24);
		
		tableInput.addComboBox(Shared.getMessage("Time frame"), 
			new String[]{Shared.getMessage("Last hour"),
				Shared.getMessage("Last day"),
				Shared.getMessage("Last week"),
				Shared.getMessage("Last month"),
				Shared.getMessage("Previous hour"),
				Shared.getMessage("Previous day"),
				Shared.getMessage("Previous week"),
				Shared.getMessage("Previous month"),
				Shared.getMessage("Current hour"),
				Shared.getMessage("Current day"),
				Shared.getMessage("Current week"),
				Shared.getMessage("Current month")}
		
		,24);
		
		tableInput.addComponent(Shared.getMessage("Filename"), tFieldName, 24);
		((FlatComboBox)tableInput.getComponentValue(Shared.getMessage("Time frame"))).addActionListener(
			new TimeComboListener()
		);
		
		tableInput.setEditable(true);
		tableInput.revalidate();
		tableInput.repaint();
		
		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.tableSegments).withTopBorder());
		
		return panel;
	}

	
	/**
	 * Plain untranslated strings; the period renderer translates them for display and getReport
	 * sends them unchanged.
	 */
	public void setComboPeriodLOS() {
		this.comboPeriod.setItems(new String[]{"Minute","Hour","Day","Month"});
	}
	
	/**
	 * getReport sends the seconds field of the selected constant as a decimal string.
	 */
	public void setComboPeriodMilis() {
		this.comboPeriod.setItems(InvokesSPIReports.PERIOD.values());
	}

	/**
	 * Gathers the form state into request arguments, normalises the date range for month-based
	 * types, then issues one request or the four-request Monthly sequence.
	 */
	private void getReport(ActionEvent evt)  {
		try {
			InvokesSPIReports.REPORT_TYPE reportType = null;

			// Index 4 (Monthly) is not mapped, so reportType stays null there, but that branch
			// never uses it.
			switch (this.comboReportType.getSelectedIndex()) {
				case 0:	
					reportType = InvokesSPIReports.REPORT_TYPE.COUTING_DIRECTIONS;
					break;
				case 1: 
					reportType = InvokesSPIReports.REPORT_TYPE.COUNTING_LANES;
					break;
				case 2: 
					reportType = InvokesSPIReports.REPORT_TYPE.LEVEL_OF_SERVICE;
					break;
				case 3: 
					reportType = InvokesSPIReports.REPORT_TYPE.BILLING;
					break;
				case 5: 
					reportType = InvokesSPIReports.REPORT_TYPE.BILLING_COUNTING_TRANSITS;
					break;
			}

			// The field is cleared before any request, so the typed name is lost even if the
			// request fails.
			String fileName = tFieldName.getText();
			this.tFieldName.setText("");


			InvokesSPIReports.FORMAT format = null;
			// Index 2 exists only while Transits counting is selected.
			switch (comboFormat.getSelectedIndex()) {
				case 0: 
					format = InvokesSPIReports.FORMAT.XLSX;
					break;
				case 1: 
					format = InvokesSPIReports.FORMAT.PDF;
					break;
				case 2: 
					format = InvokesSPIReports.FORMAT.CSV;
					break;

			}

			Integer[] segments = null;

			// Example: selecting rows whose segments have numbers 3 and 7 yields {3, 7}; with
			// nothing selected, segments stays null.
			if (tableSegments.getSelectedData().length > 0) {
				segments = Stream.of(tableSegments.getSelectedData()).map(Segment.class::cast).map(segment -> segment.number).toArray(Integer[]::new);
			}
			if ((comboReportType.getSelectedIndex() == 3) || (comboReportType.getSelectedIndex() == 4)) {	// Billing or monthly: range is the selected month
				// Only the day is reset, so the time of day survives: a month value on the 15th at
				// 10:30 gives from = the 1st at 10:30 and to = the 1st of the next month at 10:30.
				// These values overwrite the shared pickers and stay after switching type.
				long monthTimestamp = this.datePickerMonth.getTimestamp();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(monthTimestamp);

				cal.set(Calendar.DAY_OF_MONTH, 1);
				this.datePickerFrom.setTimestamp(cal.getTimeInMillis());
				cal.add(Calendar.MONTH, 1);
				this.datePickerTo.setTimestamp(cal.getTimeInMillis());
			}
			// Stays 0 when the combo has no selection or its item is not a MyCustomerBean, because
			// the cast failure is caught.
			long customer = 0;
			try {
				customer = ((MyCustomerBean)MyCustomerBean.class.cast(this.comboCustomer.getSelectedItem())).customer.identifier;
			} catch (Exception e) {
				// no customer selected
			}
			// Monthly runs four requests in order; the first exception stops the rest and is shown
			// in the dialog. Each method builds its own file name, so the typed one has no effect.
			if (comboReportType.getSelectedIndex() == 4) {
				try {
					createReportBilling(segments, customer, fileName);
					createReportBillingDaily(segments, customer, fileName);
					createReportBillingMonthly(segments, customer, fileName);
					createReportCountingHourly(segments, customer, fileName);
				} catch (Exception ex) {
					FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
				}
			}
			else {
				try {
					// The period argument is the selected PERIOD's seconds as a string, or, for
					// the level-of-service strings, the raw text such as "Hour".
					Optional<ReportStatus> report = InvokesSPIReports.getReport(
						reportType, 
						format, 
						segments,
						datePickerFrom.getTimestamp(),
						datePickerTo.getTimestamp(),
						comboPeriod.getSelectedItem() instanceof InvokesSPIReports.PERIOD ? String.valueOf(((InvokesSPIReports.PERIOD)InvokesSPIReports.PERIOD.class.cast(comboPeriod.getSelectedItem())).seconds) : comboPeriod.getSelectedItem().toString(),
						customer,
						this.cboxWait.isSelected(),	//wait
						fileName
					);
					// Without the wait flag the returned status is ignored; with it, an empty
					// result becomes a "Report is empty" error shown by the catch below.
					if (this.cboxWait.isSelected() && report.isPresent()) {
						InvokesSPIReports.saveReport(report.get(), this);
					}
					else if (this.cboxWait.isSelected() && !report.isPresent()) {
						throw new Exception(Shared.getMessage("Report is empty"));
					}

				} catch (Exception ex) {
					FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
				}
			}
		} catch (Exception ex) {
			// Catches failures in the preparation steps, such as the Segment cast or the month
			// computation, which sit outside the inner try blocks.
			FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
		}
	}
	
	/**
	 * Turns a "Time frame" choice into a range on the shared pickers: "Last" ranges are fixed
	 * durations ending now, "Previous" ranges are whole calendar units ending at the start of the
	 * current unit, and "Current" ranges run from the start of the current unit to now.
	 */
	private class TimeComboListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The selected item is matched against Shared.getMessage of each label; an unmatched
			// item leaves both pickers as they were.
			String selectedItem = (String) ((FlatComboBox) e.getSource()).getSelectedItem();

			if (Shared.getMessage("Last hour").equals(selectedItem)) {

				// Last hour is now minus 3,600,000 ms; the two currentTimeMillis calls may differ
				// by a few milliseconds.
				datePickerFrom.setTimestamp(System.currentTimeMillis() - (1000l * 60 * 60));
				datePickerTo.setTimestamp(System.currentTimeMillis());

			} else if (Shared.getMessage("Last day").equals(selectedItem)) {

				datePickerFrom.setTimestamp(System.currentTimeMillis() - (1000l * 60 * 60 * 24));
				datePickerTo.setTimestamp(System.currentTimeMillis());

			} else if (Shared.getMessage("Last week").equals(selectedItem)) {

				datePickerFrom.setTimestamp(System.currentTimeMillis() - (1000l * 60 * 60 * (24 * 7)));
				datePickerTo.setTimestamp(System.currentTimeMillis());

			} else if (Shared.getMessage("Last month").equals(selectedItem)) {

				// The long literal prevents int overflow: 1000 * 60 * 60 * 24 * 30 =
				// 2,592,000,000, above Integer.MAX_VALUE (2,147,483,647). "Last month" is always
				// 30 days, whatever the month's length.
				datePickerFrom.setTimestamp(System.currentTimeMillis() - (1000l * 60 * 60 * (24 * 30)));
				datePickerTo.setTimestamp(System.currentTimeMillis());

			} else if (Shared.getMessage("Previous hour").equals(selectedItem)) {

				// Example: at 14:25 the range becomes 13:00 to 14:00 of the same day; at 00:10,
				// from rolls back to 23:00 of the day before.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.add(Calendar.HOUR_OF_DAY, -1);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Previous day").equals(selectedItem)) {

				// To is today's midnight; subtracting one day from it gives yesterday's midnight,
				// crossing month and year boundaries through Calendar arithmetic.
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.add(Calendar.DAY_OF_MONTH, -1);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Previous week").equals(selectedItem)) {

				Calendar cal = Calendar.getInstance();

				// Weeks start on Monday whatever the default locale's first day of the week is.
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				// With Monday as first day, this moves to Monday of the current week; example: on
				// a Wednesday, to is this Monday 00:00 and from is the Monday before.
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.add(Calendar.WEEK_OF_YEAR, -1);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Previous month").equals(selectedItem)) {

				// Example: any time on the 20th gives to = the 1st of this month at 00:00 and from
				// = the 1st of the previous month at 00:00.
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.add(Calendar.MONTH, -1);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Current hour").equals(selectedItem)) {

				Calendar cal = Calendar.getInstance();

				// To is captured before the same Calendar is truncated, so the range ends at the
				// moment of selection.
				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Current day").equals(selectedItem)) {

				Calendar cal = Calendar.getInstance();

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Current week").equals(selectedItem)) {

				Calendar cal = Calendar.getInstance();

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				// Unlike "Previous week", the first day is set without a comment but for the same
				// reason; on a Sunday this goes back six days to Monday.
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			} else if (Shared.getMessage("Current month").equals(selectedItem)) {

				Calendar cal = Calendar.getInstance();

				datePickerTo.setTimestamp(cal.getTimeInMillis());

				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				datePickerFrom.setTimestamp(cal.getTimeInMillis());

			}
		}

	}

	/**
	 * "yyyy-MM" prefixes the Monthly-sequence file names with the month of the from picker;
	 * DateFormat.format accepts the long timestamp as a Number. The instance is static, so all
	 * panels share it.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
	/**
	 * The passed fileName is replaced by "<yyyy-MM>, <translated Billing note>", and the format is
	 * always XLSX regardless of comboFormat.
	 */
	public void createReportBilling(Integer[] segments, long customer, String fileName) throws Exception {

		fileName = dateFormat.format(datePickerFrom.getTimestamp()) + ", " + Shared.getMessage("Billing note");

		Optional<ReportStatus> report = InvokesSPIReports.getReport(
				InvokesSPIReports.REPORT_TYPE.BILLING, 
				InvokesSPIReports.FORMAT.XLSX, 
				segments,
				datePickerFrom.getTimestamp(),
				datePickerTo.getTimestamp(),
				comboPeriod.getSelectedItem() instanceof InvokesSPIReports.PERIOD ? 
					String.valueOf(((InvokesSPIReports.PERIOD)InvokesSPIReports.PERIOD.class.cast(comboPeriod.getSelectedItem())).seconds) : 
					comboPeriod.getSelectedItem().toString(),
				customer,
				this.cboxWait.isSelected(),	//wait
				fileName
			);

		if (this.cboxWait.isSelected() && report.isPresent()) {
			InvokesSPIReports.saveReport(report.get(), this);
		}
		else if (this.cboxWait.isSelected() && !report.isPresent()) {
			throw new Exception(Shared.getMessage("Report is empty"));
		}
	}

	public void createReportBillingDaily(Integer[] segments, long customer, String fileName) throws Exception {
		// Segments are fetched again from the server and the passed array is not used; one request
		// goes out for each segment whose status is billable, with that segment alone.
		Optional<Segment[]> lSegments = InvokesSPI.listSegmentsNoException();
		if (lSegments.isPresent()) {
			for (Segment s : lSegments.get()) {
				if (s.status.billable) {
					Integer[] lSeg = new Integer[] {s.number};

					// %1$02d pads the segment number to two digits: segment 5 named "North" gives
					// "yyyy-MM, 05 North", while 12 stays "12".
					fileName = dateFormat.format(datePickerFrom.getTimestamp()) + ", " + String.format("%1$02d", s.number) + " " + s.name;

					Optional<ReportStatus> report = InvokesSPIReports.getReport(
							InvokesSPIReports.REPORT_TYPE.BILLING_COUNTING_DAILY, 
							InvokesSPIReports.FORMAT.XLSX, 
							lSeg,
							datePickerFrom.getTimestamp(),
							datePickerTo.getTimestamp(),
							comboPeriod.getSelectedItem() instanceof InvokesSPIReports.PERIOD ? 
								String.valueOf(((InvokesSPIReports.PERIOD)InvokesSPIReports.PERIOD.class.cast(comboPeriod.getSelectedItem())).seconds) : 
								comboPeriod.getSelectedItem().toString(),
							customer,
							this.cboxWait.isSelected(),	//wait
							fileName
						);

					if (this.cboxWait.isSelected() && report.isPresent()) {
						InvokesSPIReports.saveReport(report.get(), this);
					}
					else if (this.cboxWait.isSelected() && !report.isPresent()) {
						// An empty result for one segment aborts the loop, so later billable
						// segments get no request.
						throw new Exception(Shared.getMessage("Report is empty"));
					}

				}
			}
		}
		else {
			throw new Exception(Shared.getMessage("Cannot retrieve segments from server"));
		}
	}

	/**
	 * Like createReportBilling, but a BILLING_COUNTING_MONTHLY request in PDF with its own
	 * translated file-name suffix.
	 */
	public void createReportBillingMonthly(Integer[] segments, long customer, String fileName) throws Exception {

		fileName = dateFormat.format(datePickerFrom.getTimestamp()) + ", " + Shared.getMessage("lenghts counting");

		Optional<ReportStatus> report = InvokesSPIReports.getReport(
				InvokesSPIReports.REPORT_TYPE.BILLING_COUNTING_MONTHLY, 
				InvokesSPIReports.FORMAT.PDF, 
				segments,
				datePickerFrom.getTimestamp(),
				datePickerTo.getTimestamp(),
				comboPeriod.getSelectedItem() instanceof InvokesSPIReports.PERIOD ? 
					String.valueOf(((InvokesSPIReports.PERIOD)InvokesSPIReports.PERIOD.class.cast(comboPeriod.getSelectedItem())).seconds) : 
					comboPeriod.getSelectedItem().toString(),
				customer,
				this.cboxWait.isSelected(),	//wait
				fileName
			);

		if (this.cboxWait.isSelected() && report.isPresent()) {
			InvokesSPIReports.saveReport(report.get(), this);
		}
		else if (this.cboxWait.isSelected() && !report.isPresent()) {
			throw new Exception(Shared.getMessage("Report is empty"));
		}
	}

	/**
	 * Last step of the Monthly sequence: an hourly counting request in XLSX over the same month
	 * range.
	 */
	public void createReportCountingHourly(Integer[] segments, long customer, String fileName) throws Exception {

		fileName = dateFormat.format(datePickerFrom.getTimestamp()) + ", " + Shared.getMessage("hourly transit report");

		Optional<ReportStatus> report = InvokesSPIReports.getReport(
				InvokesSPIReports.REPORT_TYPE.BILLING_COUNTING_HOURLY, 
				InvokesSPIReports.FORMAT.XLSX, 
				segments,
				datePickerFrom.getTimestamp(),
				datePickerTo.getTimestamp(),
				comboPeriod.getSelectedItem() instanceof InvokesSPIReports.PERIOD ? 
					String.valueOf(((InvokesSPIReports.PERIOD)InvokesSPIReports.PERIOD.class.cast(comboPeriod.getSelectedItem())).seconds) : 
					comboPeriod.getSelectedItem().toString(),
				customer,
				this.cboxWait.isSelected(),	//wait
				fileName
			);

		if (this.cboxWait.isSelected() && report.isPresent()) {
			InvokesSPIReports.saveReport(report.get(), this);
		}
		else if (this.cboxWait.isSelected() && !report.isPresent()) {
			throw new Exception(Shared.getMessage("Report is empty"));
		}
	}

	
	/**
	 * Combo item pairing a Customer with display text: toString gives the name shown in the list,
	 * and getReport reads customer.identifier from the selection.
	 */
	private class MyCustomerBean {
		public final Customer customer;

		public MyCustomerBean(Customer customer) {
			this.customer = customer;
		}
		@Override
		public String toString() {
			return this.customer.name;
		}
	}
}
