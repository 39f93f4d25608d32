/*
 * Lists the sequences of a junction structure as tabs, one sequence panel for each entry in the
 * structure's sequence list, all titled Phases. reload tears down and rebuilds every tab from the
 * structure. It deselects all tabs before the rebuild and selects the visible one after. Selection
 * calls reach only sequence panels; other components in the pane are skipped.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSequence;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStructure;

import java.awt.BorderLayout;
import java.awt.Component;

public class PanelAreaConfigurationJunctionStructureSequences extends FlatPanel{

	private AreaConfigurationArea areaConfiguration;
	private AreaConfigurationJunction junctionConfiguration;
	private AreaConfigurationStructure structureConfiguration;
	private FlatTabbedPane tabbedPane;
	private boolean editing;
	/**
	 * Last value passed to selection(boolean).
	 */
	private boolean selected;
	
	public PanelAreaConfigurationJunctionStructureSequences(AreaConfigurationArea areaConfiguration,AreaConfigurationJunction junctionConfiguration,AreaConfigurationStructure structureConfiguration,boolean editing){
		super();
		this.areaConfiguration=null;
		this.junctionConfiguration=null;
		this.structureConfiguration=null;
		this.tabbedPane=null;
		this.editing=false;
		this.selected=false;
		
		this.areaConfiguration=areaConfiguration;
		this.junctionConfiguration=junctionConfiguration;
		this.structureConfiguration=structureConfiguration;
		this.editing=editing;
		
		this.initialise();
		this.reload();
	}
	
	public void selection(boolean value){
		this.selected=value;
		if(this.selected){
			this.selectionInternal();
		}
		else{
			this.deselectionInternal();
		}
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
	 * Selects only the visible tab's sequence panel; with no tabs there is nothing to select and
	 * the call has no effect.
	 */
	private void selectionInternal(){
		try{
			Component component=this.tabbedPane.getSelectedComponent();
			if(component instanceof PanelAreaConfigurationJunctionStructureSequence){
				((PanelAreaConfigurationJunctionStructureSequence)component).selection();
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Walks every tab so that no hidden sequence panel stays selected.
	 */
	private void deselectionInternal(){
		try{
			for(int i=0;i<this.tabbedPane.getTabCount();i++){
				Component component=this.tabbedPane.getComponentAt(i);
				if(component instanceof PanelAreaConfigurationJunctionStructureSequence){
					((PanelAreaConfigurationJunctionStructureSequence)component).deselection();
				}
			}
		}
		catch(Exception ex){}
	}

	/**
	 * Deselects the old panels before reloadSequences discards them, then selects the visible new
	 * tab whatever the stored flag is.
	 */
	public void reload(){
		this.deselectionInternal();
		this.reloadSequences();
		this.selectionInternal();
		this.revalidate();
		this.repaint();
	}

	private void initialise(){
		try{
			FlatPanel panel1=new FlatPanel();
			this.tabbedPane = new FlatTabbedPane();
			panel1.setLayout(new BorderLayout());
			panel1.add(this.tabbedPane,BorderLayout.CENTER);
			this.setLayout(new BorderLayout());
			this.add(panel1,BorderLayout.CENTER);
		}
		catch(Exception ex){}
	}
	
	private void reloadSequences(){
		try{
			// Every existing tab is removed first, so repeated reloads do not stack duplicate
			// tabs. If the structure or its list is missing, the exception leaves the pane empty.
			this.tabbedPane.removeAll();
			for(AreaConfigurationSequence sequenceConfiguration:this.structureConfiguration.lsequence){
				PanelAreaConfigurationJunctionStructureSequence panelAreaConfigurationJunctionStructureSequence=new PanelAreaConfigurationJunctionStructureSequence(this.areaConfiguration,this.junctionConfiguration,sequenceConfiguration,this.editing);
				// Every tab gets the same Phases title, so tabs are told apart only by position;
				// three sequences give three tabs all labelled Phases.
				this.tabbedPane.addTab(Shared.getMessage("Phases"),panelAreaConfigurationJunctionStructureSequence);
			}	
		}
		catch(Exception ex){}
	}
}
