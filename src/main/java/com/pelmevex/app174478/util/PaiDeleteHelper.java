/*
 * Deletes a pai after the user confirms. delete shows a dialog, the positive button calls
 * requestDeletion, and the ForumApi callback either notifies the listener with the list position
 * or shows a toast. The listener is read when the response arrives, so whichever one was set last,
 * through either setter, receives it. The context is used for the dialog, its string resource and
 * the toasts.
 */
package com.pelmevex.app174478.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.squareup.okhttp.Request;

/**
 * 删除自己发的拍：确认后请求 side/delete，成功时通知监听者（列表位置原样交回）。
 */
public class PaiDeleteHelper {

    /**
     * 删除成功的回调。三个方法在成功时都会被调用，实现者重写其中一个即可。
     */
    public abstract static class OnPaiDeleteListener {
        /**
         * Called first, then onPaiDeleted, then onDelete, all with the same position. A subclass
         * that overrides more than one runs each of them.
         */
        public void onDeleted(int position) {
        }

        public void onPaiDeleted(int position) {
        }

        public void onDelete(int position) {
        }
    }

    private final Context context;
    private ForumApi<SimpleReplyEntity> deleteApi;
    private OnPaiDeleteListener listener;

    public PaiDeleteHelper(Context context) {
        this.context = context;
    }

    /**
     * Both setters write the same field, so the last call wins, and passing null silences success
     * callbacks.
     */
    public void setOnPaiDeleteListener(OnPaiDeleteListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(OnPaiDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 确认后删除
     *
     * @param sideId   拍的 id
     * @param position 列表位置，成功时交给监听者
     */
    public void delete(final int sideId, final int position) {
        new AlertDialog.Builder(context)
                .setMessage("确定删除这条" + context.getString(R.string.pai_name) + "吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the network request starts; cancelling sends
                        // nothing.
                        dialog.dismiss();
                        requestDeletion(sideId, position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void deletePai(int sideId, int position) {
        delete(sideId, position);
    }

    public void requestDelete(int sideId, int position) {
        delete(sideId, position);
    }

    private void requestDeletion(int sideId, final int position) {
        // Created on first use and reused for later deletions through this helper.
        if (deleteApi == null) {
            deleteApi = new ForumApi<SimpleReplyEntity>();
        }
        deleteApi.deleteSide(sideId, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                // A ret of 0 means success. Any other value, or a null response, is treated as a
                // failure and the listener is not called.
                if (response != null && response.getRet() == 0) {
                    if (listener != null) {
                        listener.onDeleted(position);
                        listener.onPaiDeleted(position);
                        listener.onDelete(position);
                    }
                } else {
                    // Shows the server's own text; a null text appears as "null" because of the
                    // concatenation.
                    Toast.makeText(context, response == null ? "删除失败" : "" + response.getText(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport errors get a fixed network message, separate from failures the server
                // reports.
                Toast.makeText(context, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
