/*
 * Turns a device model into its own Swing detail window by double dispatch on the model's type.
 * Each overload that supports a type builds the matching DeviceWindow subclass around the model
 * and passes it to setDefaultDeviceWindowProperties. That helper fixes the size and computes where
 * the window opens before calling startGUI. The size is 1024 by 771 unless the overload asks for
 * another one. The class keeps no state between calls, so each visit builds a new window from the
 * model it is given. Of the overloads that also take DeviceCommands, the Semaphore one passes
 * those commands into its window.
 */
package art.client.GUI.components.window;

import art.client.GUI.components.devices.window.Co.WindowCo;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.No.WindowNo;
import art.client.GUI.components.devices.window.Opacimeter.WindowOpacimeter;
import art.client.GUI.components.devices.window.aid.WindowAid;
import art.client.GUI.components.devices.window.anemometer.WindowAnemometer;
import art.client.GUI.components.devices.window.application.WindowApplication;
import art.client.GUI.components.devices.window.banner.WindowBanner;
import art.client.GUI.components.devices.window.barrier.WindowBarrier;
import art.client.GUI.components.devices.window.bollard.WindowBollard;
import art.client.GUI.components.devices.window.camera.WindowCamera;
import art.client.GUI.components.devices.window.cctv.mura.WindowMura;
import art.client.GUI.components.devices.window.chronos.WindowChronos;
import art.client.GUI.components.devices.window.colors.area.WindowAreaNew;
import art.client.GUI.components.devices.window.colors.area_rtz.WindowArea_RTZ;
import art.client.GUI.components.devices.window.colors.junction.WindowJunction;
import art.client.GUI.components.devices.window.colors.rtz.WindowRTZ32;
import art.client.GUI.components.devices.window.customs.WindowCustoms;
import art.client.GUI.components.devices.window.enforcement.accessenforcement.WindowAccessEnforcement;
import art.client.GUI.components.devices.window.enforcement.redenforcement.WindowRedEnforcement;
import art.client.GUI.components.devices.window.enforcement.speedenforcement.WindowSpeedEnforcement;
import art.client.GUI.components.devices.window.eru.WindowEru;
import art.client.GUI.components.devices.window.etd.WindowEtd;
import art.client.GUI.components.devices.window.etdrtz.WindowEtdRTZ;
import art.client.GUI.components.devices.window.geographicarea.WindowGeographicArea;
import art.client.GUI.components.devices.window.jetFan.WindowJetFan;
import art.client.GUI.components.devices.window.lighting.citilux.WindowCitilux;
import art.client.GUI.components.devices.window.lighting.lightstuds.WindowLightStuds;
import art.client.GUI.components.devices.window.lpr.WindowLpr;
import art.client.GUI.components.devices.window.meteo.WindowMeteo;
import art.client.GUI.components.devices.window.pa.WindowPA;
import art.client.GUI.components.devices.window.parking.WindowParking;
import art.client.GUI.components.devices.window.poi.WindowPoi;
import art.client.GUI.components.devices.window.recorder.WindowRecorder;
import art.client.GUI.components.devices.window.semaphore.WindowSemaphore;
import art.client.GUI.components.devices.window.signalsboard.WindowSignalsBoard;
import art.client.GUI.components.devices.window.ticketmachine.WindowTicketMachine;
import art.client.GUI.components.devices.window.transcoder.WindowTranscoder;
import art.client.GUI.components.devices.window.traveltime.route.WindowRoute;
import art.client.GUI.components.devices.window.traveltime.segment.WindowSegment;
import art.client.GUI.components.devices.window.vehicle.WindowVehicle;
import art.client.GUI.components.devices.window.ventilationZone.WindowVentilationZone;
import art.client.GUI.components.devices.window.vms.asf.WindowAsf;
import art.client.GUI.components.devices.window.vms.general.WindowVmsGeneral;
import art.client.GUI.components.devices.window.vms.pvv.WindowPvv;
import art.client.GUI.components.devices.window.vms.rotapanel.WindowVmsRotapanel;
import art.client.GUI.components.devices.window.vms.sos.WindowSos;
import art.client.GUI.components.devices.window.watchdog.WindowWatchdog;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.OS.watchdog.Watchdog;
import art.library.model.devices.Visitor;
import art.library.model.devices.aid.Aid;
import art.library.model.devices.application.Application;
import art.library.model.devices.audio.PA.Pa;
import art.library.model.devices.automation.Automation;
import art.library.model.devices.barrier.Barrier;
import art.library.model.devices.bollard.Bollard;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.mura.Mura;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.deepblue.DeepblueRoute;
import art.library.model.devices.deepblue.DeepblueSensor;
import art.library.model.devices.deepblue.DeepblueServer;
import art.library.model.devices.deepblue.DeepblueVector;
import art.library.model.devices.dps.DPS;
import art.library.model.devices.electricity.ups.Ups;
import art.library.model.devices.eru.Eru;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.gis.wms.WmsLayer;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.speed.SpeedEnforcement;
import art.library.model.devices.keyboard.Keyboard;
import art.library.model.devices.lighting.citilux.Citilux;
import art.library.model.devices.lighting.lightstuds.LightStuds;
import art.library.model.devices.lighting.nyx.types.Bus;
import art.library.model.devices.lighting.nyx.types.CameraNyx;
import art.library.model.devices.lighting.nyx.types.LPC;
import art.library.model.devices.lighting.nyx.types.NWC;
import art.library.model.devices.lighting.nyx.types.PM;
import art.library.model.devices.lighting.nyx.types.RDE;
import art.library.model.devices.lighting.nyx.types.SummaryNWC;
import art.library.model.devices.location.Location;
import art.library.model.devices.lpr.chronos.Chronos;
import art.library.model.devices.lpr.chronos.ChronosCommands;
import art.library.model.devices.lpr.erm.Erm;
import art.library.model.devices.lpr.neural.NeuralCamera;
import art.library.model.devices.lpr.specs.Specs;
import art.library.model.devices.meteo.Meteo;
import art.library.model.devices.network.node.NetworkNode;
import art.library.model.devices.orchestrator.Orchestrator;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.poi.Poi;
import art.library.model.devices.qrreader.QrReader;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.signalsboard.SignalsBoard;
import art.library.model.devices.sos.Sos;
import art.library.model.devices.ticketmachine.TicketMachine;
import art.library.model.devices.traveltime.route.Route;
import art.library.model.devices.traveltime.segment.Segment;
import art.library.model.devices.tunnel.enviromental.anemometer.Anemometer;
import art.library.model.devices.tunnel.enviromental.co.Co;
import art.library.model.devices.tunnel.enviromental.no.No;
import art.library.model.devices.tunnel.enviromental.opacimeter.Opacimeter;
import art.library.model.devices.tunnel.jetfan.JetFan;
import art.library.model.devices.tunnel.semaphore.Semaphore;
import art.library.model.devices.tunnel.ventilationzone.VentilationZone;
import art.library.model.devices.user.User;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vms.asf.Asf;
import art.library.model.devices.vms.banner.Banner;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.rotapanel.VmsRotapanel;
import art.library.model.devices.vms.trax.VmsTrax;
import art.library.model.devices.weather.roadsensor.RoadSensor;

import java.awt.Window;

import javax.swing.FocusManager;

/**
 * Has no fields, so one instance can be reused for any number of dispatches. Java picks an
 * overload at compile time from the static type of the argument. A caller holding only a general
 * device reference therefore has to reach these methods through the model's own dispatch, or the
 * wrong overload, or none, is chosen.
 */
public class DeviceWindowVisitor implements Visitor{
    
    @Override
    public void visit( Application application )
    {
        // Uses the single-argument helper, so the window opens at the default 1024 by 771 size.
        setDefaultDeviceWindowProperties( new WindowApplication( application ));
    }

    @Override
    public void visit( Camera camera )
    {
        // The camera window gets the default size; the helper places it over whichever window has
        // focus.
        setDefaultDeviceWindowProperties( new WindowCamera( camera ));
    }

    @Override
    public void visit( Area area )
    {
        // Asks for 1280 by 960 instead of the default. The RTZ32_Area overload further down uses
        // the default 1024 by 771, so the two area windows open at different sizes.
        setDefaultDeviceWindowProperties( new WindowAreaNew( area ), 1280, 960 );
    }

    @Override
    public void visit(DeepblueServer deepblueServer) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(DeepblueSensor deepblueSensor) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(DeepblueVector deepblueVector) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(DeepblueRoute deepblueRoute) {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( GeographicArea geographicArea )
    {
        // The geographic area window uses the default size.
        setDefaultDeviceWindowProperties( new WindowGeographicArea( geographicArea ));
    }

    @Override
    public void visit( M_Controller j )
    {
        // Uses the same 1280 by 960 size as the Area window. The RTZ32_Controller overload opens
        // WindowRTZ32 at the default 1024 by 771 instead.
        setDefaultDeviceWindowProperties( new WindowJunction( j ), 1280, 960 );
    }

    @Override
    public void visit( Meteo meteo )
    {
        // The meteo window uses the default size.
        setDefaultDeviceWindowProperties( new WindowMeteo( meteo ));
    }

    @Override
    public void visit( Poi poi )
    {
        // The point-of-interest window uses the default size.
        setDefaultDeviceWindowProperties( new WindowPoi( poi ));
    }

    @Override
    public void visit( User user )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Vehicle vehicle )
    {
        // The vehicle window uses the default size.
        setDefaultDeviceWindowProperties( new WindowVehicle( vehicle ));
    }

    @Override
    public void visit( VideoTranscoder videoTranscoder )
    {
        // The transcoder window uses the default size.
        setDefaultDeviceWindowProperties( new WindowTranscoder( videoTranscoder ));
    }

    @Override
    public void visit( VmsTrax vmsTrax )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( VmsRotapanel vmsRotapanel )
    {
        // The rotating-panel sign window uses the default size, not the 1366 by 768 given to the
        // general sign window below.
        setDefaultDeviceWindowProperties( new WindowVmsRotapanel( vmsRotapanel ));
    }

    @Override
    public void visit( VmsGeneral vmsGeneral )
    {
        // Opens at 1366 by 768. Over an active window at 0,0 sized 1920 by 1080, the helper gives
        // x = (1920 - 1366) / 2 = 277 and y = (1080 - 768) / 2 = 156.
        setDefaultDeviceWindowProperties( new WindowVmsGeneral( vmsGeneral ), 1366, 768 );
    }

    @Override
    public void visit( Etd etd )
    {
        // Picks the window class from the device's protocol string: only the exact, case-sensitive
        // value "RTZ-CONTROLLER" gets WindowEtdRTZ, and any other value falls to WindowEtd. Both
        // device information and its protocol must be non-null, since equals is called on the
        // protocol. Both branches use the default size.
        if( etd.getDeviceInformation().protocol.equals( "RTZ-CONTROLLER" ))
            setDefaultDeviceWindowProperties( new WindowEtdRTZ( etd ));
        else
            setDefaultDeviceWindowProperties( new WindowEtd( etd ));
    }

    @Override
    public void visit( Recorder v )
    {
        // Shares the 1366 by 768 size with the general sign window, so both are centered the same
        // way over the active window.
        setDefaultDeviceWindowProperties( new WindowRecorder( v ), 1366, 768 );
    }

    @Override
    public void visit( Location dev )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Mura dev )
    {
        // The Mura window uses the default size.
        setDefaultDeviceWindowProperties( new WindowMura( dev ));
    }

    @Override
    public void visit( Barrier dev )
    {
        // Keeps the default width of 1024 but asks for a height of 860, 89 pixels taller than the
        // default 771. Centered over a 1080-high active window at y = 0, it opens at y = (1080 -
        // 860) / 2 = 110.
        setDefaultDeviceWindowProperties( new WindowBarrier( dev ), 1024, 860 );
    }

    @Override
    public void visit( Ups dev )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Erm erm )
    {
        // Erm and NeuralCamera both open the same WindowLpr class. Any change to WindowLpr's
        // constructor must therefore accept both model types.
        setDefaultDeviceWindowProperties( new WindowLpr( erm ));
    }

    @Override
    public void visit(NeuralCamera neuralCamera) {
        // Same window class as the Erm overload above, at the default size.
        setDefaultDeviceWindowProperties( new WindowLpr( neuralCamera ));
    }
    
    @Override
    public void visit( TicketMachine dev )
    {
        // The ticket machine window uses the default size.
        setDefaultDeviceWindowProperties( new WindowTicketMachine( dev ));
    }

    @Override
    public void visit( QrReader dev )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Pa dev )
    {
        setDefaultDeviceWindowProperties( new WindowPA( dev ));
    }

     @Override
    public void visit( Parking dev )
    {
        // The parking window uses the default size.
        setDefaultDeviceWindowProperties( new WindowParking( dev ));
    }

    @Override
    public void visit( Customs customs )
    {
        // Builds the window in a local variable before passing it on. This behaves the same as the
        // inline form used elsewhere.
        WindowCustoms windowCustoms = new WindowCustoms( customs );
        setDefaultDeviceWindowProperties( windowCustoms );
    }

    @Override
    public void visit( JetFan jetFan )
    {
        // Same construct-then-configure pattern as the customs overload, at the default size.
        WindowJetFan windowJetFan = new WindowJetFan( jetFan );
        setDefaultDeviceWindowProperties( windowJetFan );
    }

    @Override
    public void visit( VentilationZone ventilationZone )
    {
        // The ventilation zone window opens at the default size; the overload that also takes
        // commands does not build a window.
        WindowVentilationZone windowVentilationZone = new WindowVentilationZone( ventilationZone );
        setDefaultDeviceWindowProperties( windowVentilationZone );
    }

    @Override
    public void visit( RoadSensor roadSensor )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Aid aid )
    {
        // The aid window uses the default size.
        setDefaultDeviceWindowProperties( new WindowAid( aid ));
    }

    @Override
    public void visit( Keyboard keyboard )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit( Eru eru )
    {
        // The ERU window uses the default size.
        setDefaultDeviceWindowProperties( new WindowEru( eru ));
    }

    @Override
    public void visit(Bus bus) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(LPC lpc) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(NWC nwc) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(PM pm) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(RDE rde) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(SummaryNWC summaryNWC) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(Banner banner) {
        // The banner window uses the default size.
        setDefaultDeviceWindowProperties( new WindowBanner( banner ));
    }
    
    @Override
    public void visit( WmsLayer vmsLayer )
    {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(DPS dps) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(NetworkNode node) {
        throw new UnsupportedOperationException("Not supported yet"); 
    }

    @Override
    public void visit(VentilationZone ventilationZone, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Semaphore semaphor) {
        WindowSemaphore windowSemaphore = new WindowSemaphore(semaphor);
        // Builds the semaphore window from the model alone; compare the next overload, which also
        // hands over commands.
        setDefaultDeviceWindowProperties( windowSemaphore );
    }

    @Override
    public void visit(Semaphore semaphor, DeviceCommands commands) {
        // The only overload with a DeviceCommands argument that builds a window. It passes the
        // commands to the WindowSemaphore constructor along with the model, and size and placement
        // follow the same default path as the single-argument form.
        WindowSemaphore windowSemaphore = new WindowSemaphore(semaphor, commands);
        setDefaultDeviceWindowProperties( windowSemaphore );
    }

    @Override
    public void visit(Asf asf) {
        // The ASF sign window uses the default size.
        setDefaultDeviceWindowProperties( new WindowAsf( asf ));
    }

    @Override
    public void visit(Pvv pvv) {
        // The PVV sign window is built from the model only; the overload that also takes commands
        // does not open it.
        setDefaultDeviceWindowProperties( new WindowPvv( pvv ));
    }

    @Override
    public void visit(Pvv pvv, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Sos sos) {
        // The SOS window uses the default size.
        setDefaultDeviceWindowProperties( new WindowSos( sos ) );
    }
    
    @Override
    public void visit( SignalsBoard inOut) {
        // The signals board window uses the default size.
        setDefaultDeviceWindowProperties( new WindowSignalsBoard( inOut ));
    }

    @Override
    public void visit(Anemometer anemometer) {
          // The anemometer window uses the default size.
          setDefaultDeviceWindowProperties( new WindowAnemometer( anemometer ));
    }
    
    @Override
    public void visit(Co co) {
        setDefaultDeviceWindowProperties( new WindowCo( co ));
    }

    @Override
    public void visit( No no )
    {
      setDefaultDeviceWindowProperties(new WindowNo(no));
    }
    
    @Override
    public void visit(Opacimeter opacimeter) {
        // The opacimeter window uses the default size.
        setDefaultDeviceWindowProperties(new WindowOpacimeter(opacimeter));
    }

    @Override
    public void visit(Route route) {
        // The travel-time route window uses the default size.
        setDefaultDeviceWindowProperties( new WindowRoute( route ));
    }

    @Override
    public void visit(Segment segment) {
        // The travel-time segment window uses the default size, like the route window above.
        setDefaultDeviceWindowProperties( new WindowSegment( segment ));
    }
    
    @Override
    public void visit(Specs specs) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(LightStuds lightStud) {
        // The light studs window uses the default size.
        setDefaultDeviceWindowProperties(new WindowLightStuds( lightStud ));
    }

    @Override
    public void visit(Watchdog watchdog) {
        // The watchdog window uses the default size.
        setDefaultDeviceWindowProperties( new WindowWatchdog( watchdog ));
    }

    @Override
    public void visit(Bollard bollard) {
        // The bollard window uses the default size; the barrier window above is taller.
        setDefaultDeviceWindowProperties( new WindowBollard( bollard ));
    }

    @Override
    public void visit(RedEnforcement red) 
    {
        // The red-light enforcement window uses the default size, like the access and speed
        // enforcement windows.
        setDefaultDeviceWindowProperties( new WindowRedEnforcement( red ));
    }

    @Override
    public void visit(RTZ32_Controller rtz32_Controller) {

        // Unlike the M_Controller junction window, this controller window takes the default 1024
        // by 771, not 1280 by 960.
        setDefaultDeviceWindowProperties(new WindowRTZ32(rtz32_Controller));
    }

    @Override
    public void visit(CameraNyx camera) {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Citilux citilux) {
       // The Citilux lighting window uses the default size.
       setDefaultDeviceWindowProperties(new WindowCitilux( citilux ));
    }

    @Override
    public void visit(RTZ32_Area area) {
        // Uses the default size, unlike the 1280 by 960 Area window.
        setDefaultDeviceWindowProperties( new WindowArea_RTZ(area));
    }

    @Override
    public void visit(AccessEnforcement access) {
        // The access enforcement window uses the default size.
        setDefaultDeviceWindowProperties( new WindowAccessEnforcement( access ));
    }

    @Override
    public void visit(SpeedEnforcement speed) {
        // The speed enforcement window uses the default size.
        setDefaultDeviceWindowProperties( new WindowSpeedEnforcement( speed ));
    }

     @Override
    public void visit(Chronos chronos) {
        // Opens from the model only. The Chronos overload that takes ChronosCommands, rather than
        // DeviceCommands, does not build a window.
        setDefaultDeviceWindowProperties( new WindowChronos( chronos ));
    }

    @Override
    public void visit(Automation automation) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(Orchestrator automation) {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Application application, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Camera camera, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( DeepblueServer deepblueServer, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( DeepblueSensor deepblueSensor, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( DeepblueVector deepblueVector, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( DeepblueRoute deepblueRoute, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( GeographicArea geographicArea, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( M_Controller m_Controller, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Meteo meteo, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Poi poi, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( User user, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Vehicle vehicle, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( VideoTranscoder videoTranscoder, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( VmsTrax vmsTrax, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( VmsRotapanel v, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( VmsGeneral v, DeviceCommands commands )
    {
    }
    
    @Override
    public void visit( Etd etd, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Recorder v, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Location dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Mura dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Barrier dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Ups dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Erm neuralCamera, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
     @Override
    public void visit( NeuralCamera neuralCamera, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( TicketMachine dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( QrReader dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Pa dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Parking dev, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Customs customs, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( RoadSensor roadSensor, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Aid aid, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Keyboard keyboard, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Eru eru, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Area area, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit(Bus bus, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(LPC lpc, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(NWC nwc, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(PM pm, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(RDE rde, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(SummaryNWC summaryNWC, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( Banner banner, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( WmsLayer vmsLayer, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit( SignalsBoard inOut, DeviceCommands commands )
    {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(DPS dps, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(NetworkNode node, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    @Override
    public void visit(JetFan jetfan, DeviceCommands commands) {
           throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Asf asf, DeviceCommands commands) {
               throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Sos sos, DeviceCommands commands) {
                      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Anemometer anemometer, DeviceCommands commands) {
                      throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void visit(Co co, DeviceCommands commands) {
                      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(No no, DeviceCommands commands) {
                      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Opacimeter opacimeter, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Segment segment, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Route route, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Specs specs, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(LightStuds lightStud, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Watchdog watchdog, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Bollard bollard, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(RedEnforcement red, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(RTZ32_Controller m_Controller, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(CameraNyx camera, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Citilux citilux, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(RTZ32_Area area, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(AccessEnforcement red, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(SpeedEnforcement speed, DeviceCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Chronos chronos, ChronosCommands commands) {
                            throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void visit(Automation automation, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }

    @Override
    public void visit(Orchestrator automation, DeviceCommands commands) {
        throw new UnsupportedOperationException("Not supported yet");
    }
    
    
    /**
     * Default-size entry point used by most visit overloads. It forwards a width of 1024 and a
     * height of 771 to the sizing overload, so changing these two numbers resizes every window
     * that does not pass its own size.
     */
    private static void setDefaultDeviceWindowProperties( DeviceWindow window ){
        setDefaultDeviceWindowProperties( window, 1024, 771 );
    }

    // Centers the window over the active window, or opens it at the origin when there is none
    private static void setDefaultDeviceWindowProperties( DeviceWindow window, int witdh, int height ){
        // Asks the Swing focus manager for the window that is active in the current application
        // context. The result is null when none is active, for example when nothing has focus yet
        // or focus is in another application.
        Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
        // The null check chooses between placing the window relative to the active window and
        // opening it at the screen origin.
        if ( activeWindow != null )
        {
            // Centers horizontally by adding half the width difference to the active window's left
            // edge. With the active window at x = 100 and 1920 wide, and a width of 1024, x = 100
            // + 896 / 2 = 548. When the new window is wider the offset turns negative: an 801-wide
            // parent gives (801 - 1024) / 2 = -111, since Java int division truncates toward zero.
            // The new window then starts to the left of its parent.
            int x = activeWindow.getX() + ( activeWindow.getWidth() - witdh ) / 2;
            // Same centering vertically. With the active window at y = 50 and 1080 high, and a
            // height of 771, y = 50 + 309 / 2 = 204, the odd pixel being dropped by integer
            // division.
            int y = activeWindow.getY() + ( activeWindow.getHeight() - height ) / 2;
            // Passes the computed position and the requested size, with the last flag false in
            // this branch.
            window.startGUI( x, y, witdh, height, true, false );
            
        }else{
            // With no active window the position is fixed at 0,0, and the last flag passed to
            // startGUI is true instead of false.
            window.startGUI( 0, 0, witdh, height, true, true );
        }
    }
}
