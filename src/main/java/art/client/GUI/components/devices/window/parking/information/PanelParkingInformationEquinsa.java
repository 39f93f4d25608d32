/*
 * Shows a parking device's Equinsa settings in a horizontal split view, with the general device
 * information on the left and a two-section input table on the right. The constructor takes the
 * information from the parking device, builds the components in initialise, then fills them
 * through reload. Each reload pairs every table row with the object and field name it shows, via
 * setField, and then writes the current value, via setValue. While the table is editable, reload
 * does nothing. edit switches the table and the general panel between modes and then reloads from
 * the held information.
 */
package art.client.GUI.components.devices.window.parking.information;

import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

public class PanelParkingInformationEquinsa extends FlatPanel
{
	/**
	 * Held so that edit can reload without a new argument; replaced on each reload that gets past
	 * the editable check.
	 */
	private ParkingInformation information = null;
	private FlatTableInput table = null;
	
	private PanelDeviceInformationGeneral panelDeviceInformationGeneral = null;
	
	/**
	 * Mirrors the table's editable state that edit sets.
	 */
	private boolean editing = false;
	
	
	public PanelParkingInformationEquinsa(Parking parking) 
	{	
		information = parking.getDeviceInformation();
		
		this.initialise();
		
		this.reload(information);
	}
	
	/**
	 * The table's editable flag changes before the reload. So edit(true) makes that reload return
	 * at once and leaves the table untouched, while edit(false) lets it redraw every row from the
	 * held information.
	 */
	public void edit(boolean value) 
	{
		editing = value;
		
		if(table != null) table.setEditable(editing);
		if(panelDeviceInformationGeneral != null) panelDeviceInformationGeneral.edit(editing);
		
		this.reload(information);
	}
	
	@Override
	public void selection() {}
	
	@Override
	public void deselection() {}
	
	public void reload(ParkingInformation information) 
	{
		// Incoming reloads are ignored while editing, so values being typed are not overwritten.
		if(table.isEditable()) return;
		
		try 
		{		
			this.information = information;
			panelDeviceInformationGeneral.reload(information);
			
			// A null equinsa blanks all eight Equinsa rows. A null connection blanks only the five
			// API Connection rows, and the three Detail rows are still bound.
			if(information.equinsa != null)
			{
				if(information.equinsa.connection != null) 
				{
					// The row labels are the translated strings from Shared.getMessage and act as
					// row keys here, so they must match the strings used in initialise exactly.
					table.setField(Shared.getMessage("Installation code"),		information.equinsa.connection, "installationCode");
					table.setField(Shared.getMessage("User"), 					information.equinsa.connection, "user");
					table.setField(Shared.getMessage("Password"), 				information.equinsa.connection, "password"); 
					table.setField(Shared.getMessage("Connection timeout"), 	information.equinsa.connection, "connectionTimeout");
					table.setField(Shared.getMessage("Read timeout"), 			information.equinsa.connection, "readTimeout");
					
					table.setValue(Shared.getMessage("Installation code"), 		information.equinsa.connection.installationCode);				
					table.setValue(Shared.getMessage("User"), 					information.equinsa.connection.user);				
					table.setValue(Shared.getMessage("Password"), 				information.equinsa.connection.password);
					table.setValue(Shared.getMessage("Connection timeout"), 	information.equinsa.connection.connectionTimeout);
					table.setValue(Shared.getMessage("Read timeout"), 			information.equinsa.connection.readTimeout);
				}
				else
				{
					table.setValue(Shared.getMessage("Installation code"), 		"");				
					table.setValue(Shared.getMessage("User"), 					"");				
					table.setValue(Shared.getMessage("Password"), 				"");
					table.setValue(Shared.getMessage("Connection timeout"), 	"");
					table.setValue(Shared.getMessage("Read timeout"), 			"");
				}
			
				table.setField(Shared.getMessage("Message name"), 				information.equinsa, "messageName");
				table.setField(Shared.getMessage("Percentage almost full"), 	information.equinsa, "percentageAlmostFull");
				table.setField(Shared.getMessage("Percentage full"), 			information.equinsa, "percentageFull");				
				
				table.setValue(Shared.getMessage("Message name"), 				information.equinsa.messageName);
				table.setValue(Shared.getMessage("Percentage almost full"), 	information.equinsa.percentageAlmostFull);
				table.setValue(Shared.getMessage("Percentage full"), 			information.equinsa.percentageFull);					
			}
			else
			{
				table.setValue(Shared.getMessage("Installation code"), 		"");
				table.setValue(Shared.getMessage("Message name"), 			"");	
				table.setValue(Shared.getMessage("User"), 					"");
				table.setValue(Shared.getMessage("Password"), 				"");
				table.setValue(Shared.getMessage("Percentage almost full"), "");								
				table.setValue(Shared.getMessage("Percentage full"), 		"");
				table.setValue(Shared.getMessage("Connection timeout"), 	"");
				table.setValue(Shared.getMessage("Read timeout"), 			"");	
			}
			
			// Polling is a field of the information itself, so it is set whether or not equinsa
			// exists.
			table.setValue(Shared.getMessage("Polling"), information.polling);
			table.setField(Shared.getMessage("Polling"), information, "polling");
		}
		catch (Exception exception) 
		{
			// Any exception here, such as a null information argument, blanks every row through
			// clear instead of leaving the table partly filled.
			this.clear();
		}
		
		this.repaint();
	}
	
	/**
	 * Builds the split pane and the input table. Any exception is swallowed, which can leave table
	 * or panelDeviceInformationGeneral null.
	 */
	private void initialise() 
	{		
		try 
		{
			FlatSplitPane splitPane = new FlatSplitPane();
			
			//Main device
			FlatPanel generalPanel = new FlatPanel();
	
			panelDeviceInformationGeneral = new PanelDeviceInformationGeneral(information, Parking.class.getName());
						
			generalPanel.setLayout(new BorderLayout());
			generalPanel.add(panelDeviceInformationGeneral, BorderLayout.CENTER);
			 
			generalPanel.setRaisedBorder(0, 0, 0, 1);
			// This runs from the constructor, before the panel has a size, so getWidth() is 0 here
			// and so is the preferred width. The actual split comes from setDividerLocation(0.5)
			// below.
			generalPanel.setPreferredSize(new Dimension(this.getWidth() / 2,  0));
			
			//Detailed information
			FlatPanel detailedPanel = new FlatPanel();
			
			table = new FlatTableInput(250);
										
			table.addTitle(			Shared.getMessage("Detail"), 						24);
			table.addTextField(		Shared.getMessage("Message name"), 					26);
			// The two percentage rows are limited to the range 0 to 100.
			table.addNumericTextField(	Shared.getMessage("Percentage almost full"), 	0,	100,	26);
			table.addNumericTextField(	Shared.getMessage("Percentage full"), 			0,	100,	26);
			
			table.addTitle(			Shared.getMessage("API Connection"),			 	24);
			table.addNumericTextField(	Shared.getMessage("Installation code"), 		0,	0,		26);
			table.addTextField(			Shared.getMessage("User"), 						26);
			table.addPasswordField(		Shared.getMessage("Password"), 					26); 
			table.addNumericTextField(	Shared.getMessage("Connection timeout"), 		0,	0,		26);
			table.addNumericTextField(	Shared.getMessage("Read timeout"), 				0,	0,		26);
			table.addNumericTextField(	Shared.getMessage("Polling"), 					0,	0,		26);
			
			// Attaches the unit labels (%, ms, seconds) to the rows that reload later fills.
			table.setMeasurementUnits(Shared.getMessage("Percentage almost full"), 	Shared.getMessage("%"), 		75, 2);
			table.setMeasurementUnits(Shared.getMessage("Percentage full"), 		Shared.getMessage("%"), 		75, 2);
			table.setMeasurementUnits(Shared.getMessage("Connection timeout"), 		Shared.getMessage("ms"), 		75, 2);
			table.setMeasurementUnits(Shared.getMessage("Read timeout"), 			Shared.getMessage("ms"), 		75, 2);
			table.setMeasurementUnits(Shared.getMessage("Polling"), 				Shared.getMessage("seconds"), 	75, 2);

			// The table starts read-only, so the constructor's first reload passes the editable
			// check and fills it.
			table.setEditable(false);
			table.revalidate();
			
			detailedPanel.setLayout(new BorderLayout());
			detailedPanel.add(table.getScrollPane(), BorderLayout.CENTER);
			detailedPanel.setPreferredSize(new Dimension(this.getWidth() / 2,  0));			
						
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setOneTouchExpandable();
			splitPane.changeDividerSize(16);
			splitPane.setLeftComponent(generalPanel);
			splitPane.setRightComponent(detailedPanel);
			splitPane.setDividerLocation(0.5);
			
			this.setLayout(new BorderLayout());
			this.add(splitPane);
			
		} 
		catch (Exception exception) {}
	}
	
	private void clear() 
	{
		try 
		{		
			// Sets every name the table reports to an empty string; a failure part way through is
			// swallowed.
			this.table.getComponentsNames().forEach(name -> table.setValue(name, ""));
		} 
		catch (Exception exception) {}
	}
}
