/*
 * Builds a scrolling table of labelled, read-only fields for one step of a detection. Subclasses
 * fill it with addRow, addRowText and addRowDate, and getStateName names the step.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

/**
 * A read-only tab with the data of one step (revision, validation, ...) of a detection's state.
 * Subclasses add their rows with addRow.
 */
public abstract class AbstractPanelStateInformation extends FlatPanel {

    protected final FlatTableInput tableInput = new FlatTableInput(150);
    protected final List<Component> editingFields;

    public AbstractPanelStateInformation(List<Component> editingFields) {
        this.editingFields = editingFields;
        setLayout(new BorderLayout());
        add(tableInput.getScrollPane(), BorderLayout.CENTER);
    }

    public abstract String getStateName();

    /**
     * Each row is keyed by the translated name, so adding, filling and locking all look it up
     * through the same Gost.getMessage(name). A null value shows as an empty field.
     */
    protected void addRow(String name, Object value) {
        tableInput.addTextField(Gost.getMessage(name), 24);
        tableInput.setValue(Gost.getMessage(name), value == null ? "" : String.valueOf(value));
        tableInput.setEditable(Gost.getMessage(name), false);
    }

    protected void addRowText(String name, String value) {
        tableInput.addTextArea(Gost.getMessage(name), 72);
        tableInput.setValue(Gost.getMessage(name), value == null ? "" : value);
        tableInput.setEditable(Gost.getMessage(name), false);
    }

    /**
     * A timestamp of zero or below shows an empty field, so an unset step shows no date at all.
     */
    protected void addRowDate(String name, long timestamp) {
        addRow(name, timestamp > 0 ? ArticSwingUtils.DataMapping.getDateString(timestamp) : "");
    }
}
