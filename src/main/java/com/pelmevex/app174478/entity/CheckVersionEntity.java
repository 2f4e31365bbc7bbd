/*
 * Holds an update-check response: status ret, text and a nested DataEntity with the download url,
 * release notes and version code and name.
 */
package com.pelmevex.app174478.entity;

public class CheckVersionEntity {
    private int ret;
    private String text;
    /**
     * Stays null until set, so check ret and null before reading the version fields.
     */
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String url;
        private String content;
        /**
         * An int, so versions can be compared numerically; version_name is a free string and
         * cannot be.
         */
        private int version_code;
        private String version_name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }
    }
}
