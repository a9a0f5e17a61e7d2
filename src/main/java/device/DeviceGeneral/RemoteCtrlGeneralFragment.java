/*
 * Remote-control page for a general device. It only inflates fragment_remote_ctrl_general, binds a
 * UartZaldavia helper to the first device it is given, and finds that device's position in the
 * group by did.
 */
package device.DeviceGeneral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import java.util.ArrayList;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RemoteCtrlPageFragment;

public class RemoteCtrlGeneralFragment extends RemoteCtrlPageFragment {
    public UartZaldavia myUart = new UartZaldavia();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            // Registers this page's device as the current one whenever the page becomes visible.
            MyFragment.setMyDid(myDevcie.getDid());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remote_ctrl_general, container, false);
        return view;
    }

    @Override
    public void setMyDevice(IPDevice iPDevice){

        myDevcie = iPDevice;
        // Only the first call creates the wrappers and sets the helper's did; later devices
        // replace myDevcie only.
        if(uartObj==null){
            myUart.UartCommSetDid(myDevcie.getDid());
            uartObj = new ClassCollection(myUart);
            realDataObj = new ClassCollection(this);
        }
    }

    @Override
    public void setGroupDevList(ArrayList list){
        if(myDevcie == null || list == null) return;
        groupDevList.clear();
        groupDevList = (ArrayList<IPDevice>) list.clone();
        ArrayList<IPDevice> deviceArray = groupDevList;
        for(int i=0;i< list.size();i++){
            // The first entry with the same did sets devIndex; without a match, devIndex stays
            // unchanged.
            if(myDevcie.getDid().equals( deviceArray.get(i).getDid() )){
                devIndex = i;
                break;
            }
        }
    }

    @Override
    public void refreshUartData(String did) {

    }
}
