/*
 * Shows the documents stored on one device and keeps a local copy of each under localPath.
 * onResume clears the entry list and sends a list request for the device id. The ack subscriber
 * appends the returned entries and calls getFileList. getFileList sorts them, builds one row per
 * entry pointing at a local file named time+name, and starts one download thread for each entry
 * with no usable local copy. Each thread downloads over FTP and posts the directory's File array,
 * and the File[] subscriber then refreshes the adapter on the main thread.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrDeviceFile;
import lbr.protocalReceive.lbrReceAppDeviceDocumentListAck;

import util.FtpClient;

import brireNor.adapter.FileListAdapter;
import brireNor.bean.DeviceFilesBean;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class FileListTabActivity extends BaseFragmentActivity
{
    private ImageView backIv=null;

    private LinearLayout progressView;

    /**
     * Ends with a separator so that appending time+name names a file directly inside the
     * directory, e.g. time "t1" and name "a.pdf" give ".../deviceFiles/t1a.pdf".
     */
    private String localPath = Environment.getExternalStorageDirectory().getPath()+"/zaldavia/deviceFiles/";

    private IPDevice mDevice;

    /**
     * Collects the entries from every ack received since the last onResume cleared it.
     */
    private ArrayList<lbrDeviceFile> list = new ArrayList<>();

    /**
     * Rebuilt on each getFileList call, holding the entries whose local copy is absent or zero
     * bytes long.
     */
    ArrayList<lbrDeviceFile> fileListDownload = new ArrayList<>();

    /**
     * The same list object is given to the adapter in onCreate and is cleared and refilled by
     * getFileList.
     */
    private ArrayList<DeviceFilesBean> fileListInfo;

    private FileListAdapter fileListAdapter;

    ListView myList;

    private File localPathDir = new File(localPath);

    private TextView title_name_tv;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);

        backIv=(ImageView)findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_name_tv=(TextView)findViewById(R.id.title_name_tv);
        title_name_tv.setText("文档列表");

        Intent intent=getIntent();
        // Must be present, because onResume and the ack handler call getDid on it.
        mDevice=(IPDevice) intent.getSerializableExtra("IPDEVICE");

        fileListInfo= new ArrayList();

        myList = (ListView) findViewById(R.id.myFileList);

        LayoutInflater inflater = LayoutInflater.from(this);
        fileListAdapter = new FileListAdapter(this, inflater, mDevice, fileListInfo);
        myList.setAdapter(fileListAdapter);

        progressView = (LinearLayout) this.findViewById(R.id.layout_in_progress);
    }

    private ArrayList<DeviceFilesBean> getFileList(ArrayList<lbrDeviceFile> list)
    {
        // Sorts the caller's list in place, so the shared field list stays in name order too.
        Collections.sort(list, new Comparator<lbrDeviceFile>() {
            @Override
            public int compare(lbrDeviceFile lhs, lbrDeviceFile rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
        if (!localPathDir.exists())
        {
            localPathDir.mkdirs();
        }
        fileListInfo.clear();

            for (lbrDeviceFile file : list)
            {
                // Skips an entry whose time+name would resolve outside the directory, for example
                // a name containing "../".
                if (!isInsideLocalDir(file))
                {
                    continue;
                }
                File localFile = new File(localPath + file.time + file.name);

                DeviceFilesBean bean = new DeviceFilesBean(file.name, file.time, localFile);
                fileListInfo.add(bean);

                Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+"file "+file.name+" "+file.time);
            }
        //sdcard 列表是否包含网络端
        Boolean isAdd=true;
        fileListDownload.clear();
        File[] sdFileList = localPathDir.listFiles();
        for(lbrDeviceFile net: list) {

            if (!isInsideLocalDir(net)) {
                continue;
            }

            // True means the entry is downloaded. It turns false only when a file containing both
            // name and time has non-zero length, and the last such match in the listing decides.
            Boolean isExit = true;

            if (sdFileList != null) {
                for (File fd : sdFileList) {

                    if (fd.getName().contains(net.name) && fd.getName().contains(net.time)) {
                        isExit = fd.length() == 0?true:false;//如果sd文件是空大小，则重新下载
                    }
                    else if (fd.getName().contains(net.name) && !fd.getName().contains(net.time) && !isLocalNameOf(fd.getName(), list))//本地文档与网络文档名字一样，内容时间不一样，释放本地文档
                    {
                        isExit = true;
                        fd.delete();
                    }
                }
            }

            if (isExit == true)
            {
                fileListDownload.add(net);
            }

        }
        Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+"size "+fileListDownload.size());

        //多线程下载本地未存在的文档
        for (lbrDeviceFile file : fileListDownload)
        {
            // Starts one thread per file, so downloads run concurrently.
            new MyThread(file).start();
        }

        return fileListInfo;
    }

    private boolean isLocalNameOf(String fileName, ArrayList<lbrDeviceFile> docs)
    {
        for (lbrDeviceFile d : docs)
        {
            if (fileName.equals(d.time + d.name))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideLocalDir(lbrDeviceFile file)
    {
        try
        {
            // The trailing separator stops a sibling such as "deviceFiles2" from passing the
            // prefix check. An IOException rejects the entry.
            String base = localPathDir.getCanonicalPath() + File.separator;
            String target = new File(localPath + file.time + file.name).getCanonicalPath();
            return target.startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the entries so the coming ack fills a new listing. The progress view stays shown
        // until the ack arrives.
        list.clear();
        /* 发送获取列表消息 */
        lbrSendHandle.getInstance().sendAppDeviceDocumentList(mDevice.getDid(), "");

        progressView.setVisibility(View.VISIBLE);
        myList.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lbrReceAppDeviceDocumentListAck(lbrReceAppDeviceDocumentListAck ack)
    {
        // Ignores acks for other devices.
        if (ack.getDid().equals(mDevice.getDid()))
        {
            list.addAll(ack.getList());
            ArrayList<DeviceFilesBean> fileList = getFileList(list);
            // With no rows, the adapter is not refreshed and keeps its previous rows.
            if (fileList.size() > 0)
            {
                fileListAdapter.refrashListData(fileList);
                fileListAdapter.notifyDataSetChanged();
            }

            progressView.setVisibility(View.INVISIBLE);
            myList.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceAppGetFilelist(File[] fileList)
    {
        if (fileList != null)
        {
            // Reuses the rows from the last getFileList call. The posted array is checked only for
            // null.
            if (fileListInfo.size() > 0)
            {
                fileListAdapter.refrashListData(fileListInfo);
                fileListAdapter.notifyDataSetChanged();
            }
            progressView.setVisibility(View.INVISIBLE);
            myList.setVisibility(View.VISIBLE);
        }
    }

    class naviBarOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Finishes only when the clicked view's id is button_leftnavi.
            if (v.getId() == R.id.button_leftnavi)
            {
                finish();
            }
        }
    }

    public class MyThread extends Thread
    {
        private lbrDeviceFile fileInfo;

        public MyThread(lbrDeviceFile f)
        {
            fileInfo = f;
        }
        @Override
        public void run()
        {
            super.run();

            Log.d("box",Thread.currentThread().getStackTrace()[1].getClassName()+" "+Thread.currentThread().getStackTrace()[1].getMethodName()+" "+Thread.currentThread().getStackTrace()[1].getLineNumber()+" "+"download "+fileInfo.name+" "+fileInfo.time);
            // Blocks this worker thread, not the UI thread, while downloading into localPath on
            // port 21.
            new FtpClient().ftpDownCabinetFile(JConstants.CODE_SERVER_ALI, 21, "FTP_USER", "FTP_PASSWORD", localPath, fileInfo);

            // listFiles returns null when the directory cannot be read, and then no refresh event
            // is posted.
            File[] list = localPathDir.listFiles();
            if (list != null)
            {
                //更新界面
                EventBus.getDefault().post(list);
            }
        }

    }
}
