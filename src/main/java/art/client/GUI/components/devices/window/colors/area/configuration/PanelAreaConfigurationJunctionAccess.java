/*
 * Shows one access of a junction's area configuration as a form table and ties its rows to that
 * access object's fields. initialise builds every row once. reload then fills the rows from the
 * access and refreshes the three coordination-group combos from the traffic groups of the
 * junction's controller and subcontroller. Up to three entries of the access's movement list fill
 * the internal-length and group rows, and absent movements appear as empty rows. The table's
 * editability follows the editing flag passed to reload, except the Direction row, which stays
 * read-only.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationAccess;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;

import java.awt.BorderLayout;
import java.util.List;

public class PanelAreaConfigurationJunctionAccess extends FlatPanel {
	private AreaConfigurationArea areaConfiguration = null;
	private AreaConfigurationJunction junctionConfiguration = null;
	private AreaConfigurationAccess accessConfiguration = null;
	private FlatTableInput table = null;
	private boolean editing = false;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionAccess(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationAccess accessConfiguration, boolean editing) {
		// The table must exist before reload runs, because reload writes into it; in the other
		// order every table call would throw and the catch in reload would leave the panel empty.
		initialise();
		reload(areaConfiguration, junctionConfiguration, accessConfiguration, editing);
	}

	public void selection(boolean value) {
		selected = value;

		if (value) {
			selectionInternal();
		}
		else {
			deselectionInternal();
		}
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	private void selectionInternal() {
		deselectionInternal();
	}
	
	private void deselectionInternal() {
	}

	@Override
	public int getHeight() {
		// Reports the table's own dimension height rather than the component's, so the accesses
		// panel can size its tab area to fit this form.
		return table.getDimensionHeight();
	}

	public void reload(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationAccess accessConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration = junctionConfiguration;
		this.accessConfiguration = accessConfiguration;
		this.editing = editing;

		deselectionInternal();

		try {
			// Order matters: the whole table takes the editing flag first, and only then is
			// Direction switched off, so it stays read-only even while editing.
			table.setEditable(editing);
			table.setEditable(Shared.getMessage("Direction"), false);

			// Re-adds the three group combos under the names initialise used, now listing the
			// current junction's traffic groups; when the lookup fails they receive an empty list.
			table.addComboBox(Shared.getMessage("Coordination group movement 1"), getTrafficGroups(), 24);
			table.addComboBox(Shared.getMessage("Coordination group movement 2"), getTrafficGroups(), 24);
			table.addComboBox(Shared.getMessage("Coordination group movement 3"), getTrafficGroups(), 24);

			// Any exception in the unguarded rows below abandons the rows after it.
			table.setValue(Shared.getMessage("Number"), accessConfiguration.name);
			table.setValue(Shared.getMessage("Description"), accessConfiguration.descripcion);
			table.setValue(Shared.getMessage("External length"), accessConfiguration.length);

			table.setField(Shared.getMessage("Number"), accessConfiguration, "name");
			table.setField(Shared.getMessage("Description"), accessConfiguration, "descripcion");
			table.setField(Shared.getMessage("External length"), accessConfiguration, "length");

			try {
				// The access number doubles as the index into the direction list, so number 3
				// selects "East -> West"; if that call throws, index 0, the blank entry, is shown
				// instead.
				table.setValueIndex(Shared.getMessage("Direction"), accessConfiguration.number);
			}
			catch (Exception ex) {
				table.setValueIndex(Shared.getMessage("Direction"), 0);
			}

			// -1 marks a movement that is absent; any negative value later produces an empty row
			// rather than a number.
			int internalLength1 = -1;
			int internalLength2 = -1;
			int internalLength3 = -1;
			int group1 = -1;
			int group2 = -1;
			int group3 = -1;
			
			// Each check repeats the null and size test, so a list of any length fills only the
			// slots it has and ignores entries past the third. With two movements, slots 1 and 2
			// are filled and slot 3 keeps -1.
			if (accessConfiguration.lmovement != null && accessConfiguration.lmovement.size() > 0) {
				internalLength1 = accessConfiguration.lmovement.get(0).internalLength;
				group1 = accessConfiguration.lmovement.get(0).group;
			}

			if (accessConfiguration.lmovement != null && accessConfiguration.lmovement.size() > 1) {
				internalLength2 = accessConfiguration.lmovement.get(1).internalLength;
				group2 = accessConfiguration.lmovement.get(1).group;
			}

			if (accessConfiguration.lmovement != null && accessConfiguration.lmovement.size() > 2) {
				internalLength3 = accessConfiguration.lmovement.get(2).internalLength;
				group3 = accessConfiguration.lmovement.get(2).group;
			}

			System.out.println("1.Reload: " + accessConfiguration.junctionFrom + " - " + internalLength1 + " - " + internalLength2 + " - " + internalLength3);
			System.out.println("2.Reload: " + accessConfiguration.junctionFrom + " - " + group1 + " - " + group2 + " - " + group3);
			
			// A present length is shown as a number; otherwise the row is set to empty text, which
			// also clears any value left from an earlier reload.
			if (internalLength1 >= 0) {
				table.setValue(Shared.getMessage("Internal length movement 1"), internalLength1);
			}
			else {
				table.setValue(Shared.getMessage("Internal length movement 1"), "");
			}

			setGroup(Shared.getMessage("Coordination group movement 1"), group1);

			if (internalLength2 >= 0) {
				table.setValue(Shared.getMessage("Internal length movement 2"), internalLength2);
			}
			else {
				table.setValue(Shared.getMessage("Internal length movement 2"), "");
			}

			setGroup(Shared.getMessage("Coordination group movement 2"), group2);

			if (internalLength3 >= 0) {
				table.setValue(Shared.getMessage("Internal length movement 3"), internalLength3);
			}
			else {
				table.setValue(Shared.getMessage("Internal length movement 3"), "");
			}

			setGroup(Shared.getMessage("Coordination group movement 3"), group3);
		}
		catch (Exception ex) {
			//Nothing to do
		}

		// Runs whether or not the filling above failed part way.
		selectionInternal();
	}

	/** Shows a movement's coordination group, or empty when it is absent or not in the combo's list. */
	private void setGroup(String name, int group) {
		try {
			// Zero counts as a real group; only the -1 default from reload takes the empty branch.
			if (group >= 0) {
				table.setValue(name, group);
			}
			else {
				table.setValue(name, "");
			}
		}
		catch (Exception ex) {
			table.setValue(name, "");
		}
	}

	/**
	 * Rows are created in display order: number, description, direction, external length, then an
	 * internal length and a group combo for each of three movements. The group combos start with
	 * no entries, and the table starts read-only until reload applies the editing flag.
	 */
	private void initialise() {
		FlatPanel tablePanel = new FlatPanel();

		table = new FlatTableInput(250);

		// Index 0 is a blank entry used as the fallback in reload; the position of each label is
		// the access number that selects it.
		String[] direction = new String[] { Shared.getMessage(" "), Shared.getMessage("North -> South"), Shared.getMessage("South -> North"), Shared.getMessage("East -> West"), Shared.getMessage("West -> East"), Shared.getMessage("North East -> South West"), Shared.getMessage("South West -> North East"), Shared.getMessage("North West -> South East"), Shared.getMessage("South East -> North West") };

		table.addTextField(Shared.getMessage("Number"), 24);
		table.addTextField(Shared.getMessage("Description"), 24);
		table.addComboBox(Shared.getMessage("Direction"), direction, 24);
		table.addNumericTextField(Shared.getMessage("External length"), 0.0, 0.0, 24);

		table.addNumericTextField(Shared.getMessage("Internal length movement 1"), 0.0, 0.0, 24);
		table.addComboBox(Shared.getMessage("Coordination group movement 1"), new String[] {}, 24);
		table.addNumericTextField(Shared.getMessage("Internal length movement 2"), 0.0, 0.0, 24);
		table.addComboBox(Shared.getMessage("Coordination group movement 2"), new String[] {}, 24);
		table.addNumericTextField(Shared.getMessage("Internal length movement 3"), 0.0, 0.0, 24);
		table.addComboBox(Shared.getMessage("Coordination group movement 3"), new String[] {}, 24);

		// Every length row, external and internal, is shown with meters as its unit.
		table.setMeasurementUnits(Shared.getMessage("External length"), Shared.getMessage("meters"), 100, 0);

		table.setMeasurementUnits(Shared.getMessage("Internal length movement 1"), Shared.getMessage("meters"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Internal length movement 2"), Shared.getMessage("meters"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Internal length movement 3"), Shared.getMessage("meters"), 100, 0);
		
		table.setEditable(false);
		table.revalidate();

		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(table.getScrollPane(), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * Resolves the junction's controller device through the shared device model, then its
	 * configuration, then the junction's subcontroller, and lists that subcontroller's traffic
	 * groups as text behind a leading blank. For example, groups [2, 5] give {" ", "2", "5"}. Any
	 * failure along the way, such as an unknown device, a device of another type or a missing
	 * list, returns an empty array.
	 */
	private String[] getTrafficGroups() {
		try {
			M_Controller controller = (M_Controller) Shared.model.modelDevices.getDevice(junctionConfiguration.controller);	
			M_ControllerConfiguration controllerConfiguration = controller.getDeviceConfiguration();
			M_SubcontrollerConfiguration subcontrollerConfiguration = controllerConfiguration.getSubcontroller(junctionConfiguration.subcontroller);

			List<Integer> ltrafficgroup = subcontrollerConfiguration.ltrafficGroup;
			String[] result = new String[ltrafficgroup.size() + 1];
			
			// The leading blank gives each combo a "no group" choice.
			result[0] = " ";
			
			for (int i = 0; i < ltrafficgroup.size(); i++) {
				result[i + 1] = "" + ltrafficgroup.get(i);
			}
			
			return result;
		}
		catch (Exception ex) {
			return new String[] {};
		}
	}

}
