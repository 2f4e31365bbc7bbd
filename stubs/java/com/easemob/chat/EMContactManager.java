// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts: the black list of the logged-in user. The chat server keeps it (it delivers no message
 * from a blocked user); a copy is kept here and changes at once, the server is told in the background.
 */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> blackList = new ArrayList<String>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void addUserToBlackList(String userName, boolean both) throws EaseMobException {
        synchronized (blackList) {
            if (!blackList.contains(userName)) {
                blackList.add(userName);
            }
        }
        tellServer("blacklist-add", userName);
    }

    public void deleteUserFromBlackList(String userName) throws EaseMobException {
        synchronized (blackList) {
            blackList.remove(userName);
        }
        tellServer("blacklist-remove", userName);
    }

    public List<String> getBlackListUsernames() {
        synchronized (blackList) {
            return new ArrayList<String>(blackList);
        }
    }

    /** Asks the chat server for the black list (a blocking request). */
    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        String token = EMChatManager.getInstance().token();
        if (token == null) {
            throw new EaseMobException("not logged in to the chat server");
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("token", token);
        try {
            JSONObject answer = ChatServer.post("blacklist", fields);
            if (answer.optInt("ret") != 0) {
                throw new EaseMobException(answer.optString("text"));
            }
            List<String> names = new ArrayList<String>();
            JSONArray list = answer.optJSONArray("users");
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.getString(i));
            }
            return names;
        } catch (IOException e) {
            throw new EaseMobException(e.getMessage());
        } catch (org.json.JSONException e) {
            throw new EaseMobException(e.getMessage());
        }
    }

    public void saveBlackList(List<String> userNames) {
        synchronized (blackList) {
            blackList.clear();
            if (userNames != null) {
                blackList.addAll(userNames);
            }
        }
    }

    /** Tells the chat server of a change; without a session the server's list is read again at the next login. */
    private void tellServer(final String path, final String userName) {
        final String token = EMChatManager.getInstance().token();
        if (token == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("token", token);
                fields.put("username", userName);
                try {
                    ChatServer.post(path, fields);
                } catch (IOException e) {
                    // the copy here stays; the server's list is read again at the next login
                }
            }
        }, "chat-blacklist").start();
    }
}
