/*
 * A plain holder with getters and setters and no checks. Fields stay null or false until set, and
 * each getter returns the last value given.
 */
package com.zaltetor.photo.bost;

/**
 * One cell of an editor's panel grid: its thumbnail (a path under the assets folder) and its id.
 */
public class ArrayListForCheckBOSTCatagory {

    private String drawableThumb;
    /**
     * Only stored and returned here; nothing in the class reads it.
     */
    private boolean type;
    private String ID;

    public String getDrawableThumb() {
        return drawableThumb;
    }

    public void setDrawableThumb(String drawableThumb) {
        this.drawableThumb = drawableThumb;
    }

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
