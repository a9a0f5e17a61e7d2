/*
 * Holds the shared constants for an app that exchanges JSON messages with lock and sensor devices
 * through a server, as the block comments below describe. It covers JSON key names, the command
 * words carried in the "action" field, upgrade result codes with their message strings, role and
 * rule numbers, and one enum of device line states. There are no methods and no mutable state, so
 * callers compare incoming keys and values against these constants directly. Several constants
 * share the same text or number, for example "type", "error", "firmware", "upgrade", "open_lock"
 * and "sensor_status". Code that branches on a value alone therefore cannot tell which of those
 * constants was meant.
 */
package quavaVia;

public class KeyConstans {

	// 登录返回错误码 账号或密码错误返回，不是1或者其他，就被服务器踢掉
	public static final String error = "error";
	/**
	 * Key of the nested payload object; in the JSON layout described further down, error, time,
	 * msg, timestamp and value all sit inside it.
	 */
	public static final String data = "data";
	public static final String status = "status";
	public static final String message = "message";
	public static final String code = "code";
	public static final String description = "description";
	public static final String msg = "msg";
	public static final String idxerror = "idxerror";
	// location_get 返回值
	public static final String pointx = "pointx";
	public static final String pointy = "pointy";
	public static final String idx = "idx";
	public static final String list = "list";
	public static final String name = "name";

	public static final String cdaStatus = "cdaStatus";

	public static final String TOKEN = "token";
	/**
	 * Each constant from ALL through DOORSTATUS holds exactly its own name as text, upper case,
	 * unlike the lower-case keys around it.
	 */
	public static final String ALL = "ALL";
	public static final String ALARM = "ALARM";
	public static final String INPUTSTATUS = "INPUTSTATUS";
	public static final String LOWPOWER = "LOWPOWER";
	public static final String UPGRADE = "UPGRADE";
	public static final String DETECTSTART = "DETECTSTART";
	public static final String STATUSTOGGLE = "STATUSTOGGLE";
	public static final String DEVICELOGIN = "DEVICELOGIN";
	public static final String DEVICEDISCONNECT = "DEVICEDISCONNECT";
	public static final String LOCKSTATUS = "LOCKSTATUS";
	public static final String DOORSTATUS = "DOORSTATUS";

	public static final String firmware = "firmware";
	public static final String vision = "vision";
	public static final String vendor = "vendor";
	public static final String nickname = "nickname";
	public static final String cameraindex = "cameraindex";
	public static final String newname = "newname";
	public static final String mask = "mask";
	/**
	 * share has the same text as TYPE_SHARE below, so the two compare equal wherever either is
	 * used.
	 */
	public static final String share = "share";
	public static final String unshare = "unshare";
	// device type
	public static final String TYPE_SHARE = "share";
	/** 节点类型 */
	public static final String GROUP_NODE_TYPE_GROUP = "0";
	/** 设备 */
	public static final String GROUP_NODE_TYPE_IPDEVICE = "1";
	/** 根节点的id */
	public static final String GROUP_ROOT_NODE_ID = "0";

	/** 未分配节点id */
	public static final String OPUNODE_UNASSIGNED = "-1";
	public static final String TYPE_OWNER = "owner";
	public static final String TYPE_OWNER_OR_SHARE = "ownerorshare";
	public static final String TYPE_PUBLICWITHOUTSHARE = "publicwithoutshare";

	/**
	 * strTrue and strFalse are the text forms of valueTrue and valueFalse. "1" is also the text of
	 * close and GROUP_NODE_TYPE_IPDEVICE, and "0" is also GROUP_NODE_TYPE_GROUP and
	 * GROUP_ROOT_NODE_ID, so a bare value cannot show which meaning was intended.
	 */
	public static final String strTrue = "1";
	public static final String strFalse = "0";
	/**
	 * Integer counterparts of strTrue and strFalse; the number 1 is also RULE_OWNER and
	 * ROLE_ORG_OWNER, so the meaning depends on the field being read.
	 */
	public static final int valueTrue = 1;
	public static final int valueFalse = 0;

	// 机构规则
	// 1.用户设备无规则
	public static final int RULE_NONE = -1;
	// 2.购买设备个人用户规则
	public static final int RULE_ORGANIZATION_PERSONAL = 0;
	// 3.被分享设备组织用户规则
	public static final int RULE_ORGANIZATION_ORG = 1;

	/**
	 * Declaration order fixes each constant's ordinal, from 0 for unknow up to 6 for
	 * Parse_Exception. Inserting or reordering constants changes any value that is stored or
	 * compared by ordinal().
	 */
	public enum LINESTATE {
		/**
		 * The spelling is exactly as shown, and name() and valueOf use it; valueOf("unknown")
		 * would throw IllegalArgumentException.
		 */
		unknow,
		// 离线状态
		Offline,
		// 在线状态
		Online,
		// 电池电量低
		Battery_Low,
		// 设备位置越界报警
		CareDevice_OutOfPlan,
		// 设备的子设备离线了
		SubOffLine,
		// 状态解析异常
		Parse_Exception
	}

	// 用户规则
	public static final int RULE_USER = 4;
	// 个人用户拥有设备规则被分享
	public static final int RULE_CUSTOMER = 5;
	// 个人用户设备被移除规则
	public static final int RULE_REMOVE = 0;
	// 创建者
	public static final int RULE_OWNER = 1;
	// 管理者
	public static final int RULE_ADMIN = 2;
	// 机构内普通用户的角色为0
	public static final int ROLE_PLATFOMRT = 0;
	// 机构创建者的角色为1
	public static final int ROLE_ORG_OWNER = 1;
	// 机构设置的管理人员角色
	public static final int ROLE_ADMIN = 3;
	// 平台用户或个人中心的用户角色
	public static final int ROLE_USER = 5;
	// 修改APP通知服务类型
	public static final String app_net_type = "app_net_type";
	/*****************************         GUI地址规范定义          *****************************************
	 *	写操作 设备 --》 服务器转发 --》APP
	 *
	   说明：MODULE为模块名
	 	 MODULE1_xxx：网络参数(1)
	 	 MODULE2_xxx：参数设置(2)
	 	 MODULE4_xxx：升级(4)
	 	 MODULE5_xxx：开关锁(5)
	 	 MODULE6_xxx：音频(6)
	 	 MODULE7_xxx：视频(7)
	 	 MODULE8_xxx：传感器(8)
	 ****************************************************************************************************/

	// 设置读取设备信息命令(GET用于操作余下版本的升级,SET用于设置某种业务的开关|状态|条件来主动上传)
	/**
	 * 参数设置查询命令字 参数设置
	 */
	// param_set:参数设置是同时设置时间、时区、语言
	public static final String ACTION_PARAM_SET = "param_set";
	public static final String ACTION_PARAM_GET = "param_get";
	public static final String REPORT_DATA = "report";
	/** 网络信息获取命令字 */
	public static final String ACTION_NEWORK_GET = "network_get";
	/** 设置网络信息命令字 */
	public static final String ACTION_NEWORK_SET = "network_set";
	/** 网络信息获取应答命令字 */
	public static final String ACTION_NEWORK_GET_RESPONSE = "network_get_response";
	/** 设置无线信息 */
	public static final String ACTION_WLAN_SET = "wlan_set";
	/** 自动升级开关设置命令字 */
	public static final String ACTION_AUTOUPGRADE_SET= "autoupgrade_set";

	/** 上传设备信息命令字 */
	public static final String ACTION_SENSOR_STATUS = "sensor_status";
	/** 传感器设置命令字 */
	public static final String ACTION_SENSOR_SET= "sensor_set";

	/** 开锁命令字 */
	public static final String ACTION_OPEN_LOCK = "open_lock";

	/** 设备开启图片定期上传命令字 */
	public static final String ACTION_START_MEDIA = "start_media";
	/** 设备关闭图片定期上传命令字 */
	public static final String ACTION_STOP_MEDIA = "stop_media";

	/** 设备开启文件媒体上传命令字 */
	public static final String ACTION_START_FILE_MEDIA = "start_file_media";
	/** 设备关闭文件媒体上传命令字 */
	public static final String ACTION_STOP_FILE_MEDIA = "stop_file_media";
	/**
	 * 设备升级查询及设置命令字
	 */
	// upgrade:设置升级后,设备自己重启，无reset
	public static final String ACTION_UPGRADE = "upgrade";
	public static final String ACTION_RESET = "reset";
	/**
	 * 设备位置查询及设置命令字
	 */
	// 设置位置
	public static final String ACTION_LOCATION_SET = "location_set";
	// 获取GPS位置
	public static final String ACTION_GPS_LOCATION_GET = "gps_location_get";
	// 设置GPS位置
	public static final String ACTION_GPS_LOCATION_SET = "gps_location_set";
	// local(基站和WIFI)位置
	public static final String ACTION_LOCATION = "location";
	// 开始推送
	public static final String ACTION_LOCATION_START = "location_start";
	// 停止推送
	public static final String ACTION_LOCATION_STOP = "location_stop";
	// 删除地址查询
	public static final String ACTION_LOCATION_REMOVE= "location_remove";

	/**
	 * uart透传
	 */
	public static final String ACTION_UART = "uart";

	/*****************************         GUI字段定义          *****************************************
	  JSON格式说明:

		无论是GUI通过服务器向设备发送数据，还是设备通过服务器向GUI上传数据所采用的JSON格式是一致

		{
			"id": "xxxxxxxxxxxxxxxx",
			"num": "xxxxxxxxxx",
			"cid": "xxxx",
			"action": "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx",		指令名称，用户区分不同功能的指令，比如设置参数、升级、定位各自走不同的action指令
			"data" :
			{
				"error": xx,								在设备传给服务器JSON中，是表明指令处理的错误码，下发给APP时此字段无效
				"time": "xxxxxxxxxxx",
				"msg": "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
				"timestamp": xxxxxxxxxxxxxx,
				"value":
				[
					"param": "xxxxxxxxx",								某个参数设置，比如ssid，ip等
					"param": "xxxxxxxxx",
				]
			}
		}

	 ****************************************************************************************************/

	// 设备响应服务器消息应答字段
	// 返回命令	返回状态	返回码值（用于具体描述错误或成功状态）	ACK响应
	// 服务器下发消息无ack字段， 以上responseData字段设备响应服务器时应包含
	public static final String ability = "ability";
	/**
	 * Key of the command word in every message; its value is one of the ACTION_ texts above, for
	 * example network_get or open_lock.
	 */
	public static final String action = "action";

	/**
	 * UPGRADE_TYPE and type below both hold "type", so they name the same JSON key in different
	 * messages.
	 */
	public static final String UPGRADE_TYPE = "type";
	public static final String is_last = "is_last";

	// network_get respond
	public static final String NETWORK_ETH0_IP = "eth0ip";
	public static final String NETWORK_ETH0_NETMASK = "eth0netmask";
	public static final String NETWORK_ETH0_GATEWAY = "eth0gateway";
	public static final String NETWORK_ETH0_DHCP = "eth0dhcpstatus";
	public static final String NETWORK_WLAN0_IP = "wlan0ip";
	public static final String NETWORK_WLAN0_NETMASK = "wlan0netmask";
	public static final String NETWORK_WLAN0_GATEWAY = "wlan0gateway";
	public static final String NETWORK_WLAN0_DHCP = "wlan0dhcpstatus";

	// wlanscan_respond
	public static final String NETWORK_WLAN_SCAN_RESPONSE = "wlanscan_response";
	public static final String NETWORK_WLAN_ASSOCIATED = "associated";
	public static final String NETWORK_WLAN_KEY = "wlankey";
	public static final String NETWORK_WLAN_SSID = "wlanssid";
	public static final String NETWORK_WLAN_SCAN = "wlanscan";
	public static final String NETWORK_WLAN_SIGNAL = "signal";
	/**
	 * The integer ids 1 and 2 are paired by name with the eth0 and wlan0 key groups above, and are
	 * separate from those text keys.
	 */
	public static final int NETWORK_ETH0 = 1;
	public static final int NETWORK_WLAN0 = 2;

	// 以下为数据定义:

	// 第一个字段:LenType 数据长度
	// sn:	设备序列号

	// version	版本信息字符串 通用版本定义
	// ip		IP字符串
	// port		端口
	public static final String sn = "sn";
	public static final String version = "version";
	// 下面几个是 abilty的内容

	// 开关锁指令相关
	public static final String frontlock = "frontlock";
	public static final String passwd = "passwd"; // 开关锁 密码 请求
	public static final String passwdOld = "oldpassword"; // 修改开关锁密码 orig旧密码

	public static final String value = "value";
	// 上传开关锁动作
	public static final String type = "type";
	public static final String time = "time";
	// 视频通道号
	public static final String viewindex = "viewindex";

	// 密码修改
	public static final String passwdNew = "newpassword"; // 修改开关锁密码 new新密码

	// //分享者可见的关键字
	public static final String besidelock = "besidelock"; // 旁边的开关锁中文昵称
	public static final String frontdoor = "frontdoor";
	public static final String besidedoor = "besidedoor";

	// 重启 无字段 action=reset

	public static final String period = "period";

	// 升级 用
	public static final String port = "port"; // ftp端口，包含在url
	// 查询相关
	// 切换到 管理者 切换到 操作者
	public static final String uid = "uid";
	/**
	 * The constant names differ from their wire text (creatadmin and deleteadmin), so search by
	 * the text when tracing these messages.
	 */
	public static final String setAdmin = "creatadmin";
	public static final String setOperator = "deleteadmin";

	// 修改设备昵称
	public static final String did = "did";
	/**
	 * cid also appears at the top level of every message in the layout above, next to id, num and
	 * action.
	 */
	public static final String cid = "cid";

	// 状态查询
	public static final String ip = "ip";

	public static final String netstat = "netstat";

	// 关锁
	public static final String close = "1";
	// 开锁
	public static final String open = "2";
	/**
	 * open_code, ownerUid, ownerNickname and is_owner keep their exact mixed spelling on the wire;
	 * a JSON lookup must match it character for character.
	 */
	public static final String open_code = "open_code";
	public static final String ownerUid = "ownerUid";
	public static final String ownerNickname = "ownerNickname";
	public static final String is_owner = "is_owner";

	// push_accept
	public static final String push_accept = "push_accept";
	public static final String phonetype = "phonetype";

	public static final String changeowner = "changeowner";


	/*****************************              定义结束                        *****************************************/
	/*************************************
	 * 服务器推送的报警类型
	 **************************************/
	public static final String REPORT_ALARM = "alarm";
	// 设备版本升级
	public static final int UPGRADE_SUCCESS = 0x90006;
	/**
	 * Upgrade progress codes run from 0x90000 (FTP_ERR__NONE) to 0x90006 (SUCCESS). The eight FTP
	 * failure codes take 0x10000 through 0x80000 in steps of 0x10000. No two codes overlap, so
	 * each number identifies a single outcome.
	 */
	public static final int UPGRADE_NOT_NEED = 0x90001;
	public static final int UPGRADE_DOWNLOADING = 0x90002;
	public static final int UPGRADE_UNZIPPING = 0x90003;
	public static final int UPGRADE_CRC_ERRNO = 0x90004;
	public static final int UPGRADE_INVALID_TYPE = 0x90005;
	public static final int UPGRADE_FTP_ERR__NONE = 0x90000;
	public static final int UPGRADE_FTP_ERR_AUTH_ERRNO = 0x10000;
	public static final int UPGRADE_FTP_ERR_CONN_ERRNO = 0x40000;
	public static final int UPGRADE_FTP_ERR_TIMEOUT_ERRNO = 0x30000;
	public static final int UPGRADE_FTP_ERR_ACCESS_ERRNO = 0x20000;
	public static final int UPGRADE_FTP_ERR_TRANS_ERRNO = 0x50000;
	public static final int UPGRADE_FTP_ERR_READ_ERRNO = 0x80000;
	public static final int UPGRADE_FTP_ERR_WRITE_ERRNO = 0x70000;
	public static final int UPGRADE_FTP_ERR_COMPLETE_ERRNO = 0x60000;
	// 字段
	public static final String UPGRADE_PROGRESS = "percent";
	public static final String UPGRADE_ERRORNO = "error";
	public static final String UPGRADE_VER = "updatever";
	public static final String UPGRADE_CUR_VER = "curver";

	/**
	 * Every numeric code above except UPGRADE_FTP_ERR__NONE has a string here with the same name
	 * stem. UPGRADE_DEV_TIMEOUT_ERRSTR and UPGRADE_UNKOWN_ERRSTR have no numeric code. The class
	 * holds no table linking codes to strings; the pairing exists only through the names.
	 */
	public static final String UPGRADE_CRC_ERRNO_ERRSTR = "文件crc校验错误！";
	public static final String UPGRADE_DEV_TIMEOUT_ERRSTR = "设备超时！";
	public static final String UPGRADE_DOWNLOADING_ERRSTR = "正在下载！";
	public static final String UPGRADE_FTP_ERR_ACCESS_ERRSTR = "FTP服务器拒绝访问！";
	public static final String UPGRADE_FTP_ERR_AUTH_ERRSTR = "FTP用户名密码错误！";
	public static final String UPGRADE_FTP_ERR_COMPLETE_ERRSTR = "FTP未完成！";
	public static final String UPGRADE_FTP_ERR_CONN_ERRSTR = "FTP服务器连接失败！";
	public static final String UPGRADE_FTP_ERR_READ_ERRSTR = "读取文件失败！";
	public static final String UPGRADE_FTP_ERR_TIMEOUT_ERRSTR = "FTP服务器连接超时！";
	public static final String UPGRADE_FTP_ERR_TRANS_ERRSTR = "文件传输超时！";
	public static final String UPGRADE_FTP_ERR_WRITE_ERRSTR = "磁盘满！";
	public static final String UPGRADE_INVALID_TYPE_ERRSTR = "未知升级类型！";
	public static final String UPGRADE_NOT_NEED_ERRSTR = "不需要升级！";
	public static final String UPGRADE_SUCCESS_ERRSTR = "升级成功，等待设备自动重启！";
	public static final String UPGRADE_UNKOWN_ERRSTR = "未知错误！";
	public static final String UPGRADE_UNZIPPING_ERRSTR = "正在安装！";

	/**
	 * Short upgrade state labels, kept apart from the _ERRSTR messages that pair with result
	 * codes.
	 */
	public static final String UPGRADE_STR_NO_PERMOSSION = "权限限制";
	public static final String UPGRADE_STR_UPGRADE = "立即更新";
	public static final String UPGRADE_STR_UPGRADING = "正在更新";
	public static final String UPGRADE_STR_REBOOTING = "升级成功,正在重启";
	/**
	 * UPGRADE_FIRMWARE and UPGRADE_VISION repeat the text of firmware and vision near the top, so
	 * either pair matches the same keys.
	 */
	public static final String UPGRADE_FIRMWARE = "firmware";
	public static final String UPGRADE_VISION = "vision";


	// 报警字段
	public static final String REPORT_DEVICE_STATUS = "dev_status";
	public static final String lineState = "lineState";

	/**
	 * PASSWD is 1 and USERNAME is 2, so sorting by value puts password before username; NONE is 0.
	 */
	public static final int USER_INFO_PARAM_NONE = 0;
	public static final int USER_INFO_PARAM_USERNAME = 2;
	public static final int USER_INFO_PARAM_PASSWD = 1;

    //报警用,配合v_msg.obj使用，取val时使用
    public static final String REPORT_EVENT = "event";

	/**
	 * Same text as ACTION_SENSOR_STATUS, so a "sensor_status" string matches both constants.
	 */
	public static final String SENSOR_STATUS = "sensor_status";

	public static final int LOCK_MANAGER_OPEN_LOCK_MIN_DISTANCE = 100;
	//区域管理,用于区分区域子类型
	public static final int LOCK_MANAGER_AREA_CHILD_TYPE_INIT = -1;
	//区域管理,分组类型
	public static final int LOCK_MANAGER_AREA_CHILD_TYPE_GROUP = 1;
	//区域管理,设备类型
	public static final int LOCK_MANAGER_AREA_CHILD_TYPE_DEVICE = 0;


	/**
	 * "upgrade" also equals ACTION_UPGRADE, so the bare string does not say whether it names a
	 * rule or a command.
	 */
	public static final String LOCK_MANAGER_RULE_UPGRADE_DEV = "upgrade";
	public static final String LOCK_MANAGER_RULE_OPEN_LOCK_LOCAL = "openlocklocal";
	public static final String LOCK_MANAGER_RULE_OPEN_LOCK_REMOTE = "openlockremote";
	public static final String LOCK_MANAGER_RULE_ADD_DEV = "adddeviceapply";




	//开锁申请请求
	public static final String LOCK_MANAGER_AUTHORITY_ACTION_OPEN_LOCK = "apply_lock";
	//报修设备请求
	public static final String LOCK_MANAGER_AUTHORITY_ACTION_REPAIR_LOCK = "repair_lock";
	//开锁申请请求状态查询
	public static final String LOCK_MANAGER_AUTHORITY_ACTION_OPEN_LOCK_RECORD = "open_lock";


	//申请开锁,状态 1审批中 2通过 3拒绝 4超时
	public static final int LOCK_MANAGER_AUTHORITY_OPEN_LOCK_STATUS_COMMENT = 0;
	/**
	 * COMMENT takes 0, below the four states listed in the comment above. The five values run 0 to
	 * 4 with no gap.
	 */
	public static final int LOCK_MANAGER_AUTHORITY_OPEN_LOCK_STATUS_PROCESSING = 1;
	public static final int LOCK_MANAGER_AUTHORITY_OPEN_LOCK_STATUS_AGREE = 2;
	public static final int LOCK_MANAGER_AUTHORITY_OPEN_LOCK_STATUS_REJECT = 3;
	public static final int LOCK_MANAGER_AUTHORITY_OPEN_LOCK_STATUS_TIMEOUT = 4;

	//申请报修,状态 1.已通过（未处理） 2处理中 3.已拒绝  4.已完成
	public static final int LOCK_MANAGER_AUTHORITY_REPAIR_LOCK_STATUS_COMMENT = 0;
	/**
	 * Repair states reuse the numbers 0 to 4, but 1 and 2 mean different things than for open-lock
	 * requests. Here 1 is APPROVING and 2 is PROCESSING111, while there 1 is PROCESSING and 2 is
	 * AGREE. A status number therefore has to be read together with its request type.
	 */
	public static final int LOCK_MANAGER_AUTHORITY_REPAIR_LOCK_STATUS_APPROVING = 1;
	public static final int LOCK_MANAGER_AUTHORITY_REPAIR_LOCK_STATUS_PROCESSING111 = 2;
	public static final int LOCK_MANAGER_AUTHORITY_REPAIR_LOCK_STATUS_REJECT = 3;
	public static final int LOCK_MANAGER_AUTHORITY_REPAIR_LOCK_STATUS_FINISH = 4;


}
