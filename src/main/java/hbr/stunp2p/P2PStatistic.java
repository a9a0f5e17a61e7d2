package hbr.stunp2p;

/**
 * Holds the public and local address pairs of both ends of one STUN session. Every field starts as
 * an empty string or zero and stays so until a setter runs, so a report can carry these defaults.
 */
public class P2PStatistic
{
    /**
     * Agent values come from the peer info passed to hole punching; client values come from this
     * side's binding result.
     */
    String agentGlobalIp =""; /*agent stun public ip address*/
    int agentGlobalPort = 0;       /* agent stun public port number*/

    String agentLocalIp =""; /*agent stun local ip address*/
    int agentLocalPort = 0;       /* agent stun local port number*/

    String clientGlobalIp =""; /*client stun public ip address*/
    int clientGlobalPort = 0;       /* client stun public port number*/

    String clientLocalIp =""; /*client stun local ip address*/
    int clientLocalPort = 0;       /* client stun local port number*/

    public void setAgentGlobalIp(String s) { agentGlobalIp = s; }
    public void setAgentGlobalPort(int i)  {agentGlobalPort = i;}

    public void setAgentLocalIp(String s)      { agentLocalIp = s; }
    public void setAgentLocalPort(int i)       { agentLocalPort = i;}

    public void setClientGlobalIp(String s) { clientGlobalIp = s;  }
    public void setClientGlobalPort(int i)        {clientGlobalPort = i;}

    public void setClientLocalIp(String s)      { clientLocalIp = s;  }
    public void setClientLocalPort(int i)       { clientLocalPort = i;}

    public String getAgentGlobalIp()  { return agentGlobalIp;}
    public int getAgentGlobalPort()   { return agentGlobalPort; }

    public String getAgentLocalIp()   { return agentLocalIp;}
    public int getAgentLocalPort()    {return agentLocalPort;}

    public String getClientGlobalIp() { return clientGlobalIp;}
    public int getClientGlobalPort()   {return clientGlobalPort;}

    public String getClientLocalIp()   { return clientLocalIp;}
    public int getClientLocalPort()     {return clientLocalPort;}
}
