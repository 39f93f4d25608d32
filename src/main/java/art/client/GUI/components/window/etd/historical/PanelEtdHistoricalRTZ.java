/*
 * Builds a Swing panel for querying historical aggregated data from ETD devices. The left side
 * holds a device tree, a period preset combo, aggregation-interval toggles and start/end date
 * pickers; the right side holds closable result tabs. getData reads the checked tree items and the
 * pickers, checks that the expected row count is not too large, and opens one or more
 * PanelEtdHistoricalSelected tabs. Each tab sends its requests through Etd.invoke on its own
 * worker thread, turns the replies into EtdHistoricalBean rows, and then builds a sortable table,
 * a detail pane and intensity/occupancy charts on the Swing thread. The outer fields
 * selectedIntervalButton, timeStampStart and timeStampEnd are written by the listeners and
 * getData, and are read later by those worker threads.
 */
package art.client.GUI.components.window.etd.historical;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.devices.window.etd.status.PanelEtdStatusTrafficDetailRTZ;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.reports.IReportColumn;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatProgressBar;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.charts.xy.FlatChartXY;
import art.library.gui.flat.charts.xy.FlatChartXYData;
import art.library.gui.flat.charts.xy.FlatChartXYDataSerie;
import art.library.gui.flat.charts.xyz.FlatChartXYZ;
import art.library.gui.flat.charts.xyz.FlatChartXYZData;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.status.EtdStatusAggregation;
import art.library.model.devices.etd.status.EtdStatusAggregationLane;
import art.library.model.devices.etd.status.EtdStatusLane;
import art.library.model.devices.etd.status.RTZ_Failure;
import art.library.utils.common.DateUtils;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYZDataset;

@SuppressWarnings("serial")
public class PanelEtdHistoricalRTZ extends ArticPanel {

	/**
	 * Holds the start and end pickers. Its two calendars are scratch values that TimeComboListener
	 * fills before copying them into the pickers.
	 */
	private PanelCalendar			panelCalendar;
	/**
	 * Set only by the single-device constructor and null otherwise. setPanelTop and every
	 * EtdHistoricalBean lane/section lookup read this device's information.
	 */
	private Etd						etd							= null;
	private FlatTabbedPane			flatTabbedPane				= null;
	private FlatSplitPane			flatSplitPane1;
	private FlatPanel				panelButtonsTimePeriod;
	private FlatComboBox			timeCombo;
	/**
	 * All seven toggles share one ButtonGroup, so calling setSelected(true) on one of them, as the
	 * listeners and getData do, deselects the others.
	 */
	private FlatToggleButton		button1, button5, button15, button30, button60, button1440, button10;
	private FlatCheckBox			multitabCombo;
	/**
	 * selectedIntervalButton is the aggregation interval in seconds (60 for the 1' toggle up to
	 * 86400 for 1 day) and is sent as the aggregationPeriod parameter. openTabs counts queries for
	 * tab titles and is never decreased when a tab closes, so query numbers keep rising.
	 */
	private int						selectedIntervalButton, openTabs;

	/**
	 * Copied from the pickers by getData just before a tab is opened; each tab's worker thread
	 * reads them when it builds its request parameters.
	 */
	private long					timeStampStart, timeStampEnd;
	/**
	 * timeIntervalManualSelected becomes true on any interval-toggle click and false when Last
	 * hour is chosen; while it is false and Last hour is selected, getData takes the interval from
	 * the device's own period. isOneDevice decides whether the tree lists only etd or every Etd in
	 * the shared model.
	 */
	private boolean					timeIntervalManualSelected, isOneDevice;

	/**
	 * The result tab last made current by selection(), kept so it can be told to deselect when
	 * another tab takes its place.
	 */
	protected FlatPanel				panelSelected				= null;
	public List<FlatTabbedPane>		tabbedPaneDevices			= new ArrayList<>();
	public PanelTreeEtdsRTZ				panelTreeEtds;
	private PanelEtdHistoricalSelected	selectedTab					= null;

	/**
	 * Shows every Etd known to the shared model; isOneDevice has to be set before initialise
	 * because setPanelLeft reads it to fill the tree.
	 */
	public PanelEtdHistoricalRTZ() {
		isOneDevice = false;
		initialise();
	}

	/**
	 * Restricts the tree to the given device. The field is assigned first because setPanelLeft and
	 * the beans read it.
	 */
	public PanelEtdHistoricalRTZ(Etd etd) {
		this.etd = etd;
		isOneDevice = true;
		initialise();
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
		// Printing is delegated only to query-result tabs; the instanceof test also filters out a
		// null selection.
		if (panelSelected != null && panelSelected instanceof PanelEtdHistoricalSelected) {
			PanelEtdHistoricalSelected.class.cast(panelSelected).print();
		}
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void reload() {
		if (isOneDevice) {
			// Rebuilds the tree from the same source that setPanelLeft used, so a single-device
			// panel keeps showing only its own device.
			panelTreeEtds.reload(new ArrayList<>(Arrays.asList(new Etd[] { etd })));
		} else {
			panelTreeEtds.reload((List) Shared.model.modelDevices.getDevicesListRead(Etd.class.getName()));
		}
		this.repaint();
		this.revalidate();
	}

	@Override
	public void selection() {
		// The previously tracked tab is deselected before the current one is read, so exactly one
		// tab receives selection at a time; if the same tab stays current it gets deselection
		// followed by selection.
		if (panelSelected != null)
			panelSelected.deselection();
		// The cast assumes every tab in flatTabbedPane is a FlatPanel, which holds here because
		// only PanelEtdHistoricalSelected tabs are added.
		panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
		if (panelSelected != null)
			panelSelected.selection();
	}

	@Override
	public void deselection() {
		// Forwards deselection to the visible tab but leaves panelSelected set, so the next
		// selection call deselects it once more before reselecting.
		if (flatTabbedPane.getSelectedComponent() instanceof FlatPanel)
			((FlatPanel) flatTabbedPane.getSelectedComponent()).deselection();
	}

	private void initialise() {
		openTabs = 0;

		/* mainPanel */
		flatSplitPane1 = new FlatSplitPane();
		FlatPanel panelRight = new FlatPanel();
		flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		// Tab titles are fixed; closing a tab removes its panel, but openTabs is left as it is.
		flatTabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {

			@Override
			public void close(FlatTabbedPane flatTabbedPane, int index, Component panel) {
				flatTabbedPane.remove(panel);
			}

			@Override
			public void open(FlatTabbedPane flatTabbedPane, int index, java.awt.Component panel) {
			}

			@Override
			public void name(FlatTabbedPane flatTabbedPane, int index, java.awt.Component panel, String name) {
			}
		});
		// Keeps panelSelected in step with the visible tab whenever the user or code switches
		// tabs.
		flatTabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				selection();
			}

		});
		panelRight.setLayout(new BorderLayout());
		panelRight.add(flatTabbedPane, BorderLayout.CENTER);
		// A zero preferred size lets the split-pane divider, not the tab content, decide how wide
		// the right side is.
		panelRight.setPreferredSize(new Dimension(0, 0));

		FlatPanel panelLeft = new FlatPanel();
		setPanelLeft(panelLeft);

		/* FlatSplitPane */
		flatSplitPane1.setOrientation(1);
		flatSplitPane1.setOneTouchExpandable();
		flatSplitPane1.changeDividerSize(16);
		flatSplitPane1.setLeftComponent(panelLeft);
		flatSplitPane1.setRightComponent(panelRight);
		// 390 matches the preferred width given to panelLeft in setPanelLeft.
		flatSplitPane1.setDividerLocation(390);

		/* listeners */
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// The divider is reset to 390 on every resize of this panel, so a position the
				// user dragged to is lost whenever the window changes size.
				if (flatSplitPane1 != null)
					flatSplitPane1.setDividerLocation(390);
			}

		});

		/* Principal panel */
		this.setLayout(new BorderLayout());
		this.add(flatSplitPane1, BorderLayout.CENTER);
	}

	/**
	 * Builds the whole left column: the device tree on top and the filter block below it (preset
	 * table, interval toggles, date pickers). Besides layout, it assigns the timeCombo,
	 * multitabCombo, button*, panelButtonsTimePeriod, panelCalendar and panelTreeEtds fields,
	 * which getData and the listeners rely on.
	 */
	public void setPanelLeft(FlatPanel panelLeft) {

		/* Panels definition of principal panel */

		FlatPanel panelLeftTop = new FlatPanel();
		panelTreeEtds = new PanelTreeEtdsRTZ();
		if (isOneDevice) {
			panelTreeEtds.reload(new ArrayList<>(Arrays.asList(new Etd[] { etd })), 0);
		} else {
			panelTreeEtds.reload((List) Shared.model.modelDevices.getDevicesListRead(Etd.class.getName()), 0);
		}
		panelLeftTop.setLayout(new BorderLayout());
		panelLeftTop.add(panelTreeEtds);
		panelLeftTop.setRaisedBorder(0, 0, 1, 0);

		/* Filter panel */
		FlatPanel panelFilter = new FlatPanel();

		FlatPanel panelFilterUp = new FlatPanel();
		panelFilterUp.setLayout(new BorderLayout());

		/* panelTitleFilter */
		FlatPanel panelTitleFilter = new FlatPanel();
		panelTitleFilter.setRaisedBorder(0, 0, 1, 0);
		panelTitleFilter.setLayout(new BorderLayout());
		FlatTitle title = new FlatTitle(Shared.getMessage("Filter"), 26);
		panelTitleFilter.add(title, BorderLayout.CENTER);
		panelTitleFilter.setPreferredSize(new Dimension(0, 28));
		panelTitleFilter.revalidate();

		FlatTableInput table = new FlatTableInput(200);
		// TimeComboListener and getData compare the combo's selected item against these same
		// translated strings, so a label changed here must be changed there too.
		table.addComboBox(Shared.getMessage("Period"), new String[] { Shared.getMessage("Last hour"), Shared.getMessage("Last day"),
				Shared.getMessage("Last week"), Shared.getMessage("Last month"), Shared.getMessage("Previous hour"),
				Shared.getMessage("Previous day"), Shared.getMessage("Previous week"), Shared.getMessage("Previous month"),
				Shared.getMessage("Current hour"), Shared.getMessage("Current day"), Shared.getMessage("Current week"),
				Shared.getMessage("Current month") }, 24);
		// The combo is fetched back by the same translated row label used to create it.
		timeCombo = (FlatComboBox) table.getComponentValue(Shared.getMessage("Period"));
		timeCombo.addActionListener(new TimeComboListener());

		table.addCheckBox(Shared.getMessage("Split result"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
		// When checked, addEtdsHistoricalTab opens one tab per checked tree item instead of one
		// shared tab.
		multitabCombo = (FlatCheckBox) table.getComponentValue(Shared.getMessage("Split result"));
		table.setEditable(true);

		panelButtonsTimePeriod = new FlatPanel();

		/* panelTitlePosition */

		FlatPanel panelTitlePosition = new FlatPanel();
		panelTitlePosition.setRaisedBorder(0, 0, 1, 0);
		panelTitlePosition.setLayout(new BorderLayout());
		FlatTitle title1 = new FlatTitle(Shared.getMessage("Aggregation period"), 26);
		panelTitlePosition.add(title1, BorderLayout.CENTER);
		panelTitlePosition.setPreferredSize(new Dimension(0, 28));
		panelTitlePosition.revalidate();

		/* panelButtonPosition */

		FlatPanel panelButtonPosition = new FlatPanel();
		panelButtonPosition.setRaisedBorder(0, 0, 1, 0);
		panelButtonPosition.setLayout(new GridLayout(1, 6));

		ButtonGroup buttonGroup = new ButtonGroup();

		ButtonsActionsListener listenerButtonsActions = new ButtonsActionsListener();

		button1 = new FlatToggleButton(Shared.getMessage("1'"));
		button1.setSelected(true);
		// The name holds the untranslated key; ButtonsActionsListener translates getName() and
		// compares it with the translated keys, so name and label key must stay identical.
		button1.setName("1'");
		button1.addActionListener(listenerButtonsActions);
		// Starts at 60 seconds to agree with button1 being preselected.
		selectedIntervalButton = 60;

		button5 = new FlatToggleButton(Shared.getMessage("5'"));
		button5.setSelected(false);
		button5.setName("5'");
		button5.addActionListener(listenerButtonsActions);

		button10 = new FlatToggleButton(Shared.getMessage("10'"));
		button10.setSelected(false);
		button10.setName("10'");
		button10.addActionListener(listenerButtonsActions);

		button15 = new FlatToggleButton(Shared.getMessage("15'"));
		button15.setSelected(false);
		button15.setName("15'");
		button15.addActionListener(listenerButtonsActions);

		button30 = new FlatToggleButton(Shared.getMessage("30'"));
		button30.setSelected(false);
		button30.setName("30'");
		button30.addActionListener(listenerButtonsActions);

		button60 = new FlatToggleButton(Shared.getMessage("1 h"));
		button60.setSelected(false);
		button60.setName("1 h");
		button60.addActionListener(listenerButtonsActions);

		button1440 = new FlatToggleButton(Shared.getMessage("1 day"));
		button1440.setSelected(false);
		button1440.setName("1 day");
		button1440.addActionListener(listenerButtonsActions);

		buttonGroup.add(button1);
		buttonGroup.add(button5);
		buttonGroup.add(button10);
		buttonGroup.add(button15);
		buttonGroup.add(button30);
		buttonGroup.add(button60);
		buttonGroup.add(button1440);

		// GridLayout with one row ignores its column count and makes as many columns as there are
		// children, so all seven toggles fit in one row despite the 6.
		panelButtonPosition.add(getPanelButton(button1));
		panelButtonPosition.add(getPanelButton(button5));
		panelButtonPosition.add(getPanelButton(button10));
		panelButtonPosition.add(getPanelButton(button15));
		panelButtonPosition.add(getPanelButton(button30));
		panelButtonPosition.add(getPanelButton(button60));
		FlatPanel lastButton = getPanelButton(button1440);
		// Only the last toggle's wrapper gets this left-only border, replacing the left-and-right
		// border from getPanelButton.
		lastButton.setRaisedBorder(0, 1, 0, 0);
		panelButtonPosition.add(lastButton);
		panelButtonPosition.setPreferredSize(new Dimension(0, 0));

		/* panel group */

		panelButtonsTimePeriod.setLayout(new BorderLayout());
		panelButtonsTimePeriod.add(panelTitlePosition, BorderLayout.NORTH);
		panelButtonsTimePeriod.add(panelButtonPosition, BorderLayout.CENTER);
		panelButtonsTimePeriod.setPreferredSize(new Dimension(0, 87));
		panelButtonsTimePeriod.setVisible(true);

		panelFilterUp.add(panelTitleFilter, BorderLayout.NORTH);
		panelFilterUp.add(table.getScrollPane(), BorderLayout.CENTER);
		panelFilterUp.add(panelButtonsTimePeriod, BorderLayout.SOUTH);
		// The filter block's height is the input table's own height plus fixed pixel allowances
		// for the title, toggle row and borders.
		panelFilterUp.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 52 + 5 + 48 + 11));

		panelCalendar = new PanelCalendar();
		panelCalendar.setVisible(true);
		// Replaces PanelCalendar's midnight start with one hour before now to agree with the Last
		// hour preset; the end picker keeps PanelCalendar's 23:59 of today. For example, opened at
		// 14:37 the range is 13:37 to 23:59.
		panelCalendar.calendar1.setTimeInMillis(System.currentTimeMillis() - 3600000L);
		panelCalendar.flatDatePickerStart.setTimestamp(panelCalendar.calendar1.getTimeInMillis());

		panelFilter.setLayout(new BorderLayout());
		panelFilter.add(panelFilterUp, BorderLayout.NORTH);
		panelFilter.add(panelCalendar, BorderLayout.CENTER);
		panelFilter.setPreferredSize(new Dimension(0, 261));

		panelLeft.setLayout(new BorderLayout());
		panelLeft.setPreferredSize(new Dimension(390, 0));
		panelLeft.add(panelLeftTop, BorderLayout.CENTER);
		panelLeft.add(panelFilter, BorderLayout.SOUTH);
	}

	/**
	 * Opens result tabs for the checked items. In split mode, with three items and openTabs going
	 * from 1 to 2, it adds tabs "Query 2 - 1" to "Query 2 - 3", each built from a one-item list
	 * and all given the query name "Query 2". Each new tab is selected as it is added, so the last
	 * one ends up visible. Every PanelEtdHistoricalSelected starts its own worker thread, so split
	 * mode sends one request series per item, side by side.
	 */
	public void addEtdsHistoricalTab(List<Object> ldeviceSelected, HashMap<EtdInformationLane, Etd> mLaneEtd,
			HashMap<EtdInformationSection, Etd> mSectionEtd) {
		if (flatTabbedPane != null) {
			if (multitabCombo.isSelected()) {
				int openTabSubIndex = 0;
				openTabs++;
				for (Object deviceSelected : ldeviceSelected) {
					openTabSubIndex++;
					ArrayList<Object> lOneLane = new ArrayList<>();
					lOneLane.add(deviceSelected);
					flatTabbedPane.addTabClose(Shared.getMessage("Query ") + openTabs + " - " + openTabSubIndex,
							new PanelEtdHistoricalSelected(lOneLane, mLaneEtd, mSectionEtd, Shared.getMessage("Query ") + openTabs));
					flatTabbedPane.setSelectedIndex(flatTabbedPane.getTabCount() - 1);
				}
			} else {
				openTabs++;
				flatTabbedPane.addTabClose(Shared.getMessage("Query ") + openTabs,
						new PanelEtdHistoricalSelected(ldeviceSelected, mLaneEtd, mSectionEtd, Shared.getMessage("Query ") + openTabs));
				flatTabbedPane.setSelectedIndex(flatTabbedPane.getTabCount() - 1);
			}
			this.repaint();
			this.revalidate();
			// The change listener has already run during setSelectedIndex; this extra call makes
			// sure the new tab is tracked even when the selected index did not change.
			selection();
		}
	}

	/**
	 * Only the tabs are cleared; panelSelected and openTabs are left as they were.
	 */
	public void removeAllTabs() {
		flatTabbedPane.removeAll();
		this.revalidate();
		this.repaint();
	}

	/**
	 * Entry point for a query. It needs at least one checked tree item, copies the picker
	 * timestamps into the shared fields, may adjust the interval, and then either opens the tabs
	 * or warns that the result would be too large.
	 */
	public void getData() {
		// Checked children may be EtdInformationLane, EtdInformationSection or Etd objects;
		// getQueryResults handles each of these types.
		List<Object> ldeviceSelected = (List<Object>) panelTreeEtds.treeFilter.getCheckedChildrens();
		HashMap<EtdInformationLane, Etd> mLaneEtd = panelTreeEtds.mLaneEtd;
		HashMap<EtdInformationSection, Etd> mSectionEtd = panelTreeEtds.mSectionEtd;
		if (ldeviceSelected.size() > 0) {
			timeStampStart = panelCalendar.flatDatePickerStart.getTimestamp();
			timeStampEnd = panelCalendar.flatDatePickerEnd.getTimestamp();

			// The interval is derived from the device only for the Last hour preset with no manual
			// toggle click, and only from the first checked item. That item must be a lane found
			// in mLaneEtd whose device reports a positive period; a section or whole-device item
			// fails the lookup and keeps the current interval.
			if (Shared.getMessage("Last hour").equals(timeCombo.getSelectedItem()) && !timeIntervalManualSelected && mLaneEtd != null
					&& ldeviceSelected != null && ldeviceSelected.size() > 0 && ldeviceSelected.get(0) != null
					&& mLaneEtd.get(ldeviceSelected.get(0)) != null && mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation() != null
					&& mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation().period > 0) {

				selectedIntervalButton = mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation().period;
				// Known periods select the matching toggle. Any other period falls back to 60
				// seconds and button1, whereas TimeComboListener in the same case keeps the raw
				// period.
				switch (selectedIntervalButton) {
				case 60:
					button1.setSelected(true);
					selectedIntervalButton = 60;
					break;
				case 300:
					button5.setSelected(true);
					selectedIntervalButton = 300;
					break;
				case 600:
					button10.setSelected(true);
					selectedIntervalButton = 600;
					break;
				case 900:
					button15.setSelected(true);
					selectedIntervalButton = 900;
					break;
				case 1800:
					button30.setSelected(true);
					selectedIntervalButton = 1800;
					break;
				case 3600:
					button60.setSelected(true);
					selectedIntervalButton = 3600;
					break;
				case 86400:
					button1440.setSelected(true);
					selectedIntervalButton = 86400;
					break;
				default:
					button1.setSelected(true);
					selectedIntervalButton = 60;
					break;
				}

			}

			// Limit the number of aggregated rows the query may produce
			long timeDifference = (long) ((timeStampEnd - timeStampStart) * 0.001);
			// Integer arithmetic in seconds: one day is 86400 / 60 = 1440 buckets, and with 12
			// items that gives 17280, which is not below 16384, so the warning appears. At a
			// 300-second interval the same query gives 288 * 12 = 3456 and proceeds. An end before
			// the start gives a negative product, which passes the check.
			if (((timeDifference / selectedIntervalButton) * ldeviceSelected.size()) < 16384) {
				addEtdsHistoricalTab(ldeviceSelected, mLaneEtd, mSectionEtd);
			} else {
				FlatDialog.showDialog(getWindow(this), Shared.getMessage("Warning"),
						Shared.getMessage("The query is going to generate more results than possible.") + "\n " + Shared.getMessage(
								"Please increase the interval time and/or decrease the selected period."), true, (byte) 0);
			}
		} else if (isOneDevice) {
			// Both branches show the same warning when nothing is checked in the tree.
			FlatDialog.showDialog(this.getWindow(this), Shared.getMessage("Warning"),
					Shared.getMessage("Please select at least one ETD from the tree list"), true, (byte) 0);
		} else {
			FlatDialog.showDialog(this.getWindow(this), Shared.getMessage("Warning"),
					Shared.getMessage("Please select at least one ETD from the tree list"), true, (byte) 0);
		}
	}

	/**
	 * Styles a toggle (centered, opaque, no focus or selected border, background one step brighter
	 * than its selected colour) and wraps it in a bordered panel for the grid row.
	 */
	private FlatPanel getPanelButton(FlatToggleButton button) {
		FlatPanel panel = new FlatPanel();
		button.getLook().horizontalAlignment = 0;
		button.getLook().opaque = true;
		button.getLook().focus = false;
		button.getLook().colorBackground = button.getLook().colorBackgroundSelected.brighter();
		button.getLook().borderSelected = false;
		button.revalidate();
		button.repaint();
		panel.setLayout(new BorderLayout());
		panel.add(button);
		panel.setRaisedBorder(0, 1, 0, 1);
		return panel;
	}

	/**
	 * Header plus the start and end pickers. Its calendars are reused by TimeComboListener as
	 * working values, while getData reads only the pickers.
	 */
	private class PanelCalendar extends FlatPanel {

		private Calendar		calendar1		= Calendar.getInstance();
		private Calendar		calendar2		= Calendar.getInstance();

		public FlatDatePicker	flatDatePickerStart;
		public FlatDatePicker	flatDatePickerEnd;

		public PanelCalendar() {
			initialise();
		}

		private void initialise() {
			/* panelHeader */
			FlatPanel panelHeader = new FlatPanel();
			FlatLabel header = new FlatLabel(Shared.getMessage("Period"));
			header.getLook().font = FlatGUI.lookDesign.getFont("label.font.bold");
			header.getLook().horizontalAlignment = 0;
			header.revalidate();
			panelHeader.setLayout(new BorderLayout());
			panelHeader.setPreferredSize(new Dimension(0, 26));
			panelHeader.setMatteBorder(0, 0, 0, 0);
			panelHeader.add(header, BorderLayout.CENTER);

			/* panelFlatDate */
			FlatPanel panelFlatDate = new FlatPanel();

			/* panelFlatDatePicker1 */
			FlatPanel panelFlatDatePicker1 = new FlatPanel();
			// The default start is today at 00:00:00.000 in the default time zone.
			calendar1.setTimeInMillis(System.currentTimeMillis());
			calendar1.set(Calendar.HOUR_OF_DAY, 0);
			calendar1.set(Calendar.MINUTE, 0);
			calendar1.set(Calendar.SECOND, 0);
			calendar1.set(Calendar.MILLISECOND, 0);
			flatDatePickerStart = new FlatDatePicker((byte) 0, 2, true, false);
			flatDatePickerStart.setLocale(Shared.configuration.getLocale());
			flatDatePickerStart.setTimestamp(calendar1.getTimeInMillis());
			panelFlatDatePicker1.setLayout(new BorderLayout());
			panelFlatDatePicker1.add(flatDatePickerStart, BorderLayout.CENTER);
			panelFlatDatePicker1.setMatteBorder(1, 0, 1, 0);

			/* panelFlatDatePicker2 */
			FlatPanel panelFlatDatePicker2 = new FlatPanel();
			calendar2.setTimeInMillis(calendar1.getTimeInMillis());
			// 60 * 24 - 1 = 1439 minutes after midnight, so the default end is 23:59 of the same
			// day.
			calendar2.add(Calendar.MINUTE, 60 * 24 - 1);
			flatDatePickerEnd = new FlatDatePicker((byte) 0, 2, true, false);
			flatDatePickerEnd.setLocale(Shared.configuration.getLocale());
			flatDatePickerEnd.setTimestamp(calendar2.getTimeInMillis());
			panelFlatDatePicker2.setLayout(new BorderLayout());
			panelFlatDatePicker2.add(flatDatePickerEnd, BorderLayout.CENTER);

			/* panelFlatDate */
			panelFlatDate.setLayout(new GridLayout(2, 1));
			panelFlatDate.add(panelFlatDatePicker1);
			panelFlatDate.add(panelFlatDatePicker2);
			panelFlatDate.setPreferredSize(new Dimension(0, 38));

			/* principal panel - components */
			this.setLayout(new BorderLayout());
			this.add(panelHeader, BorderLayout.NORTH);
			this.add(panelFlatDate, BorderLayout.CENTER);
			this.setPreferredSize(new Dimension(0, 48 + 16));
		}
	}

	/**
	 * One query-result tab. At construction it shows a progress bar and starts a worker that
	 * fetches rows. On success the tab's content is replaced by a title and a split pane with the
	 * table and detail pane on top and charts below. On failure the progress area turns red and an
	 * error icon with messages appears.
	 */
	private class PanelEtdHistoricalSelected extends FlatPanel {

		private FlatPanel						panelTopRight;
		/**
		 * Stays null until a query returns at least one row; while null the progress or error view
		 * remains in place and print does nothing.
		 */
		private List<EtdHistoricalBean>			lEtdHistoricalBean;
		private FlatTabbedPane					flatTabbedPanelDetail;
		private FlatProgressBar					progressBarRequestEtd;
		/**
		 * Distinct SerializationException messages from this query. mapLanesFail maps each message
		 * to newline-separated "device description" lines of the items that failed with it.
		 */
		private HashSet<String>					lResponseFailMessage;
		private HashMap<String, String>			mapLanesFail;
		private String							etdInformationDescription;
		private String							etdName;
		private FlatPanel						panelProgressBar;
		/**
		 * Set by setPanelTop when the IPM/TOPM/QRPM columns are added; print uses it to pick the
		 * matching report column enum.
		 */
		private boolean							hasExtraColumns				= false;
		private FlatTableVerticalFilter				tableResults;
		private PanelHistoricalGraphicsXY		panelCounting;
		private PanelHistoricalGraphicsXY		panelOccupancy;
		private FlatTabbedPane					flatTabbedPaneGraphics;

		public PanelEtdHistoricalSelected(List<Object> ldeviceSelected, HashMap<EtdInformationLane, Etd> mLaneEtd,
				HashMap<EtdInformationSection, Etd> mSectionEtd, String queryName) {
			initialise(ldeviceSelected, mLaneEtd, mSectionEtd, queryName);
		}

		/**
		 * Runs on the calling thread only long enough to submit the task. The submitted task
		 * fetches the data, then builds the layout on the Swing thread, and finally reports any
		 * grouped failures.
		 */
		public void initialise(List<Object> ldeviceSelected, HashMap<EtdInformationLane, Etd> mLaneEtd,
				HashMap<EtdInformationSection, Etd> mSectionEtd, String queryName) {
			// A new single-thread executor per tab; shutdown in the finally block lets its thread
			// end once this one task is done.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(() -> {
				Thread.currentThread().setName("EtdHistorical-Request");
				try {
					getQueryResults(ldeviceSelected, mLaneEtd, mSectionEtd, queryName);
					// invokeAndWait blocks the worker until the layout is built, so the finally
					// block below runs only after the table exists. An exception thrown on the
					// Swing thread comes back wrapped and lands in the catch.
					SwingUtilities.invokeAndWait(() -> {
					if (lEtdHistoricalBean != null) {
						FlatSplitPane flatSplitPane1 = new FlatSplitPane();
						FlatPanel panelTop = new FlatPanel();
						setPanelTop(panelTop);
						FlatPanel panelGraphics = new FlatPanel();
						setPanelGraphics(panelGraphics);
						flatSplitPane1.setOrientation(0);
						flatSplitPane1.setOneTouchExpandable();
						flatSplitPane1.changeDividerSize(16);
						flatSplitPane1.setTopComponent(panelTop);
						flatSplitPane1.setBottomComponent(panelGraphics);
						flatSplitPane1.setDividerLocation(0.5);
						// Removes the progress panel that getQueryResults put in this tab before
						// adding the final layout.
						this.removeAll();
						this.addComponentListener(new ComponentAdapter() {

							@Override
							public void componentResized(ComponentEvent e) {
								// Keeps the table/chart split at half height after every resize,
								// discarding any divider drag.
								if (flatSplitPane1 != null)
									flatSplitPane1.setDividerLocation(0.5);
							}

						});
						// The layout is set before the title is added, so the title is registered
						// at NORTH.
						this.setLayout(new BorderLayout());
						this.add(new FlatTitle(Shared.getMessage("Etd Historical"), 24), BorderLayout.NORTH);
						this.add(flatSplitPane1, BorderLayout.CENTER);
						this.setRaisedBorder(0, 0, 1, 0);
					}
					});
				} catch (Exception exception) {
					exception.printStackTrace();
					// Any exception from fetching or layout turns the progress bar red, labels it
					// Error and replaces the bar with the error panel.
					progressBarRequestEtd.getLook().colorBackground = new Color(255, 143, 143);
					progressBarRequestEtd.getLook().colorForeground = new Color(255, 60, 60);
					progressBarRequestEtd.getLook().borderColor = new Color(255, 60, 60);
					progressBarRequestEtd.setString("Error");
					this.revalidate();
					this.repaint();
					if (exception.getLocalizedMessage() != null)
						showExceptionPanel(exception);
					else
						showExceptionPanel(exception);
				} finally {
					// Builds one text from all failure groups: each message is followed by its
					// failing items on the next lines. With messages M1 (items a, b) and M2 (item
					// c) the text is "M1\na\nb\nM2\nc".
					if (lResponseFailMessage != null && lResponseFailMessage.size() > 0) {
						StringBuilder failMessages = null;
						for (String responseFailMessage : lResponseFailMessage) {
							if (failMessages == null)
								failMessages = new StringBuilder();
							else
								failMessages.append("\n");
							failMessages.append(responseFailMessage);
							failMessages.append("\n");
							failMessages.append(mapLanesFail.get(responseFailMessage));
							this.revalidate();
							this.repaint();
						}
						if (failMessages != null)
							showExceptionPanel(new Exception(failMessages.toString()));
					}
					executor.shutdown();
				}
			});
		}

		/**
		 * Replaces the progress panel's content with a centered error icon at grid row 0 and
		 * message labels in the rows below, each 20 pixels lower.
		 */
		public void showExceptionPanel(Exception exception) {
			exception.printStackTrace();
			JLabel errorIcon = new JLabel(new ImageIcon(Resources.getResourceURL("data/art.client/icons/120x120/error-triangle.png")));
			GridBagConstraints constraintError = new GridBagConstraints();
			constraintError.gridx = 0;
			constraintError.gridy = 0;
			panelProgressBar.removeAll();
			panelProgressBar.setLayout(new GridBagLayout());
			// When grouped request failures exist, one bold label per distinct message is shown,
			// but only if no rows came back at all; if some rows exist, just the icon is added.
			if (lResponseFailMessage != null && lResponseFailMessage.size() > 0) {
				if (lEtdHistoricalBean == null || lEtdHistoricalBean.size() == 0) {
					int i = 1;
					for (String responseFailMessage : lResponseFailMessage) {
						JLabel msg = null;
						GridBagConstraints constraintMsj = new GridBagConstraints();
						constraintMsj.gridx = 0;
						constraintMsj.gridy = i;
						constraintMsj.insets = new Insets(20, 0, 0, 0);
						msg = new JLabel(responseFailMessage);
						msg.setFont(new Font("Tahoma", Font.BOLD, 14));
						panelProgressBar.add(msg, constraintMsj);
						this.revalidate();
						this.repaint();
						i++;
					}
				}
			} else {
				JLabel msg = null;
				GridBagConstraints constraintMsj = new GridBagConstraints();
				constraintMsj.gridx = 0;
				constraintMsj.gridy = 1;
				constraintMsj.insets = new Insets(20, 0, 0, 0);
				// The exception message is passed through the translation lookup; the bold font is
				// applied only to the unknown-error label.
				if (exception.getMessage() != null) {
					msg = new JLabel(Shared.getMessage(exception.getMessage()), SwingConstants.CENTER);
				} else {
					msg = new JLabel(Shared.getMessage("Unknown Error"), SwingConstants.CENTER);
					msg.setFont(new Font("Tahoma", Font.BOLD, 14));
				}
				panelProgressBar.add(msg, constraintMsj);
			}
			panelProgressBar.add(errorIcon, constraintError);
			panelProgressBar.revalidate();
			panelProgressBar.repaint();
		}

		/**
		 * Builds a report titled with the first row's lane name, using the table's rows and a PNG
		 * of the chart tab currently shown.
		 */
		public void print() {
			if (lEtdHistoricalBean == null)
				return;
			ArticCustomReport customReport = new ArticCustomReport(Shared.getMessage("Detector data") + " " + lEtdHistoricalBean.get(0).getLaneName(),
					tableResults, hasExtraColumns ? COLUMN_DATA_INCIDENCES.values() : COLUMN_DATA.values());
			customReport.addValue("image", this.getImageData());
			customReport.generateReport(this, "custom-report-image");
		}

		/**
		 * TOP
		 */

		public void setPanelTop(FlatPanel panelTop) {
			panelTop.setLayout(new BorderLayout());

			FlatPanel pane1TopLeft = new FlatPanel();

			// Table headers
			tableResults = new FlatTableVerticalFilter();
			// Each column names the EtdHistoricalBean getter it reads, so renaming a getter breaks
			// its column.
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "getName", 0.1f, false, true,
					2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Det./PM"), "getLaneName", 0.1f, false,
					true, 2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "getNumber", 0.1f, false,
					true, 2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "getTimestamp", 0.13f, false,
					true, 2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Intensity"), "getCounting", 0.085f, false,
					true, 2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("OT (hs)"), "getOccupancy", 0.1f, false,
					true, 2));
			tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Failure"), "getFailure", 0.1f, false,
					true, 2));

			// The three section columns are added only when the first row's aggregation period
			// differs from the device's own period and at least one row carries rtzSectionData;
			// hasStatusSection dereferences lane, so every row is expected to have a lane here.
			if (lEtdHistoricalBean.get(0).aggregationPeriod != etd.getDeviceInformation().period
					&& lEtdHistoricalBean.stream().anyMatch(val -> val.hasStatusSection())) {
				hasExtraColumns = true;
				tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("IPM"), "getIPM", 0.085f, false, true,
						2));
				tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("TOPM"), "getTOPM", 0.085f, false,
						true, 2));
				tableResults.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("QRPM"), "getQRPM", 0.085f, false,
						true, 2));
			}

			// Called after all columns are added; the sort then orders rows by Timestamp,
			// ascending.
			tableResults.initialise();
			tableResults.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
			tableResults.tableData.properties.sortAscendent = true;

			// tableResults properties
			tableResults.table.setSelectionMode(1);
			// Row selection drives fillTabsEtdStatusLane through MyFlatTableListener.
			tableResults.addFlatTableListener(new MyFlatTableListener());
			tableResults.setMinimumSize(new Dimension(0, 0));
			tableResults.setEditable(false);
			tableResults.allowEditing(false);

			// Renders
			MyTableCellRender myTableCellRender1 = new MyTableCellRender(tableResults);
			// One renderer instance serves both columns; it colours text by the row's error
			// percentage.
			tableResults.setFlatCellRender(Shared.getMessage("Intensity"), myTableCellRender1);
			tableResults.setFlatCellRender(Shared.getMessage("OT (hs)"), myTableCellRender1);
			tableResults.tableData.setData(lEtdHistoricalBean.toArray());

			pane1TopLeft.setLayout(new BorderLayout());
			pane1TopLeft.add(tableResults, BorderLayout.CENTER);

			panelTopRight = new FlatPanel();
			panelTopRight.setLayout(new BorderLayout());
			flatTabbedPanelDetail = new FlatTabbedPane();

			panelTop.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
					// The detail pane's width follows the top panel at 30 percent, recomputed on
					// every resize.
					panelTopRight.setPreferredSize(new Dimension((int) (panelTop.getWidth() * 0.3), 0));
				}

			});

			panelTop.setLayout(new BorderLayout());
			panelTop.add(pane1TopLeft, BorderLayout.CENTER);
			panelTop.add(panelTopRight, BorderLayout.EAST);
		}

		/**
		 * Builds the Intensity and OT chart tabs with one series per distinct lane name. The Error
		 * and Intensity x Occupancy panels are configured but not added to any tab.
		 */
		public void setPanelGraphics(FlatPanel panelGraphics) {
			flatTabbedPaneGraphics = new FlatTabbedPane();
			flatTabbedPaneGraphics.allowTitleChange(false);

			// A HashSet removes duplicate lane names; its iteration order is unspecified, so which
			// colour a lane gets depends on hash order rather than table order.
			HashSet<String> laneDevice = new HashSet<>();
			for (EtdHistoricalBean etdHistoricalBean : lEtdHistoricalBean) {
				try {
					laneDevice.add(etdHistoricalBean.getLaneName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			panelCounting = new PanelHistoricalGraphicsXY();
			panelOccupancy = new PanelHistoricalGraphicsXY();
			PanelHistoricalGraphicsXY panelError = new PanelHistoricalGraphicsXY();
			PanelHistoricalGraphicsXY panelCountingXOccupancy = new PanelHistoricalGraphicsXY();
			panelCounting.setFlatChartXYData1(Shared.getMessage("Intensity"), Shared.getMessage("Timestamp"), Shared.getMessage("Vehicles"));
			panelCounting.setTypeRenderGraphXY((byte) 4);
			panelCounting.setTypeApproachRenderGraphXY((byte) 0);
			panelOccupancy.setFlatChartXYData1(Shared.getMessage("Occupancy"), Shared.getMessage("Timestamp"), Shared.getMessage("hs"));
			panelOccupancy.setTypeRenderGraphXY((byte) 4);
			panelOccupancy.setTypeApproachRenderGraphXY((byte) 0);
			panelError.setFlatChartXYData1(Shared.getMessage("Error"), Shared.getMessage("Timestamp"), Shared.getMessage("%"));
			panelError.setTypeRenderGraphXY((byte) 4);
			panelCountingXOccupancy.setFlatChartXYData2(Shared.getMessage("Intensity x Occupancy"), Shared.getMessage("Intensity"),
					Shared.getMessage("Occupancy %"));

			HashMap<Color, Color> hmColors = getGraphicColorsMap();
			// Colors are taken in the map's key order, wrapping after the last. Key i is the line color, and its value is
			// passed as the second color of series i. There are 24 entries.
			Object[] colorKeys = hmColors.keySet().toArray();
			int i = 0;
			boolean isOneLane = false;
			ArrayList<int[]> lSpeeds = new ArrayList<int[]>();
			ArrayList<int[]> lLengths = new ArrayList<int[]>();
			for (String laneName : laneDevice) {
				ArrayList<Integer> lOccupancy = new ArrayList<>();
				ArrayList<Integer> lNotClassified = new ArrayList<>();
				ArrayList<Integer> lNotClassifiedPercentage = new ArrayList<>();
				ArrayList<Integer> lDistance = new ArrayList<>();
				ArrayList<Integer> lLength = new ArrayList<>();
				ArrayList<Integer> lSpeed = new ArrayList<>();
				ArrayList<Integer> lCounting = new ArrayList<>();
				ArrayList<Long> lTimeStamp = new ArrayList<>();
				ArrayList<Integer> lError = new ArrayList<>();
				ArrayList<Long> lCountingDoubleFormat = new ArrayList<>();
				// Each lane rescans every row, so the cost is lanes times rows. Rows whose lane is
				// null are left out of every list, keeping the timestamp and value lists the same
				// length.
				for (EtdHistoricalBean etdHistoricalBean : lEtdHistoricalBean) {
					try {
						if (laneName.equals(etdHistoricalBean.getLaneName())) {
							if (etdHistoricalBean.lane != null) {
								lOccupancy.add((int) etdHistoricalBean.getOccupancyGraphic());
								lNotClassified.add(etdHistoricalBean.getUnclassifiedGraphic());
								lNotClassifiedPercentage.add((int) etdHistoricalBean.getUnclassifiedPercentageGraphic());
								lDistance.add((int) etdHistoricalBean.getDistanceGraphic());
								lLength.add((int) etdHistoricalBean.getLengthGraphic());
								lSpeed.add((int) etdHistoricalBean.getSpeedGraphic());
								lCounting.add(etdHistoricalBean.getCountingGraphic());
								lError.add(etdHistoricalBean.getErrorGraphic());
								lTimeStamp.add(etdHistoricalBean.getTimestamp());
								lCountingDoubleFormat.add((long) etdHistoricalBean.getCountingGraphic());

								lSpeeds.add(etdHistoricalBean.getSpeeds());
								lLengths.add(etdHistoricalBean.getLengths());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Series i uses colour key i modulo the number of keys, so the 25th lane reuses
				// the first colour pair.
				panelCounting.addFlatChart(lCounting, laneName, lTimeStamp, (Color) colorKeys[i % colorKeys.length],
						(Color) hmColors.get(colorKeys[i % colorKeys.length]));

				// Recomputed per lane; once any lane spans more than one day the X format switches
				// to day/month plus time and stays that way.
				panelCounting.setMaxMinXRange(lTimeStamp);
				panelOccupancy.addFlatChart(lOccupancy, laneName, lTimeStamp, (Color) colorKeys[i % colorKeys.length],
						(Color) hmColors.get(colorKeys[i % colorKeys.length]));
				panelOccupancy.setMaxMinXRange(lTimeStamp);
				if (i < 1 && lTimeStamp.size() >= 2) {
				}
				i++;
			}
			// Only these two tabs exist, in this order; getImage re-adds them in the same order.
			flatTabbedPaneGraphics.addTab(Shared.getMessage("Intensity"), panelCounting);
			flatTabbedPaneGraphics.addTab(Shared.getMessage("OT (hs)"), panelOccupancy);
			panelGraphics.setLayout(new BorderLayout());
			panelGraphics.add(flatTabbedPaneGraphics, BorderLayout.CENTER);

			// Uses the tab's height at build time; later resizes rely on the split-pane divider
			// instead.
			panelGraphics.setPreferredSize(new Dimension(0, this.getHeight() / 2));
		}

		/**
		 * Renders the visible chart tab at 1920 by 1080 and returns it as Base64 PNG text, or an
		 * empty string if encoding fails.
		 */
		private String getImageData() {
			BufferedImage bufferedImage = getImage(flatTabbedPaneGraphics.getSelectedComponent(), 1920, 1080, 5);
			return imgToBase64String(bufferedImage, "png");
		}

		/**
		 * Paints a chart off screen at a fixed size. Putting com into mainPanel takes it out of
		 * its tab, so the tabbed pane is rebuilt afterwards.
		 */
		private BufferedImage getImage(Component com, int width, int height, int sleep) {
			FlatTabbedPane parent = (FlatTabbedPane) com.getParent();
			int selectedIndex = flatTabbedPaneGraphics.getSelectedIndex();
			// Placed at a far negative position so the window can be shown and laid out without
			// appearing on screen.
			JWindow window = new JWindow(); // offscreen window
			try {
				FlatPanel mainPanel = new FlatPanel();
				mainPanel.setLayout(new BorderLayout());
				mainPanel.add(com, BorderLayout.CENTER);
				window.setContentPane(mainPanel);
				window.setSize(new Dimension(width, height));
				window.setLocation(-99999, -99999);
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				window.setVisible(true);
				mainPanel.revalidate();
				mainPanel.repaint();
				// Waits the given milliseconds after the repaint request before painting into the
				// image.
				if (sleep > 0)
					try {
						Thread.sleep(sleep);
					} catch (Exception e) {
					}
				mainPanel.paint(image.getGraphics());
				return image;
			} finally {
				window.setVisible(false);
				window.dispose();
				parent.removeTabAt(0);
				parent.addTab(Shared.getMessage("Intensity"), panelCounting);
				parent.addTab(Shared.getMessage("OT (hs)"), panelOccupancy);
				parent.setSelectedIndex(selectedIndex);
			}
		}

		/**
		 * Encodes with ImageIO into memory; any failure yields an empty string instead of an
		 * exception.
		 */
		public String imgToBase64String(BufferedImage img, String formatName) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, formatName, os);
				return Base64.getEncoder().encodeToString(os.toByteArray());
			} catch (final Exception ioe) {
				return "";
			}
		}

		/**
		 * Runs on the worker thread. It installs a progress bar, sends one getAggregationData
		 * request per checked item, and collects one EtdHistoricalBean per returned lane entry.
		 * SerializationException failures are grouped by message so the remaining items still get
		 * queried; any other exception leaves the loop and reaches the catch in initialise.
		 */
		public void getQueryResults(List<Object> ldeviceSelected, HashMap<EtdInformationLane, Etd> mLaneEtd,
				HashMap<EtdInformationSection, Etd> mSectionEtd, String queryName) {

			ArrayList<EtdHistoricalBean> lHistoricalBeans = new ArrayList<>();
			lResponseFailMessage = new HashSet<>();
			mapLanesFail = new HashMap<>();
			panelProgressBar = new FlatPanel();
			progressBarRequestEtd = new FlatProgressBar();
			progressBarRequestEtd.setStringPainted(true);
			progressBarRequestEtd.setMinimum(0);
			// The bar's maximum is the number of items and its value rises by one after each
			// reply, so for three items it reads 1, 2 and then 3 of 3.
			progressBarRequestEtd.setMaximum(ldeviceSelected.size());
			panelProgressBar.setLayout(new BorderLayout());
			panelProgressBar.add(progressBarRequestEtd, BorderLayout.CENTER);
			panelProgressBar.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {

					FlatPanel panel = (FlatPanel) e.getSource();
					int x = panel.getWidth() / 4;
					int y = (panel.getHeight() - 32) / 2;
					int w = panel.getWidth() / 2;
					int h = 32;
					// Centres the bar at half width and 32 pixels high: in an 800 by 400 panel it
					// sits at x 200, y 184, width 400.
					progressBarRequestEtd.setBounds(x, y, w, h);
					panel.repaint();
				}
			});
			// With a null layout the bounds set in the resize listener decide the bar's position;
			// the BorderLayout add just above is superseded.
			panelProgressBar.setLayout(null);
			panelProgressBar.add(progressBarRequestEtd);

			this.setLayout(new BorderLayout());
			this.add(panelProgressBar, BorderLayout.CENTER);
			InteropParameters parameters = null;
			Etd device = null;
			InteropResponse response = null;
			EtdStatusAggregation etdStatusAggregation = null;
			Object responseValue = null;
			int count = 0;
			for (Object etdInformation : ldeviceSelected) {
				try {
					parameters = new InteropParameters();
					device = null;
					// A lane item sends its number as "lane" and a section item as "section", each
					// resolved to its device through the tree maps; a whole-device item sends
					// neither parameter.
					if (etdInformation instanceof EtdInformationLane) {
						device = mLaneEtd.get(etdInformation);
						parameters.addParameter(new InteropParameter("lane", String.valueOf(((EtdInformationLane) etdInformation).number)));
						etdInformationDescription = ((EtdInformationLane) etdInformation).description;
					} else if (etdInformation instanceof EtdInformationSection) {
						device = mSectionEtd.get(etdInformation);
						parameters.addParameter(new InteropParameter("section", String.valueOf(((EtdInformationSection) etdInformation).number)));
						etdInformationDescription = ((EtdInformationSection) etdInformation).description;
					} else if (etdInformation instanceof Etd) {
						device = (Etd) etdInformation;
					}
					// etdName and etdInformationDescription are kept in fields so the catch block
					// can name the failing item.
					etdName = device.toString();
					parameters.addParameter(new InteropParameter("service", "etd"));
					parameters.addParameter(new InteropParameter("operation", "getAggregationData"));
					parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));
					// The range and interval come from the outer fields as they are when this line
					// runs, not when the tab was created.
					parameters.addParameter(new InteropParameter("from", "" + timeStampStart));
					parameters.addParameter(new InteropParameter("to", "" + timeStampEnd));
					parameters.addParameter(new InteropParameter("aggregationPeriod", String.valueOf(selectedIntervalButton)));
					response = null;
					response = device.invoke("get", parameters, 300000, Shared.isConnectionExternal);
					count++;
					// The counter advances only after invoke returns, so an item that throws does
					// not move the bar.
					progressBarRequestEtd.setValue(count);
					if (response != null && response.getValue() != null && response.getValue().length > 0) {
						responseValue = response.getValue()[0];
						if (responseValue != null) {
							etdStatusAggregation = (EtdStatusAggregation) responseValue;
							// Each aggregated lane entry in the reply becomes one row sharing the
							// reply's device, name, number, period and section flag.
							for (EtdStatusAggregationLane etdStatusAggregationLane : etdStatusAggregation.ldata)
								lHistoricalBeans.add(new EtdHistoricalBean(etdStatusAggregation, etdStatusAggregationLane));
						}
					}
				} catch (SerializationException exception) {
					// Items failing with the same message are appended to one newline-separated
					// entry, e.g. "etdA lane1\netdA lane2".
					if (mapLanesFail.get(exception.getMessage()) != null)
						mapLanesFail.put(exception.getMessage(),
								mapLanesFail.get(exception.getMessage()) + "\n" + etdName + " " + etdInformationDescription);
					else
						mapLanesFail.put(exception.getMessage(), etdName + " " + etdInformationDescription);
					lResponseFailMessage.add(exception.getMessage());
				}
			}
			if (lResponseFailMessage != null && lResponseFailMessage.size() > 0) {
				progressBarRequestEtd.getLook().colorBackground = new Color(255, 143, 143);
				progressBarRequestEtd.getLook().colorForeground = new Color(255, 60, 60);
				progressBarRequestEtd.getLook().borderColor = new Color(255, 60, 60);
				progressBarRequestEtd.revalidate();
				progressBarRequestEtd.repaint();
				if (lHistoricalBeans == null || lHistoricalBeans.size() == 0) {
					for (String responseFailMessage : lResponseFailMessage) {
						this.revalidate();
						this.repaint();
					}
				}
			}

			// An empty result leaves lEtdHistoricalBean null, which the Swing-thread block uses to
			// keep the progress or error view.
			if (lHistoricalBeans != null && lHistoricalBeans.size() > 0)
				lEtdHistoricalBean = lHistoricalBeans;

		}

		/**
		 * Fixed palette mapping a line colour to a second series colour. The first seven keys map
		 * to black and the rest to white; HashMap iteration decides the order in which they are
		 * used.
		 */
		private HashMap<Color, Color> getGraphicColorsMap() {
			HashMap<Color, Color> hmColors = new HashMap<>();
			hmColors.put(new Color(0.9764706f, 0.70980394f, 0.5647059f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.5686275f, 0.7647059f, 0.8352941f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.6627451f, 0.60784316f, 0.7411765f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.7254902f, 0.8039216f, 0.5882353f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.81960785f, 0.5764706f, 0.57254905f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.5764706f, 0.6627451f, 0.8117647f), new Color(0.0f, 0.0f, 0.0f));

			hmColors.put(new Color(0.96862745f, 0.5882353f, 0.27450982f), new Color(0.0f, 0.0f, 0.0f));
			hmColors.put(new Color(0.29411766f, 0.6745098f, 0.7764706f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.5019608f, 0.39215687f, 0.63529414f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.60784316f, 0.73333335f, 0.34901962f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.7529412f, 0.3137255f, 0.3019608f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.30980393f, 0.5058824f, 0.7411765f), new Color(1.0f, 1.0f, 1.0f));

			hmColors.put(new Color(0.85882354f, 0.5176471f, 0.23921569f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.25490198f, 0.59607846f, 0.6862745f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.44313726f, 0.34509805f, 0.56078434f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.5372549f, 0.64705884f, 0.30588236f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.6666667f, 0.27450982f, 0.2627451f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.27058825f, 0.44705883f, 0.654902f), new Color(1.0f, 1.0f, 1.0f));

			hmColors.put(new Color(0.7294118f, 0.4392157f, 0.19607843f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.21176471f, 0.5058824f, 0.58431375f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.37254903f, 0.28627452f, 0.4745098f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.45490196f, 0.54901963f, 0.25490198f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.5647059f, 0.22745098f, 0.21960784f), new Color(1.0f, 1.0f, 1.0f));
			hmColors.put(new Color(0.22352941f, 0.3764706f, 0.5568628f), new Color(1.0f, 1.0f, 1.0f));
			return hmColors;
		}

		/**
		 * Replaces the detail pane with a new one-tab pane for the selected row's lane status, or
		 * empties it when the status is null. The previous pane's selected index is applied to the
		 * new pane.
		 */
		public void fillTabsEtdStatusLane(Etd etdSelected, EtdStatusLane etdStatusLane) {
			if (etdStatusLane != null) {
				int selectedIndex = flatTabbedPanelDetail.getSelectedIndex();
				FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
				flatTabbedPane.allowTitleChange(false);
				if (etdSelected != null && etdSelected.getDeviceInformation() != null)
					flatTabbedPane.addTab(Shared.getMessage("Detail"), new PanelEtdStatusTrafficDetailRTZ(etdSelected.getDeviceInformation(), etdStatusLane));
				else
					flatTabbedPane.addTab(Shared.getMessage("Detail"), new PanelEtdStatusTrafficDetailRTZ(null, etdStatusLane));

				if (selectedIndex != -1)
					flatTabbedPane.setSelectedIndex(selectedIndex);
				flatTabbedPanelDetail = flatTabbedPane;

				panelTopRight.removeAll();
				panelTopRight.add(flatTabbedPanelDetail, BorderLayout.CENTER);
				panelTopRight.setBackground(FlatGUI.lookDesign.getColor("window.button.close.color.background.disabled"));
				panelTopRight.revalidate();
				panelTopRight.repaint();
			} else {
				panelTopRight.removeAll();
				panelTopRight.revalidate();
				panelTopRight.repaint();
			}
		}

		/**
		 * Private classes Respect to GRAPHS
		 */
		private class PanelHistoricalGraphicsXY extends FlatPanel {

			/**
			 * Chart settings and series shared by every series added to this panel; a
			 * setFlatChartXYData method has to run before addFlatChart or the setType methods,
			 * which dereference it.
			 */
			FlatChartXYData dataXY;
			private FlatChartXY chart;

			public PanelHistoricalGraphicsXY() {
				this.setLayout(new BorderLayout());
			}

			/**
			 * Pairs lDataX.get(i) with lDataY.get(i), so both lists need the same length. Each
			 * call appends a series to dataXY and rebuilds the chart, so the final chart shows
			 * every series added so far.
			 */
			public void addFlatChart(List<Integer> lDataY, String name, List<Long> lDataX, Color randomColor1, Color randomColor2) {
				FlatChartXYDataSerie serie = new FlatChartXYDataSerie(Shared.getMessage(name), randomColor1, randomColor2, new DecimalFormat("#"), 2, true,
						dataXY);
				for (int i = 0; i < lDataY.size(); i++) {
					serie.add(lDataX.get(i), (int) lDataY.get(i));
				}
				dataXY.addSerie(serie);
				chart = new FlatChartXY(dataXY, true);
				this.removeAll();
				this.add(chart, BorderLayout.CENTER);
			}

			public void addFlatMultiChart(FlatChartXYData[] lflatChartXYData, boolean value) {
				chart = new FlatChartXY(lflatChartXYData, value);
				this.removeAll();
				this.add(chart, BorderLayout.CENTER);
			}

			/**
			 * Sorts a copy of the timestamps to find the earliest and latest. It needs at least
			 * one timestamp, since it reads the first and last elements directly.
			 */
			public void setMaxMinXRange(List<Long> lTimeStamp) {
				Object[] lTime = lTimeStamp.toArray();
				java.util.Arrays.sort(lTime);
				int days = DateUtils.getNumberDifferentDays((long) lTime[0], (long) lTime[lTime.length - 1]);
				if (days > 1)
					dataXY.formatX = new SimpleDateFormat("dd/MM HH:mm");
				this.repaint();
				this.revalidate();
			}

			public void setTypeRenderGraphXY(byte typeRender) {
				this.dataXY.type = typeRender;
				this.revalidate();
				this.repaint();
			}

			public void setTypeApproachRenderGraphXY(byte typeRender) {
				this.dataXY.typeApproach = typeRender;
				this.revalidate();
				this.repaint();
			}

			/**
			 * Fixes the Y axis to the given bounds and turns off automatic ranging.
			 */
			public void setAxisYRange(int min, int max) {
				dataXY.rangeY1 = min;
				dataXY.rangeY2 = max;
				dataXY.autoRangeY = false;
			}

			/**
			 * Time-axis setup: X values are timestamps shown as hours and minutes, with the full
			 * date in point labels. A null X title falls back to the translated "Minutes".
			 */
			public void setFlatChartXYData1(String title, String titleX, String titleY) {
				dataXY = new FlatChartXYData();
				dataXY.title = Shared.getMessage(title);
				if (titleX != null)
					dataXY.titleX = Shared.getMessage(titleX);
				else
					dataXY.titleX = Shared.getMessage("Minutes");
				dataXY.titleY = Shared.getMessage(titleY);
				dataXY.showTitleX = false;
				dataXY.showTitleY = true;
				dataXY.maximumRange = 0;
				dataXY.visibleRange = 0;
				dataXY.integerUnitsX = true;
				dataXY.integerUnitsY = true;
				dataXY.formatX = new SimpleDateFormat("HH:mm");
				dataXY.formatY = new DecimalFormat("###,###,####");
				dataXY.formatLabelX = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				dataXY.formatLabelY = new DecimalFormat("###,###,####");
				dataXY.orientation = PlotOrientation.VERTICAL;
				dataXY.locationX = AxisLocation.BOTTOM_OR_LEFT;
				dataXY.locationY = AxisLocation.TOP_OR_LEFT;
				dataXY.type = 17;
			}

			/**
			 * Numeric-axis setup in which one DecimalFormat instance serves for both axes and both
			 * labels.
			 */
			public void setFlatChartXYData2(String title, String titleX, String titleY) {
				dataXY = new FlatChartXYData();
				dataXY.title = Shared.getMessage(title);
				dataXY.titleX = Shared.getMessage(titleX);
				dataXY.titleY = Shared.getMessage(titleY);
				dataXY.showTitleX = false;
				dataXY.showTitleY = true;
				dataXY.maximumRange = 0;
				dataXY.visibleRange = 0;
				dataXY.integerUnitsX = true;
				dataXY.integerUnitsY = true;
				dataXY.formatX = new DecimalFormat("###,###,####");
				dataXY.formatY = dataXY.formatX;
				dataXY.formatLabelX = dataXY.formatX;
				dataXY.formatLabelY = dataXY.formatX;
				dataXY.orientation = PlotOrientation.VERTICAL;
				dataXY.locationX = AxisLocation.BOTTOM_OR_LEFT;
				dataXY.locationY = AxisLocation.TOP_OR_LEFT;
				dataXY.type = 3;
			}

			/**
			 * Numeric-axis setup with whole-number formats and automatic Y ranging switched off.
			 */
			public void setFlatChartXYData3(String title, String titleX, String titleY) {
				dataXY = new FlatChartXYData();
				dataXY.title = Shared.getMessage(title);
				dataXY.titleX = Shared.getMessage(titleX);
				dataXY.titleY = Shared.getMessage(titleY);
				dataXY.showTitleX = false;
				dataXY.showTitleY = true;
				dataXY.maximumRange = 0;
				dataXY.visibleRange = 0;
				dataXY.formatX = new DecimalFormat("#");
				dataXY.formatY = new DecimalFormat("#");
				dataXY.integerUnitsX = true;
				dataXY.integerUnitsY = true;
				dataXY.formatLabelX = new DecimalFormat("#");
				dataXY.formatLabelY = new DecimalFormat("#");
				dataXY.orientation = PlotOrientation.VERTICAL;
				dataXY.locationX = AxisLocation.BOTTOM_OR_LEFT;
				dataXY.locationY = AxisLocation.TOP_OR_LEFT;
				dataXY.type = 3;
				dataXY.autoRangeY = false;
			}

			public FlatChartXYData getFlatChartData() {
				return dataXY;
			}
		}

		/**
		 * Heat-map style panel: X is a timestamp, Y is a 1-based classification index, and Z is
		 * the count for that class.
		 */
		private class PanelHistoricalGraphicsXYZ extends FlatPanel {

			FlatChartXYZData	dataXYZ;
			private int			classifications;

			public PanelHistoricalGraphicsXYZ() {
				this.setLayout(new BorderLayout());
			}

			private void setFlatChartXYZData(ArrayList<int[]> lLengths, ArrayList<Long> lTimeStamp, String title, String titleX, String titleY,
					String titleZ) {
				// The number of classes comes from the first array; longer arrays are cut to that
				// count and shorter ones are padded with zero.
				classifications = lLengths.get(0).length;
				int maximumZ = 0;
				// The block width is the gap between the first two timestamps, so at least two
				// timestamps are required; lTimeStamp.get(i) is paired with lLengths.get(i).
				double intervalX = (double) lTimeStamp.get(1) - (double) lTimeStamp.get(0);
				for (int i = 0; i < lLengths.size(); i++) {
					int[] lengths = lLengths.get(i);
					for (int j = 0; j < classifications; j++) {
						if (j < lengths.length) {
							maximumZ = (int) Math.max(maximumZ, lengths[j]);
						}
					}
				}
				dataXYZ = new FlatChartXYZData();
				dataXYZ.title = title;
				dataXYZ.titleX = titleX;
				dataXYZ.titleY = titleY;
				dataXYZ.titleZ = titleZ;
				dataXYZ.showAxleX = true;
				dataXYZ.showAxleY = true;
				dataXYZ.showTitle = false;
				dataXYZ.showTitleX = false;
				dataXYZ.showTitleY = true;
				dataXYZ.showTitleZ = true;
				dataXYZ.maximumRange = 0;
				dataXYZ.integerUnitsX = true;
				dataXYZ.integerUnitsY = true;
				dataXYZ.formatX = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				dataXYZ.formatY = new DecimalFormat("###,###,####");
				dataXYZ.formatLabelX = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				dataXYZ.formatLabelY = new DecimalFormat("###,###,####");
				dataXYZ.formatLabelZ = new DecimalFormat("###,###,####");
				dataXYZ.orientation = PlotOrientation.VERTICAL;
				dataXYZ.minimumZ = 0d;
				dataXYZ.maximumZ = maximumZ;
				dataXYZ.blockWidth = intervalX;
				dataXYZ.type = 1;
				if (lLengths.size() > 0) {
					DefaultXYZDataset dataset = new DefaultXYZDataset();
					for (int i = 0; i < lLengths.size(); i++) {
						double[][] values = new double[3][classifications];
						int[] lengths = lLengths.get(i);
						for (int j = 0; j < classifications; j++) {
							values[0][j] = lTimeStamp.get(i);
							values[1][j] = (j + 1);
							if (j < lengths.length) {
								values[2][j] = lengths[j];
							} else {
								values[2][j] = 0d;
							}
						}
						dataset.addSeries(i + "", values);
					}
					// A floor of 1 keeps the Z scale non-empty when every count is zero.
					if (dataXYZ.maximumZ <= 0)
						dataXYZ.maximumZ = 1d;
					dataXYZ.setDataset(dataset);
					FlatChartXYZ chart = new FlatChartXYZ(dataXYZ);
					this.removeAll();
					this.add(chart, BorderLayout.CENTER);
				}
			}
		}

		/**
		 * Reacts to table selection only; the other callbacks are left empty.
		 */
		private class MyFlatTableListener extends FlatTableListener {

			@Override
			public void selection(Object[] objects) {
				if (objects.length > 0) {
					// Only the first selected row is used; its device id is resolved through the
					// shared device model. An empty selection clears the detail pane.
					Etd etdSelected = (Etd) Shared.model.modelDevices.getDevice(((EtdHistoricalBean) objects[0]).device);
					EtdStatusLane etdStatusLane = ((EtdHistoricalBean) objects[0]).lane;
					fillTabsEtdStatusLane(etdSelected, etdStatusLane);
				} else if (objects.length == 0) {
					fillTabsEtdStatusLane(null, null);
				}
			}

			@Override
			public void doubleClick(Object[] objects) {
			}

			@Override
			public void modified(Object object) {
			}

			@Override
			public void add(int index) {
			}

			@Override
			public void delete(Object[] objects, KeyEvent evt) {
			}

			@Override
			public void button(Object source, Object[] objects) {
			}
		}
	}

	/**
	 * Report columns for the basic table: each constant reads its fixed column index from
	 * table.table with getValueAt.
	 */
	enum COLUMN_DATA implements IReportColumn {
		NAME(3), LANE(4), INTENSITY(5), TIMESTAMP(6), OT(7), FAILURE(8);

		private final int column;

		private COLUMN_DATA(int column) {
			this.column = column;
		}

		@Override
		public int getColumn() {
			return this.column;
		}

		@Override
		public String getColumnValue(int row, FlatTable table) {
			try {
				switch (this) {
				case TIMESTAMP:
					// The timestamp cell is parsed as a long and formatted as a date; a value that
					// fails to parse, or any other exception, produces an empty string.
					return ArticSwingUtils.DataMapping.getDateString(Long.valueOf(String.valueOf(table.table.getValueAt(row, this.column))));
				default:
					return String.valueOf(table.table.getValueAt(row, this.column));
				}
			} catch (Exception ex) {
				return "";
			}
		}
	}

	/**
	 * Same as COLUMN_DATA with three extra indices for the section columns, used when
	 * hasExtraColumns is set.
	 */
	enum COLUMN_DATA_INCIDENCES implements IReportColumn {
		NAME(3), LANE(4), INTENSITY(5), TIMESTAMP(6), OT(7), FAILURE(8), IPM(9), TOPM(10), QRPM(11);

		private final int column;

		private COLUMN_DATA_INCIDENCES(int column) {
			this.column = column;
		}

		@Override
		public int getColumn() {
			return this.column;
		}

		@Override
		public String getColumnValue(int row, FlatTable table) {
			try {
				switch (this) {
				case TIMESTAMP:
					return ArticSwingUtils.DataMapping.getDateString(Long.valueOf(String.valueOf(table.table.getValueAt(row, this.column))));
				default:
					return String.valueOf(table.table.getValueAt(row, this.column));
				}
			} catch (Exception ex) {
				return "";
			}
		}
	}

	/**
	 * Internal classes
	 */

	private class EtdHistoricalBean {

		public EtdStatusLane	lane;
		public String			device;
		public String			name;
		public long				timestamp1, timestamp2, timestamp;
		public int				number, aggregationPeriod;
		public boolean			section;

		/**
		 * A null aggregation leaves every field at its default; a null lane entry leaves lane null
		 * and timestamp 0.
		 */
		public EtdHistoricalBean(EtdStatusAggregation etdStatusAggregation, EtdStatusAggregationLane etdStatusAggregationLane) {
			if (etdStatusAggregation != null) {
				this.device = etdStatusAggregation.device;
				this.name = etdStatusAggregation.name;
				this.number = etdStatusAggregation.number;
				this.aggregationPeriod = etdStatusAggregation.aggregationPeriod;
				this.section = etdStatusAggregation.section;
				this.timestamp1 = etdStatusAggregation.timestamp1;
				this.timestamp2 = etdStatusAggregation.timestamp2;
				if (etdStatusAggregationLane != null) {
					this.timestamp = etdStatusAggregationLane.timestamp;
					this.lane = etdStatusAggregationLane.lane;
				}
			}
		}

		public boolean hasStatusSection() {
			return (this.lane.rtzSectionData != null);
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Looks the row up in the outer etd's lanes by lane number, or in its sections by the
		 * aggregation number, and uses the description, falling back to direction. findAny().get()
		 * throws NoSuchElementException when no entry has that number.
		 */
		public String getLaneName() {
			String description;
			if (!section) {
				description = etd.getDeviceInformation().lLane.stream().filter(l -> l.number == lane.number).findAny().get().description;
				if (description == null) {
					description = etd.getDeviceInformation().lLane.stream().filter(l -> l.number == lane.number).findAny().get().direction;
				}
			} else {
				description = etd.getDeviceInformation().lSection.stream().filter(l -> l.number == number).findAny().get().description;
				if (description == null) {
					description = etd.getDeviceInformation().lSection.stream().filter(l -> l.number == number).findAny().get().direction;
				}
			}
			return description;
		}

		/**
		 * Returns the matched lane or section number after confirming it exists in the outer etd;
		 * it throws the same way as getLaneName when no match is found.
		 */
		public int getNumber() {
			return (!this.section ? etd.getDeviceInformation().lLane.stream().filter(l -> l.number == lane.number).findAny().get().number
					: etd.getDeviceInformation().lSection.stream().filter(l -> l.number == number).findAny().get().number);
		}

		public String getIPM() {
			return lane.rtzSectionData != null ? String.valueOf(lane.rtzSectionData.ipm) : "";
		}

		public String getTOPM() {
			return lane.rtzSectionData != null ? String.valueOf(lane.rtzSectionData.topm) : "";
		}

		public String getQRPM() {
			return lane.rtzSectionData != null ? String.valueOf(lane.rtzSectionData.qrpm) : "";
		}

		public boolean isSection() {
			return section;
		}

		public long getTimestamp() {
			return this.timestamp;
		}

		public String getUnclassified() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.unclassified;
		}

		public int getUnclassifiedGraphic() {
			if (this.lane == null)
				return 0;
			return this.lane.unclassified;
		}

		public float getUnclassifiedPercentageGraphic() {
			if (this.lane == null)
				return 0f;
			return this.lane.getUnclassifiedPercentage() * 100;
		}

		public String getError() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.errorPercentage();
		}

		public int getErrorGraphic() {
			if (this.lane == null)
				return 0;
			return this.lane.errorPercentage();
		}

		public String getCounting() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.counting;
		}

		public int getCountingGraphic() {
			if (this.lane == null)
				return 0;
			return this.lane.counting;
		}

		public String getSpeed() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.speed;
		}

		public double getSpeedGraphic() {
			if (this.lane == null)
				return 0d;
			return this.lane.speed;
		}

		public int[] getSpeeds() {
			if (this.lane == null)
				return new int[] { 0 };
			return this.lane.speeds;
		}

		public int[] getLengths() {
			if (this.lane == null)
				return new int[] { 0 };
			return this.lane.lengths;
		}

		public String getOccupancy() {
			if (this.lane == null)
				return " ";
			// Divides by 1f to get a float string, then strips ".0": an occupancy of 12 becomes
			// "12.0" and then "12", while 12.5 stays "12.5".
			return ("" + this.lane.occupancy / 1f).replace(".0", "");
		}

		public String getFailure() {
			if (this.lane == null)
				return " ";
			else if (this.lane.lfailure != null && !this.lane.lfailure.isEmpty()) {
				// With a failure list, the messages are joined with ", ". Otherwise a failure code
				// of -1 or 0 gives an empty string, and any other code gives its message followed
				// by the lane number.
				return this.lane.lfailure.stream().map(RTZ_Failure::getMessage).reduce((acc, nxt) -> acc + ", " + nxt).get();
			} else if (this.lane.failure == -1 || this.lane.failure == 0)
				return "";

			return RTZ_Failure.getCodeMessage(this.lane.failure) + this.lane.number;
		}

		public double getOccupancyGraphic() {
			if (this.lane == null)
				return 0d;
			return this.lane.occupancy;
		}

		public String getLength() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.length;
		}

		public double getLengthGraphic() {
			if (this.lane == null)
				return 0d;
			return this.lane.length;
		}

		public String getDistance() {
			if (this.lane == null)
				return " ";
			return "" + this.lane.distance;
		}

		public double getDistanceGraphic() {
			if (this.lane == null)
				return 0d;
			return this.lane.distance;
		}

	}

	/**
	 * Colours cell text red according to the row's error percentage; one normal and one selected
	 * label are reused for every cell.
	 */
	private class MyTableCellRender extends FlatCellRender {
		private FlatLabel	flatLabel			= new FlatLabel();
		private FlatLabel	flatLabelSelected	= new FlatLabel();

		public MyTableCellRender(FlatTable flatTable) {
			super(flatTable);

			// NORMAL
			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = 0;

			// SELECTED
			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = 0;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			EtdHistoricalBean bean = (EtdHistoricalBean) flatTable.tableData.getData(row);
			// The alignment is reset on every call, overriding the value set in the constructor.
			flatLabelSelected.getLook().horizontalAlignment = 2;
			flatLabel.getLook().horizontalAlignment = 2;
			// Zero error gives black (R 0). Errors from 1 to 255 give R = min(int(2.55 * e / 2) +
			// 128, 255): e = 50 gives 63 + 128 = 191, and e = 100 gives 255. A lane with a
			// negative error or one of 256 or more, or a null lane, keeps R at 255.
			int R = 255;
			if (bean.lane != null) {
				if (bean.lane.errorPercentage() == 0) {
					R = 0;
				} else if (bean.lane.errorPercentage() >= 0 && bean.lane.errorPercentage() < 256)
					R = Math.min((int) ((2.55f * bean.lane.errorPercentage()) / 2) + 128, 255);
			}

			if (isSelected) {
				flatLabelSelected.getLook().colorForeground = new Color(R, 0, 0);
				flatLabelSelected.setText(value.toString());
				return flatLabelSelected;
			} else {
				flatLabel.getLook().colorForeground = new Color(R, 0, 0);
				flatLabel.setText(value.toString());
				return flatLabel;
			}
		}
	}

	/**
	 * Marks the interval as chosen by hand, which stops getData from overriding it from the device
	 * period, and maps the clicked toggle's key to seconds.
	 */
	private class ButtonsActionsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			String buttonSelected = Shared.getMessage(((FlatToggleButton) event.getSource()).getName());
			timeIntervalManualSelected = true;
			if (buttonSelected.equals(Shared.getMessage("1'")))
				selectedIntervalButton = 60;
			else if (buttonSelected.equals(Shared.getMessage("5'")))
				selectedIntervalButton = 300;
			else if (buttonSelected.equals(Shared.getMessage("10'")))
				selectedIntervalButton = 600;
			else if (buttonSelected.equals(Shared.getMessage("15'")))
				selectedIntervalButton = 900;
			else if (buttonSelected.equals(Shared.getMessage("30'")))
				selectedIntervalButton = 1800;
			else if (buttonSelected.equals(Shared.getMessage("1 h")))
				selectedIntervalButton = 3600;
			else if (buttonSelected.equals(Shared.getMessage("1 day")))
				selectedIntervalButton = 86400;
		}
	}

	/**
	 * Applies a period preset: it fills the calendars with the range, selects a matching interval
	 * toggle and sets selectedIntervalButton in seconds. Choices that never call setSelected, so
	 * set no interval, leave a previous manual selection in effect.
	 */
	private class TimeComboListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String selectedItem = (String) ((FlatComboBox) e.getSource()).getSelectedItem();
			Calendar cal;
			if (Shared.getMessage("Last hour").equals(selectedItem)) {
				timeIntervalManualSelected = false;
				// Last hour also clears the manual flag, so the interval follows the device period
				// both here and again in getData.
				panelCalendar.calendar1.setTimeInMillis(System.currentTimeMillis() - 3600000);
				panelCalendar.calendar2.setTimeInMillis(System.currentTimeMillis());

				// Check if lanes in tree are selected
				List<Object> ldeviceSelected = (List<Object>) panelTreeEtds.treeFilter.getCheckedChildrens();
				HashMap<EtdInformationLane, Etd> mLaneEtd = panelTreeEtds.mLaneEtd;
				// Same lookup as in getData: only the first checked item, and only a lane with a
				// positive device period, decides the interval.
				if (mLaneEtd != null && ldeviceSelected != null && ldeviceSelected.size() > 0 && ldeviceSelected.get(0) != null
						&& mLaneEtd.get(ldeviceSelected.get(0)) != null && mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation() != null
						&& mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation().period > 0) {
					selectedIntervalButton = mLaneEtd.get(ldeviceSelected.get(0)).getDeviceInformation().period;
					switch (selectedIntervalButton) {
					case 60:
						button1.setSelected(true);
						selectedIntervalButton = 60;
						break;
					case 300:
						button5.setSelected(true);
						selectedIntervalButton = 300;
						break;
					case 600:
						button10.setSelected(true);
						selectedIntervalButton = 600;
						break;
					case 900:
						button15.setSelected(true);
						selectedIntervalButton = 900;
						break;
					case 1800:
						button30.setSelected(true);
						selectedIntervalButton = 1800;
						break;
					case 3600:
						button60.setSelected(true);
						selectedIntervalButton = 3600;
						break;
					case 86400:
						button1440.setSelected(true);
						selectedIntervalButton = 86400;
						break;
					// Unlike getData, an unlisted period keeps its raw seconds value, and the
					// previously selected toggle stays shown.
					default:
						break;
					}
				} else {
					// With no usable lane selected, Last hour uses one-minute buckets.
					button1.setSelected(true);
					selectedIntervalButton = 60;
				}
			} else if (Shared.getMessage("Last day").equals(selectedItem)) {
				button60.setSelected(true);
				panelCalendar.calendar1.setTimeInMillis(System.currentTimeMillis() - 86400000);
				panelCalendar.calendar2.setTimeInMillis(System.currentTimeMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Last week").equals(selectedItem)) {
				button60.setSelected(true);
				panelCalendar.calendar1.setTimeInMillis(System.currentTimeMillis() - 604800000);
				panelCalendar.calendar2.setTimeInMillis(System.currentTimeMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Last month").equals(selectedItem)) {
				button1440.setSelected(true);
				// The month presets are fixed spans: 604800000 ms is 7 days and 2592000000 ms is
				// 30 days, counted back from now.
				panelCalendar.calendar1.setTimeInMillis(System.currentTimeMillis() - 2592000000l);
				panelCalendar.calendar2.setTimeInMillis(System.currentTimeMillis());
				selectedIntervalButton = 86400;
			} else if (Shared.getMessage("Previous hour").equals(selectedItem)) {
				button1.setSelected(true);
				cal = Calendar.getInstance();
				// Previous hour ends at the start of the current hour and begins one hour earlier:
				// at 14:37 the range is 13:00 to 14:00.
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.add(Calendar.HOUR_OF_DAY, -1);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 60;
			} else if (Shared.getMessage("Previous day").equals(selectedItem)) {
				button60.setSelected(true);
				cal = Calendar.getInstance();
				// Previous day runs from yesterday's midnight to today's midnight.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.add(Calendar.DAY_OF_MONTH, -1);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Previous week").equals(selectedItem)) {
				button60.setSelected(true);
				cal = Calendar.getInstance();
				// The week is set to Monday of the current week, weeks starting on Monday whatever
				// the default locale. The end is that Monday at 00:00, and the start is one week
				// earlier.
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.add(Calendar.WEEK_OF_YEAR, -1);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Previous month").equals(selectedItem)) {
				button1440.setSelected(true);
				cal = Calendar.getInstance();
				// Previous month runs from the first day of last month at 00:00 to the first day
				// of this month at 00:00; cal.add rolls the year back when needed.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.add(Calendar.MONTH, -1);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 86400;
			} else if (Shared.getMessage("Current hour").equals(selectedItem)) {
				button1.setSelected(true);
				cal = Calendar.getInstance();
				// The Current presets end at the moment of selection and start at the beginning of
				// the hour, day, week or month.
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 60;
			} else if (Shared.getMessage("Current day").equals(selectedItem)) {
				button60.setSelected(true);
				cal = Calendar.getInstance();
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Current week").equals(selectedItem)) {
				button60.setSelected(true);
				cal = Calendar.getInstance();
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				// Weeks start on Monday here too, so on any day the Current week range begins at
				// this week's Monday at 00:00.
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 3600;
			} else if (Shared.getMessage("Current month").equals(selectedItem)) {
				button1440.setSelected(true);
				cal = Calendar.getInstance();
				panelCalendar.calendar2.setTimeInMillis(cal.getTimeInMillis());

				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				panelCalendar.calendar1.setTimeInMillis(cal.getTimeInMillis());
				selectedIntervalButton = 86400;
			}
			// Unless the item is the Custom label, the computed calendars are copied into the
			// pickers, which are what getData actually reads.
			if (!Shared.getMessage("Custom").equals(selectedItem)) {
				panelCalendar.flatDatePickerStart.setTimestamp(panelCalendar.calendar1.getTimeInMillis());
				panelCalendar.flatDatePickerEnd.setTimestamp(panelCalendar.calendar2.getTimeInMillis());
			} else {
				button1.setSelected(true);
			}
			panelCalendar.revalidate();
			panelCalendar.repaint();
		}
	}

}
