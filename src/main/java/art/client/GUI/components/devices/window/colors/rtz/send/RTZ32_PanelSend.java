/*
 * Hosts the RTZ32 controller's send workspace: a tab pane with a fixed Historical tab at index 0,
 * a fixed Working copies tab at index 1, and at most one closable tab at index 2. That third tab
 * shows either a stored configuration picked from history or tables just read from the device.
 * Toolbar buttons start a table read, open RTZ32_PanelRetrieveTables, or save a transition copy,
 * and they sit in the enclosing ArticWindow only while this panel is selected. A table read sends
 * a configuration-read command and waits on the controller's realtime reading status, while
 * timer() starts a single background monitor that feeds the progress bar until that status leaves
 * 1 and then reports the outcome. The readMonitor flag is shared by these paths and disables the
 * read and save menu entries while a monitor runs.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.colors.rtz.send.retrieve.RTZ32_PanelRetrieveTables;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.IActionsPanel;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.client.utils.interfaces.workspaces.flatComponents.WorkspaceComFactory;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatProgressBar;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerStatus;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Configuration_Read;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_PanelSend extends ArticPanel implements IWorkspaceComponent, IActionsPanel, IAsyncInit {

	private final RTZ32_Controller controller;

	private FlatTabbedPane tabbedPane;

	/**
	 * Tab component that last received selection(). The change listener deselects it before
	 * selecting the newly chosen tab.
	 */
	private ArticPanel selectedComponent;

	private FlatProgressBar progressbar = null;

	private FlatButton buttonRead;

	private FlatButton menuTransitionCopy;

	/**
	 * True between selection() and deselection(). Tab changes forward selection() to child panels
	 * only while this is true.
	 */
	private boolean selected;

	enum READ_MODE {
		READ, RETRIEVE
	}

	/**
	 * Chooses the wording of the finish dialog shown by the monitor in timer(): READ is set by
	 * readTables and RETRIEVE by readAndWriteTables.
	 */
	private READ_MODE readMode = READ_MODE.READ;

	public RTZ32_PanelSend(RTZ32_Controller controller) {
		this.controller = controller;
		// reload is chained after the asynchronous build because it reads tabbedPane.
		this.buildContentAsync().thenRun(this::reload);
	}

	/////////////////////////////////////////////////////////////////////////

	/**
	 * Este método será el utilizado para construir la interfaz.
	 * 
	 * @return componente con el contenido de la ventana o elemento.
	 */
	@Override
	public Component getPanelContent() {

		// BARRA DE PROGRESO -------------------

		progressbar = new FlatProgressBar();
		progressbar.setSize(new Dimension(128, 24));
		progressbar.setStringPainted(true);
		progressbar.setPreferredSize(new Dimension(128, 24));
		progressbar.setMaximumSize(new Dimension(128, 24));
		progressbar.setMinimum(0);
		progressbar.setMaximum((int) 100);
		progressbar.setValue(0);
		// Stays hidden until updateProgressBar shows it during a read. Its 0 to 100 range takes
		// reading.progress directly.
		progressbar.setVisible(false);

		// BOTÓN LECTURA -----------------------------

		this.buttonRead = new FlatButton(Shared.getMessage("&Read tables"));
		this.buttonRead.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		this.buttonRead.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.buttonRead.setFocusPainted(false);
		this.buttonRead.revalidate();
		// The popup is rebuilt on each click, so its items pick up the current readMonitor state
		// when they are enabled.
		this.buttonRead.addActionListener((evt) -> {

			final FlatPopupMenu popup = new FlatPopupMenu();

			FlatMenuItem buttonReadTables = new FlatMenuItem(Shared.getMessage("&Read tables"));
			// Runs readTables off the event thread because it blocks in waitTo until the device
			// finishes reading.
			buttonReadTables.addActionListener(e -> CompletableFuture.runAsync(() -> {
				this.readTables(e);
			}));
			buttonReadTables.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));

			FlatMenuItem buttonReadWriteTables = new FlatMenuItem(Shared.getMessage("&Retrieve distributions"));
			// Runs directly on the listener thread; it only opens the retrieve panel and calls
			// timer().
			buttonReadWriteTables.addActionListener(this::readAndWriteTables);
			buttonReadWriteTables.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrow-up-down.png"));

			// Both entries are disabled while a read monitor is running, so a second read cannot
			// be started on top of it.
			buttonReadTables.setEnabled(!this.readMonitor);
			buttonReadWriteTables.setEnabled(!this.readMonitor);

			popup.add(buttonReadTables);
			popup.add(buttonReadWriteTables);

			// Positioned relative to the window root, 90 pixels below the button's own y
			// coordinate.
			popup.show(SwingUtilities.getRoot(this), this.buttonRead.getX(), this.buttonRead.getY() + 90);

			
			
		});

		// BOTÓN COPIAS DE TRANSICIÓN ----------------

		this.menuTransitionCopy = new FlatButton(Shared.getMessage("&Transition copy"));
		this.menuTransitionCopy.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/copy31.png"));
		this.menuTransitionCopy.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.menuTransitionCopy.setFocusPainted(false);
		this.menuTransitionCopy.revalidate();
		this.menuTransitionCopy.addActionListener((evt) -> {

			final FlatPopupMenu popup = new FlatPopupMenu();

			FlatMenuItem menuItemSaveVersion = new FlatMenuItem(Shared.getMessage("Save version"));
			menuItemSaveVersion.addActionListener((e) -> {
				try {

					// A null or blank description ends the action with an error dialog, and no
					// save request is sent.
					String description = FlatDialog.showDialogInput(this.window, //
							Shared.getMessage("Description is needed"), //
							String.format("%s%s%s%s", //
									Shared.getMessage("Please, provide a valid description before performing the request"), //
									"\n\n\n", //
									Shared.getMessage("Description"), //
									":"), //
							true, //
							(byte) 4);

					if (description == null || description.trim().isEmpty()) {
						// The error dialog is skipped while the panel is minimized, but the action
						// is cancelled either way.
						if (!ArticSwingUtils.Coordinates.isMinimized(this))
							FlatDialog.showDialog(
									(JFrame) SwingUtilities.getWindowAncestor(this), //
									Shared.getMessage("Error"), //
									Shared.getMessage("Operation cancelled by the user or invalid description"), //
									true, //
									(byte) 0);
						return;
					}
					// get() blocks this listener until the save request completes. The result is
					// cast to boolean to choose the success or failure dialog, and any exception,
					// including a failed future, lands in the catch below.
					if ((boolean) InvokesColorsRTZ32.saveVersion(this.controller, description).get()) {
						ArticSwingUtils.showDialogInformation(//
								this, //
								Shared.getMessage("Transition copy"), //
								Shared.getMessage("Transition copy succesfully saved"));
					} else {
						ArticSwingUtils.showDialogError(//
								this, //
								Shared.getMessage("Transition copy"), //
								Shared.getMessage("Transition copy could not be saved"));
					}

				} catch (Exception ex) {
					ArticSwingUtils.showDialogError(//
							this, //
							Shared.getMessage("Error saving transition copy"), //
							ex.getMessage());
				}
			});
			menuItemSaveVersion.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
			menuItemSaveVersion.setEnabled(!this.readMonitor);

			popup.add(menuItemSaveVersion);
			
			popup.show(SwingUtilities.getRoot(this), this.menuTransitionCopy.getX(), this.menuTransitionCopy.getY() + 90);
		});

		// Crear un panel con pestañas (tabbedpane) diferentes vistas ---------------
		this.tabbedPane = WorkspaceComFactory.getTabbedPane("tabbedPaneSend");
		// On each tab change the previous child is deselected first. The new one is selected only
		// while this panel itself is selected, so child panels of a hidden send panel never get
		// selection().
		this.tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (RTZ32_PanelSend.this.selectedComponent != null)
					RTZ32_PanelSend.this.selectedComponent.deselection();
				if (RTZ32_PanelSend.this.selected && RTZ32_PanelSend.this.tabbedPane.getSelectedComponent() != null) {
					RTZ32_PanelSend.this.selectedComponent = (ArticPanel) ArticPanel.class
							.cast(RTZ32_PanelSend.this.tabbedPane.getSelectedComponent());
					RTZ32_PanelSend.this.selectedComponent.selection();
				}
			}
		});
		tabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {

			@Override
			public void close(FlatTabbedPane flatTabbedPane, int index, Component component) {
				// Closing a tab just removes it; the open and name events are ignored.
				RTZ32_PanelSend.this.tabbedPane.remove(component);
			}

			@Override
			public void open(FlatTabbedPane flatTabbedPane, int index, Component component) {

			}

			@Override
			public void name(FlatTabbedPane flatTabbedPane, int index, Component component, String name) {

			}
		});

		// Fin construcción del panel
		return this.tabbedPane;
	}

	/**
	 * Blocking read of the device's current tables into tab 2. A device status of 7, 8 or 9 is
	 * refused with an offline dialog. Otherwise it clears tab 2, sends a configuration read with
	 * update false, waits with limit 60 for reading.status to become 1, and calls timer() to start
	 * the monitor. It then waits with limit 999 for the status to leave 1; on status 2 with a
	 * configuration it opens a Current tables tab in NO_ACTIONS mode.
	 */
	private void readTables(ActionEvent evt) {
		// Si el dispositivo no está disponible
		if (((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 7
               || ((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 8
               || ((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 9) {
			
			ArticSwingUtils.showDialogError(this, //
            		Shared.getMessage("Device offline"), //
            		Shared.getMessage("This device is currently offline"));
		} else {
			this.readMode = READ_MODE.READ;

			// Resetear tablas
			if (this.tabbedPane.getTabCount() > 2) {
				this.tabbedPane.removeTab(2);
			}

			// Obtener configuración
			RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
			commands.online = new RTZ32_Commands_Online();
			commands.online.configurationRead = new RTZ32_Commands_Configuration_Read();
			commands.online.configurationRead.update = false;

			try {
				// A failure is shown in a dialog, and the method still goes on to wait for the
				// reading status.
				InvokesColorsRTZ32.sendCommands(this.controller, commands);
			} catch (Exception ex) {
				ArticSwingUtils.showDialogError(this, //
	            		Shared.getMessage("Error"), //
	            		ex.getMessage());
			}
			
			// Esperar a que la comunicación se haga bien
			ArticSwingUtils.waitTo(
					() -> {
						try {
							// Any exception while reading realtime data counts as not started yet,
							// so the wait keeps polling.
							return this.controller.getDeviceRealtime().rtz32.reading.status == 1;
						} catch (Exception ex) {
							return false;
						}
					}, 60);

			// If the status never reached 1 within the wait, the method ends without any dialog.
			if (this.controller.getDeviceRealtime().rtz32.reading.status == 1) {

				// Actualizar el progressbar
				this.timer();

				// Esperar a que acabe
				ArticSwingUtils.waitTo(
						()->{
							try {
								return this.controller.getDeviceRealtime().rtz32.reading.status != 1;
							}catch(Exception ex) {
								return false;
							}
						}, 999);

				// Status 2 with a non-null configuration is the success case. Any other end state
				// shows Tables cannot be read.
				if (this.controller.getDeviceRealtime().rtz32.reading.status == 2
						&& this.controller.getDeviceRealtime().rtz32.reading.configuration != null) {

					if (this.tabbedPane.getTabCount() > 2) {
						((ArticPanel)ArticPanel.class.cast(this.tabbedPane.getTab(2).componente)).deselection();
						this.tabbedPane.removeTab(2);
					}
					
					tabbedPane.addTabClose(Shared.getMessage("Current tables"), //
							new RTZ32_PanelSend_Configuration(//
									this.controller, //
									this.controller.getDeviceRealtime().rtz32.reading.configuration, //
									RTZ32_PanelSend_Configuration.SEND_MODE.NO_ACTIONS));
	                // Selecting the new tab fires the change listener, which hands it selection()
	                // if this panel is selected.
	                this.tabbedPane.setSelectedIndex(2);

				} else {
					if (!ArticSwingUtils.Coordinates.isMinimized(this))
						FlatDialog.showDialog(//
								(JFrame) SwingUtilities.getWindowAncestor(this), //
								Shared.getMessage("Error"), //
								Shared.getMessage("Tables cannot be read"), //
								true, //
								(byte) 3);
				}

			}
		}
	}

	/**
	 * Unlike readTables, this keeps the existing tab 2 and hands the work to
	 * RTZ32_PanelRetrieveTables. It then calls timer() so the monitor starts if the reading status
	 * is already 1. An exception from either step is shown as an error dialog unless the panel is
	 * minimized.
	 */
	private void readAndWriteTables(ActionEvent evt) {
		// Si el dispositivo no está disponible
		if (((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 7
               || ((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 8
               || ((RTZ32_ControllerStatus) this.controller.getDeviceStatus()).status == 9) {
			
			ArticSwingUtils.showDialogError(this, //
            		Shared.getMessage("Device offline"), //
            		Shared.getMessage("This device is currently offline"));
		} else {
			// Set before the retrieve panel opens so the monitor's finish dialog says retrieving.
			this.readMode = READ_MODE.RETRIEVE;

			try {

				new RTZ32_PanelRetrieveTables(//
						this, //
						this.controller);

				this.timer();
				
			} catch (Exception ex) {
				if (!ArticSwingUtils.Coordinates.isMinimized(this))
					FlatDialog.showDialog(//
							this.window, //
							Shared.getMessage("Error"), //
							ex.getMessage(), //
							true, //
							(byte) 3);
			}
		}
	}

	@Override
	public void reload() {

		// The tabs are built once: a device update keeps the tabs the user opened until closed, and
		// Working copies follows the controller's configuration
		if (this.tabbedPane.getTabCount() > 0) {
			((RTZ32_PanelSend_Configuration) this.tabbedPane.getComponentAt(1)).reload();
			return;
		}

		// Crear e incorporar los paneles
		this.tabbedPane.removeAll();

		// Historical
		this.tabbedPane.addTab(//
				Shared.getMessage("Historical"), //
				new RTZ32_PanelSend_Historical(//
						this.controller, //
						(configuration) -> {
							// Picking a version in Historical replaces any tab at index 2 with
							// that configuration in NO_PREVIEW mode, titled by its date. The new
							// tab is not selected automatically.
							if (this.tabbedPane.getTabCount() > 2) {
								this.tabbedPane.removeTab(2);
							}
		

							this.tabbedPane.addTabClose(//
									ArticSwingUtils.DataMapping.getDateString(configuration.datetime) , //
									new RTZ32_PanelSend_Configuration(//
											this.controller, //
											configuration, //
											RTZ32_PanelSend_Configuration.SEND_MODE.NO_PREVIEW));
						}));

		// New Versions ----------------------------------------------------

		this.tabbedPane.addTab(//
				Shared.getMessage("Working copies"), //
				new RTZ32_PanelSend_Configuration(//
						this.controller, //
						RTZ32_PanelSend_Configuration.SEND_MODE.PREVIEW));
	}

	@Override
	public void grants() {

	}

	@Override
	public void help() {

	}

	private volatile boolean readMonitor = false;

	/**
	 * Test-and-set under the object lock. It returns true and sets the flag only if no monitor
	 * runs and reading.status is 1, so concurrent timer() calls start at most one monitor.
	 */
	private synchronized boolean startReadMonitor() {
		if (this.readMonitor || this.controller.getDeviceRealtime().rtz32.reading.status != 1)
			return false;
		this.readMonitor = true;
		return true;
	}

	@Override
	public void timer() {
		

		// Lanzar el update en los paneles
		Stream
		.iterate(0, i->i+1)
		.limit(this.tabbedPane.getTabCount())
		.forEach(
				i->{
					// Each tab component's timer() is invoked by name through reflection, so every
					// tab receives the tick whatever its type.
					ArticSwingUtils.Reflection.callMethod(
							"timer", 
							this.tabbedPane.getTab(i).componente);
				}
		);

		
		//Actualizar el progressbar
		try {
			if (this.startReadMonitor() // Está leyendo
			) {

				// The guard is set before the async start, so calls to timer() that arrive in the
				// meantime do not start a second monitor.

				CompletableFuture.runAsync(() -> {

                
                // Refreshes the progress bar repeatedly while reading.status stays 1. The status
                // after the loop chooses the dialog below.
                ArticSwingUtils.doWhile(
                		this::updateProgressBar, 
                		() -> this.controller.getDeviceRealtime().rtz32.reading.status == 1, 
                		1);

							// Status 2 is reported as finished, with wording chosen by readMode.
							// Any other end state is reported as a read error.
							if (this.controller.getDeviceRealtime().rtz32.reading.status == 2) {
								if (!ArticSwingUtils.Coordinates.isMinimized(this))
									FlatDialog.showDialog(
											(JFrame) SwingUtilities.getWindowAncestor(this), //
											Shared.getMessage("Read tables"), //
											this.readMode.equals(READ_MODE.READ)
													? Shared.getMessage("Finished reading tables")
													: Shared.getMessage("Finished retrieving tables"), //
											true, //
											(byte) 0);
							} else {
								if (!ArticSwingUtils.Coordinates.isMinimized(this))
									FlatDialog.showDialog(//
											(JFrame) SwingUtilities.getWindowAncestor(this), //
											Shared.getMessage("Error"), //
											Shared.getMessage("Error while reading tables"), //
											true, //
											(byte) 3);
							}

							// Cleared only after the outcome dialog call, so the read menu entries
							// stay disabled until then.
							this.readMonitor = false;

						});

			} else if (this.controller.getDeviceRealtime().rtz32.reading.status != 1) {
				// With no read in progress, the flag is reset and the bar is zeroed and hidden.
				this.readMonitor = false;
				this.progressbar.setValue(0);
				this.progressbar.setVisible(false);
			}
		} catch (Exception ex) {
			// A failure reading realtime data, such as a null field on the way to reading.status,
			// hides the bar instead of propagating.
			this.progressbar.setValue(0);
			this.progressbar.setVisible(false);
		}

	}

	/**
	 * Copies reading.progress, cast to int for the 0 to 100 bar, and the current table into the
	 * bar. The monitor in timer() calls it repeatedly.
	 */
	public void updateProgressBar() {
		this.progressbar.setVisible(true);
		this.progressbar.setValue((int) this.controller.getDeviceRealtime().rtz32.reading.progress);
		this.progressbar.setString(
				Shared.getMessage("Table") + " " + this.controller.getDeviceRealtime().rtz32.reading.table);
	}

	@Override
	public void print() {

	}

	@Override
	public void edit(boolean editar) {

	}

	@Override
	public void selection() {
		this.selected = true;

		// The toolbar items live in the enclosing ArticWindow. A panel that is not yet inside a
		// window adds nothing.
		ArticWindow window = (ArticWindow) SwingUtilities.getWindowAncestor(this);

		if (window != null) {
			window.addButtonSeparator();
			window.addComponent(this.buttonRead);
			window.addComponent(this.menuTransitionCopy);
			window.addTransparentSeparator(4);
			window.addComponent(this.progressbar);
			window.addTransparentSeparator(8);
		}

		if (this.tabbedPane.getSelectedComponent() != null) {
			this.selectedComponent = (ArticPanel) ArticPanel.class.cast(this.tabbedPane.getSelectedComponent());
			this.selectedComponent.selection();
		}
	}

	@Override
	public void deselection() {
		this.selected = false;

		ArticWindow window = (ArticWindow) SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.removeComponentMenu(this.buttonRead);
			window.removeComponentMenu(this.menuTransitionCopy);
			// Mirrors selection() by taking the three components back out of the window toolbar.
			window.removeComponentMenu(this.progressbar);
		}

		if (this.tabbedPane.getSelectedComponent() != null) {
			((ArticPanel) ArticPanel.class.cast(this.tabbedPane.getSelectedComponent())).deselection();
		}

	}

	@Override
	public String getWorkspaceComponentIdentifier() {
		// The class name is the workspace identifier, so all instances share it.
		return this.getClass().getName();
	}

}
