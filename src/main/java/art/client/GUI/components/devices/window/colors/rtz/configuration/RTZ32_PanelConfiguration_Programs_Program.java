/*
 * Builds a view of one program of an RTZ32 configuration: a table with the distribution number as
 * title, followed by description, cycle and offset, placed above a Diagram_Distribution for the
 * same number. Everything is read once in the constructor, so later changes to the configuration
 * appear only in a newly built panel. editable switches the table's editability on top of the base
 * behaviour.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * One program (distribution) of an RTZ32 controller: its number, description, cycle and offset,
 * and the diagram of its groups.
 */
public class RTZ32_PanelConfiguration_Programs_Program extends PanelConfigurationGeneric {

	private final RTZ32_ControllerConfiguration configuration;
	private final int number;
	/**
	 * Null until initialise assigns it; editable checks for null so that a call made before that
	 * point only reaches the superclass.
	 */
	private FlatTableInput table = null;

	public RTZ32_PanelConfiguration_Programs_Program(RTZ32_ControllerConfiguration configuration, int number) {
		super();
		this.configuration = configuration;
		this.number = number;
		initialise();
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		if (table != null) {
			table.setEditable(value);
		}
	}

	private void initialise() {
		// A null program leaves the three rows empty, but the title and the diagram are still
		// built.
		RTZ32_Configuration_Program program = configuration.rtz32.getProgram(number);

		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Distribution") + " " + number, 26);
		table.addTextField(Shared.getMessage("Description"), 24);
		table.addTextField(Shared.getMessage("Cycle"), 24);
		table.addTextField(Shared.getMessage("Offset"), 24);
		if (program != null) {
			// A null description is shown as empty text.
			table.setValue(Shared.getMessage("Description"), program.description != null ? program.description : "");
			table.setValue(Shared.getMessage("Cycle"), program.cycle);
			table.setValue(Shared.getMessage("Offset"), program.offset);
		}
		table.setEditable(false);
		// The zero width leaves the width to the BorderLayout north slot, which stretches it; only
		// the height follows the rows.
		table.setPreferredSize(new Dimension(0, table.getDimensionHeight()));

		FlatPanel panelDiagram = new FlatPanel();
		panelDiagram.setLayout(new BorderLayout());
		panelDiagram.add(new FlatTitle(Shared.getMessage("Diagram"), 26), BorderLayout.NORTH);
		// The diagram reads the same rtz32 configuration and number independently of the table.
		panelDiagram.add(new Diagram_Distribution(configuration.rtz32, number), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(table, BorderLayout.NORTH);
		add(panelDiagram, BorderLayout.CENTER);
	}
}
