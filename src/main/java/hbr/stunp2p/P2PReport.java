package hbr.stunp2p;

/**
 * Result of one STUN hole-punching attempt with the address pairs seen; timeSpent is in
 * milliseconds.
 */
public class P2PReport
{
    /**
     * Unset fields keep their defaults: null strings and stat, success false, timeSpent 0.
     */
    String peerId;
    String sessionId;
    String protocol;
    String method;
    boolean success;
    P2PStatistic stat;
    long timeSpent;

    public void setPeerId(String s)       { peerId = s; }
    public void setSessionId(String s)    { sessionId = s; }
    public void setProtocol(String s)     { protocol = s; }
    public void setMethod(String s)       { method = s; }
    public void setSuccess(boolean b)     { success = b; }
    public void setStat(P2PStatistic s)   { stat = s; }
    public void setTimeSpent(long l)      { timeSpent = l; }
}
