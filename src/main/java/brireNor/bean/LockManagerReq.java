/*
 * Serializable record of one lock request. It holds the text fields as received and the request's
 * comments, plus two ints that the manager classes fill in: state, parsed from status, and whose,
 * the side the request was fetched for. Every string starts as "" rather than null, so the id
 * comparisons in the managers do not throw unless a setter stores null.
 */
package brireNor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LockManagerReq implements Serializable {
    private String id = "";
    private String did = "";//设备编号
    private String name = "";//申请人姓名
    private String sn = "";//申请编号
    private String title = "";//申请主题
    private String status = "";//审批状态
    private String department = "";
    private String creattime = "";//创建时间
    private String validstarttime = "";//有效期开始时间
    private String validendtime = "";//有效期结束时间
    private String devName = "";//设备名称

    private String sponsor = "";
    private String approve = "";
    private String reqTime = "";

    private String startTime = "";
    private String endTime = "";

    /**
     * Starts empty and is returned by getComments as the live list, so the managers' inserts land
     * directly in this request.
     */
    private ArrayList<LockManagerComment> comments = new ArrayList<>();
    /**
     * Stays 0 until a manager class parses status into it; nothing here keeps it in step with
     * status afterwards.
     */
    private int state;//state:由status解析而来
    private int whose;//whose:0申请1审批

    /**
     * The managers pass this to Integer.parseInt, so it must hold a decimal integer string for a
     * batch to be stored.
     */
    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {

        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getCreattime() {
        return creattime;
    }

    public String getValidstarttime() {
        return validstarttime;
    }

    public String getValidendtime() {
        return validendtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public void setValidstarttime(String validstarttime) {
        this.validstarttime = validstarttime;
    }

    public void setValidendtime(String validendtime) {
        this.validendtime = validendtime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {

        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }

    public int getWhose() {
        return whose;
    }

    public String getDid() {

        return did;
    }

    public String getDevName() {
        return devName;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getApprove() {
        return approve;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * whose：0申请，1审批
     */
    public void setWhose(int whose) {
        this.whose = whose;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public ArrayList<LockManagerComment> getComments() {
        return comments;
    }

    /**
     * Replaces the list object itself; later getComments calls and the managers' inserts use the
     * new list, and the old one is no longer updated.
     */
    public void setComments(ArrayList<LockManagerComment> comments) {
        this.comments = comments;
    }
}
