package com.pelmevex.app174478.js;

import android.content.Intent;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.editor.ImageDrawParams;
import com.pelmevex.app174478.jsbridge.IntPairParams;
import com.pelmevex.app174478.jsbridge.WapCallbackParams;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;

/**
 * The "QFH5" bridge of the thread detail page. It offers every method of QfH5JsScope; the ones
 * below differ for the thread screen: setMenu marks its event with 2 (the thread screen acts only
 * on those), and reward hands the page's callback over as a WapCallbackParams so the reward result
 * can be reported back to the page.
 */
public class QfWapH5JsScope extends QfH5JsScope {

    /**
     * Hide (hide 1) or show the share and collect buttons of the thread screen.
     */
    public static void setMenu(WebView webView, int hide) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                IntPairParams params = new IntPairParams(hide, 2);
                params.setLabel((String) webView.getTag());
                MyApplication.getBus().post(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward the author; the arguments are those of QfH5JsScope.reward, but color is 1 when cash
     * rewards are open (the thread screen reads it as quality, beside rotation for gold). Logged
     * out, the login screen opens instead.
     */
    public static void reward(WebView webView, int quality, String path, String url, String desc, String replaceDesc,
                              int outputWidth, String outputPath, int size, int color, int rotation,
                              JSONArray matrix, JSONArray webview_eventArray, JsWapCallback jsCallback) {
        try {
            if (CookieUtil.isInWhiteList(webView.getUrl())) {
                if (MyApplication.getInstance().isLogin()) {
                    WapCallbackParams callbackParams = new WapCallbackParams(jsCallback);
                    callbackParams.setLabel((String) webView.getTag());
                    MyApplication.getBus().post(callbackParams);
                    float[] mat = new float[matrix.length()];
                    for (int i = 0; i < matrix.length(); i++) {
                        mat[i] = (float) matrix.getDouble(i);
                    }
                    float[] eventArray = new float[webview_eventArray.length()];
                    for (int i = 0; i < webview_eventArray.length(); i++) {
                        eventArray[i] = (float) webview_eventArray.getDouble(i);
                    }
                    ImageDrawParams params = new ImageDrawParams();
                    params.setUserName(path);
                    params.setFaceUrl(url);
                    params.setDesc(desc);
                    params.setToUid(quality);
                    params.setText("");
                    params.setGoldSteps(mat);
                    params.setCashSteps(eventArray);
                    params.setWidth(outputWidth);
                    params.setOutputPath(outputPath);
                    params.setFontSize(size);
                    params.setOpenCash(color);
                    params.setOpenGold(rotation);
                    params.setDefaultReply(replaceDesc);
                    MyApplication.getBus().post(params);
                } else {
                    Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(loginIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
