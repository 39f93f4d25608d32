package art.client.GUI.components.window.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.GuiManager;
import art.client.configuration.Configuration;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.messages.ConfigurationMessages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Translation management. It collects the message keys the current language does not translate
 * (Configuration.getMessage reports each one), in the order they were first asked for, and as the
 * panel of the translations window shows the messages of a language with those pending
 * keys, lets the texts be edited and saves them.
 */
public class PanelTranslationManagement extends ArticFlatPanel {

	private static final Set<String> lpendingTranslation = new LinkedHashSet<>();

	public static void addNewPendingTranslation(String identifier) {
		if (identifier == null) {
			return;
		}
		synchronized (lpendingTranslation) {
			lpendingTranslation.add(identifier);
		}
	}

	/** One row: a message key and its text in the chosen language. */
	public static class TranslationRow {
		public String key;
		public String text;
	}

	private final FlatComboBox comboLanguage = new FlatComboBox();
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
	private ConfigurationLanguage configurationLanguage;

	public PanelTranslationManagement() {
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Identifier"), "key", 0.5f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Text"), "text", 0.5f, true, true, 2));
		table.initialise();
		table.setEditable(true);
		table.allowEditing(true);

		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.addActionListener(evt -> save());
		comboLanguage.addActionListener(evt -> showLanguage());
		FlatPanel panelLanguage = new FlatPanel();
		panelLanguage.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelLanguage.add(new FlatLabel(Shared.getMessage("Language")));
		panelLanguage.add(comboLanguage);
		panelLanguage.add(buttonSave);
		FlatButton buttonUse = new FlatButton(Shared.getMessage("Use language"));
		buttonUse.addActionListener(evt -> useLanguage());
		panelLanguage.add(buttonUse);
		// In translation mode each text without translation opens the translation window
		FlatCheckBox checkTranslationMode = new FlatCheckBox(Shared.getMessage("Translation mode"));
		checkTranslationMode.setSelected(Configuration.isTranslationMode);
		checkTranslationMode.addActionListener(evt -> Configuration.isTranslationMode = checkTranslationMode.isSelected());
		panelLanguage.add(checkTranslationMode);

		withBorderLayout();
		setNorthComponent(panelLanguage);
		setCenterComponent(table);
		reload();
	}

	private static ControllerTransactions getController() {
		return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
	}

	/** Reads the messages of every language again. */
	@Override
	public void reload() {
		try {
			configurationLanguage = getController().getConfigurationLanguage(-1L);
			if (configurationLanguage == null) {
				configurationLanguage = new ConfigurationLanguage();
			}
			Object selected = comboLanguage.getSelectedItem();
			comboLanguage.setItems(new TreeSet<>(configurationLanguage.messages.keySet()).toArray());
			comboLanguage.setSelectedItem(selected != null ? selected : Shared.configuration.general.language);
			showLanguage();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Translations"), e, true, (byte) 3);
		}
	}

	/** The messages of the chosen language followed by the pending keys it does not have. */
	private void showLanguage() {
		ConfigurationMessages messages = getMessages();
		List<TranslationRow> lrow = new ArrayList<>();
		Set<String> lkey = new LinkedHashSet<>();
		if (messages != null) {
			lkey.addAll(new TreeSet<>(messages.messages.keySet()));
		}
		synchronized (lpendingTranslation) {
			lkey.addAll(lpendingTranslation);
		}
		for (String key : lkey) {
			TranslationRow row = new TranslationRow();
			row.key = key;
			row.text = messages == null ? "" : messages.messages.getOrDefault(key, "");
			lrow.add(row);
		}
		table.tableData.setData(lrow);
		table.repaint();
	}

	/** The chosen language becomes the client's, and the open windows are drawn again in it. */
	private void useLanguage() {
		try {
			Shared.configuration.setLanguage(String.valueOf(comboLanguage.getSelectedItem()));
			GuiManager.hideShowWindows();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Language"), Shared.getMessage("Language not available"), true, (byte) 2);
		}
	}

	private ConfigurationMessages getMessages() {
		Object language = comboLanguage.getSelectedItem();
		return configurationLanguage == null || language == null ? null : configurationLanguage.messages.get(language.toString());
	}

	/** Writes the non-empty texts into the chosen language and sends every language back. */
	private void save() {
		ConfigurationMessages messages = getMessages();
		if (messages == null) {
			return;
		}
		for (Object object : table.getData()) {
			TranslationRow row = (TranslationRow) object;
			if (row.text != null && !row.text.trim().isEmpty()) {
				messages.messages.put(row.key, row.text);
				synchronized (lpendingTranslation) {
					lpendingTranslation.remove(row.key);
				}
			}
		}
		try {
			getController().setConfigurationLanguage(configurationLanguage);
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Translations"), e, true, (byte) 3);
		}
	}
}
