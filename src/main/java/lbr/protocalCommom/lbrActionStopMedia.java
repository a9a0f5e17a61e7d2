package lbr.protocalCommom;

/**
 * Stop-media action for one view and camera.
 */
public class lbrActionStopMedia extends lbrAction {
	String viewindex;
	String cameraindex;

	/**
	 * Pass the viewindex and cameraindex that the start-media action used.
	 */
	public void setViewindex(String viewindex) {
		this.viewindex = viewindex;
	}

	public void setCameraindex(String cameraindex) {
		this.cameraindex = cameraindex;
	}
}
