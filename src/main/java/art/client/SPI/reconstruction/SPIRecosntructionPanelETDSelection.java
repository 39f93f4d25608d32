/*
 * One panel class serves both sides of a reconstruction, chosen by mode. TO mode shows From and To
 * pickers above a checkable tree of ETD lanes. FROM mode shows only a From picker above a
 * single-selection tree of ETDs. Only the tree for the mode is built and the other field stays
 * null, so the other mode's getter falls into its catch and returns empty. In TO mode, checking
 * lanes calls the registered consumer with the ETD that owns the first checked lane.
 */
package art.client.SPI.reconstruction;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.models.Shared;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.tree.TreeSelectionModel;

public class SPIRecosntructionPanelETDSelection extends ArticFlatPanel{
	
	private PanelTreeEtdsRTZ 			treeEtdLanes;
	private PanelTreeDevices 			treeEtds;
	private FlatDateTimePicker			datePickerFrom;
	private FlatDateTimePicker			datePickerTo;
	/**
	 * Holds a single consumer; registering again replaces the previous one.
	 */
	private Consumer<Etd> 				listener;
	private final MODE					mode;
	
	enum MODE {
		FROM,
		TO
	}
	
	public SPIRecosntructionPanelETDSelection(MODE mode) {
		this.mode = mode;
		initialise();
	}
	
	public Optional<Etd> getSelectedETD(){
		try {
			// Empty when nothing is selected, when the tree is absent in TO mode, or when the
			// selection is not an Etd, because any exception is turned into empty.
			return Optional.of((Etd)this.treeEtds.getSelectedObjects().get(0));
		}catch (Exception e) {
			return Optional.empty();
		}
	}

	public Optional<Map<Etd,List<EtdInformationLane>>> getSelectedETDLanes(){
		try {
			Map<Etd,List<EtdInformationLane>> mapLanes = new HashMap<>();
			// Groups checked lanes by owning ETD through mLaneEtd. For example, lanes L1 and L2 of
			// A plus L5 of B give {A: [L1, L2], B: [L5]}. No checked lanes gives a present empty
			// map.
			for ( Object obj : this.treeEtdLanes.treeFilter.getCheckedChildrens() ) {
				Etd device = this.treeEtdLanes.mLaneEtd.get(obj);
				// The first lane seen for an ETD creates its list.
				if ( mapLanes.get(device) == null ){
					mapLanes.put(device, new ArrayList<EtdInformationLane>());
				}
				mapLanes.get(device).add((EtdInformationLane)obj);
			}
			return Optional.of(mapLanes);
		}catch (Exception e) {
			return Optional.empty();
		}
	}
	
	public void addListenerEtdSelection(Consumer<Etd> listener) {
		this.listener = listener;
	}
	
	public void setSelectedEtd(Etd etd){
		// Wraps the ETD in a one-element list for the tree's multi-device selection call.
		this.treeEtds.selectDevices(Arrays.asList(new Device[]{etd}));
	}

	/**
	 * Returns 0 instead of throwing when the picker fails; callers treat that as an invalid time.
	 */
	public long getFromTimestamp() {
		try {
			return this.datePickerFrom.getTimestamp();
		} catch (Exception ex) {
			return 0;
		}
	}
	
	public long getToTimestamp() {
		try {
			return this.datePickerTo.getTimestamp();
		} catch (Exception ex) {
			return 0;
		}
	}
	
	public void setFromTimestamp(long timestamp) {
		this.datePickerFrom.setTimestamp(timestamp);
	}
	
	public void setToTimestamp(long timestamp) {
		this.datePickerTo.setTimestamp(timestamp);
	}
	
	public FlatDateTimePicker getDatepickerFrom(){
		return this.datePickerFrom;
	}

	public FlatDateTimePicker getDatepickerTo(){
		return this.datePickerTo;
	}

	private void initialise() {
		ArticFlatPanel panelTop = new ArticFlatPanel();
		this.datePickerFrom = new FlatDateTimePicker();
		this.datePickerTo = new FlatDateTimePicker();

		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addComponent(Shared.getMessage("From"), this.datePickerFrom, 24);
		// FROM mode still creates the To picker but never shows it; an empty panel takes its row
		// so both columns have the same number of rows.
		if ( mode.equals(MODE.TO) ) {
			tableInput.addComponent(Shared.getMessage("To"), this.datePickerTo, 24);
		} else {
			tableInput.addComponent(Shared.getMessage(""), new ArticFlatPanel(), 24);
		}
		panelTop.setCenterComponent(tableInput.getScrollPane());
		ArticFlatPanel panelBottom = new ArticFlatPanel();
		if ( mode.equals(MODE.TO) ) {
			this.treeEtdLanes = new PanelTreeEtdsRTZ();
			this.treeEtdLanes.reload((List)Shared.model.modelDevices.getDevices(Etd.class.getName()), 1);
			this.treeEtdLanes.treeFilter.tree.expandAll();
			this.treeEtdLanes.treeFilter.addListener(new FlatTreeListener() {
				
				@Override
				public void tooltip(Object object, Component component, MouseEvent event) {}
				
				@Override
				public void selected(List<Object> listObjects) {}
				
				@Override
				public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {}
				
				@Override
				public void keyPressed(KeyEvent event) {}
				
				@Override
				public void dragDrop(Object object) {}
				
				@Override
				public void dragging(Object object) {}
				
				@Override
				public void doubleClick(Object object) {}

				// Notifies the ETD owning the first checked lane
				@Override
				public void checked() {
					List<Object> checkedLanes = treeEtdLanes.treeFilter.getCheckedChildrens();
					// Needed because unchecking the last lane also fires checked(), and get(0)
					// would fail on an empty list.
					if ( checkedLanes.isEmpty() ) {
						return;
					}
					EtdInformationLane lane = (EtdInformationLane)checkedLanes.get(0);
					listener.accept(treeEtdLanes.mLaneEtd.get(lane));
				}
			});
			
			panelBottom.setCenterComponent(this.treeEtdLanes);
		}else {
			this.treeEtds = new PanelTreeDevices(Shared.getMessage("Devices"));
			this.treeEtds.reload((List)Shared.model.modelDevices.getDevices(Etd.class.getName()));
			this.treeEtds.treeFilter.tree.expandAll();
			// Single selection means getSelectedETD's first element is the only selected ETD.
			this.treeEtds.treeFilter.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			panelBottom.setCenterComponent(this.treeEtds);
		}
		
		setNorthComponent(panelTop.withBottomBorder());
		setCenterComponent(panelBottom.withTopBorder());
		
		revalidate();
		repaint();
	}

}
