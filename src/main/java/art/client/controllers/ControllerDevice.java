/*
 * Polls one server service and copies devices, symbols and realtime data into
 * Shared.model.modelDevices. Each update sends the timestamp returned by its previous call, so
 * only newer data is requested. It also offers one-off requests for groups, devices, protocols,
 * adding, deleting and existence checks. For the "colors" and "rtz" services, a background thread
 * fetches realtime data every 100 ms, and reload then leaves realtime updates to that thread.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.DeviceSymbol;

import java.util.Arrays;

public class ControllerDevice extends ControllerServer
{
    /**
     * This field is non-null only for the "colors" and "rtz" services. While it is set, reload
     * skips updateRealTime because the thread already calls it.
     */
    private ControllerDeviceRealtime controllerDeviceRealtime = null;
    
    public ControllerDevice(ConfigurationServer configuration)
    {
        super(configuration);
        
        // The service name is compared without regard to case. Polling is forced to 1 before the
        // thread starts. If the thread's constructor throws, the field stays null and reload keeps
        // fetching realtime data itself.
        if (configuration.serverServiceName != null && (configuration.serverServiceName.equalsIgnoreCase("colors") || configuration.serverServiceName.equalsIgnoreCase("rtz")))
        {
            configuration.polling = 1;
            try
            {
                controllerDeviceRealtime = new ControllerDeviceRealtime(this);
                controllerDeviceRealtime.start();
            }
            catch(Exception e) { e.printStackTrace(); }
        }
    }
    
    /**
     * Each update returns a new timestamp, which is stored in an inherited field and passed back
     * on the next round. An exception that escapes any step skips the steps after it for this
     * round and is silently discarded.
     */
    @Override
    protected void reload()
    {
        try
        {
            lastUpdateTimestampDevices = updateDevices(lastUpdateTimestampDevices);
            lastUpdateTimestampApplications = updateApplication(lastUpdateTimestampApplications);
            
            lastUpdateTimestampSymbols = updateSymbols(lastUpdateTimestampSymbols);
            if (controllerDeviceRealtime == null) 
                lastUpdateTimestampRealtime = updateRealTime(lastUpdateTimestampRealtime);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Returns the largest of the given timestamp and the last-update time of every returned
     * device. For example, 1000 with devices at 900 and 1500 gives 1500, and an empty reply
     * returns 1000 unchanged. The Long is unboxed before the try block, so a null argument throws
     * to the caller.
     */
    public long updateDevices(Long timestamp) throws SerializationException
    {
        long lastTimestampUpdate = timestamp;
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getDevices", new InteropParameter("timestamp", String.valueOf(timestamp)));
                InteropResponse response = (InteropResponse)invoke("get", parameters);
                Device[] ldevice = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
                
                int correct = 0;
                int alarm = 0;
                int offline = 0;
                
                for (int i=0;i<ldevice.length;i++)
                {
                    lastTimestampUpdate = Math.max(lastTimestampUpdate, ldevice[i].getLastTimestampUpdate());
                    
                    if (configuration.serverServiceName.equalsIgnoreCase("pvv"))
                    {
                        try
                        {
                            if (((DeviceStatus)ldevice[i].getDeviceStatus()).status == 1) correct++;
                            if (((DeviceStatus)ldevice[i].getDeviceStatus()).status == 3) alarm++;
                            if (((DeviceStatus)ldevice[i].getDeviceStatus()).status == 7) offline++;
                        }
                        catch(Exception e) {}
                    }
                }
                
                // The model receives the devices only after the loop completes. A successful round
                // resets the counter of consecutive failures.
                Shared.model.modelDevices.setDevices(ldevice);
                currentCounterErrors=0;
            }
        }
        catch (Exception e)
        {
            if (configuration.serverServiceName != null && configuration.serverServiceName.equalsIgnoreCase("colors"))
                System.out.println(configuration.serverServiceName + " Timestamp: " + Device.getDate(lastTimestampUpdate) + " Ex: " + e.toString() + " Errors: " + currentCounterErrors);
            
            lastTimestampUpdate = timestamp;
            currentCounterErrors=currentCounterErrors+1;
            if (currentCounterErrors>maxShowErrors)
            {
                Shared.model.modelDevices.setDevicesStatusUnknown(configuration);
                lastTimestampUpdate = 0;
                currentCounterErrors=0;
            }
        }
        return lastTimestampUpdate;
    }
    /**
     * The clock is read before the request, so anything that changes while the request runs is
     * asked for again next time. The field advances only when at least one symbol comes back. Any
     * exception returns 0, which reload stores, so the next request starts from 0.
     */
    public long updateSymbols(Long timestamp) throws SerializationException
    {
        try
        {
            if (configuration.serverServiceName != null)
            {            
                long currentTimeMillis = System.currentTimeMillis();
                
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getSymbols", new InteropParameter("timestamp", String.valueOf(timestamp)));
                InteropResponse response = (InteropResponse)invoke("get", parameters);
                DeviceSymbol[] ldeviceSymbol = Arrays.copyOf(response.getValue(), response.getValue().length, DeviceSymbol[].class);
                
                if (ldeviceSymbol.length > 0)
                    lastUpdateTimestampSymbols = currentTimeMillis;
                    
                Shared.model.modelDevices.setSymbols(ldeviceSymbol);
            }
            return lastUpdateTimestampSymbols;
        }
        catch (Exception e)
        {
        }
        return 0;
    }
    /**
     * Works like updateDevices, without error counting: it returns the largest realtime timestamp
     * seen, or the input on an empty reply or any failure. Both reload and the realtime thread
     * call it.
     */
    public long updateRealTime(long timestamp) throws SerializationException
    {
        long lastTimestampUpdate = timestamp;
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getDevicesRealtime", new InteropParameter("timestamp", String.valueOf(timestamp)));
                InteropResponse response = (InteropResponse)invoke("get", parameters);
                DeviceRealtime[] ldeviceRealtime = Arrays.copyOf(response.getValue(), response.getValue().length, DeviceRealtime[].class);
                
                for (int i=0;i<ldeviceRealtime.length;i++)
                {
                    lastTimestampUpdate = Math.max(lastTimestampUpdate, ldeviceRealtime[i].lastTimestampUpdate);
                }
                
                Shared.model.modelDevices.setRealTimes(ldeviceRealtime);
            }
        }
        catch (Exception e)
        {
            lastTimestampUpdate = timestamp;
        }
        return lastTimestampUpdate;
    }

    /**
     * There is no try block here, so invoke failures reach the caller unwrapped. Without a service
     * name it returns an empty array and sends no request.
     */
    public String[] getGroups() throws SerializationException
    {
        if (configuration.serverServiceName != null)
        {
            InteropResponse response = (InteropResponse)invoke("get", Invokes.getParameters(configuration.serverServiceName, "getGroups"));
            return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
        }
        else
            return new String[0];
    }

    /**
     * Unlike updateDevices, neither overload touches the shared model or any stored timestamp.
     * They only return what the server sends.
     */
    public Device[] getDevices(Long timestamp) throws SerializationException
    {        
        if (configuration.serverServiceName != null)
        {
            InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getDevices", new InteropParameter("timestamp", String.valueOf(timestamp)));
            InteropResponse response = (InteropResponse)invoke("get", parameters);
            Device[] result = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
        
            return result;
        }
        else
            return new Device[0];
    }
    /**
     * This overload filters by group names instead of by timestamp, using the same "getDevices"
     * operation.
     */
    public Device[] getDevices(String[] lGroup) throws SerializationException
    {
        if (configuration.serverServiceName != null)
        {
            InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getDevices", new InteropParameter("groups", lGroup));
            InteropResponse response = (InteropResponse)invoke("get", parameters);
            return Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
        }
        else
            return new Device[0];
    }
    /**
     * The request goes to the service named by the argument, but it is sent only when the
     * configured service name is non-null. The reply is ignored. Any failure is rethrown as a
     * SerializationException carrying the message and the stack trace as text.
     */
    public void addDevices(String serverServiceName, DeviceInformation[] ldeviceInformation) throws SerializationException
    {
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParametersWithBodyContent(serverServiceName, "addDevices", ldeviceInformation);
                InteropResponse response = (InteropResponse)invoke("set", parameters);
            }
        }
        catch(Exception e)
        {
            throw new SerializationException(e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
    }
    public void addDevices(String serverServiceName, Device[] ldevice) throws SerializationException
    {
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParametersWithBodyContent(serverServiceName, "addDevices", ldevice);
                InteropResponse response = (InteropResponse)invoke("set", parameters);
            }
        }
        catch(Exception e)
        {
            throw new SerializationException(e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
    }
    /**
     * The check is sent with the "set" verb. The first value of the reply is cast to Boolean, so
     * an empty or non-boolean reply ends in the wrapped exception.
     */
    public boolean existDevice(String identifier) throws SerializationException
    {
        boolean result;
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "existDevice", new InteropParameter("identifier", identifier));
                InteropResponse response = (InteropResponse)invoke("set", parameters);
                result = (Boolean)response.getValue()[0];
            }
            else
                result = false;
        }
        catch(Exception e)
        {
            throw new SerializationException(e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
        return result;
    }
    /**
     * The identifiers travel as the request body. Exceptions propagate unwrapped.
     */
    public void deleteDevices(String[] ldeviceIdentifier) throws SerializationException
    {
        if (configuration.serverServiceName != null)
        {
            InteropParameters parameters = Invokes.getParametersWithBodyContent(configuration.serverServiceName, "deleteDevices", ldeviceIdentifier);
            InteropResponse response = (InteropResponse)invoke("set", parameters);
        }
    }

    /**
     * Requests symbols newer than the stored symbol timestamp, but neither advances that timestamp
     * nor updates the model.
     */
    public DeviceSymbol[] getSymbols() throws SerializationException
    {
        DeviceSymbol[] ldeviceSymbol;
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getSymbols", new InteropParameter("timestamp", String.valueOf(lastUpdateTimestampSymbols)));
                InteropResponse response = (InteropResponse)invoke("get", parameters);
                ldeviceSymbol = Arrays.copyOf(response.getValue(), response.getValue().length, DeviceSymbol[].class);
            }
            else
                ldeviceSymbol = new DeviceSymbol[0];
        }
        catch (Exception e)
        {
            throw new SerializationException(e.getMessage(), Arrays.toString(e.getStackTrace()));
        }
        return ldeviceSymbol;
    }

    /**
     * Uses a separate socket with the configured timeout instead of invoke. The original exception
     * is kept as the cause of the wrapper.
     */
    public String[] getProtocols() throws SerializationException
    {
        String[] result;
        
        try
        {
            if (configuration.serverServiceName != null)
            {
                InteropParameters parameters = Invokes.getParameters(configuration.serverServiceName, "getProtocols");
                InteropResponse response = invokeNewSocket("get", parameters, configuration.timeout);
                result = Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
            }
            else
                result = new String[0];
        }
        catch (Exception ex)
        {
            throw new SerializationException(ex.getMessage(), ex);
        }
        
        return result;
    }
        
    /**
     * This inner thread calls the enclosing controller's updateRealTime and shares its realtime
     * timestamp field. It runs until the controller's shutdown flag is set.
     */
    private class ControllerDeviceRealtime extends Thread
    {
        private ControllerDevice controllerDevice = null;
        
        public ControllerDeviceRealtime(ControllerDevice controllerDevice)
        {
            this.controllerDevice = controllerDevice;
        }
        
        @Override
        public void run()
        {
            while (!controllerDevice.shutdown)
            {
                try
                {
                    lastUpdateTimestampRealtime = updateRealTime(lastUpdateTimestampRealtime);
                }
                catch(Exception e) {}
                finally
                {
                    // The sleep is in the finally block, so a failed round still waits 100 ms
                    // before the next one instead of spinning.
                    try
                    {
                        sleep(100);
                    }
                    catch(Exception e) {}
                }
            }
        }
    }
}
