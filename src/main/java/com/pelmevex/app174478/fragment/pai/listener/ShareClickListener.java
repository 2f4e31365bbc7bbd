/*
 * Opens a share dialog filled from a post's id, author nickname, content, share link and image on
 * click, and sets up its report and delete entries. The dialog is created once per listener and
 * reused.
 */
package com.pelmevex.app174478.fragment.pai.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.wedgit.dialog2.ShareDialog;

public class ShareClickListener implements View.OnClickListener {
    private Context context;
    private PaiRecommendEntity.DataEntity.ListEntity item;
    private ShareDialog shareDialog;

    public ShareClickListener(Context context, PaiRecommendEntity.DataEntity.ListEntity item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Because the dialog is reused, the report click handler below is set again on every
        // click, replacing the previous one.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }

        // Each value is joined with an empty string, so a null field becomes the text "null"
        // rather than a null reference.
        String shareId = item.getId() + "";
        String shareTitle = "来自" + item.getNickname() + "的" + context.getString(R.string.pai_name);
        String shareDesc = item.getContent() + "";
        String shareUrl = item.getShare_url() + "";
        String sharePic = item.getShare_img() + "";

        shareDialog.showDialog(shareId, shareTitle, shareUrl, shareDesc, sharePic, 1);

        // 设置举报/删除
        shareDialog.setReportVisibility(View.VISIBLE);
        // Delete appears only when the user is logged in and owns the post; report is shown to
        // everyone.
        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == item.getUser_id()) {
            shareDialog.setDeleteVisibility(View.VISIBLE);
        } else {
            shareDialog.setDeleteVisibility(View.GONE);
        }
        shareDialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report closes the dialog, then opens the report screen with the author id, the
                // post id and fixed belong_type and type values.
                Intent it = new Intent(context, ReportActivity.class);
                it.putExtra("user_id", item.getUser_id());
                it.putExtra("belong_type", 2);
                it.putExtra("type", 1);
                it.putExtra("belong_id", item.getId());
                shareDialog.dismiss();
                context.startActivity(it);
            }
        });
    }
}
