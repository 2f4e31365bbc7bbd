package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of message/hi-list: the greeting texts the user can send. ret 1560 / 1561 = daily greeting
 * limit reached (overall / for this user).
 */
public class PaiHiEntity {
    private int ret;
    private String text;
    private List<PaiHiData> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PaiHiData> getData() {
        return data;
    }

    public void setData(List<PaiHiData> data) {
        this.data = data;
    }

    /**
     * One greeting text; id is sent back as notifytext_id.
     */
    public static class PaiHiData {
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
