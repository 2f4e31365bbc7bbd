/*
 * Sends one advert statistics record per call through a single shared API object. The reply is
 * only checked for a nonzero ret, which is logged.
 */
package com.pelmevex.app174478.util;

import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.squareup.okhttp.Request;

public class AdStatisticsUtils {
	/**
	 * Created once when the class loads and reused by every report.
	 */
	private static MiscApi<BaseResultEntity> statisticsApi;
	static {
		statisticsApi = new MiscApi<BaseResultEntity>();
	}
	public static void reportStatistics(int advId, int action, int position, int source){
		// Runs asynchronously, so the caller gets no result or error back.
		statisticsApi.logAdvert(advId, action, position, source, new DefaultResultCallback<BaseResultEntity>(){
			@Override
			public void onResponse(BaseResultEntity response) {
				handleResult(response);
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			// Passes the response to the default callback first, then logs the server text when
			// ret is not 0.
			public void handleResult(BaseResultEntity response){
				super.onResponse(response);
				if(response.getRet() != 0){
					LogUtil.debug("AdvertisingStatisticsUtils", "result===>" + response.getText());
				}
			}
		});
	}
}
