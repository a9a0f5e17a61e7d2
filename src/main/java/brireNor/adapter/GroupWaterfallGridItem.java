/*
 * Holds one grid cell's data: the node id, the title, and the icon and background resource ids,
 * all public and mutable.
 */
package brireNor.adapter;

public class GroupWaterfallGridItem {

    public String mNodeId;
    public String mTitle;
    public int mIconResId;
    public int mBackgroundResId;


    public GroupWaterfallGridItem(String nodeid, String title, final int iconResId, final int backgroundResId) {
        mNodeId = nodeid;
        mTitle = title;
        mIconResId = iconResId;
        mBackgroundResId = backgroundResId;
    }

}
