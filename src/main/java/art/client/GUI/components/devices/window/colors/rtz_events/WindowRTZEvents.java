/*
 * Shows trace events for a chosen time range in a paged, sortable table, with trolley and
 * master-slave toggles, custom filters and an auto-refresh mode. getPanelContent builds the single
 * Events tab from a top panel, a table panel and a paging panel. Building those panels stores
 * lambdas in fields (reloadTableEvent, reloadLabelPages, enableButtons), so the query and paging
 * methods can update widgets they do not hold. Each query creates a new ControllerEvents from the
 * date range and the flag fields, applies the custom filters plus an ORDER BY pair taken from the
 * table's sort column, and loads page 0. The paging methods then reuse that controller and
 * currentPage, while auto refresh repeatedly queries the last 24 hours and keeps navigation
 * disabled.
 */
package art.client.GUI.components.devices.window.colors.rtz_events;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.DeviceInformation;
import art.library.model.transactions.traces.Trace;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowRTZEvents extends ArticWindow implements IAsyncInit {

    /**
     * Stays null until the first query; the paging, key and checkbox handlers check for null
     * before using it, but reloadLabelPages does not.
     */
    private ControllerEvents controllerEvent = null;
    
    /**
     * Must be assigned in the constructor before the content is built, because getPanelTop wires
     * it into the top panel and the query methods read its filters.
     */
    private final RTZEventsPanelCustomFilters panelCustomFilters;
    
	/**
	 * Set in getPanelCenter; it pushes a page of traces into the table and repaints it.
	 */
	private Consumer<List<Trace>> reloadTableEvent = null;
	
	/**
	 * Set in getPanelPages; it rewrites the page label from currentPage and the controller's page
	 * count.
	 */
	private Runnable reloadLabelPages = null;
	
	/**
	 * Set in getPanelPages; it enables or disables the four navigation buttons together, and the
	 * auto-refresh toggle overrides a true value.
	 */
	private Consumer<Boolean> enableButtons;
	
	/**
	 * Zero-based page index into the current controller's results; every new query resets it to 0.
	 */
	private int currentPage = 0;
	
	private FlatLabel labelCurrentPage;
	
	private ArticPanel panelSelected = null;
	
	private FlatSyncButton buttonTraces;
    
    private FlatToggleButton buttonAutoUpdate;
	
	private FlatTable tableInputTraces;
	
	/**
	 * Kept apart from the controller because each query replaces the controller, and the new one
	 * is built from these two flags.
	 */
	private boolean trolley = false;
	
	private boolean masterSlave = false;
	
    public WindowRTZEvents() {
        super();
        setTitle(Shared.getMessage("Events window"));
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/event-log.png"));
        
        // Created before the content is built, since getPanelTop adds it to the layout and
        // registers its change callback.
        panelCustomFilters = new RTZEventsPanelCustomFilters();
        menuButtons();
        
        // buttonAutoUpdate is only added to the menu after the asynchronous content build has
        // finished.
        buildContentAsync().thenRun(()->{
            addButtonMenu(buttonAutoUpdate);
        });
    }
    
    private void menuButtons() {
        
        FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener( new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt){
                // The Reload button acts on the selected tab if there is one. The Events tab's own
                // reload calls back into this window's reload, which only empties the table and
                // the label.
                if(panelSelected != null) {
                    panelSelected.reload();
                }else {
                    reload();
                }
            }
        });
        addButtonMenu(buttonReload);
        
    }
    
    /**
     * Disables paging while the query runs and re-enables it only when the new controller reports
     * more than zero pages. A query that returns nothing therefore leaves navigation disabled.
     */
    private void prepareQuery(long from, long to) {
    	enableButtons.accept(false);
		currentPage = 0;
		controllerEvent = new ControllerEvents(from, to, trolley, masterSlave);
		controllerEvent.setTrolley(trolley);
		controllerEvent.setMasterSlave(masterSlave);
		// This runs after the controller is replaced, so the new controller gets the current
		// custom filters and the table's sort order before page 0 is fetched.
		updateFilters();
		reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
		reloadLabelPages.run();
		enableButtons.accept(controllerEvent.getTotalPages() > 0);
    }
    
    /**
     * Called repeatedly by auto refresh. It queries the 24 hours (86,400,000 ms) that end now,
     * ignores the date pickers and leaves the button state alone. It builds its filters inline
     * instead of calling updateFilters, and because the controller is new each time, filters never
     * pile up.
     */
    private void prepareQueryNoEnable() {
        currentPage = 0;
        controllerEvent = new ControllerEvents(System.currentTimeMillis() - 86400000l,
                System.currentTimeMillis(),
                trolley, masterSlave);
        controllerEvent.setTrolley(trolley);
        controllerEvent.setMasterSlave(masterSlave);
        panelCustomFilters.getCustomFilters().forEach(controllerEvent::addCustomFilter);
        // Column titles come from Shared.getMessage, so the sort column is found by comparing
        // against the same localized titles the table was built with.
        if(tableInputTraces.tableData.properties.sortNameColumn != null && !tableInputTraces.tableData.properties.sortNameColumn.equals("")) {
            String sortNameFilter = null;
            if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Timestamp"))) {
                sortNameFilter = "timestamp";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Level"))) {
                sortNameFilter = "eventType";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Event type"))) {
                sortNameFilter = "stack";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Value"))) {
                sortNameFilter = "action";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Command origin"))) {
                sortNameFilter = "service";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Controller number"))) {
                sortNameFilter = "resource";
            }
            if(sortNameFilter != null) {
                // For example, the default sort (Timestamp, descending) adds the pair ("ORDER BY
                // timestamp", "DESC"). A column with no mapping, such as Controller denomination,
                // adds no order pair.
                controllerEvent.addCustomFilter(new Pair<>("ORDER BY " + sortNameFilter, ((tableInputTraces.tableData.properties.sortAscendent) ? "ASC" : "DESC")));
            }
        }
        reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
        reloadLabelPages.run();
    }
    
	private Component getPanelTop() {
    	ArticFlatPanel main_panel = new ArticFlatPanel();
    	
		ArticFlatPanel panel_calendars = new ArticFlatPanel();
        // The To picker gets the next day with hour and minute set to zero. The From picker gets
        // that same time one day earlier, so the default range covers today from hour zero.
        FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0,2,true,false);
        FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0,2,true,false);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 00);
        datePickerTo.setTimestamp(cal.getTimeInMillis());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        datePickerFrom.setTimestamp(cal.getTimeInMillis());
        

        buttonTraces = new FlatSyncButton(Shared.getMessage("Get data"));
        buttonTraces.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonTraces.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonTraces.revalidate();
        buttonTraces.addActionListener((evt) -> {
        	prepareQuery(datePickerFrom.getTimestamp(), datePickerTo.getTimestamp());
        });
        // Any change to the custom filters re-runs the Get data listener. That listener is the one
        // added just above and is the only one registered on the button, so the query uses the
        // pickers' current dates.
        panelCustomFilters.setEventChange(()->{
            buttonTraces.getActionListeners()[0].actionPerformed(null);
        });
        panel_calendars.setLayout(new GridLayout(1,3));
        
        panel_calendars.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
        panel_calendars.add(ArticSwingUtils.getPanelWithBorders(datePickerTo, ArticSwingUtils.Border.LEF_RIGHT));
        panel_calendars.add(ArticSwingUtils.getPanelWithBorders(buttonTraces, ArticSwingUtils.Border.LEFT));
        
        
        // checkboxes
        ArticFlatPanel panel_cbox = new ArticFlatPanel();
        panel_cbox.setLayout(new GridLayout(1,2));

        FlatTableInput tableInput1 = new FlatTableInput(250);
        FlatCheckBox cboxTrolley = new FlatCheckBox(Shared.getMessage("Yes"),Shared.getMessage("No"));
        // Both the live controller and the trolley field are updated. The field matters because
        // the re-run query builds a new controller from it.
        cboxTrolley.addActionListener((evt) -> {
        	if(controllerEvent != null) {
        		controllerEvent.setTrolley(cboxTrolley.isSelected());
        	}
			trolley = cboxTrolley.isSelected();
        	buttonTraces.getActionListeners()[0].actionPerformed(evt);
		});
        tableInput1.addComponent(Shared.getMessage("Display trolley events"),cboxTrolley,24);
        tableInput1.setEditable(true);
        
        FlatTableInput tableInput2 = new FlatTableInput(250);
        FlatCheckBox cboxMasterSlave = new FlatCheckBox(Shared.getMessage("Yes"),Shared.getMessage("No"));
        // Works the same way as the trolley checkbox, but for the masterSlave flag.
        cboxMasterSlave.addActionListener((evt) -> {
        	if(controllerEvent != null) {
        		controllerEvent.setMasterSlave(cboxMasterSlave.isSelected());
        	}
			masterSlave = cboxMasterSlave.isSelected();
        	buttonTraces.getActionListeners()[0].actionPerformed(evt);
		});
        tableInput2.addComponent(Shared.getMessage("Display master-slave events"),cboxMasterSlave,24);
        tableInput2.setEditable(true);
        
        panel_cbox.add(ArticFlatPanel.getPanelWith(tableInput1.getScrollPane()).withTopAndBottomBorders().withLeftAndRightBorders());
        panel_cbox.add(ArticFlatPanel.getPanelWith(tableInput2.getScrollPane()).withTopAndBottomBorders().withLeftAndRightBorders());
        main_panel.setNorthComponent(panel_calendars.withBottomBorder());
        main_panel.setCenterComponent(panel_cbox.withTopBorder());
        
        main_panel.setSouthComponent(panelCustomFilters);
        
        return main_panel;
    }
	
	/**
	 * Builds the row of first, previous, next and last buttons around the page label, and defines
	 * the two lambdas the other methods use to refresh them.
	 */
	private FlatPanel getPanelPages() {
		FlatPanel panel = new FlatPanel();
		
		FlatSyncButton buttonFirst = new FlatSyncButton();
		buttonFirst.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-backward-arrows.png"));
		buttonFirst.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonFirst.revalidate();
		buttonFirst.addActionListener(this::gotoFirstPage);
		buttonFirst.setPreferredSize(new Dimension(0,40));
		
		FlatSyncButton buttonNext = new FlatSyncButton();
		buttonNext.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));
		buttonNext.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonNext.revalidate();
		buttonNext.addActionListener(this::goToNextPage);
		buttonNext.setPreferredSize(new Dimension(0,40));
		
		FlatSyncButton buttonPrevious = new FlatSyncButton();
		buttonPrevious.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));
		buttonPrevious.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonPrevious.revalidate();
		buttonPrevious.addActionListener(this::gotoPreviousPage);
		buttonPrevious.setPreferredSize(new Dimension(0,40));
		
		FlatSyncButton buttonLast = new FlatSyncButton();
		buttonLast.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fast-forward-arrows.png"));
		buttonLast.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonLast.revalidate();
		buttonLast.addActionListener(this::goToLastPage);
		buttonLast.setPreferredSize(new Dimension(0,40));
		
		// Reads buttonAutoUpdate, so getPanelContent has to create that toggle before this panel
		// is built; the call just below would fail otherwise. While auto refresh is on, the
		// buttons stay disabled even when enable is true.
		enableButtons = (enable) -> {
            buttonFirst.setEnabled(enable && !buttonAutoUpdate.isSelected());
			buttonNext.setEnabled(enable && !buttonAutoUpdate.isSelected());
			buttonPrevious.setEnabled(enable && !buttonAutoUpdate.isSelected());
			buttonLast.setEnabled(enable && !buttonAutoUpdate.isSelected());
		};
		enableButtons.accept(false);
		
		labelCurrentPage = new FlatLabel();
		labelCurrentPage.getLook().horizontalAlignment = SwingConstants.CENTER;
		labelCurrentPage.revalidate();
		
		// getTotalPages works as the last zero-based page index: goToLastPage jumps to it and
		// goToNextPage allows up to it. For example, with 4 the label reads "1/5" on the first
		// page. With 0 the label is left blank.
		reloadLabelPages = () -> {
			if(controllerEvent.getTotalPages() > 0) {
				labelCurrentPage.setText((currentPage+1)+"/"+(controllerEvent.getTotalPages()+1));
			}else {
				labelCurrentPage.setText("");
			}
		};
		
		panel.setLayout(new GridLayout(1,5));

		panel.add(ArticSwingUtils.getPanelWithBorders(buttonFirst, ArticSwingUtils.Border.RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonPrevious, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(labelCurrentPage, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonNext, ArticSwingUtils.Border.LEF_RIGHT));
		panel.add(ArticSwingUtils.getPanelWithBorders(buttonLast, ArticSwingUtils.Border.LEFT));
		
		return panel;
	}
	
	/**
	 * Rebuilds the controller's filters from scratch: it clears them, adds the custom filters,
	 * then adds the sort pair. Clearing first stops ORDER BY pairs from piling up on each page
	 * change, and rebuilding picks up a sort the user changed in the table header since the last
	 * query.
	 */
	private void updateFilters() {
	    if(controllerEvent == null || tableInputTraces == null)
	        return;
	    controllerEvent.clearCustomFilters();
	    panelCustomFilters.getCustomFilters().forEach(controllerEvent::addCustomFilter);
	    if(tableInputTraces.tableData.properties.sortNameColumn != null && !tableInputTraces.tableData.properties.sortNameColumn.equals("")) {
            String sortNameFilter = null;
            if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Timestamp"))) {
                sortNameFilter = "timestamp";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Level"))) {
                sortNameFilter = "eventType";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Event type"))) {
                sortNameFilter = "stack";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Value"))) {
                sortNameFilter = "action";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Command origin"))) {
                sortNameFilter = "service";
            }else if(tableInputTraces.tableData.properties.sortNameColumn.equals(Shared.getMessage("Controller number"))) {
                sortNameFilter = "resource";
            }
            if(sortNameFilter != null) {
                controllerEvent.addCustomFilter(new Pair<>("ORDER BY " + sortNameFilter, ((tableInputTraces.tableData.properties.sortAscendent) ? "ASC" : "DESC")));
            }
        }
	}

	/**
	 * Each paging method follows the same order: disable, check bounds, refresh filters, change
	 * currentPage, fetch that page, update the label, then call enableButtons(true). That final
	 * call runs even when the bounds check fails.
	 */
	private void goToLastPage(ActionEvent event) {
		enableButtons.accept(false);
		if(controllerEvent != null && controllerEvent.getTotalPages() > 0) {
		    updateFilters();
			// The last page is the index getTotalPages returns, not one less than it.
			currentPage = controllerEvent.getTotalPages(); 
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	private void gotoFirstPage(ActionEvent event) {
		enableButtons.accept(false);
		if(controllerEvent != null && controllerEvent.getTotalPages() > 0) {
		    updateFilters();
			currentPage = 0; 
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	private void goToNextPage(ActionEvent event) {
		enableButtons.accept(false);
		// Moving forward is allowed up to and including getTotalPages, consistent with that value
		// being the last index.
		if(controllerEvent != null && (currentPage+1) <= controllerEvent.getTotalPages()) {
		    updateFilters();
		    currentPage++;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	private void gotoPreviousPage(ActionEvent event) {
		enableButtons.accept(false);
		// Stops at page 0.
		if(controllerEvent != null && (currentPage-1) >= 0) {
		    updateFilters();
		    currentPage--;
			reloadTableEvent.accept(controllerEvent.getTraces(currentPage));
			reloadLabelPages.run();
		}
		enableButtons.accept(true);
	}

	private JComponent getPanelCenter() {
		FlatPanel panel = new FlatPanel();
		
		tableInputTraces = new FlatTable();
		// Columns are added in this order: Timestamp, Level, Event type, Value, Command origin,
		// Controller number, Controller denomination. Some columns read a field by name; others
		// pass this window and the name of one of the private getters below, which take the row
		// object and return its text.
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"),
				"timestamp",0.1f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Level"),
				this,"getLevel",0.1f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Event type"),
				"stack",0.1f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"),
				this,"getAction",0.3f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Command origin"),
				"service",0.1f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controller number"),
				this,"getControllerNumber",0.1f,false,true,2));
		tableInputTraces.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller denomination"),
				this,"getControllerDenomination",0.2f,false,true,2));
		tableInputTraces.initialise();
		
		// Default sort is newest first. updateFilters turns this into ORDER BY timestamp DESC for
		// the server query.
		tableInputTraces.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
		tableInputTraces.tableData.properties.sortAscendent = false;
		tableInputTraces.table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		tableInputTraces.setEditable(false);
		tableInputTraces.allowEditing(false);
		tableInputTraces.setFlatCellRender(new MyTableCellRenderNotification(tableInputTraces));
		
		tableInputTraces.table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e){
				// The arrow keys page only when a query returned more than zero pages. The paging
				// methods never read their event argument, so passing null is fine.
				if(controllerEvent == null || controllerEvent.getTotalPages() < 1) return;
				switch(e.getKeyCode()) {
				case (KeyEvent.VK_LEFT):{
					gotoPreviousPage(null);
				}
				break;
				case (KeyEvent.VK_RIGHT):{
					goToNextPage(null);
				}
				break;
				}
			}

		});

		
		reloadTableEvent = (list) -> {
			// The unchecked double cast lets the List of Trace be stored as the List of Object
			// that tableData takes.
			tableInputTraces.tableData.setData((List<Object>) (List<?>) list);
			tableInputTraces.repaint();
		};
		
		panel.setLayout(new BorderLayout());
		panel.add(ArticFlatPanel.getPanelWith(tableInputTraces).withBottomBorder(),BorderLayout.CENTER);		
		
		return panel;
		
	}
	
	/**
	 * Each getter catches any exception, such as a failed cast, and returns an empty string, so a
	 * bad row shows a blank cell instead of breaking rendering.
	 */
	private String getAction(Object obj) {
		try {
			Trace t = Trace.class.cast(obj);
			return Shared.getMessage(t.action);
		}catch(Exception e) {
			return "";
		}
	}
	
	private String getLevel(Object obj) {
		try {
			Trace t = Trace.class.cast(obj);
			String message;
			// Maps eventType 1 to Informative, 2 to Error and 3 to Critical; any other value shows
			// Unknown. The cell renderer uses the same values 2 and 3 to pick row colours.
			switch(t.eventType) {
			case 1:
				message = Shared.getMessage("Informative");
				break;
			case 2:
				message = Shared.getMessage("Error");
				break;
			case 3:
				message = Shared.getMessage("Critical");
				break;
			default:
				message = Shared.getMessage("Unknown");
			}
			return message;	
		}catch(Exception e) {
			return "";
		}
	}
	
	private String getControllerNumber(Object obj) {
		try {
			Trace t = Trace.class.cast(obj);
			// Finds the device by the trace's resource in the shared device model and shows the
			// number from its DeviceInformation. Any failure in the lookup or the cast leaves the
			// cell empty.
			return String.valueOf(((DeviceInformation) Shared.model.modelDevices.getDevice(t.resource).getDeviceInformation()).number);
		}catch(Exception e) {
			return "";
		}
	}

	private String getControllerDenomination(Object obj) {
		try {
			Trace t = Trace.class.cast(obj);
			// Shows the device's toString as its denomination, found through the same resource
			// lookup.
			return Shared.model.modelDevices.getDevice(t.resource).toString();
		}catch(Exception e) {
			return "";
		}
	}
	
    @Override
    public void help() {
        
    }

    @Override
    public void timer() {
        
    }

    @Override
    public void edit(boolean value) {
        
    }

    @Override
    public void reload() {
        // Empties the table and blanks the page label. controllerEvent and currentPage are left
        // unchanged.
        reloadTableEvent.accept(new ArrayList<>());
        labelCurrentPage.setText("");
    }

    @Override
    public Component getPanelContent() {
        // Must be created first in this method, because enableButtons in getPanelPages reads it
        // while the paging panel is being built below.
        buttonAutoUpdate = new FlatToggleButton(Shared.getMessage("&Auto refresh"));
        buttonAutoUpdate.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/auto-download.png"));
        buttonAutoUpdate.addActionListener((evt) -> {
            // Switching auto refresh on disables navigation and Get data. Switching it off
            // re-enables them.
            enableButtons.accept(!buttonAutoUpdate.isSelected());
            buttonTraces.setEnabled(!buttonAutoUpdate.isSelected());
            // Runs prepareQueryNoEnable again and again while the condition holds, passing 1000 as
            // the last argument. The loop ends when the toggle is turned off or the window is
            // hidden. Clicking the toggle off also calls this, but the condition is then already
            // false.
            ArticSwingUtils.doWhileAsync(() -> prepareQueryNoEnable(), () -> { return buttonAutoUpdate.isSelected() && isVisible(); }, 1000);
        });
        
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if(panelSelected != null)
                    panelSelected.deselection();
                // The cast requires every tab to be an ArticPanel. Deselecting the old tab first
                // lets it remove its menu buttons before the new tab adds its own.
                panelSelected = (ArticPanel)tabbedPane.getSelectedComponent();
                panelSelected.selection();
            }
        });
        
        ArticFlatPanel panelEvents = new ArticFlatPanel(){
            @Override
            public void selection() {
                // The auto-refresh toggle appears in the window menu only while the Events tab is
                // selected and is removed again on deselection.
                addButtonSeparator();
                addButtonMenu(buttonAutoUpdate);
            }
            @Override
            public void deselection() {
                removeComponentMenu(buttonAutoUpdate);
            }
            @Override
            public void reload() {
                WindowRTZEvents.this.reload();
            }
        };
        panelEvents.setNorthComponent(ArticFlatPanel.getPanelWith(getPanelTop()).withBottomBorder());
        panelEvents.setCenterComponent(ArticFlatPanel.getPanelWith(getPanelCenter()).withTopAndBottomBorders());
        panelEvents.setSouthComponent(ArticFlatPanel.getPanelWith(getPanelPages()).withTopBorder());
        
        tabbedPane.addTab(Shared.getMessage("Events"), panelEvents);
        
        return ArticSwingUtils.getPanelWithBorders(tabbedPane, ArticSwingUtils.Border.BOTTOM);
    }
    
    /**
     * Colours rows by event level. The two labels are reused for every cell, so each call sets
     * opacity and colours again instead of carrying over values from the previous cell.
     */
    private class MyTableCellRenderNotification extends FlatCellRender{
	    	private FlatLabel flatLabel = new FlatLabel();
	    	private FlatLabel flatLabelSelected = new FlatLabel();
	    	
			public MyTableCellRenderNotification(FlatTable flatTable) {
				super(flatTable);
				
				this.flatLabel.getLook().font = flatTable.getLook().cellFont;
				this.flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
				this.flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
				this.flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
		        
				this.flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
				this.flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
				this.flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
				this.flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;

			}


		    @Override
		    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    	// Starts from the table's normal cell colours. The row's Trace is read from
		    	// tableData using the row index that JTable passes in.
		    	Color background = tableInputTraces.getLook().cellColorBackground;
		    	Color foreground = tableInputTraces.getLook().cellColorForeground;
		        Trace trace = (Trace)tableInputTraces.tableData.getData(row);
		        flatLabel.getLook().opaque = false;
		        // Error rows (eventType 2) get an opaque orange background. Critical rows
		        // (eventType 3) keep a transparent background with red text.
		        if(trace.eventType == 2){
		        	background = new Color(235,117,33); // orange
		        	flatLabel.getLook().opaque = true;
		        }
		        if(trace.eventType == 3){
		        	foreground = new Color(255,0,0); // red
		        	flatLabel.getLook().opaque = false;
		        }
		        
		        flatLabel.getLook().colorBackground = background;
		        flatLabel.getLook().colorForeground = foreground;
		        
		        // For column index 3 the cell's text is read as a long and shown as a date string.
		        if(column == 3) {
					value = ArticSwingUtils.DataMapping.getDateString(Long.valueOf(value.toString()));
		        }

		        // Selected cells use the table's selected look and ignore the level colours set
		        // above.
		        if(isSelected){
		        	flatLabelSelected.setText(String.valueOf(value));
		        	return flatLabelSelected;
		        }else{
		        	flatLabel.setText(String.valueOf(value));
		        	return flatLabel;
		        }
		    }
	    }
    
}
