/*
 * Builds and refreshes the per-junction rows under the coordination diagram, writing user changes
 * straight into the route's RTZ32_AreaInformation_Junction objects. The check sets or clears
 * workingProgram, the combo sets program, and the offset field edits whichever program getProgram
 * resolves. After each change, panelCoordination.reload is called. update rewrites every row while
 * the updating flag is set, so the listeners ignore those programmatic changes. Rows are rebuilt
 * only when the route object or its junction list differs from what was last built.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination;

import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * One row per junction of the route under the diagram: the working copy check (ticked, the
 * junction's program is read into a working program that the editor changes and saves), the plan
 * shown and its offset. Reloading with the same route only brings the rows up to date.
 */
public class RTZ32_Panel_Coordination_Footer extends FlatPanel {

	/** The row components of each junction. */
	public class Diagram_Coordination_Footer_Values {
		/**
		 * Keyed by junction object, so lookups rely on the junction's equals and hashCode; build
		 * clears and refills all three maps.
		 */
		private final Map<RTZ32_AreaInformation_Junction, FlatCheckBox> mapChecks = new HashMap<>();
		private final Map<RTZ32_AreaInformation_Junction, FlatComboBox> mapCombos = new HashMap<>();
		private final Map<RTZ32_AreaInformation_Junction, FlatTextField> mapTextFields = new HashMap<>();

		public Optional<FlatCheckBox> getCheck(RTZ32_AreaInformation_Junction junction) {
			return Optional.ofNullable(mapChecks.get(junction));
		}

		public Optional<FlatComboBox> getCombo(RTZ32_AreaInformation_Junction junction) {
			return Optional.ofNullable(mapCombos.get(junction));
		}

		public Optional<FlatTextField> getTextField(RTZ32_AreaInformation_Junction junction) {
			return Optional.ofNullable(mapTextFields.get(junction));
		}

		private void clear() {
			mapChecks.clear();
			mapCombos.clear();
			mapTextFields.clear();
		}
	}

	/**
	 * Public so other panels can reach the row components; getChecks and getCombo also wrap it.
	 */
	public final Diagram_Coordination_Footer_Values diagram_Coordination_Footer_Values = new Diagram_Coordination_Footer_Values();

	private final RTZ32_PanelCoordination panelCoordination;
	/**
	 * The route last built, compared by reference in reload.
	 */
	private RTZ32_AreaInformation_Route route = null;
	/**
	 * A separate list rather than route.junctions itself, so changes made in place to the route's
	 * list still show up as a difference in reload.
	 */
	private final List<RTZ32_AreaInformation_Junction> ljunction = new ArrayList<>();
	/**
	 * True only while update runs; every listener returns at once while it is set.
	 */
	private boolean updating = false;

	public RTZ32_Panel_Coordination_Footer(RTZ32_AreaInformation_Route route, RTZ32_PanelCoordination panelCoordination) {
		this.panelCoordination = panelCoordination;
		setLayout(new BorderLayout());
		reload(route);
	}

	public void reload(RTZ32_AreaInformation_Route route) {
		// A new route object, or a junction list that no longer equals the copy, triggers a
		// rebuild; otherwise the existing components are kept and only their values change. route
		// must not be null, since its junctions are read here or in build.
		if (route != this.route || !ljunction.equals(route.junctions)) {
			build(route);
		}
		update();
	}

	public List<FlatCheckBox> getChecks() {
		// Returns a new list in HashMap order, not route order.
		return new ArrayList<>(diagram_Coordination_Footer_Values.mapChecks.values());
	}

	public Optional<FlatComboBox> getCombo(RTZ32_AreaInformation_Junction junction) {
		return diagram_Coordination_Footer_Values.getCombo(junction);
	}

	/** True when the working copy of the controller's junction is ticked. */
	public boolean isCheckEnabled(RTZ32_Controller controller) {
		// Matches by identifier rather than by junction object, and the first matching entry
		// decides; a null controller always gives false.
		for (Map.Entry<RTZ32_AreaInformation_Junction, FlatCheckBox> entry : diagram_Coordination_Footer_Values.mapChecks.entrySet()) {
			if (controller != null && controller.getIdentifier().equals(entry.getKey().identifier)) {
				return entry.getValue().isSelected();
			}
		}
		return false;
	}

	private void build(RTZ32_AreaInformation_Route route) {
		this.route = route;
		ljunction.clear();
		ljunction.addAll(route.junctions);
		// The maps are emptied before the new rows are added, so they hold only the current
		// junctions.
		diagram_Coordination_Footer_Values.clear();
		removeAll();

		FlatPanel panelRows = new FlatPanel();
		// Four columns and as many rows as needed: the header labels fill the first row, and each
		// addRow adds exactly four cells, which keeps the columns aligned.
		panelRows.setLayout(new GridLayout(0, 4, 4, 2));
		panelRows.add(new FlatLabel(Shared.getMessage("Controller")));
		panelRows.add(new FlatLabel(Shared.getMessage("Working copy")));
		panelRows.add(new FlatLabel(Shared.getMessage("Plan")));
		panelRows.add(new FlatLabel(Shared.getMessage("Offset")));
		for (RTZ32_AreaInformation_Junction junction : route.junctions) {
			addRow(panelRows, junction);
		}
		FlatScrollPane scroll = new FlatScrollPane(panelRows);
		// 26 pixels per row, header included, plus 6, capped at 200; 3 junctions give 26 × 4 + 6 =
		// 110 pixels, and from 7 junctions on (214) the cap applies.
		scroll.setPreferredSize(new Dimension(0, Math.min(200, 26 * (route.junctions.size() + 1) + 6)));
		add(scroll, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	private void addRow(FlatPanel panelRows, RTZ32_AreaInformation_Junction junction) {
		// The listeners below capture this controller at build time; a junction without one gets a
		// disabled check.
		RTZ32_Controller controller = getController(junction);
		Device device = Shared.model.modelDevices.getDevice(junction.identifier);
		// The device number is padded to four digits (7 becomes 0007); an unknown device falls
		// back to the raw identifier.
		panelRows.add(new FlatLabel(device != null
				? String.format("%1$04d", device.getDeviceInformation().number) + " " + device.getDeviceInformation().getName()
				: junction.identifier));

		FlatCheckBox check = new FlatCheckBox();
		check.setEnabled(controller != null);
		check.addActionListener(evt -> {
			if (updating) {
				return;
			}
			if (check.isSelected()) {
				// Ticking fetches the program of the plan shown. If none comes back, or it has no
				// configuration, the tick is undone and the method returns without touching the
				// junction or reloading.
				Optional<RTZ32_Information_Program> program = InvokesColorsRTZ32.getProgramIgnoreException(controller, getPlan(junction));
				if (program.isPresent() && program.get().configuration != null) {
					junction.workingProgram = program.get();
				} else {
					check.setSelected(false);
					return;
				}
			} else {
				// Without a working copy, getProgram falls back to the controller's own
				// configuration.
				junction.workingProgram = null;
			}
			panelCoordination.reload();
		});
		diagram_Coordination_Footer_Values.mapChecks.put(junction, check);
		panelRows.add(check);

		FlatComboBox combo = new FlatComboBox();
		// The empty first item stands for plan 0, meaning the plan the controller runs (see
		// getPlan).
		combo.addItem("");
		if (controller != null) {
			for (RTZ32_Configuration_Program program : controller.getDeviceConfiguration().rtz32.programs) {
				// Only programs that are not null and not empty can be chosen.
				if (program != null && !program.isEmpty()) {
					combo.addItem(String.valueOf(program.number));
				}
			}
		}
		combo.addItemListener(evt -> {
			// Item listeners also fire for the deselected item; handling only SELECTED processes
			// each choice once.
			if (updating || evt.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			String item = String.valueOf(evt.getItem());
			// The items are only "" or numbers produced by String.valueOf, so parseInt always gets
			// a number here.
			junction.program = item.isEmpty() ? 0 : Integer.parseInt(item);
			// A working copy follows the plan shown
			if (junction.workingProgram != null) {
				// If the new plan's program cannot be fetched, the old working copy stays in
				// place.
				InvokesColorsRTZ32.getProgramIgnoreException(controller, getPlan(junction))
						.filter(program -> program.configuration != null)
						.ifPresent(program -> junction.workingProgram = program);
			}
			panelCoordination.reload();
		});
		diagram_Coordination_Footer_Values.mapCombos.put(junction, combo);
		panelRows.add(combo);

		FlatTextField textField = new FlatTextField();
		textField.addActionListener(evt -> {
			if (updating) {
				return;
			}
			try {
				RTZ32_Configuration_Program program = getProgram(junction);
				// Text that is not a whole number lands in the NumberFormatException catch and is
				// ignored without a message.
				int offset = Integer.parseInt(textField.getText().trim());
				// A missing program or an unchanged offset does nothing, not even a reload.
				if (program != null && program.offset != offset) {
					// When getCycleNoRetractables is positive, the offset is wrapped into it; with
					// 90, for example, 100 becomes 10 and −10 becomes 80. Otherwise the typed
					// value is kept as it is.
					program.offset = program.getCycleNoRetractables() > 0 ? Math.floorMod(offset, program.getCycleNoRetractables()) : offset;
					// The bars rebuild the working offsets from their base copies on reload: the typed
					// offset becomes the base, as a drag of the bar does
					if (junction.workingProgram != null && panelCoordination.content != null && panelCoordination.content.diagram_Coordination != null) {
						// Runs only with a working copy and once the diagram exists; the chain of
						// null checks skips it otherwise.
						panelCoordination.content.diagram_Coordination.getBars().mapJunctionPrograms.put(junction, Serialization.clone(program));
					}
					panelCoordination.reload();
				}
			} catch (NumberFormatException e) {
			}
		});
		diagram_Coordination_Footer_Values.mapTextFields.put(junction, textField);
		panelRows.add(textField);
	}

	/** Brings the rows up to date with the junctions, firing no listener. */
	private void update() {
		// The flag is reset in finally, so an exception in one row cannot leave every listener
		// switched off.
		updating = true;
		try {
			for (RTZ32_AreaInformation_Junction junction : ljunction) {
				diagram_Coordination_Footer_Values.getCheck(junction).ifPresent(check -> check.setSelected(junction.workingProgram != null));
				// Plan 0 selects the empty item.
				diagram_Coordination_Footer_Values.getCombo(junction).ifPresent(combo -> combo.setSelectedItem(junction.program == 0 ? "" : String.valueOf(junction.program)));
				diagram_Coordination_Footer_Values.getTextField(junction).ifPresent(textField -> {
					RTZ32_Configuration_Program program = getProgram(junction);
					// Uses getProgram, so a junction with a working copy shows that copy's offset.
					textField.setText(program != null ? String.valueOf(program.offset) : "");
					// Editability follows panelCoordination.editable again on every update.
					textField.setEditable(panelCoordination.editable);
				});
			}
		} finally {
			updating = false;
		}
	}

	private static RTZ32_Controller getController(RTZ32_AreaInformation_Junction junction) {
		// A controller set on the junction takes precedence over the lookup by identifier; a
		// device of another type yields null.
		if (junction.controller != null) {
			return junction.controller;
		}
		Device device = Shared.model.modelDevices.getDevice(junction.identifier);
		return device instanceof RTZ32_Controller ? (RTZ32_Controller) device : null;
	}

	/** The plan shown for the junction: its own, or the one its controller runs. */
	private static int getPlan(RTZ32_AreaInformation_Junction junction) {
		if (junction.program != 0) {
			return junction.program;
		}
		try {
			// Any failure along the chain, such as a missing controller, status or plan, gives 0.
			return getController(junction).getDeviceStatus().rtz32.plan.number;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The program drawn for the junction: the working copy when there is one. */
	private static RTZ32_Configuration_Program getProgram(RTZ32_AreaInformation_Junction junction) {
		try {
			if (junction.workingProgram != null) {
				// The working copy is asked for the plan shown; a null at any step ends in the
				// catch, and null is returned.
				return junction.workingProgram.configuration.rtz32.getProgram(getPlan(junction));
			}
			return getController(junction).getDeviceConfiguration().rtz32.getProgram(getPlan(junction));
		} catch (Exception e) {
			return null;
		}
	}
}
