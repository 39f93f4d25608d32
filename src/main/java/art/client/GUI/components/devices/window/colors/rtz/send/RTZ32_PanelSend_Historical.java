/*
 * Lists the stored configuration versions of an RTZ32 controller between two dates. A
 * double-clicked version is fetched in full and passed to the consumer supplied by the owner.
 * initialise builds the date-picker row before the table, so reloadTableConsumer exists only once
 * the table does. The first load is therefore made by loadFirst15Days from the constructor, and
 * later loads come from the Update versions button. Rows are wrapped in
 * PersistentConfigurationWrapper so the Timestamp column can read the date as epoch milliseconds.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.ArticSwingUtils.Border;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configurations;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class RTZ32_PanelSend_Historical extends ArticPanel {

	private final RTZ32_Controller controller;

	private Consumer<List<RTZ32_Persistent_Configuration>> reloadTableConsumer;
	private FlatDatePicker datePickerFrom;
	private FlatDatePicker datePickerTo;
	/**
	 * Receives the full configuration of a double-clicked row; the send panel uses it to open a
	 * closable tab.
	 */
	private final Consumer<RTZ32_Persistent_Configuration> configurationSelected;

	public RTZ32_PanelSend_Historical(
			RTZ32_Controller controller, //
			Consumer<RTZ32_Persistent_Configuration> configurationSelectedConsumer) {

		this.controller = controller;
		this.configurationSelected = configurationSelectedConsumer;

		this.initialise();
		
		// Runs after initialise because it needs reloadTableConsumer and both date pickers.
		loadFirst15Days();
	}

	/////////////////////////////////////////////////////////////////////////

	private void initialise() {

		this.setLayout(new BorderLayout());

		// Panel de DatePicker ---------------------------------------------
		this.add(ArticSwingUtils.getPanelWithBorders(
				this.getPanelDatePicker(), //
				Border.BOTTOM), BorderLayout.NORTH);

		// Cargar el listado de versiones ----------------------------------
		this.add(ArticSwingUtils.getPanelWithBorders(//
				this.getTableConfigurationHistorical(), //
				Border.TOP), //
				BorderLayout.CENTER);

		this.revalidate();
		this.repaint();
	}

	private FlatTableVerticalFilter getTableConfigurationHistorical() {

		FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	    // Each column reads its value through the named member of the row object. getTimestamp
	    // comes from the wrapper; username and description come from the stored configuration
	    // fields.
	    table.tableData.addTableColumn(
	    		TableDataColumn.newTableDataColumnDateTime(//
	    				Shared.getMessage("Timestamp"), //
	    				"getTimestamp",
	    				0.2f, //
	    				false, //
	    				true, //
	    				SwingConstants.LEFT));
	    
	    table.tableData.addTableColumn(
	    		TableDataColumn.newTableDataColumnAlphanumeric(//
	    				Shared.getMessage("User"), //
	    				"username",
	    				0.2f, //
	    				false, //
	    				true, //
	    				SwingConstants.LEFT));
	    
	    // The Action column is filled by translateAction on this panel, so that method's name must
	    // match this string.
	    table.tableData.addTableColumn(
	    		TableDataColumn.newTableDataColumnAlphanumeric(//
	    				Shared.getMessage("Action"), //
	    				this,
	    				"translateAction",
	    				0.3f, //
	    				false, //
	    				true, //
	    				SwingConstants.LEFT));
	    
	    table.tableData.addTableColumn(
	    		TableDataColumn.newTableDataColumnAlphanumeric(//
	    				Shared.getMessage("Description"), //
	    				"description",
	    				0.3f, //
	    				false, //
	    				true, //
	    				SwingConstants.LEFT));
	    
	    table.initialise();

	    //sort is DESC
	    table.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
	    table.tableData.properties.sortAscendent = false;

		table.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setMinimumSize(new Dimension(0, 0));
		table.setEditable(false);
		table.allowEditing(false);


		table.addFlatTableListener(
				ArticSwingUtils.getFlatTableListenerDoubleClick(
						(objects)->{
			            	if(objects!=null && objects.length>0) {
			            		// Only the first selected row is used, and its datetime in
			            		// milliseconds identifies the version to fetch. Nothing happens if
			            		// the fetch yields no value.
			            		RTZ32_Persistent_Configuration selectedConfiguration = RTZ32_Persistent_Configuration.class.cast(objects[0]);
								InvokesColorsRTZ32.getConfigurationIgnoreException(
										this.controller, 
										selectedConfiguration.datetime.getTime())
								.ifPresent(
										this.configurationSelected::accept);
			            	}
						}));
			
		// Replaces the table rows. Null clears the table; otherwise each element is wrapped before
		// setData, and an empty list leaves the table empty.
		this.reloadTableConsumer = (elements) -> {
			
			if(elements == null) { 
				table.tableData.clearData();
				return;
			}
			
			List<RTZ32_Persistent_Configuration> lConfiguration = //
					elements.stream()
					.map(element->new PersistentConfigurationWrapper(element))
					.collect(Collectors.toList());

			if (elements == null) {
				table.tableData.clearData();
			} else {
				table.tableData.setData(Arrays.asList(lConfiguration.toArray()));
			}
			table.repaint();
		};
		return table;
	}

	/**
	 * Maps the row's action through Shared.getMessage. The argument is cast, so only
	 * RTZ32_Persistent_Configuration rows are expected.
	 */
	private String translateAction(Object action) {
		return Shared.getMessage(RTZ32_Persistent_Configuration.class.cast(action).action);
	}

	/**
	 * Panel de DatePickers
	 */
	private FlatPanel getPanelDatePicker() {

		FlatPanel panelDatePicker = new FlatPanel();

		this.datePickerFrom = new FlatDatePicker(//
				(byte) 0, //
				2, //
				true, //
				false);
		// The range starts at timestamp 0 and ends when the panel is built, so the first load asks
		// for every version up to that moment.
		this.datePickerFrom.setTimestamp(0);

		this.datePickerTo = new FlatDatePicker(//
				(byte) 0, //
				2, //
				true, //
				false);
		this.datePickerTo.setTimestamp(System.currentTimeMillis());

		FlatSyncButton buttonRequest = new FlatSyncButton(Shared.getMessage("Update versions"));
		buttonRequest.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonRequest.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonRequest.revalidate();
		// The listener returns early while the table does not exist yet. A missing result is
		// replaced by a new RTZ32_Persistent_Configurations, and its configurations list is passed
		// on.
		buttonRequest.addActionListener(evt -> {
			if (this.reloadTableConsumer == null) {
				return;
			}
			this.reloadTableConsumer.accept(
					InvokesColorsRTZ32.listConfigurationsIgnoreException(
							this.controller, 
							this.datePickerFrom.getTimestamp(), 
							this.datePickerTo.getTimestamp())
					.orElseGet(RTZ32_Persistent_Configurations::new).configurations);
		});

		panelDatePicker.setLayout(new GridLayout(1, 3));
		panelDatePicker.add(ArticSwingUtils.getPanelWithBorders(this.datePickerFrom, Border.RIGHT));
		panelDatePicker.add(ArticSwingUtils.getPanelWithBorders(this.datePickerTo, Border.LEF_RIGHT));
		panelDatePicker.add(ArticSwingUtils.getPanelWithBorders(buttonRequest, Border.LEFT));

		// Fired during construction, before reloadTableConsumer is set. If its listener runs right
		// away, the guard above makes this click load nothing.
		buttonRequest.doClick();

		return panelDatePicker;
	}

	/////////////////////////////////////////////////////////////////////////
	@Override
	public void reload() {

	}

	@Override
	public void grants() {

	}

	@Override
	public void help() {

	}

	@Override
	public void timer() {

	}

	@Override
	public void print() {

	}

	@Override
	public void edit(boolean edit) {

	}

	@Override
	public void selection() {

	}

	@Override
	public void deselection() {

	}

	/**
	 * Same request as the Update versions button, made directly with the current picker range. It
	 * expects initialise to have set reloadTableConsumer.
	 */
	private void loadFirst15Days() {
			this.reloadTableConsumer.accept(
					InvokesColorsRTZ32.listConfigurationsIgnoreException(
							this.controller, 
							this.datePickerFrom.getTimestamp(), 
							this.datePickerTo.getTimestamp())
					.orElseGet(RTZ32_Persistent_Configurations::new).configurations);
	}
	
	/**
	 * Copies the listed fields of a stored configuration and adds getTimestamp for the Timestamp
	 * column. The double-click handler casts rows back to RTZ32_Persistent_Configuration, which
	 * the wrapper still is.
	 */
	private class PersistentConfigurationWrapper extends RTZ32_Persistent_Configuration {

		public PersistentConfigurationWrapper(RTZ32_Persistent_Configuration configuration) {
			this.action = configuration.action;
			this.configuration = configuration.configuration;
			this.datetime = configuration.datetime;
			this.description = configuration.description;
			this.device = configuration.device;
			this.distribution = configuration.distribution;
			this.operation = configuration.operation;
			this.username = configuration.username;
		}

		public long getTimestamp() {
			// Epoch milliseconds from datetime, the same value the double-click handler uses to
			// fetch the version.
			return this.datetime.getTime();
		}
		
	}
}
