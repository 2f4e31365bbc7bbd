// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A body with a file: the sender's local copy, and the chat server's address of it once sent
 * (a received message has only that).
 */
public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String fileName;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("url", remoteUrl);
        json.put("local", localUrl);
        json.put("filename", fileName);
    }

    static <T extends FileMessageBody> T readFile(T body, JSONObject json) {
        body.remoteUrl = json.optString("url", null);
        body.localUrl = json.optString("local", null);
        body.fileName = json.optString("filename", null);
        return body;
    }
}
