/*
 * Dialog that lists the strings of a string-array resource and, on a tap, posts a PublishDraft on
 * the application bus and closes. The constructor loads the items and builds the list. showList
 * attaches the adapter, records the request type and shows the dialog, so a tap reports the
 * request type passed to the latest showList call.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.publish.draft.PublishDraft;

public class ListOptionDialog extends Dialog {

    private Context context;
    private ListView listView;
    private String[] items;
    private int requestType;

    public ListOptionDialog(Context context, int resourceId) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initList(resourceId);
    }

    private void initList(int resourceId) {
        items = context.getResources().getStringArray(resourceId);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom_list, null);
        LinearLayout.LayoutParams lp;
        // More than six items get a fixed 600 by 580 box so the list scrolls inside it; six or
        // fewer wrap their height. Seven items, for example, give 600x580.
        if (items.length > 6) {
            lp = new LinearLayout.LayoutParams(600, 580);
        } else {
            lp = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setContentView(view, lp);
        listView = (ListView) view.findViewById(R.id.lv_content);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The draft carries the request code as count, the tapped string as title and a
                // 1-based type, so the first item posts type 1.
                String title = items[position];
                PublishDraft draft = new PublishDraft();
                draft.setCount(requestType);
                draft.setTitle(title);
                draft.setType(position + 1);
                MyApplication.getBus().post(draft);
                dismiss();
            }
        });
    }

    public void showList(int updateRequest) {
        // A new adapter over the same items array is built on each call.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_content_detail, R.id.tv_content, items);
        listView.setAdapter(adapter);
        requestType = updateRequest;
        show();
    }

}
