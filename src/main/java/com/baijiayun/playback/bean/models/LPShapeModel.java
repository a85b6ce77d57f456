/*
 * Whiteboard shape record holding geometry, stroke and fill style, text attributes and the author,
 * with most values kept as strings. A shape is identified by its id together with its index.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.context.PBConstants;

public class LPShapeModel extends LPDataModel {

    /**
     * Coordinate pair kept as strings, like the shape's own x and y fields.
     */
    public static class ShapePoint {
        public String x, y;

        public ShapePoint(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }

    public String id;
    public PBConstants.ShapeType name;
    public String number;
    public String lineWidth;
    public String strokeStyle;
    public String points;
    public boolean smooth;
    public String x;
    public String y;
    public String height;
    public String width;
    public String fillStyle;
    public int encodeType;
    /**
     * Boxed Float so an alpha can stay null when it is not set, unlike the primitive fields such
     * as maxWidth.
     */
    public Float fillAlpha;
    public Float strokeAlpha;
    public boolean autoClosePath;
    public String userNumber;
    public String userName;
    public int index;
    public String endX;
    public String endY;
    public String thickness;
    public String fontFamily;
    public String fontSize;
    public String text;
    public String textAlign;
    public String textBaseline;
    public float maxWidth;
    public boolean fontWeight;
    public boolean fontItalic;
    public int dashType;

    /**
     * Equal only when both id and index match, so two records sharing an id but with indexes 0 and
     * 1 differ; the argument's id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LPShapeModel) {
            LPShapeModel shapeModel = (LPShapeModel) o;
            return shapeModel.id.equals(id) && shapeModel.index == index;
        }
        return false;
    }

    /**
     * Builds a readable dump of the fields for logging; maxWidth, fontWeight and fontItalic are
     * not included.
     */
    @Override
    public String toString() {
        return "LPShapeModel{" +
                "id='" + id + '\'' +
                ", name=" + name +
                ", number='" + number + '\'' +
                ", lineWidth='" + lineWidth + '\'' +
                ", strokeStyle='" + strokeStyle + '\'' +
                ", points='" + points + '\'' +
                ", smooth=" + smooth +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", fillStyle='" + fillStyle + '\'' +
                ", encodeType=" + encodeType +
                ", fillAlpha=" + fillAlpha +
                ", strokeAlpha=" + strokeAlpha +
                ", autoClosePath=" + autoClosePath +
                ", userNumber='" + userNumber + '\'' +
                ", userName='" + userName + '\'' +
                ", index=" + index +
                ", endX='" + endX + '\'' +
                ", endY='" + endY + '\'' +
                ", thickness='" + thickness + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", text='" + text + '\'' +
                ", textAlign='" + textAlign + '\'' +
                ", textBaseline='" + textBaseline + '\'' +
                ", dashType=" + dashType +
                '}';
    }
}
