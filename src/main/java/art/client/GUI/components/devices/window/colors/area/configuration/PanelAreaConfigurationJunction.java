/*
 * Edits one junction of an area, with a header table for its name, area and description above five
 * tabs, which are built from the area and junction configurations (the maps tab only from the
 * junction). Every selection path passes through selection(boolean), which records the state,
 * clears all tabs and, when selected, selects the visible one. Tab changes reapply the recorded
 * state, so only the shown tab stays selected. Name and area edits write into the junction and
 * repaint the component the caller supplied.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaConfigurationJunction extends FlatPanel{
    
    private AreaConfigurationArea areaConfiguration = null;
    private AreaConfigurationJunction junctionConfiguration = null;
    private FlatTabbedPane flatTabbedPane = null;
    private boolean editing = false;
    private boolean selected = false;
    private FlatTableInput table = null;
    /**
     * Supplied by the caller and repainted after a name or area change; if it is null, the
     * handlers' exception is swallowed after the value has already been written.
     */
    private Component component = null;

    public PanelAreaConfigurationJunction(	AreaConfigurationArea areaConfiguration,
                                            AreaConfigurationJunction junctionConfiguration,
                                            Component component,
                                            boolean editing) {
        
        // The fields are set before initialise because the tab panels and the table title read
        // them while being built; reload then fills the table.
        this.areaConfiguration = areaConfiguration;
        this.junctionConfiguration = junctionConfiguration;
        this.editing = editing;
        this.component = component;
        initialise();
        reload();
    }
    
    /**
     * The state is stored first because selectionInternal only selects a tab while the flag is
     * true.
     */
    public void selection(boolean value){
        selected = value;
        if (value)
            this.selectionInternal();
        else
            this.deselectionInternal();
    }
    
    @Override
    public void selection(){
        this.selection(true);
    }
    
    @Override
    public void deselection(){
        this.selection(false);
    }
    
    /**
     * Clears every tab, then dispatches selection(true) to the visible tab according to its panel
     * type; a tab of any other type is left unselected.
     */
    private void selectionInternal(){
        this.deselectionInternal();
        try {
            // Exceptions, such as a null tab pane after a failed initialise, are swallowed, so
            // selection then has no effect.
            if (selected){
                if (flatTabbedPane.getSelectedComponent() instanceof PanelAreaConfigurationJunctionGeneral)
                    ((PanelAreaConfigurationJunctionGeneral)flatTabbedPane.getSelectedComponent()).selection(selected);
                else if (flatTabbedPane.getSelectedComponent() instanceof PanelAreaConfigurationJunctionAccesses)
                    ((PanelAreaConfigurationJunctionAccesses)flatTabbedPane.getSelectedComponent()).selection(selected);
                else if (flatTabbedPane.getSelectedComponent() instanceof PanelAreaConfigurationJunctionMovements)
                    ((PanelAreaConfigurationJunctionMovements)flatTabbedPane.getSelectedComponent()).selection(selected);
                else if (flatTabbedPane.getSelectedComponent() instanceof PanelAreaConfigurationJunctionStructures)
                    ((PanelAreaConfigurationJunctionStructures)flatTabbedPane.getSelectedComponent()).selection(selected);
                else if (flatTabbedPane.getSelectedComponent() instanceof PanelAreaConfigurationJunctionMaps)
                    ((PanelAreaConfigurationJunctionMaps)flatTabbedPane.getSelectedComponent()).selection(selected);
            }
        } catch (Exception ex){}
    }
    
    /**
     * Walks every tab, not just the visible one, so no hidden tab keeps its selection after a
     * switch.
     */
    private void deselectionInternal(){
        try {
            for (int i=0; i < flatTabbedPane.getTabCount(); i++){
                Component component = flatTabbedPane.getComponentAt(i);
                if (component instanceof PanelAreaConfigurationJunctionGeneral)
                    ((PanelAreaConfigurationJunctionGeneral)component).selection(false);
                else if (component instanceof PanelAreaConfigurationJunctionAccesses)
                    ((PanelAreaConfigurationJunctionAccesses)component).selection(false);
                else if (component instanceof PanelAreaConfigurationJunctionMovements)
                    ((PanelAreaConfigurationJunctionMovements)component).selection(false);
                else if (component instanceof PanelAreaConfigurationJunctionStructures)
                    ((PanelAreaConfigurationJunctionStructures)component).selection(false);
                else if (component instanceof PanelAreaConfigurationJunctionMaps)
                    ((PanelAreaConfigurationJunctionMaps)component).selection(false);            
            }
        } catch (Exception ex){}    
    }
    
    /**
     * Tabs are cleared before the table is refilled and the visible one is selected again
     * afterwards, so the current tab sees the refreshed values.
     */
    private void reload(){
        this.deselectionInternal();
        try {
            table.setEditable(editing);
            table.setValue(Shared.getMessage("Name"), junctionConfiguration.name);
            table.setValue(Shared.getMessage("Area"), junctionConfiguration.group);
            table.setValue(Shared.getMessage("Description"), junctionConfiguration.description);
            // Name and area edits go through handlers (looked up by name) that also repaint the parent component
            table.setField(Shared.getMessage("Name"), this, "changeName");
            table.setField(Shared.getMessage("Area"), this, "changeGroup");
            // Description is bound straight to the junction's field, so its edits trigger no
            // repaint of the caller's component.
            table.setField(Shared.getMessage("Description"), junctionConfiguration, "description");
        } catch (Exception ex){}
        this.selectionInternal();
        revalidate();
        repaint();       
    }

    private void initialise(){
        // Any exception abandons the remaining steps silently, leaving the table or tabs unbuilt;
        // reload and the selection methods then swallow their own failures.
        try {
           
            FlatPanel panel = new FlatPanel();
            flatTabbedPane = new FlatTabbedPane();
            flatTabbedPane.allowTitleChange(false);
            flatTabbedPane.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent e){
                    // Reapplies the recorded state on every tab switch, clearing the old tab and
                    // selecting the new one only while this panel is selected.
                    selection(selected);
                }
            });

            
            PanelAreaConfigurationJunctionGeneral panelAreaConfigurationJunctionGeneral = 
                new PanelAreaConfigurationJunctionGeneral(areaConfiguration, junctionConfiguration, editing);
            
            PanelAreaConfigurationJunctionAccesses panelAreaConfigurationJunctionAccesses =
                new PanelAreaConfigurationJunctionAccesses(areaConfiguration, junctionConfiguration, editing);
            
            PanelAreaConfigurationJunctionMovements panelAreaConfigurationJunctionMovements =
                new PanelAreaConfigurationJunctionMovements(areaConfiguration, junctionConfiguration, editing);
            
            PanelAreaConfigurationJunctionStructures panelAreaConfigurationJunctionStructures = 
                new PanelAreaConfigurationJunctionStructures(areaConfiguration, junctionConfiguration, editing);

            PanelAreaConfigurationJunctionMaps panelAreaConfigurationJunctionMaps =
                new PanelAreaConfigurationJunctionMaps(junctionConfiguration, editing);

            flatTabbedPane.addTab(Shared.getMessage("General"),panelAreaConfigurationJunctionGeneral);
            flatTabbedPane.addTab(Shared.getMessage("Accesses"), panelAreaConfigurationJunctionAccesses);
            flatTabbedPane.addTab(Shared.getMessage("Movements"),panelAreaConfigurationJunctionMovements);
            flatTabbedPane.addTab(Shared.getMessage("Structures"),panelAreaConfigurationJunctionStructures);
            flatTabbedPane.addTab(Shared.getMessage("Maps"),panelAreaConfigurationJunctionMaps);
            flatTabbedPane.allowTitleChange(false);
            
            FlatPanel  tablePanel = new FlatPanel();
            table = new FlatTableInput(200);
            // The identifier is shown as the table title, not as an editable field.
            table.addTitle(junctionConfiguration.identifier,24);
            table.addTextField(Shared.getMessage("Name"), 24);
            table.addTextField(Shared.getMessage("Area"), 24);
            table.addTextField(Shared.getMessage("Description"), 24);   
            table.revalidate();
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(table.getScrollPane(),BorderLayout.NORTH);
            tablePanel.setRaisedBorder(0, 0, 1, 0);
            // The preferred height is the table height plus one, matching the one-unit bottom
            // border set above.
            tablePanel.setPreferredSize(new Dimension(0,table.getDimensionHeight() + 1));
            
            panel.setLayout(new BorderLayout());
            panel.add(tablePanel,BorderLayout.NORTH);
            panel.add(flatTabbedPane,BorderLayout.CENTER);
            
            this.setLayout(new BorderLayout());
            this.setDoubleBuffered(true);
            this.add(panel,BorderLayout.CENTER);
            
        } catch (Exception e) {}
    }
    
    /**
     * The name is written before the repaint, so it is kept even when the repaint throws.
     */
    private void changeName(String value){
        try {
            junctionConfiguration.name = value;
            component.repaint();
        } catch (Exception ex){}
    }
    
    /**
     * Handles the row labelled Area, storing its text in the junction's group field; the group is
     * written before the repaint is attempted.
     */
    private void changeGroup(String value){
        try {
            junctionConfiguration.group = value;
            component.repaint();
        } catch (Exception ex){}
    }
    
}
