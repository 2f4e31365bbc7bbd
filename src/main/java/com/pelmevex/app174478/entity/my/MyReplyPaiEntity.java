/*
 * Describes one of the user's replies in Pai, with the replier's name and gender, the time text,
 * the content, the topic tags and the image of the post replied to. It has plain accessors only
 * and reuses PaiImageEntity and TopicEntity.DataEntity.
 */
package com.pelmevex.app174478.entity.my;

import com.pelmevex.app174478.entity.pai.TopicEntity;

import java.util.List;

/**
 * One of my Pai replies: the replier, time text, content with topic tags and the image of
 * the Pai post (id) it belongs to.
 */
public class MyReplyPaiEntity {
    private String id;
    private String username;
    /**
     * The gender is an int, 0 until set.
     */
    private int gender;
    /**
     * The time is text, shown as given.
     */
    private String dateline;
    private String content;
    /**
     * This holds a single image rather than a list like MyPublishPaiEntity has, and it is null
     * until set.
     */
    private PaiImageEntity image;
    /**
     * This is null until set, and the setter keeps the caller's list reference.
     */
    private List<TopicEntity.DataEntity> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PaiImageEntity getImage() {
        return image;
    }

    public void setImage(PaiImageEntity image) {
        this.image = image;
    }

    public List<TopicEntity.DataEntity> getTags() {
        return tags;
    }

    public void setTags(List<TopicEntity.DataEntity> tags) {
        this.tags = tags;
    }
}
