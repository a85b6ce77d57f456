/*
 * Gson-mapped whiteboard shape held in one flat class, with fields for drawn paths, boxes, images
 * and text together. Most sizes, coordinates and widths stay strings as received. The enum read
 * from the JSON key name is exposed through getShapeType and setShapeType, which therefore do not
 * touch the int shapeType.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 白板上的一个图形；坐标与尺寸是相对白板宽高的比例字符串
 */
public class LPShapeModel extends LPDataModel {

    /**
     * 坐标保持收到时的字符串
     */
    public static class ShapePoint {
        public String x, y;

        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public LPConstants.ShapeType name;
    /**
     * 涂鸦的子类型，见 ShapeType.getValue
     */
    @SerializedName("shape_type")
    public int shapeType;
    @SerializedName("number")
    public String number;
    @SerializedName("index")
    public int index;
    /**
     * Read as an int flag rather than a boolean, the same as the int isEnd in
     * LPWhiteboardViewInfo.
     */
    @SerializedName("is_end")
    public int isEnd;
    @SerializedName("line_width")
    public String lineWidth;
    @SerializedName("stroke_style")
    public String strokeStyle;
    /**
     * Boxed Float, so it is null when the message has no stroke alpha, where a primitive float
     * would read 0.
     */
    @SerializedName("stroke_alpha")
    public Float strokeAlpha;
    @SerializedName("fill_style")
    public String fillStyle;
    /**
     * Boxed like strokeAlpha, so a missing fill alpha stays null.
     */
    @SerializedName("fill_alpha")
    public Float fillAlpha;
    @SerializedName("dash_type")
    public int dashType;
    /**
     * 0 为 ShapePoint 列表的 JSON，2 为压缩编码
     */
    @SerializedName("encode_type")
    public int encodeType;
    /**
     * Raw string whose layout depends on encodeType; nothing here parses it.
     */
    @SerializedName("points")
    public String points;
    @SerializedName("line_width_factors")
    public String lineWidthFactors;
    @SerializedName("smooth")
    public boolean smooth;
    @SerializedName("auto_close_path")
    public boolean autoClosePath;
    /**
     * The x and y values, width, height, end points and thickness all arrive as strings, and this
     * class does not convert them to numbers.
     */
    @SerializedName("x")
    public String x;
    @SerializedName("y")
    public String y;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("end_x")
    public String endX;
    @SerializedName("end_y")
    public String endY;
    @SerializedName("thickness")
    public String thickness;
    /**
     * 旋转角度，弧度
     */
    @SerializedName("rotate")
    public float rotate;
    @SerializedName("url")
    public String url;
    @SerializedName("ratio")
    public float ratio;
    @SerializedName("text")
    public String text;
    @SerializedName("font_family")
    public String fontFamily;
    @SerializedName("font_size")
    public String fontSize;
    @SerializedName("font_weight")
    public boolean fontWeight;
    @SerializedName("font_italic")
    public boolean fontItalic;
    @SerializedName("max_width")
    public float maxWidth;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    /**
     * Role of the drawing user, read through the same LPUserType enum used for user types
     * elsewhere.
     */
    @SerializedName("user_role")
    public LPConstants.LPUserType userRole;

    /**
     * Alias for name; setShapeType writes the same field, so the enum and these accessors never
     * disagree.
     */
    public LPConstants.ShapeType getShapeType() {
        return name;
    }

    public void setShapeType(LPConstants.ShapeType shapeType) {
        this.name = shapeType;
    }
}
