/*
 * Holds one page of a user's updates: ret and text, and a list of UserDynamicEntity items, each
 * owning two more lists, of DynamicVideoEntity and DynamicAttachEntity. The accessors neither fill
 * nor check anything, so whether subject or content is set, and whether the media lists are null
 * or empty, depends only on what the setters received. The date parts and show_year are separate
 * strings, which leaves any grouping by year to callers.
 */
package com.pelmevex.app174478.entity.my;

import java.util.List;

/**
 * Answer of a user's updates: envelope ret/text/data, data being one page of updates.
 */
public class ResultUserDynamicEntity {
    private int ret;
    private String text;
    /**
     * Kept as given, not copied, and null when never set.
     */
    private List<UserDynamicEntity> data;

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

    public List<UserDynamicEntity> getData() {
        return data;
    }

    public void setData(List<UserDynamicEntity> data) {
        this.data = data;
    }

    /**
     * One update: source 0 = a thread (subject), 1 = a Pai post (content); tid is the
     * thread or post id. The date parts are texts; show_year is set on the first item
     * of an earlier year.
     */
    public static class UserDynamicEntity {
        /**
         * A long, unlike the int tid in ResultMyForumEntity, so values above 2147483647 fit here
         * but not there.
         */
        private long tid;
        /**
         * Nothing here ties source to whether subject or content is filled, so a reader should
         * check both for null.
         */
        private int source;
        private int authorid;
        private String subject;
        private String content;
        /**
         * Text while pingcount is an int, so hits must be parsed before it can be added to or
         * compared with other counts.
         */
        private String hits;
        private int pingcount;
        /**
         * An int flag that defaults to 0; setting it does not change pingcount, so any like count
         * shown must be updated separately.
         */
        private int is_liked;
        /**
         * A string that nothing here derives from date_year, so callers must test it for null or
         * emptiness themselves.
         */
        private String show_year;
        private String date_year;
        private String date_month;
        private String date_day;
        /**
         * Both media lists may be null when absent, so a caller showing the first item should
         * check for null and size before get(0).
         */
        private List<DynamicVideoEntity> video;
        private List<DynamicAttachEntity> attaches;

        public long getTid() {
            return tid;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getAuthorid() {
            return authorid;
        }

        public void setAuthorid(int authorid) {
            this.authorid = authorid;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public int getPingcount() {
            return pingcount;
        }

        public void setPingcount(int pingcount) {
            this.pingcount = pingcount;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }

        public String getShow_year() {
            return show_year;
        }

        public void setShow_year(String show_year) {
            this.show_year = show_year;
        }

        public String getDate_year() {
            return date_year;
        }

        public void setDate_year(String date_year) {
            this.date_year = date_year;
        }

        public String getDate_month() {
            return date_month;
        }

        public void setDate_month(String date_month) {
            this.date_month = date_month;
        }

        public String getDate_day() {
            return date_day;
        }

        public void setDate_day(String date_day) {
            this.date_day = date_day;
        }

        public List<DynamicVideoEntity> getVideo() {
            return video;
        }

        public void setVideo(List<DynamicVideoEntity> video) {
            this.video = video;
        }

        public List<DynamicAttachEntity> getAttaches() {
            return attaches;
        }

        public void setAttaches(List<DynamicAttachEntity> attaches) {
            this.attaches = attaches;
        }
    }

    /**
     * A video of an update.
     */
    public static class DynamicVideoEntity {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * An image of an update; num is the image count text.
     */
    public static class DynamicAttachEntity {
        private String url;
        /**
         * Text, so a count such as "3" must be parsed before use, and it may be null.
         */
        private String num;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
