// Stand-in for the maker's GUI toolkit (art.library.gui): a FlatTable with a filter field above it that hides the rows not matching.
package art.library.gui.flat.table;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A row stays shown while the filter text appears (ignoring case) in the text of one of its visible cells. */
public class FlatTableVerticalFilter extends FlatTable {

    private final JTextField filter = new JTextField();

    public FlatTableVerticalFilter() {
        super();
        filter.setToolTipText("Filter");
        filter.setFont(FlatGUI.lookDesign.getFont("textfield.font"));
        filter.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, FlatGUI.lookDesign.getColor("panel.color.border")),
                BorderFactory.createEmptyBorder(3, 5, 3, 5)));
        filter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                tableData.setFilter(filter.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                tableData.setFilter(filter.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                tableData.setFilter(filter.getText());
            }
        });
        add(filter, BorderLayout.NORTH);
    }

    public FlatTableVerticalFilter(String name) {
        this();
        setName(name);
    }
}
