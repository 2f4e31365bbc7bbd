package com.pelmevex.app174478.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Bus event carrying the WeChat pay answer to the pay screen.
 */
public class MessageModel {
    private BaseResp message;

    public MessageModel(BaseResp message) {
        this.message = message;
    }

    public BaseResp getMessage() {
        return message;
    }
}
