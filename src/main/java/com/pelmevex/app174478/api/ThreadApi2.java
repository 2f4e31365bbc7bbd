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
    public void fetchThreadPage(String threadId, String userId, String loginToken, String device,
                                String system, String screenWidth, String userAgent, String network,
                                String productVersion, String theme,
                                String isSeeMaster, String supportOrder,
                                String replyOrder,
                                String viewPid, String pageNo, String point, String isAdmin,
                                DefaultResultCallback<T> resultCallback) {

        // Values are joined without URL encoding, and a null one appears as the text "null". The
        // "tid" query value is threadId. For example, threadId "12" and pageNo "2" give a query
        // starting "?tid=12" and containing "&page=2". userId to theme are not part of the query:
        // they go to the base request as its user_id, login_token, device, system, screen_width,
        // useragent, network, product_version and theme fields.
        request(ApiUrls.viewThreadAdvanceUrl + "?tid=" + threadId +
                        "&isSeeMaster=" + isSeeMaster +
                        "&supportOrder=" + supportOrder +
                        "&replyOrder=" + replyOrder +
                        "&viewpid=" + viewPid +
                        "&page=" + pageNo +
                        "&point=" + point +
                        "&isAdmin=" + isAdmin, userId,
                loginToken, device, system, screenWidth, userAgent, network, productVersion, theme,
                resultCallback);
    }

}
