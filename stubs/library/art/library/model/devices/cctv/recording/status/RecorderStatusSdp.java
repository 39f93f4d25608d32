// Stand-in for the maker's model library (art.library.model): the session description (SDP) of a recorded stream.
package art.library.model.devices.cctv.recording.status;

import java.io.Serializable;

public class RecorderStatusSdp implements Serializable {

    public int protocolVersion;
    public Origin origin = new Origin();
    public Session session = new Session();
    public Connection connection = new Connection();
    public Bandwidth bandwidth;
    public Timing timing;
    public Media media;
    public Attribute attribute;

    public RecorderStatusSdp() {
    }

    public static class Origin implements Serializable {
        public String username;
        public String identification;
        public String version;
        public String networkType;
        public String addressType;
        public String unicastAddress;
    }

    public static class Session implements Serializable {
        public String name;
        public String information;
        public String uri;
        public String email;
        public String phone;
    }

    public static class Connection implements Serializable {
        public String networkType;
        public String addressType;
        public String address;
    }

    public static class Bandwidth implements Serializable {
        public String type;
        public long value;
    }

    public static class Timing implements Serializable {
        public long startTime;
        public long stopTime;
    }

    public static class Media implements Serializable {
        public String media;
        public int port;
        public String protocol;
        public int fmtp;
    }

    public static class Attribute implements Serializable {
        public String control;
        public String range;
        public String rtpmap;
        public String fmtp;
        public double framerate;
        public int rtpmap_PayloadType;
        public String rtpmap_EncodingName;
        public int rtpmap_ClockRate;
        public int fmtp_Format;
        public int fmtp_PacketizationMode;
        public String fmtp_ProfileLevel;
        public String fmtp_SpropParameterSets;
        public String fmtp_SpropParameterSets_sps;
        public String fmtp_SpropParameterSets_pps;
    }
}
