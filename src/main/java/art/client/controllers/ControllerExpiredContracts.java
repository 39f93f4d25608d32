/*
 * Runs a background thread that, once a minute, asks the gost management server for contracts
 * expiring within 30 days and shows a popup for any not shown before. The identifiers of contracts
 * already shown are kept in a set for the life of the thread. Contracts whose
 * commencement-to-expiration span is 15 days or less are never shown. The session configuration
 * installed before each request reads the user, password, language and console from the shared
 * model.
 */
package art.client.controllers;

import art.client.GUI.components.alarms.popup.ExpiredContractPopup;
import art.client.gost.Gost;
import art.client.gost.configuration.IGostSessionConfiguration;
import art.client.gost.invokes.InvokesManagementProfiles;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.model.devices.application.Application;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.gost.types.permissions.List_Contracts;

import java.awt.Point;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ControllerExpiredContracts extends Thread
{
    private static int SLEEP_TIME_SECONDS = 60;

    /**
     * This set is touched only by this thread. It holds each notified contract identifier as a
     * string, so a contract is shown at most once per thread.
     */
    private final Set<String> lNotifiedContracts = new HashSet<>();
    public ControllerExpiredContracts()
    {
        setName("Controller expired contracts");
    }

    @Override
    public void run() 
    {
        while (!isInterrupted())
        {
            try 
            {
               // A new configuration is installed before every request. Its getters read the
               // session live, so a user change is picked up on the next round.
               Gost.setConfiguration(getNewGostConfiguration());

               // The application is found by the address and port of the controller named
               // "server-gost-management". Any exception in this round ends it quietly in the
               // catch below.
               Application application = Shared.model.modelDevices.getApplication( Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().address, Shared.model.getControllerByServerServiceName("server-gost-management").getConfiguration().port ); 

               Calendar cal = Calendar.getInstance();
               // The cutoff is now plus 30 days, in milliseconds.
               cal.add(Calendar.DAY_OF_YEAR, 30); //one month
               Optional<List_Contracts> lContracts = InvokesManagementProfiles.listExpiringContracts(application, cal.getTimeInMillis());
               if(lContracts.isPresent() && lContracts.get().contracts != null)
               {
                   // The order of steps matters: skip contracts already notified, keep spans over
                   // 15 days, then record the identifier with peek, which runs only because
                   // collect consumes the stream. Short contracts are never recorded and are
                   // checked again every round. The filtered list replaces the original one, so
                   // the popup sees only new contracts.
                   lContracts.get().contracts = lContracts.get().contracts.stream().filter(contract -> !lNotifiedContracts.contains(String.valueOf(contract.identifier)))
                           .filter(this::isLongerThanFifteen).peek(contract -> lNotifiedContracts.add(String.valueOf(contract.identifier)))
                           .collect(Collectors.toList());
                   if(lContracts.get().contracts.size() > 0)
                   {
                       ExpiredContractPopup myExpiredContractWindow = new ExpiredContractPopup(lContracts.get(), new Point(0, 0));
                       myExpiredContractWindow.initialise();
                   }
               }
            } 
            catch (Exception e) { }   
            // The sleep is outside the try block, so a failed round still waits 60 seconds before
            // the next attempt.
            ArticSwingUtils.sleep( SLEEP_TIME_SECONDS * 1000 );
        }
    }

    /**
     * The span is the absolute difference in milliseconds, truncated to whole days by
     * TimeUnit.convert. For example, 15.5 days becomes 15 and returns false, while 16 days returns
     * true. A null commencement or expiration throws when longValue is called.
     */
    public boolean isLongerThanFifteen(Access_Contract_Summary summary)
    {
        Date date1 = new Date(summary.commencement.longValue());
        Date date2 = new Date(summary.expiration.longValue());
        long millisDifference = Math.abs(date1.getTime() - date2.getTime());
        long daysDifference = TimeUnit.DAYS.convert(millisDifference, TimeUnit.MILLISECONDS);
        return daysDifference > 15;
    }

    /**
     * Each getter returns "Unknown" on any exception, for example when there is no current
     * session. The password is looked up for the name that getUserName returns.
     */
    public static IGostSessionConfiguration getNewGostConfiguration()
    {
        return new IGostSessionConfiguration() {
            @Override
            public String getPassword() 
            {
                try
                {
                    return Shared.model.currentSession.getUserIdentification( getUserName() ).password;
                }
                catch( Exception ex )
                {
                    return "Unknown";
                }
            }

            @Override
            public String getUserName() 
            {
                try
                {
                    return Shared.model.currentSession.getUsernamePrincipal();
                }
                catch( Exception ex )
                {
                    return "Unknown";
                }
            }

            @Override
            public String getLanguage() 
            {
                try
                {
                    return Shared.configuration.general.language;
                }
                catch( Exception ex )
                {
                    return "Unknown";
                }
            }

            @Override
            public String getComputer() 
            {
                try
                {
                    return Shared.model.currentSession.identification.console;
                }
                catch( Exception ex )
                {
                    return "Unknown";
                }
            }
        };
    }

}
