package art.client.gost.devices.accessenforcement;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.client.gost.components.windows.WindowGost;
import art.client.gost.interfaces.IDetectionState;
import art.client.gost.invokes.InvokesAccessEnforcement;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Image;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_State;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection_Summary;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class AccessEnforcementDetectionsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    private static List<Device> devices() {
        return Shared.model.modelDevices.getDevices(AccessEnforcement.class.getName());
    }

    /** A page of detections in the state, with the plate and record inputs as the window's filter panel has them. */
    private static PaginationControllerAccessEnforcement pages(Device device, int state, String plate, String record) {
        // The device may be null; the tests below pass null for all devices and a single device to
        // narrow by its identifier.
        PaginationControllerAccessEnforcement controller = new PaginationControllerAccessEnforcement(device, devices());
        FlatTableInput input = new FlatTableInput(200);
        // The inputs are added under the same localized labels that are then used to set their
        // values.
        input.addTextField(Shared.getMessage("Plate"));
        input.addTextField(Shared.getMessage("Record"));
        input.setValue(Shared.getMessage("Plate"), plate);
        input.setValue(Shared.getMessage("Record"), record);
        controller.setFilteringComponent(input);
        // The state filter is made by replacing every "0" in the first state's filter text with
        // the state number. All calls here pass 0, which leaves that text unchanged.
        controller.setFilter(TableAccessEnforcementDetection.DETECTION_STATES.values()[0].getFilter().replace("0", String.valueOf(state)));
        return controller;
    }

    private static AccessEnforcement_Detection_Summary summary(Object object) {
        return (AccessEnforcement_Detection_Summary) object;
    }

    @Test
    void detectionsWindowPagesFilteredByStateAndPlate() throws Exception {
        GuiManager.newWindowGost();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowGost && f.isShowing()), 10000));

        List<Object> all = pages(null, 0, "", "").getPage(0);
        assertFalse(all.isEmpty());
        // Every summary on the first page of state 0 has state 0.
        assertTrue(all.stream().allMatch(o -> summary(o).state == 0));
        // The plate matches anywhere in the plate, whatever the case and spaces typed
        String plate = summary(all.get(0)).plate;
        // Characters 2 to 5 of a real plate, lowercased and padded with spaces, must still match.
        // This needs a plate at least five characters long.
        List<Object> byPlate = pages(null, 0, " " + plate.substring(1, 5).toLowerCase() + " ", "").getPage(0);
        assertFalse(byPlate.isEmpty());
        assertTrue(byPlate.stream().allMatch(o -> summary(o).plate.contains(plate.substring(1, 5)) && summary(o).state == 0));
        // A record filter leaves the plate filter out; a single device narrows by its identifier
        AccessEnforcement_Detection_Summary first = summary(all.get(0));
        Device device = devices().stream().filter(d -> d.getIdentifier().equals(first.deviceIdentifier)).findAny().get();
        // "NOPLATE" matches no plate, so a result here shows that the record filter replaced the
        // plate filter.
        List<Object> byRecord = pages(device, 0, "NOPLATE", first.record).getPage(0);
        // The result is exactly that one detection number.
        assertEquals(List.of(first.number), byRecord.stream().map(o -> summary(o).number).toList());
        // A quote in the plate stays inside the text
        assertTrue(pages(null, 0, "O'B", "").getPage(0).isEmpty());
        PaginationControllerAccessEnforcement controller = pages(null, 0, "", "");
        controller.getPage(0);
        // The first page is fetched before getTotalPages is read. A page beyond the total comes
        // back empty and does not fail.
        assertTrue(controller.getPage(controller.getTotalPages() + 1).isEmpty());
        // The detections window is disposed on the event thread.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowGost).forEach(Frame::dispose));
    }

    @Test
    void transitionsAndTheirPermissions() {
        TableAccessEnforcementDetection.DETECTION_STATES pending = TableAccessEnforcementDetection.DETECTION_STATES.REVISION_PENDING;
        TableAccessEnforcementDetection.DETECTION_STATES revised = TableAccessEnforcementDetection.DETECTION_STATES.REVISED;
        TableAccessEnforcementDetection.DETECTION_STATES violation = TableAccessEnforcementDetection.DETECTION_STATES.VIOLATION;
        // Pending goes to revised, and revised goes to violation.
        assertSame(revised, pending.getTransition());
        assertSame(violation, revised.getTransition());
        // The numeric state values are 3 for violation and 2 for discarded.
        assertEquals(3, violation.getStateValue());
        assertEquals(2, TableAccessEnforcementDetection.DETECTION_STATES.DISCARDED.getStateValue());
        // Only a violation asks for a permission; sent and processed detections go nowhere
        for (IDetectionState state : TableAccessEnforcementDetection.DETECTION_STATES.values()) {
            assertEquals(state == violation, state.requiredPermission().isPresent(), state.toString());
        }
        // Sent and processed detections allow no transition, and the sent state's filter selects
        // state 4.
        assertEquals(0, TableAccessEnforcementDetection.DETECTION_STATES.VIOLATION_SENT.getAllowedTransitions(null).length);
        assertEquals(0, TableAccessEnforcementDetection.DETECTION_STATES.VIOLATION_PROCESSED.getAllowedTransitions(null).length);
        assertEquals(" AND state IN (4)", TableAccessEnforcementDetection.DETECTION_STATES.VIOLATION_SENT.getFilter());
    }

    /** Saves the detection's next state through its review panel, as the Save button does. */
    private static void save(PanelAccessEnforcementDetection panel) throws Exception {
        // save is declared on the panel's superclass, so the lookup goes there, and setAccessible
        // lets the test call it.
        Method save = panel.getClass().getSuperclass().getDeclaredMethod("save");
        save.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Both steps run on the event thread: editing is switched on, then save is
                // invoked.
                panel.setEditing(true);
                save.invoke(panel);
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        });
    }

    @Test
    void aDetectionIsRevisedThenValidatedWithTheUserStamped() throws Exception {
        // The first detection of state 0 is read in full from its own device.
        AccessEnforcement_Detection_Summary summary = summary(pages(null, 0, "", "").getPage(0).get(0));
        AccessEnforcement device = (AccessEnforcement) devices().stream().filter(d -> d.getIdentifier().equals(summary.deviceIdentifier)).findAny().get();
        AccessEnforcement_Detection detection = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        // The detection must carry images.
        assertFalse(detection.images == null || detection.images.isEmpty());
        PanelAccessEnforcementDetection[] panel = new PanelAccessEnforcementDetection[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PanelAccessEnforcementDetection(device, detection, TableAccessEnforcementDetection.DETECTION_STATES.values()));
        SwingUtilities.invokeAndWait(() -> { });

        // The first save moves the detection to revised, with the session user stamped as its
        // reviser.
        save(panel[0]);
        AccessEnforcement_Detection revised = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        assertEquals(AccessEnforcement_Detection_State.STATE_REVISED, revised.getLastState().state);
        String user = ModelSession.getSessionUser().get().getIdentifier();
        assertEquals(user, revised.getLastState().revision.user);

        // The panel is reloaded with the revised detection. The next save then validates it,
        // stamping the validator and leaving the new last state with no revision.
        SwingUtilities.invokeAndWait(() -> panel[0].reload(revised));
        save(panel[0]);
        AccessEnforcement_Detection validated = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        assertEquals(AccessEnforcement_Detection_State.STATE_VALIDATED, validated.getLastState().state);
        assertEquals(user, validated.getLastState().validation.user);
        assertNull(validated.getLastState().revision);
    }

    @Test
    void aPlateWithAContractIsDiscardedWithTheAllowedReason() throws Exception {
        AccessEnforcement_Detection_Summary summary = summary(pages(null, 0, "", "").getPage(0).get(0));
        AccessEnforcement device = (AccessEnforcement) devices().stream().filter(d -> d.getIdentifier().equals(summary.deviceIdentifier)).findAny().get();
        AccessEnforcement_Detection detection = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        PanelAccessEnforcementDetection[] panel = new PanelAccessEnforcementDetection[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PanelAccessEnforcementDetection(device, detection, TableAccessEnforcementDetection.DETECTION_STATES.values()));
        SwingUtilities.invokeAndWait(() -> { });
        // Both private panel methods are made callable, then invoked together on the event thread.
        Method hasPermission = PanelAccessEnforcementDetection.class.getDeclaredMethod("hasPermission", String.class);
        hasPermission.setAccessible(true);
        Method body = PanelAccessEnforcementDetection.class.getDeclaredMethod("getBodyContent");
        body.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // 1234BCD holds a contract in force at the stand-in; 0000ZZZ none
                hasPermission.invoke(panel[0], "0000ZZZ");
                // Checking a plate with no contract must not lead to a discarded state in the body
                // content.
                assertNotEquals(AccessEnforcement_Detection_State.STATE_DISCARDED, ((AccessEnforcement_Detection_State) body.invoke(panel[0])).state);
                hasPermission.invoke(panel[0], "1234BCD");
                AccessEnforcement_Detection_State state = (AccessEnforcement_Detection_State) body.invoke(panel[0]);
                // After a plate with a contract is checked, the body content is a discard with
                // reason code 1.
                assertEquals(AccessEnforcement_Detection_State.STATE_DISCARDED, state.state);
                assertEquals(1, state.discarded.code);
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        });
    }

    /**
     * Same depth-first walk as in the management window test, used here to find the video viewer
     * inside the panel.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(AccessEnforcementDetectionsTest::components))
                : Stream.of(component);
    }

    @Test
    void aFramePickedFromTheVideoBecomesTheEvidenceImage() throws Exception {
        AccessEnforcement_Detection_Summary summary = summary(pages(null, 0, "", "").getPage(0).get(0));
        AccessEnforcement device = (AccessEnforcement) devices().stream().filter(d -> d.getIdentifier().equals(summary.deviceIdentifier)).findAny().get();
        AccessEnforcement_Detection detection = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        PanelAccessEnforcementDetection[] panel = new PanelAccessEnforcementDetection[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PanelAccessEnforcementDetection(device, detection, TableAccessEnforcementDetection.DETECTION_STATES.values()));
        SwingUtilities.invokeAndWait(() -> { });
        // The panel must contain a PanelMjpegViewer.
        PanelMjpegViewer video = components(panel[0]).filter(PanelMjpegViewer.class::isInstance).map(PanelMjpegViewer.class::cast).findAny().orElseThrow();
        BufferedImage[] picked = new BufferedImage[1];
        // The listener keeps the frame the viewer hands out when its frame button is used.
        video.addFrameListener(frame -> picked[0] = frame);
        // The click runs on the event thread with editing on. By the time invokeAndWait returns,
        // the listener must have received a frame.
        SwingUtilities.invokeAndWait(() -> {
            panel[0].setEditing(true);
            video.getFrameButton().doClick();
        });
        assertNotNull(picked[0]);
        AccessEnforcement_Detection saved = InvokesAccessEnforcement.getDetection(device, summary.number).orElseThrow();
        // The detection read back from the server must now hold an image named "frame".
        AccessEnforcement_Detection_Image evidence = saved.images.stream().filter(i -> "frame".equals(i.name)).findAny().orElseThrow();
        // Its data decodes with ImageIO to the same width and height as the picked frame.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(evidence.data));
        assertEquals(picked[0].getWidth(), image.getWidth());
        assertEquals(picked[0].getHeight(), image.getHeight());
    }
}
