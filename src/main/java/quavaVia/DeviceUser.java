/*
 * Read-only view of a device user's serial, uid, nickname, role and rule; the fields are
 * package-private and have no setters.
 */
package quavaVia;

public class DeviceUser
{

	String sn;
	String uid;
	String nickname;
	String role;
	String rule;

	public String getSn()
	{
		return sn;
	}

	public String getUid()
	{
		return uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getRole()
	{
		return role;
	}

	public String getRule()
	{
		return rule;
	}

}
