/*
 * Finds the buttons by reflection on the subclass's nested enums, wires each toggle to pressed(),
 * and lays out the button column, the inherited tabbed pane and the results panel. The buttons map
 * ties each constant to its toggle and answers every selected-state question, while linkedPanels
 * records which details tab each selected button opened, so that unselecting removes exactly that
 * tab. initialise() runs from the constructor once the super constructor returns, so commands,
 * device and flatTabbedPane must already be set by then.
 */
package art.client.GUI.components.devices.window.Abstract.Actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.models.Shared;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * A commands panel made of toggle buttons: the constants of the ICommandsButton enums nested in
 * the subclass, in declaration order. A button sets or clears its part of the commands, unselects
 * the buttons it cannot go with, and shows its linked panel as a tab while selected. Buttons whose
 * part the given commands already hold start selected.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractPanelDeviceCommands<T0 extends Device, T1 extends DeviceCommands> extends PanelDeviceCommands
		implements IWorkspaceComponent {

	// Insertion-ordered, so the pre-selection loop in initialise() visits buttons in the order
	// they were added to the column.
	private final Map<ICommandsButton, FlatToggleButton> buttons = new LinkedHashMap<>();
	// Holds only buttons whose linked panel is currently a tab; a button without a linked panel
	// never enters it.
	private final Map<ICommandsButton, PanelButtonCommands> linkedPanels = new HashMap<>();
	private FlatLabel labelTitle;

	public AbstractPanelDeviceCommands(T0 device) {
		this(device, null, null, null);
	}

	public AbstractPanelDeviceCommands(T0 device, T1 commands) {
		this(device, commands, null, null);
	}

	public AbstractPanelDeviceCommands(T0 device, T1 commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}

	/** Hides the "Actions" title above the buttons. */
	public void withNoActionsTitle() {
		// labelTitle is created by initialise(), which the constructor runs, so this works on any
		// constructed panel.
		labelTitle.setVisible(false);
	}

	@Override
	public void initialise() {
		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
		panelButtons.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		labelTitle = getTitleLabel(Shared.getMessage("Actions"));
		panelButtons.add(labelTitle);

		for (ICommandsButton button : getCommandsButtons()) {
			// A titled button first adds a bold group label above itself.
			button.hasTitle().ifPresent(title -> panelButtons.add(getTitleLabel((String) title)));
			// Without a button name, the constant name with underscores turned to spaces is the
			// message key, e.g. OPEN_DOOR looks up "OPEN DOOR".
			String name = button.getButtonName() != null ? button.getButtonName() : Shared.getMessage(((Enum) button).name().replace('_', ' '));
			FlatToggleButton toggle = new FlatToggleButton(name);
			// The unbounded width lets the vertical BoxLayout stretch every button to the column
			// width while the height stays at most 30.
			toggle.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
			toggle.setAlignmentX(Component.LEFT_ALIGNMENT);
			// isSelected() is read after the click has toggled the button, so true means the user
			// has just turned it on.
			toggle.addActionListener(evt -> pressed(button, toggle.isSelected()));
			buttons.put(button, toggle);
			panelButtons.add(toggle);
		}
		// Buttons whose part the commands already hold start selected, with their linked panel.
		for (ICommandsButton button : buttons.keySet()) {
			// The default commandsMatch is false, so only overriding buttons can start selected;
			// actionPerformed is not called here because the commands already hold the part.
			if (button.commandsMatch(commands)) {
				buttons.get(button).setSelected(true);
				showLinkedPanel(button);
			}
		}

		FlatScrollPane scroll = new FlatScrollPane(panelButtons);
		// Only the width matters: the WEST region gives the scroll pane the full height.
		scroll.setPreferredSize(new Dimension(240, 0));
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.WEST);
		add(flatTabbedPane, BorderLayout.CENTER);
		add(getPanelResults(), BorderLayout.SOUTH);
	}

	/** The buttons that the commands have no part to fill: the buttons already wrote it. */
	@Override
	public void fillCommands() {
	}

	@Override
	public String getWorkspaceComponentIdentifier() {
		return getClass().getName();
	}

	private void pressed(ICommandsButton button, boolean selected) {
		// Conflicting buttons are cleared first, so this button acts last. E.g. if A lists B and B
		// is on, pressing A unselects B, B's actionPerformed sees itself off and clears its part,
		// B's tab goes, then A acts and shows its tab.
		if (selected) {
			for (ICommandsButton other : button.notSelectionableWith()) {
				FlatToggleButton toggle = buttons.get(other);
				// Skips a button that lists itself and constants with no toggle in this panel.
				if (other != button && toggle != null && toggle.isSelected()) {
					toggle.setSelected(false);
					other.actionPerformed(commands, getEmptyCommands(), isSelected(), device);
					hideLinkedPanel(other);
				}
			}
		}
		button.actionPerformed(commands, getEmptyCommands(), isSelected(), device);
		if (selected) {
			showLinkedPanel(button);
		} else {
			hideLinkedPanel(button);
		}
	}

	// The lookup runs when a button asks, so it sees the unselections made just before in
	// pressed().
	private Function<ICommandsButton, Boolean> isSelected() {
		return button -> buttons.get(button) != null && buttons.get(button).isSelected();
	}

	private Supplier<T1> getEmptyCommands() {
		return () -> (T1) device.getDeviceCommandsEmpty();
	}

	// The linked panel is initialised on the shared commands object, so its edits land in the same
	// commands the buttons write; its tab takes the button's text and is brought to the front.
	private void showLinkedPanel(ICommandsButton button) {
		button.getLinkedPanel().ifPresent(object -> {
			PanelButtonCommands panel = (PanelButtonCommands) object;
			panel.initialise(device, commands);
			linkedPanels.put(button, panel);
			flatTabbedPane.addTab(buttons.get(button).getText(), panel);
			flatTabbedPane.setSelectedComponent(panel);
		});
	}

	private void hideLinkedPanel(ICommandsButton button) {
		PanelButtonCommands panel = linkedPanels.remove(button);
		// Null when the button showed no panel, so unselecting such a button removes nothing.
		if (panel != null) {
			flatTabbedPane.remove(panel);
		}
	}

	/** The constants of the ICommandsButton enums nested in this panel's classes. */
	private List<ICommandsButton> getCommandsButtons() {
		List<ICommandsButton> result = new ArrayList<>();
		// Walks from the concrete class up to, but not including, this class, so enums nested in
		// intermediate subclasses count too and the most derived class's come first; within one
		// enum, getEnumConstants keeps declaration order.
		for (Class<?> type = getClass(); type != null && type != AbstractPanelDeviceCommands.class; type = type.getSuperclass()) {
			for (Class<?> nested : type.getDeclaredClasses()) {
				if (nested.isEnum() && ICommandsButton.class.isAssignableFrom(nested)) {
					for (Object constant : nested.getEnumConstants()) {
						result.add((ICommandsButton) constant);
					}
				}
			}
		}
		return result;
	}

	private static FlatLabel getTitleLabel(String text) {
		FlatLabel label = new FlatLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Six pixels above and four below separate groups; the left alignment matches the buttons
		// in the BoxLayout.
		label.setBorder(BorderFactory.createEmptyBorder(6, 0, 4, 0));
		return label;
	}
}
