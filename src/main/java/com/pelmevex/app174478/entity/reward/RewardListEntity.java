/*
 * Parsed reward list of one page: data splits the rewards into a cash list and a gold list, both
 * of RewardItemEntity, whose fields are all strings.
 */
package com.pelmevex.app174478.entity.reward;

import java.util.List;

/**
 * Answer of the reward list of a post: envelope ret/text/data, data holding the cash and the
 * gold rewards of one page.
 */
public class RewardListEntity {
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

    public static class DataEntity {
        /**
         * Both lists use the same item type, so an item carries no mark of its kind; only the list
         * it was read from tells cash from gold. Either list is null until set.
         */
        private List<RewardItemEntity> cash;
        private List<RewardItemEntity> gold;

        public List<RewardItemEntity> getCash() {
            return cash;
        }

        public void setCash(List<RewardItemEntity> cash) {
            this.cash = cash;
        }

        public List<RewardItemEntity> getGold() {
            return gold;
        }

        public void setGold(List<RewardItemEntity> gold) {
            this.gold = gold;
        }

        /**
         * One reward.
         */
        public static class RewardItemEntity {
            private String avatar;
            private String nickname;
            /**
             * nickname and username are kept apart; neither is filled from the other here.
             */
            private String username;
            /**
             * The amount is text, so arithmetic needs parsing first, and Float.parseFloat throws
             * on null or non-numeric text.
             */
            private String gold;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }
        }
    }
}
