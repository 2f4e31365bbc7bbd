/*
 * Holds one classify field's description and entered value: type, kindid, identifier, name,
 * maxlength, required and select, plus an ImageData with url, width and height for an image value.
 * Fields hold whatever is set; no length limit or requirement is enforced here.
 */
package com.pelmevex.app174478.entity.forum;

/** The value entered for one classify field of a thread. */
public class ClassifyInfoEntity {
    private String type;
    private int kindid;
    private String identifier;
    private String name;
    /**
     * maxlength is a String, so a length check must parse it first, and required is an int that
     * reads 0 when unset.
     */
    private String maxlength;
    private int required;
    private String select;
    private ImageData image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getKindid() {
        return kindid;
    }

    public void setKindid(int kindid) {
        this.kindid = kindid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public ImageData getImage() {
        return image;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    /**
     * ImageData width and height are ints that read 0 when unknown, so a ratio such as width /
     * height must guard against a zero height.
     */
    public static class ImageData {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
