/*
 * Shows one phase of a sequence: a table of three numeric phase settings on top, and below it a
 * Groups area with one tab per group in the phase. reload writes the phase values into the table
 * and binds each row to the phase field of the same name, then rebuilds the group tabs and the
 * movement rows. Movement rows are gathered from the junction's movements for each group of the
 * phase, each paired with the phase's stored movement entry or with a fresh one holding only the
 * movement number. initialise must run before reload, since reload fills the table, groups panel
 * and movement table that initialise creates.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationGroup;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMovement;
import art.library.model.devices.colors.area.configuration.AreaConfigurationPhaseMovement;
import art.library.model.devices.colors.area.configuration.AreaConfigurationPhaseSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

public class PanelAreaConfigurationJunctionStructureSequencePhase extends FlatPanel{

	private AreaConfigurationArea areaConfiguration;
	private AreaConfigurationJunction junctionConfiguration;
	private AreaConfigurationPhaseSequence phaseConfiguration;
	private FlatTableInput table;
	private FlatTableVerticalFilter movementTable;
	private FlatPanel groupsPanel;
	private FlatPanel movementPanel;
	private boolean editing;
	/**
	 * Last value passed to selection(boolean).
	 */
	private boolean selected;

	public PanelAreaConfigurationJunctionStructureSequencePhase(AreaConfigurationArea areaConfiguration,AreaConfigurationJunction junctionConfiguration,AreaConfigurationPhaseSequence phaseConfiguration,boolean editing){
		super();
		this.areaConfiguration=null;
		this.junctionConfiguration=null;
		this.phaseConfiguration=null;
		this.table=null;
		this.movementTable=null;
		this.groupsPanel=null;
		this.movementPanel=null;
		this.editing=false;
		this.selected=false;
		
		this.areaConfiguration=areaConfiguration;
		this.junctionConfiguration=junctionConfiguration;
		this.phaseConfiguration=phaseConfiguration;
		this.editing=editing;
		
		initialise();
		reload();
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

	private void selectionInternal(){
	}
	
	private void deselectionInternal(){
	}
	
	/**
	 * Can be called again to refresh the view. The table step, the group rebuild and the movement
	 * rebuild each have their own try block, so a failure in one leaves that part as it was and
	 * the others still run.
	 */
	public void reload(){
		this.deselectionInternal();

		try{
			this.table.setEditable(this.editing);
			// Each value is turned into text by string concatenation before it is shown.
			this.table.setValue(Shared.getMessage("Saturation index"),""+this.phaseConfiguration.saturationIndex);
			this.table.setValue(Shared.getMessage("Minimum phase time"),""+this.phaseConfiguration.minimumPhaseTime);
			this.table.setValue(Shared.getMessage("Maximum phase time"),""+this.phaseConfiguration.maximumPhaseTime);
			// Field names are passed as plain strings, so renaming a field in the phase class is
			// not caught by the compiler here.
			this.table.setField(Shared.getMessage("Saturation index"),this.phaseConfiguration,"saturationIndex");
			this.table.setField(Shared.getMessage("Minimum phase time"),this.phaseConfiguration,"minimumPhaseTime");
			this.table.setField(Shared.getMessage("Maximum phase time"),this.phaseConfiguration,"maximumPhaseTime");
		}
		catch(Exception ex){}
		
		this.reloadGroups();
		this.reloadMovements();
		this.selectionInternal();
		this.revalidate();
		this.repaint();
	}

	private void initialise(){
		FlatPanel tablePanel = new FlatPanel();
		this.table=new FlatTableInput(350);
		// Saturation index is bounded 0.0 to 100.0, while both phase times pass 0.0 for both
		// bounds; every row is 24 high.
		this.table.addNumericTextField(Shared.getMessage("Saturation index"),0.0,100.0,24);
		this.table.addNumericTextField(Shared.getMessage("Minimum phase time"),0.0,0.0,24);
		this.table.addNumericTextField(Shared.getMessage("Maximum phase time"),0.0,0.0,24);
		this.table.setMeasurementUnits(Shared.getMessage("Saturation index"),Shared.getMessage("%"),100,0);
		this.table.setMeasurementUnits(Shared.getMessage("Minimum phase time"),Shared.getMessage("seconds"),100,0);
		this.table.setMeasurementUnits(Shared.getMessage("Maximum phase time"),Shared.getMessage("seconds"),100,0);
		// Starts read-only; reload switches it to the editing flag afterwards.
		this.table.setEditable(false);
		this.table.revalidate();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(this.table.getScrollPane(),BorderLayout.CENTER);
		tablePanel.setPreferredSize(new Dimension(0,this.table.getDimensionHeight()+1));
		
		this.groupsPanel=new FlatPanel();
		this.groupsPanel.setLayout(new BorderLayout());
		this.groupsPanel.add(this.getPanelTitle(Shared.getMessage("Groups")),BorderLayout.NORTH);
		// Zero minimum and preferred sizes leave the size of the groups area to the CENTER region
		// of the layout.
		this.groupsPanel.setMinimumSize(new Dimension(0,0));
		this.groupsPanel.setPreferredSize(new Dimension(0,0));
		
		this.movementPanel=new FlatPanel();
		this.movementTable=new FlatTableVerticalFilter("Table movements");
		// Each column takes 0.33 of the width and is bound by the property name passed second;
		// those names must match the phase movement fields.
		this.movementTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Movement"),"movement",0.33f,false,true,0));
		this.movementTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Traffic load correction"),"percentageTrafficLoadCorrection",0.33f,true,true,0));
		this.movementTable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Traffic intensity correction"),"percentageTrafficIntensityCorrection",0.33f,true,true,0));
		this.movementTable.initialise();
		this.movementTable.allowEditing(false);
		this.movementTable.setNewable(false);
		this.movementTable.setDeletable(false);
		// The sort key is the translated column title, so it must be the same message used when
		// the Movement column was added.
		this.movementTable.tableData.properties.sortNameColumn=Shared.getMessage("Movement");
		this.movementTable.tableData.properties.sortAscendent=true;
		// Lets users select several separate ranges of rows at once.
		this.movementTable.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.movementTable.setMinimumSize(new Dimension(0,0));
		this.movementPanel.setLayout(new BorderLayout());
		this.movementPanel.setMinimumSize(new Dimension(0,0));
		this.movementPanel.setPreferredSize(new Dimension(0,0));
		this.addComponentListener(
			new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
				}
			}
		);
		this.setLayout(new BorderLayout());
		this.add(tablePanel,BorderLayout.NORTH);
		// The phase table sits at the top and the groups area fills the rest.
		this.add(this.groupsPanel,BorderLayout.CENTER);
	}
	
	/**
	 * Builds a one-row title strip: a table holding only a title row, sized to its own height plus
	 * one pixel, with a raised border on the bottom edge only.
	 */
	private FlatPanel getPanelTitle(String title){
		FlatPanel panel = new FlatPanel();
		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(title,24);
		table.revalidate();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0,table.getDimensionHeight()+1));
		panel.add(table.getScrollPane(),BorderLayout.NORTH);
		panel.setRaisedBorder(0,0,1,0);
		return panel;
	}
	
	/**
	 * The new tabbed pane is built completely before the groups panel is touched, so if reading
	 * the phase's groups throws, the previous tabs stay on screen. Each tab is titled with its
	 * group number; groups 1 and 3 give tabs "1" and "3".
	 */
	private void reloadGroups(){
		try{
			FlatTabbedPane flatTabbedPane=new FlatTabbedPane();
			flatTabbedPane.allowTitleChange(false);
			for(AreaConfigurationGroup groupConfiguration:this.phaseConfiguration.lgroup){
				PanelAreaConfigurationJunctionStructureSequencePhaseGroup panelAreaConfigurationJunctionStructureSequencePhaseGroup=new PanelAreaConfigurationJunctionStructureSequencePhaseGroup(this.areaConfiguration,this.junctionConfiguration,groupConfiguration,this.editing);
				flatTabbedPane.addTab(groupConfiguration.number+"",panelAreaConfigurationJunctionStructureSequencePhaseGroup);
			}
			// The title must be added again because removeAll also drops it.
			this.groupsPanel.removeAll();
			this.groupsPanel.add(this.getPanelTitle(Shared.getMessage("Groups")),BorderLayout.NORTH);
			// Added with no constraint, which BorderLayout places in CENTER.
			this.groupsPanel.add(flatTabbedPane);
		}
		catch(Exception ex){}
	}
	
	/**
	 * Movements are collected group by group in the phase's group order; a movement returned for
	 * two groups appears twice in the list.
	 */
	private void reloadMovements(){
		try{
			List<AreaConfigurationMovement> lmovement=new ArrayList();
			for(AreaConfigurationGroup phasegroup:this.phaseConfiguration.lgroup){
				for(AreaConfigurationMovement movement:this.junctionConfiguration.getMovementsGroup(phasegroup.number)){
					lmovement.add(movement);
				}
			}
			List<AreaConfigurationPhaseMovement> result=new ArrayList();
			for(AreaConfigurationMovement movement:lmovement){
				result.add(this.getPhaseMovement(movement));
			}
			this.movementTable.setEditable(this.editing);
			// Selection is cleared before the rows are replaced, so no old selection points into
			// the new data.
			this.movementTable.table.clearSelection();
			// The table rows are the phase movements gathered from the groups of the phase.
			this.movementTable.tableData.setData((List)result);
		}
		catch(Exception ex){}
	}
	
	/**
	 * Linear search of the phase's movement list by movement number; the first match is returned.
	 * With no match, a new entry with only the movement number set is returned. It is not added to
	 * the phase list here, so it lives only in the table rows.
	 */
	private AreaConfigurationPhaseMovement getPhaseMovement(AreaConfigurationMovement movement){
		for(AreaConfigurationPhaseMovement phasemovement:this.phaseConfiguration.lmovement){
			if(phasemovement.movement==movement.number){
				return phasemovement;
			}
		}
		AreaConfigurationPhaseMovement phasemovement = new AreaConfigurationPhaseMovement();
		phasemovement.movement=movement.number;
		return phasemovement;
	}
}
