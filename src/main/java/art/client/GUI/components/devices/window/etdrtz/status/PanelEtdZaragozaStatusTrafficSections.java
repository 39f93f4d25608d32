/*
 * Lists the device's measurement points (sections) in a sorted, read-only table on the left of a
 * split pane and shows the status counters of the chosen section on the right. Section status
 * entries use the same EtdStatusLane type and the same four counters as lanes, and each is linked
 * to its information entry by number. A row selection goes through the private listener to
 * loadStatusTabs, which finds the matching entry in the device's current status and passes it to
 * reload(EtdStatusLane) to rebuild the right side. reload() refills the table from the information
 * object captured at construction and refreshes the right side for any row still selected.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.EtdStatus;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

public class PanelEtdZaragozaStatusTrafficSections extends ArticPanel {
	private FlatTable table;
	/**
	 * Snapshot of the device status taken in the constructor, from which the section status list
	 * is read there.
	 */
	private EtdStatus etdStatus;
	private List<EtdStatusLane> lEtdStatusLane;
	private FlatSplitPane flatSplitPane;
	private FlatPanel panelLeft;
	private FlatPanel panelRight;
	/**
	 * Information object taken once in the constructor; reload() reads its lSection list on every
	 * call, so the table follows changes inside this object but not a replacement of it on the
	 * device.
	 */
	private EtdInformation etdInformation;
	private Etd device;
	private PanelEtdZaragozaStatusTrafficSpeedXlLengthClassification panelEtdStatusGeneralSpeedXLengthClassification;
	private List<EtdInformationSection> lEtdInformationLane;
	private FlatTabbedPane flatTabbedPane;

	public PanelEtdZaragozaStatusTrafficSections(Etd etd) {
		this.device = etd;
		this.etdInformation=etd.getDeviceInformation();
		// The device status must be non-null here because its lsection field is read straight
		// away; the traffic panel builds this tab only when the status and its lsection list both
		// exist.
		this.etdStatus=etd.getDeviceStatus();
		this.lEtdStatusLane=etdStatus.lsection;
		this.lEtdInformationLane=etdInformation.lSection;
		initialise();
		reload();
	}

	private void initialise() {
		
		if (flatTabbedPane==null) {
			flatTabbedPane=new FlatTabbedPane();
			flatTabbedPane.allowTitleChange(false);
		}
		flatSplitPane = new FlatSplitPane();
		panelLeft = new FlatPanel();
		FlatPanel panelTable = new FlatPanel();
		table = getTableVerticalFilter(new MyFlatTableListener());
		panelTable.setLayout(new BorderLayout());
		panelTable.add(new FlatTitle(Shared.getMessage("Measurement points"), 26), BorderLayout.NORTH);
		panelTable.add(table, BorderLayout.CENTER);
		panelLeft.setLayout(new BorderLayout());
		panelLeft.add(panelTable, BorderLayout.CENTER);
		panelLeft.setPreferredSize(new Dimension(this.getWidth() / 2, 0));
		panelRight = new FlatPanel();
		panelRight.setLayout(new BorderLayout());
		panelRight.setPreferredSize(new Dimension(this.getWidth() / 2, 0));

		flatSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		flatSplitPane.setOneTouchExpandable();
		flatSplitPane.changeDividerSize(16);
		flatSplitPane.setLeftComponent(panelLeft);
		flatSplitPane.setRightComponent(panelRight);
		flatSplitPane.setDividerLocation(0.5);

		setLayout(new BorderLayout());
		add(flatSplitPane, BorderLayout.CENTER);
	}

	/**
	 * Builds a new read-only input table with total, correct, counting and occupancy values from
	 * the section status, then swaps it into panelRight in place of any earlier view.
	 */
	public void reload(EtdStatusLane etdStatusLane) {
		ArticFlatPanel panelLane=new ArticFlatPanel();
		FlatTableInput tableLane=new FlatTableInput(200);
		tableLane.addNumericTextField(Shared.getMessage("Total measurements"), 0.0,0.0, 24);
		tableLane.addNumericTextField(Shared.getMessage("Correct measurements"), 0.0,0.0, 24);
		tableLane.addNumericTextField(Shared.getMessage("Counting"), 0.0,0.0, 24);
		tableLane.addNumericTextField(Shared.getMessage("Occupancy"), 0.0,0.0, 24);		
		tableLane.revalidate();
		tableLane.setEditable(false);
		tableLane.setValue(Shared.getMessage("Total measurements"), etdStatusLane.totalMeasurements);
		tableLane.setValue(Shared.getMessage("Correct measurements"), etdStatusLane.correctMeasurements);
		tableLane.setValue(Shared.getMessage("Counting"), etdStatusLane.counting);
		tableLane.setValue(Shared.getMessage("Occupancy"), etdStatusLane.occupancy);
		
		panelLane.setCenterComponent(tableLane.getScrollPane());
		// Removing the old view first keeps exactly one section view on the right.
		panelRight.removeAll();
		panelRight.add(panelLane, BorderLayout.CENTER);					
		
		panelRight.repaint();
		this.repaint();
		this.revalidate();

	}
	
	/**
	 * Sections are matched by number rather than by position: selecting section 7 in a status list
	 * holding sections 5, 7 and 9 picks the second entry. The status list is re-read from the
	 * device on each call; if no number matches, the right panel is left unchanged.
	 */
	private void loadStatusTabs(EtdInformationSection etdInformationLane) {
		EtdStatusLane estatusLane=null;
		for (EtdStatusLane etdstatuslane:device.getDeviceStatus().lsection) {
			if (etdInformationLane.number==etdstatuslane.number) {
				estatusLane=etdstatuslane;
				break;
			}
		}	    
		if (estatusLane!=null) {
			reload(estatusLane);
		}
	}
	
	@Override
	public void reload() {
		// Errors while refilling the table or loading the status are printed and swallowed, so the
		// repaint and revalidate below still run.
		try {
			table.tableData.setData(etdInformation.lSection.toArray());
			// A selection surviving the data refresh triggers a rebuild of the right panel, so its
			// counters track the newest status.
			if (table.getSelectedData()!=null && table.getSelectedData().length>0) {
				loadStatusTabs((EtdInformationSection)table.getSelectedData()[0]);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		this.repaint();
		this.revalidate();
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
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}

	/**
	 * Builds a read-only table with number, description and direction columns sorted ascending on
	 * Number, with the listener attached for selection events.
	 */
	private FlatTable getTableVerticalFilter(FlatTableListener tableListener) {
		FlatTable tableVertical = new FlatTable();
		tableVertical.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"),
				"number", 0.3F, false, true, 0));
		tableVertical
				.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"),
						"description", 0.3F, false, true, 2));
		tableVertical
				.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction"),
						"direction", 0.4F, false, true, 2));		
		tableVertical.initialise();
		// The sort key is the translated column title, so it has to equal the header message given
		// to the Number column.
		tableVertical.tableData.properties.sortNameColumn=Shared.getMessage("Number");
		tableVertical.tableData.properties.sortAscendent=true;
		// Several adjacent rows may be selected in this mode; only the first is ever displayed.
		tableVertical.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		tableVertical.addFlatTableListener(tableListener);  
		tableVertical.setMinimumSize(new Dimension(0,0));
		tableVertical.setEditable(false);
		tableVertical.allowEditing(false);	
		return tableVertical;
	}	
	
	// controls events
	private class MyFlatTableListener extends FlatTableListener {

		public MyFlatTableListener() {
			super();
		}

		/**
		 * The first selected section drives the right panel, and an empty selection clears it so
		 * that no stale counters remain visible.
		 */
		public void selection(Object[] objects) {
			if (objects.length > 0) {
				loadStatusTabs((EtdInformationSection)objects[0]);
			}
			if (objects.length == 0) {
				panelRight.removeAll();
				panelRight.repaint();
			}
		}

		public void modified(Object object) {
		}

		public void button(Object source, Object[] objects) {
		}

		public void delete(Object[] objects, KeyEvent evt) {
		}
		
		public void add(int index) {
			
		}		
		
		public void doubleClick(Object[] objects) {
			
		}
	}	
}
