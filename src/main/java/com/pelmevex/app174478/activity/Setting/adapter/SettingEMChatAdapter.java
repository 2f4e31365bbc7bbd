/*
 * Shows one notification-setting row per loaded entry, each with a title and a toggle, followed by
 * a single footer row. appendData adds entries to the in-memory list. Binding sets each toggle
 * from the entry's ignore_notice flag. Flipping a toggle updates that flag and sends the new
 * setting through ProfileApi.changeAlertSetting. The reply's ret code decides whether a toast
 * appears, and onError also shows a short toast.
 */
package com.pelmevex.app174478.activity.Setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.SettingEMChatEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.ToggleButton;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SettingEMChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String logTag;
    private List<SettingEMChatEntity.SettingEMChatData> items;
    /**
     * These two view-type values are only compared with each other in this class, so what matters
     * is that they differ.
     */
    private final int contentType = 1204;
    private final int footerType = 1203;
    public SettingEMChatAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<SettingEMChatEntity.SettingEMChatData>();
        logTag = getClass().getName();
    }

    /**
     * Worked case: with 3 entries getItemCount is 4, so position 3 is the footer; with no entries,
     * position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为页脚
        return position + 1 == getItemCount() ? footerType : contentType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two types, so holder is never left null here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == contentType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_emchat, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == footerType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_emchat_footer, parent, false);
            holder = new SettingEMChatFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {// 内容
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            bindHolder(viewHolder, position);
        }
        else if (holder instanceof SettingEMChatFooterViewHolder) {// 页脚
            // The footer carries no data, so binding it only writes a log line.
            LogUtil.log("onBindViewHolder","FooterViewHolder");
        }
    }

    private void bindHolder(final MyViewHolder holder, final int position) {
        // On an empty name the title is cleared and a log line is written.
        if (!items.get(position).getItem_name().equals("")) {
            holder.title.setText(items.get(position).getItem_name());
        } else {
            holder.title.setText("");
            LogUtil.log(logTag, "没有获取到名称");
        }
        // ignore_notice is the inverse of the toggle: an ignored entry shows off, and any other
        // entry shows on.
        if (!items.get(position).isIgnore_notice()) {
            holder.setting_togglebutton.toggleOn();
        }else {
            holder.setting_togglebutton.toggleOff();
        }
        final ToggleButton toggle = holder.setting_togglebutton;
        // The listener is set again on every bind so it captures this row's position. The local
        // item keeps the new state, so a later bind shows it.
        holder.setting_togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean on) {
                // The entry's flag is stored first so it matches the toggle. Worked case:
                // switching on sets ignore_notice to false and sends flag 0; switching off sets it
                // to true and sends flag 1.
                items.get(position).setIgnore_notice(!on);
                if(on){
                    toggle.toggleOn();
                    // The first argument passed to updateNoticeSetting is the entry's getItem()
                    // value.
                    updateNoticeSetting(items.get(position).getItem(),0);

                }else{
                    toggle.toggleOff();
                    updateNoticeSetting(items.get(position).getItem(),1);
                }
            }
        });
    }

    /**
     * Each toggle change sends one changeAlertSetting request through a fresh ProfileApi, tagged
     * with logTag. The local entry is already updated by then, and neither a reply nor an error
     * changes it back.
     */
    private void updateNoticeSetting(int position, int flag){
        ProfileApi<SettingEMChatEntity> setEMChatRequester = new ProfileApi<>();
        setEMChatRequester.changeAlertSetting(position, flag, logTag, new DefaultResultCallback<SettingEMChatEntity>() {
            @Override
            public void onResponse(SettingEMChatEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                // Any exception from showing the toast is swallowed, so it cannot escape the error
                // callback.
                try {
                    Toast.makeText(context,"网络错误", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {

                }
            }

            // Not an override. onResponse routes the response here.
            public void handleResponse(SettingEMChatEntity response) {
                // The base callback's onResponse runs before the ret check.
                super.onResponse(response);
                // ret 0 needs no action, ret 1 shows the server's text as a toast, and any other
                // value is only logged.
                switch (response.getRet()) {
                    case 0:

                        break;
                    case 1:
                        try {
                            Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        LogUtil.log(logTag, "no such ret");
                        break;
                }
            }

        });
    }

    /**
     * A null or empty list adds nothing but still triggers a refresh, so the footer row is
     * redrawn. This method only appends and never replaces existing entries.
     */
    public void appendData(List<SettingEMChatEntity.SettingEMChatData> list) {
        if (list == null || list.size() == 0) {
            // ignore
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return items.size() + 1;
    }


    /**
     * Holds the title and toggle of a content row; ButterKnife.bind in the constructor fills both
     * fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_title)
        TextView title;
        @BindView(R.id.setting_togglebutton)
        ToggleButton setting_togglebutton;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The footer holder has no bound fields.
     */
    class SettingEMChatFooterViewHolder extends RecyclerView.ViewHolder {//表示刷新加载页脚
        public SettingEMChatFooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
