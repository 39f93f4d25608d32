/*
 * Builds the right-click "Actions" submenu for one or more selected PVV devices and turns each
 * click into a PvvCommands object handed to the caller's consumer. fillDropDownCommands creates
 * one PvvCommands per call and passes it to every builder method, so all items in that menu write
 * into the same instance before forwarding it. Speed choices come from each device's configured
 * speed list and from the minimum, maximum and nominal speeds in its algorithm status. The
 * algorithm controls (dynamic mode, max speed, gradients) appear only when exactly one device with
 * a non-empty pvvs list is selected; fixed speed, turn off, liberate and reset are always added.
 */
package art.client.GUI.components.window.map.dropdownmenu.customdropdowns;

import art.client.GUI.components.window.map.dropdownmenu.IDropDownCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;
import art.library.model.devices.vms.pvv.commands.PvvCommandsAlgorithm;
import art.library.model.devices.vms.pvv.commands.PvvCommandsMessage;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/*
Represents the PVV dropdown when right clicked
 */
public class DropDown_PVV implements IDropDownCommands<Pvv> {
    /**
     * Consumer supplied by the latest fillDropDownCommands call. Every action listener reads it at
     * click time, so it must be set before any item is clicked, and a later call also redirects
     * the listeners of earlier menus.
     */
    private Consumer consumerCommands;

    /**
     * returns the class that the command be applied
     *
     * @return class
     */
    @Override
    public Class getDeviceClass() {
        return Pvv.class;
    }

    /**
     * fills in the drop down menu field
     *
     * @param lDevice  devices selected (all same class)
     * @param menu     a drop down menu to add commands
     * @param consumer a consumer to execute when the end-user clicks on the drop down item
     */

    @Override
    public void fillDropDownCommands(List<Pvv> lDevice, FlatPopupMenu menu, Consumer<DeviceCommands> consumer) {
        consumerCommands = consumer;

        // Single command object shared by all items built below. Each click sets its own fields on
        // it and sends this same instance, so fields set by an earlier click in the same menu are
        // still present.
        PvvCommands commands = new PvvCommands();

        FlatMenu menuActions = new FlatMenu();
        menuActions.setText(Shared.getMessage("Actions"));

        // True only for a single selection whose device information has a non-empty pvvs list;
        // with two or more devices, or none, the algorithm submenus are skipped.
        boolean virtual = lDevice.size() == 1 && lDevice.stream().allMatch(value -> value.getDeviceInformation().pvvs != null && !value.getDeviceInformation().pvvs.isEmpty());

        if (virtual) {
            addDynamicButtons(lDevice, commands, menuActions);
        }
        // Added for any selection, unlike the algorithm menus around it; the order of these calls
        // fixes the order of the submenus.
        addSpeedButtons(lDevice, commands, menuActions);
        if (virtual) {
            addMaxSpeed(lDevice, commands, menuActions);
        }

        if (virtual) {
            addSectionsGradient(lDevice, commands, menuActions);
        }
        if (virtual) {
            addForkGradient(lDevice, commands, menuActions);
        }

        // Separates the setting submenus from the off, liberate and reset items.
        menuActions.addSeparator();

        addOffButton(commands, menuActions);
        addLiberateButton(commands, menuActions);
        addResetButton(commands, menuActions);
        menu.add(menuActions);
    }

    /**
     * add the speed buttons for a list of PVVs
     *
     * @param lDevice      devices selected (all same class)
     * @param commands     commands to accumulate the command entries
     * @param menuActions  the menu to add the items
     */
    private void addSpeedButtons(List<Pvv> lDevice, PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menuFixedSpeed = new FlatMenu();
        menuFixedSpeed.setText(Shared.getMessage("Fixed speed"));

        // An empty array leaves the "Fixed speed" submenu with no entries, but the submenu is
        // still added.
        int[] speeds = getSpeeds(lDevice);
        for (int i : speeds) {
            Integer speedValue = i;
            FlatMenu menuSpeed = new FlatMenu();
            menuSpeed.setText(Shared.getMessage(String.valueOf(speedValue)));
            fillPriorities(menuSpeed, speedValue, commands);
            menuFixedSpeed.add(menuSpeed);
        }
        menuActions.add(menuFixedSpeed);
    }

    /**
     * return the speeds allowed by the devices,
     * accept only even number (odd numbers are no accepted)
     * a device with more speeds also is allowed
     *
     * @param lDevice the devices
     * @return int[] with the speed option (ordered)
     */
    private int[] getSpeeds(List<Pvv> lDevice) {
        // Keeps the even configured speeds that every device offers and that lie between the
        // highest minimum and the lowest maximum of the devices' algorithm status, then sorts them
        // and removes duplicates. Example: device A lists 40, 50, 60, 80 and device B lists 40,
        // 60, 80. With minimums 30 and 50 and maximums 100 and 70, the range is 50 to 70. Speed 50
        // fails allowedSpeed, so the result is [60].
        return lDevice.stream().flatMap(pvv -> pvv.getDeviceInformation().configuration.lspeed.stream())
                .map(configurationSpeed -> configurationSpeed.speed)
                .filter(num -> num % 2 == 0)
                .filter(num -> allowedSpeed(lDevice, num))
                .filter(num -> num <= getMaxSpeed(lDevice))
                .filter(num -> num >= getMinSpeed(lDevice))
                .mapToInt(val -> val).sorted().distinct().toArray();
    }

    /**
     * Show if all devices can operate that speed
     *
     * @param devices the devices to check
     * @param speed   the speed
     * @return true/false if the speed is allowed by all devices
     */
    private static boolean allowedSpeed(List<Pvv> devices, int speed) {
        // For an empty device list allMatch returns true, so any speed passes this check.
        return devices.stream()
                .map(device -> device.getDeviceInformation().configuration.lspeed)
                .allMatch(lspeeds -> lspeeds.stream().anyMatch(listSpeeds -> listSpeeds.speed == speed));
    }

    /**
     * Returns the possible priority values
     *
     * @return a String[] with the description of the priority levels
     */
    private static String[] getPriorityItems() {
        // The array index is the priority level passed to translatePriorityLevel, so these entries
        // must stay ordered from none (0) to maximum (5).
        return new String[]{Shared.getMessage("None or unknown"),
                Shared.getMessage("Low"),
                Shared.getMessage("Normal"),
                Shared.getMessage("High"),
                Shared.getMessage("Above high"),
                Shared.getMessage("Maximum (lock)")};
    }

    /**
     * fill in the priorities selection for a speed
     * @param menu     the menu to add the priority items
     * @param speed    the speed commanded by the items
     * @param commands commands to accumulate the command entries
     */
    private void fillPriorities(FlatMenu menu, int speed, PvvCommands commands) {
        String[] values = getPriorityItems();
        //fill in the options with priorities
        Stream.iterate(0, it -> it + 1).limit(values.length).forEach(iter -> {
            FlatMenuItem item = new FlatMenuItem(Shared.getMessage("Priority") + " " + values[iter]);
            // The listener captures the index, not the label, so the priority sent does not depend
            // on the translated text.
            item.addActionListener(evt -> fillDeviceCommandsSpeed(speed, iter, commands));
            menu.add(item);
        });
    }

    /**
     * Sets the priority and a fresh message carrying the speed on the shared commands, then
     * forwards it. The previous message object is replaced, not modified.
     */
    private void fillDeviceCommandsSpeed(int speed, int priorityIndex, PvvCommands commands) {
        commands.priority = translatePriorityLevel(priorityIndex);
        commands.message = new PvvCommandsMessage();
        commands.message.speed = speed;
        consumerCommands.accept(commands);
    }

    /**
     * Convert the level of priority to the table of bits:
     * from 0 to translate, from 1 (low) to 2 ^ 4 (16)
     *
     * @param level level commanded
     * @return the bit command AC command
     */
    private static int translatePriorityLevel(int level) {
        // Level 0 gives 0; any other level gives 2 to the power of level+3. So low (1) gives 16,
        // normal (2) gives 32, high (3) gives 64, above high (4) gives 128 and maximum (5) gives
        // 256.
        return level == 0 ? 0 : (int) Math.pow(2, level + 3);
    }

    private void addOffButton(PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menu = new FlatMenu();
        menu.setText(Shared.getMessage("Turn off"));

        String[] priorities = getPriorityItems();
        Stream.iterate(0, it -> it + 1).limit(priorities.length).forEach(iter -> {
            FlatMenuItem item = new FlatMenuItem(Shared.getMessage("Priority") + " " + priorities[iter]);
            item.addActionListener(evt -> {
                // Every priority item sets the turnOff flag and its own priority on the shared commands object.
                commands.turnOff = 1;
                // Uses the same translation as the fixed speed items, so "Priority Low" here also
                // sends 16.
                commands.priority = translatePriorityLevel(iter);
                consumerCommands.accept(commands);
            });
            menu.add(item);
        });

        menuActions.add(menu);
    }

    private void addResetButton(PvvCommands commands, FlatMenu menuActions) {
        FlatMenuItem item = new FlatMenuItem(Shared.getMessage("Reset"));
        item.addActionListener(event -> {
            // Only sets the reset flag; other fields already set on the shared commands object are
            // sent along unchanged.
            commands.reset = 1;
            consumerCommands.accept(commands);
        });
        menuActions.add(item);

    }

    private void addLiberateButton(PvvCommands commands, FlatMenu menuActions) {
        FlatMenuItem item = new FlatMenuItem(Shared.getMessage("Liberate"));
        item.addActionListener(evt -> {
            // Follows the same pattern as reset: the flag is set to 1 on the shared object, which
            // is then forwarded.
            commands.liberate = 1;
            consumerCommands.accept(commands);
        });
        menuActions.add(item);
    }

    private void addDynamicButtons(List<Pvv> lDevice, PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menuDynamic = new FlatMenu();
        menuDynamic.setText(Shared.getMessage("Dynamic/Automatic control"));
        FlatMenuItemCheck menuItemEnable = new FlatMenuItemCheck(Shared.getMessage("Enabled"));

        menuItemEnable.addActionListener(evt -> {
            if (commands.algorithm == null) {
                commands.algorithm = new PvvCommandsAlgorithm();
            }
            // Sends the opposite of the first device's current Active status. A missing algorithm
            // counts as inactive, so the click then requests activation.
            commands.algorithm.Active = !(lDevice.get(0).getDeviceStatus().algorithm != null && lDevice.get(0).getDeviceStatus().algorithm.Active);
            consumerCommands.accept(commands);
        });


        try {
            // A missing status or algorithm throws here and is caught below, leaving the check box
            // unselected.
            if (lDevice.get(0).getDeviceStatus().algorithm.Active) {
                menuItemEnable.setSelected(true);
            } else {
                menuItemEnable.setSelected(false);
            }
        } catch (Exception ex) {
        }
        menuDynamic.add(menuItemEnable);
        menuActions.add(menuDynamic);
    }

    private void addMaxSpeed(List<Pvv> lDevice, PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menuMaxSpeed = new FlatMenu();
        menuMaxSpeed.setText(Shared.getMessage("Max speed"));

        // Both bounds fall back to defaults (120 nominal, 10 minimum) when no device reports them.
        int nominalSpeed = getNominalSpeed(lDevice);
        int minSpeed = getMinSpeed(lDevice);

        // Steps of 10 from the minimum up to the nominal speed; for example, minimum 30 and
        // nominal 100 give 30, 40, ..., 100. If the minimum is above the nominal, no items are
        // added. A minimum that is not a multiple of 10 shifts every step, so 35 gives 35, 45, and
        // so on.
        for (int speed = minSpeed; speed <= nominalSpeed; speed += 10) {
            FlatMenuItemCheck menuSpeed = new FlatMenuItemCheck();
            menuSpeed.setText(Shared.getMessage(String.valueOf(speed)));
            try {
                // Checked only when the first device's reported maximum, rounded to int, equals
                // this step exactly.
                if ((int) Math.round(lDevice.get(0).getDeviceStatus().algorithm.maximumSpeed) == speed) {
                    menuSpeed.setSelected(true);
                }
            } catch (Exception ex) {
            }
            menuSpeed.addActionListener(evt -> {
                if (commands.algorithm == null) {
                    commands.algorithm = new PvvCommandsAlgorithm();
                }
                // Reads the value back from the item text, so this relies on Shared.getMessage
                // returning plain number strings unchanged; otherwise Double.parseDouble throws
                // NumberFormatException.
                commands.algorithm.maximumSpeed = Double.parseDouble(menuSpeed.getText());
                consumerCommands.accept(commands);
            });
            menuMaxSpeed.add(menuSpeed);
        }
        menuActions.add(menuMaxSpeed);
    }

    public int getMinSpeed(List<Pvv> lDevice) {
        // Takes the highest reported minimum across devices so the range suits every device, or 10
        // when none report one. Example: 30 and 50 give 50.
        return lDevice.stream().filter(value -> value.getDeviceStatus().algorithm != null && value.getDeviceStatus().algorithm.minimumSpeed != null)
                .mapToInt(value -> (int) Math.round(value.getDeviceStatus().algorithm.minimumSpeed)).max().orElse(10);
    }

    public int getMaxSpeed(List<Pvv> lDevice) {
        // Takes the lowest reported maximum across devices, or 120 when none report one.
        return lDevice.stream().filter(value -> value.getDeviceStatus().algorithm != null && value.getDeviceStatus().algorithm.maximumSpeed != null)
                .mapToInt(value -> (int) Math.round(value.getDeviceStatus().algorithm.maximumSpeed)).min().orElse(120);
    }

    public int getNominalSpeed(List<Pvv> lDevice) {
        // Takes the lowest reported nominal speed, defaulting to 120; addMaxSpeed uses it as the
        // upper end of its choices.
        return lDevice.stream().filter(value -> value.getDeviceStatus().algorithm != null && value.getDeviceStatus().algorithm.nominalSpeed != null)
                .mapToInt(value -> (int) Math.round(value.getDeviceStatus().algorithm.nominalSpeed)).min().orElse(120);
    }

    private void addSectionsGradient(List<Pvv> lDevice, PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menuSectionsGradient = new FlatMenu();
        menuSectionsGradient.setText(Shared.getMessage("Sections gradient"));

        // The gradient choices run up to the lowest reported maximum speed, not the nominal one.
        int maxSpeed = getMaxSpeed(lDevice);
        getMinSpeed(lDevice);

        // Starts at 0, so a zero gradient can be selected; a maximum of 70 gives 0, 10, ..., 70.
        for (int speed = 0; speed <= maxSpeed; speed += 10) {
            FlatMenuItemCheck menuGradient = new FlatMenuItemCheck();
            menuGradient.setText(Shared.getMessage(String.valueOf(speed)));
            try {
                // Marks the item matching the first device's current increaseSpeed, rounded to
                // int.
                if ((int) Math.round(lDevice.get(0).getDeviceStatus().algorithm.increaseSpeed) == speed) {
                    menuGradient.setSelected(true);
                }
            } catch (Exception ex) {
            }
            menuGradient.addActionListener(evt -> {
                if (commands.algorithm == null) {
                    commands.algorithm = new PvvCommandsAlgorithm();
                }
                // Only increaseSpeed changes here; other algorithm fields set on the shared object
                // by earlier clicks are sent too.
                commands.algorithm.increaseSpeed = Double.parseDouble(menuGradient.getText());
                consumerCommands.accept(commands);
            });
            menuSectionsGradient.add(menuGradient);
        }
        menuActions.add(menuSectionsGradient);
    }

    private void addForkGradient(List<Pvv> lDevice, PvvCommands commands, FlatMenu menuActions) {
        FlatMenu menuForksGradient = new FlatMenu();
        menuForksGradient.setText(Shared.getMessage("Forks gradient"));

        int maxSpeed = getMaxSpeed(lDevice);
        getMinSpeed(lDevice);

        // Uses the same range as the sections gradient: 0 up to the lowest maximum speed, in steps
        // of 10.
        for (int speed = 0; speed <= maxSpeed; speed += 10) {
            FlatMenuItemCheck menuForks = new FlatMenuItemCheck();
            menuForks.setText(Shared.getMessage(String.valueOf(speed)));
            try {
                if ((int) Math.round(lDevice.get(0).getDeviceStatus().algorithm.maximumDifferenceSpeed) == speed) {
                    menuForks.setSelected(true);
                }
            } catch (Exception ex) {
            }
            menuForks.addActionListener(evt -> {
                if (commands.algorithm == null) {
                    commands.algorithm = new PvvCommandsAlgorithm();
                }
                // Writes maximumDifferenceSpeed instead of increaseSpeed; otherwise the handling
                // matches addSectionsGradient.
                commands.algorithm.maximumDifferenceSpeed = Double.parseDouble(menuForks.getText());
                consumerCommands.accept(commands);
            });
            menuForksGradient.add(menuForks);
        }
        menuActions.add(menuForksGradient);
    }


}
