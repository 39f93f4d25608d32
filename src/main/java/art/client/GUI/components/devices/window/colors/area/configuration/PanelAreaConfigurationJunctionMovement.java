/*
 * Shows the settings of one traffic movement of a junction as a single table: name, description,
 * traffic group, measurement point, traffic percentages and saturation intensities for the HPM,
 * HV, HPT and night periods, and the lane count. initialise builds the rows once. reload stores
 * the area, junction and movement, rebuilds the two combo lists from the junction's controller and
 * the area's measurement points, loads the movement's values and hands the table each field name.
 * The table starts read-only, and reload switches it to the requested editing state. getHeight
 * returns the table's content height rather than the laid-out height.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMovement;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;

import java.awt.BorderLayout;
import java.util.List;

/**
 * Panel configuration Colors Area Movement Junction Configuration
 * 
 */
public class PanelAreaConfigurationJunctionMovement extends FlatPanel {

	/**
	 * Area whose measurement points feed the measurement-point combo.
	 */
	private AreaConfigurationArea areaConfiguration = null;
	/**
	 * Junction whose controller and subcontroller identifiers select the traffic groups offered.
	 */
	private AreaConfigurationJunction junctionConfiguration = null;
	private AreaConfigurationMovement movementConfiguration = null;
	
	private FlatTableInput table = null;
	 
	private boolean editing = false;
	private boolean selected = false;
	
	/**
	 * The fields stay null until reload assigns them; initialise reads none of them, so the table
	 * can be built first.
	 */
	public PanelAreaConfigurationJunctionMovement(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationMovement movementConfiguration, boolean editing) {
		initialise();
		reload(areaConfiguration, junctionConfiguration, movementConfiguration, editing);
	}
	
	public void selection(boolean value) {
		selected = value;
		
		if(value) {
			selectionInternal();
		}
		else {
			deselectionInternal();
		}
	}
	
	public void selection() {
		selection(true);
	}
	
	public void deselection() {
		selection(false);
	}	
	
	private void selectionInternal() {
		deselectionInternal();
	}
	
	private void deselectionInternal() {
	}
	
	/**
	 * Overrides the component height with the table's content height, so code asking this panel
	 * for its height gets the rows' total height, not its current on-screen size.
	 */
	public int getHeight() {
		return table.getDimensionHeight();
	}
	
	/**
	 * The fields must be stored before the try block because getTrafficGroups and
	 * getMeasurementPoints read junctionConfiguration and areaConfiguration. Any exception
	 * silently ends the loading of the remaining rows.
	 */
	public void reload(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationMovement movementConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration  = junctionConfiguration;
		this.movementConfiguration = movementConfiguration;
		this.editing = editing;
		
		deselectionInternal();
		
		try {
			table.setEditable(editing);
			
			// Both combos are re-added with options built from the current junction and area, each
			// headed by a blank entry; if a lookup fails, the combo gets an empty option list.
			table.addComboBox(Shared.getMessage("Group"), getTrafficGroups(), 24);
			table.addComboBox(Shared.getMessage("Measurement point"), getMeasurementPoints(), 24);
			
			table.setValue(Shared.getMessage("Name"), movementConfiguration.name);
			table.setValue(Shared.getMessage("Description"), movementConfiguration.description);
			// Each combo is first set to the blank option and then to the stored value, so it
			// starts from the blank entry before the movement's group or point is applied.
			table.setValue(Shared.getMessage("Group"), " ");
			table.setValue(Shared.getMessage("Group"), movementConfiguration.group);
			table.setValue(Shared.getMessage("Measurement point"), " ");
			table.setValue(Shared.getMessage("Measurement point"), movementConfiguration.measurementPoint);
			table.setValue(Shared.getMessage("Traffic percentage HPM"), movementConfiguration.trafficPercentageHPM);
			table.setValue(Shared.getMessage("Traffic percentage HV"), movementConfiguration.trafficPercentageHV);
			table.setValue(Shared.getMessage("Traffic percentage HPT"), movementConfiguration.trafficPercentageHPT);
			table.setValue(Shared.getMessage("Traffic percentage night"), movementConfiguration.trafficPercentageNight);
			table.setValue(Shared.getMessage("Saturation intensity HPM"), movementConfiguration.saturationIntensityHPM);
			table.setValue(Shared.getMessage("Saturation intensity HV"), movementConfiguration.saturationIntensityHV);
			table.setValue(Shared.getMessage("Saturation intensity HPT"), movementConfiguration.saturationIntensityHPT);
			table.setValue(Shared.getMessage("Saturation intensity night"), movementConfiguration.saturationIntensityNight);
			table.setValue(Shared.getMessage("Number of lanes"), movementConfiguration.lanesNumber);
			
			// Each row is then given the movement object and the name of the field it shows.
			table.setField(Shared.getMessage("Name"), movementConfiguration, "name");
			table.setField(Shared.getMessage("Description"), movementConfiguration, "description");
			table.setField(Shared.getMessage("Group"), movementConfiguration, "group");
			table.setField(Shared.getMessage("Measurement point"), movementConfiguration, "measurementPoint");
			table.setField(Shared.getMessage("Traffic percentage HPM"), movementConfiguration, "trafficPercentageHPM");
			table.setField(Shared.getMessage("Traffic percentage HV"), movementConfiguration, "trafficPercentageHV");
			table.setField(Shared.getMessage("Traffic percentage HPT"), movementConfiguration, "trafficPercentageHPT");
			table.setField(Shared.getMessage("Traffic percentage night"), movementConfiguration, "trafficPercentageNight");
			table.setField(Shared.getMessage("Saturation intensity HPM"), movementConfiguration, "saturationIntensityHPM");
			table.setField(Shared.getMessage("Saturation intensity HV"), movementConfiguration, "saturationIntensityHV");
			table.setField(Shared.getMessage("Saturation intensity HPT"), movementConfiguration, "saturationIntensityHPT");
			table.setField(Shared.getMessage("Saturation intensity night"), movementConfiguration, "saturationIntensityNight");
			table.setField(Shared.getMessage("Number of lanes"), movementConfiguration, "lanesNumber");
		} catch (Exception e) {}
		
		selectionInternal();
	}
	
	/**
	 * Builds all thirteen rows once, with empty combo lists. The percentages are labelled in %,
	 * the saturation intensities in veh/hour, and the table starts read-only until reload sets the
	 * editing state.
	 */
	private void initialise() {
		FlatPanel panel = new FlatPanel();
		
		table = new FlatTableInput(200);
		
		table.addTextField(Shared.getMessage("Name"), 24);
		table.addTextField(Shared.getMessage("Description"), 24);
		table.addComboBox(Shared.getMessage("Group"), new String[]{}, 24);
		table.addComboBox(Shared.getMessage("Measurement point"), new String[]{}, 24);
		table.addNumericTextField(Shared.getMessage("Traffic percentage HPM"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Traffic percentage HV"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Traffic percentage HPT"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Traffic percentage night"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Saturation intensity HPM"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Saturation intensity HV"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Saturation intensity HPT"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Saturation intensity night"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Number of lanes"), 0, 0, 24);
		
		table.setMeasurementUnits(Shared.getMessage("Traffic percentage HPM"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Traffic percentage HV"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Traffic percentage HPT"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Traffic percentage night"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Saturation intensity HPM"), Shared.getMessage("veh/hour"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Saturation intensity HV"), Shared.getMessage("veh/hour"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Saturation intensity HPT"), Shared.getMessage("veh/hour"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Saturation intensity night"), Shared.getMessage("veh/hour"), 100, 0);
		
		table.setEditable(false);
		
		table.revalidate();
		
		panel.setLayout(new BorderLayout());
		panel.add(table.getScrollPane(), BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
	}
	
	/**
	 * Looks up the junction's controller in the shared device model, takes the subcontroller with
	 * the junction's subcontroller identifier and lists its traffic group numbers after a blank
	 * entry, e.g. groups 1, 2 and 5 give {" ", "1", "2", "5"}. If any step throws, for example
	 * because the device is not an M_Controller, it returns an empty array with no blank entry.
	 */
	private String[] getTrafficGroups() {
		try {
			M_Controller controller = (M_Controller) Shared.model.modelDevices.getDevice(junctionConfiguration.controller);
			M_ControllerConfiguration controllerConfiguration = controller.getDeviceConfiguration();
			M_SubcontrollerConfiguration subcontrollerConfiguration = controllerConfiguration.getSubcontroller(junctionConfiguration.subcontroller);
			List<Integer> ltrafficgroup = subcontrollerConfiguration.ltrafficGroup;
			
			String result[] = new String[ltrafficgroup.size() + 1];
			
			result[0] = " ";
			for(int i = 0; i < ltrafficgroup.size(); i++) result[i+1] = "" + ltrafficgroup.get(i);
			
			return result;
		} catch (Exception e) {}
		
		return new String[]{};
	}
	
	/**
	 * Lists the identifiers of the area's measurement points after a blank entry, so two points
	 * give an array of length 3. An empty list gives just {" "}, and a thrown exception gives an
	 * empty array.
	 */
	private String[] getMeasurementPoints() {
		try {
			List<AreaConfigurationMeasurementPoint> lmeasurement = areaConfiguration.lmeasurementPoint;
			String result[] = new String[lmeasurement.size() + 1];

			result[0] = " ";
			for(int i = 0; i < lmeasurement.size(); i++) result[i+1] = "" + lmeasurement.get(i).identifier;

			return result;
		} catch (Exception e) {}
		
		return new String[]{};
	}
}
