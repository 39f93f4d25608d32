/*
 * Builds the tabbed configuration editor for an area device, with one sub-panel per tab, and an
 * edit toggle that switches all of them between viewing and editing. Each sub-panel is built from
 * the same currentConfiguration object, taken from the AreaConfiguration the superclass supplies,
 * and receives the shared editing flag. The toggle calls edit, which stores the flag, forwards it
 * to the subareas panel and the superclass, and then reloads every built sub-panel with the
 * configuration and the new flag. Selection is tracked in a flag that tab changes reapply, so only
 * the visible tab is told it is selected.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.devices.window.PanelDeviceConfiguration;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaConfiguration;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaConfiguration extends PanelDeviceConfiguration{
    
    /**
     * These stay null until initialise assigns them, and initialise swallows any exception, so
     * reload and deselection check each one before use.
     */
    private PanelAreaConfigurationNetwork			panelAreaConfigurationNetwork = null;
    private PanelAreaConfigurationTrafficMeters		panelAreaConfigurationTrafficMeters = null;
    private PanelAreaConfigurationJunctions			panelAreaConfigurationJunctions = null;
    private PanelAreaConfigurationRoutes			panelAreaConfigurationRoutes = null;
    private PanelAreaConfigurationSubareas			panelAreaConfigurationSubareas = null;
    private PanelAreaConfigurationStrategies		panelAreaConfigurationStrategies = null;
    private PanelAreaConfigurationStrategiesCalendar	panelAreaConfigurationStrategiesCalendar = null;
    private FlatToggleButton buttonEdit = null;
    /**
     * Passed to every sub-panel when it is built and on each reload; it starts false and only edit
     * changes it.
     */
    private boolean editing = false;
    /**
     * Remembered so the tab change listener can reapply the panel's current selection state to
     * whichever tab has just become visible.
     */
    private boolean selected = false;
    private PanelAreaConfigurationCalendarDaysSpecial panelAreaConfigurationSpecialDays = null;

    /**
     * super(area) must run first so getDeviceConfiguration has a value for initialise; reload then
     * pushes the configuration and flag into the freshly built sub-panels.
     */
    public PanelAreaConfiguration(Area area) {
        super(area);
        initialise();
        reload(); 
    }
    
    @Override
    public void timer() {}
    
    @Override
    public void edit(boolean edit) {
        // The flag is stored before reload so that every sub-panel reloads with the new value;
        // only the subareas panel is also told directly through its own edit method.
        editing = edit;
        panelAreaConfigurationSubareas.edit(edit);
        super.edit(edit);
        reload();
    }
    
    @Override
    public boolean isEditing() {
        return editing;
    }
    
    /**
     * Entry point used by the tab listener with the stored flag: true runs the full selection
     * below, which first clears every tab, and false only clears.
     */
    public void selection(boolean value) {
        selected = value;
        if (value)
            this.selection();
        else
            this.deselection();
    }
    
    @Override
    public void selection(){
        // Deselecting first clears every sub-panel, so the tab that was shown before a tab change
        // does not stay selected next to the new one.
        deselection();
        super.selection();
        selected = true;
        // Only an index holding the shown component passes the test, and with eight distinct tab
        // panels that is one call, made on the visible tab cast to FlatPanel.
        for (int i=0;i<flatTabbedPane.getTabCount();i++) {
            if (flatTabbedPane.getSelectedComponent() == flatTabbedPane.getComponentAt(i))
               ((FlatPanel)flatTabbedPane.getSelectedComponent()).selection();
        }
    }
    
    @Override
    public void deselection(){
        selected = false;
        super.deselection();
        try {
            // The root may not be a FlatWindow, or may be null before the panel is in a window;
            // the failed cast or call is swallowed and the sub-panels are still deselected below.
            FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
            window.removeComponentMenu(buttonEdit);
        } 
        catch (Exception e) {}
        if (panelAreaConfigurationNetwork != null)
            panelAreaConfigurationNetwork.selection(false);        
        if (panelAreaConfigurationTrafficMeters != null)
            panelAreaConfigurationTrafficMeters.selection(false);        
        if (panelAreaConfigurationJunctions != null)
            panelAreaConfigurationJunctions.selection(false);        
        if (panelAreaConfigurationRoutes != null)
            panelAreaConfigurationRoutes.selection(false);        
        if (panelAreaConfigurationSubareas != null)
            panelAreaConfigurationSubareas.selection(false);    
        if (panelAreaConfigurationStrategies != null)
            panelAreaConfigurationStrategies.selection(false);
        if (panelAreaConfigurationStrategiesCalendar != null)
            panelAreaConfigurationStrategiesCalendar.selection(false);
    }
    
    @Override
    public void reload(){
        // Every sub-panel receives the same currentConfiguration object together with the current
        // editing flag; this runs after construction and after each edit toggle.
        AreaConfiguration areaConfiguration = (AreaConfiguration)super.getDeviceConfiguration();
        if (panelAreaConfigurationNetwork != null)
            panelAreaConfigurationNetwork.reload(areaConfiguration.currentConfiguration,editing);
        if (panelAreaConfigurationTrafficMeters != null)
            panelAreaConfigurationTrafficMeters.reload(areaConfiguration.currentConfiguration,editing);
	   if (panelAreaConfigurationJunctions != null)
            panelAreaConfigurationJunctions.reload(areaConfiguration.currentConfiguration,editing);
   	   if (panelAreaConfigurationRoutes != null)
            panelAreaConfigurationRoutes.reload(areaConfiguration.currentConfiguration,editing);
	   if (panelAreaConfigurationSubareas != null)
            panelAreaConfigurationSubareas.reload(areaConfiguration.currentConfiguration,editing);
       if (panelAreaConfigurationStrategies != null)
            panelAreaConfigurationStrategies.reload(areaConfiguration.currentConfiguration,editing);
       if (panelAreaConfigurationStrategiesCalendar != null)
           panelAreaConfigurationStrategiesCalendar.reload(areaConfiguration.currentConfiguration,editing);
       if (panelAreaConfigurationSpecialDays != null)
           panelAreaConfigurationSpecialDays.reload(areaConfiguration.currentConfiguration,editing);
    }
    
    @Override
    protected void initialise(){
        // An exception at any step abandons the remaining steps silently, which can leave later
        // sub-panel fields null and the tab pane not added to this panel.
        try {
            
            super.initialise();
            
            this.buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
            this.buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
            // The width comes from the caption text; the height of zero leaves the vertical size
            // to the layout.
            this.buttonEdit.setPreferredSize(new Dimension(this.buttonEdit.getStringWidth(), 0));
            this.buttonEdit.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The toggle's pressed state is the edit state: pressed gives edit(true),
                        // released gives edit(false).
                        edit(buttonEdit.isSelected());
                    }
                }
            );
             
            // initialise runs from the constructor before any edit, so every sub-panel here is
            // built with editing still false.
            AreaConfiguration areaConfiguration = (AreaConfiguration)super.getDeviceConfiguration();        

	    panelAreaConfigurationNetwork = 
		new PanelAreaConfigurationNetwork(areaConfiguration.currentConfiguration,editing);

            panelAreaConfigurationTrafficMeters = 
		new PanelAreaConfigurationTrafficMeters(areaConfiguration.currentConfiguration, editing);

  	    panelAreaConfigurationJunctions = 
		new PanelAreaConfigurationJunctions(areaConfiguration.currentConfiguration,editing);

	    panelAreaConfigurationRoutes = 
                new PanelAreaConfigurationRoutes(areaConfiguration.currentConfiguration,editing);

            panelAreaConfigurationSubareas = 
                new PanelAreaConfigurationSubareas(areaConfiguration.currentConfiguration,editing);

	    panelAreaConfigurationStrategies = 
                new PanelAreaConfigurationStrategies(areaConfiguration.currentConfiguration, editing);

	    panelAreaConfigurationStrategiesCalendar =
		new PanelAreaConfigurationStrategiesCalendar(areaConfiguration.currentConfiguration, editing);
            
            panelAreaConfigurationSpecialDays = new PanelAreaConfigurationCalendarDaysSpecial(areaConfiguration.currentConfiguration,editing);
            
            // The order of the tabs below fixes their indexes, from Network at 0 through Special
            // days at 7.
            flatTabbedPane = new FlatTabbedPane();
            flatTabbedPane.addTab(Shared.getMessage("Network"),panelAreaConfigurationNetwork);
            flatTabbedPane.addTab(Shared.getMessage("Traffic meters"),panelAreaConfigurationTrafficMeters);
            flatTabbedPane.addTab(Shared.getMessage("Junctions"),panelAreaConfigurationJunctions);
            flatTabbedPane.addTab(Shared.getMessage("Routes"),panelAreaConfigurationRoutes);
            flatTabbedPane.addTab(Shared.getMessage("Subareas"),panelAreaConfigurationSubareas);
            flatTabbedPane.addTab(Shared.getMessage("Strategies"),panelAreaConfigurationStrategies);
            flatTabbedPane.addTab(Shared.getMessage("Calendar"),panelAreaConfigurationStrategiesCalendar);
            flatTabbedPane.addTab(Shared.getMessage("Special days"),panelAreaConfigurationSpecialDays);
            flatTabbedPane.allowTitleChange(false);
            
            flatTabbedPane.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Reapplies the stored state on every tab switch, so the newly shown tab is
                    // selected only while this panel itself is selected.
                    selection(selected);
                }
            
            });
            
            this.setLayout(new BorderLayout());
            this.add(flatTabbedPane,BorderLayout.CENTER);
            
        } catch (Exception e) {}
    }  


}
