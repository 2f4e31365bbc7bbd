package com.pelmevex.app174478.publish.draft;

import com.pelmevex.app174478.entity.my.AudioInfoEntity;
import com.pelmevex.app174478.entity.my.BasicInfoEntity;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;

/**
 * Result of one step of the profile editor, posted on the bus. getCount() says which field it is
 * for (1-9 and 17 the option pickers, 10 the declaration, 11-14 photo changes, 15 the voice
 * introduction, 18 the basic info, 19 a failed upload); type is the chosen option (1-based) and
 * title its text. Upload results only set the type to the field number: then, with no count set,
 * getCount() is the type. data is the uploaded photo or voice.
 */
public class PublishDraft {
    private int count;
    private int type;
    private String title;
    private Object data;
    private BasicInfoEntity basicInfo;
    private AudioInfoEntity audioInfo;

    /**
     * The field this result is for: count when set, else type.
     */
    public int getCount() {
        return count != 0 ? count : type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The uploaded photo, or null when data is not one.
     */
    public PhotoInfoEntity getPhotoInfo() {
        return data instanceof PhotoInfoEntity ? (PhotoInfoEntity) data : null;
    }

    /**
     * The voice introduction: the one set with setAudioInfo, else the uploaded one given as data.
     */
    public AudioInfoEntity getAudioInfo() {
        if (audioInfo != null) {
            return audioInfo;
        }
        return data instanceof AudioInfoEntity ? (AudioInfoEntity) data : null;
    }

    public void setAudioInfo(AudioInfoEntity audioInfo) {
        this.audioInfo = audioInfo;
    }

    public BasicInfoEntity getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoEntity basicInfo) {
        this.basicInfo = basicInfo;
    }
}
