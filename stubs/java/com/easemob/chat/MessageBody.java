// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** The content of a message; each type has its body class. Bodies travel as JSON. */
public abstract class MessageBody {

    abstract void write(JSONObject json) throws JSONException;

    static MessageBody read(EMMessage.Type type, JSONObject json) {
        switch (type) {
            case TXT:
                return new TextMessageBody(json.optString("msg"));
            case LOCATION:
                return new LocationMessageBody(json.optString("addr"), json.optDouble("lat", 0), json.optDouble("lng", 0));
            case IMAGE:
                return FileMessageBody.readFile(new ImageMessageBody(), json);
            case VOICE:
                VoiceMessageBody voice = FileMessageBody.readFile(new VoiceMessageBody(), json);
                voice.length = json.optInt("length");
                return voice;
            default:
                VideoMessageBody video = FileMessageBody.readFile(new VideoMessageBody(), json);
                video.length = json.optInt("length");
                video.thumbnailUrl = json.optString("thumb", null);
                video.localThumb = json.optString("local_thumb", null);
                return video;
        }
    }
}
