/*
 * Builds the reports window. It sets the translated title and the icon, then initialises the
 * measurement-points report panel. That panel becomes the only tab of a tabbed pane whose tab
 * titles cannot be changed. help and edit are empty overrides, so the window does nothing for
 * either.
 */
package art.client.GUI.components.window.reports;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.reports.measurementpoints.PanelReportsMeasurementPoints;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.utils.resources.Resources;

/** The reports window: one tab per report panel (today the measurement-points report). */
public class WindowReports extends ArticWindow {

	private final PanelReportsMeasurementPoints panelMeasurementPoints = new PanelReportsMeasurementPoints();

	public WindowReports() {
		super();
		setTitle(Shared.getMessage("Reports"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/document.png"));
		panelMeasurementPoints.initialise();
		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.addTab(Shared.getMessage("Measurement points"), panelMeasurementPoints);
		setContent(tabbedPane);
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
