/*
 * Opens the cards window and checks two things: it holds one card per device in the model, marked
 * by a Device client property keyed by Device.class, and clicking a camera's card opens the device
 * window for that camera.
 */
package art.client.GUI.components.window.cards;

import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class WindowCardsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowCards.class);
        SwingSupport.dispose(DeviceWindow.class);
    }

    @Test
    void oneCardPerDeviceAndACardOpensItsDevice() throws Exception {
        GuiManager.newCardsWindow();
        WindowCards window = SwingSupport.frame(WindowCards.class);
        // Buttons without a Device client property are other buttons, so they are left out of the
        // card count.
        List<FlatButton> cards = SwingSupport.onEdt(() -> SwingSupport.findAll(window, FlatButton.class).stream()
                .filter(b -> b.getClientProperty(Device.class) != null).collect(Collectors.toList()));
        assertEquals(Shared.model.modelDevices.getAllDevices().size(), cards.size());

        // orElseThrow fails the test when no card holds a Camera.
        FlatButton card = cards.stream().filter(b -> b.getClientProperty(Device.class) instanceof Camera).findFirst().orElseThrow();
        Device camera = (Device) card.getClientProperty(Device.class);
        // The click is not waited for; frame then picks up the device window it opens.
        SwingSupport.clickLater(card);
        assertEquals(camera.getIdentifier(), SwingSupport.frame(DeviceWindow.class).getDevice().getIdentifier());
    }
}
