/*
 * Shows an RTZ32 controller's status as a tabbed panel (General, Maps, Plan, Maps and Plan) and
 * owns a Realtime toggle button in the enclosing window's menu. getPanelContent builds the tabs
 * and the button; the constructor starts an asynchronous content build and calls reload once it
 * finishes. timer, reload and deselection forward to whichever child panels exist. selection and
 * deselection add or remove the Realtime button, and panelSelected, updated by the tab listener,
 * decides which tab gets selection calls. Workspace save and load store and restore the chosen tab
 * and the realtime state; restoring realtime sends a command to the device.
 */
package art.client.GUI.components.devices.window.colors.rtz.status;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.Abstract.Status.AbstractPanelDeviceStatus;
import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.GUI.components.devices.window.colors.rtz.realtime.RTZ32_PanelRealtime;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelMaps;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelRealtimeGroupsTable;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelStatusGeneral;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelStatusSubcontrollerPlan;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelStatusSubcontrollers;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.model.transactions.client.WorkspaceState;
import art.library.utils.resources.Resources;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_PanelStatus extends PanelDeviceStatus implements IWorkspaceComponent, IAsyncInit {

	/**
	 * The child panels stay null until getPanelContent assigns them, which is why every forwarding
	 * method checks each one for null.
	 */
	private AbstractPanelDeviceStatus panelStatusGeneral = null;
	private RTZ32_PanelMaps panelMaps = null;
	private RTZ32_PanelStatusSubcontrollerPlan panelPlan = null;
	private RTZ32_PanelStatusSubcontrollers panelMapsPlans = null;
	private RTZ32_PanelRealtimeGroupsTable panelStatusGroups = null;
	private FlatToggleButton buttonRealtime = null;
	private RTZ32_PanelRealtime panelRealtime;
	/**
	 * True between selection and deselection; fillWorkspaceCustomValues saves state only while it
	 * is true.
	 */
	private boolean selected;

	public RTZ32_PanelStatus(RTZ32_Controller device) {
		super(device);
		// reload runs only after the asynchronous build completes, so the child panels exist by
		// the time it runs.
		buildContentAsync().thenRun(this::reload);
	}

	/**
	 * Index 2 is the Plan tab, given the order tabs are added in getPanelContent; any exception is
	 * swallowed, so the call then has no effect.
	 */
	public void selectPath1() {
		try {
			this.flatTabbedPane.setSelectedIndex(2);
		} catch (Exception ex) {
		}
	}

	@Override
	public void timer() {
		if (this.panelStatusGeneral != null) {
			this.panelStatusGeneral.timer();
		}
		if (this.panelMaps != null) {
			this.panelMaps.timer();
		}
		if (this.panelPlan != null) {
			this.panelPlan.timer();
		}
		if (this.panelMapsPlans != null) {
			this.panelMapsPlans.timer();
		}
		if (this.panelStatusGroups != null) {
			this.panelStatusGroups.timer();
		}
	}

	@Override
	public void edit(boolean bln) {
	}

	public RTZ32_PanelRealtime getPanelRealtime() {
		return panelRealtime;
	}

	@Override
	public void selection() {
		this.selected = true;

		try {
			((FlatPanel) flatTabbedPane.getSelectedComponent()).selection();
		} catch (Exception ex) {
		}

		FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
		// Removing before adding keeps repeated selection calls from putting the button in the
		// menu twice.
		if (buttonRealtime != null) { window.removeComponentMenu(buttonRealtime); window.addButtonMenu(buttonRealtime); }
		window.revalidate();
	}

	@Override
	public void deselection() {
		this.selected = false;

		if (this.panelStatusGeneral != null) {
			this.panelStatusGeneral.deselection();
		}
		if (this.panelMaps != null) {
			this.panelMaps.deselection();
		}
		if (this.panelPlan != null) {
			this.panelPlan.deselection();
		}
		if (this.panelMapsPlans != null) {
			this.panelMapsPlans.deselection();
		}
		if (this.panelStatusGroups != null) {
			this.panelStatusGroups.deselection();
		}

		FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
		if (buttonRealtime != null) window.removeComponentMenu(buttonRealtime);
		window.revalidate();
	}

	@Override
	public void reload() {
		if (this.panelStatusGeneral != null) {
			this.panelStatusGeneral.reload();
		}
		if (this.panelMaps != null) {
			this.panelMaps.reload();
		}
		// The two plan tabs reload only while they are the selected tab; the other panels reload
		// on every call.
		if (this.panelPlan != null && this.panelPlan == this.panelSelected) {
			this.panelPlan.reload();
		}
		if (this.panelMapsPlans != null && this.panelMapsPlans == this.panelSelected) {
			this.panelMapsPlans.reload();
		}
		if (this.panelStatusGroups != null) {
			this.panelStatusGroups.reload();
		}
		try {
			RTZ32_Controller device = RTZ32_Controller.class.cast(this.getDevice());
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Sends only the realtime flag inside a fresh commands object; a failed send shows a toast and
	 * the toggle keeps the state the user clicked.
	 */
	private void realtime(boolean activate) {
		RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
		commands.online = new RTZ32_Commands_Online();
		commands.online.realtime = activate;
		try {
			InvokesColorsRTZ32.sendCommands(device, commands);
		} catch (Exception ex) {
			FlatToast.showToast(SwingUtilities.getWindowAncestor(this), ex.getMessage(), (byte) 2);
		}
	}

	/**
	 * Returns false when the realtime object or its rtz32 part is missing, so it is safe to call
	 * before the device has reported anything.
	 */
	private boolean isRealtimeActive() {
		return RTZ32_Controller.class.cast(device).getDeviceRealtime() != null
				&& RTZ32_Controller.class.cast(device).getDeviceRealtime().rtz32 != null
				&& RTZ32_Controller.class.cast(device).getDeviceRealtime().rtz32.junctionRealtime;
	}

	@Override
	public String getWorkspaceComponentIdentifier() {
		return getClass().getName();
	}

	@Override
	public void fillWorkspaceCustomValues(WorkspaceState workspaceState) {
		if (this.selected) {
			workspaceState.saveValue("selectedIndex", flatTabbedPane.getSelectedIndex());
			workspaceState.saveValue("realtime", isRealtimeActive());
		}
	}

	@Override
	public void loadWorkspaceCustomState(WorkspaceState workspaceState) {
		// Each value is applied only if it was saved; a saved realtime value is sent to the
		// controller, not just shown on the button.
		workspaceState.getIntegerValueOpt("selectedIndex").ifPresent(flatTabbedPane::setSelectedIndex);
		workspaceState.getBooleanValueOpt("realtime").ifPresent(this::realtime);

		// Relies on panelSelected having been set by getPanelContent, so it must run after the
		// content is built.
		panelSelected.selection();
	}

	@Override
	public java.awt.Component getPanelContent() {
		try {
			this.panelRealtime = new RTZ32_PanelRealtime(((RTZ32_Controller) getDevice()));
			this.buttonRealtime = new FlatToggleButton(Shared.getMessage("&Realtime"));
			this.buttonRealtime.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/runer-silhouette-running-fast.png"));
			// Width comes from the label text; the toggle's initial state comes from the device's
			// current realtime flag.
			this.buttonRealtime.setPreferredSize(new Dimension(this.buttonRealtime.getStringWidth(), 0));
			this.buttonRealtime.setSelected(isRealtimeActive());
			this.buttonRealtime.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					// selection runs first, so the button is put back in the menu and the current
					// tab is refreshed before the command goes out.
					selection();
					realtime(buttonRealtime.isSelected());
				}
			});
			RTZ32_Controller controller = (RTZ32_Controller) getDevice();
			RTZ32_PanelStatusGeneral rtz32_PanelStatusGeneral = new RTZ32_PanelStatusGeneral(controller);
			this.panelStatusGeneral = new AbstractPanelDeviceStatus(this.device, rtz32_PanelStatusGeneral);
			this.panelStatusGeneral.setSvgVisibility(false);
			this.panelStatusGeneral.disableTabbedPane();
			this.panelStatusGeneral.setLeftStatus();

			this.panelMaps = new RTZ32_PanelMaps(controller);
			this.panelPlan = new RTZ32_PanelStatusSubcontrollerPlan(controller, 0);
			this.panelMapsPlans = new RTZ32_PanelStatusSubcontrollers(controller);
			this.flatTabbedPane = new FlatTabbedPane();
			this.flatTabbedPane.allowTitleChange(false);
			this.flatTabbedPane.addTab(Shared.getMessage("General"), this.panelStatusGeneral);
			this.flatTabbedPane.addTab(Shared.getMessage("Maps"), this.panelMaps);
			this.flatTabbedPane.addTab(Shared.getMessage("Plan"), this.panelPlan);
			this.flatTabbedPane.addTab(Shared.getMessage("Maps and Plan"), this.panelMapsPlans);
			this.flatTabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Deselecting the old tab before selecting the new one keeps only one tab in
					// the selected state at a time.
					if (panelSelected != null) {
						panelSelected.deselection();
					}
					panelSelected = ((FlatPanel) RTZ32_PanelStatus.this.flatTabbedPane.getSelectedComponent());
					panelSelected.selection();
				}
			});
			// Right after the tabs are added the selected one is the first, General, so
			// panelSelected starts there without any change event.
			this.panelSelected = (FlatPanel) this.flatTabbedPane.getSelectedComponent();
			return this.flatTabbedPane;
		} catch (Exception ex) {
			// Any failure while building returns an error panel in place of the tabs; fields
			// assigned before the failure keep their values.
			return new ArticExceptionPanel(Shared.getMessage("Status cannot be loaded"), ex);
		}
	}
}
