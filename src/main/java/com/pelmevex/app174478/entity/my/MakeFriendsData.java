/*
 * Holds the user's dating profile as read back: photos, voice introduction, declaration with its
 * status, avatar sync flag, completion percent, display texts and tags. It is built from setters
 * only, with no logic, and MakeFriendsEntity carries it as its data. It shares the
 * PhotoInfoEntity, AudioInfoEntity and TagsData types with EditInfoEntity, but holds the profile
 * values as ready-made strings in UserInfo instead of numeric option positions. The nested types
 * ProfilePercent, UserInfo and Liker are plain holders as well.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Dating profile of the user (data of MakeFriendsEntity): photos, voice introduction,
 * declaration with its review status, avatar sync flag, completion percent, the profile
 * values as display texts (list) and the character tags.
 */
public class MakeFriendsData {
    /**
     * Unlike EditInfoEntity, this list starts as null, so a caller must check it before counting
     * or iterating.
     */
    private List<PhotoInfoEntity> photos;
    /**
     * This is null until set, so a profile without a voice introduction leaves it null.
     */
    private AudioInfoEntity audio;
    /**
     * This is an int flag that defaults to 0.
     */
    private int sync_avatar;
    private String declaration;
    /**
     * The status is kept as a separate int from the declaration text, so a caller reads both to
     * show the text with its state.
     */
    private int declaration_status;
    /**
     * This is null until set, so getProfile_percent().getPercent_int() needs a null check.
     */
    private ProfilePercent profile_percent;
    /**
     * Despite its name, this holds one UserInfo object and not a collection.
     */
    private UserInfo list;
    /**
     * This is null until set, and the setter keeps the caller's list reference.
     */
    private List<TagsData> tags;

    public List<PhotoInfoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfoEntity> photos) {
        this.photos = photos;
    }

    public AudioInfoEntity getAudio() {
        return audio;
    }

    public void setAudio(AudioInfoEntity audio) {
        this.audio = audio;
    }

    public int getSync_avatar() {
        return sync_avatar;
    }

    public void setSync_avatar(int sync_avatar) {
        this.sync_avatar = sync_avatar;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getDeclaration_status() {
        return declaration_status;
    }

    public void setDeclaration_status(int declaration_status) {
        this.declaration_status = declaration_status;
    }

    public ProfilePercent getProfile_percent() {
        return profile_percent;
    }

    public void setProfile_percent(ProfilePercent profile_percent) {
        this.profile_percent = profile_percent;
    }

    public UserInfo getList() {
        return list;
    }

    public void setList(UserInfo list) {
        this.list = list;
    }

    public List<TagsData> getTags() {
        return tags;
    }

    public void setTags(List<TagsData> tags) {
        this.tags = tags;
    }

    /**
     * How complete the dating profile is, in percent.
     */
    public static class ProfilePercent {
        /**
         * This is a whole number, so 75 means 75 percent. An unset value reads 0.
         */
        private int percent_int;

        public int getPercent_int() {
            return percent_int;
        }

        public void setPercent_int(int percent_int) {
            this.percent_int = percent_int;
        }
    }

    /**
     * Profile values as the texts shown on screen.
     */
    public static class UserInfo {
        /**
         * Each field is text to be shown as it is, so no lookup in option arrays is needed. For
         * example, the height reads as a complete string rather than the int that EditInfoEntity
         * holds.
         */
        private String gender;
        /**
         * The birthday here is text, while EditInfoEntity keeps a double timestamp.
         */
        private String birthday;
        private String height;
        private String weight;
        private String education;
        private String job;
        private String income;
        private String house;
        private String car;
        private String marital_status;
        /**
         * This is a display string like the others, null until set.
         */
        private String want_gender;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getHouse() {
            return house;
        }

        public void setHouse(String house) {
            this.house = house;
        }

        public String getCar() {
            return car;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public String getMarital_status() {
            return marital_status;
        }

        public void setMarital_status(String marital_status) {
            this.marital_status = marital_status;
        }

        public String getWant_gender() {
            return want_gender;
        }

        public void setWant_gender(String want_gender) {
            this.want_gender = want_gender;
        }
    }

    /**
     * A user who liked the profile.
     */
    public static class Liker {
        /**
         * All three fields are strings, including the like count, so liked_times is shown as text
         * and not added up.
         */
        private String avatar;
        private String user_name;
        private String liked_times;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getLiked_times() {
            return liked_times;
        }

        public void setLiked_times(String liked_times) {
            this.liked_times = liked_times;
        }
    }
}
