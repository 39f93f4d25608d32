/*
 * Tab for editing the trolley stops of the area configuration: a table on the left lists the
 * stops, and the right side shows an editor form for the first selected stop. The table cannot be
 * edited; instead the form binds each field to the stop with setField, so edits go to the stop
 * object. Adding and removing change both the stops list from getListElements and the table data,
 * keeping the two in step. A private method also loads stops from a CSV file straight into the
 * working configuration.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.stops;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Stop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;

public class RTZ32_Area_PanelConfigurationTrolleyStops extends RTZ32_Area_AbstractTrolleyTabPanel <RTZ32_AreaConfiguration_Trolley_Stop> {

	/**
	 * Holds the form for the selected stop and is refilled on every selection change.
	 */
	private ArticFlatPanel panelRigt;
	private ArticFlatPanel panelLeft;
	
	public RTZ32_Area_PanelConfigurationTrolleyStops(AreaRTZConfigurationManager manager) {
		super(manager);
		// Builds the split pane around getMainTable() once the superclass constructor has run.
		initialise() ;
	}
	
	@Override
	protected void initialiseTable() {
		
		// Each column is bound by property name to a stop field and takes 0.15 of the width.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.15f,  false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.15f,  false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Location"), "location", 0.15f,  false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Length"), "length", 0.15f,  false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Stop time"), "stopTime", 0.15f,  false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Annotations"), "annotations", 0.15f,  false, true, 2));
		
		getMainTable().initialise();
		
		// The sort column is named by its localized header, so it must match the header text added
		// above.
		getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Number");
		getMainTable().tableData.properties.sortAscendent = true;
		getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getMainTable().setMinimumSize(new Dimension(0, 0));
		getMainTable().setEditable(false);
		getMainTable().allowEditing(false);
		// The listener uses panelRigt, which is assigned in initialise, so selection events rely
		// on initialise having run.
		getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects->{
			
			panelRigt.removeAll();
			// With several stops selected only the first is shown; an empty selection just clears
			// the right side.
			if (objects.length > 0) {
				panelRigt.add(ArticSwingUtils.getPanelWithTitle(getPanelSelected((RTZ32_AreaConfiguration_Trolley_Stop) objects[0]), Shared.getMessage("Selected stop")), BorderLayout.CENTER);
			}
			panelRigt.revalidate();
			panelRigt.repaint();
			
		}));
	}
	
	private void initialise() {
		
		
		panelLeft = ArticFlatPanel.getPanelWith(getMainTable());
		
		
		panelRigt = new ArticFlatPanel() ;
		panelRigt.setLayout(new BorderLayout());
		
		FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft, panelRigt) ;
		// A divider location of 0.50 gives the table and the form equal halves.
		mainSplit.setDividerLocation(0.50);
		
		this.setLayout(new BorderLayout());
		this.add(mainSplit, BorderLayout.CENTER);
		
		this.revalidate();
		this.repaint();
		
	}
	
	private ArticFlatPanel getPanelSelected(RTZ32_AreaConfiguration_Trolley_Stop stop) {
		
		ArticFlatPanel panel = new ArticFlatPanel() ;
		
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addNumericTextField(Shared.getMessage("Number"), 0.0, 0.0, 24);
		tableInput.addTextField(Shared.getMessage("Name"), 24);
		tableInput.addTextField(Shared.getMessage("Location"), 24);
		tableInput.addNumericTextField(Shared.getMessage("Length"), 0.0, 0.0, 24);
		tableInput.addNumericTextField(Shared.getMessage("Stop time"), 0.0, 0.0, 24);
		tableInput.addTextArea(Shared.getMessage("Annotations"), 72);
		
		// setValue shows the current values, then setField binds each input to the named property
		// so that edits are written back. The keys are the localized labels and must match those
		// used when the fields were added.
		tableInput.setValue(Shared.getMessage("Number"), stop.number);
		tableInput.setValue(Shared.getMessage("Name"), stop.name);
		tableInput.setValue(Shared.getMessage("Location"), stop.location);
		tableInput.setValue(Shared.getMessage("Length"), stop.length);
		tableInput.setValue(Shared.getMessage("Stop time"), stop.stopTime);
		tableInput.setValue(Shared.getMessage("Annotations"), stop.annotations);
		
		tableInput.setMeasurementUnits(Shared.getMessage("Length"), Shared.getMessage("meters"), 75, 0);
		
		tableInput.setField(Shared.getMessage("Number"), stop, "number");
		tableInput.setField(Shared.getMessage("Name"), stop, "name");
		tableInput.setField(Shared.getMessage("Location"), stop, "location");
		tableInput.setField(Shared.getMessage("Length"), stop, "length");
		tableInput.setField(Shared.getMessage("Stop time"), stop, "stopTime");
		tableInput.setField(Shared.getMessage("Annotations"), stop, "annotations");

		// The form takes the tab's editing state at the moment the stop is selected.
		tableInput.setEditable(getEditingState());
		tableInput.revalidate();
		
		panel.setCenterComponent(tableInput.getScrollPane());
		
		return panel ;
		
	}

	@Override
	protected Object addObject(ActionEvent evt) {
		
		RTZ32_AreaConfiguration_Trolley_Stop stop = new RTZ32_AreaConfiguration_Trolley_Stop();
		// Every new stop starts with number 1, whatever numbers already exist.
		stop.number = 1;
		stop.name = Shared.getMessage("New stop");
		
		// The stop is added both to the configuration list and to the table so the two stay in
		// step.
		getListElements().add(stop);
		getMainTable().tableData.addData(stop);
		
		getMainTable().repaint();
		
		return stop;
		
	}

	@Override
	protected void removeObject(ActionEvent evt) {
		
		// The selection is read once for each pass; stops are removed from the configuration list
		// first and then from the table.
		Stream.of(getMainTable().getSelectedData()).forEach(object->getListElements().remove(object));
		Stream.of(getMainTable().getSelectedData()).forEach(object->getMainTable().tableData.removeData(object));
		
		getMainTable().repaint();
		
	}

	@Override
	protected String getObjectName() {
		return "stop";
	}

	@Override
	protected Optional<String> getIconAdd() {
		return Optional.of("data/art.client/icons/24x24/parking_add.png");
	}

	@Override
	protected Optional<String> getIconRemove() {
		return Optional.of("data/art.client/icons/24x24/parking_remove.png");
	}

	@Override
	protected List<RTZ32_AreaConfiguration_Trolley_Stop> getListElements() {
		// Add and remove change this configuration list in place.
		return getConfigurationTrolley().stops;
	}

	@Override
	public String getTabName() {
		return Shared.getMessage("Stops");
	}
	
	// Imports stops from a semicolon-separated CSV file, skipping the header line
	private void addStops() {
		
		try {
			
			// The whole file is read into memory as ISO-8859-1. A missing or unreadable file
			// throws, and the catch then adds nothing.
			List<String> lines = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\paradas.csv").toPath(),StandardCharsets.ISO_8859_1);
			
			
			boolean first = false;
			
			for (String line : lines) {
				
				if (first==false) {
					
					first = true ;
					continue;
					
				}
				
				// split drops trailing empty fields, so "3;Main;;10;20;" gives only 5 fields, and
				// reading fields[5] then fails inside its doTry.
				String[] fields = line.split(";");
				
				RTZ32_AreaConfiguration_Trolley_Stop stop = new RTZ32_AreaConfiguration_Trolley_Stop() ;
				
				
				
				// Each field is set in its own doTry, so a bad number or a missing column affects
				// only that field.
				ArticSwingUtils.doTry(false, () -> { stop.number = (int) Integer.valueOf(fields[0]);  });
				
				ArticSwingUtils.doTry(false, () -> { stop.name = fields[1];  });
				
				ArticSwingUtils.doTry(false, () -> { stop.location = fields[2];  });
				
				ArticSwingUtils.doTry(false, () -> { stop.length = Integer.valueOf(fields[3]);  });
				
				ArticSwingUtils.doTry(false, () -> { stop.stopTime = Integer.valueOf(fields[4]);  });
				
				ArticSwingUtils.doTry(false, () -> { stop.annotations = fields[5];  });
				
				// Stops go straight into the working configuration, not through the table, so the
				// table data is not updated here.
				configurationManager.getWorkingConfiguration().trolley.stops.add(stop);
				
			}
		} catch (Exception ex) {
			
			int i = 0;
			
		}
		
		
	}

}
