// Stand-in for the maker's GUI toolkit (art.library.gui): a FlatTable with a filter field above it that hides the rows not matching.
package art.library.gui.flat.table;

import art.library.gui.FlatGUI;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/** A row stays shown while the filter text appears (ignoring case) in the text of one of its visible cells. */
public class FlatTableVerticalFilter extends FlatTable {

    private final JTextField filter = new JTextField();

    public FlatTableVerticalFilter() {
        super();
        FlatGUI.filterField(filter, () -> tableData.setFilter(filter.getText()));
        add(filter, BorderLayout.NORTH);
    }

    public FlatTableVerticalFilter(String name) {
        this();
        setName(name);
    }
}
