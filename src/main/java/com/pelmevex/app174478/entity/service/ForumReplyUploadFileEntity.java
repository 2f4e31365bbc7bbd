package com.pelmevex.app174478.entity.service;

import com.pelmevex.app174478.entity.forum.ForumReplyEntity;

/**
 * State of a forum reply upload in UpLoadService: the reply, the key of its image list in
 * the service's map, the index of the image being uploaded and the compressed copy of it.
 */
public class ForumReplyUploadFileEntity {
    private ForumReplyEntity forumReplyEntity;
    private Long forumReplyPathMapKey;
    private int forumReplyPathListIndex;
    private String localCompressionPath;

    public ForumReplyEntity getForumReplyEntity() {
        return forumReplyEntity;
    }

    public void setForumReplyEntity(ForumReplyEntity forumReplyEntity) {
        this.forumReplyEntity = forumReplyEntity;
    }

    public Long getForumReplyPathMapKey() {
        return forumReplyPathMapKey;
    }

    public void setForumReplyPathMapKey(Long forumReplyPathMapKey) {
        this.forumReplyPathMapKey = forumReplyPathMapKey;
    }

    public int getForumReplyPathListIndex() {
        return forumReplyPathListIndex;
    }

    public void setForumReplyPathListIndex(int forumReplyPathListIndex) {
        this.forumReplyPathListIndex = forumReplyPathListIndex;
    }

    public String getLocalCompressionPath() {
        return localCompressionPath;
    }

    public void setLocalCompressionPath(String localCompressionPath) {
        this.localCompressionPath = localCompressionPath;
    }
}
