/*
 * Gathers every value of a dating profile edit in one mutable object: photos plus the ids of
 * deleted photos, the voice introduction, the declaration, numeric option positions and the tags.
 * A caller fills it through the setters before saving, and nothing here checks ranges or links
 * fields together. Photos, audio and tags refer to the same PhotoInfoEntity, AudioInfoEntity and
 * TagsData types that MakeFriendsData reads, while the profile values here are numbers rather than
 * display texts.
 */
package com.pelmevex.app174478.entity.my;

import java.util.ArrayList;
import java.util.List;

/**
 * Dating profile being edited: what ProfileApi.saveProfile sends. The option fields hold
 * 1-based positions in the option arrays (0 = not set), height and weight the numbers,
 * birthday a timestamp (0 = not set). basicModify tells that the basic profile changed.
 */
public class EditInfoEntity {
    /**
     * This starts as an empty list, so getPhotos is non-null until someone calls setPhotos(null).
     * The setter stores the given reference, so the caller and this object share one list.
     */
    private List<PhotoInfoEntity> photos = new ArrayList<PhotoInfoEntity>();
    /**
     * The deleted photo ids are kept as one string, apart from the photos list, and nothing here
     * keeps the two consistent.
     */
    private String photo_del_ids;
    /**
     * This is an int flag, 0 by default.
     */
    private int sync_avatar;
    private AudioInfoEntity audio;
    private String declaration;
    private int gender;
    /**
     * This is stored as a double, so an unset birthday reads 0.0.
     */
    private double birthday;
    private int height;
    private int weight;
    /**
     * This follows the 1-based rule. For example, education 3 picks the third option, array index
     * 2, and the default 0 leaves it unset.
     */
    private int education;
    private int job;
    private int income;
    /**
     * This is an option position like the others, 0 by default.
     */
    private int want_gender;
    private int house;
    private int car;
    private int marital_status;
    /**
     * This is an int, 0 until set.
     */
    private int privacy_status;
    /**
     * Unlike photos, this list starts as null, so a caller must check it before iterating.
     */
    private List<TagsData> tags;
    /**
     * This is false by default, so the basic profile counts as unchanged unless a caller sets it.
     */
    private boolean basicModify;

    public List<PhotoInfoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfoEntity> photos) {
        this.photos = photos;
    }

    public String getPhoto_del_ids() {
        return photo_del_ids;
    }

    public void setPhoto_del_ids(String photo_del_ids) {
        this.photo_del_ids = photo_del_ids;
    }

    public int getSync_avatar() {
        return sync_avatar;
    }

    public void setSync_avatar(int sync_avatar) {
        this.sync_avatar = sync_avatar;
    }

    public AudioInfoEntity getAudio() {
        return audio;
    }

    public void setAudio(AudioInfoEntity audio) {
        this.audio = audio;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getBirthday() {
        return birthday;
    }

    public void setBirthday(double birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getWant_gender() {
        return want_gender;
    }

    public void setWant_gender(int want_gender) {
        this.want_gender = want_gender;
    }

    public int getHouse() {
        return house;
    }

    public void setHouse(int house) {
        this.house = house;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public int getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(int marital_status) {
        this.marital_status = marital_status;
    }

    public int getPrivacy_status() {
        return privacy_status;
    }

    public void setPrivacy_status(int privacy_status) {
        this.privacy_status = privacy_status;
    }

    public List<TagsData> getTags() {
        return tags;
    }

    public void setTags(List<TagsData> tags) {
        this.tags = tags;
    }

    public boolean isBasicModify() {
        return basicModify;
    }

    public void setBasicModify(boolean basicModify) {
        this.basicModify = basicModify;
    }
}
