/*
 * Backs a list view that shows a tree of areas flattened into one list, each row indented by its
 * depth. insertArea adds rows at a given position, rejecting ids already present. removeChild
 * collapses a node by removing its children and every expanded descendant and clearing their
 * expanded flags. Leaf areas carry a device whose line and run states set the name colour and
 * status badge; other areas show their child count.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import brireNor.bean.LockManagerArea;

public class AreaLvAdapter extends BaseAdapter {
    private ArrayList<LockManagerArea> areas = new ArrayList<LockManagerArea>();
    Context context;
    public AreaLvAdapter(Context context){
        this.context = context;
    }
    public void setAreas(ArrayList<LockManagerArea> valuesModels) {
        // When a different list is passed, the old one is emptied before the field is repointed.
        // The new list is kept by reference, so the caller and adapter share it from then on.
        if (areas != valuesModels) areas.clear();
        this.areas = valuesModels;
        this.notifyDataSetChanged();
    }
    public ArrayList<LockManagerArea> getAreas(){
        return this.areas;
    }
    /**
     * Matches by id, not by object, so another instance with the same id counts as present.
     */
    public boolean isAreaExist(LockManagerArea areaToFind){
        for(LockManagerArea tmp:areas){
            if(tmp.getId()==areaToFind.getId()){
                return true;
            }
        }
        return false;
    }
    /**
     * A duplicate id returns false without a refresh. index must lie between 0 and the current
     * size, or ArrayList.add throws.
     */
    public boolean insertArea(int index,LockManagerArea areaToAdd){
        if(isAreaExist(areaToAdd)){
            return false;
        }
        else{
            areas.add(index, areaToAdd);
            this.notifyDataSetChanged();
            return true;
        }
    }
    /**
     * Collapses target's subtree inside src: its direct children are removed first, then each
     * expanded child is collapsed the same way, depth-first.
     */
    private void removeChildLoop(ArrayList<LockManagerArea> src,LockManagerArea target){
        ArrayList<LockManagerArea> children = target.getAreas();
        src.removeAll(children);
        for(LockManagerArea tmp : children){
            if(tmp.isExpanded()){
                removeChildLoop(src,tmp);
                tmp.setExpanded(false);
            }
        }
        target.setExpanded(false);
    }
    /**
     * Example: with A expanded over B and B expanded over C, the list [A, B, C] becomes [A], and
     * neither A nor B is left expanded. B is removed here and C by removeChildLoop. No refresh
     * happens here, so callers must call notifyDataSetChanged.
     */
    public void removeChild(LockManagerArea target){
        ArrayList<LockManagerArea> children = target.getAreas();
        if(children.size()>0){
            areas.removeAll(children);
            //递归收起已展开的子区域
            for(LockManagerArea tmp : children) {
                if (tmp.isExpanded()) {
                    removeChildLoop(areas,tmp);
                    tmp.setExpanded(false);
                }
            }
        }
        target.setExpanded(false);
    }
    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LockManagerArea area = areas.get(position);
        LayoutInflater from = LayoutInflater.from(context);
        // A fresh row is inflated on every call, so views set only in some branches, such as the
        // fold icon or the hidden count, start from the layout defaults each time.
        View areaItem = from.inflate(R.layout.area_item, viewGroup, false);
        LinearLayout area_item_ll = (LinearLayout) areaItem.findViewById(R.id.area_item_ll);
        TextView area_dev_running_state_tv = (TextView) areaItem.findViewById(R.id.area_dev_running_state_tv);
        TextView area_child_cnt_tv = (TextView) areaItem.findViewById(R.id.area_child_cnt_tv);
        TextView area_name_tv = (TextView) areaItem.findViewById(R.id.area_name_tv);
        ImageView area_icon_tv = (ImageView) areaItem.findViewById(R.id.area_icon_tv);
        area_name_tv.setText(area.getName());
        if(area.isLeaf()){
            area_child_cnt_tv.setVisibility(View.GONE);
            area_dev_running_state_tv.setVisibility(View.VISIBLE);
            area_icon_tv.setBackground(context.getResources().getDrawable(R.drawable.arm_selected));
            // Integer.valueOf throws NumberFormatException if the device's line or run state is
            // not a decimal number.
            if(Integer.valueOf(area.getDevice().getLineState())==2){
                area_name_tv.setTextColor(context.getResources().getColor(R.color.my_base_color));
            }
            else{
                area_name_tv.setTextColor(context.getResources().getColor(R.color.my_text_title_colo1r1));
            }
            // Run states 0 and 1 use the green badge with their own labels and 2 uses the red
            // badge. Any other value falls back to the green running label.
            switch(Integer.valueOf(area.getDevice().getRunstate())){
                case 0:
                    area_dev_running_state_tv.setText("待审核");
                    area_dev_running_state_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                    break;
                case 1:

                    area_dev_running_state_tv.setText("正常运行");
                    area_dev_running_state_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                    break;
                case 2:
                    area_dev_running_state_tv.setText("报修中");
                    area_dev_running_state_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_red_1));
                    break;
                default:
                    area_dev_running_state_tv.setText("正常运行");
                    area_dev_running_state_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                    break;
            }
        }
        else{

            // A non-leaf with three children shows "(3)"; with none the count is hidden.
            if(area.getAreas().size()==0){
                area_child_cnt_tv.setVisibility(View.GONE);
            }
            else{
                area_child_cnt_tv.setText("("+area.getAreas().size()+")");
            }
            area_dev_running_state_tv.setVisibility(View.GONE);
            // Only expanded nodes get the fold icon; collapsed ones keep the icon the layout
            // defines.
            if(area.isExpanded()){
                area_icon_tv.setBackground(context.getResources().getDrawable(R.drawable.fold_1_blue));
            }
        }
        // Indentation grows by 40 pixels per level, so depth 2 starts at 80.
        area_item_ll.setPadding(area.getDeep()*40,0,0,0);
        return areaItem;
    }
}
