package art.client.gost.components.panels;

import art.library.gui.flat.FlatPanel;

/**
 * A tab whose content is (re)placed when the tab is picked: a component can have only one parent,
 * so tabs that show the same component take it back in selected().
 */
public abstract class SharedComponentPanel extends FlatPanel {

    public abstract void selected();
}
