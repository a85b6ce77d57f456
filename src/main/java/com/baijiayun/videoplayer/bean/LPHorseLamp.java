/*
 * Holds the settings of a text lamp overlay as Gson-mapped fields: text, font size, color,
 * opacity, background, display mode and timings. The constructors set only the text, and
 * optionally size and color, and leave the rest at their field defaults.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPHorseLamp implements Serializable {

    @SerializedName("font_size")
    public int fontSize = 14;
    @SerializedName("color")
    public String color = "#000000";
    @SerializedName("opacity")
    public float opacity = 1.0f;
    @SerializedName("background_color")
    public String backgroundColor = "#090300";
    @SerializedName("background_opacity")
    public float backgroundOpacity = 0.7f;
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;
    @SerializedName("value")
    public String value;
    @SerializedName("display_mode")
    public String displayMode = "roll";
    @SerializedName("display_roll_duration")
    public int displayRollDuration = 30;
    @SerializedName("display_blink_duration")
    public int displayBlinkDuration = 3;
    @SerializedName("font_bold")
    public int fontBold;

    /**
     * Gson uses this no-arg constructor, so every field default stays in place for any key missing
     * from the JSON.
     */
    private LPHorseLamp() {
    }

    public LPHorseLamp(String value) {
        this.value = value;
    }

    public LPHorseLamp(String value, int fontSize, String color) {
        this.value = value;
        this.fontSize = fontSize;
        this.color = color;
    }
}
