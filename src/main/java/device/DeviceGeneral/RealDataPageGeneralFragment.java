/*
 * Builds the real-data page of a general device and fills it from the device's UART registers.
 * onCreateView sets the page arrows from devIndex, turns each entry of the deviceDataGeneral array
 * into a value or parameter cell, and shows the last parsed values. setMyDevice and
 * setGroupDevList bind the UartZaldavia helper and find the device in its group.
 * startUartSendTimer polls three registers, and refreshUartData copies myUart's parsed values into
 * the first three cells and passes them to DeviceManager. setMyDevice must run before the view is
 * created, because refreshUartData reads uartObj.
 */
package device.DeviceGeneral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavia.control.R;

import quavaVia.ClassCollection;
import quavaVia.IPDevice;

import dataManager.DeviceManager;

import device.DataCell.CellData;
import device.DataCell.CellParamData;
import device.DataCell.CellRealData;

import java.util.ArrayList;

import brireNor.fragment.MyFragment;
import brireNor.fragment.RealDataPageFragment;

public class RealDataPageGeneralFragment extends RealDataPageFragment {
    public UartZaldavia myUart = new UartZaldavia();


    //获取当前页是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            // Marks this page's device as the current one each time the page becomes visible, so
            // myDevcie must already be set.
            MyFragment.setMyDid(myDevcie.getDid());
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainView = new LinearLayout(inflater.getContext());

        View rootView = View.inflate(inflater.getContext(), R.layout.fragment_real_data_page_hw, null);
        LinearLayout layoutRT = rootView.findViewById(R.id.layoutDeviceData);
        leftArrow = rootView.findViewById(R.id.left_arrow_icon);
        rightArrow = rootView.findViewById(R.id.right_arrow_icon);

        // The arrows show where the user can still swipe: a single page hides both, the first page
        // hides the left one and the last page hides the right one. With three pages and devIndex
        // 2, only the left arrow shows.
        if (myFragment != null) {
            if (myFragment.pagelist.size() == 1) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            } else if(devIndex == 0){//第首页
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }else if( (myFragment.pagelist.size() -1) == devIndex ){//最后一页
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }else{
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }

        cellDataArray = getResources().getStringArray(R.array.deviceDataGeneral);
        // The same array goes to myUart so that getRegAdressByTitle can map a cell title to its
        // register.
        myUart.UartCommSetDataArray(cellDataArray);
        cellDataList.clear();
        for(int i = 0; i < cellDataArray.length; i++)
        {
            // Each entry is comma separated with its kind first. An unknown kind creates no cell
            // and adds nothing to the list.
            String[] cellDataDetail = cellDataArray[i].split(",");
            CellData cellData = null;
            if(cellDataDetail[0].compareTo("data")==0)
            {
                cellData = new CellRealData(inflater.getContext());
                cellData.cellDefaultSet(cellDataArray[i]);
            }else if(cellDataDetail[0].compareTo("param")==0){
                cellData = new CellParamData(inflater.getContext());
                cellData.cellDefaultSet(cellDataArray[i]);
                // onClick opens the cell whose index in cellDataList is the button's id.
                ((CellParamData)cellData).configBtn.setId(i);
                ((CellParamData)cellData).configBtn.setOnClickListener(RealDataPageGeneralFragment.this);
            }else if(cellDataDetail[0].compareTo("bool")==0){
                cellData = new CellRealData(inflater.getContext());
                cellData.cellDefaultSet(cellDataArray[i]);
            }
            if(cellData != null){
                cellDataList.add(cellData);
                layoutRT.addView(cellData);
            }
        }
        mainView.addView(rootView);

        refreshUartData(myDevcie.getDid());
        return mainView;
    }


    @Override
    public void setMyDevice(IPDevice iPDevice){

        myDevcie = iPDevice;
        // The UART helper is bound to the first device only; later calls change myDevcie but keep
        // the old did.
        if(uartObj==null){
            myUart.UartCommSetDid(myDevcie.getDid());
            uartObj = new ClassCollection(myUart);
            realDataObj = new ClassCollection(this);
        }

        if(myDevcie!=null&&groupDevList!=null){
            ArrayList<IPDevice> deviceArray = groupDevList;
            for(int i=0;i< groupDevList.size();i++){
                // devIndex takes the position of the first group entry with the same did; if none
                // matches, it keeps its old value.
                if(myDevcie.getDid().equals( deviceArray.get(i).getDid() )){
                    devIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void setGroupDevList(ArrayList list){
        if(myDevcie == null || list == null) return;
        groupDevList.clear();
        // The page keeps its own shallow copy, so later changes to the caller's list don't alter
        // it, but the device objects themselves are shared.
        groupDevList = (ArrayList<IPDevice>) list.clone();
        ArrayList<IPDevice> deviceArray = groupDevList;
        for(int i=0;i< list.size();i++){
            if(myDevcie.getDid().equals( deviceArray.get(i).getDid() )){
                devIndex = i;
                break;
            }
        }
    }

    @Override
    public void refreshRealData(String  did){

    }

    @Override
    public void startUartSendTimer(){
        // Stops any running poll before starting a new one, otherwise Timer tasks would stack;
        // polls the real value and both limits every 5000 ms.
        if(uartObj!=null) {
            myUart.stopUartSendTimer();
            myUart.uartSendMultiRead(new byte[] {UartZaldavia.UART_REAL_ADRESS,
                    UartZaldavia.UART_UPLIMIT_ADRESS, UartZaldavia.UART_DOWNLIMIT_ADRESS}, 5000);
        }
    }

    @Override
    public void refreshUartData(String did) {
        // uartObj wraps myUart, so this reads the values uartParase last decoded. A null field
        // means that register was missing from the last reply, and its cell keeps its old text.
        UartZaldavia uart =  (UartZaldavia) uartObj.getMyClassObj();
        GeneralDeviceInfo data =  uart.myData;
        // Cell positions are fixed: 0 is the real value, 1 the upper limit and 2 the lower limit.
        // The array resource must list them in that order, with the kinds these casts expect.
        if(data.realData!=null&&cellDataList.size()>0)
            ((CellRealData)cellDataList.get(0)).cellValueSet(data.realData);
        if(data.upLimit!=null&&cellDataList.size()>1)
            ((CellParamData)cellDataList.get(1)).cellValueSet(data.upLimit);
        if(data.downLimit!=null&&cellDataList.size()>2)
            ((CellParamData)cellDataList.get(2)).cellValueSet(data.downLimit);

        ClassCollection classCollection = new ClassCollection(data);
        DeviceManager.getInstance().dataRefreshIpDevice(did,classCollection);
    }

}
