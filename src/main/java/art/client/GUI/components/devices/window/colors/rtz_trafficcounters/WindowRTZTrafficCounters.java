/*
 * Builds the traffic counters window. On the left, a tree of ETD sections and lanes sits above
 * filter inputs: date range, day type, comparison years and an optional period. On the right, a
 * tab pane holds query results. Pressing "Get data" opens one closable PanelRtzTrafficCounterQuery
 * tab per checked section or lane, passing the current filter values into it. An outer tab pane
 * wraps all of this and tracks its selected ArticPanel, so the Reload button and the selection
 * hooks reach the right panel.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatCheckList;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.utils.resources.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowRTZTrafficCounters extends ArticWindow implements IAsyncInit {

	private Consumer<Boolean> enableButtons;
	/**
	 * Tab currently shown in the outer tab pane. It is set by the change listener in
	 * getPanelContent and read by the Reload button.
	 */
	private ArticPanel panelSelected = null;

	private FlatSyncButton buttonTraces;
	private FlatSyncButton buttonPrint;

	private PanelTreeEtdsRTZ treeEtds;
	private FlatTabbedPane tabbedPane;

	private FlatDatePicker datePickerFrom;
	private FlatDatePicker datePickerTo;

	private FlatTableInput tableInput;

	/**
	 * One checkbox per comparison year, filled in getPanelCenter; getData passes the years of the
	 * checked boxes to each query.
	 */
	private final List<MyCboxYear> lYears = new ArrayList<>();
	/**
	 * Day-type list fetched back from tableInput. Its selected index, where 0 is "All", goes to
	 * each query.
	 */
	private FlatCheckList checkList = null;

	/**
	 * Editable fields
	 */
	private FlatDatePicker datePickerPeriodStart;
	private FlatDatePicker datePickerPeriodEnd;

	/**
	 * Checkbox that tableInput creates for the Period row. When it is unchecked, queries receive 0
	 * for both period bounds.
	 */
	private FlatCheckBox cboxPeriod;

	public WindowRTZTrafficCounters() {
		super();
		setTitle(Shared.getMessage("Traffic counters window"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/traffic_data.png"));
		menuButtons();

		// Adding the print button waits for the asynchronous content build, because buttonPrint
		// stays null until getPanelContent has run.
		buildContentAsync().thenRun(() -> {
			addButtonMenu(buttonPrint);
		});
	}

	private void menuButtons() {
		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
		buttonReload.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Reloads the selected tab when one is known, otherwise the whole window. The data
				// tab's own reload delegates back to the window anyway.
				if (panelSelected != null)
					panelSelected.reload();
				else
					reload();
			}
		});
		addButtonMenu(buttonReload);
	}

	private Component getPanelTop() {
		FlatPanel panel = new FlatPanel();
		datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
		datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);

		// Get data until one day ahead
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		// Hours, minutes and seconds are zeroed, so "To" falls on tomorrow's midnight and "From" on
		// today's midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		datePickerTo.setTimestamp(cal.getTimeInMillis());

		// set the previous day as start time
		cal.add(Calendar.DAY_OF_YEAR, -1);
		datePickerFrom.setTimestamp(cal.getTimeInMillis());

		buttonTraces = new FlatSyncButton(Shared.getMessage("Get data"));
		buttonTraces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonTraces.getLook().horizontalAlignment = 0;
		buttonTraces.revalidate();
		// getData reads the pickers built here together with the tree and inputs built in
		// getPanelCenter.
		buttonTraces.addActionListener(this::getData);

		panel.setLayout(new GridLayout(1, 3));
		panel.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(datePickerTo, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonTraces, ArticSwingUtils.Border.LEFT));
		return panel;
	}

	/**
	 * Opens one tab per checked tree node. Sections and lanes are mapped to their ETD through
	 * separate lookups in treeEtds, and any other checked node type is skipped.
	 */
	private void getData(ActionEvent evt) {

		for (Object o : treeEtds.treeFilter.getCheckedChildrens()) {
			if (o instanceof EtdInformationSection) {
				Etd etd0 = treeEtds.mSectionEtd.get(o);

				// Section tabs are titled "<etd> - <number> <description>"; lane tabs leave out
				// the number.
				tabbedPane.addTabClose(
						etd0.toString() + " - " + EtdInformationSection.class.cast(o).number + " "
								+ EtdInformationSection.class.cast(o).description,
						new PanelRtzTrafficCounterQuery(etd0, datePickerFrom.getTimestamp(), datePickerTo.getTimestamp(),
								(EtdInformationSection) o,
								lYears.stream().filter(cbox -> cbox.isSelected()).map(cbox -> cbox.year)
										.collect(Collectors.toList()),
								cboxPeriod.isSelected() ? datePickerPeriodStart.getTimestamp() : 0,
								cboxPeriod.isSelected() ? datePickerPeriodEnd.getTimestamp() : 0,
								checkList.getSelectedIndex()));
			} else if (o instanceof EtdInformationLane) {
				Etd etd0 = treeEtds.mLaneEtd.get(o);

				tabbedPane.addTabClose(
						etd0.toString() + " - " + EtdInformationLane.class.cast(o).description,
						new PanelRtzTrafficCounterQuery(etd0, datePickerFrom.getTimestamp(), datePickerTo.getTimestamp(),
								(EtdInformationLane) o,
								lYears.stream().filter(cbox -> cbox.isSelected()).map(cbox -> cbox.year)
										.collect(Collectors.toList()),
								cboxPeriod.isSelected() ? datePickerPeriodStart.getTimestamp() : 0,
								cboxPeriod.isSelected() ? datePickerPeriodEnd.getTimestamp() : 0,
								checkList.getSelectedIndex()));
			}
		}
		// Selects the last tab, which is the newest one when anything was added; otherwise it
		// re-selects whatever tab was already last.
		tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
	}

	private JComponent getPanelCenter() {
		ArticFlatPanel main_panel = new ArticFlatPanel();
		ArticFlatPanel panel_tree = new ArticFlatPanel();

		treeEtds = new PanelTreeEtdsRTZ();
		// Loads every Etd held by the shared device model into the tree; reload repeats this same
		// call.
		treeEtds.reload((List) Shared.model.modelDevices.getDevices(Etd.class.getName()), 0);

		tableInput = new FlatTableInput(160);

		// Day types to filter by
		String[] daysType = new String[] { Shared.getMessage("All"), Shared.getMessage("Week days"),
				Shared.getMessage("Saturdays"), Shared.getMessage("Holidays"), };

		// If the current year is Y, this yields the years 2017 to Y-1, that is Y-2017 entries; in
		// 2017 itself the list is empty.
		String[] comparisonYear = Stream
				.iterate(2017, year -> year + 1).limit(Calendar.getInstance().get(Calendar.YEAR) - 2017)
				.map(String::valueOf).toArray(String[]::new);

		ArticFlatPanel panelYears = new ArticFlatPanel();
		panelYears.setLayout(new GridLayout(comparisonYear.length, 1));

		for (int i = 0; i < comparisonYear.length; i++) {
			MyCboxYear cbox = new MyCboxYear(Integer.valueOf(comparisonYear[i]), comparisonYear[i]);
			panelYears.add(cbox);
			lYears.add(cbox);
		}
		panelYears.getLook().background = Color.white;
		panelYears.getLook().opaque = true;
		panelYears.revalidate();

		ArticFlatPanel panelPeriod = new ArticFlatPanel();
		datePickerPeriodStart = new FlatDatePicker((byte) 0, 2, true, false);
		// Period start defaults to 43200000 ms, that is 12 hours, before now, and the period end
		// defaults to now.
		datePickerPeriodStart.setTimestamp(System.currentTimeMillis() - 43200000);

		datePickerPeriodEnd = new FlatDatePicker((byte) 0, 2, true, false);
		datePickerPeriodEnd.setTimestamp(System.currentTimeMillis());

		panelPeriod.setLayout(new GridLayout(2, 1));
		panelPeriod.add(datePickerPeriodStart);
		panelPeriod.add(datePickerPeriodEnd);

		// Row heights in px: 24px per item
		tableInput.addCheckList(Shared.getMessage("Days type"), daysType, (24 * daysType.length));
		tableInput.addComponent(Shared.getMessage("Comparison year"), panelYears, (24 * comparisonYear.length));
		// addComponentCheck gives the Period row its own checkbox, which is fetched back as
		// cboxPeriod below.
		tableInput.addComponentCheck(Shared.getMessage("Period"), panelPeriod, 24 * 2);

		// Both lookups use the same translated labels that were used to add the rows, so the
		// labels must stay identical.
		cboxPeriod = (FlatCheckBox) tableInput.getComponentName(Shared.getMessage("Period"));
		checkList = (FlatCheckList) tableInput.getComponentValue(Shared.getMessage("Days type"));
		// Defaults the day type to the first entry, "All".
		checkList.setSelectedIndex(0);

		tableInput.setEditable(true);
		tableInput.revalidate();

		panel_tree.setCenterComponent(ArticFlatPanel.getPanelWith(treeEtds).withBottomBorder());
		panel_tree.setSouthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withTopBorder());
		panel_tree.setPreferredSize(new Dimension(450, 0));

		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.setPreferredSize(new Dimension(500, 0));
		// Only close acts: it removes the tab. Opening and renaming do nothing, and title changes
		// are already disabled.
		tabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {
			@Override
			public void open(FlatTabbedPane flatTabbedPane, int index, Component component) {

			}

			@Override
			public void close(FlatTabbedPane flatTabbedPane, int index, Component component) {
				tabbedPane.removeTabAt(index);
			}

			@Override
			public void name(FlatTabbedPane flatTabbedPane, int index, Component component, String name) {

			}
		});
		main_panel.setCenterComponent(ArticSwingUtils.getHorizontalSplitPane(panel_tree, tabbedPane));

		main_panel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Keeps the results pane at 70% of the panel's width on each resize; for example,
				// a panel 1000 px wide gives 700.
				tabbedPane.setPreferredSize(new Dimension((int) (main_panel.getWidth() * 0.7), 0));
			}
		});

		return main_panel;
	}

	public void print(ActionEvent evt) {
		// With no result tabs, printing does nothing. The cast holds because getData only ever
		// adds PanelRtzTrafficCounterQuery tabs.
		if (tabbedPane.getTabCount() > 0) {
			PanelRtzTrafficCounterQuery selectedPanel = (PanelRtzTrafficCounterQuery) tabbedPane.getSelectedComponent();
			selectedPanel.print(buttonPrint);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void edit(boolean edit) {
	}

	@Override
	public void reload() {
		treeEtds.reload((List) Shared.model.modelDevices.getDevices(Etd.class.getName()), 0);
	}

	@Override
	public Component getPanelContent() {
		// buttonPrint is first assigned here, inside the content build.
		buttonPrint = new FlatSyncButton(Shared.getMessage("&Print table"));
		buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
		buttonPrint.addActionListener(this::print);

		// This local outer pane holds only the data tab. It is separate from the tabbedPane field,
		// which holds the query results.
		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The previous panel is deselected before the new one is selected. The data
				// panel's selection adds another menu separator each time it runs.
				if (panelSelected != null)
					panelSelected.deselection();
				panelSelected = (ArticPanel) tabbedPane.getSelectedComponent();
				panelSelected.selection();
			}
		});

		ArticFlatPanel panelData = new ArticFlatPanel() {
			@Override
			public void selection() {
				addButtonSeparator();
			}

			@Override
			public void deselection() {
			}

			@Override
			public void reload() {
				WindowRTZTrafficCounters.this.reload();
			}
		};

		// getPanelTop and getPanelCenter create the pickers, tree, year boxes and results pane
		// that getData, print and reload use, so those handlers depend on this having run.
		panelData.setNorthComponent(ArticFlatPanel.getPanelWith(getPanelTop()).withBottomBorder());
		panelData.setCenterComponent(ArticFlatPanel.getPanelWith(getPanelCenter()).withTopAndBottomBorders());

		tabbedPane.addTab(Shared.getMessage("Traffic counters data"), panelData);

		return ArticSwingUtils.getPanelWithBorders(tabbedPane, ArticSwingUtils.Border.BOTTOM);
	}

	/**
	 * Checkbox that carries its comparison year as an int, so getData reads the year directly
	 * instead of parsing the label.
	 */
	private class MyCboxYear extends FlatCheckBox {
		public final int year;

		public MyCboxYear(int year, String string) {
			super(string);
			this.year = year;
		}
	}
}
