/*
 * Renders alarm event rows with name, time and content, plus an optional delete button and a tap
 * handler. Each row and its delete button take the event's numeric id as their view id, so the
 * listeners recover the event by id rather than by index. Deleting asks for confirmation and then
 * sends a delete-history request through lbrSendHandle. Tapping a row looks the event up in
 * EventManager, makes it the current event and swaps the row's red-dot image.
 */
package brireNor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Event;
import quavaVia.IPDevice;

import dataManager.EventManager;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

import brireNor.activity.TabBaseActivity;

public class EventListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Event> mEeventList;
    private TabBaseActivity mEventTabActivity;
    /**
     * Read on every getView, so callers must change it and then redraw for the delete buttons to
     * show or hide.
     */
    private boolean isDelButtonVisible = false;


    public EventListAdapter(Context context, LayoutInflater mLayoutInflater,
                            ArrayList<Event> eeventList, TabBaseActivity mEventTabActivity) {
        this.context = context;
        this.mLayoutInflater = mLayoutInflater;
        this.mEeventList = eeventList;
        this.mEventTabActivity = mEventTabActivity;
    }

    public void setDelButtonVisible(boolean b) {
        isDelButtonVisible = b;
    }

    public boolean getDelButtonVisible() {
        return isDelButtonVisible;
    }

    private IPDevice myDevcie;

    public void setMyDevice(IPDevice device) {
        this.myDevcie = device;
    }

    /**
     * 更新适配器数据
     *
     * @param eventList
     */
    public void refrashListData(ArrayList<Event> eventList) {
        // Only replaces the reference; a redraw still needs notifyDataSetChanged.
        this.mEeventList = eventList;
    }


    @Override
    public int getCount() {
        return this.mEeventList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.eventlistviewitem, parent,
                false);

        // A position beyond the list yields no row.
        if (position > getCount() - 1) {
            return null;
        }
        final Event event = this.mEeventList.get(position);
        // event.id must be a decimal string within int range, otherwise parseInt throws. For
        // example, id "42" gives the row and its button the id 42, which the listeners turn back
        // into "42".
        view.setId(Integer.parseInt(event.id));
        view.setOnClickListener(new listviewItemListener());

        Button delButton = (Button) view.findViewById(R.id.event_delete_bt);
        delButton.setId(Integer.parseInt(event.id));
        if (isDelButtonVisible) {
            delButton.setVisibility(View.VISIBLE);
        } else {
            delButton.setVisibility(View.GONE);
        }
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Rebuilds the event id string from the id the button was given above.
                final String eventId = String.valueOf(view.getId());
                new AlertDialog.Builder(context,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("删除记录")
                        .setMessage("确定要删除本条告警记录吗？").setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The confirm action only sends the delete request with that id
                                // string; this adapter's list is not changed here.
                                lbrSendHandle.getInstance().sendAppDelHistory(eventId);
                            }
                        }).create().show();
            }
        });
        TextView nameTv = (TextView) view.findViewById(R.id.event_name_tv);
        nameTv.setText(event.getName());
        TextView timeTv = (TextView) view.findViewById(R.id.event_time_tv);
        timeTv.setText(event.getTime());
        TextView contentTv = (TextView) view.findViewById(R.id.event_content_tv);
        contentTv.setText(event.getContent());

        return view;
    }

    /**
     * 告警记录列表监听器
     */
    class listviewItemListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The row's id is the event id, so the string passed to EventManager is that event's
            // own id.
            String eventId = String.valueOf(v.getId());
            Event event = EventManager.getInstance().getEvent(eventId);
            EventManager.getInstance().currentEvent = event;
            // redDot_id is looked up inside the tapped row, so only that row's image changes, and
            // only until getView rebuilds the row.
            ImageView redDotImage = (ImageView) v.findViewById(R.id.redDot_id);
            redDotImage.setImageDrawable(context.getResources().getDrawable(R.drawable.processed1));
        }
    }
}
