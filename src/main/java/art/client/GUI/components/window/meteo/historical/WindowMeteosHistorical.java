/*
 * Lists the devices that the shared device model returns for the Meteo class name and shows the
 * chosen one on the right. The panels it shows are its status panel above and its history panel
 * below. The list is filled once in the constructor. Each selection change rebuilds the right
 * panel, and when nothing is selected it shows a message instead.
 */
package art.client.GUI.components.window.meteo.historical;

import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.meteo.Meteo;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Historical data of the weather stations: pick a station on the left to see its state and the
 * history of its alarms (the stations report no other historical series).
 */
public class WindowMeteosHistorical extends ArticWindow {

	private final DefaultListModel<Device> model = new DefaultListModel<>();
	private final JList<Device> list = new JList<>(model);
	private final FlatPanel panelRight = new FlatPanel();

	public WindowMeteosHistorical() {
		super();
		setTitle(Shared.getMessage("Meteo data"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/meteo.png"));
		for (Device device : Shared.model.modelDevices.getDevices(Meteo.class.getName())) {
			model.addElement(device);
		}
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(e -> {
			// Events fired while a selection is still changing are skipped, so the panels are
			// built only once for each settled selection.
			if (!e.getValueIsAdjusting()) {
				show(list.getSelectedValue());
			}
		});
		JScrollPane scrollList = new JScrollPane(list);
		// The height of 0 does not limit the list, because the WEST area of a BorderLayout
		// stretches it to the panel's height; only the width of 250 applies.
		scrollList.setPreferredSize(new Dimension(250, 0));
		panelRight.setLayout(new BorderLayout());
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollList, BorderLayout.WEST);
		panel.add(panelRight, BorderLayout.CENTER);
		setContent(panel);
		// Fills the right side before any selection exists, so it starts with the message and is
		// never left blank.
		show(null);
	}

	private void show(Device device) {
		panelRight.removeAll();
		if (device == null) {
			// An empty model means that no station was returned at all, as opposed to none being
			// picked yet.
			FlatLabel label = new FlatLabel(Shared.getMessage(model.isEmpty() ? "There are no weather stations" : "Select a weather station"));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			panelRight.add(label, BorderLayout.CENTER);
		} else {
			panelRight.add(new PanelDeviceStatusGeneral(device), BorderLayout.NORTH);
			panelRight.add(new PanelDeviceHistory(device), BorderLayout.CENTER);
		}
		// The panel's children have changed after it was shown, so it needs a new layout and a
		// repaint or the old content stays on screen.
		panelRight.revalidate();
		panelRight.repaint();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
