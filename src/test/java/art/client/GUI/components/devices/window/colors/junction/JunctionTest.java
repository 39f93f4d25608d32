/*
 * Tests for the junction (M controller) window and its editors, run against the client and servers
 * that TestEnvironment starts once for the class. Some tests open the window for mc-001 or mc-002,
 * drive it on the event thread through the SwingSupport helpers and then read the device back from
 * its server. Others build a single editor panel or diagram over a cloned or new configuration and
 * inspect the objects the panel writes into. Private members are reached by reflection through
 * field, and each test's WindowJunction frames are disposed after it runs.
 */
package art.client.GUI.components.devices.window.colors.junction;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramDemand;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlan;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfiguration;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationControllerOutputTimer;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationControllerDemand_K;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationControllerDemand_M;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPhases;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPlan;
import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramConflictsIntergreens;
import art.client.GUI.components.devices.window.colors.junction.status.PanelJunctionStatusMaps;
import art.client.GUI.components.devices.window.colors.junction.status.PanelJunctionStatusSubcontrollerAll;
import art.client.GUI.components.devices.window.colors.junction.status.PanelRealtimeControllerBands;
import art.client.GUI.components.pictures.svg.PanelScaleVectorGraphics;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.controllers.ControllerDevice;
import art.client.invokes.InvokesColors;
import art.client.models.Shared;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextArea;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;
import art.library.model.devices.colors.controller.M.configuration.M_OutputTimer;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.types.SPTP.M_SPTP_Demand_Result;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/** The junction (M controller) window, its editors and its maps and bus demands. */
class JunctionTest {

    @BeforeAll
    static void start() throws Exception {
        // Every test looks devices up in Shared.model, so the environment has to be running first.
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Closing the junction windows after each test keeps frame and component lookups in the
        // next test from landing on an old window.
        dispose(WindowJunction.class);
    }

    private static M_Controller controller(String identifier) throws Exception {
        // The device may reach the model some time after start, so this waits up to 20000 with the
        // identifier as the failure message.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(identifier) != null, 20000), identifier);
        return (M_Controller) Shared.model.modelDevices.getDevice(identifier);
    }

    /** The device as its server holds it now (a fresh getDevices, not the model). */
    private static M_Controller onServer(Device device) {
        // The device's server is found as the client controller whose configured port is the
        // device's server port; get() fails when none matches.
        ControllerDevice controller = (ControllerDevice) Shared.model.lcontroller.stream()
                .filter(c -> c instanceof ControllerDevice && c.getConfiguration().port == device.getDeviceInformation().serverPort).findFirst().get();
        try {
            // A device the server no longer lists comes back as null.
            return (M_Controller) Arrays.stream(controller.getDevices(0L)).filter(d -> d.getIdentifier().equals(device.getIdentifier())).findFirst().orElse(null);
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be called inside the waitFor
            // conditions.
            throw new IllegalStateException(e);
        }
    }

    private static WindowJunction open(String identifier) throws Exception {
        GuiManager.openDeviceWindowProperties(controller(identifier));
        WindowJunction window = frame(WindowJunction.class);
        // The call returns only once the window's PanelConfiguration can be found.
        find(window, PanelConfiguration.class);
        return window;
    }

    private static void selectTab(FlatTabbedPane pane, String title) {
        // Tab titles are shown through Shared.getMessage, so a tab is chosen by translating the
        // key into the title actually shown.
        pane.setSelectedIndex(pane.indexOfTab(Shared.getMessage(title)));
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // Climbs from the object's class through its superclasses, because a field may be declared
        // on a parent panel class.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    void everyConfigurationTabShowsAndAnAddedLampProfileAndOutputAreSaved() throws Exception {
        WindowJunction window = open("mc-001");
        PanelConfiguration configuration = find(window, PanelConfiguration.class);
        // The configuration tabs sit in a private pane, read by reflection.
        FlatTabbedPane tabs = (FlatTabbedPane) field(configuration, "flatTabbedPane");
        List<String> titles = onEdt(() -> {
            String[] result = new String[tabs.getTabCount()];
            for (int i = 0; i < result.length; i++) result[i] = tabs.getTitleAt(i);
            return Arrays.asList(result);
        });
        // Both the order and the count of the tabs are checked, not only that they exist.
        assertEquals(List.of("General", "Advanced", "Inputs", "Groups", "Conflicts", "Detectors", "Demands", "Outputs", "Calendars", "Alarms", "Subcontrollers"), titles);
        // Counts taken before editing, so the saved result can be checked as one more of each.
        int profiles = controller("mc-001").getDeviceConfiguration().llampProfiles.size();
        int outputs = controller("mc-001").getDeviceConfiguration().louputsExtended.size();

        // The add buttons show on the window's tool bar while their tab is shown
        onEdt(() -> {
            // Edit is clicked first; the add and save buttons are pressed only after it.
            button(window, "Edit").doClick();
            selectTab(tabs, "Advanced");
            // The Advanced tab holds its own tabbed pane, where Lamp profiles is chosen.
            FlatTabbedPane advanced = (FlatTabbedPane) field(tabs.getSelectedComponent(), "flatTabbedPane");
            selectTab(advanced, "Lamp profiles");
            button(window, "Add lamp profile").doClick();
            selectTab(tabs, "Outputs");
            button(window, "Add output").doClick();
            // Once Outputs is the tab shown, no visible button reads Add lamp profile; '&' is
            // stripped from the text before comparing, and valueOf copes with a null text.
            assertTrue(findAll(window, javax.swing.AbstractButton.class).stream().noneMatch(b -> "Add lamp profile".equals(String.valueOf(b.getText()).replace("&", "")) && b.isShowing()));
            button(window, "Save").doClick();
            return null;
        });
        // Polls the server's copy until the lamp profile count has grown by one, then checks the
        // outputs once on the same copy.
        assertTrue(TestEnvironment.waitFor(() -> onServer(window.getDevice()).getDeviceConfiguration().llampProfiles.size() == profiles + 1, 10000));
        assertEquals(outputs + 1, onServer(window.getDevice()).getDeviceConfiguration().louputsExtended.size());
    }

    @Test
    void theDemandExpressionEditorKeepsAValidExpressionAndDropsAMalformedOne() throws Exception {
        M_ControllerConfiguration configuration = controller("mc-001").getDeviceConfiguration();
        // The demand is cloned so the editor's writes do not touch the list the model holds.
        M_Demand demand = (M_Demand) Serialization.clone(configuration.ldemand.get(0));
        PanelConfigurationControllerDemand_K panel = onEdt(() -> new PanelConfigurationControllerDemand_K(configuration, demand));
        List<FlatTextArea> areas = findAll(panel, FlatTextArea.class);
        // The first text area takes the expression and the second shows the evaluation.
        FlatTextArea expression = areas.get(0);
        FlatTextArea evaluation = areas.get(1);
        onEdt(() -> {
            expression.setText("D1 AND (D2 | !D3)");
            button(panel, "Evaluate").doClick();
            return null;
        });
        // Evaluate stores a well-formed expression into the demand's K data.
        assertEquals("D1 AND (D2 | !D3)", demand.k.logicalExpression);
        assertTrue(evaluation.getText().contains("D3") && !evaluation.getText().contains("Incorrect"), evaluation.getText());
        onEdt(() -> {
            expression.setText("D1 & (D2");
            button(panel, "Evaluate").doClick();
            return null;
        });
        assertTrue(evaluation.getText().contains("Incorrect expression"));
        // only the malformed expression is refused: the demand keeps its K data
        assertEquals("D1 AND (D2 | !D3)", demand.k.logicalExpression);
    }

    @Test
    void aNameTypedAfterEvaluateMadeTheKIsKeptInIt() throws Exception {
        M_Demand demand = new M_Demand();
        PanelConfigurationControllerDemand_K panel = onEdt(() -> {
            // A fresh demand with an empty configuration, so its K data can only come from the
            // Evaluate click.
            PanelConfigurationControllerDemand_K result = new PanelConfigurationControllerDemand_K(new M_ControllerConfiguration(), demand);
            result.editable(true);
            findAll(result, FlatTextArea.class).get(0).setText("D1 & D2");
            button(result, "Evaluate").doClick();
            ((JTextComponent) ((FlatTableInput) field(result, "table")).getComponentValue(Shared.getMessage("Name"))).setText("Bus lane");
            return result;
        });
        assertEquals("D1 & D2", demand.k.logicalExpression);
        assertEquals("Bus lane", demand.k.name);
    }

    @Test
    void theStatusOfEachSubcontrollerFollowsItsRunningPlan() throws Exception {
        WindowJunction window = open("mc-001");
        onEdt(() -> {
            selectTab((FlatTabbedPane) field(window, "flatTabbedPane"), "Status");
            return null;
        });
        // mc-001 shows one status panel per subcontroller, two here.
        assertEquals(2, findAll(window, PanelJunctionStatusSubcontrollerAll.class).size());
        PanelConfigurationSubcontrollerPlan plan = find(find(window, PanelJunctionStatusSubcontrollerAll.class), PanelConfigurationSubcontrollerPlan.class);
        FlatTableInput table = (FlatTableInput) field(plan, "table");
        Set<Object> cycles = new HashSet<>();
        // Records each distinct cycle value seen while polling; empty and null readings are
        // dropped, so three values mean the counter really advanced.
        assertTrue(TestEnvironment.waitFor(() -> {
            cycles.add(table.getValue(Shared.getMessage("Cycle")));
            cycles.remove("");
            cycles.remove(null);
            return cycles.size() >= 3;
        }, 10000), "the second in cycle does not move: " + cycles);
        // The running phase has to be shown too.
        assertFalse(String.valueOf(table.getValue(Shared.getMessage("Phase"))).isEmpty());
        dispose(WindowJunction.class);

        // an actuated subcontroller (operation mode 1) shows the stripes instead
        WindowJunction actuated = open("mc-002");
        onEdt(() -> {
            selectTab((FlatTabbedPane) field(actuated, "flatTabbedPane"), "Status");
            return null;
        });
        // The bands panel has to be found in mc-002's status.
        find(actuated, PanelRealtimeControllerBands.class);
    }

    @Test
    void eachSubcontrollerStatusFollowsItsOwnOperationMode() throws Exception {
        WindowJunction window = open("mc-001");
        // This is checked on the window as it opens, without choosing the Status tab.
        List<PanelJunctionStatusSubcontrollerAll> panels = findAll(window, PanelJunctionStatusSubcontrollerAll.class);
        assertEquals(2, panels.size());
        // subcontroller 1 runs fixed time (mode 0), subcontroller 2 is actuated (mode 1)
        assertTrue(findAll(panels.get(0), PanelRealtimeControllerBands.class).isEmpty());
        assertEquals(1, findAll(panels.get(1), PanelRealtimeControllerBands.class).size());
    }

    @Test
    void theStripesReplacedWhenTheOperationModeChangesStopTheirTimer() throws Exception {
        // A clone, so changing the operation mode below leaves the model's mc-002 as it is.
        M_Controller controller = (M_Controller) Serialization.clone(controller("mc-002"));
        // The panel is built for subcontroller 1, which starts with the bands shown, as the next
        // lines check.
        PanelJunctionStatusSubcontrollerAll panel = onEdt(() -> new PanelJunctionStatusSubcontrollerAll(controller, 1));
        PanelRealtimeControllerBands stripes = find(panel, PanelRealtimeControllerBands.class);
        // While the bands run they hold a timer.
        assertNotNull(field(stripes, "timer"));
        onEdt(() -> {
            controller.getDeviceStatus().getStatusSubcontroller(1).operationMode = 0;
            panel.reload();
            ((PanelRealtimeControllerBands) field(panel, "panelRealtimeBands")).close();
            return null;
        });
        assertTrue(findAll(panel, PanelRealtimeControllerBands.class).isEmpty());
        // The old bands object, taken before the reload, has to be left without a timer.
        assertNull(field(stripes, "timer"), "the replaced stripes still tick");
    }

    @Test
    void anUploadedJunctionMapIsShownAndBusDemandsComeInPages() throws Exception {
        WindowJunction window = open("mc-002");
        onEdt(() -> {
            selectTab((FlatTabbedPane) field(window, "flatTabbedPane"), "Status");
            return null;
        });
        PanelJunctionStatusMaps maps = find(window, PanelJunctionStatusMaps.class);
        // Checked against the server before the upload so the later checks show what the upload
        // did.
        assertEquals(0, InvokesColors.listMaps(window.getDevice(), 1).length, "no map before an upload");
        File svg = File.createTempFile("crossing", ".svg");
        // The temporary file is removed when the JVM exits.
        svg.deleteOnExit();
        // A small SVG, a 100 by 80 rectangle, so there is a diagram to draw.
        Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"80\"><rect width=\"100\" height=\"80\" fill=\"green\"/></svg>");
        // The click is queued with clickLater and the file is then given through chooseFile.
        clickLater(button(maps, "Upload map"));
        chooseFile(svg);
        FlatComboBox combo = find(maps, FlatComboBox.class);
        // The uploaded map is listed and selected under the file's name.
        assertTrue(TestEnvironment.waitFor(() -> svg.getName().equals(combo.getSelectedItem()), 10000));
        assertTrue(TestEnvironment.waitFor(() -> findAll(maps, PanelScaleVectorGraphics.class).get(0).getDiagram() != null, 10000));
        // The server returns the same bytes that were uploaded.
        assertArrayEquals(Files.readAllBytes(svg.toPath()), InvokesColors.getMap(window.getDevice(), 1, svg.getName()));
        // the map is mc-002's: mc-001 lists and draws none
        assertEquals(0, InvokesColors.listMaps(controller("mc-001"), 1).length);
        assertNull(InvokesColors.getMap(controller("mc-001"), 1, svg.getName()));

        // the stand-in's data holds no bus demand
        M_SPTP_Demand_Result page = InvokesColors.getDemands(window.getDevice(), 0, System.currentTimeMillis(), 0, 5);
        assertEquals(0, page.total);
        assertTrue(page.ldemand.isEmpty());
    }

    @Test
    void timerRowsAreBuiltOnceAndAnAddedPhaseIsLaidOutAtOnce() throws Exception {
        // The configuration is cloned so the panels below can change it freely.
        M_ControllerConfiguration configuration = (M_ControllerConfiguration) Serialization.clone(controller("mc-001").getDeviceConfiguration());
        PanelConfigurationControllerOutputTimer timer = onEdt(() -> new PanelConfigurationControllerOutputTimer(configuration, new M_OutputTimer()));
        onEdt(() -> {
            timer.selection();
            // selection is called twice; the check below expects its timer row to have been built
            // only once.
            timer.selection();
            return null;
        });
        // A single combo box in table1 shows the second call did not add another row.
        assertEquals(1, findAll(((FlatTableInput) field(timer, "table1")).getScrollPane(), FlatComboBox.class).size());

        M_SubcontrollerConfiguration subcontroller = configuration.lsubcontroller.get(0);
        PanelConfigurationSubcontrollerPhases phases = onEdt(() -> new PanelConfigurationSubcontrollerPhases(configuration, subcontroller));
        // The phases panel is put in a visible 800 by 400 frame so that it gets a real layout.
        JFrame frame = onEdt(() -> {
            JFrame result = new JFrame();
            phases.editable(true);
            result.add(phases);
            result.setSize(800, 400);
            result.setVisible(true);
            return result;
        });
        // Gives the frame time to show and lay out before the add.
        Thread.sleep(1000);
        onEdt(() -> {
            ((AbstractButton) field(phases, "buttonAdd")).doClick();
            return null;
        });
        FlatPanel strip = (FlatPanel) field(phases, "panelPhases");
        // One component per stable phase, every one already wider than 0 right after the add, with
        // no further layout pass asked for.
        assertTrue(onEdt(() -> strip.getComponentCount() == subcontroller.lphaseStable.size() && Arrays.stream(strip.getComponents()).allMatch(c -> c.getWidth() > 0)));
        onEdt(() -> {
            // The frame is not a WindowJunction, so the AfterEach cleanup does not close it.
            frame.dispose();
            return null;
        });
    }

    @Test
    void groupsConflictUnlessAStablePhaseOfTheirSubcontrollerGreensBoth() throws Exception {
        M_ControllerConfiguration configuration = new M_ControllerConfiguration();
        // Three groups; phase 1 gives them 1, 1, 3 and phase 2 gives them 3, 3, 1.
        configuration.lsubcontroller.add(subcontroller(1, List.of(1, 2, 3), List.of(1, 1, 3), List.of(3, 3, 1)));
        // Group 4 belongs to the second subcontroller only.
        configuration.lsubcontroller.add(subcontroller(2, List.of(4), List.of(1)));
        DiagramConflictsIntergreens diagram = onEdt(() -> new DiagramConflictsIntergreens(configuration));
        // Groups 1 and 2 both have 1 in phase 1, so they do not conflict.
        assertFalse(diagram.isConflict(1, 2));
        // Groups 1 and 3 never have 1 in the same phase (1/3 in phase 1, 3/1 in phase 2), so they
        // conflict.
        assertTrue(diagram.isConflict(1, 3));
        // Groups 3 and 2 are in the same position as 3 and 1, which makes this a conflict as well.
        assertTrue(diagram.isConflict(3, 2));
        assertFalse(diagram.isConflict(1, 4), "groups of different subcontrollers");
        // A group does not conflict with itself.
        assertFalse(diagram.isConflict(1, 1));
    }

    @SafeVarargs
    private static M_SubcontrollerConfiguration subcontroller(int number, List<Integer> groups, List<Integer>... phases) {
        M_SubcontrollerConfiguration subcontroller = new M_SubcontrollerConfiguration();
        subcontroller.number = number;
        subcontroller.ltrafficGroup.addAll(groups);
        for (List<Integer> colors : phases) {
            M_Phase phase = new M_Phase();
            phase.number = subcontroller.lphaseStable.size() + 1;
            phase.lcolor.addAll(colors);
            subcontroller.lphaseStable.add(phase);
        }
        return subcontroller;
    }

    @Test
    void demandMasksFollowTheirCountAndABitTurnsOneZeroOut() throws Exception {
        M_Demand demand = new M_Demand();
        // Three masks in both C and M to start.
        demand.C.addAll(List.of(1, 2, 3));
        demand.M.addAll(List.of(1, 2, 3));
        PanelConfigurationControllerDemand_M panel = onEdt(() -> {
            PanelConfigurationControllerDemand_M result = new PanelConfigurationControllerDemand_M(new M_ControllerConfiguration(), demand);
            result.editable(true);
            FlatTableInput table = (FlatTableInput) field(result, "table");
            ((FlatComboBox) table.getComponentValue(Shared.getMessage("Number of masks"))).setSelectedItem("5");
            return result;
        });
        assertEquals(List.of(1, 2, 3, 0, 0), demand.C);
        assertEquals(List.of(1, 2, 3, 0, 0), demand.M);
        onEdt(() -> {
            ((FlatComboBox) ((FlatTableInput) field(panel, "table")).getComponentValue(Shared.getMessage("Number of masks"))).setSelectedItem("1");
            return null;
        });
        assertEquals(List.of(1), demand.C);

        DiagramDemand diagram = find(panel, DiagramDemand.class);
        int[] seen = new int[3];
        onEdt(() -> {
            // The size gives a 50-pixel left margin, 16 columns 32 pixels wide, a 24-pixel top and
            // one 32-pixel row, which matches where the clicks below are aimed.
            diagram.setSize(50 + 16 * 32, 24 + 32);
            for (int i = 0; i < 3; i++) {
                // bit 2 (third column) of the only mask
                diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, 0, 0, 50 + 2 * 32 + 5, 24 + 5, 1, false));
                seen[i] = DiagramDemand.getBit(demand, 0, 2);
            }
            return null;
        });
        // Three presses on the same bit give 1, then 0, then -1.
        assertArrayEquals(new int[] { 1, 0, -1 }, seen);
        assertEquals(1, DiagramDemand.getBit(demand, 0, 0), "the other bits stay");
    }

    @Test
    void deletingALinkOfAStructureTakesItOutOfBothForms() throws Exception {
        M_ControllerConfiguration configuration = (M_ControllerConfiguration) Serialization.clone(controller("mc-001").getDeviceConfiguration());
        // Converted to the ALUVISA form before a structure is read from it.
        configuration.toAluvisa();
        M_SubcontrollerConfiguration subcontroller = configuration.getSubcontroller(1);
        ALUVISA_Plan structure = subcontroller.getAluvisaStructure(1);
        // Structure 1 of subcontroller 1 starts with three links.
        assertEquals(3, structure.lLink.size());
        onEdt(() -> {
            DiagramPlan diagram = new DiagramPlan(configuration, subcontroller, structure, true);
            diagram.editable(true);
            // Finds the connector drawing whose link starts at 1 and marks it as the diagram's
            // selected object by reflection.
            for (Object object : (List<?>) field(diagram, "objetosGraficos")) {
                if (object.getClass().getSimpleName().equals("ObjectoGraficoConector") && ((ALUVISA_Link) field(object, "link")).source == 1) {
                    Field selected = DiagramPlan.class.getDeclaredField("objetoGraficoSeleccionado");
                    selected.setAccessible(true);
                    selected.set(diagram, object);
                }
            }
            KeyEvent delete = new KeyEvent(diagram, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
            // The delete key is handed straight to each key listener, so keyboard focus plays no
            // part.
            for (KeyListener listener : diagram.getKeyListeners()) listener.keyPressed(delete);
            return null;
        });
        assertEquals(2, structure.lLink.size());
        assertTrue(structure.lLink.stream().noneMatch(link -> link.source == 1));
        assertTrue(subcontroller.getStructure(1).lLink.stream().noneMatch(link -> link.source == 1), "the controller form loses it too");
    }
}
