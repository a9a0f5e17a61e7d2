/*
 * Maintains a tree of GroupNode objects under one root whose id is "0", and resolves node ids
 * through the root's getGroupNode. For lookup, clearing and list insertion, a null id or "0" means
 * the root. Devices enter the tree each wrapped in its own GroupNode, whose nodeid is set to the
 * device's did. Operators are attached to nodes by id.
 */
package dataManager;

import quavaVia.GroupNode;
import quavaVia.IPDevice;

import java.util.ArrayList;
import java.util.List;

/**
 *  分组节点管理类
 */

public class GroupNodeManager
{
    /**
     * Created on the first getInstance call. The constructor is public as well, so separate trees
     * can exist beside the shared one.
     */
    private static GroupNodeManager sIntance;

    private GroupNode groupRootNode = null;

    public GroupNodeManager()
    {
        // id编号为"0"的节点为根节点
        groupRootNode = new GroupNode("0");
    }

    public static GroupNodeManager getInstance()
    {
        if(sIntance == null)
        {
            sIntance = new GroupNodeManager();
        }
        return sIntance;
    }

    // 获取节点
    public GroupNode getGroupNode(String groupNodeid)
    {
        if((groupNodeid == null) ||("0".equals(groupNodeid)))
        {
            return groupRootNode;
        }
        // Any other id is searched for below the root, and a null result from that search is
        // passed on to the caller.
        return groupRootNode.getGroupNode(groupNodeid);
    }

    // 删除节点
    public GroupNode delGroupNode(String groupNodeid)
    {
        groupRootNode.getChildGroupNode();
        GroupNode node = groupRootNode.delGroupNode(groupNodeid);
        groupRootNode.getChildGroupNode();
        return node;
    }


    //清除某个节点下的所有子节点
    public void clearGroupNode(String groupNodeId)
    {
        if((groupNodeId == null) ||("0".equals(groupNodeId)))
        {
            groupRootNode.clearGroupNode();
        }
        else {
            GroupNode groupNode = groupRootNode.getGroupNode(groupNodeId);
            if (groupNode != null) {
                groupNode.clearGroupNode();
            }
        }
    }

    //添加同一等级的节点
    public void addGroupNodeList(String groupNodeId,List<GroupNode> childList)
    {
        // Unlike addGroupNode, this does not set the children's parentId; an unknown non-root id
        // adds nothing and raises no error.
        if((groupNodeId == null) ||("0".equals(groupNodeId)))
        {
            groupRootNode.addGroupNodeList(childList);
        }
        else
        {
            GroupNode groupNode = groupRootNode.getGroupNode(groupNodeId);
            if (groupNode != null) {
                groupNode.addGroupNodeList(childList);
            }
        }
    }

    //添加子节点到指定节点下
    public GroupNode addGroupNode(String groupNodeId,GroupNode child)
    {
        // Here a null id returns null instead of meaning the root, so addGroupNode(null, x) adds
        // nothing even though getGroupNode(null) would return the root.
        if((groupNodeId == null) || (child == null))
        {
            return null;
        }

        GroupNode groupNode = getGroupNode(groupNodeId);
        if(groupNode != null)
        {
            // parentId is set to the id exactly as given, so passing "0" records "0" as the
            // parent.
            child.parentId = groupNodeId;
            groupNode.addGroupNode(child);
            return child;
        }
        else
        {
            return null;
        }
    }

    //指定某个操作员负责某个节点（可以是组和设备）
    public void assignOperatorToGroupNode(String operator, String nodeId)
    {
        // An unknown id is ignored without an error; the same holds for setGroupNodeOperators.
        GroupNode groupNode = getGroupNode(nodeId);
        if(groupNode != null)
        {
            groupNode.addOperator(operator);
        }
    }

    //指定一个节点id下拥有多个操作员
    public void setGroupNodeOperators(String groupNodeId,ArrayList<String> operatorList)
    {
        GroupNode groupNode = getGroupNode(groupNodeId);
        if(groupNode != null)
        {
            groupNode.setOperatorList(operatorList);
        }
    }
    //获取根节点的操作员列表
    public ArrayList<String> getOperatorList(){
        return groupRootNode.getOperatorList();
    }
    //获取根节点下的所有一级分组节点
    public ArrayList<GroupNode> getChildGroupNode()
    {
        return groupRootNode.getChildGroupNode();
    }

    //获取一个节点下的所有一级分组节点
    public ArrayList<GroupNode> getChildGroupNode(String groupNodeid)
    {
        GroupNode groupNode = getGroupNode(groupNodeid);
        if(groupNode != null)
        {
            return groupNode.getChildGroupNode();
        }

        // Returns null, not an empty list, when the id is unknown.
        return null;
    }

    //获取一个分组节点下的ip设备列表
    public ArrayList<IPDevice> getIPDeviceListByNodeId(String groupNodeId)
    {
        // The id must resolve to a node: unlike getChildGroupNode(String), the result is not
        // checked, so an unknown id throws NullPointerException on the next line.
        GroupNode groupNode = getGroupNode(groupNodeId);

        return groupNode.getIpDeviceList();
    }

    //添加ip设备到节点
    public void addIPDeviceByNodeId(String groupNodeId,List<IPDevice> ipDeviceList)
    {
        ArrayList<GroupNode> groupNodeList = new ArrayList<>();

        for(IPDevice ipDevice :ipDeviceList)
        {
            // Each device is wrapped in its own node, whose nodeid is then overwritten with the
            // device's did. The list goes through addGroupNodeList, so a null or "0" id places the
            // devices under the root.
            GroupNode node = new GroupNode("1");
            node.setIpDevice(ipDevice);
            node.nodeid = ipDevice.getDid();
            groupNodeList.add(node);
        }

        addGroupNodeList(groupNodeId,groupNodeList);
    }


}
