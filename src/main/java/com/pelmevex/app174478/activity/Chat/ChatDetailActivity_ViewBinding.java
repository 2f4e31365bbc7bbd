/*
 * Fills ChatDetailActivity's annotated view fields by looking each id up under the given root view
 * and casting it to the field's type, and clears them again in unbind. Construction fails through
 * Utils.findRequiredViewAsType when an id is missing or has the wrong type, with the field name as
 * the message. unbind works once; a second call finds target null and throws
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity.Chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatDetailActivity_ViewBinding<T extends ChatDetailActivity> implements Unbinder {
    protected T target;

    public ChatDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.tv_chatdetail_title = Utils.findRequiredViewAsType(source, R.id.tv_chatdetail_title, "field 'tv_chatdetail_title'", TextView.class);
        target.civ_headimg = Utils.findRequiredViewAsType(source, R.id.civ_headimg, "field 'civ_headimg'", SimpleDraweeView.class);
        target.rel_home = Utils.findRequiredViewAsType(source, R.id.rel_home, "field 'rel_home'", RelativeLayout.class);
        target.rel_jubao = Utils.findRequiredViewAsType(source, R.id.rel_jubao, "field 'rel_jubao'", RelativeLayout.class);
        target.rel_black = Utils.findRequiredViewAsType(source, R.id.rel_black, "field 'rel_black'", RelativeLayout.class);
        target.rel_clear = Utils.findRequiredViewAsType(source, R.id.rel_clear, "field 'rel_clear'", RelativeLayout.class);
        target.imv_open = Utils.findRequiredViewAsType(source, R.id.imv_open, "field 'imv_open'", ImageView.class);
        target.imv_close = Utils.findRequiredViewAsType(source, R.id.imv_close, "field 'imv_close'", ImageView.class);
        // ll_chatdetail is declared as a plain View, so it is fetched without a type cast.
        target.ll_chatdetail = Utils.findRequiredView(source, R.id.ll_chatdetail, "field 'll_chatdetail'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_finish = null;
        target.tv_chatdetail_title = null;
        target.civ_headimg = null;
        target.rel_home = null;
        target.rel_jubao = null;
        target.rel_black = null;
        target.rel_clear = null;
        target.imv_open = null;
        target.imv_close = null;
        target.ll_chatdetail = null;

        // Clearing target is what makes the guard at the top of unbind reject a second call.
        this.target = null;
    }
}
