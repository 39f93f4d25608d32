package art.client.controllers;

import art.client.TestEnvironment;
import art.client.models.Shared;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class DeviceFamiliesTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @Test
    void everyDeviceOfTheServersDataReachesTheModelAsItsOwnClass() throws Exception {
        // identifier -> class, as the stand-in's data file names them (a family's list may come wrapped with its type)
        Map<String, String> expected = new TreeMap<>();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("server/devices.json")) {
            new ObjectMapper().readTree(in).fields().forEachRemaining(family -> {
                // A two-element array whose first element is text is read as a type name followed
                // by the list. Any other value is taken to be the list itself.
                JsonNode list = family.getValue().size() == 2 && family.getValue().get(0).isTextual() ? family.getValue().get(1) : family.getValue();
                list.forEach(device -> expected.put(device.path("information").path("identifier").asText(), device.path("@class").asText()));
            });
        }
        // More than 30 distinct classes must appear, so the check spans many families and not just
        // a few.
        assertTrue(expected.values().stream().distinct().count() > 30, "families in the data: " + expected.values().stream().distinct().count());

        // The wait's result is not asserted. If it times out, the map comparison below shows which
        // devices are missing or have the wrong class.
        TestEnvironment.waitFor(() -> expected.keySet().stream().allMatch(id -> Shared.model.modelDevices.getDevice(id) != null), 30000);
        // Only identifiers already in the model are kept, so a missing device shows up as a
        // difference between the two maps. The merge function never runs, because the keys come
        // from a set.
        Map<String, String> arrived = expected.keySet().stream().filter(id -> Shared.model.modelDevices.getDevice(id) != null)
                .collect(Collectors.toMap(id -> id, id -> Shared.model.modelDevices.getDevice(id).getClass().getName(), (a, b) -> a, TreeMap::new));
        assertEquals(expected, arrived);
    }
}
