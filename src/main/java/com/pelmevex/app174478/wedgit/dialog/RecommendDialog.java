/*
 * A bottom sheet that lists PaiHiEntity.PaiHiData entries in a vertical RecyclerView, through a
 * PaiHiAdapter built with the caller's from string. The list starts empty. showData hands a page
 * of entries to the adapter and then shows the dialog, and a tap that reaches the root view closes
 * it.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.PaiHiEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.adapter.PaiHiAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog{
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;

    private List<PaiHiEntity.PaiHiData> entities;
    private String from;
    private PaiHiAdapter adapter;
    private RelativeLayout rootView;
    public RecommendDialog(Context context,String from) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.from=from;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pai_friend_recommend, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ResourceUtil.getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);

        // Starts empty. The adapter receives this list at construction, and showData later passes
        // new data through adapter.setData.
        entities=new ArrayList<>();
        initViews();
    }
    private void initViews(){
        adapter=new PaiHiAdapter(context,entities,from);
        recyclerView= (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Fixed size tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        rootView= (RelativeLayout) contentView.findViewById(R.id.root_view);
        // A tap that reaches the root view, rather than being consumed by a child, dismisses the
        // sheet.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The data is set before show() so the list is already filled when the dialog appears. page is
     * passed straight to the adapter.
     */
    public void showData(int page,List<PaiHiEntity.PaiHiData> entitys){
        adapter.setData(page,entitys);
        show();
    }
}
