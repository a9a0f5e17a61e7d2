/*
 * Holds one sensor's identity fields and its list of SensorData cells; the view classes in this
 * package read those package-private fields directly. clone copies the list cell by cell, so the
 * copy's cells can change without touching the original's.
 */
package sensor;

import java.io.Serializable;
import java.util.ArrayList;

public class Sensor implements Serializable {
    String sn;
    String name;
    String type;
    String vendor;
    String address;
    ArrayList<SensorData> datalist;


    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<SensorData> getDataList() {
        return datalist;
    }

    /**
     * Returns true as soon as any cell's storagetype equals "storagedata". Cells with a null
     * storagetype are skipped, and an empty list gives false.
     */
    public boolean haveSensorItemStoragedata() {
        for (SensorData item : datalist) {
            if (item.storagetype != null && item.storagetype.equals("storagedata")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Sensor clone() {
        Sensor d = new Sensor();
        d.sn = sn;
        d.name = name;
        d.type = type;
        d.vendor = vendor;
        d.address = address;
        // The copy gets a new list of cloned cells, not the same list. The String fields stay
        // shared references, since strings cannot change.
        d.datalist = new ArrayList<SensorData>();
        for (SensorData old : datalist) {
            SensorData newdata = old.clone();
            d.datalist.add(newdata);
        }
        return d;
    }

    @Override
    public String toString() {
        return name;
    }


}
