/*
 * Status tab of a speed sign; it forwards reload, timer, edit, selection and deselection to one
 * PanelPvvStatusGeneral, which does the work.
 */
package art.client.GUI.components.devices.window.vms.pvv.status;

import art.client.GUI.components.ArticPanel;
import art.library.model.devices.vms.pvv.Pvv;

import java.awt.BorderLayout;

/**
 * Status of a speed sign (state, speed, SVG view and alarms), redrawn when the device changes.
 */
public class PanelPvvStatus extends ArticPanel {

	private final PanelPvvStatusGeneral panelStatusGeneral;

	public PanelPvvStatus(Pvv device) {
		panelStatusGeneral = new PanelPvvStatusGeneral(device);
		setLayout(new BorderLayout());
		add(panelStatusGeneral, BorderLayout.CENTER);
	}

	@Override
	public void reload() {
		panelStatusGeneral.reload();
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		panelStatusGeneral.timer();
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
		panelStatusGeneral.edit(value);
	}

	@Override
	public void selection() {
		panelStatusGeneral.selection();
	}

	@Override
	public void deselection() {
		panelStatusGeneral.deselection();
	}
}
