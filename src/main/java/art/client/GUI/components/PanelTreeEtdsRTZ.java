package art.client.GUI.components;

import art.client.models.Shared;
import art.library.gui.flat.FlatTree;
import art.library.model.devices.Device;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a tree of ETDs with their lanes and
 * measurement points as children.
 */

public class PanelTreeEtdsRTZ extends PanelTreeSelection
{
    /**
     * Selection case for reload(List,int) and the filter listener: etd nodes get both lane and
     * measurement point groups.
     */
    public final static int CASE_LANES_AND_SECTIONS = 0;
    public final static int CASE_LANES = 1; 
    public final static int CASE_SECTIONS = 2; 
    
    /**
     * This attribute indicates which lane belongs to which etd
     */
    public HashMap<EtdInformationLane,Etd> mLaneEtd;
    
    /**
     * This attribute indicates which section belongs to which etd
     */
    public HashMap<EtdInformationSection,Etd> mSectionEtd; 
    
    /**
     * Holds the MyEtdNode wrappers, not the original Etds, so the filter listener rebuilds from
     * the same objects the filter tree was loaded with. It stays null until reload(List,int) has
     * run.
     */
    private List<Object> objects=null; 
	private int caseSelection = CASE_LANES_AND_SECTIONS;
	

    /**
     * The maps are created before reload() and the listener so that the fill methods always have a
     * map to record into.
     */
    public PanelTreeEtdsRTZ()
    {
    	mLaneEtd = new HashMap<>();
    	mSectionEtd = new HashMap<>();
    	this.reload();
    	this.setListener();
    }

    
    /**
     * This method loads the objects [Etds] and converts them to MyEtdNode. Also loads only lanes or sections (inside the etd nodes) if case is defined.
     * @param objects etd objects
     * @param caseSectionLane case of reload method. Can be [All(default), Only Lanes, Only Sections].
     */
    public void reload(List<Object> objects, int caseSectionLane)
    {
    	// Any exception is caught and printed. A null list or a non-Etd element fails at the cast, before
    	// objects and caseSelection are assigned, so both keep their previous values.
    	try
    	{
    		//THIS CODE CONVERT THE OBJECTS TO MY ETD NODE 
    		objects = objects.stream()
    						 .map(Etd.class::cast)
    						 .map(etd  -> new MyEtdNode(etd))
    						 .collect(Collectors.toList());
    		
    		// The raw List casts below work because every element is now a MyEtdNode, which
    		// extends Etd.
    		this.objects=objects;
    		
    		// Kept so the filter listener repeats the same case instead of falling back to the
    		// default.
    		this.caseSelection = caseSectionLane;
    		
            // The filter tree must be reloaded first. The fill methods locate each etd node by
            // matching the user object, so without this step they find nothing.
            treeFilter.reload(objects);
            
			// Any other case value leaves the etd nodes without lane or section children.
			if(caseSectionLane == CASE_LANES_AND_SECTIONS)
			 {
				 this.reloadEtd((List)objects);
			 }
            else if(caseSectionLane == CASE_LANES)
            {
				this.reloadLanes((List)objects);
			 }
            else if(caseSectionLane == CASE_SECTIONS)
            {
				this.reloadSections((List)objects);
			 }
       }
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * This method will be invoked when lanes and sections are selected (so several lanes and sections of etds could be selected).
     * It fills the etd nodes of the tree with their lanes and sections.
     * @param objects list of etd objects
     */
    private void reloadEtd(List<Etd> objects)
    {
    	for(Etd etd:objects)
    	{
    		EtdInformation etdInformation = etd.getDeviceInformation();
    		
    		List<Object> lEtdNode = new ArrayList<>();
    		
    		// Search starts at the model root. Only the first match is used, so an etd that
    		// appears twice gets children under one node only.
    		getNodeOfObject((FlatTree.DefaultMutableTreeCheckNode)this.treeFilter.tree.getModel().getRoot(),etd,lEtdNode);
    		
    		if(lEtdNode.size()>0)
    		{
    			// An etd with no node in the current tree, for example one hidden by the filter,
    			// is skipped.
    			FlatTree.DefaultMutableTreeCheckNode etdNode = (FlatTree.DefaultMutableTreeCheckNode) lEtdNode.get(0);	
    			
    			FlatTree.DefaultMutableTreeCheckNode rootNode = (FlatTree.DefaultMutableTreeCheckNode) etdNode.getParent();
    			
        		//ADD LANES
    			this.fillLanes
    			(
    				etdInformation.lLane,
    				etdNode,
    				Shared.getMessage("Lanes"),
    				etd
    			);    
    			
    			//ADD MEASUREMENT POINTS
    			this.fillSections
    			(
    				etdInformation,
    				etdNode,
    				Shared.getMessage("Measurement points"),
    				etd
    			);

    			//ADD 
    			rootNode.add(etdNode);	
    		}	    	
    	}
    }

    /**
     * This method will be invoked when sections are selected (so several measurement points of etds could be selected).
     * It fills the etd nodes of the tree with their sections only.
     * @param objects list of etd objects
     */
    private void reloadSections(List<Etd> objects){
    	
    	for(Etd etd:objects)
    	{
    		EtdInformation etdInformation = etd.getDeviceInformation();
    		
    		List<Object> lEtdNode = new ArrayList<>();
    		
    		getNodeOfObject((FlatTree.DefaultMutableTreeCheckNode)this.treeFilter.tree.getModel().getRoot(),etd,lEtdNode);
    		
    		if(lEtdNode.size()>0)
    		{
    			FlatTree.DefaultMutableTreeCheckNode etdNode = (FlatTree.DefaultMutableTreeCheckNode) lEtdNode.get(0);	
    			
    			FlatTree.DefaultMutableTreeCheckNode rootNode = (FlatTree.DefaultMutableTreeCheckNode) etdNode.getParent();
    			
        			
    			//ADD MEASUREMENT POINTS
    			this.fillSections
    			(
    				etdInformation,
    				etdNode,
    				Shared.getMessage("Measurement points"),
    				etd
    			);

    			//ADD 
    			rootNode.add(etdNode);	
    		}
    	}
    	
    }

    /**
     * This method will be invoked when lanes are selected (so several lanes of etds could be selected).
     * It fills the etd nodes of the tree with their lanes only.
     * @param objects list of etd objects
     */
    private void reloadLanes(List<Etd> objects)
    {
    	for(Etd etd:objects)
    	{
    		EtdInformation etdInformation = etd.getDeviceInformation();
    		
    		List<Object> lEtdNode = new ArrayList<>();
    		
    		getNodeOfObject((FlatTree.DefaultMutableTreeCheckNode)this.treeFilter.tree.getModel().getRoot(),etd,lEtdNode);
    		
    		if(lEtdNode.size()>0)
    		{
    			FlatTree.DefaultMutableTreeCheckNode etdNode = (FlatTree.DefaultMutableTreeCheckNode) lEtdNode.get(0);	
    			
    			FlatTree.DefaultMutableTreeCheckNode rootNode = (FlatTree.DefaultMutableTreeCheckNode) etdNode.getParent();
    				    			
    			//ADD LANES
    			this.fillLanes
    			(
    				etdInformation.lLane,
    				etdNode,
    				Shared.getMessage("Lanes"),
    				etd
    			);
				 
    			//ADD 
    			rootNode.add(etdNode);	
    		}
    	}
    }
    

    /**
     * This method fills lobjectNode recursively with nodes whose user object is equal to the object param.
     * @param node root node to search
     * @param object object to compare
     * @param lobjectNode list to fill with matching nodes.
     */
    private void getNodeOfObject(FlatTree.DefaultMutableTreeCheckNode node,  Object object, List<Object> lobjectNode)
    {
    	// Matching uses equals on the user object, and nodes with a null user object never match.
    	// A matching node's subtree is not searched further.
    	if(node.getUserObject()!=null && node.getUserObject().equals(object))
    	{
    		lobjectNode.add(node);
    	}
    	else
    	{
    		for(int i = 0; i < node.getChildCount(); i++)
    		{
    			this.getNodeOfObject((FlatTree.DefaultMutableTreeCheckNode)node.getChildAt(i), object, lobjectNode);
    		}
    	}
    }

    /**
     * Loads sections as child of root node if any sections exist in etdInformation param.
     * @param etdInformation information of etd
     * @param root root node to attach sections.
     * @param groupName name to add to group node
     * @param etd etd to put as value of lists
     */
    private void fillSections(EtdInformation etdInformation, FlatTree.DefaultMutableTreeCheckNode root, String groupName, Etd etd)
    {
        // The group node is always built but attached only when there is at least one section, so
        // an etd without sections shows no empty group.
        FlatTree.DefaultMutableTreeCheckNode child;
    
        //ADD SECTIONS GROUP
        final FlatTree.DefaultMutableTreeCheckNode groupNode = new FlatTree.DefaultMutableTreeCheckNode(groupName);
        
        for(EtdInformationSection etdInformationSection:etdInformation.lSection){
        	
            child = new FlatTree.DefaultMutableTreeCheckNode(etdInformationSection);
        	
        	groupNode.add(child);
        	
        	//put etd value for section
        	this.mSectionEtd.put(etdInformationSection, etd);
        }

        if(etdInformation.lSection.size()>0)
        {
            root.add(groupNode);
        }
    }

    /**
     * Loads lanes as child of root node if any lanes exist in the lEtdInformationLanes param.
     * @param lEtdInformationLanes list of lanes of etd information
     * @param root root node to attach lanes.
     * @param groupName name to add to group node
     * @param etd etd to put as value of list
     */
    private void fillLanes(List<EtdInformationLane> lEtdInformationLanes, FlatTree.DefaultMutableTreeCheckNode root, String groupName, Etd etd)
    {
    	FlatTree.DefaultMutableTreeCheckNode child;
    	
        //ADD LANES GROUP
        FlatTree.DefaultMutableTreeCheckNode groupNode = new FlatTree.DefaultMutableTreeCheckNode(groupName);
        
       
        
        for(EtdInformationLane etdInformationLane:lEtdInformationLanes)
		{
            child = new FlatTree.DefaultMutableTreeCheckNode(etdInformationLane);
			
        	groupNode.add(child);
        	
        	//put etd value for lane
        	this.mLaneEtd.put(etdInformationLane, etd);

		}
        
        // Same rule as for sections: an empty lane list adds no group node.
        if(lEtdInformationLanes.size()>0)
        {
            root.add(groupNode);            
        }
    }
    
    /**
     * Adds a group node with a jtree node per each area subarea, each with its junctions as children.
     * @param currentConfiguration the area configuration to add the subarea nodes
     * @param root the node to add the group node
     * @param groupName the group node tag
     */
    private void fillAreaSubareas(AreaConfigurationArea currentConfiguration, DefaultMutableTreeNode root, String groupName){
    	List<AreaConfigurationSubarea> lconfiguration =currentConfiguration.lsubarea;
    	DefaultMutableTreeNode child2;
    	
        //ADD SUBAREAS GROUP
        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupName);
        // Unlike the etd groups, area groups are attached even when the list is empty.
        root.add(groupNode);
        
        for(AreaConfigurationSubarea configuration:lconfiguration){
        	
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
        	
        	groupNode.add(child);
        	
        	for(String junction : configuration.ljunction){
        		// A missing junction, a junction with no configuration, or a failed device lookup
        		// falls back to a node holding the junction name string.
        		try{
              		 AreaConfigurationJunction junctionConfiguration = currentConfiguration.getJunction(junction);
            		 Device device = Shared.model.modelDevices.getDevice(junctionConfiguration.controller);
                     child2 = new DefaultMutableTreeNode(device);
              	}
              	catch(Exception e){
              		 child2 = new DefaultMutableTreeNode(junction);
              	}
        		
        		child.add(child2);
        	}
        }

    }

    /**
     * Adds a group node with a jtree node per each area route.
     * @param lconfiguration the routes to add as nodes
     * @param root the node to add the group node
     * @param groupName the group node tag
     */
    private void fillAreaRoutes(List<AreaConfigurationRoute> lconfiguration, DefaultMutableTreeNode root, String groupName)
    {

        //ADD ROUTES GROUP
        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupName);
        root.add(groupNode);
        
        for(AreaConfigurationRoute configuration:lconfiguration)
		{
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
			
        	groupNode.add(child);
		}

    }

    /**
     * Adds a group node with a jtree node per each area strategy.
     * @param lconfiguration the strategies to add as nodes
     * @param root the node to add the group node
     * @param groupName the group node tag
     */
    private void fillAreaStrategies(List<AreaConfigurationStrategy> lconfiguration, DefaultMutableTreeNode root, String groupName)
    {
    	
        //ADD STRATEGIES GROUP
        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupName);
        root.add(groupNode);
        
        for(AreaConfigurationStrategy configuration:lconfiguration)
		{
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
			
        	groupNode.add(child);
		}

    }

    /**
     * Adds a group node with a jtree node per each area measurement point.
     * @param lconfiguration the measurement points to add as nodes
     * @param root the node to add the group node
     * @param groupName the group node tag
     */
    private void fillAreaMesurementPoints(List<AreaConfigurationMeasurementPoint> lconfiguration, DefaultMutableTreeNode root, String groupName)
    {	
        //ADD MEASUREMENT POINTS GROUP
        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupName);
        root.add(groupNode);
        
        for(AreaConfigurationMeasurementPoint configuration:lconfiguration)
		{
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(configuration);
			
        	groupNode.add(child);
		}

    }
    
 
    private void setListener(){
    	
    	// Each filter change rebuilds children with the case and objects from the last
    	// reload(List,int).
    	this.treeFilter.addOnFilterListener((value)->{
    		
    		 if(caseSelection == CASE_LANES_AND_SECTIONS)
			 {
				 this.reloadEtd((List)objects);
			 }
           else if(caseSelection == CASE_LANES)
           {
				this.reloadLanes((List)objects);
			 }
           else if(caseSelection == CASE_SECTIONS)
           {
				this.reloadSections((List)objects);
			 }
    		
    	});
    }
    
    /**
     * A class to represent an ETD as node of a jtree.
     * The toString of this class is overwritten instead of the toString of Etd.
     */
	private class MyEtdNode extends Etd
	{
		/**
		 * Kept alongside the copied fields. toString reads only the copied information.
		 */
		private final Etd etd;
        
		public MyEtdNode(Etd etd)
		{
			this.etd = etd;
			
			// These are reference assignments, so the wrapper and the wrapped Etd share the same
			// information, configuration, status and alarms objects.
			this.information = etd.information;
			
			this.configuration = etd.configuration;
			
			this.status = etd.status;
			
			this.alarms = etd.alarms;
		}
		
		@Override
		public String toString()
		{
			try
			{
				
				// Number 0 means no prefix. Otherwise the number is zero-padded to four digits: 7
				// gives "0007 ", 12345 stays "12345 ".
				if(this.getDeviceInformation().number!=0)
				{
					return String.format("%1$04d", this.getDeviceInformation().number) + " " + super.toString();
				}
				else
				{
					return super.toString();
				}
			}
			catch(Exception e)
			{
				// Any failure yields "?" so that toString never throws.
				return new String("?");
			}
		}
	}
}
