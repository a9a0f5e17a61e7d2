/*
 * MyFragment of type 1, holding a class-wide camera index that starts at 1.
 */
package brireNor.fragment;

public class NewVideoFragment extends MyFragment{
	public static int cameraIndex = 1;
	public NewVideoFragment(){
		super();
		super.setmFragmentType(1);
	}

}
