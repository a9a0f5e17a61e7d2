/*
 * Holds the cache of apply-lock requests, using the same six-list layout as the repair cache:
 * three lists per side (whose 0 sponsor, 1 approve) for all, incomplete and complete results. A
 * single instance is made on first use. initReqs clears the lists and sends six queries tagged
 * apply_lock. insertReqs places each result batch into the matching list and requests that batch's
 * comments, which insertComments later attaches by request id without repeating comment ids.
 * Getters hand out copies of the lists whose elements are the live objects.
 */
package brireNor.bean;

import android.util.Log;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

public class LockManagerReqs {
    ArrayList<LockManagerReq> sponsorComplete = new ArrayList<>();
    ArrayList<LockManagerReq> sponsorIncomplete = new ArrayList<>();
    ArrayList<LockManagerReq> sponsorAll = new ArrayList<>();
    ArrayList<LockManagerReq> approveComplete = new ArrayList<>();
    ArrayList<LockManagerReq> approveIncomplete = new ArrayList<>();
    ArrayList<LockManagerReq> approveAll = new ArrayList<>();
    private int maxCnt = 100;
    private static LockManagerReqs sInstance;

    /**
     * Synchronized lazy creation; once built, the instance is never replaced, so all callers see
     * the same lists.
     */
    public static synchronized LockManagerReqs getInstance() {
        if (sInstance == null) {
            sInstance = new LockManagerReqs();
        }
        return sInstance;
    }

    /**
     * Returns a new list holding the same request objects. Reordering or removing from it leaves
     * the cache intact, while changes to a request, such as added comments, are visible both ways.
     * The remaining getters behave alike.
     */
    public ArrayList<LockManagerReq> getSponsorComplete() {

        return (ArrayList<LockManagerReq>) sponsorComplete.clone();
    }

    public ArrayList<LockManagerReq> getSponsorIncomplete() {
        return (ArrayList<LockManagerReq>) sponsorIncomplete.clone();
    }

    public ArrayList<LockManagerReq> getSponsorAll() {
        return (ArrayList<LockManagerReq>) sponsorAll.clone();
    }

    public ArrayList<LockManagerReq> getApproveComplete() {
        return (ArrayList<LockManagerReq>) approveComplete.clone();
    }

    public ArrayList<LockManagerReq> getApproveIncomplete() {
        return (ArrayList<LockManagerReq>) approveIncomplete.clone();
    }

    public ArrayList<LockManagerReq> getApproveAll() {
        return (ArrayList<LockManagerReq>) approveAll.clone();
    }

    /**
     * Order matters: the lists are emptied before the queries go out, so results of an earlier
     * init cannot sit alongside the new ones.
     */
    public void initReqs() {
        clearAll();
        // The fourth argument is the flag code (0 all, 1 incomplete, 2 complete) and the fifth is
        // the whose code, matching insertReqs; the six calls cover each pair once.
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 1, 0);//发起未完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 2, 0);//发起已完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 0, 0);//发起全部
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 1, 1);//审批未完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 2, 1);//审批已完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("apply_lock", 0, 20, 0, 1);//审批全部
    }

    private void clearAll() {
        sponsorComplete.clear();
        sponsorIncomplete.clear();
        sponsorAll.clear();
        approveComplete.clear();
        approveIncomplete.clear();
        approveAll.clear();
    }

    /**
     * @param whose      0=申请，1=审批
     * @param flag       0=all,1=incomplete,2=complete
     * @param type       插入位置
     */
    public void insertReqs(int whose, int flag, int type, int totalCount, ArrayList<LockManagerReq> reqs) {
        // Sets whose and a parsed state on every request, then inserts the batch into the list
        // chosen by whose and flag, at index type. Values outside 0 and 1 for whose, or outside 0
        // to 2 for flag, store nothing, though comment requests still go out for the batch.
        switch (whose) {
            case 0:  //申请
                for (LockManagerReq temp : reqs) {
                    temp.setWhose(whose);
                    // Integer.parseInt throws NumberFormatException for an empty or non-numeric
                    // status, stopping the method before any list changes or any comment request
                    // goes out.
                    temp.setState(Integer.parseInt(temp.getStatus()));
                }
                switch (flag) {
                    case 0://全部
                        // Inserting at index type shifts later entries right: with entries [a, b]
                        // and type 1, a batch [x, y] gives [a, x, y, b]. A type below 0 or above
                        // the size throws IndexOutOfBoundsException.
                        sponsorAll.addAll(type, reqs);//insert在指定位置
                        break;
                    case 1:
                        sponsorIncomplete.addAll(type, reqs);
                        break;
                    case 2:
                        sponsorComplete.addAll(type, reqs);
                        break;
                }
                break;
            case 1://审批
                for (LockManagerReq temp : reqs) {
                    temp.setWhose(whose);
                    temp.setState(Integer.parseInt(temp.getStatus()));
                }
                switch (flag) {
                    case 0://全部
                        approveAll.addAll(type, reqs);
                        break;
                    case 1:
                        approveIncomplete.addAll(type, reqs);
                        break;
                    case 2:
                        approveComplete.addAll(type, reqs);
                        break;
                }
                break;
        }
        // Sends one comment request per request in the batch, with the apply_lock tag.
        for (LockManagerReq temp : reqs) {
            lbrSendHandle.getInstance().sendGetCommentRequest(String.valueOf(temp.getId()), "apply_lock");
        }
    }

    /**
     * Returns the first match across the lists in field order, sponsor lists before approve lists,
     * or null if there is none; later entries with the same id are never reached.
     */
    public LockManagerReq getReqById(String id) {
        for (LockManagerReq temp : sponsorComplete) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        for (LockManagerReq temp : sponsorIncomplete) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        for (LockManagerReq temp : sponsorAll) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        for (LockManagerReq temp : approveComplete) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        for (LockManagerReq temp : approveIncomplete) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        for (LockManagerReq temp : approveAll) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Linear search over the request's current comments by id.
     */
    private boolean isCommentExist(LockManagerReq req, String commentId) {
        for (LockManagerComment comment : req.getComments()) {
            if (comment.getId().equals(commentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends only comments whose id is not yet present. Because the check runs against the
     * growing list, a repeated id inside the same batch is added once.
     */
    public void insertCommentByReq(LockManagerReq req, ArrayList<LockManagerComment> comments) {
        for (LockManagerComment temp : comments) {
            if (!isCommentExist(req, temp.getId())) {
                req.getComments().add(temp);
            }
        }
    }

    /**
     * Visits all six lists and updates every request whose id equals reqId, not just the first, so
     * each list's copy gets the comments; an unknown id changes nothing.
     */
    public void insertComments(String reqId, ArrayList<LockManagerComment> comments) {
        for (LockManagerReq temp : sponsorComplete) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
        for (LockManagerReq temp : sponsorIncomplete) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
        for (LockManagerReq temp : sponsorAll) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
        for (LockManagerReq temp : approveComplete) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
        for (LockManagerReq temp : approveIncomplete) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
        for (LockManagerReq temp : approveAll) {
            if (temp.getId().equals(reqId)) {
                insertCommentByReq(temp, comments);
            }
        }
    }

    /**
     * Logs four lists: sponsor incomplete and complete, then approve complete and incomplete.
     */
    public void printAllReqs() {
        printSponsorIncomplete();
        printSponsorComplete();
        printApproveComplete();
        printApproveIncomplete();
    }

    public void printSponsorIncomplete() {
        Log.d("box", "--------------未完成申请---------------");
        for (LockManagerReq temp : sponsorIncomplete) {
            // Builds the caller location from stack frame 2 three times, then appends the
            // request's id, did, name, sn and title.
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " id:" + temp.getId() + " " + temp.getDid() + " " + temp.getName() + " sn:" + temp.getSn() + " " + temp.getTitle());
        }
    }

    public void printSponsorComplete() {
        Log.d("box", "--------------已完成申请---------------");
        for (LockManagerReq temp : sponsorComplete) {
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " id:" + temp.getId() + " " + temp.getDid() + " " + temp.getName() + " sn:" + temp.getSn() + " " + temp.getTitle());
        }
    }

    public void printApproveComplete() {
        Log.d("box", "--------------已完成审批---------------");
        for (LockManagerReq temp : approveComplete) {
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " id:" + temp.getId() + " " + temp.getDid() + " " + temp.getName() + " sn:" + temp.getSn() + " " + temp.getTitle());
        }
    }

    public void printApproveIncomplete() {
        Log.d("box", "--------------未完成审批---------------");
        for (LockManagerReq temp : approveIncomplete) {
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " id:" + temp.getId() + " " + temp.getDid() + " " + temp.getName() + " sn:" + temp.getSn() + " " + temp.getTitle());
        }
    }
}
