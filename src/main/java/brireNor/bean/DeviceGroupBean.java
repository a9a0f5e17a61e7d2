/*
 * Read-only view of a group's groupid, groupindex, groupname and type; it has no setters, so only
 * code in this package can assign the fields.
 */
package brireNor.bean;

public class DeviceGroupBean {

    public String getGroupid() {
        return groupid;
    }

    public String getGroupindex() {
        return groupindex;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getType() {
        return type;
    }

    String groupid;
    String groupindex;
    String groupname;
    String type;

}
