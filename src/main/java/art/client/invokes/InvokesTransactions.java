/*
 * Client-side static wrappers that turn requests for stored objects, files, Java libraries, users,
 * alarm history and environment variables into interop calls to the TRANSACTIONS server service.
 * Most methods build InteropParameters from an operation name and named parameters, send them
 * through the inherited getInvoke, and unpack the InteropResponse either as one value via
 * getResponse or as an array via getValue copied into a typed array. The macro, procedure,
 * scheduled-task and resource helpers delegate to the generic object calls and pass a class name
 * as the "classname" parameter. Reading a macro can also write it back or delete it on the server
 * when its junctions no longer match the RTZ32 area held in Shared.model. Methods that return
 * Optional, or an empty array on failure, catch every exception, while most others let
 * SerializationException propagate.
 */
package art.client.invokes;

import art.client.controllers.ControllerTransactions;
import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceMacro;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.general.ModelFile;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;
import art.library.model.transactions.javalib.JavaLibraries;
import art.library.model.transactions.javalib.JavaLibrary;
import art.library.model.transactions.scheduler.ScheduledTask;
import art.library.model.transactions.tutor.Procedure;
import art.library.model.transactions.tutor.ProcedureElementInformationAction;
import art.library.model.transactions.tutor.Resource;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps no fields of its own and every method is static, so calls share only the model reached
 * through Shared.
 */
public class InvokesTransactions extends Invokes {

    /**
     * Maps each constant to the operation name sent to the server; getParameters takes a constant
     * directly through IOperationString, and the methods that use these constants call getInvoke
     * with "art" rather than "get" or "set". GET_USER sends the plural "getUsers".
     */
    private enum OPERATION implements IOperationString {

        GET_JAVA_LIBRARY("getJavaLibrary"),
        LIST_JAVA_LIBRARIES("listJavaLibraries"),
        LIST_USERS("listUsers"),
        GET_USER("getUsers"),
        SET_USER("setUser"),
        DELETE_USER("deleteUser"),
        CREATE_ENVIRONMENT_VARIABLES("createEnvironmentVariables"),
        GET_ENVIRONMENT_VARIABLES("getEnvironmentVariables");

        /**
         * The exact string returned by getString and sent as the operation name.
         */
        private final String method;

        private OPERATION(String method) {
            this.method = method;
        }

        @Override
        public String getString() {
            return this.method;
        }

    }

    /**
     * Asks for the folder names stored under one class name. Arrays.copyOf with String[].class
     * turns the returned values into a String[]; an element that is not a String makes the copy
     * throw ArrayStoreException.
     */
    public static String[] getObjectsFolders(String classname) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjectsFolders", new InteropParameter("classname", classname));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
    }

    /**
     * Fetches summary records for a class. A null folder leaves out the "folder" parameter
     * entirely, and "folder_like" is only sent when true, so false and absent reach the server the
     * same way. Every typed summary helper in this class passes true.
     */
    public static Object[] getObjectsSummary(String classname, String folder, boolean folderlike) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjectsSummary", new InteropParameter("classname", classname));
        if (folder != null) {
            parameters.addParameter("folder", folder);
        }
        if (folderlike) {
            parameters.addParameter("folder_like", true);
        }
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return Arrays.copyOf(response.getValue(), response.getValue().length, Object[].class);
    }

    /**
     * Asks "getObjects" with only the class name, so no folder or name narrows the result, and
     * copies the whole returned array into an Object[].
     */
    public static Object[] getObjects(String classname) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjects", new InteropParameter("classname", classname));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return Arrays.copyOf(response.getValue(), response.getValue().length, Object[].class);
    }

    /**
     * Adds a "folder" parameter to the same operation; here the folder is passed to
     * InteropParameter even when null, unlike in getObjectsSummary.
     */
    public static Object[] getObjects(String classname, String folder) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjects", new InteropParameter("classname", classname), new InteropParameter("folder", folder));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return Arrays.copyOf(response.getValue(), response.getValue().length, Object[].class);
    }

    /**
     * Adds "name" to the "getObjects" request and reads getResponse, expecting one object instead
     * of the array that the other overloads unpack through getValue.
     */
    public static Object getObject(String classname, String name, String folder) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjects", new InteropParameter("classname", classname), new InteropParameter("folder", folder), new InteropParameter("name", name));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return response.getResponse();
    }

    /**
     * Also sends the "from" and "to" bounds, passed to InteropParameter as long values.
     */
    public static Object getObject(String classname, String name, String folder, long from, long to) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjects", new InteropParameter("classname", classname), new InteropParameter("folder", folder), new InteropParameter("name", name), new InteropParameter("from", from), new InteropParameter("to", to));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return response.getResponse();
    }

    /**
     * Unlike the overload above, converts from and to into strings before sending them and sends
     * no folder or name.
     */
    public static Object getObject(String classname, long from, long to) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getObjects", new InteropParameter("classname", classname), new InteropParameter("from", String.valueOf(from)), new InteropParameter("to", String.valueOf(to)));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return response.getResponse();
    }

    /**
     * Sends the objects as body content with a "set" call. The boolean cast needs a Boolean
     * response; a null response would throw NullPointerException on unboxing.
     */
    public static boolean addObject(String classname, Object[] lobject) throws SerializationException {
        InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.TRANSACTIONS, "addObject", lobject, new InteropParameter("classname", classname));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    public static boolean addObject(String classname, Object object) throws SerializationException {
        InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.TRANSACTIONS, "addObject", object, new InteropParameter("classname", classname));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    /**
     * Same request shape as addObject but under the "addHistoricalObject" operation;
     * saveHistoricalProcedure is the caller here.
     */
    public static boolean addHistoricalObject(String classname, Object object) throws SerializationException {
        InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.TRANSACTIONS, "addHistoricalObject", object, new InteropParameter("classname", classname));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    /**
     * Sends the objects to remove as body content; the typed callers here pass array class names
     * such as DeviceMacro[].class.getName().
     */
    public static boolean removeObject(String classname, Object[] lobject) throws SerializationException {
        InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.TRANSACTIONS, "removeObject", lobject, new InteropParameter("classname", classname));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    /**
     * Sends the old and new folder names as plain parameters; the server's boolean answer is
     * returned unchanged.
     */
    public static boolean renameObjectFolder(String classname, String previousFolder, String newFolder) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "renameObjectFolder", new InteropParameter("classname", classname), new InteropParameter("previousFolder", previousFolder), new InteropParameter("newFolder", newFolder));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    public static String[] getMacroFolders() throws SerializationException {
        return getObjectsFolders(DeviceMacro.class.getName());
    }

    public static DeviceMacro[] getMacrosSummary(String folder) throws SerializationException {
        // All summaries are requested with folder_like set, then copied into a DeviceMacro[]; any
        // element of another type makes the copy throw ArrayStoreException.
        Object[] lobject = getObjectsSummary(DeviceMacro.class.getName(), folder, true);
        return Arrays.copyOf(lobject, lobject.length, DeviceMacro[].class);
    }

    /**
     * Because checkRTZChanges runs before the return, a plain read may persist a rewritten macro
     * or delete it on the server; after a deletion the caller still receives the macro object, now
     * with an empty command list.
     */
    public static DeviceMacro getMacro(String name, String folder) throws SerializationException {
        DeviceMacro deviceMacro = (DeviceMacro) getObject(DeviceMacro.class.getName(), name, folder);
        // When a junction is added/removed, macros referencing it are not updated until edited, so they are synchronized here.
        checkRTZChanges(deviceMacro);

        return deviceMacro;
    }

    /**
     * The first command's area decides which check runs, and a route takes precedence over a zone
     * when both are set. The area device is the first RTZ32_Area in Shared.model; when tryGetOpt
     * yields nothing the macro is left untouched. macroJunctions holds the deviceIdentifier of
     * each command, so duplicate commands for one junction collapse into one entry.
     */
    private static void checkRTZChanges(DeviceMacro deviceMacro) throws SerializationException {
        // Only applies to RTZ32 controller commands targeting a zone or a route.
        if (deviceMacro.lcommand != null && !deviceMacro.lcommand.isEmpty() && deviceMacro.lcommand.stream().allMatch(RTZ32_ControllerCommands.class::isInstance)) {
            RTZ32_ControllerCommands commands = RTZ32_ControllerCommands.class.cast(deviceMacro.lcommand.get(0));
            if (commands.area != null) {
                Optional<RTZ32_Area> areaOpt = ArticSwingUtils.tryGetOpt(() -> (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0));
                if (areaOpt.isPresent()) {
                    Set<String> macroJunctions = deviceMacro.lcommand.stream().map((q) -> q.deviceIdentifier).collect(Collectors.toSet());
                    if (commands.area.route != null) {
                        checkRoute(areaOpt, commands, macroJunctions, deviceMacro);
                    } else if (commands.area.zone != null) {
                        checkZone(areaOpt, commands, macroJunctions, deviceMacro);
                    }
                }
            }
        }

    }

    /**
     * Compares the macro's junction set with the configured zone's. Example: commands for A and B
     * while zone 3 lists A, B and C; the sets differ, so the list is cleared and rebuilt with
     * three copies of the first command carrying deviceIdentifier A, B and C, then saved with
     * addMacro. The rebuilt order follows the collected set's iteration order. When no zone has
     * the macro's number, the commands are cleared and the macro is removed on the server.
     */
    public static void checkZone(Optional<RTZ32_Area> areaOpt, RTZ32_ControllerCommands commands, Set<String> macroJunctions, DeviceMacro deviceMacro) throws SerializationException {
        // findAny returns one match if several zones share the number.
        Optional<RTZ32_AreaInformation_Zone> zoneOpt = areaOpt.get().getDeviceConfiguration().zones.stream().filter((q) -> q.number == commands.area.zone).findAny();
        if (zoneOpt.isPresent()) {
            Set<String> zoneJunctions = zoneOpt.get().junctions.stream().map((q) -> q.identifier).collect(Collectors.toSet());
            // Equal sets mean nothing changed, so no request is sent and the macro is returned as
            // read.
            if (!macroJunctions.equals(zoneJunctions)) {
                // The template is read before clear, since get(0) on the emptied list would fail.
                DeviceCommands baseCommands = (DeviceCommands) Serialization.clone(deviceMacro.lcommand.get(0));
                deviceMacro.lcommand.clear();
                zoneJunctions.forEach((jnc) -> {
                    // Each junction gets its own clone, so setting deviceIdentifier on one command
                    // never changes another.
                    DeviceCommands cloneCommands = (DeviceCommands) Serialization.clone(baseCommands);
                    cloneCommands.deviceIdentifier = jnc;
                    deviceMacro.lcommand.add(cloneCommands);

                });
                addMacro(deviceMacro);
            }
        } else {
            deviceMacro.lcommand.clear();
            removeMacro(new DeviceMacro[]{deviceMacro});
        }
    }

    /**
     * Same logic as checkZone, but it looks the number up among the area's routes instead of its
     * zones.
     */
    public static void checkRoute(Optional<RTZ32_Area> areaOpt, RTZ32_ControllerCommands commands, Set<String> macroJunctions, DeviceMacro deviceMacro) throws SerializationException {
        Optional<RTZ32_AreaInformation_Route> routeOpt = areaOpt.get().getDeviceConfiguration().routes.stream().filter((q) -> q.number == commands.area.route).findAny();
        if (routeOpt.isPresent()) {
            Set<String> routeJunctions = routeOpt.get().junctions.stream().map((q) -> q.identifier).collect(Collectors.toSet());
            if (!macroJunctions.equals(routeJunctions)) {
                DeviceCommands baseCommands = (DeviceCommands) Serialization.clone(deviceMacro.lcommand.get(0));
                deviceMacro.lcommand.clear();
                routeJunctions.forEach((jnc) -> {
                    DeviceCommands cloneCommands = (DeviceCommands) Serialization.clone(baseCommands);
                    cloneCommands.deviceIdentifier = jnc;
                    deviceMacro.lcommand.add(cloneCommands);
                });
                // The rewritten macro replaces the stored one through addMacro, sent under the
                // DeviceMacro class name.
                addMacro(deviceMacro);
            }

        } else {
            deviceMacro.lcommand.clear();
            removeMacro(new DeviceMacro[]{deviceMacro});
        }
    }

    /**
     * Sends the single macro under DeviceMacro's class name, whereas removeMacro uses the array
     * class name DeviceMacro[].
     */
    public static boolean addMacro(DeviceMacro deviceMacro) throws SerializationException {
        return addObject(DeviceMacro.class.getName(), deviceMacro);
    }

    public static boolean removeMacro(DeviceMacro[] ldeviceMacro) throws SerializationException {
        return removeObject(DeviceMacro[].class.getName(), ldeviceMacro);
    }

    public static boolean renameMacroFolder(String previousFolder, String newFolder) throws SerializationException {
        return renameObjectFolder(DeviceMacro.class.getName(), previousFolder, newFolder);
    }

    public static String[] getProcedureFolders() throws SerializationException {
        return getObjectsFolders(Procedure.class.getName());
    }

    public static Procedure[] getProceduresSummary(String folder) throws SerializationException {
        Object[] lobject = getObjectsSummary(Procedure.class.getName(), folder, true);
        return Arrays.copyOf(lobject, lobject.length, Procedure[].class);
    }

    public static Procedure getProcedure(String name, String folder) throws SerializationException {
        return (Procedure) getObject(Procedure.class.getName(), name, folder);
    }

    /**
     * Wraps the procedure in a one-element array and sends it under the array class name, unlike
     * addMacro, which sends a single object.
     */
    public static boolean addProcedure(Procedure procedure) throws SerializationException {
        return addObject(Procedure[].class.getName(), new Procedure[]{procedure});
    }

    public static boolean removeProcedure(Procedure[] lProcedure) throws SerializationException {
        return removeObject(Procedure[].class.getName(), lProcedure);
    }

    public static boolean renameProcedureFolder(String previousFolder, String newFolder) throws SerializationException {
        return renameObjectFolder(Procedure.class.getName(), previousFolder, newFolder);
    }

    /**
     * Stores the procedure as a historical record through addHistoricalObject rather than in the
     * regular store.
     */
    public static boolean saveHistoricalProcedure(Procedure procedure) throws SerializationException {
        return addHistoricalObject(Procedure.class.getName(), procedure);
    }

    public static String[] getScheduledTaskFolders() throws SerializationException {
        return getObjectsFolders(ScheduledTask.class.getName());
    }

    public static ScheduledTask[] getScheduledTasksSummary(String folder) throws SerializationException {
        Object[] lobject = getObjectsSummary(ScheduledTask.class.getName(), folder, true);
        return Arrays.copyOf(lobject, lobject.length, ScheduledTask[].class);
    }

    public static ScheduledTask getScheduledTask(String name, String folder) throws SerializationException {
        return (ScheduledTask) getObject(ScheduledTask.class.getName(), name, folder);
    }

    /**
     * Same lookup as the name-and-folder overload with "from" and "to" bounds added.
     */
    public static ScheduledTask getScheduledTask(String name, String folder, long from, long to) throws SerializationException {
        return (ScheduledTask) getObject(ScheduledTask.class.getName(), name, folder, from, to);
    }

    /**
     * The cast succeeds because the overload below copies into ScheduledTask[].class, so the
     * returned array's runtime type is ScheduledTask[].
     */
    public static ScheduledTask[] getScheduledTask(long from, long to) throws SerializationException {
        return (ScheduledTask[]) (ScheduledTask[]) getScheduledTask(ScheduledTask.class.getName(), from, to);
    }

    /**
     * Sends only from and to, as strings, to "getScheduledTasks", and copies the result into a
     * ScheduledTask[].
     */
    public static Object[] getScheduledTask(String classname, long from, long to) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getScheduledTasks", new InteropParameter("from", String.valueOf(from)), new InteropParameter("to", String.valueOf(to)));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
        return Arrays.copyOf(response.getValue(), response.getValue().length, ScheduledTask[].class);
    }

    public static boolean addScheduledTask(ScheduledTask scheduleTask) throws SerializationException {
        return addObject(ScheduledTask[].class.getName(), new ScheduledTask[]{scheduleTask});
    }

    /**
     * Tasks in the folder named by Shared.getMessage("Deferred commands") first lose their macro
     * and procedure; the stream is parallel, so those removals may run concurrently and in any
     * order. The filter calls equals on each task's folder, so a null folder would throw outside
     * the try. Afterwards all given tasks, deferred or not, are removed in one call whose result
     * is returned.
     */
    public static boolean removeScheduledTask(ScheduledTask[] ScheduleTask) throws SerializationException {
        Stream.of(ScheduleTask).parallel().filter((q) -> q.folder.equals(Shared.getMessage("Deferred commands"))).forEach((task) -> {
            try {
                // Assumes the first procedure element is an action naming the macro; any failure
                // for one task is printed and the other tasks still go on.
                ProcedureElementInformationAction action = ProcedureElementInformationAction.class.cast(task.scheduledTask.procedure.lelement.get(0));
                // getMacro runs checkRTZChanges first, which may itself save or delete this macro
                // before the removal is sent.
                removeMacro(new DeviceMacro[]{getMacro(action.macroName, action.macroFolder)});
                removeProcedure(new Procedure[]{task.scheduledTask.procedure});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        return removeObject(ScheduledTask[].class.getName(), ScheduleTask);
    }

    public static boolean renameScheduledTaskFolder(String previousFolder, String newFolder) throws SerializationException {
        return renameObjectFolder(ScheduledTask.class.getName(), previousFolder, newFolder);
    }

    /**
     * Sends the operation with no parameters, using the getInvoke overload that takes an extra
     * 30000 argument, and copies the result into a ScheduledTask[].
     */
    public static ScheduledTask[] getScheduledProceduresManual() throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getScheduledProceduresManual");
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS, 30000);
        return Arrays.copyOf(response.getValue(), response.getValue().length, ScheduledTask[].class);
    }

    /**
     * Sends the task as body content and the timestamp as a parameter, returning the server's
     * boolean verdict.
     */
    public static boolean isScheduledProcedureValid(ScheduledTask scheduledTask, long timestamp) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "isScheduledProcedureValid", new InteropParameter("timestamp", timestamp));
        parameters.addBodycontent(scheduledTask);
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    public static boolean setScheduledProcedureState(ScheduledTask scheduledTask, boolean isAccepted) throws SerializationException {
        // The decision travels as the string "yes" or "no", not as a boolean.
        InteropParameters parameters = getParametersWithBodyContent(ServerServiceName.TRANSACTIONS, "setScheduledProcedureState", scheduledTask, new InteropParameter("accept", isAccepted ? "yes" : "no"));
        return (boolean) getInvoke("set", parameters, ServerServiceName.TRANSACTIONS).getResponse();
    }

    public static String[] getResourceFolders() throws SerializationException {
        return getObjectsFolders(Resource.class.getName());
    }

    public static Resource[] getResourcesSummary(String folder) throws SerializationException {
        Object[] lobject = getObjectsSummary(Resource.class.getName(), folder, true);
        return Arrays.copyOf(lobject, lobject.length, Resource[].class);
    }

    public static Resource getResource(String name, String folder) throws SerializationException {
        return (Resource) getObject(Resource.class.getName(), name, folder);
    }

    /**
     * Like addProcedure, wraps the single resource in a one-element array sent under the array
     * class name.
     */
    public static boolean addResource(Resource resource) throws SerializationException {
        return addObject(Resource[].class.getName(), new Resource[]{resource});
    }

    public static boolean removeResource(Resource[] lResource) throws SerializationException {
        return removeObject(Resource[].class.getName(), lResource);
    }

    public static boolean renameResourceFolder(String previousFolder, String newFolder) throws SerializationException {
        return renameObjectFolder(Resource.class.getName(), previousFolder, newFolder);
    }

    /**
     * Sends the folder only when it is non-null and always adds "updated". Any exception,
     * including a response that is not a ModelFile[], yields an empty array, so callers cannot
     * tell a failure from an empty folder.
     */
    public static ModelFile[] listFiles(String folder) {
        try {
            InteropParameters parameters = getInteropParameters("listFiles");
            if (folder != null) {
                parameters.addParameter(new InteropParameter("folder", folder));
            }
            parameters.addParameter("updated", "updated");

            InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
            return (ModelFile[]) response.getResponse();
        } catch (Exception ex) {
        }
        return new ModelFile[0];
    }

    /**
     * Logs the requested folder, name and extension to standard output, then returns the raw
     * bytes; any failure, including a null file, returns an empty array, the same as an empty
     * file.
     */
    public static byte[] getFile(ModelFile file) {
        try {
            System.out.println("GetFile: " + file.folder + " - " + file.name + " - " + file.extension);
            InteropParameters parameters = getInteropParameters("getFile");
            parameters.addParameter(new InteropParameter("folder", file.folder));
            parameters.addParameter(new InteropParameter("name", file.name));
            parameters.addParameter(new InteropParameter("extension", file.extension));
            InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
            byte[] data = (byte[]) response.getResponse();
            return data;
        } catch (Exception ex) {
        }
        return new byte[0];
    }

    /**
     * Optional.of throws NullPointerException on a null response, which the catch turns into an
     * empty Optional, so a present value is never null.
     */
    public static Optional<JavaLibraries> listJavaLibraries() {
        Optional<JavaLibraries> responseOpt = Optional.empty();
        try {
            InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.LIST_JAVA_LIBRARIES);
            responseOpt = Optional.of(getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000).getResponse());
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Identifies the library only by its name; failures and null responses both give an empty
     * Optional.
     */
    public static Optional<byte[]> getJavaLibrary(JavaLibrary library) {
        Optional<byte[]> responseOpt = Optional.empty();
        try {
            InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.GET_JAVA_LIBRARY);
            parameters.addParameter(new InteropParameter("name", library.name));
            InteropResponse response = getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000);
            responseOpt = Optional.of(response.getResponse());
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Goes through the ControllerTransactions found in Shared.model instead of sending a request
     * here: it gets the groups first, then the identifications for those groups. A missing
     * controller or a failed cast leaves the result empty.
     */
    public static Optional<UserIdentification[]> listUsersIdentification() {
        Optional<UserIdentification[]> responseOpt = Optional.empty();
        try {
            String[] groups = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getGroups();
            UserIdentification[] users = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getUsersIdentification(groups);
            responseOpt = Optional.of(users);
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Same lookup as listUsersIdentification, reduced to the usernames in the same order.
     */
    public static Optional<String[]> listUsers() {
        Optional<String[]> responseOpt = Optional.empty();
        try {
            String[] groups = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getGroups();
            UserIdentification[] users = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getUsersIdentification(groups);
            responseOpt = Optional.of(Stream.of(users).map((user) -> user.username).toArray(String[]::new));
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Asks the controller for just this user; an empty result array makes index 0 throw, which
     * yields an empty Optional.
     */
    public static Optional<User> getUser(String userName) {
        Optional<User> responseOpt = Optional.empty();
        try {
            User[] luser = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getUsers(new String[]{userName}, 0L);
            responseOpt = Optional.of(luser[0]);
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Sends only the user name with SET_USER; no other user data is included in the request.
     */
    public static Optional<Boolean> setUser(String userName) {
        Optional<Boolean> responseOpt = Optional.empty();
        try {
            InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.SET_USER);
            parameters.addParameter(new InteropParameter("name", userName));

            InteropResponse response = getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000);
            responseOpt = Optional.of(response.getResponse());
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Same shape as setUser under DELETE_USER; an empty Optional means the call failed or the
     * response was null, not that the server declined.
     */
    public static Optional<Boolean> deleteUser(String userName) {
        Optional<Boolean> responseOpt = Optional.empty();
        try {
            InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.DELETE_USER);
            parameters.addParameter(new InteropParameter("name", userName));

            InteropResponse response = getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000);
            responseOpt = Optional.of(response.getResponse());
        } catch (Exception ex) {
        }

        return responseOpt;
    }

    /**
     * Sends the bounds as strings and uses the getInvoke overload with the extra 120000 argument,
     * then copies into a DeviceAlarmHistorical[].
     */
    public static DeviceAlarmHistorical[] getAlarmsHistorical(long from, long to) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getAlarmsHistorical", new InteropParameter("from", String.valueOf(from)), new InteropParameter("to", String.valueOf(to)));
        InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS, 120000);
        return Arrays.copyOf(response.getValue(), response.getValue().length, DeviceAlarmHistorical[].class);
    }

    /**
     * Sends the variables as body content; unlike the Optional-returning methods, failures
     * propagate, and a non-Boolean or null response fails the cast or unboxing.
     */
    public static boolean createEnvironmentVariables(EnvironmentVariables environmentVariables) throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.CREATE_ENVIRONMENT_VARIABLES);
        parameters.addBodycontent(environmentVariables);

        InteropResponse response = getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000);
        return (boolean) response.getResponse();
    }

    /**
     * Returns the response cast directly, so a null response reaches the caller as null.
     */
    public static EnvironmentVariables getEnvironmentVariables() throws SerializationException {
        InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, OPERATION.GET_ENVIRONMENT_VARIABLES);

        InteropResponse response = getInvoke("art", parameters, ServerServiceName.TRANSACTIONS, 15000);
        return (EnvironmentVariables) response.getResponse();
    }

    /**
     * Package-private shortcut that binds the TRANSACTIONS service, used by listFiles and getFile.
     */
    static InteropParameters getInteropParameters(String operation) {
        return getInteropParameters(ServerServiceName.TRANSACTIONS, operation);
    }
}
