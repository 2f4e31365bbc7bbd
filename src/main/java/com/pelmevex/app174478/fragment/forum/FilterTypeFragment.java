/*
 * Filter-type page that dismisses its loading view at once and shows the integer passed under
 * POSITION in its text view. The text stays unchanged when no arguments were set.
 */
package com.pelmevex.app174478.fragment.forum;

import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;

/**
 * 帖子筛选类型
 */

public class FilterTypeFragment extends BaseFragment {

    @BindView(R.id.tv_text)
    TextView tv_text;


    @Override
    protected void initData() {
        //加载动画
        loadingLayout.dismissLoadingView();
        if (getArguments()!=null) {
            // Yields 0 if the arguments lack POSITION.
            int position = getArguments().getInt("POSITION");
            Log.e("LUYS", "当前:" + position);
            tv_text.setText(position + "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter_type;
    }


}
