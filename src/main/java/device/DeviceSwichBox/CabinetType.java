package device.DeviceSwichBox;

import java.io.Serializable;

/**
 * Serializable record of one cabinet model; every field, sizes included, is held as a string.
 */
public class CabinetType implements Serializable {
    public String cabinetid;//柜子序号
    public String modelnumber;//柜子序列号
    public String vendor;//生产厂家
    public String width;//宽度
    public String time;//创建时间
    public String height;//高度
    public String backgroundurl;//背景图片


}
