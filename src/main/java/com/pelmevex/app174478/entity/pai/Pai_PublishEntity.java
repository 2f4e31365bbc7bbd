package com.pelmevex.app174478.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A Pai kept on the device until UpLoadService has published it. state: 1 = video waiting for
 * compression, 2 = compressed video uploading, 3 = uploading, 4 = failed. Its images are
 * ImagePathEntity rows pointing back to it through the "PaiPublish" column.
 */
@Table(name = "Pai_PublishEntity")
public class Pai_PublishEntity extends Model {
    @Column(name = "uid")
    private String uid;
    @Column(name = "content")
    private String content;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "address")
    private String address;
    @Column(name = "video")
    private PublishVideoEntity video;
    @Column(name = "state")
    private int state;
    @Column(name = "fromEdit")
    private int fromEdit;

    public Pai_PublishEntity() {
        super();
    }

    /**
     * The stored images of this Pai, in insertion order.
     */
    public List<ImagePathEntity> imagePaths() {
        return getMany(ImagePathEntity.class, "PaiPublish");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PublishVideoEntity getVideo() {
        return video;
    }

    public void setVideo(PublishVideoEntity video) {
        this.video = video;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 1 when the Pai was written from the profile editor, else 0; sent as module_from.
     */
    public int isFromEdit() {
        return fromEdit;
    }

    public void setFromEdit(int fromEdit) {
        this.fromEdit = fromEdit;
    }

    /**
     * Local path of one image of a stored Pai.
     */
    @Table(name = "Pai_ImagePathEntity")
    public static class ImagePathEntity extends Model {
        @Column(name = "path")
        private String path;
        @Column(name = "PaiPublish")
        private Pai_PublishEntity paiPublish;

        public ImagePathEntity() {
            super();
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Pai_PublishEntity getPaiPublish() {
            return paiPublish;
        }

        public void setPaiPublish(Pai_PublishEntity paiPublish) {
            this.paiPublish = paiPublish;
        }
    }
}
