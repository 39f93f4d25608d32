// Stand-in for the maker's GUI toolkit (art.library.gui): a form of named rows (label + input) whose inputs can be bound to object fields.
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.combobox.FlatComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * Each row has a name (its label, also the key of every call), an input component and optional units. Rows made here
 * (text, numeric, combo, check box, check list, ...) follow setEditable; added components are left to their owner
 * unless setEditable is called. setField(name, object, field) makes the user's changes of that input go into the
 * field (or one-argument method) 'field' of object; setValue shows a value without writing it back.
 */
public class FlatTableInput extends FlatPanel {

    private static final int DEFAULT_HEIGHT = 24;

    private class Row extends JPanel {
        final String name;
        final Component label;
        final Component value;
        final boolean own;
        final int height;
        FlatLabel units;
        Object target;
        String field;
        boolean index;
        Boolean editable;

        Row(String name, Component label, Component value, boolean own, int height) {
            super(new BorderLayout());
            this.name = name;
            this.label = label;
            this.value = value;
            this.own = own;
            this.height = height <= 0 ? DEFAULT_HEIGHT : height;
            setOpaque(false);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, FlatGUI.lookDesign.getColor("panel.color.border")));
            if (label != null) {
                label.setPreferredSize(new Dimension(headerWidth, this.height));
                add(label, BorderLayout.WEST);
            }
            if (value != null) {
                add(value, BorderLayout.CENTER);
            }
            setPreferredSize(new Dimension(headerWidth, this.height));
            setMaximumSize(new Dimension(Integer.MAX_VALUE, this.height));
        }

        void write() {
            if (loading || target == null || field == null) {
                return;
            }
            try {
                FlatGUI.setValue(field, currentValue(value, index), target);
            } catch (Exception e) {
                // a value that does not convert (e.g. an empty number) leaves the field as it was
            }
        }
    }

    /** Rows fill the viewport width and stack from the top. */
    private static class Content extends JPanel implements Scrollable {
        Content() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setOpaque(false);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return DEFAULT_HEIGHT;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return visibleRect.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    private final int headerWidth;
    private final Content content = new Content();
    private final JScrollPane scrollPane = new JScrollPane(content);
    private final List<Component> lines = new ArrayList<>();
    private final Map<String, Row> rows = new LinkedHashMap<>();
    private boolean editable;
    private boolean loading;

    public FlatTableInput(int headerWidth) {
        super();
        this.headerWidth = headerWidth;
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setBackground(FlatGUI.lookDesign.getColor("window.color.background.content"));
        scrollPane.getViewport().setOpaque(true);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    // ---------------------------------------------------------------- rows

    private FlatLabel newLabel(String name) {
        FlatLabel label = new FlatLabel(name);
        label.getLook().font = FlatGUI.lookDesign.getFont("label.font.bold");
        return label;
    }

    private <T extends Component> T addRow(String name, Component label, T value, boolean own, int height) {
        Row row = new Row(name, label, value, own, height);
        rows.put(name, row);
        lines.add(row);
        listen(row);
        if (own || label instanceof FlatCheckBox) {
            applyEditable(row);
        }
        rebuild();
        return value;
    }

    private void rebuild() {
        content.removeAll();
        for (Component line : lines) {
            content.add(line);
        }
        content.revalidate();
        content.repaint();
    }

    public void addTitle(String title) {
        addTitle(title, DEFAULT_HEIGHT);
    }

    public void addTitle(String title, int height) {
        FlatTitle line = new FlatTitle(title, height);
        line.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
        line.setPreferredSize(new Dimension(headerWidth, height));
        lines.add(line);
        rebuild();
    }

    public void addTextField(String name) {
        addTextField(name, DEFAULT_HEIGHT);
    }

    public void addTextField(String name, int height) {
        addRow(name, newLabel(name), new FlatTextField(), true, height);
    }

    /** The middle number is a maximum length (0: none). */
    public void addTextField(String name, int maximumLength, int height) {
        addTextField(name, height);
    }

    /** A text field that accepts only numbers; when minimum < maximum, only numbers in that range. */
    public void addNumericTextField(String name, double minimum, double maximum) {
        addNumericTextField(name, minimum, maximum, DEFAULT_HEIGHT);
    }

    public void addNumericTextField(String name, double minimum, double maximum, int height) {
        FlatTextField textField = new FlatTextField();
        textField.setNumeric(true, minimum, maximum);
        addRow(name, newLabel(name), textField, true, height);
    }

    public void addPasswordField(String name, int height) {
        addRow(name, newLabel(name), new JPasswordField(), true, height);
    }

    public void addTextArea(String name, int height) {
        addRow(name, newLabel(name), new FlatTextAreaScrollable(), true, height);
    }

    public void addFormatedText(String name, MaskFormatter formatter, int height) {
        addRow(name, newLabel(name), new FlatFormattedTextField(formatter), true, height);
    }

    public void addComboBox(String name, Object[] items) {
        addComboBox(name, items, DEFAULT_HEIGHT);
    }

    public void addComboBox(String name, Object[] items, int height) {
        FlatComboBox comboBox = new FlatComboBox();
        comboBox.setItems(items == null ? new Object[0] : items);
        addRow(name, newLabel(name), comboBox, true, height);
    }

    public void addComboBox(String name, List<?> items) {
        addComboBox(name, items, DEFAULT_HEIGHT);
    }

    public void addComboBox(String name, List<?> items, int height) {
        addComboBox(name, items == null ? null : items.toArray(), height);
    }

    /** A tick box whose text is textSelected or textNotSelected after its state. */
    public void addCheckBox(String name, String textSelected, String textNotSelected) {
        addCheckBox(name, textSelected, textNotSelected, DEFAULT_HEIGHT);
    }

    public void addCheckBox(String name, String textSelected, String textNotSelected, int height) {
        addRow(name, newLabel(name), new FlatCheckBox(textSelected, textNotSelected), true, height);
    }

    /** A list of items with a tick box each. */
    public void addCheckList(String name, Object[] items) {
        addCheckList(name, items, DEFAULT_HEIGHT * Math.max(1, items == null ? 1 : items.length));
    }

    public void addCheckList(String name, Object[] items, int height) {
        addRow(name, newLabel(name), new FlatCheckList(items == null ? new Object[0] : items), true, height);
    }

    public void addButton(String name, String text, int height) {
        addRow(name, newLabel(name), new FlatButton(text), true, height);
    }

    /** A row showing a component made by the caller. */
    public void addComponent(String name, Component component) {
        addComponent(name, component, DEFAULT_HEIGHT);
    }

    public void addComponent(String name, Component component, int height) {
        addRow(name, newLabel(name), component, false, height);
    }

    /** A row whose label is a tick box (getComponentName) in front of a component made by the caller. */
    public void addCheckBoxComponent(String name, Component component) {
        addCheckBoxComponent(name, component, DEFAULT_HEIGHT);
    }

    public void addCheckBoxComponent(String name, Component component, int height) {
        addRow(name, new FlatCheckBox(name), component, false, height);
    }

    public void addComponentCheck(String name, Component component, int height) {
        addCheckBoxComponent(name, component, height);
    }

    /** Removes every row and title (the caller may have put the scroll pane elsewhere). */
    @Override
    public void removeAll() {
        rows.clear();
        lines.clear();
        rebuild();
    }

    public void removeComponent(String name) {
        Row row = rows.remove(name);
        if (row != null) {
            lines.remove(row);
            rebuild();
        }
    }

    /** Shows units (e.g. "seconds") after the input of a row; an unknown row is ignored. */
    public void setMeasurementUnits(String name, String units, int width, int alignment) {
        Row row = rows.get(name);
        if (row == null) {
            return;
        }
        if (row.units != null) {
            row.remove(row.units);
        }
        row.units = new FlatLabel(units);
        row.units.getLook().horizontalAlignment = alignment;
        row.units.setPreferredSize(new Dimension(width, row.height));
        row.add(row.units, BorderLayout.EAST);
        row.revalidate();
    }

    // ---------------------------------------------------------------- lookups

    public List<String> getComponentsNames() {
        return new ArrayList<>(rows.keySet());
    }

    /** The label of a row (a FlatCheckBox for the rows with a tick box in front). */
    public Component getComponentName(String name) {
        Row row = rows.get(name);
        return row == null ? null : row.label;
    }

    /** The input of a row. */
    @SuppressWarnings("unchecked")
    public <T extends Component> T getComponentValue(String name) {
        Row row = rows.get(name);
        return row == null ? null : (T) row.value;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The height all rows and titles need. */
    public int getDimensionHeight() {
        int height = 0;
        for (Component line : lines) {
            height += line instanceof Row ? ((Row) line).height : line.getPreferredSize().height;
        }
        return height;
    }

    // ---------------------------------------------------------------- values

    /** The input's value: text, Boolean for tick boxes, the chosen item for combo boxes, the ticked items for lists. */
    public Object getValue(String name) {
        Row row = rows.get(name);
        return row == null ? null : currentValue(row.value, false);
    }

    public int getValueIndex(String name) {
        Row row = rows.get(name);
        if (row == null) {
            return -1;
        }
        if (row.value instanceof JComboBox) {
            return ((JComboBox<?>) row.value).getSelectedIndex();
        }
        if (row.value instanceof JList) {
            return ((JList<?>) row.value).getSelectedIndex();
        }
        return -1;
    }

    /** Shows a value in a row (not written to a bound field); an unknown row is ignored. */
    public void setValue(String name, Object value) {
        Row row = rows.get(name);
        if (row == null) {
            return;
        }
        loading = true;
        try {
            show(row.value, value);
        } finally {
            loading = false;
        }
    }

    public void setValueIndex(String name, int index) {
        Row row = rows.get(name);
        if (row == null) {
            return;
        }
        loading = true;
        try {
            if (row.value instanceof JComboBox) {
                JComboBox<?> comboBox = (JComboBox<?>) row.value;
                comboBox.setSelectedIndex(index >= -1 && index < comboBox.getItemCount() ? index : -1);
            } else if (row.value instanceof JList) {
                ((JList<?>) row.value).setSelectedIndex(index);
            }
        } finally {
            loading = false;
        }
    }

    /** From now on the user's changes of this input go into object.field (a field, or a method taking the value); null object unbinds. */
    public void setField(String name, Object object, String field) {
        bind(name, object, field, false);
    }

    /** As setField, with the chosen index of a combo box or list. */
    public void setFieldIndex(String name, Object object, String field) {
        bind(name, object, field, true);
    }

    private void bind(String name, Object object, String field, boolean index) {
        Row row = rows.get(name);
        if (row == null) {
            return;
        }
        if (!row.own && object != null && !listenable(row.value)) {
            // a caller's composite component (e.g. FlatSlider2) binds itself when it can
            Method method = method(row.value, "setField", 2);
            if (method != null) {
                try {
                    method.invoke(row.value, object, field);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        row.target = object;
        row.field = field;
        row.index = index;
    }

    // ---------------------------------------------------------------- editing

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (Row row : rows.values()) {
            applyEditable(row);
        }
    }

    public void setEditable(String name, boolean editable) {
        Row row = rows.get(name);
        if (row != null) {
            row.editable = editable;
            applyEditable(row);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    private void applyEditable(Row row) {
        boolean value = row.editable != null ? row.editable : editable;
        if (row.label instanceof FlatCheckBox) {
            row.label.setEnabled(value);
        }
        if (row.value instanceof JTextComponent) {
            ((JTextComponent) row.value).setEditable(value);
            return;
        }
        if (row.value instanceof JComboBox || row.value instanceof AbstractButton || row.value instanceof JList || row.value instanceof JSlider) {
            row.value.setEnabled(value);
            return;
        }
        Method method = method(row.value, "setEditable", 1);
        if (method != null && method.getParameterTypes()[0] == boolean.class) {
            try {
                method.invoke(row.value, value);
                return;
            } catch (Exception e) {
                // fall back to enabling
            }
        }
        if (row.value != null) {
            row.value.setEnabled(value);
        }
    }

    // ---------------------------------------------------------------- component helpers

    private static boolean listenable(Component component) {
        return component instanceof JTextComponent || component instanceof JComboBox || component instanceof JToggleButton
                || component instanceof JList || component instanceof JSlider || component instanceof FlatDatePicker;
    }

    private void listen(Row row) {
        Component c = row.value;
        if (c instanceof JTextComponent) {
            FlatGUI.onChange(((JTextComponent) c).getDocument(), row::write);
        } else if (c instanceof FlatTextAreaScrollable) {
            FlatGUI.onChange(((FlatTextAreaScrollable) c).getTextArea().getDocument(), row::write);
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).addActionListener(e -> row.write());
        } else if (c instanceof JToggleButton) {
            ((JToggleButton) c).addItemListener(e -> row.write());
        } else if (c instanceof JList) {
            ((JList<?>) c).addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    row.write();
                }
            });
        } else if (c instanceof JSlider) {
            ((JSlider) c).addChangeListener(e -> {
                if (!((JSlider) c).getValueIsAdjusting()) {
                    row.write();
                }
            });
        } else if (c instanceof FlatDatePicker) {
            FlatDatePicker picker = (FlatDatePicker) c;
            picker.addListener(picker.new DatePickerListener() {
                @Override
                public void timeChanged(long timestamp) {
                    row.write();
                }

                @Override
                public void search(long timestamp) {
                }

                @Override
                public void time(long timestamp) {
                }
            });
        }
    }

    private static Object currentValue(Component c, boolean index) {
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        if (c instanceof JComboBox) {
            JComboBox<?> comboBox = (JComboBox<?>) c;
            return index ? (Object) comboBox.getSelectedIndex() : comboBox.getSelectedItem();
        }
        if (c instanceof JToggleButton) {
            return ((JToggleButton) c).isSelected();
        }
        if (c instanceof JList) {
            JList<?> list = (JList<?>) c;
            return index ? (Object) list.getSelectedIndex() : new ArrayList<Object>(list.getSelectedValuesList());
        }
        if (c instanceof JSlider) {
            return ((JSlider) c).getValue();
        }
        if (c instanceof FlatDatePicker) {
            return ((FlatDatePicker) c).getTimestamp();
        }
        for (String getter : new String[] {"getText", "getValue", "getTimestamp"}) {
            Method method = method(c, getter, 0);
            if (method != null) {
                try {
                    return method.invoke(c);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void show(Component c, Object value) {
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(value == null ? "" : String.valueOf(value));
        } else if (c instanceof JComboBox) {
            JComboBox<?> comboBox = (JComboBox<?>) c;
            int found = -1;
            for (int i = 0; value != null && found < 0 && i < comboBox.getItemCount(); i++) {
                if (value.equals(comboBox.getItemAt(i))) {
                    found = i;
                }
            }
            for (int i = 0; value != null && found < 0 && i < comboBox.getItemCount(); i++) {
                if (String.valueOf(comboBox.getItemAt(i)).equals(String.valueOf(value))) {
                    found = i;
                }
            }
            // as JComboBox.setSelectedItem: a value it does not hold (e.g. "" when a form is blanked) keeps the choice
            if (found >= 0 || value == null) {
                comboBox.setSelectedIndex(found);
            }
        } else if (c instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) c;
            button.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
        } else if (c instanceof JList) {
            JList<?> list = (JList<?>) c;
            list.clearSelection();
            for (int i = 0; value != null && i < list.getModel().getSize(); i++) {
                if (value.equals(list.getModel().getElementAt(i))) {
                    list.setSelectedIndex(i);
                }
            }
        } else if (c instanceof JSlider) {
            if (value instanceof Number) {
                ((JSlider) c).setValue(((Number) value).intValue());
            }
        } else if (c instanceof FlatDatePicker) {
            if (value instanceof Number) {
                ((FlatDatePicker) c).setTimestamp(((Number) value).longValue());
            }
        } else if (c != null) {
            Method setText = method(c, "setText", 1);
            if (setText != null && setText.getParameterTypes()[0] == String.class) {
                try {
                    setText.invoke(c, value == null ? "" : String.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (value instanceof Number) {
                Method setValue = method(c, "setValue", 1);
                if (setValue != null && setValue.getParameterTypes()[0] == int.class) {
                    try {
                        setValue.invoke(c, ((Number) value).intValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** A public method of the component's class with that name and parameter count. */
    private static Method method(Object object, String name, int parameters) {
        if (object == null) {
            return null;
        }
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                return method;
            }
        }
        return null;
    }
}
