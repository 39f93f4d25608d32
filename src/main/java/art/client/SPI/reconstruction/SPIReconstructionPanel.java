/*
 * Builds a two-column form to copy ETD data: a destination side where lanes and a start/end range
 * are chosen, and an origin side where one source ETD and a start time are chosen. The two sides
 * are linked. Checking a destination lane selects its ETD as the origin, and changing the
 * destination start sets the origin start seven days earlier. A Reconstruct button sits in the
 * host window's menu while this tab is active and is visible only in edit mode. It checks the
 * inputs, asks for confirmation, builds a ReconstructionData request, sends it, and reports the
 * outcome in a dialog.
 */
package art.client.SPI.reconstruction;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.ArticWindow;
import art.client.SPI.invokes.InvokesSPIReconstruction;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.transactions.gmao.spi.reconstruction.EtdDestination;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;
import art.library.utils.resources.Resources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SPIReconstructionPanel extends ArticFlatPanel{
	
	private SPIRecosntructionPanelETDSelection 		panelEtdTo;
	private SPIRecosntructionPanelETDSelection 		panelEtdFrom;
	private FlatSyncButton 							buttonReconstruct;

	public SPIReconstructionPanel() {
		initialise();
	}
	
	@Override
	public void timer() {
		if ( this.panelEtdTo != null ) { this.panelEtdTo.timer(); }
		if ( this.panelEtdFrom != null ) { this.panelEtdFrom.timer(); }
	}
	
	@Override
	public void selection() {
		// Adds a separator and the button to the hosting window's menu; does nothing if the panel
		// is not yet inside a window.
		ArticWindow window = (ArticWindow)SwingUtilities.getWindowAncestor(this);
		if ( window != null ) {
			window.addButtonSeparator();
			window.addButtonMenu(this.buttonReconstruct);
		}
	}
	
	@Override
	public void deselection() {
		ArticWindow window = (ArticWindow)SwingUtilities.getWindowAncestor(this);
		if ( window != null ){
			// Removes only the button that selection added.
			window.removeComponentMenu(this.buttonReconstruct);
		}
	}
	
	@Override
	public void reload() {
		if ( this.panelEtdTo != null ) { this.panelEtdTo.reload(); }
		if ( this.panelEtdFrom != null ) {this.panelEtdFrom.reload(); }
	}
	
	@Override
	public void edit(boolean value) {
		if ( this.panelEtdTo != null ){ this.panelEtdTo.edit(value); }
		if ( this.panelEtdFrom != null ){ this.panelEtdFrom.edit(value);}
		// The button exists from construction on and is hidden unless editing.
		this.buttonReconstruct.setVisible(value);
	}
	
	private void reconstruct(ActionEvent evt) {
		// The timestamp getters return 0 when a picker fails, so an unreadable range such as 0 to
		// 0 is rejected here as well.
		if ( this.panelEtdTo.getToTimestamp() <= this.panelEtdTo.getFromTimestamp() ) {
			FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
					Shared.getMessage("Wrong timestamps"),
					Shared.getMessage("End timestamp is lower or equal than start timestamp"),
					true,
					(byte) 3);
			return;
		}
		
		if ( this.panelEtdFrom.getSelectedETD().isPresent() == false ) {
			FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
					Shared.getMessage("No origin ETD selected"),
					Shared.getMessage("Please, select which ETD should be used to retrieve data"),
					true,
					(byte) 3);
			return;
		}
		
		// A present but empty map means no lane is checked, so the size test is needed besides
		// isPresent.
		if ( this.panelEtdTo.getSelectedETDLanes().isPresent() == false || this.panelEtdTo.getSelectedETDLanes().get().size() < 1 ) {
			FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
					Shared.getMessage("No destination lanes selected"),
					Shared.getMessage("Please, select at least one lane to reconstruct data"),
					true,
					(byte) 3);
			return;
		}
		
		String message = Shared.getMessage("Etd historical data will be overwritten") + "\n";
		message += Shared.getMessage("Do you want to continue?");
		
		int response = FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
				Shared.getMessage("Data modification"),
				message,
				true,
				(byte) 1);
			
		// Any answer other than 0 cancels without sending anything.
		if ( response != 0 ){
			return;
		}
		
		ReconstructionData reconstructionData = new ReconstructionData();
		reconstructionData.etdSource = this.panelEtdFrom.getSelectedETD().get().getIdentifier();
		
		// One EtdDestination per destination ETD, listing the numbers of its checked lanes. For
		// example, ETD A with lanes 1 and 3 checked gives identifier A and ldetectors [1, 3].
		for ( Map.Entry<Etd,List<EtdInformationLane>> entry : this.panelEtdTo.getSelectedETDLanes().get().entrySet() ) {
			
			EtdDestination etdDestination = new EtdDestination();
			etdDestination.identifier = entry.getKey().getIdentifier();
			
			List<Integer> lIntegers = entry.getValue().stream().map(lane -> lane.number).collect(Collectors.toList());
			
			etdDestination.ldetectors = new ArrayList<>();
			etdDestination.ldetectors.addAll(lIntegers);
			
			reconstructionData.lEtdDestination.add(etdDestination);
		}
		// The destination supplies both ends of the range; the origin supplies only its start.
		reconstructionData.reconstructStarttime = this.panelEtdTo.getFromTimestamp();
		reconstructionData.reconstructEndtime = this.panelEtdTo.getToTimestamp();
		reconstructionData.sourceReconstructionDatetime = this.panelEtdFrom.getFromTimestamp();
		
		try {
			// Sent through the origin ETD. An empty or false result shows the failure dialog, and
			// a thrown exception shows its message.
			Optional<Boolean> result = InvokesSPIReconstruction.getReconstructionData(this.panelEtdFrom.getSelectedETD().get(), reconstructionData);
			if ( result.isPresent() && result.get() ) {
				FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
						Shared.getMessage("Data reconstruction"),
						Shared.getMessage("Data succesfully reconstructed"),
						true,
						(byte) 0);
			} else {
				FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
						Shared.getMessage("Data reconstruction"),
						Shared.getMessage("Data could not be reconstructed"),
						true,
						(byte) 3);
			}
		}catch(Exception ex) {
			FlatDialog.showDialog((JFrame)SwingUtilities.getRoot(this),
					Shared.getMessage("Error reconstructing data"),
					Shared.getMessage(ex.getMessage()),
					true,
					(byte) 3);
		}
	}
	
	public void initialise() {	
		this.buttonReconstruct = new FlatSyncButton(Shared.getMessage("&Reconstruct data"));
		this.buttonReconstruct.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit-traffic-data.png"));
		this.buttonReconstruct.addActionListener(this::reconstruct);
		this.buttonReconstruct.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.buttonReconstruct.revalidate();
		// Hidden until edit(true) is called.
		this.buttonReconstruct.setVisible(false);
		ArticFlatPanel mainPanel = new ArticFlatPanel();
		this.panelEtdTo = new SPIRecosntructionPanelETDSelection(SPIRecosntructionPanelETDSelection.MODE.TO);
		this.panelEtdFrom = new SPIRecosntructionPanelETDSelection(SPIRecosntructionPanelETDSelection.MODE.FROM);
		
		// Checking a destination lane pushes that lane's ETD into the origin tree's selection.
		this.panelEtdTo.addListenerEtdSelection(this.panelEtdFrom::setSelectedEtd);

		Calendar cal = Calendar.getInstance();
		// Default origin start is one week before now.
		cal.add(Calendar.DAY_OF_YEAR, -7);
		this.panelEtdFrom.setFromTimestamp(cal.getTimeInMillis());
		
		// Keep the origin start one week before the destination start
		this.panelEtdTo.getDatepickerFrom().addListener(this.panelEtdTo.getDatepickerFrom().new DatePickerListener() {
			
			@Override
			public void time(long timestamp) {}
			
			@Override
			public void search(long timestamp) {}
			
			@Override
			public void timeChanged(long timestamp) {
				// Steps back seven calendar days from the destination start, keeping the time of
				// day. For example, a start of the 3rd at 08:00 gives the 24th or similar of the
				// previous month at 08:00, because Calendar rolls across month and year ends.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(panelEtdTo.getFromTimestamp());
				cal.add(Calendar.DAY_OF_YEAR, -7);
				panelEtdFrom.setFromTimestamp(cal.getTimeInMillis());
			}
		});
		
		// One row of two cells: destination on the left, origin on the right.
		mainPanel.setLayout(new GridLayout(1, 2));
		mainPanel.add(this.panelEtdTo.withRightBorder().getPanelWithTitle(Shared.getMessage("Data destination")));
		mainPanel.add(this.panelEtdFrom.withLeftBorder().getPanelWithTitle(Shared.getMessage("Data origin")));
		
		setCenterComponent(mainPanel);
	}

}
