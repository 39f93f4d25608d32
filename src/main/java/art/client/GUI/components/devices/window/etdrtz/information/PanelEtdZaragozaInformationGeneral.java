/*
 * Shows an ETD device's general information in a split pane. The shared device information panel
 * sits on the left. The right side holds tabs with a detail panel, plus lane and measurement-point
 * panels when the information holds those lists at construction. edit, reload and timer pass on to
 * the child panels, skipping any that are null. edit ends with a reload, so every child is
 * refreshed after the mode changes.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

public class PanelEtdZaragozaInformationGeneral extends FlatPanel {

	private EtdInformation information;

	private FlatSplitPane flatSplitPane1;

	private FlatPanel panelRight;

	private PanelDeviceInformationGeneral panelDeviceInformationGeneral;
	private boolean editing = false;

	private FlatPanel panelLeft;
	private PanelEtdZaragozaInformationGeneralDetail panelEtdInformationGeneralDetail;
	private PanelEtdZaragozaInformationGeneralLanes panelEtdInformationGeneralLanes;
	private PanelEtdZaragozaInformationGeneralLengthClassification panelEtdInformationGeneralLengthClassification;
	private PanelEtdZaragozaInformationGeneralSections panelEtdInformationGeneralSections;
	private PanelEtdZaragozaInformationGeneralSpeedClassification panelEtdInformationGeneralSpeedClassification;

	private final Etd etd;

	public PanelEtdZaragozaInformationGeneral(Etd etd) {
		this.etd = etd;
		// The tabs built in initialise depend on this information, and reload then fills them.
		information = etd.getDeviceInformation();
		initialise();
		reload(information);
	}

	/**
	 * Only the lane and section panels receive timer ticks.
	 */
	public void timer() {
		if (panelEtdInformationGeneralLanes != null) {
			panelEtdInformationGeneralLanes.timer();
		}
		if (panelEtdInformationGeneralSections != null) {
			panelEtdInformationGeneralSections.timer();
		}
	}

	public void edit(boolean value) {
		editing = value;
		panelDeviceInformationGeneral.edit(editing);
		if (panelEtdInformationGeneralDetail != null) {
			panelEtdInformationGeneralDetail.edit(value);
		}
		if (panelEtdInformationGeneralLanes != null) {
			panelEtdInformationGeneralLanes.edit(value);
		}
		if (panelEtdInformationGeneralLengthClassification != null) {
			panelEtdInformationGeneralLengthClassification.edit(value);
		}
		if (panelEtdInformationGeneralSections != null) {
			panelEtdInformationGeneralSections.edit(value);
		}
		if (panelEtdInformationGeneralSpeedClassification != null) {
			panelEtdInformationGeneralSpeedClassification.edit(value);
		}
		// Reloads so the children show the current data in the new mode.
		reload(information);
	}

	public void reload(EtdInformation etdInformation) {
		this.information = etdInformation;
		// A null argument is replaced by an empty EtdInformation, which is kept for later edit
		// calls.
		if (information == null) {
			information = new EtdInformation();
		}
		panelDeviceInformationGeneral.reload(information);
		// A missing connection is created before the tab panels reload, but after the general
		// panel has already been given the information.
		if (information.connection == null) {
			information.connection = new EtdInformationConnection();
		}
		if (panelEtdInformationGeneralDetail != null) {
			panelEtdInformationGeneralDetail.reload(information);
		}
		if (panelEtdInformationGeneralLanes != null) {
			panelEtdInformationGeneralLanes.reload(information);
		}
		if (panelEtdInformationGeneralLengthClassification != null) {
			panelEtdInformationGeneralLengthClassification.reload(information);
		}
		if (panelEtdInformationGeneralSections != null) {
			panelEtdInformationGeneralSections.reload(information);
		}
		if (panelEtdInformationGeneralSpeedClassification != null) {
			panelEtdInformationGeneralSpeedClassification.reload(information);
		}
	}

	private void initialise() {
		this.flatSplitPane1 = new FlatSplitPane();
		this.panelLeft = new FlatPanel();
		// Built with the information read in the constructor, before reload runs.
		this.panelDeviceInformationGeneral = new PanelDeviceInformationGeneral(information, Etd.class.getName());
		this.panelLeft.setLayout(new BorderLayout());
		this.panelLeft.add(this.panelDeviceInformationGeneral, BorderLayout.CENTER);
		this.panelLeft.setRaisedBorder(0, 0, 0, 1);
		// getWidth() is still 0 while the panel is being built, so this preferred width is 0; the
		// split itself comes from the divider location set below.
		this.panelLeft.setPreferredSize(new Dimension(getWidth() / 2, 0));
		this.panelRight = new FlatPanel();
		this.panelRight.setLayout(new BorderLayout());
		this.panelRight.setRaisedBorder(0, 0, 1, 0);
		FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		this.panelEtdInformationGeneralDetail = new PanelEtdZaragozaInformationGeneralDetail(information);
		flatTabbedPane.addTab(Shared.getMessage("Detail"), this.panelEtdInformationGeneralDetail);
		// Lane and section tabs are decided once here; a later reload with lists that were null at
		// construction does not add them.
		if (information.lLane != null) {
			this.panelEtdInformationGeneralLanes = new PanelEtdZaragozaInformationGeneralLanes(etd, information);
			flatTabbedPane.addTab(Shared.getMessage("Lanes"), this.panelEtdInformationGeneralLanes);
		}
		if (information.lSection != null) {
			this.panelEtdInformationGeneralSections = new PanelEtdZaragozaInformationGeneralSections(information);
			flatTabbedPane.addTab(Shared.getMessage("Measurement points"), this.panelEtdInformationGeneralSections);
		}
		this.panelRight.removeAll();
		this.panelRight.add(flatTabbedPane, BorderLayout.CENTER);
		this.flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		this.flatSplitPane1.setOneTouchExpandable();
		this.flatSplitPane1.changeDividerSize(16);
		this.flatSplitPane1.setLeftComponent(this.panelLeft);
		this.flatSplitPane1.setRightComponent(this.panelRight);
		this.flatSplitPane1.setDividerLocation(0.5);
		// A proportional divider location applies only to the current size, so it is set again on
		// every resize to keep the two halves equal.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (flatSplitPane1 != null) {
					flatSplitPane1.setDividerLocation(0.5);
				}
			}
		});
		this.setLayout(new BorderLayout());
		this.add(flatSplitPane1, BorderLayout.CENTER);
	}

}
