/*
 * Base class for a background thread that keeps one persistent socket to a server and polls it.
 * The constructor starts the thread at once. Each cycle of run connects when no socket exists,
 * calls the subclass's reload while the reload flag is set, then waits out the rest of the polling
 * interval. invoke sends requests over the shared streams under the write mutex, and any failure
 * tears the connection down through disconnect, which also zeroes the update timestamps and marks
 * this server's devices unknown. Separate helpers open a fresh connection per call instead, and
 * createController builds the subclass that matches an application's service name.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.application.ApplicationInformation;
import art.library.utils.synchro.Mutex;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ControllerServer extends Thread {
  protected ConfigurationServer configuration = null;
  private Socket socket = null;
  private DataInputStream dis = null;
  private DataOutputStream dos = null;

  /**
   * Held in write mode by connect and by each invoke, so only one request at a time uses the
   * shared streams.
   */
  public Mutex mutex;
  /**
   * Checked every cycle of run; while true, reload() is called on each cycle, starting with the
   * first.
   */
  public boolean reload = true;

  /**
   * Last-update markers per data category; disconnect resets all four to 0, so whatever sends them
   * next after a reconnect sends 0.
   */
  protected long lastUpdateTimestampDevices = 0;
  protected long lastUpdateTimestampApplications = 0;
  protected long lastUpdateTimestampSymbols = 0;
  protected long lastUpdateTimestampRealtime = 0;

  protected int maxShowErrors = 5;
  /**
   * Reset to 0 by disconnect along with the timestamps.
   */
  protected long currentCounterErrors = 0;

  /**
   * Volatile so another thread can set it; run sees it only at the top of the next cycle.
   */
  volatile boolean shutdown = false;

  /**
   * Names the thread after the configuration identifier and starts polling as soon as the object
   * exists; no separate start call is needed.
   */
  public ControllerServer(ConfigurationServer configuration) {
    this.setName(configuration.identifier);
    this.configuration = configuration;
    this.mutex = new Mutex();

    start();
  }

  @Override
  public void run() {
    while (!this.isInterrupted() && shutdown == false) {
      long timetowait = 0;
      long startTimestamp = System.currentTimeMillis();
      try {
        // A null socket means never connected or torn down by disconnect, so the connection is
        // retried every cycle.
        if (this.socket == null) {
          this.connect();
        }

        if (this.reload) {
          this.reload();
        }

        // Polling is in seconds. With polling 5 and a cycle that took 1200 ms, the wait is 5000 -
        // 1200 = 3800 ms; a cycle longer than the interval gives a negative value and the next
        // cycle starts at once.
        timetowait = (configuration.polling * 1000) - (System.currentTimeMillis() - startTimestamp);
        // Caps the wait at one full interval, which only matters if the clock moved backwards
        // during the cycle.
        timetowait = Math.min(timetowait, configuration.polling * 1000);

        if (timetowait > 0) {
          try {
            sleep(timetowait);
          } catch (Exception e) {
          }
        }
      } catch (Exception e) {
        // connect handles its own errors, so this mainly catches failures from reload;
        // disconnect(1) clears state and the loop goes straight into the next cycle without
        // waiting.
        this.disconnect(1);
      }
    }
    
    System.out.println(Device.getDate(System.currentTimeMillis()) + " - Shutdown: " + configuration.identifier);
  }

  /**
   * Per-cycle work of the subclass, run on this thread after the connection attempt; an exception
   * it throws leads to disconnect(1).
   */
  protected abstract void reload();

  /**
   * Opens the shared socket to the external or internal endpoint, chosen by
   * Shared.isConnectionExternal, and wraps its streams. The second null check, made under the
   * lock, keeps two callers from both opening a socket. On failure, disconnect(2) resets
   * everything, so no exception escapes.
   */
  public void connect() {
    mutex.lockWrite();
    try {
      if (this.socket == null) {
        if (Shared.isConnectionExternal) {
          this.socket = new Socket(this.configuration.addressExternal, this.configuration.portExternal);
        } else {
          this.socket = new Socket(this.configuration.address, this.configuration.port);
        }
        // Read timeout in milliseconds, taken from the configuration.
        this.socket.setSoTimeout(this.configuration.timeout);
        this.dis = new DataInputStream(this.socket.getInputStream());
        this.dos = new DataOutputStream(this.socket.getOutputStream());
      }
    } catch (Exception e) {
      String message = "Socket Error: " + this.configuration.identifier + " " + "address:" + this.configuration.address + " port: " + this.configuration.port + " "
          + "address: " + this.configuration.addressExternal + " port: " + this.configuration.portExternal;
      this.disconnect(2);
    } finally {
      mutex.releaseWrite();
    }
  }

  /**
   * Closes the streams and socket, ignoring errors, so it also works on partly built or already
   * closed state. It then nulls them so the next connect or invoke reconnects. value only tags the
   * log line: 1 comes from run, 2 from connect and 3 from invoke.
   */
  public void disconnect(int value) {
    try {
      dis.close();
    } catch (Exception e) {
    }
    try {
      dos.close();
    } catch (Exception e) {
    }
    try {
      socket.close();
    } catch (Exception e) {
    }
    dis = null;
    dos = null;
    socket = null;

    lastUpdateTimestampDevices = 0;
    lastUpdateTimestampApplications = 0;
    lastUpdateTimestampSymbols = 0;
    lastUpdateTimestampRealtime = 0;
    currentCounterErrors = 0;

    System.out.println("Disconnecting server : " + this.getName() + " - " + value + " : " + this.configuration.address + ":" + this.configuration.port);

    // This server's devices can no longer be refreshed, so their status is set to unknown.
    Shared.model.modelDevices.setDevicesStatusUnknown(configuration);
  }

  /**
   * Returns false after disconnect, because disconnect nulls the socket.
   */
  public boolean isConnected() {
    if (this.socket != null) {
      return this.socket.isConnected();
    }
    return false;
  }

  public ConfigurationServer getConfiguration() {
    return this.configuration;
  }

  /**
   * Matches either endpoint; the host is compared case-insensitively and the port exactly. A null
   * configured address just skips that endpoint.
   */
  public boolean isThis(String address, int port) {
    if (this.configuration.address != null && this.configuration.address.equalsIgnoreCase(address) && this.configuration.port == port) {
      return true;
    }
    if (this.configuration.addressExternal != null && this.configuration.addressExternal.equalsIgnoreCase(address) && this.configuration.portExternal == port) {
      return true;
    }
    return false;
  }

  protected InteropResponse invoke(String methodName) throws SerializationException {
    return invoke(methodName, null);
  }

  /**
   * Connects on demand, then holds the write lock across the whole request and reply on the shared
   * streams. Any exception closes the connection through disconnect(3) and is rethrown; the
   * finally block releases the lock in every case.
   */
  protected InteropResponse invoke(String methodName, Object object) throws SerializationException {
    try {
      if (this.socket == null) {
        this.connect();
      }

      this.mutex.lockWrite();
      // A null object selects the overload that sends no payload.
      if (object != null) {
        InteropResponse result = Serialization.invoke(methodName, object, dis, dos);
        return result;
      }
      return Serialization.invoke(methodName, dis, dos);
    } catch (Exception exception) {
      this.disconnect(3);
      throw exception;
    } finally {
      this.mutex.releaseWrite();
    }
  }

  /**
   * Requests the service's application devices changed since timestamp, stores them in the shared
   * device model and returns the newest update timestamp seen. Example: called with 100 and
   * receiving devices stamped 150 and 120, it returns 150; with no devices it returns 100. Any
   * failure, including one from invoke, returns the input unchanged.
   */
  public long updateApplication(Long timestamp) throws SerializationException {
    long lastTimestampUpdate = timestamp;
    try {
      InteropParameters parameters = new InteropParameters();

      parameters.addParameter(new InteropParameter("service", configuration.serverServiceName));
      parameters.addParameter(new InteropParameter("operation", "getApplication"));
      parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));
      parameters.addParameter(new InteropParameter("timestamp", String.valueOf(timestamp)));

      InteropResponse response = (InteropResponse) invoke("get", parameters);

      // Arrays.copyOf with a target type throws if any element is not a Device, and the catch then
      // returns the input timestamp.
      Device[] ldevice = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);

      for (int i = 0; i < ldevice.length; i++) {
        lastTimestampUpdate = Math.max(lastTimestampUpdate, ldevice[i].getLastTimestampUpdate());
      }

      Shared.model.modelDevices.setDevices(ldevice);

    } catch (Exception e) {
      lastTimestampUpdate = timestamp;
    }

    return lastTimestampUpdate;
  }

  /**
   * One-off request on its own connection with the given timeout, bypassing the shared socket and
   * mutex; an IOException is rewrapped as a SerializationException.
   */
  public Object getInvoke(String methodName, Object parameter, int timeout) throws SerializationException {
    if (!Shared.isConnectionExternal) {
      try {
        return (InteropResponse) Serialization.invoke(methodName, parameter, this.configuration.address, this.configuration.port, timeout);
      } catch (IOException e) {
        throw new SerializationException(e.getMessage());
      }
    } else {
      try {
        return (InteropResponse) Serialization.invoke(methodName, parameter, this.configuration.addressExternal, this.configuration.portExternal, timeout);
      } catch (IOException e) {
        throw new SerializationException(e.getMessage());
      }
    }
  }

  @Override
  @JsonIgnore
  public String toString() {
    if (configuration != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(configuration.name).append(", ");
      sb.append(configuration.address).append(", ");
      sb.append(configuration.port);
      return sb.toString();
    } else {
      return "";
    }
  }

  @JsonIgnore
  public InteropResponse invokeNewSocket(String methodName, InteropParameters parameters, int timeout) throws SerializationException, Exception {
    if (Shared.isConnectionExternal) {
      return (InteropResponse) Serialization.invoke(methodName, parameters, this.configuration.addressExternal, this.configuration.portExternal, timeout);
    } else {
      return (InteropResponse) Serialization.invoke(methodName, parameters, this.configuration.address, this.configuration.port, timeout);
    }
  }

  @JsonIgnore
  public void invokeAsyncNewSocket(String methodName, InteropParameters parameters, int timeout, boolean externalAccess) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.submit(() -> {
      try {
        Thread.currentThread().setName("ControllerServer-NewSocket");
        invokeNewSocket(methodName, parameters, timeout);
      } catch (Exception e) {
      }

      executor.shutdown();
    });
  }

  /**
   * Builds a configuration from the application information and picks the subclass by a
   * case-insensitive match on the service name; the chosen controller starts polling in its
   * constructor. Returns null when the service name is null, after printing a stack trace, or when
   * any exception occurs while building, since that exception is swallowed.
   */
  public static ControllerServer createController(ApplicationInformation applicationInformation) {
    ControllerServer controllerServer = null;

    try {
      if (applicationInformation.serverServiceName != null) {
        ConfigurationServer configurationServer = new ConfigurationServer();
        configurationServer.identifier = applicationInformation.getIdentifier();
        configurationServer.serverServiceName = applicationInformation.serverServiceName;
        configurationServer.name = applicationInformation.name;
        configurationServer.address = applicationInformation.serverAddress;
        configurationServer.port = applicationInformation.serverPort;
        configurationServer.addressExternal = applicationInformation.serverAddressExternal;
        configurationServer.portExternal = applicationInformation.serverPortExternal;
        // Becomes the socket read timeout in milliseconds in connect.
        configurationServer.timeout = 10000;
        configurationServer.connections = 0;
        // In seconds; run multiplies it by 1000.
        configurationServer.polling = 5;

        if (applicationInformation.serverServiceName.equalsIgnoreCase(ServerServiceName.TRANSACTIONS)) {
          controllerServer = new ControllerTransactions(configurationServer);
        } else if (applicationInformation.serverServiceName.equalsIgnoreCase(ServerServiceName.GIS)) {
          controllerServer = new ControllerGIS(configurationServer);
        } else if(applicationInformation.serverServiceName.equalsIgnoreCase("report")) {
          controllerServer = new ControllerReports(configurationServer);
        } else if (!applicationInformation.serverServiceName.equalsIgnoreCase("transactions")) {
          controllerServer = new ControllerDevice(configurationServer);
        }

        // Records on the configuration which subclass was chosen.
        configurationServer.controllerClassName = controllerServer.getClass().getName();
      } else {
        try {
          throw new Exception("### Server: '" + applicationInformation.name + "' doesn't have service name.");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
    }

    return controllerServer;
  }
}
