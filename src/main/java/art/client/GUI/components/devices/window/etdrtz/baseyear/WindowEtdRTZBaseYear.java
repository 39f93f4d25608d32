/*
 * Shows one lane's base-year detector data for an Etd device as two grids of one row per day and
 * one column per hour: one for counting and one for occupancy. The user can reload, edit, save and
 * print them. The constructor creates the menu buttons and then chains reload to the asynchronous
 * content build. reload fetches the data through InvokesBaseYear, keeps it in currentYearData and
 * turns each day into one MyYearData row per table. saveChanges writes the table values back into
 * a Serialization.clone copy of currentYearData, matching days by timestamp, and sends that copy
 * to the server.
 */
package art.client.GUI.components.devices.window.etdrtz.baseyear;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearData;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearDataDay;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearDataDayHour;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class WindowEtdRTZBaseYear extends ArticWindow implements IAsyncInit {

    private final Etd etd;
    private final EtdInformationLane lane;
    private FlatTable tableCounting;
    private FlatTable tableOccupancy;
    private FlatToggleButton buttonEdit;
    private FlatSyncButton buttonPrint;
    /**
     * Set to null at the start of every reload and replaced only when a fetch succeeds, so it
     * stays null after a failed reload; print then does nothing, while saveChanges and mockData
     * dereference it directly.
     */
    private DetectorBaseYearData currentYearData = null;
    private FlatTabbedPane tabbedPane;

//==================================================================================================
    public WindowEtdRTZBaseYear(Etd etd, EtdInformationLane lane) {
        this.etd = etd;
        this.lane = lane;
        this.setTitle(Shared.getMessage("Base year window"));
        this.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fecha.png"));
        // reload uses buttonEdit, so the buttons must exist before the reload that runs once the
        // asynchronous build completes.
        this.menuButtons();
        this.buildContentAsync().thenRun(this::reload);
    }
//==================================================================================================
    @Override
    public void help()
    {
        
    }
//==================================================================================================
    @Override
    public Component getPanelContent()
    {
        ArticFlatPanel panel_main = new ArticFlatPanel();
            ArticFlatPanel panel_counting = new ArticFlatPanel();
                // The table fields are assigned here and used by reload, edit, print and
                // saveChanges, so those methods depend on this content having been built.
                this.tableCounting = this.getTableCounting();
                panel_counting.setCenterComponent(this.tableCounting);
            ArticFlatPanel panel_occupancy= new ArticFlatPanel();
                this.tableOccupancy = this.getTableOccupancy();
                panel_occupancy.setCenterComponent(this.tableOccupancy);

            // Tab index 0 holds counting and index 1 holds occupancy; print relies on that order
            // to choose which table to report.
            tabbedPane = new FlatTabbedPane();
            tabbedPane.allowTitleChange(false);
                tabbedPane.addTab(Shared.getMessage("Counting"), panel_counting);
                tabbedPane.addTab(Shared.getMessage("Occupancy"), panel_occupancy);
            panel_main.setCenterComponent(tabbedPane);
        
        return panel_main;
    }
//==================================================================================================
    public void print()
    {
        // Nothing is printed before the first successful reload or after a failed one.
        if(this.currentYearData==null) return;
        // The report title joins the translated words with the device number, lane number, base
        // year and the table kind, separated by single spaces.
        if(this.tabbedPane.getSelectedIndex()==0)
        {
            ArticCustomReport customReport = new ArticCustomReport
            (
                Shared.getMessage("Etd")+" "+((EtdInformation)this.etd.getDeviceInformation()).number+" "+Shared.getMessage("lane")+" "+this.lane.number+ " "+ Shared.getMessage("year")+" "+this.currentYearData.baseYear + " " + Shared.getMessage("counting"),
                this.tableCounting
            );
            customReport.generateReport(this,"custom-report"); 
        }
        else
        {
            ArticCustomReport customReport = new ArticCustomReport
        (
            Shared.getMessage("Etd")+" "+((EtdInformation)this.etd.getDeviceInformation()).number+" "+Shared.getMessage("lane")+" "+this.lane.number+ " "+ Shared.getMessage("year")+" "+this.currentYearData.baseYear + " " + Shared.getMessage("occupancy"),
            this.tableOccupancy
        );
        customReport.generateReport(this,"custom-report");   
        }
        
    }
//==================================================================================================
   private FlatTable getTableCounting()
   {
       FlatTable table= new FlatTable();
       // One timestamp column keyed "timestamp" plus 24 numeric columns keyed "values@0" to
       // "values@23", with headers "0" to "23"; the keys name MyYearData's fields, with @i
       // selecting entry i of values.
       table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"),"timestamp",0.2f,false, true,2));
       for(int i=0;i<24;i++) table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(String.valueOf(i),"values@"+i,0.1f,true, true,2));
       table.initialise();
       // Rows are sorted by the Timestamp column in ascending order.
       table.tableData.properties.sortNameColumn=Shared.getMessage("Timestamp");
       table.tableData.properties.sortAscendent=true;
       table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       // The table starts read-only; edit() switches editability when the Edit toggle changes.
       table.setEditable(false);
       table.allowEditing(false);
       table.setFlatCellRender
       (
           new FlatCellRender(table)
           {
               @Override
               public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,  int row, int column) 
               {
                   if(column==3)
                   {
                       return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                   }
                   else
                   {
                       return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                   }
               }
           }
       );
       return table;
   }
//==================================================================================================
   private FlatTable getTableOccupancy()
   {
       // Same column layout and sorting as the counting table. saveChanges reads both tables at
       // the same row index, so the two must list days in the same order.
       FlatTable table= new FlatTable();
       table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"),"timestamp",0.2f,false, true,2));
       for(int i=0;i<24;i++) table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(String.valueOf(i),"values@"+i,0.1f,true, true,2));
       table.initialise();
       table.tableData.properties.sortNameColumn=Shared.getMessage("Timestamp");
       table.tableData.properties.sortAscendent=true;
       table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       table.setEditable(false);
       table.allowEditing(false);
       return table;
   }
//==================================================================================================
    private void menuButtons()
    {
        FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                reload();
            }
        });
        FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        // Save stays hidden until the Edit toggle is selected; the toggle's listener shows or
        // hides it.
        buttonSave.setVisible(false);
        buttonSave.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                saveChanges();
            }
        });
        buttonPrint = new FlatSyncButton(Shared.getMessage("&Print"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        buttonPrint.setVisible(true);
        buttonPrint.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                print();
            }
        });

        this.buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        this.buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        // This is the first listener added to buttonEdit, and reload calls it as
        // getActionListeners()[0] with a null event, which is harmless because the event is never
        // read.
        this.buttonEdit.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                // Makes both tables editable or read-only to match the toggle, then shows Save
                // only while editing.
                edit(buttonEdit.isSelected());
                buttonSave.setVisible(buttonEdit.isSelected());
            }
        });
        
        this.addButtonMenu(buttonReload);
        this.addButtonSeparator();
        this.addButtonMenu(this.buttonEdit);
        this.addButtonMenu(buttonSave);
        this.addButtonMenu(buttonPrint);


    }
//==================================================================================================
    @Override
    public void timer() 
    {
        
    }
//==================================================================================================
    @Override
    public void edit(boolean value)
    {
        this.tableCounting.setEditable(value);
        this.tableOccupancy.setEditable(value);        
    }
//==================================================================================================
    @Override
    public void reload()
    {
        try
        {
            // The reset comes first so that even a failed fetch leaves no stale data, Edit
            // disabled and deselected, the tables read-only and Save hidden.
            this.currentYearData = null;
            this.buttonEdit.setEnabled(false);
            this.buttonEdit.setSelected(false);
            // Firing the listener applies the deselected state, because setSelected alone does not
            // run it.
            this.buttonEdit.getActionListeners()[0].actionPerformed(null);
            Optional<DetectorBaseYearData> baseYearOpt = InvokesBaseYear.getBaseYearData(this.etd, this.lane.number);
            // An empty result is turned into an exception and shown in the error dialog; the
            // tables keep their previous rows because clearing happens only further down.
            if(!baseYearOpt.isPresent()) throw new Exception(Shared.getMessage("Base year is empty"));
            this.currentYearData = baseYearOpt.get();
            // Editing is allowed only while the base year is marked open.
            this.buttonEdit.setEnabled(this.currentYearData.baseYearOpen);

            // Each day gives one row per table, and hour entry j of lhours lands in column j by
            // list position, whatever its hour field holds.
            MyYearData[] lDataCounting = this.currentYearData.ldays.stream().map(val -> MyYearData.getDataCounting(val.timestamp, val.lhours)).toArray(MyYearData[]::new);
            MyYearData[] lDataOccupancy = this.currentYearData.ldays.stream().map(val -> MyYearData.getDataOccupancy(val.timestamp, val.lhours)).toArray(MyYearData[]::new);

            this.tableCounting.tableData.clearData();
            this.tableOccupancy.tableData.clearData();

            this.tableCounting.tableData.addData(lDataCounting);
            this.tableOccupancy.tableData.addData(lDataOccupancy);

            this.tableCounting.repaint();
            this.tableOccupancy.repaint();

        }
        catch (Exception ex) 
        {
            // Any failure in fetching or filling the tables ends here, with the exception's
            // message as the dialog text.
            ArticSwingUtils.showDialogError(this, Shared.getMessage("Error retrieving base year"), ex.getMessage());
        }
    }
//==================================================================================================    
    public void mockData()
    {
        // Appends one day per calendar day of the base year to ldays, starting on the first day at
        // local midnight. Each day has 24 hours with zero counting and occupancy, so a leap year
        // gives 366 days. The loop ends when adding a day rolls the calendar into the next year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, this.currentYearData.baseYear);
        cal.set(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        while(cal.get(Calendar.YEAR) == this.currentYearData.baseYear)
        {
            DetectorBaseYearDataDay detectorBaseYearDataDay = new DetectorBaseYearDataDay();
            detectorBaseYearDataDay.timestamp = cal.getTimeInMillis();
            for(int i=0; i<24;i++)
            {
                DetectorBaseYearDataDayHour baseYearDataDayHour = new DetectorBaseYearDataDayHour();
                baseYearDataDayHour.hour=i;
                baseYearDataDayHour.counting =0;
                baseYearDataDayHour.occupancy =0;
                detectorBaseYearDataDay.lhours.add(baseYearDataDayHour);
            }
            this.currentYearData.ldays.add(detectorBaseYearDataDay);
            cal.add(Calendar.DAY_OF_YEAR,1);
        }
    }
 //==================================================================================================    
    private void saveChanges()
    {

        // Values are written into the object returned by Serialization.clone rather than into
        // currentYearData directly.
        DetectorBaseYearData baseYear = (DetectorBaseYearData)Serialization.clone(this.currentYearData);
        // Days are keyed by their timestamp as text so that table rows can be matched to days;
        // Collectors.toMap throws IllegalStateException if two days share a timestamp, and this
        // step is outside the try below.
        Map<String, DetectorBaseYearDataDay> mapDays = baseYear.ldays.stream().collect(Collectors.toMap(val -> String.valueOf(val.timestamp), val -> val));
        // Runs once per stored day and reads table row i, so each table must hold at least that
        // many rows.
        for(int i=0; i<baseYear.ldays.size();i++)
        {
            MyYearData yearDataCounting   = (MyYearData) this.tableCounting.getData()[i];
            MyYearData yearDataOccupancy  = (MyYearData) this.tableOccupancy.getData()[i];
            // The day is found by the counting row's timestamp, so table sorting does not matter
            // for counting. The occupancy row at the same index is taken to be the same day.
            DetectorBaseYearDataDay dataDay = mapDays.get(String.valueOf(yearDataCounting.timestamp));
            // Entry j of each row's values array goes back to hour entry j, which mirrors how
            // reload built the rows.
            for(int j=0;j<dataDay.lhours.size();j++)
            { 
                dataDay.lhours.get(j).counting =yearDataCounting.values[j];
                dataDay.lhours.get(j).occupancy=yearDataOccupancy.values[j];
            }
        }

        try
        {
            Optional<Boolean> result = InvokesBaseYear.updateBaseYearData(this.etd, baseYear);
            // Only a present true result counts as success; an empty or false result shows the
            // error dialog instead.
            if(result.isPresent() && result.get().booleanValue()) ArticSwingUtils.showDialogInformation(this, Shared.getMessage("Save changes"), Shared.getMessage("Changes succesfully saved"));
            else ArticSwingUtils.showDialogError(this, Shared.getMessage("Save changes"), Shared.getMessage("Changes could not be saved"));
        }
        catch(Exception ex)
        {
            // Exceptions from the update call show their message under the failure title.
            ArticSwingUtils.showDialogError(this, Shared.getMessage("Changes could not be saved"), ex.getMessage());
        }

    }
//==================================================================================================
    public static class MyYearData
    {
        public long timestamp;
        public int[] values;
        //==============================================================================================
        private MyYearData(long timestamp, int[] values) 
        {
            this.timestamp = timestamp;
            this.values = values;
        }
        //==============================================================================================       
        public static MyYearData getDataCounting(long timestamp, List<DetectorBaseYearDataDayHour> lhours)
        {
            // The values array has one element per lhours entry, in list order; for example, 24
            // hours give values[0] to values[23] matching columns "0" to "23".
            return new MyYearData(timestamp, lhours.stream().mapToInt(val -> val.counting).toArray());
        }
        //==============================================================================================
        public static MyYearData getDataOccupancy(long timestamp, List<DetectorBaseYearDataDayHour> lhours)
        {
            return new MyYearData(timestamp, lhours.stream().mapToInt(val -> val.occupancy).toArray());
        }
        //==============================================================================================
    }
//==================================================================================================
}
