package com.pelmevex.app174478.event.forum;

import android.view.View;
import android.widget.AdapterView;

import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;

import java.util.List;

/**
 * Bus event of the thread editor. path names the message: "single_select" / "mu_lev_select" /
 * "mu_commite" (an option picked: content is shown, optionId / optionIds stored, kindId the
 * classify field), "type_focus" (view got the focus at position
 * maxCount), "type_emoji" (emoji maxCount of items tapped in the grid view), "qiniu_image_key" /
 * "classify_qiniu_image_key" (an image uploaded), "qiniu_image_fail" / "comment_image_fail" (an
 * upload failed).
 */
public class ForumPostFormModel {
    private String path;
    private String content;
    private String optionId;
    private List<String> contents;
    private List<String> optionIds;
    private int kindId;
    private SortTypeEntity.DataBean sortType;
    private boolean uploading;
    private View view;
    private List<?> items;
    private int maxCount;
    private ForumQiNiuKeyEntity imageKey;

    /**
     * The classify field (kind id) the option belongs to.
     */
    public int getKindId() {
        return kindId;
    }

    /**
     * The text shown for the picked option.
     */
    public String getContent() {
        return content;
    }

    /**
     * The value stored for the picked option: its option id.
     */
    public String getOptionId() {
        return optionId;
    }

    /**
     * The texts of the picked options.
     */
    public List<String> getContents() {
        return contents;
    }

    /**
     * The option ids of the picked options, in the order of getContents().
     */
    public List<String> getOptionIds() {
        return optionIds;
    }

    public AdapterView<?> getAdapterView() {
        return (AdapterView<?>) view;
    }

    public ForumQiNiuKeyEntity getImageKey() {
        return imageKey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setOptionIds(List<String> optionIds) {
        this.optionIds = optionIds;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public SortTypeEntity.DataBean getSortType() {
        return sortType;
    }

    public void setSortType(SortTypeEntity.DataBean sortType) {
        this.sortType = sortType;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setImageKey(ForumQiNiuKeyEntity imageKey) {
        this.imageKey = imageKey;
    }
}
