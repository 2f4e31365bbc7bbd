/*
 * Stores one block as an ActiveAndroid row with position, the draftId and failId links,
 * inputContent, hintName and uid. Only @Column fields are saved; imagePath has none, so a row
 * reloaded from the database starts with the empty list from the field initializer.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/** One text block of an image-text thread with the images under it; also stored as part of a draft. */
@Table(name = "AddImgTextEntity")
public class AddImgTextEntity extends Model {
    @Column(name = "position")
    private int position;
    /**
     * draftId and failId are Long, not long, so an unset link is null rather than 0 and must be
     * null-checked before unboxing.
     */
    @Column(name = "draftId")
    private Long draftId;
    @Column(name = "failId")
    private Long failId;
    @Column(name = "inputContent")
    private String inputContent;
    @Column(name = "hintName")
    private String hintName;
    /**
     * uid is a String column here, so comparing it with the int uid of other entities needs
     * conversion.
     */
    @Column(name = "uid")
    private String uid;
    private List<ForumQiNiuKeyEntity> imagePath = new ArrayList<>();

    /**
     * Re-creates the list when setImagePath(null) has cleared it, so images can be added one by
     * one without a null check; the image itself is added as given, null included.
     */
    public void addImage(ForumQiNiuKeyEntity image) {
        if (imagePath == null) {
            imagePath = new ArrayList<>();
        }
        imagePath.add(image);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getDraftId() {
        return draftId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    public Long getFailId() {
        return failId;
    }

    public void setFailId(Long failId) {
        this.failId = failId;
    }

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public String getHintName() {
        return hintName;
    }

    public void setHintName(String hintName) {
        this.hintName = hintName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<ForumQiNiuKeyEntity> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ForumQiNiuKeyEntity> imagePath) {
        this.imagePath = imagePath;
    }
}
