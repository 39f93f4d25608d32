package art.client.gost.invokes;

import art.client.gost.Gost;
import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.library.interop.InteropParameter;
import art.library.model.devices.Device;
import art.library.model.devices.gost.types.permissions.Access_Calendar;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Timetable;
import art.library.model.devices.gost.types.permissions.Access_Calendar_Year;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.gost.types.permissions.List_Contracts;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

public class InvokesManagementProfiles {

    /**
     * Each constant carries the lowercase value sent as the "type" parameter. toString returns
     * that value, so the name of the constant never reaches the device.
     */
    public static enum TYPE {
        ACCESS("access"),
        RED("red");

        private final String value;

        private TYPE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Several constants share one remote method name. Add and update differ only in the identifier
     * of the object sent, and the year operations differ from the calendar ones only by the extra
     * "year" parameter.
     */
    public static enum INVOKE implements InvokeUtils {

        LIST_TIMETABLES(ROUTE.ART, "listTimetables"),
        GET_TIMETABLE(ROUTE.ART, "getTimetable"),
        DELETE_TIMETABLE(ROUTE.ART, "deleteTimetable"),
        UPDATE_TIMETABLE(ROUTE.ART, "setTimetable"),
        ADD_TIMETABLE(ROUTE.ART, "setTimetable"),
        LIST_CALENDARS(ROUTE.ART, "listCalendars"),
        ADD_CALENDAR(ROUTE.ART, "setCalendar"),
        DELETE_CALENDAR(ROUTE.ART, "deleteCalendar"),
        UPDATE_CALENDAR(ROUTE.ART, "setCalendar"),
        SET_CALENDAR_YEAR(ROUTE.ART, "setCalendarYear"),
        /**
         * Uses the same remote names as the calendar get and delete. The added "year" parameter
         * narrows the call to one year.
         */
        GET_CALENDAR_YEAR(ROUTE.ART, "getCalendar"),
        DELETE_CALENDAR_YEAR(ROUTE.ART, "deleteCalendar"),
        LIST_CONTRACTS(ROUTE.ART, "listContracts"),
        GET_CONTRACT(ROUTE.ART, "getContract"),
        LIST_CONTRACT_TYPES(ROUTE.ART, "listContractTypes"),
        ADD_CONTRACT(ROUTE.ART, "setContract"),
        UPDATE_CONTRACT(ROUTE.ART, "setContract"),
        DELETE_CONTRACT(ROUTE.ART, "deleteContract"),
        SET_CONTRACT_SUBSCRIPTION(ROUTE.ART, "setContractSubscription"),
        GET_LAST_CONTRACT(ROUTE.ART, "getLastContract");

        private final ROUTE route;
        private final IReflectionMethod method;

        private INVOKE(ROUTE route, String method) {
            this.route = route;
            // The method name is carried only through toString() of this anonymous
            // IReflectionMethod.
            this.method = new IReflectionMethod() {
                @Override
                public String toString() {
                    return method;
                }
            };
        }

        @Override
        public ROUTE getRoute() {
            return route;
        }

        @Override
        public IReflectionMethod getMethod() {
            return method;
        }
    }

    /** TIMETABLES **/
    /**
     * Aquesta operació permet obtenir la llista d'horaris
     */
    public static Optional<Access_Calendar_Timetable[]> listTimetables(Device device) throws Exception {
        return INVOKE.LIST_TIMETABLES.getValue(device);
    }

    /**
     * Aquesta operació permet obtenir un horari mitjançant el seu identificador
     */
    public static Optional<Access_Calendar_Timetable> getTimetable(Device device, long identifier) throws Exception {
        // The numeric identifier is sent as its decimal text, e.g. 42 becomes "42".
        return INVOKE.GET_TIMETABLE.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(identifier)),});
    }

    /**
     * Aquesta operació permet afegir un nou horari
     */
    public static Optional<String> addTimetable(Device device, Access_Calendar_Timetable timetable) throws Exception {
        return INVOKE.ADD_TIMETABLE.getValue(device, timetable);
    }

    /**
     * Aquesta operació permet esborrar un horari mitjançant el seu identificador
     */
    public static Optional<String> deleteTimeTable(Device device, Access_Calendar_Timetable timetable) throws Exception {
        return INVOKE.DELETE_TIMETABLE.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(timetable.identifier)),});
    }

    //LIST
    /**
     * Aquesta operació permet obtenir la llista d'horaris
     */
    public static Optional<Access_Calendar_Timetable[]> listTimetablesNoException(Device device) {
        // Every exception, including runtime ones, becomes Optional.empty. Callers cannot tell a
        // failed call from an empty result, and the same pattern applies to every NoException
        // method below.
        try {
            return listTimetables(device);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet obtenir un horari mitjançant el seu identificador
     */
    public static Optional<Access_Calendar_Timetable> getTimetableNoException(Device device, long identifier) {
        try {
            return getTimetable(device, identifier);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet afegir un nou horari; el color de primer pla
     * es calcula enfosquint el color de fons
     */
    public static Optional<String> addTimetableNoException(Device device, Access_Calendar_Timetable timetable) {
        try {
            // Only this variant derives the foreground; addTimetable sends whatever foreground the
            // object already holds. new Color(int) forces alpha to 255, and darker() scales each
            // channel by 0.7 and truncates. For example, background 0x64C8FF (100,200,255) gives
            // (70,140,178), stored as 0xFF468CB2, which is a negative int. A null background
            // throws here and ends in Optional.empty.
            timetable.foreground = new Color(timetable.background.intValue()).darker().getRGB();
            return addTimetable(device, timetable);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet esborrar un horari mitjançant el seu identificador
     */
    public static Optional<String> deleteTimetableNoException(Device device, Access_Calendar_Timetable timetable) {
        try {
            return deleteTimeTable(device, timetable);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /** CALENDARIS **/
    /**
     * Aquesta operació permet obtenir la llista de calendaris
     */
    public static Optional<Access_Calendar[]> listCalendars(Device device) throws Exception {
        return INVOKE.LIST_CALENDARS.getValue(device);
    }

    /**
     * Aquesta operació permet afegir un nou calendari
     */
    public static Optional<String> addCalendar(Device device, Access_Calendar calendar) throws Exception {
        // ADD_CALENDAR and UPDATE_CALENDAR call the same "setCalendar" method. Clearing the
        // identifier is the only thing that sets an add apart from an update. This also overwrites
        // the caller's object.
        calendar.identifier = null;
        return INVOKE.ADD_CALENDAR.getValue(device, calendar);
    }

    /**
     * Aquesta operació permet esborrar un calendari
     */
    public static Optional<String> deleteCalendar(Device device, Access_Calendar calendar) throws Exception {
        return INVOKE.DELETE_CALENDAR.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(calendar.identifier)),});
    }

    /**
     * Aquesta operació permet modificar un calendari
     */
    public static Optional<String> updateCalendar(Device device, Access_Calendar calendar) throws Exception {
        return INVOKE.UPDATE_CALENDAR.getValue(device, calendar);
    }

    //LIST
    /**
     * Aquesta operació permet obtenir la llista de calendaris
     */
    public static Optional<Access_Calendar[]> listCalendarsNoException(Device device) {
        try {
            return listCalendars(device);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet afegir un nou calendari
     */
    public static Optional<String> addCalendarNoException(Device device, Access_Calendar calendar) {
        // addCalendar clears the identifier again. Clearing it here as well means the caller's
        // object is reset even if the call fails before reaching that point.
        calendar.identifier = null;
        try {
            return addCalendar(device, calendar);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet modificar un calendari
     */
    public static Optional<String> updateCalendarNoException(Device device, Access_Calendar calendar) {
        try {
            return updateCalendar(device, calendar);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet esborrar un calendari
     */
    public static Optional<String> deleteCalendarNoException(Device device, Access_Calendar calendar) {
        try {
            return deleteCalendar(device, calendar);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /** ANY CALENDARI**/
    /**
     * Aquesta operació permet afegir un nou any a un calendari mitjançant
     * l'identificador d'un calendari del dispositiu
     */
    public static Optional<String> setCalendarYear(Device device, Access_Calendar parentCalendar, Access_Calendar_Year calendar) throws Exception {
        // The year travels both inside the body and as the "year" parameter. The "identifier"
        // parameter names the parent calendar, not the year object.
        return INVOKE.SET_CALENDAR_YEAR.getValue(device, calendar,
                new InteropParameter("identifier", String.valueOf(parentCalendar.identifier)),
                new InteropParameter("year", String.valueOf(calendar.year))
        );
    }

    /**
     * Aquesta operació permet obtenir un any de calendari mitjançant
     * l'identificador d'un calendari del dispositiu i l'any del calendari
     */
    public static Optional<Access_Calendar_Year> getCalendarYear(Device device, Access_Calendar calendar, int year) throws Exception {
        Optional<Access_Calendar> accessCalendar = INVOKE.GET_CALENDAR_YEAR.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(calendar.identifier)),
            new InteropParameter("year", String.valueOf(year)),
        });

        // A missing reply makes get() throw, and only the first entry of years is returned. The
        // call asks for one year of the calendar, so a single entry is expected. The NoException
        // variant turns any of these failures into an empty Optional.
        return Optional.ofNullable(accessCalendar.get().years.get(0));
    }

    /**
     * Aquesta operació permet esborrar un any del calendari mitjançant
     * l'identificador d'un calendari del dispositiu i l'any del calendari
     */
    public static Optional<String> deleteCalendarYear(Device device, Access_Calendar calendar, int year) throws Exception {
        return INVOKE.DELETE_CALENDAR_YEAR.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(calendar.identifier)),
            new InteropParameter("year", String.valueOf(year)),
        });
    }

    /**
     * Aquesta operació permet afegir un nou any a un calendari mitjançant
     * l'identificador d'un calendari del dispositiu
     */
    public static Optional<String> setCalendarYearNoException(Device device, Access_Calendar parentCalendar, Access_Calendar_Year calendar) {
        try {
            return setCalendarYear(device, parentCalendar, calendar);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet esborrar un any del calendari mitjançant
     * l'identificador d'un calendari del dispositiu i l'any del calendari
     */
    public static Optional<String> deleteCalendarYearNoException(Device device, Access_Calendar parentCalendar, int year) {
        try {
            return deleteCalendarYear(device, parentCalendar, year);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Aquesta operació permet obtenir un any de calendari mitjançant
     * l'identificador d'un calendari del dispositiu i l'any del calendari
     */
    public static Optional<Access_Calendar_Year> getCalendarYearNoException(Device device, Access_Calendar calendar, int year) {
        try {
            return getCalendarYear(device, calendar, year);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /** CONTRACTES **/

    /**
     * Operació que serveix per obtenir el llistat de contractes amb paginació i filtrat.
     *
     * @param filter Per exemple: type == 'access' AND state == 1
     * @param order Per exemple: name asc
     *
     * @return List_Contracts on la llista de contratacions seran objectes de classe Access_Contract_Summary
     *
     */
    public static Optional<List_Contracts> listContractsValues(Device device, long offset, long limit, String filter, String order) throws Exception {
        return INVOKE.LIST_CONTRACTS.getValue(device, new InteropParameter[]{
            new InteropParameter("limit", String.valueOf(limit)),
            (filter != null && !filter.trim().equals("")) ? new InteropParameter("filter", String.valueOf(filter)) : null,
            (order != null && !order.trim().equals("")) ? new InteropParameter("order", String.valueOf(order)) : null,
            new InteropParameter("offset", String.valueOf(offset)),});
    }

    public static Optional<List_Contracts> listContractsValuesNoException(Device device, long offset, long limit, String filter, String order) {
        try {
            return listContractsValues(device, offset, limit, filter, order);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    public static Optional<List_Contracts> listExpiringContracts(Device device, long startDate) throws Exception {

        // The pattern is passed through Gost.getMessage before use. A new formatter is made on
        // each call, so no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(Gost.getMessage("dd-MM-yyyy HH:mm"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startDate);

        String filter = "";
        // The filter bounds expiration from below by the current time and from above by startDate.
        // Both are formatted with the same pattern, so startDate must be later than now for the
        // range to be non-empty.
        filter += "expiration > '%value'".replace("%value", sdf.format(Calendar.getInstance().getTime()));
        filter += "AND expiration < '%value'".replace("%value", sdf.format(cal.getTime()));

        // A single request with a fixed limit of 10000 and no offset, so at most one page of
        // results is ever asked for.
        return INVOKE.LIST_CONTRACTS.getValue(device, new InteropParameter[]{
            new InteropParameter("limit", String.valueOf(10000)),
            new InteropParameter("filter", String.valueOf(filter)),});

    }

    public static Optional<List_Contracts> listExpiringContractsNoException(Device device, long startDate) {
        try {
            return listExpiringContracts(device, startDate);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per obtenir el llistat de contractes amb paginació i filtrat.
     * @param type ACCESS o RED
     * @param filter Per exemple: type == 'access' AND state == 1
     * @param order Per exemple: name asc
     * @return Optional<List<Access_Contract_Summary>>
     */
    public static Optional<List<Access_Contract_Summary>> listContracts(Device device, TYPE type, long offset, long limit, String filter, String order) throws Exception {
        Optional<List_Contracts> listContractsOpt = INVOKE.LIST_CONTRACTS.getValue(device, new InteropParameter[]{
            new InteropParameter("limit", String.valueOf(limit)),
            (filter != null && !filter.trim().equals("")) ? new InteropParameter("filter", String.valueOf(filter)) : null,
            (order != null && !order.trim().equals("")) ? new InteropParameter("order", String.valueOf(order)) : null,
            new InteropParameter("type", type.toString()), //ACCESS or RED
            new InteropParameter("offset", String.valueOf(offset)),

        });

        // get() throws when the reply is empty, and Optional.of throws if contracts is null. The
        // NoException variant maps both cases to Optional.empty.
        return Optional.of(listContractsOpt.get().contracts);
    }

    public static Optional<List<Access_Contract_Summary>> listContractsNoException(Device device, TYPE type, long offset, long limit, String filter, String order) {
        try {
            return listContracts(device, type, offset, limit, filter, order);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que retorna la llista de tipus de contractes
     *
     * @return String[] amb els tipus de contractes que hi ha
     */
    public static Optional<String[]> listContractTypes(Device device) throws Exception {
        return INVOKE.LIST_CONTRACT_TYPES.getValue(device);
    }

    public static Optional<String[]> listContractTypesNoException(Device device) {
        try {
            return listContractTypes(device);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per obtenir la informació completa d'un contracte a partir del seu id
     */
    public static Optional<Access_Contract> getContract(Device device, Access_Contract_Summary contract) throws Exception {

        // Only the summary's identifier is sent. The full contract comes back from the device.
        return INVOKE.GET_CONTRACT.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(contract.identifier)),});
    }

    public static Optional<Access_Contract> getContractNoException(Device device, Access_Contract_Summary contract) {
        try {
            return getContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per donar d'alta un contracte
     */
    public static Optional<Object> addContract(Device device, Access_Contract contract) throws Exception {

        // Add and update share "setContract", so the identifier is cleared to mark this as a new
        // contract. The caller's object is changed in place.
        contract.identifier = null;
        if (contract.type == null) {
            // A null type is replaced by "-" before sending, so the contract always goes out with
            // some type value.
            contract.type = "-";
        }

        return INVOKE.ADD_CONTRACT.getValue(device, contract);
    }

    public static Optional<Object> addContractNoException(Device device, Access_Contract contract) {
        try {
            return addContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per modificar un contracte
     */
    public static Optional<Object> updateContract(Device device, Access_Contract contract) throws Exception {
        return INVOKE.UPDATE_CONTRACT.getValue(device, contract);
    }

    public static Optional<Object> updateContractNoException(Device device, Access_Contract contract) {
        try {
            return updateContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per donar de baixa un contracte a partir del seu id
     *
     * @param contract , objecte del que buscarem l'id
     */
    public static Optional<Object> deleteContract(Device device, Access_Contract contract) throws Exception {
        return INVOKE.DELETE_CONTRACT.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(contract.identifier)),});

    }

    /**
     * Operació que serveix per obtenir l'últim contracte a partir del NIF/CIF de la persona del contracte
     */
    public static Optional<Access_Contract> getLastContract(Device device, Access_Contract contract) throws Exception {
        return INVOKE.GET_LAST_CONTRACT.getValue(device, new InteropParameter[]{
            new InteropParameter("nifcif", String.valueOf(contract.person.nifcif)),});

    }

    public static Optional<Access_Contract> getLastContractNoException(Device device, Access_Contract contract) {
        try {
            return getLastContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per donar de baixa un contracte a partir del seu id
     *
     * @param contract, objecte del que buscarem l'id
     */
    public static Optional<Object> deleteContract(Device device, Access_Contract_Summary contract) throws Exception {
        // This is the summary overload; the request is identical to the full-contract version and
        // only the identifier is read.
        return INVOKE.DELETE_CONTRACT.getValue(device, new InteropParameter[]{
            new InteropParameter("identifier", String.valueOf(contract.identifier)),});
    }

    public static Optional<Object> deleteContractNoException(Device device, Access_Contract_Summary contract) {
        try {
            return deleteContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Overload for a full contract; failures are mapped to Optional.empty just as for the summary
     * overload.
     */
    public static Optional<Object> deleteContractNoException(Device device, Access_Contract contract) {
        try {
            return deleteContract(device, contract);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per activar o desactivar la subscripció d'un contracte a partir del seu id
     * @param contract, objecte del que buscarem l'id
     * @param enabled, boolean que ens marca si l'activem o desactivem
     */
    public static Optional<String> setContractSubscription(Device device, Access_Contract_Summary contract, boolean enabled) throws Exception {
        // The summary overload sends the same two parameters as the full-contract overload below.
        // Only the identifier is read from the object.
        return INVOKE.SET_CONTRACT_SUBSCRIPTION.getValue(device, new InteropParameter[]{
            new InteropParameter("enabled", String.valueOf(enabled)),
            new InteropParameter("identifier", String.valueOf(contract.identifier)),});
    }

    /**
     * Operació que serveix per activar o desactivar la subscripció d'un contracte a partir del seu id
     * @param contract, objecte del que buscarem l'id
     * @param enabled, boolean que ens marca si l'activem o desactivem
     */
    public static Optional<String> setContractSubscription(Device device, Access_Contract contract, boolean enabled) throws Exception {
        return INVOKE.SET_CONTRACT_SUBSCRIPTION.getValue(device, new InteropParameter[]{
            new InteropParameter("enabled", String.valueOf(enabled)),
            new InteropParameter("identifier", String.valueOf(contract.identifier)),});
    }

    /**
     * Operació que serveix per activar o desactivar la subscripció d'un contracte a partir del seu id
     *
     * @param contract, objecte del que buscarem l'id
     * @param enabled, boolean que ens marca si l'activem o desactivem
     */
    public static Optional<String> setContractSubscriptionNoException(Device device, Access_Contract_Summary contract, boolean enabled) {
        try {
            return setContractSubscription(device, contract, enabled);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * Operació que serveix per activar o desactivar la subscripció d'un contracte a partir del seu id
     *
     * @param contract, objecte del que buscarem l'id
     * @param enabled, boolean que ens marca si l'activem o desactivem
     */
    public static Optional<String> setContractSubscriptionNoException(Device device, Access_Contract contract, boolean enabled) {
        try {
            return setContractSubscription(device, contract, enabled);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

}
