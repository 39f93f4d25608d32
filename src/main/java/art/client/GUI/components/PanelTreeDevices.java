/*
 * Builds a filterable device tree panel and keeps it in step with the device model. The
 * constructor prepares arrow and square icons in every status and alarm colour, then builds a
 * FlatTreeFilter with three sort orders, a custom renderer, a tree listener and a mouse adapter.
 * reload(List) wraps RTZ32 controllers, VMS signs and ETD devices in tree-specific subclasses that
 * re-read their state from Shared.model on each access, loads them into a fresh tree, and then
 * appends Area and RTZ32_Area children (subareas, routes, strategies, measurement points, RTZ
 * routes and zones). The two RTZ maps keep the route and zone group node built for each
 * RTZ32_Area, so that timer() can later compare them with the current configuration and tell the
 * tree model what changed. Group labels show coloured counts of device statuses found below them,
 * and the popup menu is rebuilt on every right-click from the selection and the show* flags.
 */
package art.client.GUI.components;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.dropdownmenu.DropDownManager;
import art.client.GUI.components.windows.treedevices.TreeDevicesUI;
import art.client.models.ModelVideoViewer;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTreeFilter;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceGraphics;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaConfiguration;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerStatus;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.EtdStatus;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.devices.vms.general.VmsGeneralStatus;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel holding the device tree. The treeFilter field is replaced by each reload(List), so code
 * that kept an earlier reference still holds the instance that was removed from the panel.
 */
public class PanelTreeDevices extends FlatPanel {
	/**
	 * Assigned by createTreeFilter during construction and reassigned on every reload(List); null
	 * only before initialise runs.
	 */
	public FlatTreeFilter treeFilter = null;
	/**
	 * Icons drawn in the look-and-feel's selected-foreground colour: the right arrow for collapsed
	 * groups, the down arrow for expanded groups and the square for area items.
	 */
	protected ImageIcon iconNodeRight, iconNodeDown, iconNodeSquare;
	/**
	 * Indexed by device status code, with one icon per entry of DeviceGraphics.COLOR_STATUS.
	 */
	protected ImageIcon[] iconNodeRightState, iconNodeDownState, iconNodeSquareState;
	/**
	 * Indexed by alarm severity, with one icon per entry of DeviceGraphics.COLOR_ALARM;
	 * getIconDevice picks from these for devices in state 3.
	 */
	protected ImageIcon[] iconNodeRightAlarm, iconNodeDownAlarm, iconNodeSquareAlarm;
	/**
	 * Read only when reloadPopupMenu builds a menu, so a change takes effect at the next
	 * right-click.
	 */
	private boolean showCenterButton = true, showSelectButton = true, showVideoSharedButton = true, showMonitorButton = true,
			showVehicleManualRegistrationButton = true;
	
	/**
	 * Reused by every rebuild of the tree filter, so header and root text stay the same across
	 * reloads.
	 */
	private final String headerName, rootName;
	/**
	 * Keyed by RTZ32_Area, so lookups depend on that class's equals and hashCode; reloadAreaRTZ
	 * clears and refills them, and the timer checks read them to find the group nodes to compare.
	 */
	private final Map<RTZ32_Area, DefaultMutableTreeNode> mapRTZAreaNodes, mapRTZZoneNodes;

	/**
	 * A null header name and an empty root name are passed on to FlatTreeFilter.
	 */
	public PanelTreeDevices(){
		this(null);
	}
	
	public PanelTreeDevices(final String headerName){
		this(headerName, "");
	}
	
	/**
	 * The maps are created before anything else, because timer() reads them and may be called at
	 * any time after construction.
	 */
	public PanelTreeDevices(final String headerName, final String rootname){
		this.mapRTZAreaNodes = new HashMap<>();
		this.mapRTZZoneNodes = new HashMap<>();
		this.headerName=headerName;
		this.rootName=rootname;

		// initialise builds the icons and the tree filter; reload() then fills the tree with
		// FlatTreeFilter's own loading, without the device wrappers or area nodes that
		// reload(List) adds.
		initialise();
		reload();
			
	}
	
	/**
	 * Each call repaints so that status colours and counts follow the live device state, then
	 * syncs the RTZ route and zone nodes. A repaint failure is swallowed so that both RTZ checks
	 * still run.
	 */
	public void timer(){
		try{
			repaint();
		}catch (Exception e){
		}
		ArticSwingUtils.doTry(true,()->checkExistingRTZRoutes());
		ArticSwingUtils.doTry(true,()->checkExistingRTZZones());
	}
	
	/**
	 * The icons are built before the tree filter because the renderer attached in createTreeFilter
	 * reads them.
	 */
	private void initialise(){
		setLayout(new BorderLayout());
		
		// Each icon is drawn at size 15 from a bundled 16x16 image, recoloured in the
		// selected-text colour over a black base.
		iconNodeRight=new ImageIcon(FlatGUI.getImage22url(Color.black,FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"),15,Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
		iconNodeDown=new ImageIcon(FlatGUI.getImage22url(Color.black,FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"),15,Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
		iconNodeSquare=new ImageIcon(FlatGUI.getImage22url(Color.black,FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"),15,Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));

		// All three status arrays share the length of COLOR_STATUS, so one index picks the same
		// colour in each.
		iconNodeRightState=new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		iconNodeDownState=new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		iconNodeSquareState=new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		for (int i=0;i<iconNodeRightState.length;i++) {
			iconNodeRightState[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_STATUS[i],15,Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
			iconNodeDownState[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_STATUS[i],15,Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
			iconNodeSquareState[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_STATUS[i],15,Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));
		}
		
		
		// Same pattern as the status arrays, sized by COLOR_ALARM so that an alarm severity can be
		// used directly as an index.
		iconNodeRightAlarm=new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		iconNodeDownAlarm=new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		iconNodeSquareAlarm=new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		for (int i=0;i<iconNodeRightAlarm.length;i++){
			iconNodeRightAlarm[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_ALARM[i],15,Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
			iconNodeDownAlarm[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_ALARM[i],15,Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
			iconNodeSquareAlarm[i]=new ImageIcon(FlatGUI.getImage22url(Color.black,DeviceGraphics.COLOR_ALARM[i],15,Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));
		}
	
		// Built last and placed in the centre of the BorderLayout; reload(List) later swaps this
		// component for a new one.
		createTreeFilter(headerName,rootName);
		add(treeFilter,BorderLayout.CENTER);
	}
	
	/**
	 * Listeners on the previous tree, other than the panel's own, are copied to the new one, so external listeners such as a
	 * FlatTreeDeviceListener survive a reload. Callers must re-read the public treeFilter field
	 * afterwards, because it now points at a new instance.
	 */
	public void createTreeFilter(String headerName, String rootname){
		// Listeners are read from the old tree before the field is overwritten; on the first call
		// there is no old tree, so nothing is carried over.
		List<FlatTreeListener> listeners=null;
		if (treeFilter!=null){
			listeners=treeFilter.tree.getListeners();
		}
		treeFilter=new FlatTreeFilter(headerName, rootname);
		if (listeners!=null){
			// The panel's own listener is left out because a fresh one is added below; copying it
			// too would centre and open popups twice per event.
			listeners.stream().filter(listener -> !(listener instanceof MyFlatTreeListener)).forEach(treeFilter::addListener);
		}
		
		// Each criterion pairs localized labels with getter names, with the labels and getters in
		// matching order: Type then Group, Group then Type, or Type alone.
		this.treeFilter.addSortCriteria(new String[]{Shared.getMessage("Type"),Shared.getMessage("Group")}, new String[]{"getClassName","getGroup"});
		this.treeFilter.addSortCriteria(new String[]{Shared.getMessage("Group"),Shared.getMessage("Type")}, new String[]{"getGroup","getClassName"});
		this.treeFilter.addSortCriteria(new String[]{Shared.getMessage("Type")}, new String[]{"getClassName"});
		// The renderer, listener, mouse adapter and UI belong to the new tree and must be attached
		// again on every rebuild.
		this.treeFilter.tree.setCellRenderer(new MyTreeCellRenderer());
		this.treeFilter.addListener(new MyFlatTreeListener());
		this.treeFilter.tree.addMouseListener(new MyMouseAdapter());
		this.treeFilter.tree.setUI(new TreeDevicesUI());
	}
	
	/**
	 * Returns the user objects of the selected nodes in selection-path order, or an empty list
	 * when nothing is selected. Devices wrapped by reload(List) come back as the wrapper
	 * instances.
	 */
	public List<Object> getSelectedObjects(){
		TreePath[] lTreePath=(TreePath[])treeFilter.tree.getSelectionPaths();
		List<Object> lObjects=new ArrayList<Object>();
		if (lTreePath!=null){
			for (TreePath path:lTreePath){
				if (path.getLastPathComponent() instanceof DefaultMutableTreeNode){
					DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
					if (node!=null){
						lObjects.add(node.getUserObject());
					}
				}
			}
		}
		return lObjects;
	}
	
	/**
	 * Rebuild order matters: the old tree component is removed, a new filter is created, the
	 * objects are wrapped and loaded, area children are grafted onto the loaded nodes, and only
	 * then is the component added back and laid out. Any failure prints a stack trace and leaves
	 * the panel without a tree component.
	 */
	public void reload(List<Object> lobject){
		try{
			remove(treeFilter);
			createTreeFilter(headerName, rootName);
			// RTZ32 controllers, VMS signs and ETD devices are wrapped so that the nodes read live
			// data from Shared.model on each render; every other object is passed through
			// unchanged.
			List<Object> objs = lobject.stream().map(dev -> {
				if (dev instanceof RTZ32_Controller) {
					return new TreeRTZ32Device((Device) dev);
				}
				else if (dev instanceof VmsGeneral) {
					// A VMS sign whose information carries an automation value gets TreeSMVDevice;
					// any other VMS sign gets TreeVMSDevice.
					if(((VmsGeneral)VmsGeneral.class.cast(dev)).getDeviceInformation().automation != null)
						return new TreeSMVDevice((Device) dev);
					
					return new TreeVMSDevice((Device) dev);
				}
				else if (dev instanceof Etd) {
					return new TreeETDDevice((Device) dev);
				}
				
				return dev;
			}).collect(Collectors.toList());
			
			treeFilter.reload(objs);
			// The area nodes must be added after treeFilter.reload, because they are attached by
			// searching the loaded tree for each area. A failure here is ignored so that the
			// device tree is still shown without those children.
			try{
				reloadArea((List)Shared.model.modelDevices.getDevices(Area.class.getName()));
				reloadAreaRTZ((List)Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()));
			}catch (Exception e){
			}
			// Added back because it was removed at the start; revalidate and repaint make the new
			// component visible.
			add(treeFilter,BorderLayout.CENTER);
			revalidate();
			repaint();
		}catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Adds one plain group node under node for each subgroup name of every device in ldevice, in
	 * list order.
	 */
	private void reloadMultipleLevels(DefaultMutableTreeNode node, List<Device> ldevice){
		for (Iterator<Device> iterator=ldevice.iterator();iterator.hasNext();){
			Device device=iterator.next();
			List<Object> lareaNode=new ArrayList<Object>();
			getNodeOfObject((DefaultMutableTreeNode)treeFilter.tree.getModel().getRoot(), device, lareaNode);
			for (String group:device.getDeviceInformation().subgroups){
				DefaultMutableTreeNode groupnode=new DefaultMutableTreeNode(group);
				node.add(groupnode);
			}
		}
	}
	
	/**
	 * The maps are cleared first so that group nodes from a previous tree are dropped. With a null
	 * list they stay empty, and the timer checks then do nothing.
	 */
	private void reloadAreaRTZ(final List<RTZ32_Area> larea) {
		mapRTZAreaNodes.clear();
		mapRTZZoneNodes.clear();
		
		if(larea == null) {
			return;
		}
		
		// For each area, the first tree node equal to it is located, and the route and zone groups
		// are attached to that node's parent, next to the area node. Areas that are not in the
		// tree are skipped.
		for (RTZ32_Area area : larea) {
			final RTZ32_AreaConfiguration configuration = (RTZ32_AreaConfiguration)area.getDeviceConfiguration();
			List<Object> lareaNode=new ArrayList<Object>();
			getNodeOfObject((DefaultMutableTreeNode)treeFilter.tree.getModel().getRoot(), area, lareaNode);
			if (lareaNode.size()>0) {
				DefaultMutableTreeNode areaNode=(DefaultMutableTreeNode)lareaNode.get(0);
				final DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)areaNode.getParent();
				// Group labels join the localized word with the area text, for example "Routes "
				// followed by area.toString().
				fillAreaRTZRoutes(configuration.routes, rootNode, Shared.getMessage("Routes")+" "+area.toString(), area);
				fillAreaRTZZones(configuration.zones, rootNode, Shared.getMessage("Zones")+" "+area.toString(), area);
			}
		}
	}
	
	
	/**
	 * For each Area found in the tree, four groups are appended in a fixed order: subareas,
	 * routes, strategies, then measurement points. A null list leaves the tree unchanged.
	 */
	private void reloadArea(List<Area> larea){
		if (larea==null){
			return;
		}
		Area area;
		DefaultMutableTreeNode areaNode, rootNode;
		for (Iterator<Area> iterator=larea.iterator();iterator.hasNext();){
			area=iterator.next();
			AreaConfiguration configuration=(AreaConfiguration)area.getDeviceConfiguration();
			AreaConfigurationArea currentConfiguration=configuration.currentConfiguration;
			List<Object> lareaNode=new ArrayList<Object>();
			getNodeOfObject((DefaultMutableTreeNode)treeFilter.tree.getModel().getRoot(), area, lareaNode);
			if (lareaNode.size()>0){
				areaNode=(DefaultMutableTreeNode)lareaNode.get(0);
				// getPreviousNode returns the node just before the area in preorder traversal;
				// this is the area's parent when the area is its parent's first child.
				rootNode=(DefaultMutableTreeNode)areaNode.getPreviousNode();
				fillAreaSubareas(currentConfiguration, rootNode, Shared.getMessage("Subareas"));
				fillAreaRoutes(currentConfiguration.lroute, rootNode, Shared.getMessage("Routes"));
				fillAreaStrategies(currentConfiguration.lstrategy, rootNode, Shared.getMessage("Strategies"));
				fillAreaMesurementPoints(currentConfiguration.lmeasurementPoint, rootNode, Shared.getMessage("Measurement points"));
			}
		}
	}

	/**
	 * Walks the tree depth-first and collects every node whose user object equals object. A
	 * matching node's children are not searched, and callers use only the first hit.
	 */
	private void getNodeOfObject(DefaultMutableTreeNode node, Object object, List<Object> lobjectNode){
		if (node.getUserObject()!=null && node.getUserObject().equals(object)){
			lobjectNode.add(node);
		}else{
			for (int i=0;i<node.getChildCount();i++){
				int re=0;
				getNodeOfObject((DefaultMutableTreeNode)node.getChildAt(i), object, lobjectNode);
			}
		}
	}
	
	/**
	 * Adds two passes under one group node. The first adds a MyAreaConfigurationSubarea leaf per
	 * subarea, which the renderer shows with the square icon. The second adds the raw subarea
	 * nodes, each with one child per junction.
	 */
	private void fillAreaSubareas(AreaConfigurationArea currentConfiguration, DefaultMutableTreeNode root, String groupName){
		List<AreaConfigurationSubarea> lconfiguration=currentConfiguration.lsubarea;
		DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(groupName);
		root.add(groupNode);
		DefaultMutableTreeNode child;
		for (AreaConfigurationSubarea configuration:lconfiguration){
			child=new DefaultMutableTreeNode(new MyAreaConfigurationSubarea(configuration));
			groupNode.add(child);
		}
		// The second pass holds the same subareas again, now as raw configuration objects, so that
		// each can carry its junction children.
		for (AreaConfigurationSubarea configuration:lconfiguration){
			child=new DefaultMutableTreeNode(configuration);
			groupNode.add(child);
			DefaultMutableTreeNode child2;
			for (String junction:configuration.ljunction){
				// A junction becomes its controller Device when the lookup succeeds; if the lookup
				// throws, the plain junction name string is used instead.
				try{
					AreaConfigurationJunction junctionConfiguration=currentConfiguration.getJunction(junction);
					Device device=Shared.model.modelDevices.getDevice(junctionConfiguration.controller);
					child2=new DefaultMutableTreeNode(device);
				}catch (Exception e){
					child2=new DefaultMutableTreeNode(junction);
				}
				child.add(child2);
			}
		}
	}
	/**
	 * The group node for an area is created once and kept in mapRTZAreaNodes, so
	 * checkExistingRTZRoutes can find it later. Routes are added in ascending number order, for
	 * example numbers 3, 1, 2 are added as 1, 2, 3.
	 */
	private void fillAreaRTZRoutes(List<RTZ32_AreaInformation_Route> lconfiguration, DefaultMutableTreeNode root, String groupName, RTZ32_Area area) {
		
		if(!this.mapRTZAreaNodes.containsKey(area)) {
			this.mapRTZAreaNodes.put(area, new DefaultMutableTreeNode(groupName));
		}
		root.add(this.mapRTZAreaNodes.get(area));
		
		for (RTZ32_AreaInformation_Route configuration:lconfiguration.stream().sorted(Comparator.comparingInt(route -> route.number)).collect(Collectors.toList())){
		
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
			if(this.mapRTZAreaNodes.containsKey(area)) {
				this.mapRTZAreaNodes.get(area).add(child);
			}
		}
	}
	
	/**
	 * Mirrors fillAreaRTZRoutes for zones: one group node per area kept in mapRTZZoneNodes, with
	 * zones added in ascending number order.
	 */
	private void fillAreaRTZZones(List<RTZ32_AreaInformation_Zone> lconfiguration, DefaultMutableTreeNode root, String groupName, RTZ32_Area area) {
		if(!this.mapRTZZoneNodes.containsKey(area)) {
			this.mapRTZZoneNodes.put(area, new DefaultMutableTreeNode(groupName));
		}
		root.add(this.mapRTZZoneNodes.get(area));
		
		for (RTZ32_AreaInformation_Zone configuration:lconfiguration.stream().sorted(Comparator.comparingInt(zone -> zone.number)).collect(Collectors.toList())){
			
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
			if(this.mapRTZZoneNodes.containsKey(area)) {
				this.mapRTZZoneNodes.get(area).add(child);
			}
		}
	}
	
	/**
	 * Adds one group node with one child per route, in list order; an empty list still adds the
	 * empty group.
	 */
	private void fillAreaRoutes(List<AreaConfigurationRoute> lconfiguration, DefaultMutableTreeNode root, String groupName){
		DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(groupName);
		root.add(groupNode);
		
		for (AreaConfigurationRoute configuration:lconfiguration){
			DefaultMutableTreeNode child=new DefaultMutableTreeNode(configuration);
			groupNode.add(child);
		}
	}
	/**
	 * Same structure as fillAreaRoutes, here for strategies.
	 */
	private void fillAreaStrategies(List<AreaConfigurationStrategy> lconfiguration, DefaultMutableTreeNode root, String groupName){
		DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(groupName);
		root.add(groupNode);
		for (AreaConfigurationStrategy configuration:lconfiguration){
			DefaultMutableTreeNode child=new DefaultMutableTreeNode(configuration);
			groupNode.add(child);
		}
	}
	/**
	 * Same structure as fillAreaRoutes, here for measurement points.
	 */
	private void fillAreaMesurementPoints(List<AreaConfigurationMeasurementPoint> lconfiguration, DefaultMutableTreeNode root, String groupName){
		DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(groupName);
		root.add(groupNode);
		for (AreaConfigurationMeasurementPoint configuration:lconfiguration){
			DefaultMutableTreeNode child=new DefaultMutableTreeNode(configuration);
			groupNode.add(child);
		}
	}
	
	/**
	 * Refreshes the current tree through FlatTreeFilter without rebuilding it, so existing
	 * wrappers and area nodes stay as they are.
	 */
	public void reload(){
		treeFilter.reload();
	}
	
	
	/**
	 * With exactly one selected object the menu offers Configure, Center, device commands and
	 * type-specific items; with none or several it offers Center, plus commands when every
	 * selected device is of the same type. The menu is also installed as the tree's leaf popup,
	 * and MyFlatTreeListener.popup shows that installed menu.
	 */
	protected FlatPopupMenu reloadPopupMenu(List<Object> lselectedObject) {
		FlatPopupMenu popup = new FlatPopupMenu();
		// The root window is handed to the command builders so the windows they open can attach to
		// it.
		final FlatWindow window=(FlatWindow)SwingUtilities.getRoot(this);

		if (lselectedObject.size() == 1) {

			Object selectedObject = lselectedObject.get(0);
			
			FlatMenuItem menu = new FlatMenuItem();
			menu.setText(Shared.getMessage("Configure"));
			menu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The action reads the selection when it is clicked, not when the menu was
					// built, and chooses among device properties, the route manager and the zone
					// manager by the type of the user object.
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treeFilter.tree.getLastSelectedPathComponent();
					if (selectedNode.getUserObject() instanceof Device){	
						GuiManager.openDeviceWindowProperties((Device)selectedNode.getUserObject());
					}else if (selectedNode.getUserObject() instanceof RTZ32_AreaInformation_Route){	
						GuiManager.newRouteManagerWindow((RTZ32_AreaInformation_Route)RTZ32_AreaInformation_Route.class.cast(selectedNode.getUserObject()));
					}else if (selectedNode.getUserObject() instanceof RTZ32_AreaInformation_Zone){	
						GuiManager.newZoneManagerWindow((RTZ32_AreaInformation_Zone)RTZ32_AreaInformation_Zone.class.cast(selectedNode.getUserObject()));
					}
				}
			});
			// The item is always built but added only when the select flag is on.
			if (showSelectButton){
				popup.add(menu);
			}
			

			FlatMenuItem menu1 = new FlatMenuItem();
			menu1.setText(Shared.getMessage("Center"));
			menu1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					centrar();
				}
			});
			if (showCenterButton){
				popup.add(menu1);
			}
			
			// Device commands are added for any Device, before the camera-only and customs-only
			// items.
			if (selectedObject instanceof Device) {
				Shared.model.modelCommands.addDropdownCommands(popup, lselectedObject, window);
			}
			if (selectedObject instanceof Camera) {
				Camera camera=(Camera)selectedObject;
						
				// The separator appears when either flag is set; within this block only the
				// Monitor item follows it.
				if (showMonitorButton||showVideoSharedButton){
					popup.addSeparator();
				}
				if (showMonitorButton){
					FlatMenuItem menu2 = new FlatMenuItem();
					menu2.setText(Shared.getMessage("Monitor"));
					menu2.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treeFilter.tree.getLastSelectedPathComponent();
							Device device=(Device)selectedNode.getUserObject();
							try{
								// The viewer id is the current time in milliseconds, and the
								// camera number is zero-padded to four digits, for example 7
								// becomes "0007". Failures are ignored.
								Shared.model.modelVideoViewer.startVideoViewer(String.valueOf(System.currentTimeMillis()), 
								device.getDeviceInformation().getNumberFormatted("%1$04d"), ModelVideoViewer.MONITOR);
							}catch (Exception e1){
							}
						}
					});
					popup.add(menu2);
				}
				Shared.model.modelDevices.existsDeviceOnAnyTranscoderSourceList(camera);
			}
			
		
			if (selectedObject instanceof Customs) {
				popup.addSeparator();
				FlatMenuItem menu2 = new FlatMenuItem();
				menu2.setText(Shared.getMessage("Vehicle manual registration"));
				menu2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treeFilter.tree.getLastSelectedPathComponent();
						GuiManager.newWindowVehicleManualRegistration((Customs)selectedNode.getUserObject());
					}
				});
				// The Customs item is added only when its flag is on, though the separator above
				// is added in either case.
				if (showVehicleManualRegistrationButton){
					popup.add(menu2);
				}
			}
		}
		else {
			// This branch covers both an empty selection and a multiple one.
			FlatMenuItem menu = new FlatMenuItem();
			menu.setText(Shared.getMessage("Center"));
			menu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					centrar();
				}
			});
			if (showCenterButton){
				popup.add(menu);
			}
	
			// Commands for several devices are offered only when the selection is non-empty and
			// all selected devices share one type.
			if (!lselectedObject.isEmpty() && Shared.model.modelDevices.hasSameTypeDevices(lselectedObject)){
				Shared.model.modelCommands.addDropdownCommands(popup, lselectedObject,window);
			}

		}
		// Registers the popup for Device leaves on the tree; MyFlatTreeListener.popup later
		// retrieves it with getPopupLeaf and shows it.
		treeFilter.tree.setPopupLeaf(popup, Device.class);
		// Extra commands from DropDownManager are appended in every case, after the items above.
		DropDownManager.addDropDownCommands((List)lselectedObject, popup, window);
		return popup;
	}
	
	/**
	 * Collects the Device user objects from the selection, ignoring other nodes, and passes that
	 * list, which may be empty, to every FlatTreeDeviceListener on the tree. Without such a
	 * listener, nothing happens.
	 */
	protected void centrar(){
		TreePath[] treePaths=(TreePath[])treeFilter.tree.getSelectionPaths();
		if (treePaths==null){
			return;
		}
		Object object;
		List<Object> ldevices=new ArrayList<Object>();
		for (TreePath treePath:treePaths){
			object=((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject();
			if (object instanceof Device){
				ldevices.add((Device)object);
			}
		}
		for (FlatTreeListener listener:treeFilter.tree.getListeners()){
			if (listener instanceof FlatTreeDeviceListener){
				((FlatTreeDeviceListener)listener).center(ldevices);
			}
		}
	}

	/**
	 * Selects the tree nodes of the given devices by identifier. Devices that are not found are
	 * skipped, and when none are found the selection is left unchanged. The view scrolls to the
	 * first match. A null or empty list selects row 0 instead.
	 */
	public synchronized void selectDevices(List<Device> lDevice){
		DefaultTreeModel model=(DefaultTreeModel)treeFilter.tree.getModel();
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)model.getRoot();
		if (lDevice!=null && (!lDevice.isEmpty())){
			TreePath path;
			List<TreePath> paths=new ArrayList<TreePath>();
			for (Device device:lDevice){
				path = findDeviceTree(root, device.getIdentifier());
				if (path!=null){
					paths.add(path);
				}
			}
			if (!paths.isEmpty()){
				treeFilter.tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
				treeFilter.tree.scrollPathToVisible(paths.get(0));
			}
		}else{
			treeFilter.tree.setSelectionRow(0);
		}
	}
	
	/**
	 * Searches in postorder for the first node whose Device identifier matches s, ignoring case.
	 * Nodes without a Device user object throw inside the loop and are skipped. Returns null when
	 * nothing matches.
	 */
	private TreePath findDeviceTree(DefaultMutableTreeNode root, String s) {
        @SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> e = (Enumeration) root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
        	try{
            	DefaultMutableTreeNode node = e.nextElement();
            	if (node!=null && s.equalsIgnoreCase(((Device)node.getUserObject()).getIdentifier())) {
                    return new TreePath(node.getPath());
                }
        	}catch (Exception ex){}
        }
        return null;
    }
	
	/**
	 * For each RTZ32 area that has a route group node, the routes under that group are compared
	 * with the area's current configuration. The check runs only when the area is already in the
	 * map and has non-null routes.
	 */
	private void checkExistingRTZRoutes() {
		for (final Device dev :Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName())){
			final RTZ32_Area area = (RTZ32_Area)RTZ32_Area.class.cast(dev);
			if(mapRTZAreaNodes.containsKey(area) && area.getDeviceConfiguration() != null && area.getDeviceConfiguration().routes != null) {
				final List<RTZ32_AreaInformation_Route> lCurrentRoutes = area.getDeviceConfiguration().routes;
				
				// The group node itself is first in the list, and fillTreeNodes appends every node
				// below it in preorder.
				final List<DefaultMutableTreeNode> lTreeNodes = new ArrayList<DefaultMutableTreeNode>();
				lTreeNodes.add(mapRTZAreaNodes.get(area));
				fillTreeNodes(lTreeNodes, lTreeNodes.get(0));
				// Only nodes holding a route are kept. Tree nodes compare by identity, so every
				// key is distinct.
				final Map<DefaultMutableTreeNode, RTZ32_AreaInformation_Route> mapTreeRoutes = lTreeNodes.stream().filter(DefaultMutableTreeNode.class::isInstance)
					.map(DefaultMutableTreeNode.class::cast).filter(node -> node.getUserObject() != null).filter(node -> RTZ32_AreaInformation_Route.class.isInstance(node.getUserObject())).collect(Collectors.toMap(DefaultMutableTreeNode.class::cast, node -> (RTZ32_AreaInformation_Route) RTZ32_AreaInformation_Route.class.cast(node.getUserObject())));
				
				boolean hasChanges = false;
				
				// Route nodes whose route no longer equals any configured route are taken off the
				// group node.
				for(final DefaultMutableTreeNode treeNode: mapTreeRoutes.keySet()) {
					if(!lCurrentRoutes.contains(treeNode.getUserObject())) {
						mapRTZAreaNodes.get(area).remove(treeNode);
						hasChanges = true;
					}
				}
				
				// New routes are added only when nothing was removed in this pass. For example, if
				// route 2 is dropped and route 5 is added, the first call removes 2 and a later
				// call adds 5. Added nodes go at the end, without the number ordering of
				// fillAreaRTZRoutes.
				if(!hasChanges) {
					for(final RTZ32_AreaInformation_Route route: lCurrentRoutes) {
						if(!mapTreeRoutes.values().contains(route)) {
							final DefaultMutableTreeNode treeNodeRoute = new DefaultMutableTreeNode(route);
							mapRTZAreaNodes.get(area).add(treeNodeRoute);
							hasChanges = true;
						}
					}					
				}
				
				
				// Every listener of the model gets a structure-changed event rooted at the group
				// node, so the JTree re-reads that subtree.
				if(hasChanges) {
					final DefaultTreeModel model = ((DefaultTreeModel) treeFilter.tree.getModel());
					final TreeModelEvent treeEventRoute = new TreeModelEvent(treeFilter.tree, new TreePath(mapRTZAreaNodes.get(area).getPath()));
					Stream.of(model.getTreeModelListeners()).forEach(listener -> listener.treeStructureChanged(treeEventRoute));
				}
			}
		}
	}
	
	/**
	 * The same comparison as checkExistingRTZRoutes, applied to zones and mapRTZZoneNodes,
	 * including deferring additions when a removal happened in the same pass.
	 */
	private void checkExistingRTZZones() {
		for (final Device dev :Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName())){
			final RTZ32_Area area = (RTZ32_Area)RTZ32_Area.class.cast(dev);
			if(mapRTZZoneNodes.containsKey(area) && area.getDeviceConfiguration() != null && area.getDeviceConfiguration().zones != null) {
				final List<RTZ32_AreaInformation_Zone> lCurrentZones = area.getDeviceConfiguration().zones;
				
				final List<DefaultMutableTreeNode> lTreeNodes = new ArrayList<DefaultMutableTreeNode>();
				lTreeNodes.add(mapRTZZoneNodes.get(area));
				fillTreeNodes(lTreeNodes, lTreeNodes.get(0));
				final Map<DefaultMutableTreeNode, RTZ32_AreaInformation_Zone> mapTreeeZones = lTreeNodes.stream().filter(DefaultMutableTreeNode.class::isInstance)
					.map(DefaultMutableTreeNode.class::cast).filter(node -> node.getUserObject() != null).filter(node -> RTZ32_AreaInformation_Zone.class.isInstance(node.getUserObject())).collect(Collectors.toMap(DefaultMutableTreeNode.class::cast, node -> (RTZ32_AreaInformation_Zone) RTZ32_AreaInformation_Zone.class.cast(node.getUserObject())));
				
				boolean hasChanges = false;
				
				for(final DefaultMutableTreeNode treeNode: mapTreeeZones.keySet()) {
					if(!lCurrentZones.contains(treeNode.getUserObject())) {
						mapRTZZoneNodes.get(area).remove(treeNode);
						hasChanges = true;
					}
				}
				
				if(!hasChanges) {
					for(final RTZ32_AreaInformation_Zone zone : lCurrentZones) {
						if(!mapTreeeZones.values().contains(zone)) {
							final DefaultMutableTreeNode treeNodeZone = new DefaultMutableTreeNode(zone);
							mapRTZZoneNodes.get(area).add(treeNodeZone);
							hasChanges = true;
						}
					}					
				}
				
				
				if(hasChanges) {
					final DefaultTreeModel model = ((DefaultTreeModel) treeFilter.tree.getModel());
					final TreeModelEvent treeEvent = new TreeModelEvent(treeFilter.tree, new TreePath(mapRTZZoneNodes.get(area).getPath()));
					Stream.of(model.getTreeModelListeners()).forEach(listener -> listener.treeStructureChanged(treeEvent));
				}
			}
		}
	}
	
	
	/**
	 * Appends every descendant of node in preorder, leaving out node itself. A null node or list
	 * adds nothing, and a child that is not a DefaultMutableTreeNode causes a ClassCastException.
	 */
	private static void fillTreeNodes(final List<DefaultMutableTreeNode> lNodes, final TreeNode node) {
		if((node == null) || (lNodes== null)) {
			return;
		}
		
		for(int i=0; i < node.getChildCount(); i++) {
			lNodes.add((DefaultMutableTreeNode) node.getChildAt(i));
			fillTreeNodes(lNodes, node.getChildAt(i));
		}
	}
	
	/**
	 * Reuses four labels, chosen by leaf and selected, so each call must set both the text and the
	 * icon to avoid showing the previous row's values.
	 */
	protected class MyTreeCellRenderer extends DefaultTreeCellRenderer{
		private FlatLabel leaf,leafSelected,node,nodeSelected;
		
		public MyTreeCellRenderer(){
			leaf=new FlatLabel();
			leaf.getLook().margin=new Insets(0,0,0,0);
			// Leaf text is bold and one point smaller than the label's default font.
			leaf.getLook().font=new Font(leaf.getLook().font.getName(), Font.BOLD, leaf.getLook().font.getSize()-1);
			leaf.revalidate();
			
		
			leafSelected=new FlatLabel();
			leafSelected.getLook().margin=new Insets(0,0,0,0);
			leafSelected.getLook().colorBackground=FlatGUI.lookDesign.getColor("textfield.color.selected.background");
			leafSelected.getLook().colorForeground=FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");
			leafSelected.getLook().font=new Font(leafSelected.getLook().font.getName(), Font.BOLD, leafSelected.getLook().font.getSize()-1);
			leafSelected.getLook().opaque=true;
			leafSelected.revalidate();
			
			// Group labels keep the default font and margins; only the selected variant gets
			// colours and opacity.
			node=new FlatLabel();
			node.getLook().margin=new Insets(0,0,0,0);
			
			nodeSelected=new FlatLabel();
			nodeSelected.getLook().margin=new Insets(0,0,0,0);
			nodeSelected.getLook().colorBackground=FlatGUI.lookDesign.getColor("textfield.color.selected.background");
			nodeSelected.getLook().colorForeground=FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");
			nodeSelected.getLook().opaque=true;
			nodeSelected.revalidate();
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
            FlatLabel component=null;
            if (isLeaf){
            	component= selected ? leafSelected : leaf;
            }else{
            	component=selected ? nodeSelected : node;
            }
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
            // The base text is the node's toString passed through Shared.getMessage, so group
            // names such as "Routes" appear localized.
            String valueMessage = Shared.getMessage((String)value.toString());
            // Routes and zones show a four-digit number and a name, for example number 12 with
            // name "North" becomes "0012 North".
            if (node.getUserObject() instanceof RTZ32_AreaInformation_Route) {
            	valueMessage = String.format("%1$04d", ((RTZ32_AreaInformation_Route)RTZ32_AreaInformation_Route.class.cast(node.getUserObject())).number) + " " + ((RTZ32_AreaInformation_Route)RTZ32_AreaInformation_Route.class.cast(node.getUserObject())).name;
            }else if (node.getUserObject() instanceof RTZ32_AreaInformation_Zone) {
            	valueMessage = String.format("%1$04d", ((RTZ32_AreaInformation_Zone)RTZ32_AreaInformation_Zone.class.cast(node.getUserObject())).number) + " " + ((RTZ32_AreaInformation_Zone)RTZ32_AreaInformation_Zone.class.cast(node.getUserObject())).name;
            }
            // Area items take the square icon with plain text and no status counts.
            if (node.getUserObject() instanceof Area 
            		|| node.getUserObject() instanceof MyAreaConfigurationSubarea
            		|| node.getUserObject() instanceof AreaConfigurationRoute
            		|| node.getUserObject() instanceof AreaConfigurationStrategy
            		|| node.getUserObject() instanceof AreaConfigurationMeasurementPoint
            		|| node.getUserObject() instanceof RTZ32_AreaInformation_Route
            		|| node.getUserObject() instanceof RTZ32_AreaInformation_Zone){
            	component.setIcon(iconNodeSquare);
                component.setText(valueMessage);
            }else if (node.getUserObject() instanceof Device) {
            	Device device=(Device)node.getUserObject();
                component.setIcon(getIconDevice(device, isLeaf, expanded));
                setTextLeaf(component, valueMessage, node);
            }else{
            	// Other nodes are groups: the text gets coloured status counts, and the arrow
            	// points down when expanded, right when collapsed.
            	setLabelText(component, valueMessage, node);
            	component.setIcon(expanded ? iconNodeDown : iconNodeRight);
            }
            // The width is the plain text width plus 50 px, or the label's own where its totals need
            // more, at a fixed 20 px height (measured without graphics, which the label lacks between paints).
            if (valueMessage!=null){
	            // Clearing the preferred size first makes the next getPreferredSize compute it
	            // from the current content instead of returning the size left by the previous row.
	            component.setPreferredSize(null);
	            component.setPreferredSize(new Dimension(Math.max(component.getPreferredSize().width, component.getFontMetrics(component.getLook().font).stringWidth(valueMessage)+50),20));
            }
            return component;
        }
	}

	/**
	 * Sets the plain text and, only for VideoTranscoder nodes, replaces it with the HTML camera
	 * counts.
	 */
	protected void setTextLeaf(FlatLabel component, String valueMessage, DefaultMutableTreeNode node) {
		component.setText(valueMessage);
	 	if (node.getUserObject() instanceof VideoTranscoder){
        	setTextTranscoder(component, node);
        }
	}
	/**
	 * Appends two counts to the existing text: red for the disabled cameras, and green for the
	 * video sources minus those disabled. For example, 10 sources with 3 disabled shows red 3 and
	 * green 7.
	 */
	protected void setTextTranscoder(FlatLabel component, DefaultMutableTreeNode node) {
		String html="<html>"+component.getText()+"<b>";
    	VideoTranscoder transcoder=(VideoTranscoder)node.getUserObject();
    	int sharedCameras=transcoder.getDeviceInformation().lvideoSource.size();
    	int unsharedCameras=transcoder.getDeviceStatus().lcameraDisabled.size();
    	// getRGB includes the alpha byte, so dropping the first two hex digits leaves the colour,
    	// for example ffff0000 becomes "#ff0000".
    	String color="#"+Integer.toHexString(Color.red.getRGB()).substring(2);
    	html+="<font size=3 color="+color+">"+"&nbsp;&nbsp;"+unsharedCameras+"&nbsp;&nbsp;</font>";
    	html+="</b>";
    	color="#"+Integer.toHexString(Color.green.getRGB()).substring(2);
    	html+="<b>";
    	html+="<font size=3 color="+color+">"+"&nbsp;&nbsp;"+(sharedCameras-unsharedCameras)+"&nbsp;&nbsp;</font>";
    	html+="</b>";
    	html+="</html>";
    	component.setText(html);
	}
	
	
	/**
	 * For every status index except 5, counts the devices below node and appends the count in that
	 * status colour only when it is above zero. For example, 4 devices in status 0 and 2 in status
	 * 1 add a 4 and then a 2.
	 */
	protected void setLabelText(FlatLabel component, String message, DefaultMutableTreeNode node) {
		String text="<html>"+message;
		int total;
		String color;
		for (int i=0;i<DeviceGraphics.COLOR_STATUS.length;i++){
			if (i!=5){
				total=getNumberDevicesStatus(node, i);
		    	text+="<b>";
		    	if (total>0){
		    		color="#"+Integer.toHexString(DeviceGraphics.COLOR_STATUS[i].getRGB()).substring(2);
		    		text+="<font size=3 color="+color+">"+"&nbsp;&nbsp;"+total+"&nbsp;&nbsp;</font>";
		    	}
		    	text+="</b>";
			}
		}
		text+="</html>";
		component.setText(text);
	}	
	
	/**
	 * Picks the status or alarm icon array by leaf, expanded or collapsed. The state and alarm
	 * values are used directly as indices, so a value outside the array bounds throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected ImageIcon getIconDevice(Device device, boolean leaf, boolean expanded) {
		int state=device.getStatus();
		int alarm=device.getServerityAlarm();
		// State 3 is drawn with the colour of the alarm severity
    	if (leaf){
    		
    		// For a leaf in state 3, an alarm of 1 takes the status-colour icon at index 1, while
    		// other alarms take the alarm-colour icon. An RTZ32 controller whose own status is 9
    		// takes status colour 7, matching getNumberDevicesStatus, which counts status 9 under
    		// 7.
    		if (state==3)
    			if(alarm==1)
    				return iconNodeSquareState[alarm];
    			else
    				return iconNodeSquareAlarm[alarm];
			else if ((device instanceof RTZ32_Controller) && (((RTZ32_ControllerStatus)((RTZ32_Controller)RTZ32_Controller.class.cast(device)).getDeviceStatus()).status == 9))
				return iconNodeSquareState[7];
			else
				return iconNodeSquareState[state];
    		
    	}else if (expanded){
    		// Expanded and collapsed device nodes use the same state-3 rule without the RTZ32
    		// status check.
    		if (state==3)
    			if(alarm==1)
    				return iconNodeDownState[alarm];
    			else
    				return iconNodeDownAlarm[alarm];
    		
    		return iconNodeDownState[state];
    	}else{
    		if (state==3)
    			if(alarm==1)
    				return iconNodeRightState[alarm];
    			else
    				return iconNodeRightAlarm[alarm];
			else     		
    			return iconNodeRightState[state];
    	}
	}
	
	/**
	 * Each flag setter only stores the value; reloadPopupMenu reads it at the next right-click.
	 */
	public void showCenterButton(boolean value){
		showCenterButton=value;
	}

	public void showSelectButton(boolean value){
		showSelectButton=value;
	}
	public void showVideoSharedButton(boolean value){
		showVideoSharedButton=value;
	}

	public void showMonitorButton(boolean value){
		showMonitorButton=value;
	}
	
	public void showVehicleManualRegistrationButton(boolean value){
		showVehicleManualRegistrationButton=value;
	}
	
	/**
	 * Of all the callbacks, only keyPressed and popup do anything: the space key centres on the
	 * selection, and a popup request rebuilds and shows the menu.
	 */
	protected class MyFlatTreeListener extends FlatTreeListener{
		
		@Override
		public void selected(List<Object> listObjects) {
		}
		
		@Override
		public void doubleClick(Object object) {
		}
		
		@Override
		public void keyPressed(KeyEvent event) {
			if (event.getKeyCode()==KeyEvent.VK_SPACE){
				centrar();
			}
		}

		@Override
		public void tooltip(Object object, Component component, MouseEvent event) {
		}
		
		@Override
		public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {
			// The menu is rebuilt first because reloadPopupMenu installs it as the leaf popup that
			// the next line shows at the mouse position.
			reloadPopupMenu(lselectedObject);
			treeFilter.tree.getPopupLeaf().show(treeFilter.tree, event.getX(), event.getY());
		}
		
		@Override
		public void dragDrop(Object object) {
		}
		
		@Override
		public void dragging(Object object) {
		}
		
		@Override
		public void checked() {
		}
		
		
	}
	
	/**
	 * A left press on a tree whose last selected node holds a Camera starts playing that camera.
	 * Failures are ignored.
	 */
	protected class MyMouseAdapter extends MouseAdapter{
		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)){
				try{
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)treeFilter.tree.getLastSelectedPathComponent();
					if (selectedNode!=null && (selectedNode.getUserObject() instanceof Camera)){
						Shared.model.modelVideoViewer.playCamera((Camera)selectedNode.getUserObject());	
					}
				}catch (Exception ex){}
			}
		}
		
	}
	
	/**
	 * Counts the Device nodes in the subtree whose status equals status, also counting status 9
	 * when status is 7. Device nodes are counted but not descended into. For example, two devices
	 * in status 7 and one in status 9 give 3 for status 7.
	 */
	private int getNumberDevicesStatus(DefaultMutableTreeNode node, int status){
		AtomicInteger result=new AtomicInteger(0);
		getNumberDevicesStatus(node, status, result);
		return result.intValue();
	}
	
	/**
	 * A device whose status object is null is not counted. Any exception stops the count for that
	 * subtree but keeps counts already made.
	 */
	private void getNumberDevicesStatus(DefaultMutableTreeNode node, int status, AtomicInteger result){
		try{
			if (node.getUserObject() instanceof Device){
				Device device=(Device)node.getUserObject();
				if (device.getDeviceStatus() != null && ((DeviceStatus)device.getDeviceStatus()).status==status){
					// The AtomicInteger acts as a shared counter passed through the recursion.
					result.set(result.get()+1);
				}else if((status == 7) && (device.getDeviceStatus() != null) && (((DeviceStatus)device.getDeviceStatus()).status==9)) {
					result.set(result.get()+1);
				}
			}else if (node.getChildCount()>0){
				for (int i=0;i<node.getChildCount();i++){
					getNumberDevicesStatus((DefaultMutableTreeNode)node.getChildAt(i), status, result);
				}
			}
		}catch (Exception e){}
	}
	
	
	/**
	 * Marks the subarea nodes of fillAreaSubareas' first pass, so the renderer gives them the
	 * square icon and their text comes from the wrapped subarea.
	 */
	public class MyAreaConfigurationSubarea{
		private AreaConfigurationSubarea subarea=null;
		public MyAreaConfigurationSubarea(AreaConfigurationSubarea subarea){
			this.subarea=subarea;
		}
		
		public AreaConfigurationSubarea getSubArea(){
			return subarea;
		}
		
		@Override
		public String toString() {
			return subarea.toString();
		}
	}
	
	
	/**
	 * Wraps an RTZ32 controller for the tree. The constructor copies the device's fields; each
	 * getter first refreshes this wrapper's fields from Shared.model by identifier, then returns
	 * the wrapped device's own value.
	 */
	public static class TreeRTZ32Device extends RTZ32_Controller{
		private final Device d;
		
		public TreeRTZ32Device(final Device device) {
			this.d=device;
			this.information=d.information;
			this.status=d.status;
			this.configuration=d.configuration;
			this.alarms=d.alarms;
		}
		
		@Override
		public RTZ32_ControllerStatus getDeviceStatus() {
			this.updateObjects();
			return (RTZ32_ControllerStatus)RTZ32_Controller.class.cast(d).getDeviceStatus();
		}
		
		@Override
		public RTZ32_ControllerInformation getDeviceInformation() {
			this.updateObjects();
			return (RTZ32_ControllerInformation)RTZ32_Controller.class.cast(d).getDeviceInformation();
		}
		
		@Override
		public RTZ32_ControllerConfiguration getDeviceConfiguration() {
			this.updateObjects();
			return (RTZ32_ControllerConfiguration)RTZ32_Controller.class.cast(d).getDeviceConfiguration();
		}
		
		/**
		 * A device missing from the model, or a lookup that throws, leaves the current fields as
		 * they are.
		 */
		public void updateObjects() {
			try{
				Device device=Shared.model.modelDevices.getDevice(this.getIdentifier());
				if (device != null){
					this.information=device.getDeviceInformation();
					this.status=device.getDeviceStatus();
					this.configuration=device.getDeviceConfiguration();
					this.alarms=device.getDeviceAlarms();
				}
			}catch (Exception e){}
		}
		
		@Override
		public String toString() {
			this.updateObjects();
			// Label of a four-digit number and the wrapped device's text, for example number 5
			// gives "0005 " followed by d.toString().
			return String.format("%1$04d", ((DeviceInformation)this.information).number)+" "+d.toString();
		}
		
		/**
		 * After the refresh, the fields are overwritten again with the wrapped device's own
		 * objects before its severity is returned.
		 */
		@Override
		public int getServerityAlarm() {
			this.updateObjects();
			this.information=d.getDeviceInformation();
			this.status=d.getDeviceStatus();
			this.configuration=d.getDeviceConfiguration();
			
			return d.getServerityAlarm();
		}
		
		/**
		 * Commands and visitors are handed to the wrapped device, so they act on it rather than on
		 * this wrapper.
		 */
		@Override
		public DeviceCommands getDeviceCommandsEmpty() {
			return d.getDeviceCommandsEmpty();
		}
		
		@Override
		public void accept(Visitor visitor) {
			d.accept(visitor);
		}
		
		@Override
		public void accept(Visitor visitor, DeviceCommands commands) {
			d.accept(visitor, commands);
		}
	}
	
	/**
	 * Wraps a VMS sign without automation. Each getter refreshes the fields from Shared.model and
	 * returns the wrapped device's value.
	 */
	public static class TreeVMSDevice extends VmsGeneral{
		private final Device d;
		
		public TreeVMSDevice(final Device device) {
			this.d=device;
			this.information = d.information;
			this.status = d.status;
			this.configuration = d.configuration;
			this.alarms = d.alarms;
		}
		
		@Override
		public VmsGeneralStatus getDeviceStatus() {
			this.updateObjects();
			return (VmsGeneralStatus)VmsGeneral.class.cast(d).getDeviceStatus();
		}
		
		
		/**
		 * No null check here: a device missing from the model makes this throw
		 * NullPointerException, and so every getter that calls it.
		 */
		public void updateObjects() {
			Device device=Shared.model.modelDevices.getDevice(this.getIdentifier());
			this.information = device.getDeviceInformation();
			this.status = device.getDeviceStatus();
			this.configuration = device.getDeviceConfiguration();
			this.alarms = device.getDeviceAlarms();
		}
		
		@Override
		public VmsGeneralInformation getDeviceInformation() {
			this.updateObjects();
			return (VmsGeneralInformation) VmsGeneral.class.cast(d).getDeviceInformation();
		}
		
		@Override
		public DeviceConfiguration getDeviceConfiguration() {
			this.updateObjects();
			return VmsGeneral.class.cast(d).getDeviceConfiguration();
		}
		
		@Override
		public String toString() {
			// Same four-digit number label as the RTZ32 wrapper.
			this.updateObjects();
			return String.format("%1$04d", ((DeviceInformation)this.information).number)+" "+d.toString();
		}
		
		@Override
		public int getServerityAlarm() {
			this.updateObjects();
			return d.getServerityAlarm();
		}
		
		@Override
		public DeviceCommands getDeviceCommandsEmpty() {
			return d.getDeviceCommandsEmpty();
		}
		
		@Override
		public void accept(Visitor visitor) {
			d.accept(visitor);
		}
		
		@Override
		public void accept(Visitor visitor, DeviceCommands commands) {
			d.accept(visitor, commands);
		}
	}
	/**
	 * Same wrapping as TreeVMSDevice, chosen for VMS signs whose information has an automation
	 * value, giving those signs a class of their own in the tree.
	 */
	public static class TreeSMVDevice extends VmsGeneral{
		private final Device d;
		
		public TreeSMVDevice(final Device device) {
			this.d=device;
			this.information = d.information;
			this.status = d.status;
			this.configuration = d.configuration;
			this.alarms = d.alarms;
		}
		
		@Override
		public VmsGeneralStatus getDeviceStatus() {
			this.updateObjects();
			return (VmsGeneralStatus)VmsGeneral.class.cast(d).getDeviceStatus();
		}
		
		
		/**
		 * Throws NullPointerException when the identifier is not found in the model, as in
		 * TreeVMSDevice.
		 */
		public void updateObjects() {
			Device device=Shared.model.modelDevices.getDevice(this.getIdentifier());
			this.information = device.getDeviceInformation();
			this.status = device.getDeviceStatus();
			this.configuration = device.getDeviceConfiguration();
			this.alarms = device.getDeviceAlarms();
		}
		
		@Override
		public VmsGeneralInformation getDeviceInformation() {
			this.updateObjects();
			return (VmsGeneralInformation) VmsGeneral.class.cast(d).getDeviceInformation();
		}
		
		@Override
		public DeviceConfiguration getDeviceConfiguration() {
			this.updateObjects();
			return VmsGeneral.class.cast(d).getDeviceConfiguration();
		}
		
		@Override
		public String toString() {
			this.updateObjects();
			return String.format("%1$04d", ((DeviceInformation)this.information).number)+" "+d.toString();
		}
		
		@Override
		public int getServerityAlarm() {
			this.updateObjects();
			return d.getServerityAlarm();
		}
		
		@Override
		public DeviceCommands getDeviceCommandsEmpty() {
			return d.getDeviceCommandsEmpty();
		}
		
		@Override
		public void accept(Visitor visitor) {
			d.accept(visitor);
		}
		
		@Override
		public void accept(Visitor visitor, DeviceCommands commands) {
			d.accept(visitor, commands);
		}
	}
	
	
	/**
	 * Wraps an ETD device the same way: getters refresh from Shared.model by identifier, and
	 * commands and visitors go to the wrapped device.
	 */
	public static class TreeETDDevice extends Etd{
		private final Device d;
		
		public TreeETDDevice(final Device device) {
			this.d = device;
			this.information = d.information;
			this.status = d.status;
			this.configuration = d.configuration;
			this.alarms = d.alarms;
		}
		
		@Override
		public EtdStatus getDeviceStatus() {
			this.updateObjects();
			return (EtdStatus)Etd.class.cast(d).getDeviceStatus();
		}
		
		/**
		 * A device missing from the model makes this throw NullPointerException, and so every
		 * getter that calls it.
		 */
		public void updateObjects() {
			Device device = Shared.model.modelDevices.getDevice(this.getIdentifier());
			this.information = device.getDeviceInformation();
			this.status = device.getDeviceStatus();
			this.configuration = device.getDeviceConfiguration();
			this.alarms = device.getDeviceAlarms();
		}
		
		@Override
		public EtdInformation getDeviceInformation() {
			this.updateObjects();
			return (EtdInformation) Etd.class.cast(d).getDeviceInformation();
		}
		
		@Override
		public DeviceConfiguration getDeviceConfiguration() {
			this.updateObjects();
			return Etd.class.cast(d).getDeviceConfiguration();
		}
		
		@Override
		public String toString() {
			// Label of a four-digit number and the wrapped device's text, as in the other
			// wrappers.
			this.updateObjects();
			return String.format("%1$04d", ((DeviceInformation)this.information).number)+" "+d.toString();
		}
		
		@Override
		public int getServerityAlarm() {
			this.updateObjects();
			return d.getServerityAlarm();
		}
		
		@Override
		public DeviceCommands getDeviceCommandsEmpty() {
			return d.getDeviceCommandsEmpty();
		}
		
		@Override
		public void accept(Visitor visitor) {
			d.accept(visitor);
		}
		
		@Override
		public void accept(Visitor visitor, DeviceCommands commands) {
			d.accept(visitor, commands);
		}
	}
	
	
	
	
}
