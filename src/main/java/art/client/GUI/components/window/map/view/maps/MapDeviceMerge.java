/*
 * Groups nearby map devices into one clustered marker so fewer markers are drawn: it starts from
 * one device and its pixel-space marker shape, and add merges more devices while widening a pixel
 * bounding area. Vehicles at status 7 or 8 pass through the addDevice filter first, so a merge can
 * end up empty. paint and paint2 draw a circle around the first shape's centre, coloured and
 * numbered by getColor. getAreaGEO turns the pixel area back into geographic bounds through
 * Shared.mercator, and getPopup lists the merged devices unless a macro is set.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.devices.list.PanelTableDevicesList;
import art.client.models.Shared;
import art.library.gui.flat.FlatPopup;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceGraphics;
import art.library.model.devices.DeviceMacro;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.information.VehicleInformationHeadquarters;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.utils.ArticGraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: Represents a merge of markers to reduce
 *  the number of markers drawn on the map.</p>
 *
 */
public class MapDeviceMerge
{
	/**
	 * Devices merged into this marker; getColor counts over them and getPopup lists them.
	 */
	public List<Device> ldevice = new ArrayList<>();
	/**
	 * Geographic bounds; only getAreaGEO writes these, from the pixel area.
	 */
	private double latitudeMin = 0;
	private double latitudeMax = 0;
	private double longitudeMin = 0;
	private double longitudeMax = 0;
	/**
	 * Marker shape of the first device; intersects, isSelected and paint all use it, while add
	 * grows only area.
	 */
	private Shape shape = null;
  private Rectangle2D area = null;
  /**
   * When set, getColor counts devices that have macro commands, and getPopup returns null.
   */
  private DeviceMacro macro = null;
  /**
   * Pixel diameter of the drawn circle; isSelected uses the same circle for hit tests.
   */
  private static final double diameter = 40;
  private static final double radius = diameter / 2;
		
  /**
   * The device goes through addDevice; if it is rejected, the merge stays empty, which isEmpty
   * reports.
   */
  public MapDeviceMerge(Device device, Shape shape, float zoom)
	{
    this.shape = shape;
    area= new Rectangle2D.Double(shape.getBounds().getMinX(), shape.getBounds().getMinY(),
		                             shape.getBounds().getWidth(), shape.getBounds().getHeight());
	 	if (addDevice(device)) {
			ldevice.add(device);
		}
	}
	
  /**
   * Unlike the other constructor, this adds the device without the addDevice filter.
   */
  public MapDeviceMerge(Device device, DeviceMacro macro, Shape shape, float zoom)
	{
    this.shape = shape;
    area= new Rectangle2D.Double(shape.getBounds().getMinX(), shape.getBounds().getMinY(),
		                             shape.getBounds().getWidth(), shape.getBounds().getHeight());
    ldevice.add(device);
    this.macro= macro;
  }
	
	
	/**
	 * Widens area to the union of both bounding boxes; e.g. area (0,0,40,40) plus bounds
	 * (30,10,40,40) gives (0,0,70,50). The device is still filtered by addDevice.
	 */
	public void add(Device device, Shape shape, float zoom)
	{
		double minx= Math.min(area.getMinX(), shape.getBounds().getMinX());
    double miny= Math.min(area.getMinY(), shape.getBounds().getMinY());
    double maxx= Math.max(area.getMaxX(), shape.getBounds().getMaxX());
    double maxy= Math.max(area.getMaxY(), shape.getBounds().getMaxY());
    
    this.area= new Rectangle2D.Double(minx, miny, maxx-minx, maxy-miny);
	  
    
    if (addDevice(device)) {
			ldevice.add(device);		
		}
	}
	
	public boolean intersects(Shape shape)
	{
		// Tests against the first device's shape, not the grown area, using only the other shape's
		// bounds.
		return this.shape.intersects(shape.getBounds());
	}
	
	public boolean isSingleDevice()
	{
		return this.ldevice.size() == 1;
	}
	
	public boolean isEmpty()
	{
		return this.ldevice.isEmpty();
	}
	
	/**
	 * True only if the whole 40-pixel circle around the marker centre lies inside R's pixel
	 * rectangle at this zoom; any exception counts as not selected.
	 */
	public boolean isSelected(RectangleGEO R, float zoom)
	{
    try {
			Rectangle2D rectangle= shape.getBounds2D();
			double x= rectangle.getCenterX();
			double y= rectangle.getCenterY();    
    
			Ellipse2D ellipse= new Ellipse2D.Double(x-radius, y-radius, diameter, diameter);
			return R.getRectangle2D(zoom).contains(ellipse.getFrame());
    }
    catch (Exception e) {
			return false;
    }
	}
  
  /**
   * Hit test: true when the point falls inside the 40-pixel circle drawn around the marker centre.
   */
  public boolean isSelected(RectangleGEO R, Point2D point, float zoom)
	{
    try {
			Rectangle2D rectangle= shape.getBounds2D();

			double x= rectangle.getCenterX();
			double y= rectangle.getCenterY();
    
			Ellipse2D ellipse= new Ellipse2D.Double(x-radius, y-radius, diameter, diameter);
			return ellipse.contains(point);
    }
    catch (Exception e) {
			return false;
    }
	}
	
	/**
	 * Pixel corners are truncated to int before conversion, and the results are also kept in the
	 * latitude and longitude fields.
	 */
	public RectangleGEO getAreaGEO(float zoom)
	{
		this.latitudeMin = Shared.mercator.YToLatitude((int)this.area.getBounds().getMinY(), zoom);
		this.longitudeMin = Shared.mercator.XToLongitude((int)this.area.getBounds().getMinX(), zoom);
		
		this.latitudeMax = Shared.mercator.YToLatitude((int)this.area.getBounds().getMaxY(), zoom);
		this.longitudeMax = Shared.mercator.XToLongitude((int)this.area.getBounds().getMaxX(), zoom);
		
		return new RectangleGEO(new PointGEO(this.latitudeMin, this.longitudeMin), new PointGEO(this.latitudeMax, this.longitudeMax));
	}
  
  /**
   * Without a macro, returns the first status after status, cycling, that has devices; with 5
   * statuses, status 1 and devices only in status 3, it skips 2 and returns 3 with its count.
   */
  protected StatusColor getColor(int status) {
    if (macro== null) {
      int[] lstatus= DeviceStatus.getStatus();
      List<StatusColor> lstatusColors= new ArrayList<StatusColor>();
      
      for (Integer value: lstatus) {
        StatusColor color= new StatusColor();
        color.color= DeviceGraphics.getColorStatus(Integer.valueOf(value));         
        lstatusColors.add(color);
      }
      
      for (Device device: ldevice) {
        try {
          // The device status is used as a list position; values outside the list are skipped.
          lstatusColors.get(device.getStatus()).total++;
        }
        catch (Exception ignore) {}
      }
      
      int next= (status + 1) % lstatus.length;
      
      // Stops back at status itself when no other status has devices, returning that entry even if
      // its total is 0.
      while (lstatusColors.get(next).total == 0 && status != next)
        next= (next + 1) % lstatus.length;
      
      return lstatusColors.get(next);
    }
    else {
      // With a macro, the count is the number of devices with non-empty commands, coloured
      // COLOR_NO_ACTION when that count is 0.
      StatusColor statusColor= new StatusColor();
      statusColor.color= DeviceCommands.COLOR_ACTION;
      
      for (Device device: this.ldevice) {        
        DeviceCommands commands= macro.getDeviceCommand(device.getIdentifier());
        
        if (commands!= null && !commands.isEmpty())
          statusColor.total++;
      }
      
      if (statusColor.total== 0)
        statusColor.color= DeviceCommands.COLOR_NO_ACTION;
      
      return statusColor;
    }
  }
  
  public void paint(Graphics2D g2, RectangleGEO R, float zoom, int status)
  {
    paint(g2, zoom, status);
  }
  
  public void paint(Graphics2D g2, float zoom, int status) {
    g2.setFont(new Font("Dialog", Font.BOLD, 18));
    
    Rectangle2D rectangle= shape.getBounds2D();
    double x= rectangle.getCenterX();
    double y= rectangle.getCenterY();    
    
    StatusColor statusColor= getColor(status); 
    
		// A faint outer disc at alpha 32, then a stronger inner disc inset 6 pixels (diameter 28)
		// at alpha 96.
		g2.setColor(new Color(statusColor.color.getRed(), statusColor.color.getGreen(), statusColor.color.getBlue(), 32));
		g2.fill(new Ellipse2D.Double(x-radius, y-radius, diameter, diameter));
		g2.setColor(new Color(statusColor.color.getRed(), statusColor.color.getGreen(), statusColor.color.getBlue(), 96));
		g2.fill(new Ellipse2D.Double(x-radius + 6, y-radius + 6, diameter-12, diameter-12));
		String text= "" + statusColor.total;
		
		// Font shrinks with digit count: 20 for one digit, 17 for two, 14 for three or more.
		switch (text.length())
		{
		 case 1: g2.setFont(new Font("Dialog", Font.BOLD, 20)); break;
		 case 2: g2.setFont(new Font("Dialog", Font.BOLD, 17)); break;
		 default: g2.setFont(new Font("Dialog", Font.BOLD, 14)); break;
		}
		// The count is positioned within the circle's bounding box by ArticGraphics.
		Point2D point= ArticGraphics.getStringPosition(g2, text, new Rectangle2D.Double(x-radius, y-radius, diameter, diameter), 0, 0);
		g2.setColor(Color.black);
        g2.drawString(text, (float)point.getX(), (float)point.getY());
	}
  
  /**
   * Same drawing as paint but at 24 pixels, inset 3 and smaller fonts.
   */
  public void paint2(Graphics2D g2, float zoom, int status) {
    final int diameter= 24;
    final int radius= 12;
    
    g2.setFont(new Font("Dialog", Font.BOLD, 8));
     
    Rectangle2D rectangle= shape.getBounds2D();
    double x= rectangle.getCenterX();
    double y= rectangle.getCenterY();    
   
    StatusColor statusColor= getColor(status);   
    
		g2.setColor(new Color(statusColor.color.getRed(), statusColor.color.getGreen(), statusColor.color.getBlue(), 32));
		g2.fill(new Ellipse2D.Double(x-radius, y-radius, diameter, diameter));
		g2.setColor(new Color(statusColor.color.getRed(), statusColor.color.getGreen(), statusColor.color.getBlue(), 96));
		g2.fill(new Ellipse2D.Double(x-radius + 3, y-radius + 3, diameter-6, diameter-6));
		String text= "" + statusColor.total;
		
		switch (text.length())
		{
		 case 1: g2.setFont(new Font("Dialog", Font.BOLD, 11)); break;
		 case 2: g2.setFont(new Font("Dialog", Font.BOLD, 9)); break;
		 default: g2.setFont(new Font("Dialog", Font.BOLD, 8)); break;
		}
		Point2D point= ArticGraphics.getStringPosition(g2, text, new Rectangle2D.Double(x-radius, y-radius, diameter, diameter), 0, 0);
		g2.setColor(Color.black);
        g2.drawString(text, (float)point.getX(), (float)point.getY());
	}
	
	public FlatPopup getPopup() {
    if (this.macro== null) {
      FlatPopup popup = new FlatPopup();

      PanelTableDevicesList panel = new PanelTableDevicesList(this.ldevice);
      
      popup.setLayout(new BorderLayout());
      popup.add(panel, BorderLayout.CENTER);
      
      return popup;
    }
    
    return null;
	}
  
  protected class StatusColor {
    public Color color= null;
    public int total= 0;
  }
   
	/**
	 * Returns a width by height rectangle whose bottom centre sits on the device's projected pixel
	 * point.
	 */
	public static Shape getAreaGraphics(Device device, int width, int height, float zoom)
	{
	  double latitude = device.getLocationCoordinates(zoom).latitude;
	  double longitude = device.getLocationCoordinates(zoom).longitude;
	  
	  double x = Shared.mercator.longitudeToX(longitude, zoom);
    double y = Shared.mercator.latitudeToY(latitude, zoom);
    
    // Integer division: a width of 25 shifts left by 12.
    double tx = x - width / 2;
    double ty = y-height;
    Shape ret1 = new Rectangle2D.Double(tx,ty,width,height);
    
    return ret1;
	}
	
	/**
	 * Decides if one device should be shown.
	 * Vehicles at headquarters (status 7 or 8) are hidden when they lie within
	 * the radius of a headquarters or their status has not been updated for
	 * three polling periods.
	 * @param device
	 * @return
	 */
	private boolean addDevice(Device device)
	    {
	    	// Non-vehicles are always kept.
	    	if (!(device instanceof Vehicle)) {
	    		return true;
	    	} else {
	    		try {
		    		Vehicle v = (Vehicle) device;
		    		// Only status 7 or 8 vehicles are checked; other statuses are kept.
		    		if (v.getStatus() == 7 ||
		    			v.getStatus() == 8) {
		    			
		    			if (v.getDeviceInformation().headquarters==null) {
		    				return true;
		    			}
		    			
		    			List<VehicleInformationHeadquarters> headquarters = v.getDeviceInformation().headquarters;
		    			for (VehicleInformationHeadquarters hq: headquarters) {
		    				try {
		    					PointGEO A= new PointGEO(v.getLocationCoordinates().getX(),
		    										 v.getLocationCoordinates().getY());
		    			    	PointGEO B= new PointGEO(hq.longitude, hq.latitude);
		    			    	double distance = Math.abs(Shared.mercator.getDistance(A, B));
		    			    	
		    			    	// Hidden when within any headquarters' radius.
		    			    	if (distance<hq.radius) {
		    							return false;
		    						}
		    					
		    					
		    					// This check runs only after a headquarters' distance test passes;
		    					// with polling 10, the threshold is 30000 ms since the last status
		    					// update.
		    					long now = System.currentTimeMillis();
		    				    long pollingMillisecond = 1000 * v.getDeviceInformation().polling;
		    				    long threashold = 3 * pollingMillisecond;			                  
		
		    				    if (now > (v.getLastTimestampStatusUpdate() + threashold)) {
		    							return false;
		    						}
		    			    } catch (Exception e) {
							} 
		    			}
		
	    			}
	    			return true;
	    		} catch (Exception e) {
	    			// Any failure outside the per-headquarters block hides the device.
	    			return false;
	    		}
	    	}
	    }
}
