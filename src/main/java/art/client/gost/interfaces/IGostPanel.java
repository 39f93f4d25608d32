package art.client.gost.interfaces;

/**
 * A GOST panel that is told when its tab is selected or left, and when to reload.
 */
public interface IGostPanel {

    void selected();

    void deselected();

    void reload();
}
