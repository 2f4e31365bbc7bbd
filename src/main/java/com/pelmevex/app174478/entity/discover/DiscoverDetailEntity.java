/*
 * Holds one entry of a discover block: id, name, cover and url, the belong_id and belong_type
 * pair, and the is_need_login, show_model and show_tag ints. Every value is stored as set, with no
 * checks.
 */
package com.pelmevex.app174478.entity.discover;

/** One entry of a discover block; belong_id and belong_type -1 mark a grid placeholder. */
public class DiscoverDetailEntity {
    private int id;
    private String name;
    private String cover;
    private String url;
    /**
     * An int field reads 0 until set, so a placeholder needs belong_id and belong_type set to -1
     * explicitly; an entry built with no values gets 0 for both and is not a placeholder.
     */
    private int belong_id;
    private int belong_type;
    /**
     * is_need_login is an int, not a boolean, so callers compare it against a number.
     */
    private int is_need_login;
    private int show_model;
    private int show_tag;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBelong_id() {
        return belong_id;
    }

    public void setBelong_id(int belong_id) {
        this.belong_id = belong_id;
    }

    public int getBelong_type() {
        return belong_type;
    }

    public void setBelong_type(int belong_type) {
        this.belong_type = belong_type;
    }

    public int getIs_need_login() {
        return is_need_login;
    }

    public void setIs_need_login(int is_need_login) {
        this.is_need_login = is_need_login;
    }

    public int getShow_model() {
        return show_model;
    }

    public void setShow_model(int show_model) {
        this.show_model = show_model;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public void setShow_tag(int show_tag) {
        this.show_tag = show_tag;
    }
}
