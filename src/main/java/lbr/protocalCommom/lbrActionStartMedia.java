package lbr.protocalCommom;

/**
 * Start-media action; the field names are the keys sent, and ip, port and type go out empty so the
 * reply names the relay.
 */
public class lbrActionStartMedia extends lbrAction {
	String viewindex;
	String cameraindex;
	String ip;
	String port;
	String type;
	String app_net_type;

	public void setViewindex(String viewindex) {
		this.viewindex = viewindex;
	}

	public void setCameraindex(String cameraindex) {
		this.cameraindex = cameraindex;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Named after the key app_net_type, which keeps its underscores; the other setters use the
	 * usual camel case.
	 */
	public void set_app_net_type(String app_net_type) {
		this.app_net_type = app_net_type;
	}
}
