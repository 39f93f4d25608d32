/*
 * Shows the junctions of a route as table rows with controller number, controller name, up to
 * three group descriptions and relative and absolute distances. Group columns look up the
 * junction's group numbers in the controller configuration held in the shared device model; the
 * principal group can also fall back to a per-junction cache that loads a controller program.
 * updateDistances rebases the absolute distances so the first junction sits at 0, makes each
 * relative distance the gap to the previous junction, reorders route.junctions by position and
 * re-sorts the table when anything changed. reload, timer and leaving edit mode trigger it; while
 * editing only reload(route) does.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.routes;

import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PanelRTZConfigurationJunctionCoordination extends FlatTableVerticalFilter
{
    private RTZ32_AreaInformation_Route route;

    /**
     * Filled lazily, only by the fallback in getGroup1, with one entry per junction object;
     * entries are kept for the life of the panel.
     */
    private final Map<RTZ32_AreaInformation_Junction, MyAreaConfigurationJunctionCache> mapJunctions = new HashMap<>();
    /**
     * While true, timer and reload skip updateDistances, so distances being typed are not
     * rewritten mid-edit.
     */
    private boolean editing = false;
    
    public PanelRTZConfigurationJunctionCoordination(RTZ32_AreaInformation_Route route)
    {
        // Columns must exist before reload hands the junction rows to tableData.
        initialiseTable();
        reload(route);
    }
    
    public PanelRTZConfigurationJunctionCoordination() { this(null); }
    
    private void initialiseTable()
    {
        // The first five columns pass this panel and a getter name, so their cells come from the
        // private methods below; the last two name junction fields directly.
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller number"), this, "getControllerNumber", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), this, "getControllerName", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Principal group"), this, "getGroup1", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Secondary group 1"), this, "getGroup2", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Secondary group 2"), this, "getGroup3", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Relative distance"), "distanceNextJunction", 0.2F, false, true, 2));
        tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Absolute distance"), "distancePosition", 0.2F, true, true, 2));
        
        initialise();
        
        // Default sort is ascending absolute distance, the same order updateDistances gives
        // route.junctions.
        tableData.properties.sortNameColumn = Shared.getMessage("Absolute distance");
        tableData.properties.sortAscendent = true;
        allowEditing(false);
        setEditable(false);
        editing = false;
        revalidate();
        repaint();
    }
    
    /**
     * Matches the first group number against the controller's configured groups and returns
     * "G<number>  <type>  <type name>", or "" when none matches. Any exception, such as an empty
     * group list or a device that is not an RTZ32_Controller, switches to the program-based cache
     * below.
     */
    private String getGroup1(Object o)
    {
        try
        {
            int nGroup = RTZ32_AreaInformation_Junction.class.cast(o).groupsNumbers.get(0);
            RTZ32_Controller controller =  (RTZ32_Controller)Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(o).identifier);

            for(RTZ32_Configuration_Group junctionGroup : controller.getDeviceConfiguration().rtz32.groups)
                if(junctionGroup.number == nGroup)
                    return ("G" + junctionGroup.number + "  " + junctionGroup.getType() + "  " + junctionGroup.getTypeName());

            return ("");
        }
        catch(Exception ex)
        {
            try
            {
                RTZ32_AreaInformation_Junction junction = RTZ32_AreaInformation_Junction.class.cast(o);
                if(! mapJunctions.containsKey(o))
                    mapJunctions.put(junction, new MyAreaConfigurationJunctionCache(junction));
                // getGroup returns null when no program is found, or throws when the program lacks
                // the group; either failure is caught and gives "".
                RTZ32_Configuration_Group junctionGroup = mapJunctions.get(junction).getGroup(junction.groupsNumbers.get(0));
                return ("G" + junctionGroup.number + "  " + junctionGroup.getType() + "  " + junctionGroup.getTypeName());
            }
            catch(Exception ex2) { return ("");}
        }
    }
    /**
     * Same lookup as getGroup1 using the second group number but with no fallback, so a junction
     * with fewer than two groups shows "".
     */
    private String getGroup2(Object o)
    {
        try
        {
            int nGroup = RTZ32_AreaInformation_Junction.class.cast(o).groupsNumbers.get(1);
            RTZ32_Controller controller =  (RTZ32_Controller)Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(o).identifier);

            for(RTZ32_Configuration_Group junctionGroup : controller.getDeviceConfiguration().rtz32.groups)
                if(junctionGroup.number == nGroup)
                    return ("G" + junctionGroup.number + "  " + junctionGroup.getType() + "  " + junctionGroup.getTypeName());
        }
        catch(Exception ex) { }
        
        return ("");
    }
    /**
     * Uses the third group number; any failure gives "".
     */
    private String getGroup3(Object o)
    {
        try
        {
            int nGroup = RTZ32_AreaInformation_Junction.class.cast(o).groupsNumbers.get(2);
            RTZ32_Controller controller =  (RTZ32_Controller)Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(o).identifier);

            for(RTZ32_Configuration_Group junctionGroup : controller.getDeviceConfiguration().rtz32.groups)
                if(junctionGroup.number == nGroup)
                    return ("G" + junctionGroup.number + "  " + junctionGroup.getType() + "  " + junctionGroup.getTypeName());
        }
        catch(Exception ex) { }
        
        return ("");
    }
    private String getControllerName(Object o)
    {
        Optional<Device> devOpt = Optional.ofNullable(Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(o).identifier));
        // "?" marks a junction whose identifier is not in the device model.
        return(devOpt.isPresent() ? devOpt.get().toString() : "?");
    }
    private int getControllerNumber(Object o)
    {
        Optional<Device> devOpt = Optional.ofNullable(Shared.model.modelDevices.getDevice(RTZ32_AreaInformation_Junction.class.cast(o).identifier));
        // -1 marks a missing device; otherwise the number comes from the device information.
        return(devOpt.isPresent() ? ((DeviceInformation)devOpt.get().getDeviceInformation()).number : -1);
    }
    
    public void edit(boolean editing) 
    { 
        setEditable(editing);
        this.editing = editing;
        // Leaving edit mode immediately normalises whatever distances were entered.
        if(! this.editing)
            updateDistances();
    }
    
    public void clear()
    {
        this.route = null;
        reload();
    }
    
    public void timer()
    {
        if(! editing)
            updateDistances();
    }
    /**
     * Distances are normalised before setData, so the table gets route.junctions in the order
     * updateDistances leaves it.
     */
    public void reload() 
    { 
        if(! editing)
            updateDistances();
        if(route != null)
            tableData.setData(route.junctions.toArray());
        else tableData.clearData();
        repaint();
    }
    
    public void reload(RTZ32_AreaInformation_Route route)
    {
        this.route = route;
        reload();
        // reload skipped normalisation while editing, so it runs here and a newly set route is
        // always normalised once.
        if(editing)
            updateDistances();
    }

    public RTZ32_AreaInformation_Junction[] getJunctions()
    {
        // Returns rows in the table's current order, which can differ from route.junctions.
        return(Stream.of(getData()).map(RTZ32_AreaInformation_Junction.class::cast).toArray(RTZ32_AreaInformation_Junction[]::new));
    }
    
    /**
     * Example with first junction at 0: A(position 0, next 0), B(position 0, next 100), C(position
     * 250) gives B position 100 and C next 150. Otherwise positions 50, 120, 300 become 0, 70, 250
     * with relative distances 0, 70, 180.
     */
    private void updateDistances()
    {
        if(route != null && route.junctions != null)
        {
            // The array holds the same junction objects as route.junctions, so every change below
            // is made to the route itself.
            RTZ32_AreaInformation_Junction[] junctions = route.junctions.stream().sorted(Comparator.comparingInt(val -> val.distancePosition)).toArray(RTZ32_AreaInformation_Junction[]::new);

            // Snapshot taken before any change; compared at the end to decide whether the table
            // must be re-sorted.
            Object copy = Serialization.clone(route.junctions);
            if(junctions.length > 0)
            {
                // Only a first junction at position 0 with relative 0 is treated as an anchor,
                // letting zero positions be filled from relative distances and vice versa.
                if(junctions[0].distanceNextJunction == 0 && junctions[0].distancePosition == 0)
                { 
                    for(int i = 1; i < junctions.length; i ++)
                        if(junctions[i].distancePosition == 0)
                            junctions[i].distancePosition = junctions[i - 1].distancePosition + junctions[i].distanceNextJunction;
                        else junctions[i].distanceNextJunction = junctions[i].distancePosition - junctions[i - 1].distancePosition;
                }
                else
                {
                     // Runs from the end down to 1 because junction 0's position is the offset and
                     // must stay unchanged until it is reset below.
                     for(int i = junctions.length - 1; i >= 1; i --)
                         junctions[i].distancePosition = junctions[i].distancePosition - junctions[0].distancePosition;
                    junctions[0].distanceNextJunction = 0;
                    junctions[0].distancePosition = 0;
                }
            }
            // Filling positions can change the order, so the array is sorted again before relative
            // distances are derived.
            junctions = Stream.of(junctions).sorted(Comparator.comparingInt(val -> val.distancePosition)).toArray(RTZ32_AreaInformation_Junction[]::new);
            for(int i = 0; i < junctions.length; i ++)
                 junctions[i].distanceNextJunction = junctions[i].distancePosition - junctions[Math.max(i - 1, 0)].distancePosition;
            route.junctions = route.junctions.stream().sorted(Comparator.comparingInt(val -> val.distancePosition)).collect(Collectors.toList());
            // Errors from the comparison or the sort are ignored.
            try {if(! Serialization.equals(copy, route.junctions)) tableData.sort(tableData.properties.sortNameColumn, tableData.properties.sortAscendent);} catch(Exception ex){ }
        }
        repaint();
    }
    
    /**
     * Lazily fetches a program for the junction's controller and serves its groups to the
     * getGroup1 fallback.
     */
    private class MyAreaConfigurationJunctionCache
    {
        private final RTZ32_AreaInformation_Junction junction;
        private RTZ32_Information_Program program = null;
        
        public MyAreaConfigurationJunctionCache(RTZ32_AreaInformation_Junction junction) 
        { 
            this.junction = junction;
            this.program = program;
        }
        
        /**
         * Tries program indices 1 to 18 and returns the first one present; null when none is, or
         * on any exception.
         */
        private RTZ32_Information_Program getProgram()
        {
            try
            {
                RTZ32_Controller controller =  (RTZ32_Controller)Shared.model.modelDevices.getDevice(junction.identifier);
                for(int i = 1; i < 19; i ++)
                {
                    Optional<RTZ32_Information_Program> programOpt = InvokesColorsRTZ32.getProgram(controller, i);
                    if(programOpt.isPresent()) return(programOpt.get());
                }
                return(null);
            }
            catch(Exception ex) { return(null); }
        }
        
        public RTZ32_Configuration_Group getGroup(int groupNumber)
        {
            // A missing program is fetched, then the method recurses once to search it; without a
            // program it returns null and the next call tries again.
            if(program == null)
            {
                program = getProgram();
                if(program != null)
                    return(getGroup(groupNumber));
                return(null);
            }
            else 
                return(Stream.of(program.configuration.rtz32.groups)
                    .filter(group -> group.number == groupNumber)
                    .findFirst().get());
        }
    }
}
