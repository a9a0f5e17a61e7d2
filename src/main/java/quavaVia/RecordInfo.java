/*
 * Describes one recording by its start and end time text, type flag, index and frame count, and
 * also keeps parsed Date copies of the two times. The constructor and each time setter parse the
 * text with the shared sDateFormat pattern yyyy-MM-dd HH:mm:ss. Text that fails to parse yields
 * the epoch Date instead of throwing. Two records are equal when their start and end text match.
 */
package quavaVia;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * One formatter shared by all instances; parsing uses the default locale of the running
     * system.
     */
    public final static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Marked transient, so these lists are skipped by Java serialization and are null after
     * deserialization.
     */
    private transient ArrayList<String> mContinuousDevices;
    private transient ArrayList<Integer> mContinuousEvents;
    // 开始时间
    private String startTime;
    // 结束时间
    private String endTime;
    // 录像类型: 报警录像或者普通录像
    private String eventFlag;
    // 录像索引
    private String index;
    // 帧数
    private String framenum;

    /**
     * 日期文件夹格式与设备格式是互相兼容的
     */
    private Date mDateStartTime;

    private Date mDateEndTime;


    public RecordInfo(String startTime, String endTime, String eventFlag,
                      String index,String framenum) {
        super();

        this.startTime = startTime;
        this.endTime = endTime;
        this.eventFlag = eventFlag;
        this.index = index;
        this.framenum = framenum;

        setStartTimeDate();
        setEndTimeDate();

    }

    /**
     * Leaves every field null, including both Date copies, until the setters are called.
     */
    public RecordInfo() {

    }

    public String getFramenum() {
        return framenum;
    }

    public void setFramenum() {
        this.framenum = framenum;
    }

    public String getStartTime() {
        return startTime;
    }
    public Date getDateStartTime() {
        return mDateStartTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        setStartTimeDate();
    }

    /**
     * Any Exception during parsing, such as a ParseException for text like abc, stores new Date(0)
     * instead. getDateStartTime therefore never returns null once this method has run.
     */
    private void setStartTimeDate() {
        try {
            mDateStartTime = sDateFormat.parse(startTime);
        } catch (Exception e) {
            mDateStartTime = new Date(0);
            e.printStackTrace();
        }
    }

    private void setEndTimeDate() {
        try {
            mDateEndTime = sDateFormat.parse(endTime);
        } catch (Exception e) {
            mDateEndTime = new Date(0);
            e.printStackTrace();
        }
    }

    public String getEndTime() {
        return endTime;
    }
    public Date getDateEndTime() {
        return mDateEndTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        setEndTimeDate();
    }

    public String getEventFlag() {
        return eventFlag;
    }

    public void setEventFlag(String eventFlag) {
        this.eventFlag = eventFlag;
    }


    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }


    /**
     * Returns true when both arguments are the same reference or both are null, otherwise the
     * result of first.equals(second). A null first with a non-null second returns false.
     */
    public boolean objectsEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecordInfo) {
            RecordInfo ri = (RecordInfo) obj;
            // Only startTime and endTime take part; records that differ in eventFlag, index or
            // framenum still compare equal.
            if (objectsEqual(startTime, ri.startTime)&& objectsEqual(endTime,ri.endTime)){
                return true;
            }
        }
        return false;
    }



    @Override
    public int hashCode() {
        // Uses only startTime, which equals already requires to match, so equal records get equal
        // hashes; a null startTime hashes to 31.
        return 31 + (this.startTime == null ? 0 : this.startTime.hashCode());
    }
}
