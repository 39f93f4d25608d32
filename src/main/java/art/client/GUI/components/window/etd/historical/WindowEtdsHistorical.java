package art.client.GUI.components.window.etd.historical;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.utils.resources.Resources;

/**
 * Historical traffic data of every detector: one tab per ETD with the aggregation query of
 * PanelEtdHistoricalRTZ over the lanes and measurement points picked in its tree. (One panel per
 * ETD: the panel names its rows and reads its period from the ETD it was built for.)
 */
public class WindowEtdsHistorical extends ArticWindow {

	private final FlatTabbedPane flatTabbedPane = new FlatTabbedPane();

	public WindowEtdsHistorical() {
		super();
		setTitle(Shared.getMessage("Traffic data"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/etd.png"));
		for (Device device : Shared.model.modelDevices.getDevices(Etd.class.getName())) {
			flatTabbedPane.addTab(device.toString(), new PanelEtdHistoricalRTZ((Etd) device));
		}
		flatTabbedPane.allowTitleChange(false);
		FlatButton buttonGetData = new FlatButton(Shared.getMessage("&GetData"));
		buttonGetData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/execute.png"));
		buttonGetData.addActionListener(evt -> {
			PanelEtdHistoricalRTZ panel = selected();
			if (panel != null) panel.getData();
		});
		FlatButton buttonPrint = new FlatButton(Shared.getMessage("&Print table"));
		buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		buttonPrint.addActionListener(evt -> {
			PanelEtdHistoricalRTZ panel = selected();
			if (panel != null) panel.print();
		});
		addButtonMenu(buttonGetData, buttonPrint);
		setContent(flatTabbedPane);
	}

	private PanelEtdHistoricalRTZ selected() {
		return (PanelEtdHistoricalRTZ) flatTabbedPane.getSelectedComponent();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
