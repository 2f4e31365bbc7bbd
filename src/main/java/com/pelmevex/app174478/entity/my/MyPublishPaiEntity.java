/*
 * Describes one of the user's Pai posts for a list: id, dateline, content, images, optional video,
 * topic tags and an image count text. It is a plain holder with no logic, and it reuses
 * TopicEntity.DataEntity for the tags and VideoEntity for the video.
 */
package com.pelmevex.app174478.entity.my;

import com.pelmevex.app174478.entity.pai.TopicEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;

import java.util.List;

/**
 * One of my Pai posts: dateline in seconds (text), content with its topic tags, the images
 * (imgstr is the image count text) and the video, if any.
 */
public class MyPublishPaiEntity {
    /**
     * The id is a string here, not an int.
     */
    private String id;
    /**
     * The seconds come as text, so a caller parses them and multiplies by 1000 to get
     * milliseconds. For example, "60" becomes 60000.
     */
    private String dateline;
    private String content;
    private List<PaiImageEntity> images;
    /**
     * This is null until set, which is how a post without a video appears.
     */
    private VideoEntity video;
    private List<TopicEntity.DataEntity> tags;
    /**
     * This is separate text, not computed from the images list, so the two can disagree.
     */
    private String imgstr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<PaiImageEntity> getImages() {
        return images;
    }

    public void setImages(List<PaiImageEntity> images) {
        this.images = images;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public List<TopicEntity.DataEntity> getTags() {
        return tags;
    }

    public void setTags(List<TopicEntity.DataEntity> tags) {
        this.tags = tags;
    }

    public String getImgstr() {
        return imgstr;
    }

    public void setImgstr(String imgstr) {
        this.imgstr = imgstr;
    }
}
