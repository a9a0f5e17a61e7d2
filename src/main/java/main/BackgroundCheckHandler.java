/*
 * Lazily created singleton; getInstance is synchronized so that concurrent first calls create only
 * one instance.
 */
package main;

public class BackgroundCheckHandler {
	private final static String TAG = BackgroundCheckHandler.class.getSimpleName();

	private int mStartMediaServiceUsageCount = 0;

	private static BackgroundCheckHandler s_instance;

	public synchronized static BackgroundCheckHandler getInstance(){
		if (null ==  s_instance){
			s_instance = new BackgroundCheckHandler();
		}
		return s_instance;
	}

	private BackgroundCheckHandler(){
	}

}
