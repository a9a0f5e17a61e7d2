/*
 * Holds an is_last flag, startindex, recordnum and a list of lbrEvent. The index and count come
 * back as raw strings, and islast() is true only when is_last is "1".
 */
package lbr.protocalReceive;

import java.util.ArrayList;

import lbr.protocalCommom.lbrEvent;

public class lbrReceAppHistory {
    String is_last;
    String startindex;
    String recordnum;
    ArrayList<lbrEvent> list;

    public boolean islast() {
        return "1".equals(is_last);
    }

    public String getStartIndex() {
        return startindex;
    }

    public String getRecordNum() {
        return recordnum;
    }

    public ArrayList getList() {
        return list;
    }
}
