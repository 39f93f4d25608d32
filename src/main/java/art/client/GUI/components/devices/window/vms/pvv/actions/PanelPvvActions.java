/*
 * Actions tab of a speed sign. It wraps one PanelPvvCommands, built without a results table or a
 * tabbed pane, and forwards reload, timer, selection and deselection to it. edit is ignored, so
 * the commands stay editable whatever the window's mode.
 */
package art.client.GUI.components.devices.window.vms.pvv.actions;

import art.client.GUI.components.ArticPanel;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;

import java.awt.BorderLayout;

/**
 * The actions tab of a speed sign: its commands and algorithm parameters, sent with Send.
 */
public class PanelPvvActions extends ArticPanel {

	private final PanelPvvCommands panelCommands;

	public PanelPvvActions(Pvv device, PvvCommands commands) {
		panelCommands = new PanelPvvCommands(device, commands, null, null);
		setLayout(new BorderLayout());
		add(panelCommands, BorderLayout.CENTER);
	}

	@Override
	public void reload() {
		panelCommands.reload();
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		panelCommands.timer();
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
		panelCommands.selection();
	}

	@Override
	public void deselection() {
		panelCommands.deselection();
	}
}
