package com.pelmevex.app174478.entity.service;

import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;

/**
 * State of a forum post upload in UpLoadService: the post, its database id and sending
 * index, the key of its image list in the service's maps, the index of the image being
 * uploaded and the compressed copy of that image.
 */
public class ForumPublishUploadFileEntity {
    private Forum_PublishEntity forumPublishEntity;
    private long entityDBId;
    private int publish_index;
    private Long forumImagePathMapKey;
    private int forumImagePathListIndex;
    private String localCompressionPath;

    public Forum_PublishEntity getForumPublishEntity() {
        return forumPublishEntity;
    }

    public void setForumPublishEntity(Forum_PublishEntity forumPublishEntity) {
        this.forumPublishEntity = forumPublishEntity;
    }

    public long getEntityDBId() {
        return entityDBId;
    }

    public void setEntityDBId(long entityDBId) {
        this.entityDBId = entityDBId;
    }

    public int getPublish_index() {
        return publish_index;
    }

    public void setPublish_index(int publish_index) {
        this.publish_index = publish_index;
    }

    public Long getForumImagePathMapKey() {
        return forumImagePathMapKey;
    }

    public void setForumImagePathMapKey(Long forumImagePathMapKey) {
        this.forumImagePathMapKey = forumImagePathMapKey;
    }

    public int getForumImagePathListIndex() {
        return forumImagePathListIndex;
    }

    public void setForumImagePathListIndex(int forumImagePathListIndex) {
        this.forumImagePathListIndex = forumImagePathListIndex;
    }

    public String getLocalCompressionPath() {
        return localCompressionPath;
    }

    public void setLocalCompressionPath(String localCompressionPath) {
        this.localCompressionPath = localCompressionPath;
    }
}
