// Stand-in for the maker's GUI toolkit (art.library.gui): a FlatTextArea inside a scroll pane, with the text calls passed on.
package art.library.gui.flat;

public class FlatTextAreaScrollable extends FlatScrollPane {

    private final FlatTextArea textArea = new FlatTextArea();

    public FlatTextAreaScrollable() {
        super();
        setViewportView(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    public FlatTextArea getTextArea() {
        return textArea;
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    public boolean isEditable() {
        return textArea.isEditable();
    }

    /** Enabling the pane lets the user type in its text area (a caller only enables and disables it). */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEnabled(enabled);
        textArea.setEditable(enabled);
    }
}
