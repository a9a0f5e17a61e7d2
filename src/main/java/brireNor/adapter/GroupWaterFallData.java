/*
 * Converts a list of GroupNode into grid items one-to-one and in the same order, copying each
 * node's id and name and giving every item the same icon and background resources.
 */
package brireNor.adapter;

import com.zaldavia.control.R;

import quavaVia.GroupNode;

import java.util.ArrayList;

public class GroupWaterFallData {

    /**
     * An empty input gives an empty result; a null input throws on size().
     */
    public static ArrayList<GroupWaterfallGridItem> generateGroupWaterfallGridItems(ArrayList<GroupNode> groupnodes) {
        ArrayList<GroupWaterfallGridItem> groupWaterfallGridItems = new ArrayList<>();

        for (int i = 0; i < groupnodes.size(); i++) {
            GroupNode groupNode = groupnodes.get(i);
            groupWaterfallGridItems.add(new GroupWaterfallGridItem(groupNode.nodeid,
                    groupNode.name, R.mipmap.group_node,
                    R.drawable.app_bg));
        }

        return groupWaterfallGridItems;
    }
}
