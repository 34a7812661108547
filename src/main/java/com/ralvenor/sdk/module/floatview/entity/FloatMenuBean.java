/*
 * Holds one floating-menu entry: an int image id, a title string and a type string, set and read
 * through plain accessors with no checks.
 */
package com.ralvenor.sdk.module.floatview.entity;

public class FloatMenuBean {

    private int imgId;
    private String titleTxt;
    private String type;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
