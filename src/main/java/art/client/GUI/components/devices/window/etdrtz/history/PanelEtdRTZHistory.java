/*
 * Hosts a historical-data panel for one ETD device and, while this panel is selected, puts a Get
 * data button and a Print table button into the enclosing FlatWindow's menu bar. Both buttons only
 * forward to the inner PanelEtdHistoricalRTZ, which is built for the device given to the
 * constructor. selection removes this panel's buttons before adding them again, and deselection
 * asks the window to remove them. Most other panel callbacks do nothing.
 */
package art.client.GUI.components.devices.window.etdrtz.history;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.etd.historical.PanelEtdHistoricalRTZ;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.etd.Etd;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class PanelEtdRTZHistory extends ArticPanel {

	public FlatSyncButton buttonPrint;

	private PanelEtdHistoricalRTZ panelEtdHistorical;

	private FlatButton buttonGetData;

	private final Etd etd;

	public PanelEtdRTZHistory(Etd etd) {
		this.etd = etd;
		initialise();
	}

	private void initialise() {
		// History
		this.buttonGetData = new FlatButton(Shared.getMessage("&GetData"));
		this.buttonGetData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/execute.png"));
		this.buttonGetData.setPreferredSize(new Dimension(buttonGetData.getStringWidth(), 0));
		this.buttonGetData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The field is read only when the button is clicked, so its assignment later in
				// this method has already happened by then.
				panelEtdHistorical.getData();
			}
		});
		this.buttonPrint = new FlatSyncButton(Shared.getMessage("&Print table"));
		this.buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		this.buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
		this.buttonPrint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				panelEtdHistorical.print();
			}
		});
		this.panelEtdHistorical = new PanelEtdHistoricalRTZ(etd);
		//////////////////////////////////////////////////
		// Main Panel
		setLayout(new BorderLayout());
		add(panelEtdHistorical, BorderLayout.CENTER);
	}


	@Override
	public void reload() {

	}

	/**
	 * The argument is not used: the inner panel reloads itself for the device it was built with.
	 */
	public void reload(Etd etd) {
		this.panelEtdHistorical.reload();
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
		// Removing the buttons first keeps a repeated selection from adding them to the menu
		// twice.
		deselection();
		try {
			// If the root is not a FlatWindow, or the panel has no root yet, the cast or the call
			// fails and the exception is only printed.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(this.buttonGetData);
			window.addButtonMenu(this.buttonPrint);
			window.revalidate();
			window.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deselection() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(this.buttonGetData, this.buttonPrint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
