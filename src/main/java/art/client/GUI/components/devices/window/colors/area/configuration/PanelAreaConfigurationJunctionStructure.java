/*
 * Builds a junction structure view with a table strip on top and a tabbed pane below. The pane
 * holds a Phases tab (the sequences panel) and a Splits tab, both built from the same area,
 * junction and structure configuration and editing flag. The constructor runs initialise before
 * reload, because reload and the selection helpers work on the table and tabbed pane that
 * initialise creates. Selection is stored in a flag and pushed down to the tabs: every tab panel
 * is deselected first, then the visible one is selected. A tab change listener replays the stored
 * flag, so the newly shown tab takes over the selection.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStructure;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelAreaConfigurationJunctionStructure extends FlatPanel{

	private AreaConfigurationArea areaConfiguration;
	private AreaConfigurationJunction junctionConfiguration;
	private AreaConfigurationStructure structureConfiguration;
	private FlatTableInput table;
	private FlatTabbedPane tabbedPane;
	private FlatPanel tabsPanel;
	private FlatPanel sparePanel;
	/**
	 * Handed to both child panels when they are built, and applied to the top table by reload; it
	 * is only set in the constructor.
	 */
	private boolean editing;
	/**
	 * Last value passed to selection(boolean), kept so the tab change listener can apply it again
	 * after a switch.
	 */
	private boolean selected;
	
	public PanelAreaConfigurationJunctionStructure(AreaConfigurationArea areaConfiguration,AreaConfigurationJunction junctionConfiguration,AreaConfigurationStructure structureConfiguration,boolean editing){
		super();
		this.areaConfiguration=null;
		this.junctionConfiguration=null;
		this.structureConfiguration=null;
		this.table=null;
		this.tabbedPane=null;
		this.tabsPanel=null;
		this.sparePanel=null;
		this.editing=false;
		this.selected=false;
		
		this.areaConfiguration=areaConfiguration;
		this.junctionConfiguration=junctionConfiguration;
		this.structureConfiguration=structureConfiguration;
		this.editing=editing;
		
		initialise();
		reload();
	}
	
	/**
	 * True selects the visible tab's panel, false deselects every tab's panel.
	 */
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
	 * Deselects all tabs first, so only the visible tab ends up selected even when this runs again
	 * after a tab change. Only sequences and splits panels are handled; other components are
	 * skipped, and any exception is swallowed.
	 */
	private void selectionInternal(){
		this.deselectionInternal();
		
		try{
			Component component=this.tabbedPane.getSelectedComponent();
			if(component instanceof PanelAreaConfigurationJunctionStructureSequences){
				((PanelAreaConfigurationJunctionStructureSequences)component).selection();
			}
			else if(component instanceof PanelAreaConfigurationJunctionStructureSplits){
				((PanelAreaConfigurationJunctionStructureSplits)component).selection();
			}
		}
		catch(Exception ex){}
	}
	
	private void deselectionInternal(){
		try{
			// Walks every tab, not just the selected one, so a panel left selected on a hidden tab
			// is cleared too.
			for(int i=0;i<this.tabbedPane.getTabCount();i++){
				Component component=this.tabbedPane.getComponentAt(i);
				if(component instanceof PanelAreaConfigurationJunctionStructureSequences){
					((PanelAreaConfigurationJunctionStructureSequences)component).deselection();
				}
				else if(component instanceof PanelAreaConfigurationJunctionStructureSplits){
					((PanelAreaConfigurationJunctionStructureSplits)component).deselection();
				}
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Clears child selection, applies the editing flag to the top table, then selects the visible
	 * tab again; a failure while setting editability is ignored.
	 */
	private void reload(){
		this.deselectionInternal();

		try{
			this.table.setEditable(this.editing);
		}
		catch(Exception ex){}
		
		// Runs whatever the stored flag is, so after construction the visible tab's panel is
		// selected.
		this.selectionInternal();
	}

	private void initialise(){
		FlatPanel tablePanel = new FlatPanel();
		this.table=new FlatTableInput(350);
		this.table.setEditable(false);
		this.table.revalidate();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(this.table.getScrollPane(),BorderLayout.CENTER);
		// Width 0 leaves the width to the BorderLayout; the height is the table's own height plus
		// one pixel.
		tablePanel.setPreferredSize(new Dimension(0,this.table.getDimensionHeight()+1));
		
		FlatPanel tabbedPanel = new FlatPanel();
		this.tabbedPane = new FlatTabbedPane();
		this.tabbedPane.allowTitleChange(false);
		this.tabsPanel = new FlatPanel();
		this.tabsPanel.setLayout(new BorderLayout());
		// Both tabs are built from the same configuration objects and editing flag as this panel.
		PanelAreaConfigurationJunctionStructureSequences panelAreaConfigurationJunctionStructureSequences=new PanelAreaConfigurationJunctionStructureSequences(this.areaConfiguration,this.junctionConfiguration,this.structureConfiguration,this.editing);
		PanelAreaConfigurationJunctionStructureSplits panelAreaConfigurationJunctionStructureSplits=new PanelAreaConfigurationJunctionStructureSplits(this.areaConfiguration,this.junctionConfiguration,this.structureConfiguration,this.editing);
		this.tabbedPane.addTab(Shared.getMessage("Phases"),panelAreaConfigurationJunctionStructureSequences);
		this.tabbedPane.addTab(Shared.getMessage("Splits"),panelAreaConfigurationJunctionStructureSplits);
		this.tabbedPane.addChangeListener
		(
			new ChangeListener() { 
				@Override
				public void stateChanged(ChangeEvent e) {
					// If the stored flag is true, the old tab's panel is deselected and the new
					// one selected; if it is false, all panels stay deselected.
					PanelAreaConfigurationJunctionStructure.this.selection(PanelAreaConfigurationJunctionStructure.this.selected);
				}
			}
		);
		tabbedPanel.setLayout(new BorderLayout());
		tabbedPanel.add(this.tabbedPane,BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.add(tablePanel,BorderLayout.NORTH);
		this.add(tabbedPanel,BorderLayout.CENTER);
	}
}
