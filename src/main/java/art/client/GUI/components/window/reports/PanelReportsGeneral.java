package art.client.GUI.components.window.reports;

import art.client.GUI.components.ArticFlatPanel;
import art.client.invokes.InvokesReports;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * Base of the report panels of the reports window: on the left the devices (a subclass may put
 * its own tree there), on the right the report type, the constant filters (format) and the report's
 * own filters, and a button that checks the parameters and asks the report server for the file,
 * which is then saved where the user says.
 */
public abstract class PanelReportsGeneral extends ArticFlatPanel {

	private static final long DAY = 24L * 3600L * 1000L;

	protected Component treeDevices;
	protected FlatComboBox tableReportType;
	protected FlatTableInput tableFilter;
	protected FlatTableInput tableFilterConstant;
	/** Names (untranslated) of the basic filters addBasicFilter leaves out. */
	protected List<String> hiddenFields = new ArrayList<>();
	protected List<InteropParameter> lparams = new ArrayList<>();
	protected Device selectedDevice;

	private final JList<Device> listDevices = new JList<>();

	public void initialise() {
		listDevices.setListData(Shared.model.modelDevices.getAllDevices().toArray(new Device[0]));
		listDevices.addListSelectionListener(evt -> selectedDevice = listDevices.getSelectedValue());
		treeDevices = new FlatScrollPane(listDevices);
		FlatPanel leftPanel = new FlatPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(treeDevices, BorderLayout.CENTER);
		leftPanel.setPreferredSize(new Dimension(300, 400));

		tableReportType = new FlatComboBox();
		tableFilterConstant = new FlatTableInput(150);
		tableFilterConstant.addComboBox(Shared.getMessage("Format"), new Object[]{Shared.getMessage("EXCEL"), Shared.getMessage("PDF")}, 24);
		tableFilterConstant.setPreferredSize(new Dimension(300, 40));
		tableFilterConstant.setEditable(true);
		tableFilter = new FlatTableInput(150);
		tableFilter.setEditable(true);

		FlatButton buttonReport = new FlatButton(Shared.getMessage("&Get report"));
		buttonReport.addActionListener(evt -> {
			try {
				validateParameters();
			} catch (IllegalArgumentException e) {
				FlatDialog.showDialog(this, Shared.getMessage("Reports"), e.getMessage(), true, (byte) 2);
				return;
			}
			getData();
		});

		FlatPanel panelTop = new FlatPanel();
		panelTop.setLayout(new BorderLayout());
		panelTop.add(tableReportType, BorderLayout.NORTH);
		panelTop.add(tableFilterConstant, BorderLayout.CENTER);
		FlatPanel rightPanel = new FlatPanel();
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(panelTop, BorderLayout.NORTH);
		rightPanel.add(tableFilter, BorderLayout.CENTER);
		rightPanel.add(buttonReport, BorderLayout.SOUTH);

		withBorderLayout();
		setWestComponent(leftPanel);
		setCenterComponent(rightPanel);
	}

	/** Empties the report's own filters. */
	public void reloadTableFilter() {
		for (String name : tableFilter.getComponentsNames()) {
			tableFilter.removeComponent(name);
		}
	}

	public void setReportTypes(Object[] ltype) {
		tableReportType.setItems(ltype);
	}

	/** Adds the filters every report has (From, To, Time period) but the hidden ones. */
	public void addBasicFilter(List<String> hiddenFields) {
		long today = System.currentTimeMillis() / DAY * DAY;
		if (!hiddenFields.contains("From")) {
			FlatDateTimePicker from = new FlatDateTimePicker();
			from.setTimestamp(today - DAY);
			tableFilter.addComponent(Shared.getMessage("From"), from, 24);
		}
		if (!hiddenFields.contains("To")) {
			FlatDateTimePicker to = new FlatDateTimePicker();
			to.setTimestamp(today);
			tableFilter.addComponent(Shared.getMessage("To"), to, 24);
		}
		if (!hiddenFields.contains("Time period")) {
			tableFilter.addComboBox(Shared.getMessage("Time period"), new Object[]{"hour", "day", "week", "month", "year"}, 24);
		}
	}

	/** Starts a new parameter list with the basic filters shown (from, to, period). */
	public void getData() {
		lparams = new ArrayList<>();
		FlatDateTimePicker from = tableFilter.getComponentValue(Shared.getMessage("From"));
		FlatDateTimePicker to = tableFilter.getComponentValue(Shared.getMessage("To"));
		FlatComboBox period = tableFilter.getComponentValue(Shared.getMessage("Time period"));
		if (from != null) {
			lparams.add(new InteropParameter("from", String.valueOf(from.getTimestamp())));
		}
		if (to != null) {
			lparams.add(new InteropParameter("to", String.valueOf(to.getTimestamp())));
		}
		if (period != null && period.getSelectedItem() != null) {
			lparams.add(new InteropParameter("period", period.getSelectedItem().toString()));
		}
	}

	/** Refuses a range whose start is after its end. */
	public void validateParameters() {
		FlatDateTimePicker from = tableFilter.getComponentValue(Shared.getMessage("From"));
		FlatDateTimePicker to = tableFilter.getComponentValue(Shared.getMessage("To"));
		if (from != null && to != null && from.getTimestamp() > to.getTimestamp()) {
			throw new IllegalArgumentException(Shared.getMessage("The start date is after the end date"));
		}
	}

	/**
	 * Asks for the report: from the device's own server when it is a polled device, otherwise from
	 * the report server; then saves the file it returns.
	 */
	public void getReport(Device device, List<InteropParameter> lparams) {
		try {
			Device polled = device == null ? null : Shared.model.modelDevices.getDevice(device.getIdentifier());
			InteropResponse response = InvokesReports.getReport(polled, null, lparams.toArray(new InteropParameter[0]));
			saveFile(response);
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("An error has ocurred"), e, true, (byte) 3);
		}
	}

	private void saveFile(InteropResponse response) throws Exception {
		Object data = response.getResponse();
		if (!(data instanceof byte[])) {
			throw new Exception(Shared.getMessage("The report is empty"));
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(Shared.getMessage("Save the file"));
		if (response.name != null) {
			chooser.setSelectedFile(new File(response.name));
		}
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			Files.write(chooser.getSelectedFile().toPath(), (byte[]) data);
		}
	}
}
