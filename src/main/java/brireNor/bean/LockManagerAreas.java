/*
 * Keeps two trees of areas, a "my" tree and an "all" tree. Each tree is a list of root
 * LockManagerArea nodes whose children come from getAreas(), and devices are held as leaf nodes.
 * buildAreas links a flat list into a tree by parentid, and initAreas then sets depths and prunes
 * the all tree. insertDevsByAreaId adds device leaves under a group in whichever trees hold it.
 * Most other methods pick a tree by bIsMy and walk it depth-first, matching groupid or a device
 * did, to look up areas or devices or to pass protocol replies to the matching leaf.
 */
package brireNor.bean;

import android.util.Log;

import quavaVia.IPDevice;

import java.util.ArrayList;

import lbr.protocalReceive.lbrReceGetDetectItemListAck;
import lbr.protocalReceive.lbrReceGetPositionListAck;
import lbr.protocalReceive.lbrReceGetSensorListAck;

public class LockManagerAreas {
	private static LockManagerAreas sInstance = null;
	/**
	 * Roots of the "my" tree; getMyAreas returns this list itself, so callers share it.
	 */
	private ArrayList<LockManagerArea> areasMy;
	private ArrayList<LockManagerArea> areasAll;
	/**
	 * Depth given to every root; setDeepLoop gives each child its parent's depth plus one.
	 */
	private static int initDeep = 1;
	/**
	 * Next id for nodes placed in the my tree; it is static and never reset, not even by clearAll,
	 * so ids keep rising over rebuilds.
	 */
	private static int myAreaId = 0;
	/**
	 * Same kind of counter for the all tree.
	 */
	private static int allAreaId = 0;
	/**
	 * Expanded flags, one per tree, set by callers through setExpandRecord and reset to false
	 * whenever initAreas runs.
	 */
	private boolean isMyExpandRecord = false;
	private boolean isAllExpandRecord = false;

	public void setExpandRecord(boolean isExpand, boolean bIsMy)
	{
		if (bIsMy == true)
			isMyExpandRecord = isExpand;
		else
			isAllExpandRecord = isExpand;
	}
	public boolean getExpandRecord(boolean bIsMy)
	{
		if (bIsMy == true)
			return isMyExpandRecord;
		else
			return isAllExpandRecord;
	}
	
	

	/**
	 * Lazily creates one shared instance, and the lock makes concurrent first calls get the same
	 * object. The constructor is public too, but every instance shares the static id counters.
	 */
	public static synchronized LockManagerAreas getInstance() {
		if (sInstance == null) {
			sInstance = new LockManagerAreas();
		}
		return sInstance;
	}

	public LockManagerAreas() {
		areasMy = new ArrayList<LockManagerArea>();
		areasAll = new ArrayList<LockManagerArea>();
	}

	/**
	 * Empties both root lists but keeps the id counters and expand flags; the logged size is
	 * always 0 because it is read after the clear.
	 */
	public void clearAll() {
		areasAll.clear();
		areasMy.clear();
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + " clearAll:" + areasMy.size());
	}

	/**
	 * Searches areas and every list below it for a node with areaTable's groupid and no children,
	 * and removes it. The loop breaks right after a removal, because continuing a for-each over
	 * the changed list would throw ConcurrentModificationException. At most one node per list is
	 * removed, but lists in other branches are still searched.
	 */
	private void removeAreaFromAllAll(LockManagerArea areaTable,
			ArrayList<LockManagerArea> areas) {
		for (LockManagerArea area : areas) {
			if (area.getGroupid() == areaTable.getGroupid()) {
				if (area.getAreas().size() == 0) {
					areas.remove(area);
					break;
				}
			}
			removeAreaFromAllAll(areaTable, area.getAreas());
		}
	}

	/**
	 * Visits every descendant of the given my-tree node, deepest first, and removes from the all
	 * tree an empty node with each one's groupid; the node passed in is not matched itself, so
	 * my-tree roots never cause a removal.
	 */
	private void removeMyFromAllMyLoop(LockManagerArea areasMy) {
		for (LockManagerArea areas : areasMy.getAreas()) {
			if (areas.getAreas().size() != 0)
				removeMyFromAllMyLoop(areas);
			removeAreaFromAllAll(areas, this.areasAll);
		}
	}

	// Drops empty areas of the "all" tree that are also present in the "my" tree
	private void removeMyFromAll() {
		for (LockManagerArea areas : this.areasMy) {
			removeMyFromAllMyLoop(areas);
		}
	}

	/**
	 * Returns the live root list, not a copy, so the caller's changes change the tree.
	 */
	public ArrayList<LockManagerArea> getMyAreas(boolean bIsMy) {
		return bIsMy == true ? this.areasMy : this.areasAll;
	}

	/**
	 * Sets depths for all descendants from the node's own depth; e.g. a root at 1 gives its
	 * children 2 and its grandchildren 3.
	 */
	public void setDeepLoop(LockManagerArea areas) {
		for (LockManagerArea subArea : areas.getAreas()) {
			subArea.setDeep(areas.getDeep() + 1);
			setDeepLoop(subArea);
		}
	}

	/**
	 * Order matters: my-tree depths are set first, then the all tree is pruned, then all-tree
	 * depths are set, so depths are only set on nodes that stay.
	 */
	private void initAreas() {
		setExpandRecord(false, true);
		setExpandRecord(false, false);

		for (LockManagerArea area : this.areasMy) {
			area.setDeep(initDeep);
			setDeepLoop(area);
		}
		removeMyFromAll();
		for (LockManagerArea area : this.areasAll) {
			area.setDeep(initDeep);
			setDeepLoop(area);
		}
	}

	/**
	 * Depth-first search that compares areaId with getGroupid, checking the node itself before its
	 * children; returns the first match or null.
	 */
	private LockManagerArea getAreasByAreaIdLoop(LockManagerArea area, int areaId) {
		LockManagerArea findArea = null;
		if (area.getGroupid() == areaId) {
			findArea = area;
		} else {

			for (LockManagerArea subArea : area.getAreas()) {
				findArea = getAreasByAreaIdLoop(subArea, areaId);
				if (findArea != null) {
					break;
				}
			}
		}
		return findArea;
	}

	/**
	 * Finds the first node with this groupid in the chosen tree and returns new objects copying
	 * the listed fields of its direct children, each with its own device copy; their sub-areas are
	 * not copied. Returns null when no node matches, and an empty list when the node has no
	 * children.
	 */
	public ArrayList<LockManagerArea> getChildByAreaId(int areaId, boolean bIsMy) {
		 
		LockManagerArea lockManagerArea = null;
		ArrayList<LockManagerArea> listAreaRet = new ArrayList<LockManagerArea>();
		ArrayList<LockManagerArea> listArea = bIsMy == true ? areasMy : areasAll;
		
		for (LockManagerArea area : listArea) {
			lockManagerArea = getAreasByAreaIdLoop(area, areaId);
			if (lockManagerArea != null ) {
				break;
			}
		}

		if (lockManagerArea == null)
			return null;

		for (LockManagerArea area : lockManagerArea.getAreas()) {
			LockManagerArea areaRetTmp = new LockManagerArea();
			areaRetTmp.setGroupid(area.getGroupid());
			areaRetTmp.setId(area.getId());
			areaRetTmp.setPosition(area.getPosition());
			areaRetTmp.setName(area.getName());
			areaRetTmp.setDeep(area.getDeep());
			areaRetTmp.setExpanded(area.isExpanded());
			areaRetTmp.setLeaf(area.isLeaf());
			areaRetTmp.setMy(area.isMy());
			areaRetTmp.getDevice().copy(area.getDevice());
			listAreaRet.add(areaRetTmp);
		}

		return listAreaRet;
	}

	/**
	 * A child of type 0 becomes one DeviceGroup holding the devices of its direct leaf children
	 * and is not searched further; any other child is searched recursively. Groups are appended in
	 * depth-first order.
	 */
	private void getGroupListLoop(LockManagerArea areasMy,
			ArrayList<DeviceGroup> groups) {

		for (LockManagerArea area : areasMy.getAreas()) {
			if (Integer.valueOf(area.getType()) == 0) {
				DeviceGroup groupTmp = new DeviceGroup();
				groupTmp.setGroupname(area.getGroupname());
				groupTmp.setGroupid(String.valueOf(area.getGroupid()));
				groups.add(groupTmp);
				for (LockManagerArea subArea : area.getAreas()) {
					if (subArea.isLeaf()) {
						groupTmp.getDeviceList().add(subArea.getDevice());
					}
				}
			} else {
				getGroupListLoop(area, groups);
			}
		}

	}

	/**
	 * Builds groups only from the my tree and applies the getGroupListLoop rule to the roots too;
	 * e.g. a root of type 1 whose child has type 0 and two leaf devices gives one group with those
	 * two devices.
	 */
	public ArrayList<DeviceGroup> getGroupList() {
		ArrayList<DeviceGroup> groups = new ArrayList<DeviceGroup>();
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
				+ " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName()
				+ " "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber()
				+ " getGroupname:" + areasMy.size());
		for (LockManagerArea area : this.areasMy) {
			if (Integer.valueOf(area.getType()) == 0) {
				DeviceGroup groupTmp = new DeviceGroup();
				groupTmp.setGroupname(area.getGroupname());
				groupTmp.setGroupid(String.valueOf(area.getGroupid()));
				groups.add(groupTmp);
				for (LockManagerArea subArea : area.getAreas()) {
					if (subArea.isLeaf()) {
						groupTmp.getDeviceList().add(subArea.getDevice());
					}
				}
			} else {
				getGroupListLoop(area, groups);
			}
		}

		return groups;
	}

	/**
	 * Compares only the descendants of listAreas, not listAreas itself; returns the first match or
	 * null.
	 */
	public LockManagerArea getAreaByGroupIdLoop(int groupId,
			LockManagerArea listAreas) {
		LockManagerArea lockManagerArea = null;

		for (LockManagerArea area : listAreas.getAreas()) {
			if (area.getGroupid() == groupId) {
				lockManagerArea = area;
				break;
			}
			lockManagerArea = getAreaByGroupIdLoop(groupId, area);
			if (lockManagerArea != null) {
				break;
			}
		}
		return lockManagerArea;
	}

	/**
	 * Returns the first node with this groupid, checking each root before its subtree, or null.
	 */
	public LockManagerArea getAreaByGroupId(int groupId, boolean bIsMy) {
		LockManagerArea lockManagerArea = null;
		ArrayList<LockManagerArea> areas = bIsMy == true ? areasMy : areasAll;

		for (LockManagerArea area : areas) {
			if (area.getGroupid() == groupId) {
				lockManagerArea = area;
				break;
			}
			lockManagerArea = getAreaByGroupIdLoop(groupId, area);
			if (lockManagerArea != null) {
				break;
			}
		}

		return lockManagerArea;
	}

	/**
	 * Compares only roots, by groupid.
	 */
	private boolean isAreaRootExist(LockManagerArea area, boolean bIsMy) {
		if (bIsMy == true) {
			for (LockManagerArea areaTable : areasMy) {
				if (areaTable.getGroupid() == area.getGroupid()) {
					return true;
				}
			}
		} else {
			for (LockManagerArea areaTable : areasAll) {
				if (areaTable.getGroupid() == area.getGroupid()) {
					return true;
				}
			}

		}
		return false;
	}

	private boolean isAreaExistLoop(int groupId, LockManagerArea listAreas) {
		for (LockManagerArea area : listAreas.getAreas()) {
			if (area.getGroupid() == groupId) {
				return true;
			}
			if (isAreaExistLoop(groupId, area)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any node of the chosen tree, at any depth, has this groupid.
	 */
	private boolean isAreaExist(int groupId, boolean bIsMy) {
		ArrayList<LockManagerArea> areas = bIsMy == true ? areasMy : areasAll;

		for (LockManagerArea area : areas) {
			if (area.getGroupid() == groupId) {
				return true;
			}

			if (isAreaExistLoop(groupId, area))
				return true;
		}

		return false;
	}

	/**
	 * Links a flat list into the chosen tree. Every entry gets the next id, entries with parentid
	 * 0 become roots, and each entry takes as children all entries whose parentid equals its
	 * groupid. Example: A(groupid 1, parentid 0), B(2, 1) and C(3, 2) give root A with child B
	 * with child C, and initAreas then sets depths 1, 2 and 3. The nested scan is quadratic in the
	 * list size.
	 */
	public void buildAreas(ArrayList<LockManagerArea> listAreas, boolean bIsMy) {
		for (LockManagerArea areaTable : listAreas) {
			if (bIsMy == true)
				areaTable.setId(this.myAreaId++);
			else
				areaTable.setId(this.allAreaId++);

			if (areaTable.getParentid() == 0) {
				areaTable.setName(areaTable.getGroupname());
				// A root whose groupid is already a root ends the whole call here, so later
				// entries are not linked and initAreas does not run.
				if (isAreaRootExist(areaTable, bIsMy)) {
					return;
				}
				if (bIsMy == true)
					areasMy.add(areaTable);
				else
					areasAll.add(areaTable);
			}

			for (LockManagerArea table : listAreas) {
				// Every entry takes its name from its groupname, so entries that are not roots are
				// named here.
				table.setName(table.getGroupname());
				if (table.getParentid() == areaTable.getGroupid()) {
					// The children list is created on first use, for entries that arrive without
					// one.
					if (areaTable.getAreas() == null) {
						areaTable.setAreas(new ArrayList<LockManagerArea>());
					}
					areaTable.getAreas().add(table);
				}
			}
		}
		// Runs once, after all entries are linked.
		initAreas();
	}

	/**
	 * Compares only direct children, by device did.
	 */
	private boolean isLeafExist(LockManagerArea areas, IPDevice dev) {
		for (LockManagerArea area : areas.getAreas()) {
			if (area.getDevice().getDid().equals(dev.getDid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Below a node, every descendant with groupid gid gets the devices as new leaf children, and a
	 * matching node is not searched further. A device whose did is already a direct child is
	 * skipped, so repeated calls do not duplicate leaves.
	 */
	private void inseerDevsLoop(LockManagerArea areas, int gid,
			ArrayList<IPDevice> devs, boolean bIsMy, boolean bInsertInMyChild) {
		for (LockManagerArea area : areas.getAreas()) {
			if (area.getGroupid() == gid) {
				if (bInsertInMyChild == true)
				{
					area.setMy(true);
				}
				else
				{
					area.setMy(false);
				}
				for (IPDevice dev : devs) {
					if (isLeafExist(area, dev)) {
						continue;
					}
					LockManagerArea areaTable = new LockManagerArea();

					if (bIsMy == true)
						areaTable.setId(this.myAreaId++);
					else
						areaTable.setId(this.allAreaId++);
					if (bInsertInMyChild == true)
					{
						areaTable.setMy(true);
					}
					else
					{
						areaTable.setMy(false);
					}
					// Each new leaf sits one level below its group, and its id comes from the
					// counter of the tree being filled.
					areaTable.setDeep(area.getDeep() + 1);
					areaTable.setLeaf(true);
					areaTable.setExpanded(false);
					areaTable.setGroupname(dev.getName());
					areaTable.setName(dev.getName());
					areaTable.getDevice().copy(dev);
					area.insertArea(areaTable);
				}
			} else {
				inseerDevsLoop(area, gid, devs, bIsMy,bInsertInMyChild);
			}
		}
	}

	/**
	 * Starts from the roots of the chosen tree: a matching root gets the leaves directly, and any
	 * other root is searched with inseerDevsLoop. On this root path the leaf's groupname is not
	 * set.
	 */
	private void inserDevsByAreaIdDo(int groupId, ArrayList<IPDevice> devs,
			boolean bIsMy, boolean bInsertInMyChild) {
		ArrayList<LockManagerArea> areastmp = bIsMy == true ? areasMy : areasAll;

		for (LockManagerArea area : areastmp) {
			if (area.getGroupid() == groupId) {
				
				if (bInsertInMyChild == true)
				{
					area.setMy(true);
				}
				else
				{
					area.setMy(false);
				}

				for (IPDevice dev : devs) {
					if (isLeafExist(area, dev)) {
						continue;
					}
					LockManagerArea areaTable = new LockManagerArea();
					if (bIsMy == true)
						areaTable.setId(this.myAreaId++);
					else
						areaTable.setId(this.allAreaId++);
					if (bInsertInMyChild == true)
					{
						areaTable.setMy(true);
					}
					else
					{
						areaTable.setMy(false);
					}

					areaTable.setDeep(area.getDeep() + 1);
					areaTable.setLeaf(true);
					areaTable.setExpanded(false);
					areaTable.setName(dev.getName());
					areaTable.getDevice().copy(dev);
					area.insertArea(areaTable);
				}
			} else {
				inseerDevsLoop(area, groupId, devs, bIsMy, bInsertInMyChild);
			}
		}
	}

	/**
	 * Fills both trees when both hold the group; nodes in the my tree get isMy true, and those in
	 * the all tree get false.
	 */
	public void insertDevsByAreaId(int groupId, ArrayList<IPDevice> devs) {
		if (isAreaExist(groupId, true))
			inserDevsByAreaIdDo(groupId, devs, true, true);
		if (isAreaExist(groupId, false))
			inserDevsByAreaIdDo(groupId, devs, false, false);

	}

	/**
	 * Logs only the leaf nodes of the whole subtree.
	 */
	public void printMyDevLoop(LockManagerArea areasMy) {

		if (areasMy.isLeaf()) {
			Log.d("box", "  devName: "
					+ areasMy.getDevice().getName()
					+ " devLocation: "
					+ areasMy.getDevice().getLocation());
		}

		for (LockManagerArea area : areasMy.getAreas()) {
			printMyDevLoop(area);
		}
	}

	/**
	 * Logs every node of the subtree, each parent before its children.
	 */
	public void printMyLoop(LockManagerArea areasMy) {
		Log.d("box",
				" ID:"
						+ areasMy.getId()
						+ " groupId:"
						+ areasMy.getGroupid()
						+ " Name: "
						+ areasMy.getName()
						+ " id: "
						+ areasMy.getId()
						+ " devName: "
						+ areasMy.getDevice().getName()
						+ " devLocation: "
						+ areasMy.getDevice().getLocation()

		);
		for (LockManagerArea area : areasMy.getAreas()) {
			printMyLoop(area);
		}
	}

	/**
	 * Both branches print the same way; only the chosen tree differs.
	 */
	public void printAreas(boolean bIsMy) {
		ArrayList<LockManagerArea> areastmp = bIsMy == true ? areasMy : areasAll;
		if (bIsMy == true) {
			for (LockManagerArea table : areastmp) {
				printMyLoop(table);
			}
		} else {
			for (LockManagerArea table : areastmp) {
				printMyLoop(table);
			}
		}
	}

	/**
	 * Searches the descendants of listAreas, not listAreas itself, depth-first for a leaf with
	 * this did; returns the first match or null.
	 */
	public LockManagerArea getAreaByDidLoop(String did,
			LockManagerArea listAreas) {
		LockManagerArea lockManagerArea = null;

		for (LockManagerArea area : listAreas.getAreas()) {
			if (area.isLeaf() && area.getDevice().getDid().equals(did)) {
				lockManagerArea = area;
				return area;
			}
			lockManagerArea = getAreaByDidLoop(did, area);
			if (lockManagerArea != null) {
				return lockManagerArea;
			}
		}
		return lockManagerArea;
	}

	/**
	 * Checks each root before its subtree; a node that is not a leaf is never matched, whatever
	 * its device holds.
	 */
	public LockManagerArea getAreaByDid(String did, boolean bIsMy) {
		LockManagerArea lockManagerArea = null;
		ArrayList<LockManagerArea> listAreas = bIsMy == true ? areasMy : areasAll;

		for (LockManagerArea area : listAreas) {
			if (area.isLeaf() && area.getDevice().getDid().equals(did)) {
				lockManagerArea = area;
				break;
			}
			lockManagerArea = getAreaByDidLoop(did, area);
			if (lockManagerArea != null) {
				break;
			}
		}
		return lockManagerArea;
	}

	/**
	 * Runs the same search as getAreaByDid over a list the caller supplies.
	 */
	public LockManagerArea getTheAreaByDid(String did, ArrayList<LockManagerArea> listAreas) {
		LockManagerArea lockManagerArea = null;

		for (LockManagerArea area : listAreas) {
			if (area.isLeaf() && area.getDevice().getDid().equals(did)) {
				lockManagerArea = area;
				break;
			}
			lockManagerArea = getAreaByDidLoop(did, area);
			if (lockManagerArea != null) {
				break;
			}
		}
		return lockManagerArea;
	}

	/**
	 * Applies the sensor list to the leaf in each tree that holds the did, so both copies stay in
	 * step.
	 */
	public void buildSensorList(lbrReceGetSensorListAck sensorlist) {
		LockManagerArea lockManagerArea = getAreaByDid(sensorlist.getDid(),
				true);
		if (lockManagerArea != null) {
			lockManagerArea.buildDevSensorList(sensorlist.getList());
		}

		lockManagerArea = getAreaByDid(sensorlist.getDid(), false);
		if (lockManagerArea != null) {
			lockManagerArea.buildDevSensorList(sensorlist.getList());
		}
	}

	/**
	 * Prefers the my tree and searches the all tree only when the my tree has no leaf for the did.
	 */
	public IPDevice getDeviceByDid(String did) {
		LockManagerArea area = getAreaByDid(did, true);
		if (area != null) {
			return area.getDevice();
		}
		area = getAreaByDid(did, false);
		if (area != null) {
			return area.getDevice();
		}
		return null;
	}

	/**
	 * Sets the run state on the my-tree leaf when there is one, then on the all-tree leaf, so a
	 * device held in both trees is updated in both; a device held only in the all tree is set
	 * twice to the same value.
	 */
	public void setDevRunStateByDid(String did, String runState) {
		IPDevice ipDevice = getDeviceByDid(did);
		if (ipDevice != null) {
			ipDevice.setRunstate(runState);
		}
		LockManagerArea allArea = getAreaByDid(did, false);
		if (allArea != null) {
			allArea.getDevice().setRunstate(runState);
		}
	}

	public void setTheDevRunStateByDid(String did, String runState, ArrayList<LockManagerArea> mAreasMy) {
		LockManagerArea area = getTheAreaByDid(did, mAreasMy);
		IPDevice ipDevice = area != null ? area.getDevice() : null;
		if (ipDevice != null) {
			ipDevice.setRunstate(runState);
		}
	}

	/**
	 * Adds the direct leaf devices of every descendant matching groupId and does not search
	 * further below a match.
	 */
	private void getDevsByGroupIdLoop(int groupId, LockManagerArea areas,
			ArrayList<IPDevice> devList) {

		for (LockManagerArea area : areas.getAreas()) {
			if (area.getGroupid() == groupId) {
				for (LockManagerArea subArea : area.getAreas()) {
					if (subArea.isLeaf()) {
						devList.add(subArea.getDevice());
					}
				}
			} else {
				getDevsByGroupIdLoop(groupId, area, devList);
			}
		}
	}

	/**
	 * Collects from every matching node of the chosen tree, so nodes sharing a groupid add their
	 * devices together; returns an empty list when nothing matches.
	 */
	public ArrayList<IPDevice> getDevsByParentGroupId(int groupId,
			boolean bIsMy) {
		ArrayList<IPDevice> devList = new ArrayList<IPDevice>();

		ArrayList<LockManagerArea> areas = bIsMy == true ? areasMy : areasAll;

		for (LockManagerArea area : areas) {
			if (area.getGroupid() == groupId) {
				for (LockManagerArea subArea : area.getAreas()) {
					if (subArea.isLeaf()) {
						devList.add(subArea.getDevice());
					}
				}
			} else {
				getDevsByGroupIdLoop(groupId, area, devList);
			}
		}

		return devList;
	}

	/**
	 * Does nothing when the chosen tree has no leaf for the did.
	 */
	public void buildCabinetList(lbrReceGetPositionListAck cabinetlist,
			boolean bIsMy) {
		LockManagerArea lockManagerArea = getAreaByDid(cabinetlist.getDid(),
				bIsMy);
		if (lockManagerArea != null) {
			lockManagerArea.buildCabinetList(cabinetlist.getList());
		}
	}

	public void buildCabinetPositionItemList(
			lbrReceGetDetectItemListAck positionItemList, boolean bIsMy) {
		LockManagerArea lockManagerArea = getAreaByDid(
				positionItemList.getDid(), bIsMy);

		if (lockManagerArea != null) {
			// A reply with a null list is ignored.
			if (positionItemList.getList() != null) {
				lockManagerArea.buildCabinetPositionItem(
						positionItemList.getSn(), positionItemList.getList());
			}
		}

	}

	/**
	 * Updates only the my tree; a leaf with the same did in the all tree keeps its old name.
	 */
	public void setDeviceName(String did, String name) {
		LockManagerArea lockManagerArea = getAreaByDid(did, true);
		if (lockManagerArea != null) {
			lockManagerArea.setDeviceName(name);
		}
	}

	public void setPositionName(String did, String sn, String name) {
		LockManagerArea lockManagerArea = getAreaByDid(did, true);
		if (lockManagerArea != null) {
			lockManagerArea.setPositionName(sn, name);
		}
	}

	/**
	 * Returns false when the my tree has no leaf for the did; otherwise returns what the leaf
	 * reports.
	 */
	public boolean setPositionItemData(String did, String sn, String itemdid,
			String data) {
		boolean bRet = false;
		LockManagerArea lockManagerArea = getAreaByDid(did, true);
		if (lockManagerArea != null) {
			bRet = lockManagerArea.setPositionItemData(sn, itemdid, data);
		}
		return bRet;
	}

	/**
	 * Searches only the my tree, like setPositionItemData.
	 */
	public boolean delPositionBySn(String did, String sn) {
		boolean bRet = false;
		LockManagerArea lockManagerArea = getAreaByDid(did, true);
		if (lockManagerArea != null) {
			bRet = lockManagerArea.delPositionBySn(sn);
		}
		return bRet;
	}
}
