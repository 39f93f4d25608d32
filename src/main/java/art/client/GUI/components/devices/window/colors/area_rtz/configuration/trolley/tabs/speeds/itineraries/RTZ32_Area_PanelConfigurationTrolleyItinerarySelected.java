/*
 * Shows, for one trolley itinerary, a table of the controllers on its line and direction, with one
 * row per controller and a check box for each of that controller's logical detectors. reload()
 * finds the line in the manager's working configuration by the itinerary's line number, picks
 * direction1 or direction2 by name, and keeps only the controllers from the itinerary's start
 * controller to its end controller. Ticking a box adds the itinerary number to that detector's
 * lItineraries, and unticking removes it, so the working configuration is edited directly. The
 * inner row class reads the shared currentItinerary both when it is built and when a box is
 * clicked.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds.itineraries;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Logical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Trolley_Detector;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RTZ32_Area_PanelConfigurationTrolleyItinerarySelected extends ArticFlatPanel {
	
	private final AreaRTZConfigurationManager manager;
	/**
	 * Passed to the table's setEditable on every reload.
	 */
	private boolean editing = false;
	/**
	 * When null, reload leaves the panel empty.
	 */
	private RTZ32_AreaConfiguration_Trolley_Itinerary currentItinerary ;
	
	public RTZ32_Area_PanelConfigurationTrolleyItinerarySelected(AreaRTZConfigurationManager manager) {
		
		this(manager, null);
		
	}
	
	/**
	 * A null itinerary is allowed: reload then only clears the panel.
	 */
	public RTZ32_Area_PanelConfigurationTrolleyItinerarySelected(AreaRTZConfigurationManager manager, RTZ32_AreaConfiguration_Trolley_Itinerary currentItinerary) {
		
		this.manager = manager;
		
		reload(currentItinerary);
		
	}
	
	@Override
	public void edit(boolean value) {
		
	}
	
	/**
	 * Sets the itinerary before rebuilding, because the rows built during reload read
	 * currentItinerary.
	 */
	public void reload (RTZ32_AreaConfiguration_Trolley_Itinerary currentItinerary) {
		
		this.currentItinerary = currentItinerary ;
		
		reload();
		edit(editing);
		
	}
	
	
	@Override
	public void reload () {
		
		// Everything is removed first so that repeated reloads do not stack tables; with no
		// itinerary the panel stays empty.
		removeAll();
		
		if (currentItinerary != null) {
			
			FlatTableInput tableInputControllers = new FlatTableInput(50);
			
			Optional<RTZ32_AreaConfiguration_Trolley_Line> currentLine = Optional.empty();
			// Any exception, such as a null line number, leaves currentLine empty, and the table
			// is then shown with no rows. If several lines share a number, findAny may return any
			// of them.
			try {
				currentLine = manager.getWorkingConfiguration().trolley.lines.stream().filter(line -> line.number.intValue()==currentItinerary.line.intValue()).findAny(); 
			} 
			catch (Exception e) {}
			
			
			if (currentLine.isPresent()) {
				
				RTZ32_AreaConfiguration_Trolley_Line_Direction selectedDirection = null ; 
				
				// Directions are matched by name, and direction1 wins if both match; if neither
				// matches, no rows are added.
				if (currentLine.get().direction1.name.equals(currentItinerary.direction)) {
					
					selectedDirection = currentLine.get().direction1 ;
					
				} 
				else if (currentLine.get().direction2.name.equals(currentItinerary.direction)) {
					
					selectedDirection = currentLine.get().direction2 ;
					
				} 

				
				if (selectedDirection!=null) {
					
					// By default the whole direction is covered: for 4 controllers start is 0 and
					// end is 3. An empty controllers list gives end -1, so no row passes the range
					// test.
					int indexStart = 0 ;
					int indexEnd = selectedDirection.controllers.size() - 1 ;
					
					if (currentItinerary.controllerStart!= null) {
						
						// The loop does not break, so if the controller appears twice the last
						// match wins. An identifier that is not found keeps the default.
						for (int i=0 ; i<selectedDirection.controllers.size() ; i++) {
							
							if (currentItinerary.controllerStart.equals(selectedDirection.controllers.get(i).controller)) indexStart = i ;
							
						}
						
					}
					
					if (currentItinerary.controllerEnd!= null) {
						
						for (int i=0 ; i<selectedDirection.controllers.size() ; i++) {
							
							if (currentItinerary.controllerEnd.equals(selectedDirection.controllers.get(i).controller)) indexEnd = i ;
							
						}
						
					}
					
					
					
					// indexOf gives the first position of an equal entry. Example: with 5
					// controllers, start matched at 1 and end at 3, only controllers 1, 2 and 3
					// get rows; if start is greater than end, no rows are added.
					for (RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller : selectedDirection.controllers) {
						
						if (selectedDirection.controllers.indexOf(controller)>=indexStart && selectedDirection.controllers.indexOf(controller)<=indexEnd) {
							
							List <MyFlatCheckBox> lCheckBox = controller.logicalDetectors.stream().map(val -> new MyFlatCheckBox (controller, val)).collect(Collectors.toList()) ; 
					        
					        ArticFlatPanel panel = new ArticFlatPanel() ;
					        panel.setLayout(new GridLayout(lCheckBox.size(),1));
					        lCheckBox.forEach(panel::add);
					        
					        // Controllers without logical detectors get no row, and the panel just
					        // built for them is discarded. The row height is 24 pixels per check
					        // box.
					        if(lCheckBox.size()<1) continue;
					        tableInputControllers.addComponent (String.valueOf(getControllerNumber(controller)), panel, 24*lCheckBox.size());
					        
						}
						
						
						
					}
					
				}
				
				
			}
			
			tableInputControllers.setEditable(editing);
			tableInputControllers.revalidate();
			
			setCenterComponent(tableInputControllers.getScrollPane());
			
		}
		
		
		revalidate();
		repaint();

		
	}
	
	/**
	 * Returns the device number of the controller's device in the shared device model, or 0 when
	 * no device is found for that identifier.
	 */
	public static int getControllerNumber (RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller) {
		
		if(Shared.model.modelDevices.getDevice(controller.controller) != null)
			return ((DeviceInformation)Shared.model.modelDevices.getDevice(controller.controller).getDeviceInformation()).number;

		return 0 ;
		
	}
	
	/**
	 * One row per logical detector: a check box, then labels with the detector type, the physical
	 * detector number, the location and the controller's device text.
	 */
	private class MyFlatCheckBox extends ArticFlatPanel {
		
		private final RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller ;
		private final RTZ32_AreaConfiguration_Logical_Detector detector ;
		
		private final FlatCheckBox cbox ;
		
		public MyFlatCheckBox(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller, RTZ32_AreaConfiguration_Logical_Detector detector) {
			
			this.controller = controller ;
			this.detector = detector ;
			
			cbox = getCheckBox (detector) ;
			// Ticked when lItineraries already holds the current itinerary number; values are
			// compared with intValue.
			cbox.setSelected (detector.lItineraries.stream().anyMatch(val -> val.intValue() == currentItinerary.number.intValue())) ;
			
			// Runs before initialise so that the label shows the location copied from the physical
			// detector; this writes to the logical detector in the working configuration.
			updateDetectorLocation(detector);
			
			initialise() ;
			
		}
		
		private FlatCheckBox getCheckBox(RTZ32_AreaConfiguration_Logical_Detector detector) {
			
			FlatCheckBox cbox = new FlatCheckBox() ;
			cbox.addActionListener(evt -> {
				
				if (cbox.isSelected()) {
					
					// add does not check for duplicates, but the removal below filters out every
					// matching entry, so all copies are cleared together.
					detector.lItineraries.add(currentItinerary.number) ;
					
				} 
				else detector.lItineraries = detector.lItineraries.stream().filter(val -> val.intValue()!=currentItinerary.number.intValue()).collect(Collectors.toList());
				
			});
			
			return cbox ;
			
		}
		
		private void initialise() {
			
			String detNumber = "" ;
			
			// Looks up the physical detector by identifier. If none matches or physicalDetector is
			// null, get() or longValue throws and the number label stays empty.
			try {
				detNumber = String.valueOf(
						manager.getWorkingConfiguration().trolley.physicalDetectors.stream()
						.filter(det -> det.identifier.longValue()==detector.physicalDetector.longValue())
						.findAny().get().number);
			} 
			catch (Exception e) {}
			
			ArticFlatPanel panel = new ArticFlatPanel();
	        FlatLabel labelType = new FlatLabel (RTZ32_Realtime_Impulse_Trolley_Detector.getName(detector.detectorType));
	        // The type label has a fixed width of 35 pixels.
	        labelType.setPreferredSize(new Dimension(35,0));
	        
	        // Produces text such as "12 | location | device text", where empty parts stay as empty
	        // strings.
	        FlatLabel labelNumber = new FlatLabel 
	        		("" + detNumber
	        		+ " | " + (detector.location==null ? "" : detector.location)
	        		+ " | " + getControllerText(controller.controller));
	        
	        panel.setWestComponent(labelType);
	        panel.setCenterComponent(labelNumber);
	        
	        this.setWestComponent(cbox);
	        this.setCenterComponent(panel);
			
		}
		
		private String getControllerText (String identifier) {
			
			if(Shared.model.modelDevices.getDevice(controller.controller) != null)
				return Shared.model.modelDevices.getDevice(controller.controller).toString() ;
			
			return "" ;
			
		}
		
		private String padSpaces (String val) {
			int spaces = 5-val.length();
			for (int i=0 ; i<spaces  ; i++) val+=" ";
			return val;
		}
		
		/**
		 * Copies the location of every physical detector whose identifier matches. With no match
		 * the location is left as it was, and a null physicalDetector is skipped.
		 */
		private void updateDetectorLocation (RTZ32_AreaConfiguration_Logical_Detector logicalDetector){
			
			manager.getWorkingConfiguration().trolley.physicalDetectors.forEach(pDetector -> {
				
				if (logicalDetector.physicalDetector != null && pDetector.identifier.longValue()==logicalDetector.physicalDetector.longValue()) logicalDetector.location = pDetector.location ;
				
				
			});
			
		}
		
	}

}
