/*
 * Serializable carrier for a device list, a group id, a string map, a model number and one
 * parameter key with a string value.
 */
package brireNor.bean;

import quavaVia.IPDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyIntentExtraBean implements Serializable {
    /**
     * devList and myMap have getters but no setters and start empty, so callers fill them in
     * place. Serializing this object needs every IPDevice held here to be serializable too.
     */
    private ArrayList<IPDevice> devList = new ArrayList<>();
    private String myGroupId;
    private Map<String, String> myMap = new HashMap<>();
    private int myModel;
    private int myParamKey;
    private String myParamValueStr;

    public Map<String, String> getMyMap() {
        return myMap;
    }

    public void setMyModel(int myModel) {
        this.myModel = myModel;
    }

    public int getMyModel() {
        return myModel;
    }

    public void setMyParamKey(int myParamKey) {
        this.myParamKey = myParamKey;
    }

    public void setMyParamValueStr(String myParamValueStr) {
        this.myParamValueStr = myParamValueStr;
    }

    public String getMyParamValueStr() {
        return myParamValueStr;
    }

    public int getMyParamKey() {
        return myParamKey;
    }

    public ArrayList<IPDevice> getDevList() {
        return devList;
    }

    public void setMyGroupId(String myGroupId) {
        this.myGroupId = myGroupId;
    }

    public String getMyGroupId() {
        return myGroupId;
    }
}
