/*
 * Caches repair-lock requests in six lists, one for each pairing of side (whose 0 or 1) and
 * completion filter (flag 0 all, 1 incomplete, 2 complete), behind one lazily created shared
 * instance. initRepairs empties the lists and issues six queries tagged repair_lock. insertRepairs
 * later files each returned batch into its list and asks for the comments of every request in it.
 * insertComments merges comments into stored requests by id, skipping comment ids already held.
 * Readers get copies of the lists, but the LockManagerReq objects in them are shared.
 */
package brireNor.bean;

import android.util.Log;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;

public class LockManagerRepairs {
    ArrayList<LockManagerReq> sponsorComplete = new ArrayList<>();
    ArrayList<LockManagerReq> sponsorIncomplete = new ArrayList<>();
    ArrayList<LockManagerReq> sponsorAll = new ArrayList<>();
    ArrayList<LockManagerReq> approveComplete = new ArrayList<>();
    ArrayList<LockManagerReq> approveIncomplete = new ArrayList<>();
    ArrayList<LockManagerReq> approveAll = new ArrayList<>();
    private int maxCnt = 100;
    private static LockManagerRepairs sInstance;

    /**
     * Only instance creation is synchronized, so concurrent first calls still yield one instance;
     * the lists themselves are used without this lock.
     */
    public static synchronized LockManagerRepairs getInstance() {
        if (sInstance == null) {
            sInstance = new LockManagerRepairs();
        }
        return sInstance;
    }

    /**
     * Returns a shallow copy, as do the other five getters. A caller can add to or remove from the
     * result without changing the cache, yet the requests inside are the cached objects, so
     * comments merged later by insertComments appear through it.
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
     * Clearing first keeps a repeated call from mixing old entries with fresh ones; the lists stay
     * empty until insertRepairs receives results.
     */
    public void initRepairs() {
        clearAll();
        // The last two arguments use insertRepairs' codes: this one is flag 1 (incomplete) with
        // whose 0, and the next five cover the other combinations.
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 1, 0);//发起未完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 2, 0);//发起已完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 0, 0);//发起全部
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 1, 1);//审批未完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 2, 1);//审批已完成
        lbrSendHandle.getInstance().sendGetLockReqRequest("repair_lock", 0, 20, 0, 1);//审批全部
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
    public void insertRepairs(int whose, int flag, int type, int totalCount, ArrayList<LockManagerReq> reqRepairs) {
        // Tags each request with whose and a numeric state, then inserts the batch at index type
        // of the list picked by whose and flag. An unmatched whose sets nothing and stores
        // nothing, and an unmatched flag sets whose and state but stores nothing; the comment
        // requests are sent either way.
        switch (whose) {
            case 0:  //申请
                for (LockManagerReq temp : reqRepairs) {
                    temp.setWhose(whose);
                    // A status that is not a decimal integer, including the empty default, makes
                    // Integer.parseInt throw NumberFormatException; earlier requests in the batch
                    // are already updated, but no list has changed.
                    temp.setState(Integer.parseInt(temp.getStatus()));
                }
                switch (flag) {
                    case 0://全部
                        // type must lie between 0 and the list size: with 20 entries stored, 20
                        // appends after them, 0 puts the batch in front, and 21 throws
                        // IndexOutOfBoundsException.
                        sponsorAll.addAll(type, reqRepairs);//insert在指定位置
                        break;
                    case 1:
                        sponsorIncomplete.addAll(type, reqRepairs);
                        break;
                    case 2:
                        sponsorComplete.addAll(type, reqRepairs);
                        break;
                }
                break;
            case 1://审批
                for (LockManagerReq temp : reqRepairs) {
                    temp.setWhose(whose);
                    temp.setState(Integer.parseInt(temp.getStatus()));
                }
                switch (flag) {
                    case 0://全部
                        approveAll.addAll(type, reqRepairs);
                        break;
                    case 1:
                        approveIncomplete.addAll(type, reqRepairs);
                        break;
                    case 2:
                        approveComplete.addAll(type, reqRepairs);
                        break;
                }
                break;
        }
        // Runs for the whole batch, including requests that no case stored.
        for (LockManagerReq temp : reqRepairs) {
            lbrSendHandle.getInstance().sendGetCommentRequest(String.valueOf(temp.getId()), "repair_lock");
        }
    }

    /**
     * Searches sponsor complete, incomplete and all, then the approve lists in the same order, and
     * returns the first request with this id, or null if there is none; a null id matches nothing.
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

    private boolean isCommentExist(LockManagerReq req, String commentId) {
        for (LockManagerComment comment : req.getComments()) {
            if (comment.getId().equals(commentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each check also sees comments added earlier in this loop, so ids a, b, a in one batch add
     * only a and b, in arrival order.
     */
    public void insertCommentByReq(LockManagerReq req, ArrayList<LockManagerComment> comments) {
        for (LockManagerComment temp : comments) {
            if (!isCommentExist(req, temp.getId())) {
                req.getComments().add(temp);
            }
        }
    }

    /**
     * Does not stop at the first match: every stored request with this id, in any list, receives
     * the comments. When one object sits in two lists, the second pass adds nothing because its
     * ids are already held.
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
     * Prints the incomplete and complete lists for both sides; the two all lists are not printed.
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
            // Prefixes each line with the class, method and line number from frame 2 of the
            // current thread's stack trace, then adds id, did, name, sn and title, under the tag
            // box.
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
