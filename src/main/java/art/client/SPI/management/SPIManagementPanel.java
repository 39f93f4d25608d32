/*
 * Puts SPIManagementReportsPanel in the center of a border layout. Each overridden lifecycle call
 * (reload, selection, deselection, timer, edit) is handed straight to the reports panel, so that
 * panel gets the same calls as if it were hosted directly.
 */
package art.client.SPI.management;

import art.client.GUI.components.ArticFlatPanel;
import art.client.SPI.management.reports.SPIManagementReportsPanel;

/** The management tab of the SPI window: the generated reports (SPIManagementReportsPanel). */
public class SPIManagementPanel extends ArticFlatPanel {

	private final SPIManagementReportsPanel panelReports = new SPIManagementReportsPanel();

	public SPIManagementPanel() {
		withBorderLayout();
		setCenterComponent(panelReports);
	}

	@Override
	public void reload() {
		panelReports.reload();
	}

	@Override
	public void selection() {
		panelReports.selection();
	}

	@Override
	public void deselection() {
		panelReports.deselection();
	}

	@Override
	public void timer() {
		panelReports.timer();
	}

	@Override
	public void edit(boolean value) {
		panelReports.edit(value);
	}
}
