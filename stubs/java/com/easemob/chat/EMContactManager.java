// Stand-in for the Easemob chat SDK (not served): lets the app's code run; there is no chat server.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/** Contacts; the black list is kept in memory. */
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
    }

    public void deleteUserFromBlackList(String userName) throws EaseMobException {
        synchronized (blackList) {
            blackList.remove(userName);
        }
    }

    public List<String> getBlackListUsernames() {
        synchronized (blackList) {
            return new ArrayList<String>(blackList);
        }
    }

    /** The black list is kept on the chat server; without one this fails. */
    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        throw new EaseMobException("no chat server available");
    }

    public void saveBlackList(List<String> userNames) {
        synchronized (blackList) {
            blackList.clear();
            if (userNames != null) {
                blackList.addAll(userNames);
            }
        }
    }
}
