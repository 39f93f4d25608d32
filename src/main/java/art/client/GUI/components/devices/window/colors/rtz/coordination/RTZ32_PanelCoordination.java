/*
 * Displays a route of junctions in three stacked subpanels (header, diagram content and footer),
 * each built from and reloaded with the same route object held in current. Edits go through
 * reload(route) or changeMade(). These compare current with the last recorded snapshot and push
 * the previous state onto a history list that is trimmed to 50 entries whenever a change is
 * recorded. Undo and redo walk that list with currentHistoricalPosition and reload without
 * recording. The constructor builds the subpanels before setComboPlans preselects each junction's
 * running plan in the footer, and only then snapshots the route for Restore. Toolbar buttons join
 * the enclosing FlatWindow on selection and lead to display options, restore, saving working
 * programs to devices and printing a PDF with a PNG snapshot.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination;

import art.client.GUI.components.devices.window.colors.rtz.coordination.components.Diagram_Coordination;
import art.client.GUI.components.devices.window.colors.rtz_route.WindowRouteRTZ32;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Validation_Result;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class RTZ32_PanelCoordination extends FlatPanel
{
	// window
	private final Window window;
	
	// boolean
	public boolean SHOW_BARS_STOP_GO = false;
	public boolean SHOW_BARS_SECONDARY_GROUPS = false;
	public boolean SHOW_BANDS_ALL = false;
	/**
	 * Toggling this from the Options menu only stores the flag, while the toggles for the three
	 * flags above also reload the panel.
	 */
	public boolean SHOW_INFORMATION = true;
	
	/* components */
	// panels
	public RTZ32_PanelCoordination_Header header = null;
	/**
	 * Created in initialise(); the null checks in the reload methods make calls that come before
	 * that harmless.
	 */
	public RTZ32_PanelCoordination_Content content = null;
	public RTZ32_Panel_Coordination_Footer footer = null;

	// buttons
	private FlatButton buttonOptions = null;
	private FlatButton buttonLoadSave = null;
	private FlatButton buttonUndo = null;
	private FlatButton buttonRedo = null;
	private FlatButton buttonPrint = null;
	private FlatButton buttonSetWorkingCopies = null;

	// variables
	public boolean editable = false; 
	/**
	 * Snapshot of the last recorded state. changeMade() compares current against it to decide
	 * whether a history entry is due, and undo and redo reset it to the state they load.
	 */
	private RTZ32_AreaInformation_Route routeOriginal = null;
	private RTZ32_AreaInformation_Route routeLoaded = null;
	/**
	 * Earlier route states, oldest first; redo reaches the entries above
	 * currentHistoricalPosition.
	 */
	private List<RTZ32_AreaInformation_Route> historical = new ArrayList<>();
	/**
	 * Equals historical.size() right after a change, when the live state is not in the list; after
	 * an undo it indexes the entry that current was cloned from.
	 */
	private int currentHistoricalPosition = 0;
	
	/**
	 * The route being displayed and edited; subpanels receive this same object, and undo, redo and
	 * Restore replace it with fresh clones.
	 */
	private RTZ32_AreaInformation_Route current;
	
	// <editor-fold defaultstate="collapsed" desc="CONSTRUCTOR">
	public RTZ32_PanelCoordination(RTZ32_AreaInformation_Route route, Window window)
	{
		this.window = window;
		this.current = route;
		
		try
		{
			// If this clone fails, routeOriginal stays null until the first recorded change.
			this.routeOriginal = Serialization.clone(current);
		}
		catch (Exception ignored) { }
		
		// initialise builds the footer that setComboPlans reads. setComboPlans runs before the
		// snapshot below, so whatever its selections and fired listeners leave in the route is
		// what Restore returns to.
		initialise();
		setComboPlans();
		// The route as loaded (with its plans and working copies), which Restore brings back.
		this.routeLoaded = Serialization.clone(current);
	}
	// </editor-fold>

	public void reload() { reload(current); }

	/**
	 * Replaces the shown route, records it in the history through changeMade, then pushes it to
	 * all three subpanels; with an unchanged route it only refreshes the undo and redo buttons and
	 * the view.
	 */
	private void reload(RTZ32_AreaInformation_Route route)
	{
		this.current = route;
		changeMade();
		
		if (header != null) header.reload(route);
		if (content != null) content.reload(route);
		if (footer != null) footer.reload(route);

		repaint();
	}

	/**
	 * Used by undo and redo: refreshes the subpanels from current without calling changeMade,
	 * because those methods set routeOriginal and the history position themselves.
	 */
	private void reloadNoChange()
	{
		if (header != null) header.reload(current);
		if (content != null) content.reload(current);
		if (footer != null) footer.reload(current);

		repaint();
	}

	/**
	 * Records an entry only when current differs from routeOriginal. Example: empty history,
	 * position 0, original A, current edited to B: the list becomes [A], the original becomes a
	 * clone of B and the position becomes 1, so Undo is enabled and Redo is not.
	 */
	public void changeMade()
	{
		try
		{
			if (!Serialization.equals(routeOriginal, current))
			{
				// Drops every entry from the position on, so an edit after undo discards the redo
				// branch; [A,B] at position 0 edited to C leaves [A] once the add below runs.
				historical.subList(currentHistoricalPosition, historical.size()).clear();
				historical.add(routeOriginal);
				routeOriginal = Serialization.clone(this.current);

				// Removes the oldest state to bound the list; the position is taken from the size
				// afterwards, so it stays consistent with the trimmed list.
				if (historical.size() > 50)
					historical.remove(0);

				currentHistoricalPosition = historical.size();
			}

			if (buttonUndo != null) buttonUndo.setEnabled(currentHistoricalPosition > 0);
			// Redo needs an entry above the position; right after a change the position equals the
			// size, so Redo is disabled.
			if (buttonRedo != null) buttonRedo.setEnabled(currentHistoricalPosition < historical.size() - 1);
		}
		catch (Exception ignored) { }
	}

	/**
	 * Restore/Save becomes usable, and Undo, Redo and Enable working copies are shown, only while
	 * editing. The trailing reload also refreshes the undo and redo enablement through changeMade.
	 */
	public void edit(boolean value)
	{
		editable = value;
		
		buttonLoadSave.setEnabled(value);
		buttonUndo.setVisible(value);
		buttonRedo.setVisible(value);
		buttonSetWorkingCopies.setVisible(value);
		reload();
	}

	public Optional<FlatComboBox> getCombo(RTZ32_AreaInformation_Junction junction) {
		return footer.getCombo(junction);
	}

	/**
	 * Any exception on the way, for instance a device of another type failing the cast, yields
	 * false.
	 */
	public boolean isCheckEnabled(String identifier) {
		try {
			return isCheckEnabled((RTZ32_Controller) Shared.model.modelDevices.getDevice(identifier));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isCheckEnabled(RTZ32_Controller controller) {
		return footer.isCheckEnabled(controller);
	}

	// <editor-fold defaultstate="collapsed" desc="VIEW">
	@Override
	public void selection()
	{
		try
		{
			// Adds this panel's buttons to the root FlatWindow's button menu; if the root is not a
			// FlatWindow the cast throws and nothing is added.
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);

			window.addButtonSeparator();
			window.addButtonMenu(buttonOptions);
			window.addButtonMenu(buttonLoadSave);
			window.addButtonMenu(buttonSetWorkingCopies);
			window.addButtonMenu(buttonUndo);
			window.addButtonMenu(buttonRedo);
			window.addButtonSeparator();
			window.addButtonMenu(buttonPrint);

			// Undo and Redo visibility follows edit mode each time the panel is selected.
			buttonUndo.setVisible(editable);
			buttonRedo.setVisible(editable);
		}
		catch (Exception ignored) { }
	}

	@Override
	public void deselection()
	{
		try
		{
			// Removes the same buttons that selection() added, so switching panels doesn't leave
			// them in the window.
			FlatWindow window = ((FlatWindow)SwingUtilities.getRoot(this));
			window.removeComponentMenu(buttonOptions);
			window.removeComponentMenu(buttonLoadSave);
			window.removeComponentMenu(buttonSetWorkingCopies);
			window.removeComponentMenu(buttonUndo);
			window.removeComponentMenu(buttonRedo);
			window.removeComponentMenu(buttonPrint);
		} catch (Exception ignored) { }
	}

	public void timer()
	{

	}

	/**
	 * Builds the six toolbar buttons, which reach the window only in selection(), and the layout:
	 * header on top, titled diagram in the centre and footer at the bottom, each given current and
	 * this panel.
	 */
	private void initialise()
	{
		/*  BUTTONS   */

		buttonOptions = new FlatButton(Shared.getMessage("&Options"));
		buttonOptions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/settings.png"));
		// The width comes from the caption's string width; the height given here is 0.
		buttonOptions.setPreferredSize(new Dimension(buttonOptions.getStringWidth(), 0));
		buttonOptions.setVisible(true);
		buttonOptions.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				options();
			}
		});

		buttonLoadSave = new FlatButton(Shared.getMessage("&Restore/Save"));
		buttonLoadSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonLoadSave.setPreferredSize(new Dimension(buttonLoadSave.getStringWidth(), 0));
		buttonLoadSave.setVisible(true);
		// Enabled only in edit mode; edit() changes it later.
		buttonLoadSave.setEnabled(editable);
		buttonLoadSave.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				loadsave();
			}
		});

		buttonUndo = new FlatButton(Shared.getMessage("&Undo"));
		buttonUndo.setPreferredSize(new Dimension(buttonUndo.getStringWidth(), 0));
		buttonUndo.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/turn4.png"));
		// Undo and Redo start hidden and disabled; edit(true) shows them, and changeMade, undo and
		// redo enable them.
		buttonUndo.setVisible(false);
		buttonUndo.setEnabled(false);
		buttonUndo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				undo();
			}
		});

		buttonRedo = new FlatButton(Shared.getMessage("&Redo"));
		buttonRedo.setPreferredSize(new Dimension(buttonUndo.getStringWidth(), 0));
		buttonRedo.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/turn3.png"));
		buttonRedo.setVisible(false);
		buttonRedo.setEnabled(false);
		buttonRedo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				redo();
			}
		});

		buttonPrint = new FlatButton(Shared.getMessage("&Print"));
		buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
		buttonPrint.setPreferredSize(new Dimension(buttonPrint.getStringWidth(), 0));
		buttonPrint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				print();
			}
		});

		buttonSetWorkingCopies = new FlatButton(Shared.getMessage("&Enable working copies"));
		buttonSetWorkingCopies.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/enable-working-copies.png"));
		buttonSetWorkingCopies.setPreferredSize(new Dimension(buttonSetWorkingCopies.getStringWidth(), 0));
		// Shown only in edit mode, through edit().
		buttonSetWorkingCopies.setVisible(false);
		buttonSetWorkingCopies.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				enableWorkingCopies();
			}
		});


		FlatPanel northPanel = new FlatPanel();
		{
			FlatPanel informationTitlePanel = new FlatPanel();
			{
				informationTitlePanel.setLayout(new BorderLayout());
				informationTitlePanel.add(new FlatTitle(Shared.getMessage("Information"), 24));
				informationTitlePanel.setPreferredSize(new Dimension(0, 24));
				informationTitlePanel.setRaisedBorder(0, 0, 1, 0);
			}
			
			FlatPanel headerPanel = new FlatPanel();
			{
				header = new RTZ32_PanelCoordination_Header(current, this);
				headerPanel.setLayout(new BorderLayout());
				headerPanel.add(header, BorderLayout.CENTER);
			}
			
			northPanel.setLayout(new BorderLayout());
			northPanel.add(headerPanel, BorderLayout.CENTER);
		}
		
		FlatPanel diagramPanel = new FlatPanel();
		{
			FlatPanel diagramTitlePanel = new FlatPanel();
			{
				diagramTitlePanel.setLayout(new BorderLayout());
				diagramTitlePanel.add(new FlatTitle(Shared.getMessage("Diagram"), 24));
				diagramTitlePanel.setPreferredSize(new Dimension(0, 24));
				diagramTitlePanel.setRaisedBorder(0, 0, 1, 0);
			}
			
			FlatPanel contentPanel = new FlatPanel();
			{
				content = new RTZ32_PanelCoordination_Content(current, this);
				contentPanel.setLayout(new BorderLayout());
				contentPanel.add(content, BorderLayout.CENTER);
				contentPanel.setRaisedBorder(1, 0, 1, 0);
			}
			
			diagramPanel.setLayout(new BorderLayout());
			diagramPanel.add(diagramTitlePanel, BorderLayout.NORTH);
			diagramPanel.add(contentPanel, BorderLayout.CENTER);
		}
		
		FlatPanel footerPanel = new FlatPanel();
		{
			// setComboPlans, updateOffsets and the delegating getters all read this footer, so
			// they require initialise to have run.
			footer = new RTZ32_Panel_Coordination_Footer(current, this);
			footerPanel.setLayout(new BorderLayout());
			footerPanel.add(footer, BorderLayout.CENTER);
		}
		
		setLayout(new BorderLayout());
		
		add(northPanel, BorderLayout.NORTH);
		add(diagramPanel, BorderLayout.CENTER);
		add(footerPanel, BorderLayout.SOUTH);
	}

	/*** BUTTONS ACTIONS ***/

	private void load(ActionEvent evt)
	{
		// Restore asks before discarding edits, then replaces current with a fresh clone of
		// routeLoaded, so later edits never touch the saved copy; going through reload records the
		// restore as an undoable change.
		try
		{
			// Each reload copies the controllers' live status and realtime into the route: both
			// routes take them now, so only a change of the route itself asks
			Stream.of(routeLoaded, current).flatMap(route -> route.junctions.stream()).forEach(Diagram_Coordination::updateController);
			if (!Serialization.equals(routeLoaded, current))
			{

				String message = Shared.getMessage("Current changes will be lost") + "\n";
				int response = FlatDialog.showDialog((JFrame) window, Shared.getMessage("Discard changes"), message, true, (byte) 1);

				// Any answer other than 0 keeps the edits and leaves the route as it is.
				if (response != 0) return;
			}
			reload(Serialization.clone(routeLoaded));
		} catch (Exception ignored) { }
	}

	/**
	 * Ticks every enabled, unticked footer checkbox as though clicked; disabled or already ticked
	 * boxes are left alone, so their listeners don't fire again.
	 */
	private void enableWorkingCopies() {
		footer.getChecks().stream()
				.filter(Component::isEnabled)
				.filter(cbox -> !cbox.isSelected())
				.forEach(this::selectCbox);
	}

	public void selectCbox(FlatCheckBox cbox) {
		cbox.setSelected(true);
		// setSelected alone sends no ActionEvent, so each action listener is called by hand to run
		// the same handling as a user click.
		Stream.of(cbox.getActionListeners()).forEach(listener -> listener.actionPerformed(new ActionEvent(cbox, 0, "")));
	}

	private void save(ActionEvent evt)
	{
		// Saves each junction's working program to its device; junctions without one are skipped.
		List<Boolean> savePrograms = current.junctions.stream()
				.filter(junction -> junction.workingProgram != null)
				.map(junction -> junction.workingProgram)
				.map(this::saveProgram)
				.collect(Collectors.toList());

		// An empty list passes allMatch, so with no working programs the success toast is shown.
		// Mixed results, e.g. [true, false], fall to the last branch and a warning toast of type
		// 1.
		if (savePrograms.stream().allMatch(val -> val == true)) {
			FlatToast.showToast((FlatWindow)SwingUtilities.getRoot(this), Shared.getMessage("Programs copied to working"), (byte)0);
		} else if (savePrograms.stream().allMatch(val -> val == false)) {
			FlatToast.showToast((FlatWindow)SwingUtilities.getRoot(this), Shared.getMessage("Programs could not be copied"), (byte)2);
		} else {
			FlatToast.showToast((FlatWindow)SwingUtilities.getRoot(this), Shared.getMessage("Some programs cannot be copied"), (byte)1);
		}
	}

	/**
	 * True only when the device call returns a result without errors; an empty result or any
	 * exception counts as failure.
	 */
	private boolean saveProgram(RTZ32_Information_Program program) {
		try {
			// Writes the default description into the program object itself before sending it.
			if (program.description == null || program.description.isEmpty())
				program.description = "Coordination";

			Device dev = Shared.model.modelDevices.getDevice(program.device);
			Optional<RTZ32_Validation_Result> result = InvokesColorsRTZ32.saveProgramNoValidation(dev, program);
			if (!result.isPresent()) {
				return false;
			}
			return !result.get().hasErrors();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Steps back one state by cloning the history entry below the position, so the stored entry
	 * stays untouched for a later redo.
	 */
	public void undo()
	{
		try
		{
			if (currentHistoricalPosition == 0) return;

			// At the end of the list the live state is not stored yet, so it is appended for Redo
			// to return to. Example: [A], position 1, current B: the list becomes [A,B], current
			// becomes A at position 0, and Redo is enabled because 0 < 1.
			if (currentHistoricalPosition == historical.size() && !Serialization.equals(historical.get(currentHistoricalPosition - 1), routeOriginal))
				historical.add(Serialization.clone(current));

			current = Serialization.clone(historical.get(currentHistoricalPosition - 1));
			--currentHistoricalPosition;
			// Resetting routeOriginal to the loaded state keeps the next changeMade from treating
			// the undo itself as an edit.
			routeOriginal = Serialization.clone(current);
			reloadNoChange();
		}
		catch (Exception ignored) { }

		if (buttonUndo != null) buttonUndo.setEnabled(currentHistoricalPosition > 0);
		if (buttonRedo != null) buttonRedo.setEnabled(currentHistoricalPosition < historical.size() - 1);
	}

	public void redo()
	{
		// Needs an entry above the position: with [A,B] at position 0 it loads B and moves to 1,
		// after which 1 > size-2 blocks this guard and the enable test below disables Redo.
		if (currentHistoricalPosition > historical.size() - 2) return;

		current = Serialization.clone(historical.get(currentHistoricalPosition + 1));
		++currentHistoricalPosition;
		routeOriginal = Serialization.clone(current);
		reloadNoChange();

		if (buttonUndo != null) buttonUndo.setEnabled(currentHistoricalPosition > 0);
		if (buttonRedo != null) buttonRedo.setEnabled(currentHistoricalPosition <= historical.size() - 2);
	}

	/**
	 * Opens a format menu below the Print button. The PDF item sends the route and a PNG snapshot
	 * to printRoute and saves the returned data to a file chosen by the user.
	 */
	private void print() {
		try {
			FlatPopupMenu menu = new FlatPopupMenu();
			FlatMenuItem menuItem;

			menuItem = new FlatMenuItem();
			menuItem.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/simbolo-de-formato-de-archivo-pdf.png"));
			menuItem.setText(Shared.getMessage("PDF"));
			menuItem.addActionListener(evt -> {
				try {
					String format = "pdf";
					// Uses the first junction's controller, so a route without junctions throws
					// and an error message is shown.
					saveFile(InvokesColorsRTZ32.printRoute(current.junctions.get(0).controller,
							current,
							getSnapshot(),
							format
					).get(), format);
				}
				catch (Exception ex) {
					// Failures of printRoute, of the get on its result or of the snapshot end here
					// with an error toast.
					FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("File cannot be saved"), (byte) 2);
				}
			});
			menu.add(menuItem);

			menuItem = new FlatMenuItem();
			menuItem.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/simbolo-de-formato-de-archivo-xlsx.png"));
			menuItem.setText(Shared.getMessage("XLSX"));
			menuItem.addActionListener(evt -> {
			});


			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			Point p = SwingUtilities.convertPoint(buttonPrint, 0, 0, window);

			// repaint the window when the popup closes
			menu.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { window.repaint(); }

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) { window.repaint(); }
			});

			// Shows the menu at the button's left edge, lowered by the Options button's height
			// minus 4 pixels.
			menu.show(window, p.x, p.y + buttonOptions.getHeight() - 4);
		}
		catch (Exception ignored) { }
	}

	/**
	 * Renders this panel into a 1920x1080 ARGB image and returns it PNG-encoded. The window is
	 * moved far off-screen and enlarged first so the panel is laid out at that size, then its
	 * previous size and location are put back. If encoding throws, the bytes written so far are
	 * returned.
	 */
	public byte[] getSnapshot() {

		int width = 1920;
		int height = 1080;

		// Requires the ancestor window to be an ArticWindow; otherwise the cast throws to the
		// caller.
		ArticWindow window = (ArticWindow)SwingUtilities.getWindowAncestor(this);
		Point previousLocation = window.getLocation();
		Dimension previousSize = window.getSize();
		window.setLocation(-99999,-99999);
		window.setSize(new Dimension(width, height));
		window.revalidate();
		window.repaint();

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		ArticSwingUtils.getAllComponents(this).forEach(com -> {
			com.revalidate();
			com.repaint();
		});

		// Paints only this panel's hierarchy; pixels it doesn't cover keep the image's initial
		// transparent value.
		this.paint(image.getGraphics());

		window.setSize(previousSize);
		window.setLocation(previousLocation);
		window.revalidate();
		window.repaint();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", baos);
		} catch (IOException ignored) { }

		return baos.toByteArray();
	}

	/**
	 * Popup of display toggles anchored under the Options button; each item writes its flag
	 * directly.
	 */
	private void options()
	{
		try
		{
			FlatPopupMenu menu = new FlatPopupMenu();
			
			FlatMenuItemCheck showInformationItem = new FlatMenuItemCheck();
			showInformationItem.setText(Shared.getMessage("Show &information"));
			showInformationItem.setStayOpen(true);
			showInformationItem.setSelected(SHOW_INFORMATION);
			showInformationItem.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent e) {
					FlatMenuItemCheck item = (FlatMenuItemCheck) e.getSource();
					SHOW_INFORMATION = item.isSelected();
				}});
			menu.add(showInformationItem);

			FlatMenuItemCheck showBandsItem = new FlatMenuItemCheck();
			showBandsItem.setText(Shared.getMessage("Show all &bands"));
			showBandsItem.setStayOpen(true);
			showBandsItem.setSelected(SHOW_BANDS_ALL);
			showBandsItem.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent e) {
					FlatMenuItemCheck item = (FlatMenuItemCheck) e.getSource();
					SHOW_BANDS_ALL = item.isSelected();
					// Reloading redraws with the new flag; while the route still equals
					// routeOriginal, changeMade adds no history entry.
					reload();
				}});
			menu.add(showBandsItem);

			FlatMenuItemCheck secondaryGroupsItem = new FlatMenuItemCheck();
			secondaryGroupsItem.setText(Shared.getMessage("Show secondary &groups"));
			secondaryGroupsItem.setStayOpen(true);
			secondaryGroupsItem.setSelected(SHOW_BARS_SECONDARY_GROUPS);
			secondaryGroupsItem.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent e) {
					FlatMenuItemCheck item = (FlatMenuItemCheck) e.getSource();
					SHOW_BARS_SECONDARY_GROUPS = item.isSelected();
					reload();
				}});
			menu.add(secondaryGroupsItem);

			FlatMenuItemCheck stopGoItem = new FlatMenuItemCheck();
			stopGoItem.setText(Shared.getMessage("Show &stop and go"));
			stopGoItem.setStayOpen(true);
			stopGoItem.setSelected(SHOW_BARS_STOP_GO);
			stopGoItem.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent e) {
					FlatMenuItemCheck item = (FlatMenuItemCheck) e.getSource();
					SHOW_BARS_STOP_GO = item.isSelected();
					reload();
				}});
			menu.add(stopGoItem);
			
			
			
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			
			// repaint the window when the popup closes
			menu.addPopupMenuListener(new PopupMenuListener()
			{
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { window.repaint(); }

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) { window.repaint(); }
			});
			
			Point p = SwingUtilities.convertPoint(buttonOptions, 0, 0, window);
			
			menu.show(window, p.x, p.y + buttonOptions.getHeight() - 4);
		}
		catch (Exception ignored) { }
	}

	/**
	 * Popup offering Restore, handled by load, and Save, handled by save, placed under the
	 * Restore/Save button.
	 */
	private void loadsave()
	{
		try
		{
			FlatPopupMenu menu = new FlatPopupMenu();
			
			FlatMenuItem restoreItem = new FlatMenuItem();
			restoreItem.setText(Shared.getMessage("&Restore"));
			restoreItem.setStayOpen(true);
			restoreItem.setSelected(SHOW_INFORMATION);
			restoreItem.addActionListener(this::load);
			menu.add(restoreItem);
			
			FlatMenuItem saveItem = new FlatMenuItem();
			saveItem.setText(Shared.getMessage("&Save"));
			saveItem.setStayOpen(true);
			saveItem.setSelected(SHOW_BANDS_ALL);
			saveItem.addActionListener(this::save);
			menu.add(saveItem);

			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			
			// repaint the window when the popup closes
			menu.addPopupMenuListener(new PopupMenuListener()
			{
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { window.repaint(); }

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) { window.repaint(); }
			});
			
			Point p = SwingUtilities.convertPoint(buttonLoadSave, 0, 0, window);
			
			menu.show(window, p.x, p.y + buttonLoadSave.getHeight() - 4);
		}
		catch (Exception ignored) { }
	}

	/**
	 * For each junction, selects the footer combo item that matches the plan number the controller
	 * reports. Example: plan 3 with items "", "1", "3" selects index 2. If the plan can't be read
	 * it stays 0, so only an item "0" would match.
	 */
	private void setComboPlans() {
		for (RTZ32_AreaInformation_Junction junction : current.junctions) {

			int currentPlan = 0;
			try { currentPlan = junction.controller.getDeviceStatus().rtz32.plan.number; }
			catch (Exception ignored) { }

			Optional<FlatComboBox> comboJunction = footer.diagram_Coordination_Footer_Values.getCombo(junction);
			if (comboJunction.isPresent()) {
				for (int i = 0; i < comboJunction.get().getItemCount(); i++) {
					String val = String.valueOf(comboJunction.get().getItemAt(i));
					// Empty items are skipped; every other item is parsed as an int plan number.
					if (val.equals(""))
						continue;

					int plan = Integer.valueOf(val);

					if (plan == currentPlan) {
						comboJunction.get().setSelectedIndex(i);
						// Check programs with selected plan
						if (InvokesColorsRTZ32.getProgramIgnoreException(junction.controller, currentPlan).isPresent()) {
							// The checkbox is ticked and its action listeners called directly, as
							// in selectCbox, so the footer reacts as it would to a click.
							Optional<FlatCheckBox> checkBox = footer.diagram_Coordination_Footer_Values.getCheck(junction);
							if (checkBox.isPresent()) {
								checkBox.get().setSelected(true);
								for (ActionListener listener : checkBox.get().getActionListeners())
									listener.actionPerformed(new ActionEvent(checkBox.get(), 0, ""));
							}
						}
						// Stops at the first matching item, so a repeated plan number selects only
						// its first entry.
						break;
					}
				}
			}
		}
	}

	public RTZ32_AreaInformation_Route getCurrent() { return current; }

	/**
	 * Updates the offset field of each junction with the offset of its
	 * working program, notifying the field listeners when the value changes.
	 */
	public void updateOffsets() {
		for (RTZ32_AreaInformation_Junction junction : current.junctions) {
			if (junction.workingProgram != null) {
				footer.diagram_Coordination_Footer_Values.getTextField(junction).ifPresent(textField -> {
					// The offset is read from the configuration entry for the working program's
					// own program number.
					String offsetValue = String.valueOf(junction.workingProgram.configuration.rtz32.getProgram(junction.workingProgram.program).offset);
					if (!textField.getText().equals(offsetValue)) {
						textField.setText(offsetValue);
						Stream.of(textField.getActionListeners()).forEach(listener -> listener.actionPerformed(new ActionEvent(textField, 0, "")));
					}
				});
			}
		}
	}

	// </editor-fold>

	private void saveFile(InteropResponse data, String format) {

		WindowRouteRTZ32 window = (WindowRouteRTZ32)SwingUtilities.getWindowAncestor(this);

		String date = ArticSwingUtils.DataMapping.getShortDateString(System.currentTimeMillis()).replace("/", "");
		date.substring(4, 8);
		date.substring(2, 4);
		date.substring(0, 2);

		// Suggested name such as "Route 0007 North.pdf" for route number 7: the number is
		// zero-padded to four digits and the format is the extension.
		String fileName = Shared.getMessage("Route") + " " +
				String.format("%1$04d", current.number) + " " +
				current.name + "." + format;

		FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter(format, format);

		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle(Shared.getMessage("Save the file"));
		// Starts in the user's home directory and offers only the format's extension as the
		// filter.
		jFileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());
		jFileChooser.setSelectedFile(new File(fileName));
		jFileChooser.addChoosableFileFilter(fileNameExtensionFilter);
		jFileChooser.setFileFilter(fileNameExtensionFilter);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int userSelection = jFileChooser.showSaveDialog(this);
		if (userSelection == JFileChooser.APPROVE_OPTION) {
			try {
				File fileToSave = jFileChooser.getSelectedFile();
				Path file = Paths.get(fileToSave.getAbsolutePath());

				if (fileToSave.exists()) {
					// Any answer other than 0 leaves the existing file untouched.
					int response = FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("File already exists"), Shared.getMessage("Do you want to overwrite it?"), true, (byte) 1);
					if (response != 0)
						return;
				}

				// Files.write returns the path on success, so the toast appears only once the
				// bytes are written; the response is cast to byte[] as the file content.
				if (Files.write(file, (byte[])data.getResponse()) != null) {
					FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("File") + " " + file.getFileName() + " " + Shared.getMessage("saved correctly") + ".", (byte) 0);
				}
			} catch (IOException ex) {
				// Write errors are reported with an error toast instead of reaching the caller.
				FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("File cannot be saved"), (byte) 2);
			}
		}
	}
}
