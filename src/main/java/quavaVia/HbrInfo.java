/*
 * Carries the parameters for one media connection: peer cid, key and iv, direction, P2P and relay
 * endpoints, STUN server, agent id and view and camera indices. Every value is a string except the
 * integer type. Accessors store and return values unchanged, with no validation or parsing, so
 * ports and indices stay as the text given. Unset string fields are null, and type is 0 until
 * setType is called.
 */
package quavaVia;

public class HbrInfo

{
    private int type;
    private String cid;
    private String key;
    private String direction;
    private String iv;
    private String p2pServerAddr;
    private String p2pServerPort;
    private String relayServerAddr;
    /**
     * The relay RTP and RTCP ports are stored separately, and nothing here derives one from the
     * other.
     */
    private String relayRtpPort;
    private String relayRtcpPort;
    private String mid;
    private String viewIndex;
    private String cameraIndex;
    private String stunServer;

    private String agentId;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getDirection()
    {
        return this.direction;
    }

    public String getCid()
    {
        return this.cid;
    }

    public String getKey()
    {
        return this.key;
    }

    public void setAgentId(String agentId)
    {
        this.agentId = agentId;
    }

    public String getAgentId()
    {
        return this.agentId;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setIv(String iv)
    {
        this.iv = iv;
    }

    public String getIv()
    {
        return this.iv;
    }

    public void setP2pServerAddr(String server)
    {
        this.p2pServerAddr = server;
    }

    public String getP2pServerAddr()
    {
        return this.p2pServerAddr;
    }

    public void setP2pServerPort(String port)
    {
        this.p2pServerPort = port;
    }

    public String getP2pServerPort()
    {
        return this.p2pServerPort;
    }

    public void setRelayServerAddr(String server)
    {
        this.relayServerAddr = server;
    }

    public String getRelayServerAddr()
    {
        return this.relayServerAddr;
    }

    public void setRelayRtpPort(String port)
    {
        this.relayRtpPort = port;
    }

    public String getRelayRtpPort()
    {
        return this.relayRtpPort;
    }

    public void setRelayRtcpPort(String port)
    {
        this.relayRtcpPort = port;
    }

    public String getRelayRtcpPort()
    {
        return this.relayRtcpPort;
    }

    public void setMid(String mid)
    {
        this.mid = mid;
    }

    public String getMid()
    {
        return this.mid;
    }

    /**
     * The accessor names spell "index" in lowercase while the field is viewIndex; getCameraindex
     * follows the same pattern.
     */
    public void setViewindex(String viewIndex)
    {
        this.viewIndex = viewIndex;
    }

    public String getViewindex()
    {
        return this.viewIndex;
    }

    public void setCameraindex(String cameraindex)
    {
        this.cameraIndex = cameraindex;
    }

    public String getCameraindex()
    {
        return this.cameraIndex;
    }

    public void setStunServer(String stunServer)
    {
        this.stunServer = stunServer;
    }

    public String getStunServer()
    {
        return this.stunServer;
    }

}
