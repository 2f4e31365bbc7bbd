/*
 * A single topic row with id, name, banner image and a preformatted count string, as plain fields
 * behind getters and setters.
 */
package com.pelmevex.app174478.entity.pai;

/**
 * One topic row of PaiMyTopicActivity (an entry of my_created_topics or my_followed_topics).
 */
public class PaiMyTopicActivity_AdapterEntity {
    private int id;
    private String name;
    private String banner;
    /**
     * Count kept as ready-made text, not as a number.
     */
    private String num_str;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getNum_str() {
        return num_str;
    }

    public void setNum_str(String num_str) {
        this.num_str = num_str;
    }
}
