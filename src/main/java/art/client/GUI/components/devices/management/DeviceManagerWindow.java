package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatToggleButton;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The devices manager: PanelDeviceMainManagement under a tool bar with the Edit toggle. Tool bar
 * components added as default (Edit, separators, Save, the new-device buttons) stay; any other
 * one is removed by the panel when the tree selection changes.
 */
public class DeviceManagerWindow extends ArticWindow
{
	private final List<Component> lDefaultComponents = new ArrayList<>();
	private final FlatToggleButton buttonEdit;
	private final PanelDeviceMainManagement panel;

	public DeviceManagerWindow()
	{
		super();
		setTitle(Shared.getMessage("Devices manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/device_management.png"));

		buttonEdit = new FlatToggleButton(Shared.getMessage("Edit"));
		buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonEdit.addActionListener(evt -> edit(buttonEdit.isSelected()));
		addButtonMenu(true, buttonEdit);

		panel = new PanelDeviceMainManagement(this);
		setContent(panel);
		panel.reload();
		panel.startDeviceChangesMonitor();

		// Taking the panel out of the window ends its changes monitor; its map leaves the model's maps.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				for (MapTileGeneral map : findMaps(panel))
				{
					Shared.model.modelOsm.getListMapTile().remove(map);
					map.dispose();
				}
				setContent(null);
			}
		});
	}

	/** Adds buttons to the tool bar; default ones are kept when the panel clears the tool bar. */
	public void addButtonMenu(boolean isDefault, AbstractButton... buttons)
	{
		addButtonMenu((Component[]) buttons);
		if (isDefault)
		{
			lDefaultComponents.addAll(Arrays.asList(buttons));
		}
	}

	/** Separators belong to the window's own tool bar layout, so they are default. */
	@Override
	public void addButtonSeparator()
	{
		super.addButtonSeparator();
		JToolBar menuButtons = getMenuButtons();
		lDefaultComponents.add(menuButtons.getComponent(menuButtons.getComponentCount() - 1));
	}

	public boolean isDefaultComponent(Component component)
	{
		return lDefaultComponents.contains(component);
	}

	public FlatToggleButton getEditButton()
	{
		return buttonEdit;
	}

	private static List<MapTileGeneral> findMaps(Container container)
	{
		List<MapTileGeneral> lmap = new ArrayList<>();
		for (Component component : container.getComponents())
		{
			if (component instanceof MapTileGeneral)
			{
				lmap.add((MapTileGeneral) component);
			}
			else if (component instanceof Container)
			{
				lmap.addAll(findMaps((Container) component));
			}
		}
		return lmap;
	}

	@Override
	public void reload()
	{
		if (panel != null)
		{
			panel.reload();
		}
	}

	@Override
	public void edit(boolean value)
	{
		if (panel != null)
		{
			panel.edit(value);
		}
	}

	@Override
	public void help()
	{
	}
}
