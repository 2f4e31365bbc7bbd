/*
 * Both public methods open a ReplyView input and route the typed text into send, which differ only
 * in the reply target passed. send hands the text to ReplyView.sendReply; when the reply is
 * reported as sent, the callback changes the shared item in place and refreshes the adapter so the
 * list shows the new reply. The class holds no state of its own, so one instance can serve any
 * number of items.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;

import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;

import java.util.ArrayList;

/**
 * Reply box for a Pai item held by a BaseRecyclerAdapter: after a successful send the reply is
 * added to the item directly (reply count + 1) and the adapter is refreshed.
 */
public class PaiReplyView {

    /**
     * Reply to the item itself.
     */
    public void showReply(FragmentManager fragmentManager, final PaiRecommendEntity.DataEntity.ListEntity item,
                          final IBinder windowToken, final BaseRecyclerAdapter adapter) {
        ReplyView.open(fragmentManager, "", new ReplyView.OnSendListener() {
            @Override
            public void onSend(Context context, String content, ReplyView.ReplyInputDialog dialog) {
                // Replying to the item itself passes zero ids and an empty nickname as the target.
                send(context, item, 0, 0, "", content, windowToken, adapter, dialog);
            }
        });
    }

    /**
     * Reply to the item's reply at index position.
     */
    public void showReplyToPosition(FragmentManager fragmentManager, final PaiRecommendEntity.DataEntity.ListEntity item,
                                    int position, final IBinder windowToken, final BaseRecyclerAdapter adapter) {
        // A null item, a missing reply list or an out-of-range index opens nothing; e.g. with 3
        // replies, position 3 is rejected.
        if (item == null || item.getReplies() == null || position < 0 || position >= item.getReplies().size()) {
            return;
        }
        // Looked up once when the box opens, so the send uses the reply picked then.
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity target = item.getReplies().get(position);
        ReplyView.open(fragmentManager, target.getNickname(), new ReplyView.OnSendListener() {
            @Override
            public void onSend(Context context, String content, ReplyView.ReplyInputDialog dialog) {
                send(context, item, target.getId(), target.getUser_id(), target.getNickname(), content, windowToken, adapter, dialog);
            }
        });
    }

    private void send(Context context, final PaiRecommendEntity.DataEntity.ListEntity item, int replyId, int replyUserId,
                      String replyNickname, String content, IBinder windowToken, final BaseRecyclerAdapter adapter,
                      ReplyView.ReplyInputDialog dialog) {
        ReplyView.sendReply(context, item.getId(), replyId, replyUserId, replyNickname, content, 0, windowToken, dialog,
                new ReplyView.OnReplySentListener() {
                    @Override
                    public void onReplySent(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply) {
                        // An item with no replies yet gets a new list, so the first reply can be
                        // added.
                        if (item.getReplies() == null) {
                            item.setReplies(new ArrayList<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity>());
                        }
                        item.getReplies().add(reply);
                        // The count is raised on its own rather than taken from the list size,
                        // because the list may hold fewer replies than the count.
                        item.setReply_num(item.getReply_num() + 1);
                        // A null adapter still leaves the item updated; the change then shows only
                        // on the next refresh.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
