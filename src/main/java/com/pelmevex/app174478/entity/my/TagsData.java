/*
 * Holds a tag's id and name together with two int values for its text color and background, stored
 * without checks.
 */
package com.pelmevex.app174478.entity.my;

/**
 * A character tag with the text color and background resource it is shown with.
 */
public class TagsData {
    private int id;
    private String name;
    /**
     * Both ints default to 0 when never set, so a caller should set them before applying them to a
     * view.
     */
    private int textColor;
    private int background;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
