/*
 * Shows an Etd device's traffic status as a header holding the data timestamp above a tabbed pane
 * of detail panels. The constructor builds the tabs once. It adds the totals, lanes and
 * measurement-points tabs only when the device status carries the matching data, and it always
 * adds a base-year tab. reload, also reached through timer, writes the timestamp and asks every
 * tab that was created to refresh itself. selection and deselection forward to the tabs and then
 * revalidate the enclosing window.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.etd.Etd;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelEtdZaragozaStatusTraffic extends FlatPanel{
	
	private FlatTabbedPane flatTabbedPane;
	/**
	 * Last tab panel chosen through the change listener, kept so that it can be deselected when
	 * another tab is picked; it is null until the first tab change.
	 */
	protected FlatPanel panelSelected=null;
	private Etd device=null;
	private ArticFlatPanel panelMain;
	private PanelEtdZaragozaStatusTrafficTotals panelEtdStatusTrafficTotals;
	private PanelEtdZaragozaStatusTrafficLanes panelEtdStatusTrafficLanes;
	private PanelEtdZaragozaStatusTrafficSections panelEtdStatusTrafficSections;
	private PanelEtdZaragozaStatusBaseYear panelEtdZaragozaStatusBaseYear;
	/**
	 * Header table holding the single data-timestamp text field.
	 */
	private FlatTableInput tableInput;

	public PanelEtdZaragozaStatusTraffic(Etd device) {
		this.device=device;
		// initialise must run before reload, because reload writes into tableInput and
		// flatTabbedPane, which only initialise creates.
		initialise();
		reload();
	}

	public void timer() {
		reload();
	}
	
	public void edit(boolean value) {
		
	}
	
	public void selection() {
		// Only the tab currently shown is told it is selected, whereas deselection reaches every
		// created tab.
		if (flatTabbedPane!=null && flatTabbedPane.getSelectedComponent()!=null) ((FlatPanel)flatTabbedPane.getSelectedComponent()).selection();
		// The root is cast to FlatWindow, so this method expects the panel to sit inside a
		// FlatWindow when it is called.
		FlatWindow flatWindow=(FlatWindow) SwingUtilities.getRoot(this);
		flatWindow.revalidate();
	}

	public void deselection() {
		// Each tab that was created is deselected, not just the visible one; tabs skipped in
		// initialise stay null and are passed over.
		if (panelEtdStatusTrafficTotals!=null) panelEtdStatusTrafficTotals.deselection();
		if (panelEtdStatusTrafficLanes!=null) panelEtdStatusTrafficLanes.deselection();
		if (panelEtdStatusTrafficSections!=null) panelEtdStatusTrafficSections.deselection();
		if (panelEtdZaragozaStatusBaseYear!=null) panelEtdZaragozaStatusBaseYear.deselection();
		FlatWindow flatWindow=(FlatWindow) SwingUtilities.getRoot(this);
		flatWindow.revalidate();
	}	
	
	public void reload() {
		// The label is the key of the field, so it must be the same message used with addTextField
		// in initialise.
		tableInput.setValue(Shared.getMessage("Data timestamp"),ArticSwingUtils.DataMapping.getDateString(device.getLastTimestampStatusUpdate()));
		flatTabbedPane.allowTitleChange(false);
		if (panelEtdStatusTrafficTotals!=null) panelEtdStatusTrafficTotals.reload();
		if (panelEtdStatusTrafficLanes!=null) panelEtdStatusTrafficLanes.reload();
		if (panelEtdStatusTrafficSections!=null) panelEtdStatusTrafficSections.reload();
		if (panelEtdZaragozaStatusBaseYear!=null) panelEtdZaragozaStatusBaseYear.reload();
		flatTabbedPane.repaint();
	}
	
	private void initialise() {
		ArticFlatPanel panelHeader=new ArticFlatPanel();
		tableInput=new FlatTableInput(200);
		tableInput.addTextField(Shared.getMessage("Data timestamp"),24);
		panelHeader.setCenterComponent(tableInput.getScrollPane());

		
		panelMain=new ArticFlatPanel();
		flatTabbedPane=new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
	
		// Each optional tab is created only when the device status exists and holds the matching
		// data, so a device with no lane list gets no Lanes tab, and that field stays null for the
		// later null checks.
		if (device.getDeviceStatus()!=null && device.getDeviceStatus().total!=null) {
			panelEtdStatusTrafficTotals=new PanelEtdZaragozaStatusTrafficTotals(device);
			flatTabbedPane.addTab(Shared.getMessage("Total"), panelEtdStatusTrafficTotals);	
		}
		if (device.getDeviceStatus()!=null && device.getDeviceStatus().llane!=null) {
			panelEtdStatusTrafficLanes=new PanelEtdZaragozaStatusTrafficLanes(device);
			flatTabbedPane.addTab(Shared.getMessage("Lanes"), panelEtdStatusTrafficLanes);
		}
		if (device.getDeviceStatus()!=null && device.getDeviceStatus().lsection!=null) {
			panelEtdStatusTrafficSections=new PanelEtdZaragozaStatusTrafficSections(device);
			flatTabbedPane.addTab(Shared.getMessage("Measurement points"), panelEtdStatusTrafficSections);	
		}
		// deselect the previous tab and select the new one on tab change
		flatTabbedPane.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if (panelSelected!=null) panelSelected.deselection();
				panelSelected=(FlatPanel) flatTabbedPane.getSelectedComponent();
				panelSelected.selection();
			}
		
		});
		
		// The base-year tab is added unconditionally and after the optional ones, so it is always
		// the last tab.
		panelEtdZaragozaStatusBaseYear=new PanelEtdZaragozaStatusBaseYear(device);
		flatTabbedPane.addTab(Shared.getMessage("Base year"), panelEtdZaragozaStatusBaseYear);	
		
		
		panelMain.setLayout(new BorderLayout());
		panelMain.add(flatTabbedPane,BorderLayout.CENTER);
		
		
		setLayout(new BorderLayout());
		add(panelHeader.withBottomBorder(),BorderLayout.NORTH);
		add(panelMain.withTopBorder(),BorderLayout.CENTER);
	
	}
	
	
}
