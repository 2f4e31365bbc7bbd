package com.pelmevex.app174478.api;

import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * Builds one thread-page request. Only the view options are added to the URL query; the other
 * strings are passed on to the base request unchanged.
 */
public class ThreadApi2<T> extends BaseApi<T> {

    public ThreadApi2() {

    }

    /**
     * 查询参数拼接到地址上，其余参数原样交给基类请求
     */
    public void fetchThreadPage(String threadId, String tid, String fid, String forumId,
                                String pageSize, String extra1, String extra2, String extra3,
                                String extra4, String extra5,
                                String isSeeMaster, String supportOrder,
                                String replyOrder,
                                String viewPid, String pageNo, String point, String isAdmin,
                                DefaultResultCallback<T> resultCallback) {

        // Values are joined without URL encoding, and a null one appears as the text "null". The
        // "tid" query value comes from threadId, not tid. For example, threadId "12" and pageNo
        // "2" give a query starting "?tid=12" and containing "&page=2".
        request(ApiUrls.viewThreadAdvanceUrl + "?tid=" + threadId +
                        "&isSeeMaster=" + isSeeMaster +
                        "&supportOrder=" + supportOrder +
                        "&replyOrder=" + replyOrder +
                        "&viewpid=" + viewPid +
                        "&page=" + pageNo +
                        "&point=" + point +
                        "&isAdmin=" + isAdmin, tid,
                fid, forumId, pageSize, extra1, extra2, extra3, extra4, extra5, resultCallback);
    }

}
