package art.client.GUI.components.window.etd.historical;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.utils.resources.Resources;

import java.awt.Dimension;

/**
 * Historical traffic data of every detector: the aggregation query of PanelEtdHistoricalRTZ over
 * the lanes and measurement points picked in its tree.
 */
public class WindowEtdsHistorical extends ArticWindow {

	private final PanelEtdHistoricalRTZ panelEtdHistorical;

	public WindowEtdsHistorical() {
		super();
		setTitle(Shared.getMessage("Traffic data"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/etd.png"));
		panelEtdHistorical = new PanelEtdHistoricalRTZ();
		FlatButton buttonGetData = new FlatButton(Shared.getMessage("&GetData"));
		buttonGetData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/execute.png"));
		buttonGetData.setPreferredSize(new Dimension(buttonGetData.getStringWidth(), 0));
		buttonGetData.addActionListener(evt -> panelEtdHistorical.getData());
		FlatButton buttonPrint = new FlatButton(Shared.getMessage("&Print table"));
		buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
		buttonPrint.addActionListener(evt -> panelEtdHistorical.print());
		addButtonMenu(buttonGetData, buttonPrint);
		setContent(panelEtdHistorical);
		panelEtdHistorical.reload();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
