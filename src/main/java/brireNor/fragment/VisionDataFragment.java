/*
 * A MyFragment whose constructor sets its fragment type to 9.
 */
package brireNor.fragment;

public class VisionDataFragment extends MyFragment{
	
	
	/*构造方法里设置类型
	 * */
	public VisionDataFragment() {
		super();
		this.setmFragmentType(9);
	}

}
