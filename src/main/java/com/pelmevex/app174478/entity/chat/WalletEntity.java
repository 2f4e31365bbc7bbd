/*
 * Holds a wallet reply whose data combines a detail_url string with a list of WalletMessageData
 * messages, each with id, title, content and time. Reaching a message goes through data, then
 * list, and both may be null if never set.
 */
package com.pelmevex.app174478.entity.chat;

import java.util.List;

public class WalletEntity {
    private int ret;
    private String text;
    private WalletDetailData data;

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

    public WalletDetailData getData() {
        return data;
    }

    public void setData(WalletDetailData data) {
        this.data = data;
    }

    public static class WalletDetailData {
        /**
         * detail_url is stored as given; nothing here checks or builds it.
         */
        private String detail_url;
        private List<WalletMessageData> list;

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public List<WalletMessageData> getList() {
            return list;
        }

        public void setList(List<WalletMessageData> list) {
            this.list = list;
        }

        /**
         * A message's id is an int reading 0 when unset, and time is kept as a String, so ordering
         * by time needs parsing; as text, "9" sorts after "10".
         */
        public static class WalletMessageData {
            private int id;
            private String title;
            private String content;
            private String time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
