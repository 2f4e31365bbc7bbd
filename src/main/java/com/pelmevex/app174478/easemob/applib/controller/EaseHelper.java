package com.pelmevex.app174478.easemob.applib.controller;

import android.text.TextUtils;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.entity.UserDataEntity;

import java.util.List;

/**
 * The app's chat helper (see SdkHelper): also the chat black list and the local conversations.
 */
public class EaseHelper extends SdkHelper {

    private static EaseHelper instance;

    private volatile boolean blackListLoaded;

    protected EaseHelper() {
        super();
    }

    public static synchronized EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    /**
     * Fetches the black list from the chat server on a background thread; callback gets the user
     * names or the error.
     */
    public void loadBlackList(final EMValueCallBack<List<String>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> names = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                    if (callback != null) {
                        callback.onSuccess(names);
                    }
                } catch (EaseMobException e) {
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }
        }).start();
    }

    public boolean isBlackListLoaded() {
        return blackListLoaded;
    }

    public void setBlackListLoaded(boolean loaded) {
        this.blackListLoaded = loaded;
    }

    /**
     * Whether there is a chat user (someone is logged in).
     */
    public boolean hasUsername() {
        return !TextUtils.isEmpty(getUserName());
    }

    /**
     * Whether the logged-in user has a chat password.
     */
    public boolean hasPassword() {
        MyApplication application = MyApplication.getInstance();
        UserDataEntity user = application == null ? null : application.getUserDataEntity();
        return user != null && !TextUtils.isEmpty(user.getEasemob());
    }

    /**
     * Loads the stored conversations of the chat user.
     */
    public void loadConversations() {
        EMChatManager.getInstance().loadAllConversations();
    }
}
