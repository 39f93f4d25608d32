/*
 * Shows a PVV device's detail information in a labelled input table, with an optional list of its
 * PVVs below. The constructor takes the configuration and information from the device. It then
 * builds every row in initialise, which reads information.pvvs to decide whether the algorithm
 * rows and the list table exist, and fills them through reload. timer and edit call reload again
 * with the stored information, but reload does nothing while the table is editable, so edit(true)
 * freezes the shown values and edit(false) refreshes them. The list table gets each row's online
 * flag and name by calling isDeviceOnline and getDeviceName on this panel.
 */
package art.client.GUI.components.devices.window.vms.pvv.information;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvConfiguration;
import art.library.model.devices.vms.pvv.PvvInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * Detail panel with pvv detailed information.
 */
public class PanelPvvInformationGeneralDetail extends FlatPanel{
	
	//Attributes
	private PvvConfiguration pvv=null;
		
	//Created Swing objects	
	private FlatPanel panelTop;
	/**
	 * Rows are addressed by their translated label, so setValue, setField and setMeasurementUnits
	 * must pass the same Shared.getMessage key that created the row.
	 */
	private FlatTableInput tableDetail;
	private boolean editing;
		
	//Data model
	private final int SPLIT_ADDED_PIXELS=17;
	/**
	 * Last information accepted by reload; timer and edit redraw from it, and initialise reads its
	 * pvvs list to decide the layout.
	 */
	private PvvInformation information;
	/**
	 * Null unless information.pvvs was non-empty when the panel was built; reload checks for that
	 * before refreshing it.
	 */
	private FlatTable tablePvvs;
	private FlatTableInput tableInfo;
	/**
	 * Read only by the resize listener together with tableInfo; the listener does nothing while
	 * either of them is null.
	 */
	private FlatSplitPane verticalFlatSplitPane;
	private FlatPanel panelBottom;

	
	
	//Methods
	
	/**
	 * Panel constructor.
	 */
	public PanelPvvInformationGeneralDetail(Pvv pvv) {
		
		//Set initial data
		this.pvv=pvv.getDeviceConfiguration();
		// information must be set before initialise, because initialise reads information.pvvs to
		// decide which rows and tables to create.
		this.information=pvv.getDeviceInformation();
		
		//Initialise
		initialise();
		// Fills the freshly built rows; the table is still non-editable at this point, so reload
		// does not return early.
		reload(information);
		
	}
	
	/**
	 * Refresh data.
	 */
	public void timer() {
		// Redraws the rows from the stored information object; this has no effect while the table
		// is being edited.
		reload(information);
	}
	
	/**
	 * Edit.
	 */
	public void edit(boolean value) {
		editing=value;
		// Editability must change before reload, because reload checks tableDetail.isEditable():
		// with value true the call below returns at once and leaves the user's input in place,
		// with false it overwrites the rows with the stored values.
		tableDetail.setEditable(editing);
		reload(information);
	}
	
	/**
	 * Reload information. 
	 */
	public void reload(PvvInformation information) {
    	// A null argument is ignored, keeping the previously stored information and the values
    	// already shown.
    	if (information!=null) {
    		// Skipped while editing so timer refreshes never overwrite values the user is typing;
    		// in that case the new object is not stored either.
    		if (tableDetail.isEditable()) return;	
    		this.information=information;
    		tableDetail.setValue(Shared.getMessage("Manufacturer"),information.manufacturer);
    		tableDetail.setValue(Shared.getMessage("Model"),information.model);
       		tableDetail.setValue(Shared.getMessage("Firmware version"),information.firmwareVersion);
       		tableDetail.setValue(Shared.getMessage("Serial number"),information.serialNumber);
       		tableDetail.setValue(Shared.getMessage("Hardware identifier"),information.hardwareId);
       		tableDetail.setValue(Shared.getMessage("Maximum timeout"),information.maximumTimeout);
       		tableDetail.setValue(Shared.getMessage("Maximum blink off"),information.maximumBlinkOff);
       		tableDetail.setValue(Shared.getMessage("Maximum brightness level"),information.maximumBrightnessLevel);
       		// Side is shown as a translated Yes or No rather than as the raw boolean.
       		tableDetail.setValue(Shared.getMessage("Side"),getBooleanString(information.side));
       		tableDetail.setValue(Shared.getMessage("Polling"),information.polling);
       		tableDetail.setValue(Shared.getMessage("Identifier"),information.algorithm);
    		// If connectionTcp is null, the first access throws and the catch drops the rest of
    		// this block, so no TCP row is written or linked.
    		try	{
	    		tableDetail.setValue(Shared.getMessage("Tcp address"),information.connectionTcp.address);
	       		tableDetail.setValue(Shared.getMessage("Tcp port"),information.connectionTcp.port);
	       		tableDetail.setValue(Shared.getMessage("Tcp timeout"),information.connectionTcp.timeout);
	       		// setField links each row to the named field of connectionTcp; the strings must
	       		// match that class's field names exactly.
	       		tableDetail.setField(Shared.getMessage("Tcp address"),information.connectionTcp,"address");
	       		tableDetail.setField(Shared.getMessage("Tcp port"),information.connectionTcp,"port");
	       		tableDetail.setField(Shared.getMessage("Tcp timeout"),information.connectionTcp,"timeout");
	       		tableDetail.setValue(Shared.getMessage("Logical address"),information.connectionTcp.logicalAddress);
	       		tableDetail.setField(Shared.getMessage("Logical address"),information.connectionTcp,"logicalAddress");
	    	} catch(Exception e){
				//Not tcp connection
			}
    		// Same pattern for the ERU connection: a null connectionEru throws at its first access
    		// and the catch skips the whole block, including the Identifier link on its last line.
    		try	{	
	    		tableDetail.setValue(Shared.getMessage("Eru address"),information.connectionEru.address);
	       		tableDetail.setValue(Shared.getMessage("Eru port"),information.connectionEru.port);
	       		tableDetail.setValue(Shared.getMessage("Eru"),information.connectionEru.eru);
		   		tableDetail.setValue(Shared.getMessage("Eru timeout"),information.connectionEru.timeout);
		   		tableDetail.setField(Shared.getMessage("Eru address"),information.connectionEru,"address");
		   		tableDetail.setField(Shared.getMessage("Eru port"),information.connectionEru,"port");
		   		tableDetail.setField(Shared.getMessage("Eru"),information.connectionEru,"eru");
		   		// Vms number gets no value here, only a link to the pvvNumber field.
		   		tableDetail.setField(Shared.getMessage("Vms number"),information.connectionEru,"pvvNumber");
		   		tableDetail.setField(Shared.getMessage("Eru timeout"),information.connectionEru,"timeout");
		   		tableDetail.setField(Shared.getMessage("Identifier"),information,"algorithm");	    		
			} catch(Exception e) {
				//not eru connection
			}
    		// The list table exists only if the panel was built with a non-empty pvvs list, so a
    		// later information object that gains PVVs does not create it.
    		if(tablePvvs!=null) {
	    		// Selection is cleared before the rows are replaced so it cannot refer to rows of
	    		// the old list.
	    		tablePvvs.table.clearSelection();
	    		// Each pvvs element becomes a row object, which the table passes to isDeviceOnline
	    		// and getDeviceName.
	    		tablePvvs.tableData.setData((List)information.pvvs);
    		}
    	}
	}			
	
	
	//Privates
	
	/**
	 * Initialise panel components.
	 */
	private void initialise(){
		
		// Row and title heights in pixels, passed to the detail-information and algorithm rows.
		final int BUTTON_HEIGTH=24;
		final int TITLE_HEIGHT=26;
		// Lower bounds handed to the numeric fields below; all of them are zero.
		final double MINIMUM_PVV_BRIGTHNESS_LEVEL=0.0;
		final double MINIMUM_PVV_BLINK_TIME=0.0;
		final double MINIMUM_PVV_TIMEOUT=0.0;
		final double MINIMUM_PVV_CAPACITY=0.0;
		final double MINIMUM_CONNECTION_TIMEOUT=0.0;
		final double MINIMUM_PVV_POLLING=0.0;
		
		//Initialise
		panelTop=new FlatPanel();
		tableDetail=new FlatTableInput(200);
		
		//Table components: Detail information
		tableDetail.addTitle(Shared.getMessage("Detail Information"),TITLE_HEIGHT);
		tableDetail.addTextField(Shared.getMessage("Manufacturer"),BUTTON_HEIGTH);
		tableDetail.addTextField(Shared.getMessage("Model"),BUTTON_HEIGTH);
		tableDetail.addTextField(Shared.getMessage("Firmware version"),BUTTON_HEIGTH);
		tableDetail.addTextField(Shared.getMessage("Serial number"),BUTTON_HEIGTH);
		tableDetail.addTextField(Shared.getMessage("Hardware identifier"),BUTTON_HEIGTH);
		tableDetail.addTextField(Shared.getMessage("Side"),BUTTON_HEIGTH);
		tableDetail.addNumericTextField(Shared.getMessage("Maximum timeout"),MINIMUM_PVV_TIMEOUT,0,BUTTON_HEIGTH);
		tableDetail.addNumericTextField(Shared.getMessage("Maximum blink off"),MINIMUM_PVV_BLINK_TIME,0,BUTTON_HEIGTH);
		tableDetail.addNumericTextField(Shared.getMessage("Maximum brightness level"),MINIMUM_PVV_BRIGTHNESS_LEVEL,0,BUTTON_HEIGTH);
		tableDetail.addNumericTextField(Shared.getMessage("Polling"),MINIMUM_PVV_POLLING,0,BUTTON_HEIGTH);
				
		//Table components: Tcp information
		tableDetail.addTitle(Shared.getMessage("Tcp connection information"));
		// The TCP and ERU rows are always created, even for a device with only one kind of
		// connection; reload just leaves the other block's rows unfilled.
		tableDetail.addTextField(Shared.getMessage("Tcp address"));
		tableDetail.addNumericTextField(Shared.getMessage("Tcp port"),0.0,0.0);
		tableDetail.addNumericTextField(Shared.getMessage("Tcp timeout"),MINIMUM_CONNECTION_TIMEOUT,0.0);
				
		//Table components: ERU information
		tableDetail.addTitle(Shared.getMessage("Eru connection information"));
		tableDetail.addTextField(Shared.getMessage("Eru address"));
		tableDetail.addNumericTextField(Shared.getMessage("Eru port"),0.0,0.0);
		tableDetail.addTextField(Shared.getMessage("Eru"));
		tableDetail.addNumericTextField(Shared.getMessage("Vms number"),MINIMUM_PVV_CAPACITY,0.0);
		tableDetail.addNumericTextField(Shared.getMessage("Eru timeout"),MINIMUM_CONNECTION_TIMEOUT,0.0);
				
		//Table component: Algorithm information
		if(information.pvvs!=null && !information.pvvs.isEmpty()) {
		// Created only when information.pvvs is non-empty at build time, the same condition that
		// creates the list table below.
		tableDetail.addTitle(Shared.getMessage("Algorithm"));
		tableDetail.addTextField(Shared.getMessage("Identifier"),BUTTON_HEIGTH);
		}
		
		//Units
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum timeout"),Shared.getMessage("seconds"),100,0);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum blink off"),Shared.getMessage("seconds"),100,0);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum brightness level"),Shared.getMessage("%"),100,0);
		tableDetail.setMeasurementUnits(Shared.getMessage("Polling"),Shared.getMessage("seconds"),100,0);
		tableDetail.setMeasurementUnits(Shared.getMessage("Tcp timeout"),Shared.getMessage("milliseconds"),100,2);
		tableDetail.setMeasurementUnits(Shared.getMessage("Eru timeout"),Shared.getMessage("milliseconds"),100,2);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum timeout"),Shared.getMessage("minutes"),100,2);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum blink on"),Shared.getMessage("seconds"),100,2);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum blink off"),Shared.getMessage("seconds"),100,2);
		tableDetail.setMeasurementUnits(Shared.getMessage("Maximum brightness level"),Shared.getMessage("%"),100,2);
		
		//Initialise table
		tableDetail.setEditable(false);
		tableDetail.revalidate();
		// A zero minimum size lets the enclosing layouts shrink the table instead of clamping it
		// at its content size.
		tableDetail.setMinimumSize(new Dimension(0,0));
					
		//Add to base panel
		panelTop.setLayout(new BorderLayout());
		panelTop.setMinimumSize(new Dimension(0,0));
		// Preferred height is the table's content height plus one pixel, so 400 gives 401; a width
		// of zero leaves the width to the parent's BorderLayout, which stretches NORTH components
		// across.
		panelTop.setPreferredSize(new Dimension(0,tableDetail.getDimensionHeight()+1));
		panelTop.add(tableDetail.getScrollPane(),BorderLayout.CENTER);
        panelTop.setRaisedBorder(0,0,1,0);
        
        //Initialise tables
        panelBottom = new FlatPanel();
        
      //Create the Pvvs list table, if PVVs exist
  		if(information.pvvs!=null && !information.pvvs.isEmpty()) {
  			// The Online and Name columns name methods on this panel as strings, so renaming
  			// isDeviceOnline or getDeviceName breaks these columns.
  			this.tablePvvs=new FlatTable();
  			this.tablePvvs.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Online"),this,"isDeviceOnline",0.1f,false,true,2));
  			this.tablePvvs.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"),this,"getDeviceName",0.9f,false,true,2));
  			this.tablePvvs.initialise();
  			// Rows sort ascending by the Name column, whose label must match the one given to that
  			// column above.
  			this.tablePvvs.tableData.properties.sortNameColumn=Shared.getMessage("Name");
  			this.tablePvvs.tableData.properties.sortAscendent=true;
  			// Allows one contiguous range of rows to be selected at a time.
  			this.tablePvvs.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  			this.tablePvvs.setMinimumSize(new Dimension(0,0));
  			this.tablePvvs.setEditable(false);
  			this.tablePvvs.allowEditing(false);
  			panelBottom.setLayout(new BorderLayout());
  			panelBottom.add(new FlatTitle(Shared.getMessage("Pvv list"),TITLE_HEIGHT),BorderLayout.NORTH);
  			panelBottom.add(tablePvvs,BorderLayout.CENTER);
  		}
        
  		//Add resize listener
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Places the divider so the bottom area keeps tableInfo's preferred height plus
				// SPLIT_ADDED_PIXELS: a panel height of 600 and a preferred height of 200 put it
				// at 600 - 200 - 17 = 383.
				if(verticalFlatSplitPane!=null && tableInfo!=null && tableInfo.getPreferredSize() !=null)
					verticalFlatSplitPane.setDividerLocation((int) (PanelPvvInformationGeneralDetail.this.getHeight() - tableInfo.getPreferredSize().getHeight() - SPLIT_ADDED_PIXELS));
			}
		});
        
        //Build layout
		setLayout(new BorderLayout());				
        add(panelTop,BorderLayout.NORTH);
        // panelBottom is added even when no list table was created, leaving the centre area empty
        // below the detail table.
        add(panelBottom,BorderLayout.CENTER);
        setMinimumSize(new Dimension(0,0));
        // A zero preferred size leaves this panel's size entirely to its parent.
        setPreferredSize(new Dimension(0,0));              
	}

	/**
	 * @return Table dimension height
	 */
	public int getTableDimensionHeight() {		
    	// Content height of the detail table, the same value used for panelTop's preferred height.
    	return tableDetail.getDimensionHeight();
	}	
	
	/**
	 * Returns the device name. Used by the pvv list table.
	 * 
	 * @param obj Object to be checked.
	 * 
	 * @return Pvv name.
	 */
	public String getDeviceName(Object obj) {
		try {
			// The row object is treated as a device identifier and looked up in the shared device
			// model; the device's toString is the shown name.
			return Shared.model.modelDevices.getDevice((String)obj).toString();
		}catch(Exception ex) {
			// Any failure, such as a non-String row or a failed lookup, shows the translated
			// Unknown instead of breaking the table.
			return Shared.getMessage("Unknown");
		}
	}
	
	/**
	 * Checks whether the device is online. Used by the pvv list table.
	 * 
	 * @param obj Object to be checked
	 * 
	 * @return True if the device is online
	 */
	public boolean isDeviceOnline(Object obj) {
		try {
			// Reads the numeric status field of the device's DeviceStatus.
			int deviceState=((DeviceStatus)Shared.model.modelDevices.getDevice((String)obj).getDeviceStatus()).status;
			// A status of 7 is shown as offline; every other status counts as online.
			if(deviceState==7 || deviceState==7) return false;
			else return true;
		}catch(Exception ex) {
			// A failed lookup or cast shows the device as offline.
			return false;
		}
	}
	
	/**
	 * @return String with boolean value yes / no
	 */
	private String getBooleanString(boolean side) {
		if(side) return Shared.getMessage("Yes");
		else return Shared.getMessage("No");
	}
	
}
