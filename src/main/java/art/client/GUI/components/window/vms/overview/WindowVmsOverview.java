package art.client.GUI.components.window.vms.overview;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.model.devices.Device;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * The VMS overview: one cell per sign with the message it shows now, refreshed every second from
 * the model. A double click opens the sign's window.
 */
public class WindowVmsOverview extends ArticWindow {

	private static final int COLUMNS = 3;
	private final FlatPanel panelCells = new FlatPanel();
	private final List<PanelVmsOverviewCell> lcell = new ArrayList<>();

	public WindowVmsOverview() {
		super();
		setTitle(Shared.getMessage("Vms overview"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
		setContent(new FlatScrollPane(panelCells));
		reload();
	}

	/** Rebuilds the cells from the signs in the model. */
	@Override
	public void reload() {
		panelCells.removeAll();
		lcell.clear();
		List<Device> ldevice = Shared.model.modelDevices.getDevices(VmsGeneral.class.getName());
		panelCells.setLayout(new GridLayout(0, COLUMNS, 4, 4));
		for (Device device : ldevice) {
			PanelVmsOverviewCell cell = new PanelVmsOverviewCell((VmsGeneral) device, true);
			cell.setPreferredSize(new Dimension(300, 160 + cell.getDimensionHeightTable()));
			cell.setBorder(BorderFactory.createTitledBorder(device.toString()));
			cell.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						GuiManager.openDeviceWindowProperties(cell.getDevice());
					}
				}
			});
			lcell.add(cell);
			panelCells.add(cell);
		}
		panelCells.revalidate();
		panelCells.repaint();
	}

	/** Cells of signs the model replaced are rebuilt; the others are redrawn. */
	@Override
	public void timer() {
		for (PanelVmsOverviewCell cell : lcell) {
			if (Shared.model.modelDevices.getDevice(cell.getDevice().getIdentifier()) != cell.getDevice()) {
				reload();
				return;
			}
			cell.reload();
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
