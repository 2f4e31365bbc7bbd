// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    int length;
    String localThumb;
    String thumbnailUrl;

    VideoMessageBody() {
    }

    /** A video of length seconds, with its cover image at thumbPath (may be null). */
    public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
        super(videoFile);
        this.localThumb = thumbPath;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("length", length);
        json.put("thumb", thumbnailUrl);
        json.put("local_thumb", localThumb);
    }
}
