/*
 * Status view for one parking device, whose layout depends on the device's information type.
 * Infopark and Equinsa devices get a single dedicated panel. Any other type gets a tabbed pane
 * with General, Devices and Vehicles tabs, and a listener keeps panelSelected on the visible tab.
 * reload and deselection are passed to whichever sub-panels were built; the others stay null.
 * timer drives the realtime panel at most about every six seconds and only while selected, but
 * calls the Equinsa panel's timer on every call.
 */
package art.client.GUI.components.devices.window.parking.status;

import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.GUI.components.devices.window.parking.realtime.PanelParkingRealtime;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsa;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingInformation;

import java.awt.BorderLayout;
import java.time.Duration;
import java.time.Instant;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelParkingStatus extends PanelDeviceStatus
{
	private PanelParkingStatusGeneral panelParkingStatusGeneral = null;
	private PanelParkingStatusInfopark panelParkingStatusInfopark = null;
	private PanelParkingStatusEquinsa panelParkingStatusEquinsa = null;
	
	private PanelParkingStatusDevices panelParkingStatusDevices = null;
	
	private PanelParkingRealtime panelRealtime = null;
	
	private Parking parking = null;
	/**
	 * Start of the current throttling interval for timer; set after initialise.
	 */
	private Instant instant = null;
	/**
	 * Set by selection and deselection; only gates the realtime panel's timer.
	 */
	private boolean isSelected = false;
		
	
	public PanelParkingStatus(Parking device) 
	{
		super(device);

		parking = device;
		
		this.initialise();
		
		instant = Instant.now();
	}

	@Override
	protected void initialise()
	{
		try 
		{					
			// The type is read once, at construction, so the layout does not follow a later change
			// of type.
			if(parking.getDeviceInformation().type == ParkingInformation.TYPE_INFOPARK)
			{
				panelParkingStatusInfopark = new PanelParkingStatusInfopark(parking);
				
				this.setLayout(new BorderLayout());			
				this.add(panelParkingStatusInfopark, BorderLayout.CENTER);
				
				// No tabbed pane is built here, so flatTabbedPane stays null, and selection
				// goes straight to this panel.
				panelSelected = panelParkingStatusInfopark;
			}
			else if(parking.getDeviceInformation().type == ParkingInformation.TYPE_EQUINSA)
			{
				panelParkingStatusEquinsa = new PanelParkingStatusEquinsa(parking);				

				this.setLayout(new BorderLayout());			
				this.add(panelParkingStatusEquinsa, BorderLayout.CENTER);
				
				panelSelected = panelParkingStatusEquinsa;
			}
			else
			{
				flatTabbedPane = new FlatTabbedPane();
				
				panelParkingStatusGeneral = new PanelParkingStatusGeneral(parking);
				panelRealtime = new PanelParkingRealtime(parking);
				panelParkingStatusDevices = new PanelParkingStatusDevices(parking);
				
				flatTabbedPane.addTab(Shared.getMessage("General"), panelParkingStatusGeneral);
				flatTabbedPane.addTab(Shared.getMessage("Devices"), panelParkingStatusDevices);				
				flatTabbedPane.addTab(Shared.getMessage("Vehicles"), panelRealtime);	
	            flatTabbedPane.allowTitleChange(false);
	            // On each tab change, the previously selected panel is deselected before the new
	            // one is selected. The cast requires every tab to be a FlatPanel.
	            flatTabbedPane.addChangeListener(new ChangeListener() 
	            {
					@Override
					public void stateChanged(ChangeEvent e)
					{												
			  				if(panelSelected != null) panelSelected.deselection();
			  				
			  				panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();	  	
			  				panelSelected.selection();
					}				
				});
							
				this.setLayout(new BorderLayout());
				this.add(flatTabbedPane, BorderLayout.CENTER);
				
				// Records the first tab before any change event, so the first tab change deselects
				// it.
				panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();			
			}		
		} 
		catch (Exception exception) {}
	}
	
	@Override
	public void reload() 
	{
		if(panelParkingStatusGeneral != null)
		{
			panelParkingStatusGeneral.reload();
		}
		if(panelParkingStatusInfopark != null)
		{
			panelParkingStatusInfopark.reload();
		}
		if(panelParkingStatusEquinsa != null)
		{
			panelParkingStatusEquinsa.reload();
		}
		
		if(panelRealtime != null)
		{
			panelRealtime.reload();
		}	
		if(panelParkingStatusDevices != null)
		{
			panelParkingStatusDevices.reload();
		}
	}
	
	@Override
	public void timer() 
	{		
		// getSeconds truncates, so this needs at least six whole seconds. For example, 5.9 s gives
		// 5 and no tick. The interval restarts even when the panel is not selected.
		if(Duration.between(instant, Instant.now()).getSeconds() > 5) 
		{
			if(isSelected)
			{
				if(panelRealtime != null) panelRealtime.timer();
			}
			
			instant = instant.now();
		}
		
		// Called on every timer call, with no throttling and whether or not this panel is
		// selected.
		if(panelParkingStatusEquinsa != null) panelParkingStatusEquinsa.timer();
	}
	
	@Override
	public void edit(boolean value) {}

	@Override
	public void selection()
	{		
		isSelected = true;
		
		try 
		{
			// Without tabs, the single panel in panelSelected is selected; otherwise the currently
			// shown tab is. Exceptions here are swallowed.
			if(flatTabbedPane == null) panelSelected.selection();
			else ((FlatPanel) flatTabbedPane.getSelectedComponent()).selection();
		} 
		catch (Exception exception) {}
		
		// The cast requires this panel to sit inside a FlatWindow; revalidate then redoes that
		// window's layout.
		FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
		
		window.revalidate();
	}

	@Override
	public void deselection() 
	{
		isSelected = false;
		
		// Unlike selection, this reaches every sub-panel that exists, not only the visible one.
		if(panelParkingStatusGeneral != null) { panelParkingStatusGeneral.deselection(); }
		if(panelParkingStatusInfopark != null) { panelParkingStatusInfopark.deselection(); }
		if(panelParkingStatusEquinsa != null) { panelParkingStatusEquinsa.deselection(); }
		
		if(panelRealtime != null) { panelRealtime.deselection(); }
		
		if(panelParkingStatusDevices != null) { panelParkingStatusDevices.deselection(); }
		
		FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
		
		window.revalidate();
	}
}
