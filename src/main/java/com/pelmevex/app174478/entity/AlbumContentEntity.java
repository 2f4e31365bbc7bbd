package com.pelmevex.app174478.entity;

/** One album photo's caption and the id of the Pai post it belongs to. */
public class AlbumContentEntity {
    private String content;
    private int side_id;

    public AlbumContentEntity() {
    }

    public AlbumContentEntity(String content, int side_id) {
        this.content = content;
        this.side_id = side_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSide_id() {
        return side_id;
    }

    public void setSide_id(int side_id) {
        this.side_id = side_id;
    }
}
