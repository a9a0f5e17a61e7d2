/*
 * Shows one history curve with previous and next buttons that page through time. Each press parses
 * the stored end time ("yyyy-MM-dd HH:mm:ss"), moves it by timeSpan minutes and stores it back. It
 * then clears the cached HistoryData for this device, serial number and idx, builds an
 * lbrReceAppHistoryData for the new window and asks lbrSendHandle for that history. The serial
 * number and type come from pos when it is set, else from sensor. The listeners read the fields
 * only at click time, so the full constructor can set them after the chained constructor has
 * installed the listeners.
 */
package device.DeviceGeneral;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.HistoryData;
import quavaVia.IPDevice;

import dataManager.HistoryDataManager;

import device.DeviceSwichBox.Position;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppHistoryData;

import sensor.Sensor;

import util.Util;

public class CurveLayout extends LinearLayout {
    private Context mContext = null;
    public ImageView mCurveImage;
    private View mainView;
    public TextView preView;

    public Position pos;
    public Sensor sensor;
    public String idx;
    private IPDevice myDevice;

    private String endTime;
    private String timeSpan;

    public TextView nextView;
    /**
     * Chains to the two-argument constructor, which inflates the views and wires both buttons,
     * then stores the device, source and window. A layout inflated from XML gets no device and
     * null window fields.
     */
    public CurveLayout(Context context, IPDevice iPDevice, Position pos1, Sensor sensor1, String idx , String endTime1,String timeSpan1) {
        this(context, null);
        myDevice = iPDevice;
        pos = pos1;
        sensor = sensor1;
        this.idx = idx;
        endTime = endTime1;
        timeSpan = timeSpan1;
    }

    public CurveLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public CurveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 17);
        mainView = inflate(context, R.layout.layout_curve, null);
        addView(mainView, param);
        mCurveImage=  findViewById(R.id.curveImageView);

        preView=  findViewById(R.id.preView);
        nextView= findViewById(R.id.nextView);
        preView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If endTime cannot be parsed the click does nothing and the window stays where it
                // was.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date2 = null;
                try {
                    date2 = formatter.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                // Moves the window back one span; timeSpan is in minutes, so "60" subtracts
                // 60*60*1000 = 3,600,000 ms, which is one hour.
                long date3 = date2.getTime() - Util.StringToLong(timeSpan)*60*1000;
                final Date date=new Date(date3);
                SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                try {
                    String date1 = sdf1.format( date );
                    endTime = date1;

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // If both pos and sensor are null, the request goes out with an empty serial
                // number and type.
                String sn = "";
                String type = "";
                if(pos!=null){
                    sn = pos.getSn();
                    type = pos.getType();
                }else if(sensor !=null){
                    sn = sensor.getSn();
                    type = sensor.getType();
                }

                // Empties whatever is cached for this did, sn and idx before the new window is
                // requested. A key with nothing cached yet returns null and is skipped.
                HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(myDevice.getDid(),sn,idx);
                if(historyData!=null)
                    historyData.removeAll();

                new lbrReceAppHistoryData(myDevice.getDid(),sn,idx,type,endTime,timeSpan);

                lbrSendHandle.getInstance().sendGetHistoryData(myDevice.getDid(),type,sn,idx,endTime,timeSpan,"");
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date2 = null;
                try {
                    date2 = formatter.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                long date3 = date2.getTime() + Util.StringToLong(timeSpan)*60*1000;

                // Refuses to page past the present: if the new end would be later than the current
                // time, endTime stays as it was and nothing is sent. With a one-hour span, an end
                // time 30 minutes ago cannot move forward.
                if(date3>(new Date()).getTime())
                    return;
                final Date date=new Date(date3);
                SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                try {
                    String date1 = sdf1.format( date );
                    endTime = date1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                String sn = "";
                String type = "";
                if(pos!=null){
                    sn = pos.getSn();
                    type = pos.getType();
                }else if(sensor !=null){
                    sn = sensor.getSn();
                    type = sensor.getType();
                }

                HistoryData historyData = HistoryDataManager.getInstance().getHistoryData(myDevice.getDid(),sn,idx);
                if(historyData!=null)
                    historyData.removeAll();
                new lbrReceAppHistoryData(myDevice.getDid(),sn,idx,type,endTime,timeSpan);

                lbrSendHandle.getInstance().sendGetHistoryData(myDevice.getDid(),type,sn,idx,endTime,timeSpan,"");
            }
        });

    }
}
