/*
 * Shows one PanelAreaStatusSubarea tab for each subarea in the area's current configuration,
 * titled with that subarea's identifier. reload chooses between rebuilding and refreshing by
 * comparing the tab count with the number of configured subareas, and initialise must first create
 * the pane it works on. Timer, selection and deselection calls reach only the selected tab, and a
 * change listener calls selection whenever the selected tab changes.
 */
package art.client.GUI.components.devices.window.colors.area.status;

import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for all subareas status. This panel shows a tabbed panel with
 * information of each subarea.
 *
 */
public class PanelAreaStatusSubareas extends PanelDeviceStatus {

    /**
     * Area shown by this panel
     */
    private Area area = null;

    /**
     * The tabbed pane gui object
     */
    private FlatTabbedPane flatTabbedPane1 = null;

    /**
     * Class constructor
     *
     * @param area area to show
     */
    public PanelAreaStatusSubareas(Area area) {
        this.area = area;
        initialise();
        reload();
    }

    /**
     * Call panels timer
     */
    @Override
    public void timer() {
        // With no tab selected, the cast yields null and the call throws; the exception is
        // swallowed, so nothing happens.
        try {
            ((PanelAreaStatusSubarea) flatTabbedPane1.getSelectedComponent()).timer();
        } catch (Exception ex) {
        }
    }

    /**
     * Do nothing
     *
     * @param value ignored
     */
    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
        try {
            ((PanelAreaStatusSubarea) flatTabbedPane1.getSelectedComponent()).selection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void deselection() {
        try {
            ((PanelAreaStatusSubarea) flatTabbedPane1.getSelectedComponent()).deselection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void reload() {
        try {
            // Tabs are matched by count only: for example, 2 tabs against 3 configured subareas
            // rebuilds all three, while 3 against 3 reloads the existing panels, even if an
            // identifier has changed.
            if (flatTabbedPane1.getTabCount() != area.getDeviceConfiguration().currentConfiguration.lsubarea.size()) {
                flatTabbedPane1.removeAll();
                for (AreaConfigurationSubarea subarea : area.getDeviceConfiguration().currentConfiguration.lsubarea) {
                    // Each new subarea panel reloads itself in its own constructor, so a rebuilt
                    // tab already shows current status.
                    PanelAreaStatusSubarea panelAreaStatusSubarea = new PanelAreaStatusSubarea(area, subarea.identifier);
                    flatTabbedPane1.addTab(subarea.identifier, panelAreaStatusSubarea);
                }
                flatTabbedPane1.setSelectedIndex(0);
            } else {
                // The cast assumes every tab is a PanelAreaStatusSubarea; any failure falls
                // through to the catch below.
                for (int i = 0; i < flatTabbedPane1.getTabCount(); i++) {
                    ((PanelAreaStatusSubarea) flatTabbedPane1.getComponentAt(i)).reload();
                }
            }
        } catch (Exception e) {
            // A null configuration, a null subarea list or any error while rebuilding clears every
            // tab instead of leaving a partial set.
            flatTabbedPane1.removeAll();
        }
    }

    /**
     * Create panel form
     */
    @Override
    protected void initialise() {
        try {
            flatTabbedPane1 = new FlatTabbedPane();
            flatTabbedPane1.allowTitleChange(false);
            flatTabbedPane1.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Each change of the selected tab forwards selection to the tab that is now
                    // selected, without deselecting the previous one.
                    PanelAreaStatusSubareas.this.selection();
                }
            });
            setLayout(new BorderLayout());
            add(flatTabbedPane1, BorderLayout.CENTER);
        } catch (Exception ex) {
        }
    }
}
