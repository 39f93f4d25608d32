/*
 * Shows Access_Calendar_Timetable items in a combo box, each as a colour swatch followed by its
 * name. The constructor swaps in a custom renderer. For each item the renderer places two reused
 * labels in a freshly built panel and sets their colours according to whether the item is
 * selected.
 */
package art.client.gost.components.redprofiles.calendars.daily;

import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.SwingConstants;

public class RedFlatComboTimetable extends FlatComboBox {

    public RedFlatComboTimetable() {

        replaceRender();

    }

    private void replaceRender() {

        // The inherited renderer field and the list's renderer both point to the custom renderer.
        flatComboBoxItemRenderer = new MyFlatComboRender();
        setRenderer(flatComboBoxItemRenderer);

    }

    private class MyFlatComboRender extends FlatComboBoxItemRenderer {

        /**
         * Both labels are shared by every call, so each render overwrites their colour and text.
         */
        private FlatLabel labelColor = new FlatLabel();
        private FlatLabel labelName;

        public MyFlatComboRender() {

            labelColor.getLook().opaque = true;
            labelColor.revalidate();

            // The width is fixed at 75 px; a height of 0 leaves the height to the layout.
            labelColor.setMaximumSize(new Dimension(75, 0));
            labelColor.setPreferredSize(new Dimension(75, 0));
            labelName = new FlatLabel();
            labelName.getLook().horizontalAlignment = SwingConstants.LEFT;
            labelName.getLook().margin = new Insets(0,20,0,0);
            labelName.revalidate();

        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // Every item must be an Access_Calendar_Timetable; other types throw
            // ClassCastException, and a null item renders as an empty panel.
            Access_Calendar_Timetable timetable = Access_Calendar_Timetable.class.cast(value);
            if (timetable == null) {
                return new FlatPanel();
            }
            // Color(int) reads the stored value as RGB, so a value of 0xFF0000 gives red and the
            // alpha bits are ignored.
            labelColor.getLook().colorBackground = new Color(timetable.background.intValue());
            labelColor.revalidate();
            labelName.setText(timetable.name);
            // Adding the shared labels to this new panel takes them out of the panel built by the
            // previous call.
            FlatPanel panel = new FlatPanel();

            FlatPanel panelInsets = new FlatPanel();
            panelInsets.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.gridheight = 1;
            c.gridwidth = 1;
            // These insets shrink the swatch inside its cell by 5 px at the top and bottom and 10
            // px at the sides.
            c.insets = new Insets(5, 10, 5, 10);
            panelInsets.add(labelColor, c);
            panelInsets.setPreferredSize(new Dimension(50, 0));

            panel.getLook().opaque = false;
            panel.setLayout(new BorderLayout());
            panel.add(panelInsets, BorderLayout.WEST);
            panel.add(labelName  , BorderLayout.CENTER);
            panel.revalidate();

            // The light blue highlight set below only shows when the item is selected, because it
            // depends on the labels being opaque.
            panelInsets.getLook().opaque = isSelected;
            labelName.getLook().opaque = isSelected;

            panelInsets.getLook().background = new Color(223, 235, 255);
            labelName.getLook().colorBackground = new Color(223, 235, 255);
            labelName.getLook().colorForeground = isSelected ? new Color(45, 102, 187) : new Color(75, 75, 75);
            labelName.revalidate();
            panelInsets.revalidate();

            return panel;

        }

    }

}
