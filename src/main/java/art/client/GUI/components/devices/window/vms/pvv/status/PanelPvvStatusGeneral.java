/*
 * Shows a PVV device's live status as the two halves of a horizontal split pane. The left half
 * holds the general status table above an SVG view, and the right half holds a detail status table
 * above the alarms panel. initialise builds everything once, adding the algorithm rows only if the
 * device information lists PVVs, and the constructor then calls reload. reload refreshes the three
 * sub-panels and rewrites the detail rows from device.getDeviceStatus(), while timer refreshes
 * only the SVG view and edit, selection and deselection do nothing.
 */
package art.client.GUI.components.devices.window.vms.pvv.status;

import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralAlarms;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralSvg;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;

/**
 * Detailed device status panel.
 */
public class PanelPvvStatusGeneral extends FlatPanel {

		  //Attributes	
		private Pvv device=null;
		/**
		 * Split pane whose divider the resize listener keeps at the middle.
		 */
		private FlatSplitPane flatSplitPane1=null;
		private Dimension symmetricalWidthDimension;
		private PanelDeviceStatusGeneral panelDeviceStatusGeneral;
		private PanelDeviceStatusGeneralAlarms panelDeviceStatusGeneralAlarms;
		private PanelDeviceStatusGeneralSvg panelDeviceStatusGeneralSvg;
		/**
		 * Detail status rows addressed by translated label; reload must use the same keys that
		 * initialise used to create them.
		 */
		private FlatTableInput tableInputDetail;
		/**
		 * Built once in initialise and reused by every reload for the Last order sent row.
		 */
		private SimpleDateFormat dateFormat;
		private FlatTable tableSignalStatus;
		
		//Methods
		
		/**
		 * Panel constructor.
		 */
		public PanelPvvStatusGeneral(Pvv device) {
			
			//Set initial data
			this.device=device;

			//Initialise
			initialise();
			// Fills the tables right after they are built; reload relies on initialise having
			// created tableInputDetail and dateFormat.
			reload();

		}
		
		/**
		 * Refresh data.
		 */
		public void timer() {
			// Each tick refreshes only the SVG view; the tables change only through reload.
			panelDeviceStatusGeneralSvg.timer();
		}
		
		/**
		 * Edit.
		 */
		public void edit(boolean value) {
			//Do nothing
		}
		
		/**
		 * Empty: selecting or deselecting this panel needs no action.
		 */
		public void selection() {
		}
		
		public void deselection() {
		}

		/**
		 * Reload all information. 
		 */
		public void reload() {
			
			//Panel general reload
			if(panelDeviceStatusGeneral!=null) {
				// Each sub-panel is null-checked because initialise swallows exceptions and may
				// leave later ones unbuilt.
				panelDeviceStatusGeneral.reload();
			}
			
			//Panel alarms
			if(panelDeviceStatusGeneralAlarms!=null) {
				panelDeviceStatusGeneralAlarms.reload();
			}
						
			//Status information panel Svg
			if(panelDeviceStatusGeneralSvg!=null) {
				panelDeviceStatusGeneralSvg.reload();
			}

			//Panel general information
			if(device.getDeviceStatus()!=null) {
				
		    	PvvStatus status=device.getDeviceStatus();
		    	// The numeric state is shown as a translated word; getStateStringValue holds the
		    	// mapping.
		    	tableInputDetail.setValue(Shared.getMessage("State"),getStateStringValue(status.state));
		    	
		    	// The six visibility and blinking flags are shown as translated Yes or No.
		    	tableInputDetail.setValue(Shared.getMessage("Visibility speed"),getBooleanStringValue(status.visibilitySpeed));
		    	tableInputDetail.setValue(Shared.getMessage("Visibility circle"),getBooleanStringValue(status.visibilityCircle));
		    	tableInputDetail.setValue(Shared.getMessage("Visibility flashes"),getBooleanStringValue(status.visibilityFlashes));
		    	tableInputDetail.setValue(Shared.getMessage("Blinking speed"),getBooleanStringValue(status.blinkingSpeed));
		    	tableInputDetail.setValue(Shared.getMessage("Blinking circle"),getBooleanStringValue(status.blinkingCircle));
		    	tableInputDetail.setValue(Shared.getMessage("Blinking flashes"),getBooleanStringValue(status.blinkingFlashes));
        	    	
		    	tableInputDetail.setValue(Shared.getMessage("Priority"),status.priority);
		   		// Formatted with the pattern set in initialise.
		   		tableInputDetail.setValue(Shared.getMessage("Last order sent"),dateFormat.format(status.timestampOrder));
		   		tableInputDetail.setValue(Shared.getMessage("Speed"),status.speed);
		   		tableInputDetail.setValue(Shared.getMessage("Brightness level"),status.brightnessLevel);
        	    	
		   		
		   		// Repeats the condition in initialise that creates the algorithm rows, plus a null
		   		// check on status.algorithm, so values are written only to rows that exist; both
		   		// conditions must be kept in step.
		   		if(device.getDeviceInformation().pvvs!=null && !device.getDeviceInformation().pvvs.isEmpty() && status.algorithm!=null) {
		   			tableInputDetail.setValue(Shared.getMessage("Active"),status.algorithm.Active);
        	    	tableInputDetail.setValue(Shared.getMessage("Maximum speed"),status.algorithm.maximumSpeed);
        	    	tableInputDetail.setValue(Shared.getMessage("Minimum speed"),status.algorithm.minimumSpeed);
        	    	tableInputDetail.setValue(Shared.getMessage("Nominal speed"),status.algorithm.nominalSpeed);
        	    	tableInputDetail.setValue(Shared.getMessage("Increase speed"),status.algorithm.increaseSpeed);
        	    	tableInputDetail.setValue(Shared.getMessage("Maximum difference speed"),status.algorithm.maximumDifferenceSpeed);
		   		}
		   		
					panelDeviceStatusGeneralSvg.reload();

			}
			
		}


		//Privates
		
		/**
		 * Initialise panel components.
		 */
		private void initialise(){

			// Day first, then a 24-hour clock with seconds.
			dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");			
			
			// Any exception while building is printed and swallowed, so the panel can end up only
			// partly built.
			try	{
				
				//Pvv icon interface
				flatSplitPane1=new FlatSplitPane();
				FlatPanel panel1=new FlatPanel();
				panelDeviceStatusGeneral=new PanelDeviceStatusGeneral(device);
				panelDeviceStatusGeneral.setRaisedBorder(0,0,1,0);
				panelDeviceStatusGeneralSvg=new PanelDeviceStatusGeneralSvg(device);
				panel1.setMinimumSize(new Dimension(0,0));
				panel1.setPreferredSize(symmetricalWidthDimension);
				panel1.setRaisedBorder(0,1,0,0);
				panel1.setLayout(new BorderLayout());
				panel1.add(panelDeviceStatusGeneral,BorderLayout.NORTH);
				panel1.add(panelDeviceStatusGeneralSvg,BorderLayout.CENTER);
				// Both halves take their preferred size from the general status table's width
				// dimension, so the two sides start out equal.
				panel1.setPreferredSize(panelDeviceStatusGeneral.getTableDimensionWith());
								
				//Tables panel
				FlatPanel panel2=new FlatPanel();
				FlatPanel panelTableInputDetail=new FlatPanel();
				FlatPanel panelTableTopBorders=new FlatPanel();
				tableInputDetail=new FlatTableInput(200);
				final int TITLE_HEIGHT=26;
				final int TEXT_HEIGTH=24;
				
				tableInputDetail.addTitle(Shared.getMessage("Detail status"),TITLE_HEIGHT);
				// Rows added without a height use the table's default row height.
				tableInputDetail.addTextField(Shared.getMessage("State"));
		   		tableInputDetail.addTextField(Shared.getMessage("Visibility speed"));
		   		tableInputDetail.addTextField(Shared.getMessage("Visibility circle"));
		   		tableInputDetail.addTextField(Shared.getMessage("Visibility flashes"));
		   		tableInputDetail.addTextField(Shared.getMessage("Blinking speed"));
		   		tableInputDetail.addTextField(Shared.getMessage("Blinking circle"));
		   		tableInputDetail.addTextField(Shared.getMessage("Blinking flashes"));
   		    	
		   		final int MINIMUM_PRIORITY_VALUE=0;
		   		final int MAXIMUM_PRIORITY_VALUE=256;
		   		// Priority is entered within the range 0 to 256.
		   		tableInputDetail.addNumericTextField(Shared.getMessage("Priority"),MINIMUM_PRIORITY_VALUE,MAXIMUM_PRIORITY_VALUE,TEXT_HEIGTH);
		   		tableInputDetail.addTextField(Shared.getMessage("Last order sent"));
		   		tableInputDetail.addNumericTextField(Shared.getMessage("Speed"),0.0,0.0,TEXT_HEIGTH);
		   		tableInputDetail.addNumericTextField(Shared.getMessage("Brightness level"),0.0,100.0,TEXT_HEIGTH);
		   		tableInputDetail.addNumericTextField(Shared.getMessage("Calculated brightness level"),0.0,100.0,TEXT_HEIGTH);

		   		// Algorithm rows exist only if the device information lists PVVs when the panel is
		   		// built; reload tests the same condition before writing them.
		   		if(device.getDeviceInformation().pvvs!=null && !device.getDeviceInformation().pvvs.isEmpty()) {
		   			tableInputDetail.addTitle(Shared.getMessage("Algorithm"),TITLE_HEIGHT);
		   			tableInputDetail.addCheckBox(Shared.getMessage("Active"),Shared.getMessage("Yes"),Shared.getMessage("No"));
		   		
		   			tableInputDetail.addNumericTextField(Shared.getMessage("Maximum speed"),0.0,0.0,TEXT_HEIGTH);
		   			tableInputDetail.addNumericTextField(Shared.getMessage("Minimum speed"),0.0,0.0,TEXT_HEIGTH);
		   			tableInputDetail.addNumericTextField(Shared.getMessage("Nominal speed"),0.0,0.0,TEXT_HEIGTH);
		   			tableInputDetail.addNumericTextField(Shared.getMessage("Increase speed"),0.0,0.0,TEXT_HEIGTH);
		   			tableInputDetail.addNumericTextField(Shared.getMessage("Maximum difference speed"),0.0,0.0,TEXT_HEIGTH);
		   		
		   			// All algorithm speeds are shown in km/h.
		   			tableInputDetail.setMeasurementUnits(Shared.getMessage("Maximum speed"),Shared.getMessage("km/h"),100,2);
		   			tableInputDetail.setMeasurementUnits(Shared.getMessage("Minimum speed"),Shared.getMessage("km/h"),100,2);
		   			tableInputDetail.setMeasurementUnits(Shared.getMessage("Nominal speed"),Shared.getMessage("km/h"),100,2);
		   			tableInputDetail.setMeasurementUnits(Shared.getMessage("Increase speed"),Shared.getMessage("km/h"),100,2);
		   			tableInputDetail.setMeasurementUnits(Shared.getMessage("Maximum difference speed"),Shared.getMessage("km/h"),100,2);
		   		}
		   		
		   		tableInputDetail.setMeasurementUnits(Shared.getMessage("Speed"),Shared.getMessage("km/h"),100,2);
		   		tableInputDetail.setMeasurementUnits(Shared.getMessage("Brightness level"),Shared.getMessage("%"),100,2);
		   		tableInputDetail.setMeasurementUnits(Shared.getMessage("Calculated brightness level"),Shared.getMessage("%"),100,2);
		   		
		   		// The table's scroll pane is wrapped so it gets a one-pixel bottom border.
		   		panelTableTopBorders.setLayout(new BorderLayout());
		   		panelTableTopBorders.add(tableInputDetail.getScrollPane(),BorderLayout.CENTER);
		   		panelTableTopBorders.setRaisedBorder(0,0,1,0);
		   		
		   		panelTableInputDetail.setMinimumSize(new Dimension(0,0));
		   		panelTableInputDetail.setLayout(new BorderLayout());
		   		panelTableInputDetail.add(panelTableTopBorders,BorderLayout.CENTER);
		   		panelTableInputDetail.setRaisedBorder(0,0,1,0);
		   		
		   		panelDeviceStatusGeneralAlarms=new PanelDeviceStatusGeneralAlarms(device);
		   		// The alarms panel sizes itself from its own table dimension.
		   		panelDeviceStatusGeneralAlarms.setPreferredSize(panelDeviceStatusGeneralAlarms.getTableDimensionWith());		   		

		   		panel2.setMinimumSize(new Dimension(0,0));
		   		panel2.setPreferredSize(symmetricalWidthDimension);
				panel2.setLayout(new BorderLayout());
				// The detail table in NORTH keeps its preferred height; the alarms panel fills the
				// remaining height.
				panel2.add(panelTableInputDetail,BorderLayout.NORTH);
				panel2.add(panelDeviceStatusGeneralAlarms,BorderLayout.CENTER);
		   		panel2.setPreferredSize(panelDeviceStatusGeneral.getTableDimensionWith());
		   		
				//Split pane
		   		flatSplitPane1.setOrientation(FlatSplitPane.HORIZONTAL_SPLIT);
		   		// Lets the user collapse either side with a single click on the divider arrows.
		   		flatSplitPane1.setOneTouchExpandable();
		   		flatSplitPane1.changeDividerSize(16);
		   		// Status table and SVG view on the left, detail table and alarms on the right.
		   		flatSplitPane1.setLeftComponent(panel1);
		   		flatSplitPane1.setRightComponent(panel2);

				//Add resize listener
				addComponentListener(new ComponentAdapter() {
					public void componentResized(ComponentEvent e) {
						// Re-centres the divider on every resize, so a 1000-pixel-wide pane puts
						// it about 500 pixels in; a divider the user dragged is reset by the next
						// resize.
						if(flatSplitPane1!=null)
							flatSplitPane1.setDividerLocation((float) 0.5);
					}
				});
				
				setLayout(new BorderLayout());				
				add(flatSplitPane1,BorderLayout.CENTER);
					
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		
		 /**
		   * Returns pvv state sign in string format.
		   * 
		   * @param state pvv state.
		   * 
		   * @return Pvv state.
		   */
		  private String getStateStringValue(int state){
		    // 0 gives Off, 1 On, 2 Test and 3 Flash; any other value, such as 4 or -1, gives
		    // Unknown.
		    switch(state) {
		    	case 0:
		    		return Shared.getMessage("Off");
		    	case 1:
		    		return Shared.getMessage("On");
		    	case 2:
		    		return Shared.getMessage("Test");
		    	case 3:
		    		return Shared.getMessage("Flash");
		    	default:
		    		return Shared.getMessage("Unknown");
		    }
		  }
		  
		  /**
		   * Translated Yes for true and No for false; used for all six visibility and blinking
		   * rows.
		   */
		  private String getBooleanStringValue(boolean value) {
			  if (value) {return Shared.getMessage("Yes");}
			  return Shared.getMessage("No");
				  
		  }

}
