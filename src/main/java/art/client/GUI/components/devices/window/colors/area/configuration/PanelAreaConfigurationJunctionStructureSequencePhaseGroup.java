/*
 * Edits one group of a phase in a single table of seven rows: a type picker, four numeric values
 * and two yes/no flags. initialise builds the rows read-only. reload runs right after it: it
 * switches the table to the given editing flag, fills each row from the group and binds the row to
 * the group field of the same name. The panel holds no child panels, so its selection methods only
 * record the flag.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationGroup;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class PanelAreaConfigurationJunctionStructureSequencePhaseGroup extends FlatPanel{

	private AreaConfigurationArea areaConfiguration;
	private AreaConfigurationJunction junctionConfiguration;
	private AreaConfigurationGroup groupConfiguration;
	private FlatTableInput table;
	private boolean editing;
	/**
	 * Last value passed to selection(boolean).
	 */
	private boolean selected;

	public PanelAreaConfigurationJunctionStructureSequencePhaseGroup(AreaConfigurationArea areaConfiguration,AreaConfigurationJunction junctionConfiguration,AreaConfigurationGroup groupConfiguration,boolean editing){
		super();
		this.areaConfiguration=null;
		this.junctionConfiguration=null;
		this.groupConfiguration=null;
		this.table=null;
		this.editing=false;
		this.selected=false;
		
		this.areaConfiguration=areaConfiguration;
		this.junctionConfiguration=junctionConfiguration;
		this.groupConfiguration=groupConfiguration;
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
	 * Values are written first and bindings second. All the calls share one try block, so a
	 * failure part way through leaves the later rows unfilled or unbound.
	 */
	public void reload(){
		this.deselectionInternal();

		try{
			this.table.setEditable(this.editing);
			// The type is shown as an index into the types array from initialise: 0 Unknown, 1
			// Input, 2 Middle, 3 Output, 4 Pedestrian. setFieldIndex below binds that index back
			// to the type field.
			this.table.setValueIndex(Shared.getMessage("Group Type"),this.groupConfiguration.type);
			this.table.setValue(Shared.getMessage("Percentage of traffic assigned"),""+this.groupConfiguration.percentageAssigned);
			this.table.setValue(Shared.getMessage("Transition time (entry)"),""+this.groupConfiguration.entryTransitionTime);
			this.table.setValue(Shared.getMessage("Green delay time (entry)"),""+this.groupConfiguration.entryGreenDelay);
			this.table.setValue(Shared.getMessage("Green extension time (exit)"),""+this.groupConfiguration.exitGreenExtension);
			// The two flags are passed as they are rather than as text, matching their check box
			// rows.
			this.table.setValue(Shared.getMessage("Used for lost time calculation"),this.groupConfiguration.usedForLostTimeCalculation);
			this.table.setValue(Shared.getMessage("Used for split calculation"),this.groupConfiguration.usedForSplitCycleCalculation);
			// Field names are plain strings, so they must match the group class's field names
			// exactly; the compiler does not check them.
			this.table.setFieldIndex(Shared.getMessage("Group Type"),this.groupConfiguration,"type");
			this.table.setField(Shared.getMessage("Percentage of traffic assigned"),this.groupConfiguration,"percentageAssigned");
			this.table.setField(Shared.getMessage("Transition time (entry)"),this.groupConfiguration,"entryTransitionTime");
			this.table.setField(Shared.getMessage("Green delay time (entry)"),this.groupConfiguration,"entryGreenDelay");
			this.table.setField(Shared.getMessage("Green extension time (exit)"),this.groupConfiguration,"exitGreenExtension");
			this.table.setField(Shared.getMessage("Used for lost time calculation"),this.groupConfiguration,"usedForLostTimeCalculation");
			this.table.setField(Shared.getMessage("Used for split calculation"),this.groupConfiguration,"usedForSplitCycleCalculation");
		}
		catch(Exception ex){}
		
		this.selectionInternal();
		this.revalidate();
		this.repaint();
	}

	private void initialise(){
		FlatPanel tablePanel = new FlatPanel();
		this.table=new FlatTableInput(300);
		// The order of this array fixes which index each type name stands for, so reordering it
		// changes how stored type values are shown.
		String[] types=new String[]{Shared.getMessage("Unknown"),Shared.getMessage("Input"),Shared.getMessage("Middle"),Shared.getMessage("Output"),Shared.getMessage("Pedestrian")};
		this.table.addComboBox(Shared.getMessage("Group Type"),types,24);
		// The percentage row is bounded 0.0 to 100.0; the three time rows pass 0.0 for both
		// bounds.
		this.table.addNumericTextField(Shared.getMessage("Percentage of traffic assigned"),0.0,100.0,24);
		this.table.addNumericTextField(Shared.getMessage("Transition time (entry)"),0.0,0.0,24);
		this.table.addNumericTextField(Shared.getMessage("Green delay time (entry)"),0.0,0.0,24);
		this.table.addNumericTextField(Shared.getMessage("Green extension time (exit)"),0.0,0.0,24);
		// Each check box shows Yes or No as its two labels.
		this.table.addCheckBox(Shared.getMessage("Used for lost time calculation"),Shared.getMessage("Yes"),Shared.getMessage("No"),24);
		this.table.addCheckBox(Shared.getMessage("Used for split calculation"),Shared.getMessage("Yes"),Shared.getMessage("No"),24);
		this.table.setMeasurementUnits(Shared.getMessage("Percentage of traffic assigned"),Shared.getMessage("%"),100,0);
		this.table.setMeasurementUnits(Shared.getMessage("Transition time (entry)"),Shared.getMessage("seconds"),100,0);
		this.table.setMeasurementUnits(Shared.getMessage("Green delay time (entry)"),Shared.getMessage("seconds"),100,0);
		this.table.setMeasurementUnits(Shared.getMessage("Green extension time (exit)"),Shared.getMessage("seconds"),100,0);
		// Starts read-only; reload sets the real editing flag.
		this.table.setEditable(false);
		this.table.revalidate();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(this.table.getScrollPane(),BorderLayout.CENTER);
		tablePanel.setPreferredSize(new Dimension(0,this.table.getDimensionHeight()+1));
		this.setLayout(new BorderLayout());
		this.add(tablePanel,BorderLayout.CENTER);
	}
}
