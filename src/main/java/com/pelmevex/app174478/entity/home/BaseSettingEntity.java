/*
 * Wraps an int ret, a text and a DataEntity of site-wide settings read across the app. DataEntity
 * carries many independent values, mostly int flags, String links and tokens, default forum ids
 * with their names, and a few limits, with one getter and setter pair for each. No method derives
 * one value from another or checks a range, so every rule on these values lives in the callers.
 * Int fields read 0 and object fields read null until set, which is also what an unset flag looks
 * like, so 0 and "off" cannot be told apart here.
 */
package com.pelmevex.app174478.entity.home;

import java.util.List;

public class BaseSettingEntity {
    private int ret;
    private String text;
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

    /** Site settings: the publish defaults, feature switches and the web pages linked from the app. */
    public static class DataEntity {
        /**
         * The switches such as open_happy_dns, open_pay and is_need_hide are ints, not booleans;
         * callers compare them with a number, and any nonzero value besides 1 is kept as is.
         */
        private int open_happy_dns;
        /**
         * Both compress rates are kept as text; a caller must parse them, for example "0.8" to
         * 0.8f, and fall back when the value is null or not a number.
         */
        private String forum_compress_rate;
        private String side_compress_rate;
        /**
         * Int flag; 0 by default, so a settings object that was never filled reports no admin
         * rights.
         */
        private int is_admin;
        private String search_url;
        private int open_pay;
        private int is_need_hide;
        /**
         * Both tokens are plain Strings held in memory and returned as is by their getters;
         * nothing here encodes, checks or expires them.
         */
        private String third_app_token;
        private String wap_token;
        /**
         * Returned by reference from getAllowdomain; null until set, so iterating it needs a null
         * check first.
         */
        private List<String> allowdomain;
        /**
         * admin_uid is an int while admin_username and admin_icon are Strings; the three are set
         * separately and nothing keeps them in step.
         */
        private int admin_uid;
        private String admin_username;
        private String admin_icon;
        /**
         * gold_name and gold_url are also in ResultGoldLevelEntity.GoldLevelEntity, and mall_url
         * is also in JudgeNewGiftEntity.DataEntity; each class keeps its own copy, so a value set
         * here does not reach the others.
         */
        private String gold_name;
        private String gold_url;
        private String mall_url;
        private String invite_url;
        /**
         * Int flag; 0 when unset.
         */
        private int open_reward;
        /**
         * Each default forum is stored as an int id plus a separate String name, and the two are
         * set independently; an unset id reads 0 while its name reads null.
         */
        private int default_feedback_fid;
        private String default_feedback_fname;
        private int default_fid;
        private String default_fname;
        /**
         * default_fid_issort is an int flag and default_fid_type is a String; both go with
         * default_fid and are set apart from it.
         */
        private int default_fid_issort;
        private String default_fid_type;
        /**
         * Int flag for whether a title is needed; 0 when unset.
         */
        private int title_must;
        /**
         * bbs_upload_num and tag_limit are counts; nothing here keeps them non-negative, so a
         * caller using one as a limit must handle 0 and negative values itself.
         */
        private int bbs_upload_num;
        private int tag_limit;
        /**
         * Two more int switches; 0 by default.
         */
        private int open_custom_meet;
        private int is_open_rename;
        /**
         * Link held as text and returned unchanged; null until set.
         */
        private String rename_card_url;
        /**
         * float holds a decimal amount inexactly, for example 0.1f is not exactly 0.1, so compare
         * a parsed amount against it with a tolerance or in a wider type.
         */
        private float pay_charge_min;
        /**
         * Int flag; 0 when unset.
         */
        private int home_page_publish;
        /** 1 when new threads and replies wait for a moderator (MyApplication.getHasaffair). */
        private int hasaffair;

        public int getHasaffair() {
            return hasaffair;
        }

        public void setHasaffair(int hasaffair) {
            this.hasaffair = hasaffair;
        }

        public int getOpen_happy_dns() {
            return open_happy_dns;
        }

        public void setOpen_happy_dns(int open_happy_dns) {
            this.open_happy_dns = open_happy_dns;
        }

        public String getForum_compress_rate() {
            return forum_compress_rate;
        }

        public void setForum_compress_rate(String forum_compress_rate) {
            this.forum_compress_rate = forum_compress_rate;
        }

        public String getSide_compress_rate() {
            return side_compress_rate;
        }

        public void setSide_compress_rate(String side_compress_rate) {
            this.side_compress_rate = side_compress_rate;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(int is_admin) {
            this.is_admin = is_admin;
        }

        public String getSearch_url() {
            return search_url;
        }

        public void setSearch_url(String search_url) {
            this.search_url = search_url;
        }

        public int getOpen_pay() {
            return open_pay;
        }

        public void setOpen_pay(int open_pay) {
            this.open_pay = open_pay;
        }

        public int getIs_need_hide() {
            return is_need_hide;
        }

        public void setIs_need_hide(int is_need_hide) {
            this.is_need_hide = is_need_hide;
        }

        public String getThird_app_token() {
            return third_app_token;
        }

        public void setThird_app_token(String third_app_token) {
            this.third_app_token = third_app_token;
        }

        public String getWap_token() {
            return wap_token;
        }

        public void setWap_token(String wap_token) {
            this.wap_token = wap_token;
        }

        public List<String> getAllowdomain() {
            return allowdomain;
        }

        public void setAllowdomain(List<String> allowdomain) {
            this.allowdomain = allowdomain;
        }

        public int getAdmin_uid() {
            return admin_uid;
        }

        public void setAdmin_uid(int admin_uid) {
            this.admin_uid = admin_uid;
        }

        public String getAdmin_username() {
            return admin_username;
        }

        public void setAdmin_username(String admin_username) {
            this.admin_username = admin_username;
        }

        public String getAdmin_icon() {
            return admin_icon;
        }

        public void setAdmin_icon(String admin_icon) {
            this.admin_icon = admin_icon;
        }

        public String getGold_name() {
            return gold_name;
        }

        public void setGold_name(String gold_name) {
            this.gold_name = gold_name;
        }

        public String getGold_url() {
            return gold_url;
        }

        public void setGold_url(String gold_url) {
            this.gold_url = gold_url;
        }

        public String getMall_url() {
            return mall_url;
        }

        public void setMall_url(String mall_url) {
            this.mall_url = mall_url;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public int getOpen_reward() {
            return open_reward;
        }

        public void setOpen_reward(int open_reward) {
            this.open_reward = open_reward;
        }

        public int getDefault_feedback_fid() {
            return default_feedback_fid;
        }

        public void setDefault_feedback_fid(int default_feedback_fid) {
            this.default_feedback_fid = default_feedback_fid;
        }

        public String getDefault_feedback_fname() {
            return default_feedback_fname;
        }

        public void setDefault_feedback_fname(String default_feedback_fname) {
            this.default_feedback_fname = default_feedback_fname;
        }

        public int getDefault_fid() {
            return default_fid;
        }

        public void setDefault_fid(int default_fid) {
            this.default_fid = default_fid;
        }

        public String getDefault_fname() {
            return default_fname;
        }

        public void setDefault_fname(String default_fname) {
            this.default_fname = default_fname;
        }

        public int getDefault_fid_issort() {
            return default_fid_issort;
        }

        public void setDefault_fid_issort(int default_fid_issort) {
            this.default_fid_issort = default_fid_issort;
        }

        public String getDefault_fid_type() {
            return default_fid_type;
        }

        public void setDefault_fid_type(String default_fid_type) {
            this.default_fid_type = default_fid_type;
        }

        public int getTitle_must() {
            return title_must;
        }

        public void setTitle_must(int title_must) {
            this.title_must = title_must;
        }

        public int getBbs_upload_num() {
            return bbs_upload_num;
        }

        public void setBbs_upload_num(int bbs_upload_num) {
            this.bbs_upload_num = bbs_upload_num;
        }

        public int getTag_limit() {
            return tag_limit;
        }

        public void setTag_limit(int tag_limit) {
            this.tag_limit = tag_limit;
        }

        public int getOpen_custom_meet() {
            return open_custom_meet;
        }

        public void setOpen_custom_meet(int open_custom_meet) {
            this.open_custom_meet = open_custom_meet;
        }

        public int getIs_open_rename() {
            return is_open_rename;
        }

        public void setIs_open_rename(int is_open_rename) {
            this.is_open_rename = is_open_rename;
        }

        public String getRename_card_url() {
            return rename_card_url;
        }

        public void setRename_card_url(String rename_card_url) {
            this.rename_card_url = rename_card_url;
        }

        public float getPay_charge_min() {
            return pay_charge_min;
        }

        public void setPay_charge_min(float pay_charge_min) {
            this.pay_charge_min = pay_charge_min;
        }

        public int getHome_page_publish() {
            return home_page_publish;
        }

        public void setHome_page_publish(int home_page_publish) {
            this.home_page_publish = home_page_publish;
        }
    }
}
