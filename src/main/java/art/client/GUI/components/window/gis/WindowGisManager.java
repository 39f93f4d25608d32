/*
 * Keeps two editable tables in step with the server through ControllerTransactions: external
 * layers, and the geolines of the layer selected among them. Selecting a layer sets selectedLayer
 * and refetches its geolines. Each add, delete or save goes to the server first and then reloads
 * from it on success. Creating and deleting layers also updates the user layer list held by
 * LayersController, and server errors are shown in a dialog.
 */
package art.client.GUI.components.window.gis;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.layersList.LayersController;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.model.transactions.gis.GeoLine;
import art.library.utils.resources.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * The layers manager: the external layers and the geolines of the selected layer, added,
 * changed in the table and saved, deleted.
 */
public class WindowGisManager extends ArticWindow {

	/**
	 * Rows are ExternalLayer objects; the column keys name and externalLayerName are its field
	 * names.
	 */
	private final FlatTableVerticalFilter tableLayers = new FlatTableVerticalFilter();
	private final FlatTableVerticalFilter tableGeolines = new FlatTableVerticalFilter();
	/**
	 * The layer whose geolines fill tableGeolines. It is set only by the selection listener and
	 * cleared by deleteLayers; null empties the geoline table and makes addGeoline do nothing.
	 */
	private ExternalLayer selectedLayer;

	public WindowGisManager() {
		super();
		setTitle(Shared.getMessage("Layers manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/layers.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonAddLayer = new FlatButton(Shared.getMessage("Add layer"));
		buttonAddLayer.addActionListener(evt -> addLayer());
		FlatButton buttonDeleteLayer = new FlatButton(Shared.getMessage("Delete layer"));
		buttonDeleteLayer.addActionListener(evt -> deleteLayers());
		FlatButton buttonAddGeoline = new FlatButton(Shared.getMessage("Add geoline"));
		buttonAddGeoline.addActionListener(evt -> addGeoline());
		FlatButton buttonDeleteGeoline = new FlatButton(Shared.getMessage("Delete geoline"));
		buttonDeleteGeoline.addActionListener(evt -> deleteGeolines());
		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.addActionListener(evt -> save());
		addButtonMenu(buttonReload, buttonAddLayer, buttonDeleteLayer, buttonAddGeoline, buttonDeleteGeoline, buttonSave);

		tableLayers.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.5f, false, true, 2));
		tableLayers.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("External layer"), "externalLayerName", 0.5f, true, true, 2));
		tableLayers.initialise();
		tableLayers.setEditable(true);
		tableLayers.allowEditing(true);
		tableLayers.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
			// Only the first selected row counts, and an empty selection clears the geolines.
			selectedLayer = objects.length > 0 ? (ExternalLayer) objects[0] : null;
			reloadGeolines();
		}));

		tableGeolines.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Identifier"), "id", 0.3f, false, true, 4));
		tableGeolines.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Layer"), "layerName", 0.4f, false, true, 2));
		tableGeolines.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Zoom"), "zoom", 0.3f, true, true, 4));
		tableGeolines.initialise();
		tableGeolines.setEditable(true);
		tableGeolines.allowEditing(true);

		setContent(ArticFlatPanel.getPanelWithHorizontalSplit(
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("External layers"), tableLayers),
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Geolines"), tableGeolines)));
		// Fills both tables at start. No layer is selected yet, so the geoline table starts empty.
		reload();
	}

	/**
	 * Looked up in the model on every call instead of being kept in a field.
	 */
	private static ControllerTransactions getController() {
		return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
	}

	@Override
	public void reload() {
		try {
			tableLayers.tableData.setData(getController().getExternalLayers());
			tableLayers.repaint();
		} catch (Exception e) {
			// A failed layer fetch is reported but does not stop the geoline refresh below.
			FlatDialog.showDialog(this, Shared.getMessage("Layers manager"), e, true, (byte) 3);
		}
		reloadGeolines();
	}

	private void reloadGeolines() {
		try {
			tableGeolines.tableData.setData(selectedLayer == null ? new Object[0] : getController().getLayerConfigurationByLayerName(selectedLayer.name).toArray());
			tableGeolines.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Layers manager"), e, true, (byte) 3);
		}
	}

	/** A new layer by name (an empty or existing name is refused). */
	private void addLayer() {
		String name = FlatDialog.showDialogInput(this, Shared.getMessage("Add layer"), Shared.getMessage("Name"), true, (byte) 4);
		// A null answer means the dialog was cancelled.
		if (name == null) {
			return;
		}
		try {
			// The trimmed name is both checked and stored, so " roads " is refused if roads exists
			// and is otherwise saved as roads.
			if (name.trim().isEmpty() || getController().existExternalLayer(name.trim())) {
				FlatDialog.showDialog(this, Shared.getMessage("Add layer"), Shared.getMessage("Wrong name"), true, (byte) 2);
				return;
			}
			ExternalLayer layer = new ExternalLayer();
			layer.name = name.trim();
			layer.externalLayerName = layer.name;
			getController().createExternalLayer(new ExternalLayer[]{layer});
			// Added to the user layers only after the server created the layer.
			LayersController.addExternalLayer2UserDefinitiveLayers(layer.convert2Layer());
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Add layer"), e, true, (byte) 3);
		}
	}

	private void deleteLayers() {
		Object[] lselected = tableLayers.getSelectedData();
		// Nothing happens with no rows selected or when the confirmation returns anything but 0.
		if (lselected.length == 0 || FlatDialog.showDialog(this, Shared.getMessage("Delete layer"), Shared.getMessage("Delete the selected layers?"), true, (byte) 1) != 0) {
			return;
		}
		try {
			getController().deleteExternalLayer(Stream.of(lselected).map(object -> ((ExternalLayer) object).name).toArray(String[]::new));
			Stream.of(lselected).forEach(object -> LayersController.deleteExternalLayerFromUserDefinitiveLayers(((ExternalLayer) object).name));
			// Cleared before reload so the geoline table does not keep a deleted layer's geolines.
			selectedLayer = null;
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Delete layer"), e, true, (byte) 3);
		}
	}

	/** A new geoline of the selected layer, with the next free identifier. */
	private void addGeoline() {
		if (selectedLayer == null) {
			return;
		}
		try {
			GeoLine geoline = new GeoLine();
			List<GeoLine> lgeoline = getController().getLayerConfigurationByLayerName(selectedLayer.name);
			geoline.id = 1;
			// Takes the lowest identifier from 1 up that the controller reports as unused, one
			// call per try; with 1, 2 and 4 taken, the new geoline gets 3.
			while (getController().existConfigurationGeoline(geoline.id)) {
				geoline.id++;
			}
			geoline.layerName = selectedLayer.name;
			// One above the zoom of the last listed geoline: zooms 0, 1 and 2 give 3, and a layer
			// with no geolines starts at 0.
			geoline.zoom = lgeoline.isEmpty() ? 0 : lgeoline.get(lgeoline.size() - 1).zoom + 1;
			getController().createConfigurationGeoline(geoline);
			reloadGeolines();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Add geoline"), e, true, (byte) 3);
		}
	}

	private void deleteGeolines() {
		Object[] lselected = tableGeolines.getSelectedData();
		if (lselected.length == 0) {
			return;
		}
		try {
			// All selected geolines are deleted in one call by identifier.
			getController().deleteConfigurationGeoline(Stream.of(lselected).mapToInt(object -> ((GeoLine) object).id).toArray());
			reloadGeolines();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Delete geoline"), e, true, (byte) 3);
		}
	}

	/** Sends the layers and geolines as edited in the tables. */
	private void save() {
		try {
			Object[] llayer = tableLayers.getData();
			if (llayer.length > 0) {
				// Retypes the Object array as ExternalLayer[]; a row of another type throws
				// ArrayStoreException, which is caught below.
				getController().updateExternalLayer(Arrays.copyOf(llayer, llayer.length, ExternalLayer[].class));
			}
			Object[] lgeoline = tableGeolines.getData();
			// Layers are sent first, so if that update throws, the geolines are not sent. An empty
			// table is skipped.
			if (lgeoline.length > 0) {
				getController().updateConfigurationGeoline(Arrays.copyOf(lgeoline, lgeoline.length, GeoLine[].class));
			}
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("&Save"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
