/*
 * Builds a window with two profile tabs (access and red) and can open given contracts in the tab
 * that matches each contract's device. The constructor first finds the management server device
 * and aborts with an Error if that fails. It then starts the asynchronous content build and chains
 * reload, selection and contract loading after it. Those later steps use tabbedPane and
 * selectedPanel, which getPanelContent assigns. Reload, selected and deselected calls are all
 * forwarded to whichever tab panel is current, and the tab change listener keeps that reference in
 * step.
 */
package art.client.gost.components.windows;

import art.client.GUI.components.window.ArticWindow;
import art.client.gost.Gost;
import art.client.gost.components.accessprofiles.calendars.AccessProfilesCalendars;
import art.client.gost.components.interfaces.IContractProfile;
import art.client.gost.components.redprofiles.calendars.RedProfilesCalendars;
import art.client.gost.interfaces.IGostPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuBar;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.icons.FlatIcons;
import art.library.interfaces.IFlatAsyncInit;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Contract;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowAccessProfiles extends ArticWindow implements IFlatAsyncInit, IGostPanel {

	/**
	 * Static, so it is shared by every instance, and each construction overwrites it with the
	 * device found at the configured address and port.
	 */
	public static Device serverManagement = null;
	private List<Device> lAllowedDevices;
	/**
	 * The tab panel that window-level reload, selected and deselected calls go to; getPanelContent
	 * sets it first and the tab change listener updates it.
	 */
	private IGostPanel selectedPanel;
	private FlatTabbedPane tabbedPane;

	public WindowAccessProfiles(Function<String, String> getMessage, Access_Contract... contracts) {
		// Get managment server
		try {
			// The controller is looked up twice, once for the address and once for the port. Any
			// exception from either lookup ends up in the catch below.
			serverManagement = Shared.model.modelDevices.getApplication(
					Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().address,
					Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().port);
		} catch (Exception ex) {
			FlatDialog.showDialog(null,
					Shared.getMessage("Window cannot be opened"),
					Shared.getMessage("Gost management server not found"), false,
					(byte) 3);
			// An Error rather than an Exception ends construction, so callers that catch only
			// Exception will not catch it.
			throw new Error("No management server found");
		}

		// Set default message
		Gost.setMessage(getMessage); 

		// Assgin devices
		this.lAllowedDevices = Shared.model.modelDevices.getDevicesListRead(AccessEnforcement.class.getName());

		// These steps run in order once the build completes: refresh the current tab, mark it
		// selected, then route each contract to its tab.
		buildContentAsync().thenRun(this::reload).thenRun(this::selected).thenRun(() -> {
			// Load contract
			if(contracts != null) Stream.of(contracts).forEach(this::loadContract);
		});
	}

	public WindowAccessProfiles(List<Device> lAllowedDevices) {
		// Called with no contracts, so the varargs array is empty and the contract step does
		// nothing. The given list then replaces the AccessEnforcement list read by the delegated
		// constructor.
		this((str) -> str);
		this.lAllowedDevices = lAllowedDevices;
	}

	/**
	 * Picks the tab class from the runtime type of the contract's device. A device that is neither
	 * AccessEnforcement nor RedEnforcement leaves clazz null, so no tab matches and nothing loads.
	 */
	private void loadContract(Access_Contract contract) {
		try {
			// Find proper class to load contract
			Device d = Shared.model.modelDevices.getDevice(contract.profile.device);
			Class clazz = null;
			if(d instanceof AccessEnforcement) clazz = AccessProfilesCalendars.class;
			else if(d instanceof RedEnforcement) clazz = RedProfilesCalendars.class;

			// Find proper tab
			for(int i = 0; i < tabbedPane.getTabCount(); i++) {
				Component c = tabbedPane.getTab(i).componente;
				// isAssignableFrom also matches subclasses, and every matching tab loads the
				// contract. Selecting its index fires the change listener, which deselects the old
				// panel and selects this one.
				if(clazz != null && clazz.isAssignableFrom(c.getClass())) {
					// Load contract in tab
					((IContractProfile)IContractProfile.class.cast(c)).loadContract(contract);

					// Display panel in tabbedpane
					tabbedPane.setSelectedIndex(i);
				}
			}
		} catch(Exception e) {}
	}

	/**
	 * Builds the File menu bar and a toolbar with Exit and Reload; Exit disposes the window
	 * directly.
	 */
	private void setMenu() {
		// Menu bar (above)
		menuBar(); 

		// Tool bar
		JToolBar toolbar = new JToolBar(); 

		// Adds toolbar
		setMenuButtons(toolbar);

		// Buttons
		// Exit
		FlatButton buttonExit = new FlatButton(Gost.getMessage("E&xit"));
		buttonExit.setIcon(FlatIcons.x24.EXIT.getURL());
		buttonExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
		// Reload
		FlatButton buttonReload = new FlatButton(Gost.getMessage("&Reload"));
		buttonReload.setIcon(FlatIcons.x24.RELOAD.getURL());
		buttonReload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reload();
			}
		});

		// Adds buttons
		addButtonMenu(buttonExit);
		addButtonMenu(buttonReload);
		addButtonSeparator();
	}

	private void menuBar() {
		// Update menu bar
		FlatMenuBar menuBar = new FlatMenuBar();
		// File menu
		FlatMenu menu = new FlatMenu();
		menu.setText(Gost.getMessage("&File"));
		// Exit
		FlatMenuItem menuExit = new FlatMenuItem();
		menuExit.setText(Gost.getMessage("E&xit"));
		menuExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Dispatching WINDOW_CLOSING sends the close through the window's normal close
				// handling, unlike the toolbar Exit, which calls dispose.
				dispatchEvent(new WindowEvent(WindowAccessProfiles.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		menu.add(menuExit);
		menuBar.add(menu);

		setMenuBar(menuBar);
	}

	@Override
	public void reload() {
		// Reload selected panel
		if(selectedPanel != null)
			selectedPanel.reload();
	}

	@Override
	public Component getPanelContent() {
		// Set Window initial size
		setSize(1000, 800);
		setTitle(Gost.getMessage("Contracts management"));
		setIcon(FlatIcons.x24.CAR_CAMERA_CONTROL.getURL()); 

		FlatButton buttonReload = new FlatButton(Gost.getMessage("&Reload"));
		buttonReload.setIcon(FlatIcons.x24.RELOAD.getURL());
		buttonReload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reload();
			}
		});
		addButtonMenu(buttonReload);

		FlatPanel canvasPanel = new FlatPanel();

		// Profile tabs
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.addTab(Gost.getMessage("Access profiles"), new AccessProfilesCalendars());
		tabbedPane.addTab(Gost.getMessage("Red profiles"), new RedProfilesCalendars());
		// Selecting index 0 before the listener is attached fires no change event, so
		// selectedPanel is assigned by hand further down.
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Get current panel
				if(selectedPanel != null) selectedPanel.deselected();
				// The cast requires every tab component to implement IGostPanel; the first line
				// deselects the panel that is being left.
				selectedPanel = (IGostPanel)tabbedPane.getSelectedComponent();
				selectedPanel.selected();
			}
		});
		selectedPanel = (IGostPanel)tabbedPane.getSelectedComponent();

		// Panel
		canvasPanel.setLayout(new BorderLayout());
		canvasPanel.add(tabbedPane, BorderLayout.CENTER);
		canvasPanel.revalidate();
		canvasPanel.repaint();

		revalidate();
		repaint();
		return canvasPanel;

	}

	@Override
	public void selected() {
		if(selectedPanel != null) selectedPanel.selected();
	}

	@Override
	public void deselected() {
		if(selectedPanel != null) selectedPanel.deselected();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}

}
