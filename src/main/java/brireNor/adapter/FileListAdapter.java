/*
 * Lists device files, each entry giving a File, a name and a time. A name in light gray marks a
 * file that is missing or empty; otherwise it is black. A tap opens the file through OpenFileUtil,
 * and a long press shares it through an ACTION_SEND chooser. Both handlers find the entry by the
 * position stored as the name view's id.
 */
package brireNor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import java.io.File;
import java.util.ArrayList;

import util.OpenFileUtil;

import brireNor.bean.DeviceFilesBean;

/**
 * 设备文件列表adapter
 *
 */
public class FileListAdapter extends BaseAdapter {

    private IPDevice mDevice;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<DeviceFilesBean> fileListInfo;


    public FileListAdapter(Context context, LayoutInflater mLayoutInflater,
                           IPDevice device, ArrayList<DeviceFilesBean> fileListInfo) {
        this.context = context;
        this.mLayoutInflater = mLayoutInflater;
        this.fileListInfo = fileListInfo;
        this.mDevice = device;
    }

    /**
     * Replaces the reference only; a notifyDataSetChanged call is still needed.
     */
    public void refrashListData(ArrayList<DeviceFilesBean> fileListInfo) {
        this.fileListInfo = fileListInfo;
    }


    @Override
    public int getCount() {
        return this.fileListInfo.size();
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
        File file = this.fileListInfo.get(position).getFile();
        View view = mLayoutInflater.inflate(R.layout.filelistviewitem, parent,
                false);

        TextView nameTv = (TextView) view.findViewById(R.id.file_name_tv);
        TextView timeTv = (TextView) view.findViewById(R.id.file_time_tv);

        // Gray covers both a missing file and a zero-length one. For example, a 0-byte file is
        // gray but still exists, so tapping it still tries to open it.
        if (!file.exists() || file.length() == 0) {
            nameTv.setTextColor(Color.LTGRAY);
        } else {
            nameTv.setTextColor(Color.BLACK);
        }

        timeTv.setText(fileListInfo.get(position).getTime());
        nameTv.setText(fileListInfo.get(position).getName());
        nameTv.setId(position);
        // One listener class handles both the tap and the long press, and both read the position
        // from the view id.
        nameTv.setOnClickListener(new listviewItemListener());
        nameTv.setOnLongClickListener(new listviewItemListener());

        return view;
    }

    /**
     * 文件列表监听器
     */
    class listviewItemListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            final File file = fileListInfo.get(v.getId()).getFile();
            // A missing file is ignored, while an existing but empty file still goes to openFile.
            if (!file.exists()) return;
            OpenFileUtil.getInstance(context).openFile(file.getPath());
        }

        @Override
        public boolean onLongClick(View v) {
            final File file = fileListInfo.get(v.getId()).getFile();
            // Returning true even when nothing is shared consumes the long press, so the tap
            // handler does not also run.
            if (!file.exists()) return true;
            // The MIME type from OpenFileUtil becomes the intent type, and OpenFileUtil.getUri,
            // given the intent and file, supplies the stream URI.
            String mimeType = OpenFileUtil.getInstance(context).getFileMime(file.getPath());
            Intent shareInt = new Intent(Intent.ACTION_SEND);
            shareInt.setType(mimeType);
            shareInt.putExtra(Intent.EXTRA_STREAM, OpenFileUtil.getInstance(context).getUri(shareInt, file));
            shareInt.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a Context that may not be an
            // Activity.
            shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareInt, "设备文件分享"));
            return true;
        }
    }
}
