/*
 * Builds a tree of configuration groups (type "0") with IP device leaves (type "1"). A group keeps
 * its children in a map keyed by nodeid, and a device node holds an IPDevice instead. Lookups and
 * device collection walk the tree depth-first, and child lists come back sorted by name for
 * display. A group's line state is derived from the stored states of its direct children. Every
 * node also carries a list of operator strings.
 */
package quavaVia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 组节点
 */
public class GroupNode
{
    public String type;                  // 0显示为配置组, 1显示为IP设备
    public String nodeid;
    public String name;
    public String parentId;

    private ArrayList<String> operatorList = new ArrayList<String>();           //设备用户 用于界面位置权限验证 所有IP设备
    /**
     * Stays null for device nodes; every method that reads it checks for null first, except
     * getGroupLineStatu.
     */
    private HashMap<String, GroupNode> childNodeGroup = null;

    private IPDevice ipDevice = null;

    /**
     * Starts as Online and changes only when callers assign it; nothing here recomputes it.
     */
    public KeyConstans.LINESTATE lineState = KeyConstans.LINESTATE.Online;

    /**
     * Any type other than "1" gets a child map. A node with an unknown type can therefore hold
     * children, but getIpDeviceList and getDevice skip it when it appears as a child.
     */
    public GroupNode(String type)
    {
        this.type = type;
        if ("1".equals(type))
        {
            ipDevice = new IPDevice();
        }
        else
        {
            childNodeGroup = new HashMap<String, GroupNode>();
        }
    }

    public void addGroupNode(GroupNode childNode)
    {
        // A device node has no map, and the "0" check keeps it that way, so the call below returns
        // without adding anything.
        if (childNodeGroup == null && this.type.equals("0"))
            childNodeGroup = new HashMap<String, GroupNode>();

        if (childNodeGroup == null)
            return;

        // A child already stored under the same nodeid is replaced, so adding two nodes with id
        // "7" keeps only the later one.
        if (isContainGroupNode(childNode.nodeid))
        {
            childNodeGroup.remove(childNode.nodeid);
        }

        childNodeGroup.put(childNode.nodeid, childNode);
    }

    public void addGroupNodeList(List<GroupNode> nodeList)
    {
        for (GroupNode node : nodeList)
            addGroupNode(node);
    }

    public GroupNode delGroupNode(String nodeId)
    {
        // A null id returns null before any search; an id that is not found also gives null.
        if (nodeId == null)
            return null;

        GroupNode result = null;
        GroupNode node = getGroupNode(nodeId);
        if (node != null)                       //结点是否存在
        {
            String parentId = node.parentId;
            String type = node.type;
            if ("0".equals(type))
            {
                result = childNodeGroup.remove(nodeId);
            }
            else if ("1".equals(type))
            {
                // Device keys are stored under their plain nodeid.
                childNodeGroup.remove(nodeId);
            }

            result = node;
        }
        return result;
    }

    /**
     * Checks this node's direct children only, and gives false for a null id or a device node.
     */
    public Boolean isContainGroupNode(String nodeId)
    {
        Boolean result = false;
        if (nodeId != null && childNodeGroup != null)
        {
            result = childNodeGroup.containsKey(nodeId);
        }
        return result;
    }

    /**
     * Empties descendant maps before this one, so a subtree that is still referenced elsewhere
     * ends up empty as well.
     */
    public void clearGroupNode()
    {
        if (childNodeGroup != null)
        {
            for (GroupNode childNode : childNodeGroup.values())
                childNode.clearGroupNode();
            childNodeGroup.clear();
        }
    }

    /**
     * Searches descendants depth-first in HashMap iteration order and returns the first match;
     * this node's own id is never compared. Every child needs a non-null nodeid, or the equals
     * call throws.
     */
    public GroupNode getGroupNode(String targetId)       //获取指定id的设备或组
    {
        GroupNode result = null;
        if (childNodeGroup == null)
            return null;

        Collection<GroupNode> nodeList = childNodeGroup.values();      //key-id value-value
        for (GroupNode node : nodeList)
        {
            if (node.nodeid.equals(targetId))
            {
                result = node;
                break;
            }
            else if ((result = node.getGroupNode(targetId)) != null)
            {
                break;
            }
        }
        return result;
    }

    /**
     * Returns an empty list for a device node. For a group, it adds each direct device child's
     * IPDevice and recurses into group children, in map iteration order.
     */
    public ArrayList<IPDevice> getIpDeviceList()
    {
        ArrayList<IPDevice> deviceList = new ArrayList<IPDevice>();
        if (childNodeGroup == null)
            return deviceList;

        Collection<GroupNode> nodeList = childNodeGroup.values();
        for (GroupNode node : nodeList)
        {
            // ip设备
            if ("1".equals(node.type))
            {
                deviceList.add(node.ipDevice);
            }
            // 配置组
            else if ("0".equals(node.type))
            {
                deviceList.addAll(node.getIpDeviceList());
            }
        }

        return deviceList;
    }

    /**
     * Returns null for a device node but an empty list for an empty group. Every child needs a
     * non-null name for the sort.
     */
    public ArrayList<GroupNode> getChildGroupNode()
    {
        if (childNodeGroup == null)
            return null;

        ArrayList<GroupNode> nodeList = new ArrayList<GroupNode>();
        for (GroupNode node : childNodeGroup.values())
        {
            nodeList.add(node);
        }

        Collections.sort(nodeList, new Comparator<GroupNode>()
        {
            @Override
            public int compare(GroupNode node_A, GroupNode node_B)
            {
                // Case-sensitive String order puts "Kitchen" before "bedroom", because uppercase
                // letters sort first.
                return node_A.name.compareTo(node_B.name);
            }
        });
        return nodeList;
    }

    /**
     * Must be called on a group node, because getChildGroupNode returns null for devices. With
     * children sorted "A", "B", "C", the id of "C" gives 2. An unknown id also gives 0, just like
     * the first child.
     */
    public int getGroupNodeIndex(String nodeId)
    {
        int result = 0;
        List<GroupNode> childNodeList = getChildGroupNode();

        for (int i = 0; i < childNodeList.size(); i++)
        {
            if (nodeId.equals(childNodeList.get(i).nodeid))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    // 方法签入者
    public void addOperator(String userInfo)
    {
        // Duplicates are allowed; delOperator removes only the first matching entry.
        operatorList.add(userInfo);
    }

    public boolean containOperator(String userInfo)
    {
        return operatorList.contains(userInfo);
    }

    public void delOperator(String userInfo)
    {
        if (userInfo == null)
            return;
        operatorList.remove(userInfo);
    }

    /**
     * Returns the live list, so changes a caller makes alter this node's operators.
     */
    public ArrayList<String> getOperatorList()
    {
        return operatorList;
    }

    public void setOperatorList(ArrayList<String> operatorList)
    {
        this.operatorList = operatorList;
    }

    public HashMap<String, GroupNode> getChildNodeDiction()
    {
        return childNodeGroup;
    }

    public IPDevice getIpDevice()
    {
        return ipDevice;
    }

    public void setIpDevice(IPDevice device)
    {
        ipDevice = device;
    }

    /*校验获取设备结构体对象*/
    public IPDevice getDevice(GroupNode allTree, String deviceId)                                //设备id
    {
        // Ignores the receiver and searches allTree depth-first, in name order. A matching device
        // whose IPDevice is null does not end the search, so a later match elsewhere can still be
        // returned.
        List<GroupNode> childNodeList = allTree.getChildGroupNode();
        GroupNode node;
        IPDevice device = null;
        // The list is null when allTree is a device node, and empty when it is a group with no
        // children.
        if (childNodeList == null || childNodeList.size() == 0)
        { // 节点为空
            return device;
        }
        for (int i = 0; i < childNodeList.size(); i++)
        {
            node = childNodeList.get(i);
            if ("1".equals(node.type))
            { // 节点为ip设备
                if (node.nodeid.equals(deviceId))
                {
                    device = node.getIpDevice();
                    if (device != null)
                    {
                        return device;
                    }
                }
            }
            else if ("0".equals(node.type))
            { // 节点为配置组
                device = getDevice(node, deviceId);
                if (device != null)
                {
                    return device;
                }
            }
        }
        return null;
    }

    public KeyConstans.LINESTATE getGroupLineStatu()
    {
        // A device node always reports Online, whatever its lineState field holds.
        if ("1".equals(type))
            return KeyConstans.LINESTATE.Online;

        if ("0".equals(type))
        {
            // Reads each child's stored lineState, not its computed status, so an offline device
            // two levels down shows only if callers copied that state into the intermediate group.
            for (GroupNode node : childNodeGroup.values())
            {
                if (node.lineState == KeyConstans.LINESTATE.Offline || node.lineState == KeyConstans.LINESTATE.SubOffLine)
                    return KeyConstans.LINESTATE.SubOffLine;
            }
            return KeyConstans.LINESTATE.Online;
        }

        // Reached only for types other than "0" and "1".
        return KeyConstans.LINESTATE.Parse_Exception;
    }


    /**
     * Copies only id, name, type and line state. The copy gets its own empty child map, or a new
     * IPDevice from the constructor, and no parentId or operators.
     */
    @Override
    public GroupNode clone() {
        GroupNode node = new GroupNode(type);
        node.nodeid = this.nodeid;
        node.name = this.name;
        node.type = this.type;
        node.lineState = this.lineState;

        return node;
    }
}
