/*
 * Keeps one shared cache of SwitchCabinet templates keyed by cabinet id, plus a static map of
 * cabinet images. buildBackElementList creates or overwrites a template from a
 * lbrReceGetElementListAck reply under cabListLock, and isCabinetTypeExist and getCabinetType
 * search the same list. LockManagerArea.buildCabinetList calls isCabinetTypeExist to decide
 * whether to request a cabinet's background elements. getInstance hands out the shared instance,
 * but the public constructor can still make separate instances, each with its own list.
 */
package brireNor.bean;

import device.DeviceSwichBox.BackgroundElement;
import device.DeviceSwichBox.SwitchCabinet;

import java.util.ArrayList;
import java.util.HashMap;

import lbr.protocalReceive.lbrReceGetElementListAck;

public class CabinetBackElements {
    public static HashMap<String, String> getCabinetImageHashMap() {
        return cabinetImageHashMap;
    }

    /**
     * Public and static, so this map is shared by all instances and can be changed directly as
     * well as through getCabinetImageHashMap, which returns this same object.
     */
    public static HashMap<String, String> cabinetImageHashMap = new HashMap<>();
    private static CabinetBackElements instance;
    private ArrayList<SwitchCabinet> cabinetTypeList;//背景元素

    /**
     * Guards clearCabinetTypeList and buildBackElementList; the two lookup methods read the list
     * without taking it.
     */
    private final Object cabListLock = new Object();


    public CabinetBackElements() {
        cabinetTypeList = new ArrayList<SwitchCabinet>();
    }

    public void clearCabinetTypeList(){
        synchronized (cabListLock) {
            if(cabinetTypeList != null){
                cabinetTypeList.clear();
            }
        }
    }


    public static synchronized CabinetBackElements getInstance() {
        if (instance == null) {
            instance = new CabinetBackElements();
        }

        return instance;
    }

    /**
     * Linear scan using cabtypename.equals(getCabinetId()), so cabtypename must not be null; an
     * empty list returns false, and getCabinetType returns the first match in the same way.
     */
    public boolean isCabinetTypeExist(String cabtypename){

        if(cabinetTypeList == null || cabinetTypeList.size() == 0){
            return false;
        }

        for(SwitchCabinet cab : cabinetTypeList){
            if(cabtypename.equals(cab.getCabinetId())){
                return true;
            }
        }

        return false;
    }

    public SwitchCabinet getCabinetType(String cabtypename){
        if(cabinetTypeList == null || cabinetTypeList.size() == 0){
            return null;
        }

        for(SwitchCabinet cab : cabinetTypeList){
            if(cabtypename.equals(cab.getCabinetId())){
                return cab;
            }
        }

        return null;
    }

    public void buildBackElementList(lbrReceGetElementListAck getElementListAck){
        synchronized (cabListLock) {
            String CabinetID = getElementListAck.getCabinetid();
            String ModelNumber = getElementListAck.getModelnumber();
            String Vendor = getElementListAck.getVendor();
            String Width      = getElementListAck.getWidth();
            String Height     = getElementListAck.getHeight();
            ArrayList<BackgroundElement> list = getElementListAck.getList();

            /*
             * 若存在可增量添加，暂时先全部修改
             */
            SwitchCabinet cabtype = getCabinetType(CabinetID);
            // A cabinet id seen for the first time gets a new template with index 0; a known id
            // keeps its object and has every field below overwritten.
            if(cabtype == null){
                cabtype = new SwitchCabinet(0, CabinetID);
                cabinetTypeList.add(cabtype);
            }

            cabtype.setModelnumber(ModelNumber);
            cabtype.setVendor(Vendor);
            cabtype.setWidth(Width);
            cabtype.setHeight(Height);
            cabtype.cloneElementList(list);
        }
    }
}
