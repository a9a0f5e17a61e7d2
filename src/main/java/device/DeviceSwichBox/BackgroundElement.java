/*
 * Holds one cabinet background element as strings (type, position, size, radius and snapshot URL)
 * and turns them into drawing data. The getIntX methods parse the numeric strings through
 * Util.StringToInt. getBitbmp picks a bundled mipmap image by matching the element type against
 * the CellConst ELEMENT_ keys. As a Serializable class, whole instances can be written and read
 * with Java serialization.
 */
package device.DeviceSwichBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldavia.control.R;

import java.io.Serializable;

import util.Util;

public class BackgroundElement implements Serializable {
    String elementType;//元素类型，圆形，矩形
    /**
     * Position strings that getIntPointX and getIntPointY parse again on each call; no parsed
     * value is cached.
     */
    String pointx;
    String pointy;
    String snapShotUrl;
    String width;//元素宽度
    String height;//元素高度
    String radius;//圆半径

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getElementType() {
        return elementType;
    }

    public void setPointx(String pointx) {
        this.pointx = pointx;
    }

    public String getPointx() {
        return pointx;
    }

    public String getPointy() {
        return pointy;
    }

    public void setPointy(String pointy) {
        this.pointy = pointy;
    }

    public String getRadius() {
        return radius;
    }

    /**
     * Parsing, including what a null or non-numeric string yields, is left to Util.StringToInt.
     * The width, height and radius getters below work the same way.
     */
    public int getIntPointX() {
        int x = Util.StringToInt(pointx);
        return x;
    }

    public int getIntPointY() {
        int y = Util.StringToInt(pointy);
        return y;
    }

    public int getIntWidth() {
        int x = Util.StringToInt(width);
        return x;
    }

    public int getIntHeight() {
        int y = Util.StringToInt(height);
        return y;
    }

    public int getIntRadius() {
        int y = Util.StringToInt(radius);
        return y;
    }

    public String getSnapShotUrl() {
        return snapShotUrl;
    }

    /**
     * Decodes a new Bitmap from resources on every call, so callers that draw repeatedly should
     * keep the result. It returns null when the type is null, when it matches no branch, or when
     * the image cannot be decoded.
     */
    public Bitmap getBitbmp(Context context){
        // Checked first because the equals calls below are made on elementType and would throw
        // NullPointerException on null.
        if (elementType == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Matching is exact and case-sensitive against the CellConst values. Those ELEMENT_ fields
        // are not final, so reassigning one changes which element gets which image.
        if (elementType.equals(CellConst.ELEMENT_WINDOW_OPERATOR)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.window_operate);
        } else if (elementType.equals(CellConst.ELEMENT_WINDOW_EARTH)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.window_earth);
        } else if (elementType.equals(CellConst.ELEMENT_SWITCH_ENABLE)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.switch_enable);
        } else if (elementType.equals(CellConst.ELEMENT_CABINET_LOGO)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cabinet_logo);
        } else if (elementType.equals(CellConst.ELEMENT_BUTTON_BLACK)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.button_black);
        } else if (elementType.equals(CellConst.ELEMENT_BUTTON_RED)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.button_red);
        } else if (elementType.equals(CellConst.ELEMENT_BUTTON_GREEN)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.button_green);
        } else if (elementType.equals(CellConst.ELEMENT_DOOR_LOCK)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.door_lock);
        } else if (elementType.equals(CellConst.ELEMENT_FLAG_CAP)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.flag_cap);
        } else if (elementType.equals(CellConst.ELEMENT_FLAG_GROUD)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.flag_groud);
        } else if (elementType.equals(CellConst.ELEMENT_FLAG_LINEGROUD)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.flag_line_groud);
        } else if (elementType.equals(CellConst.ELEMENT_LINE_CAP)) {
            // Types with no branch here, such as CIRCLE, RECT, LINEBLACK and LINERED, leave bitmap
            // null, so callers must handle a null result.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.line_cap);
        }
        return bitmap;
    }
}
