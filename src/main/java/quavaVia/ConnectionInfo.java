/*
 * Pairs a connection name with an integer flag and records who caused a kickout. The static Status
 * is shared by every instance and is null until setIsActiveing is called.
 */
package quavaVia;

public class ConnectionInfo
{
	private String name;
	private int flag;
	
	String kickoutby;
	
	
	 public static enum Status
	{
		NONE, ISACTIVEING
	};

	public static Status connectionStatus;
	
	
     public static Status getconnectionStatus()
     {
 			return ConnectionInfo.connectionStatus;
     }	

		public static void setIsActiveing(Status  status)
		{
				connectionStatus = status;
		}
		
public int getConnectionInfo()
{
	return flag;
}

public ConnectionInfo(String name,int flag)
{
	this.flag = flag;
	this.name = name;
}

public void setKickoutBy(String kickoutby)
{
	this.kickoutby = kickoutby;
}

public String getKickoutBy()
{
	return kickoutby;
}


/**
 * Overwrites both name and flag together; name has no getter, so only the flag can be read back,
 * through getConnectionInfo.
 */
public void setConnectionInfo(String name,int flag)
{
	this.flag = flag;
	this.name = name;
}
	
}
