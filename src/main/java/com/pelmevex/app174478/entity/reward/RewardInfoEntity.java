/*
 * Parsed reward summary nested three levels deep: data holds user and reward, reward holds a gold
 * and a cash RewardTypeEntity, and each of those holds its steps and open flag. Every reference
 * field starts null and stays null until its setter runs, so reading data.reward.gold.step needs a
 * null check at each level. These classes only store values; nothing here turns is_open into a
 * boolean or validates the steps.
 */
package com.pelmevex.app174478.entity.reward;

/**
 * Answer of the reward summary of a user: envelope ret/text/data, data holding the user and
 * the gold / cash reward settings.
 */
public class RewardInfoEntity {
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

    /**
     * user and reward are set separately, so either may be present without the other.
     */
    public static class DataEntity {
        private RewradUserInfoEntity user;
        private RewardOtherInfoEntity reward;

        public RewradUserInfoEntity getUser() {
            return user;
        }

        public void setUser(RewradUserInfoEntity user) {
            this.user = user;
        }

        public RewardOtherInfoEntity getReward() {
            return reward;
        }

        public void setReward(RewardOtherInfoEntity reward) {
            this.reward = reward;
        }

        /**
         * The user to reward.
         */
        public static class RewradUserInfoEntity {
            private String username;
            private String avatar;
            /**
             * default_desc and default_placeholder_desc are two separate strings; neither falls
             * back to the other here.
             */
            private String default_desc;
            private String default_placeholder_desc;
            /**
             * lv is the numeric level and lv_name its display text; they are set apart, so nothing
             * here keeps them in agreement.
             */
            private int lv;
            private String lv_name;
            /**
             * gender is a bare int; this class defines no values for it.
             */
            private int gender;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDefault_desc() {
                return default_desc;
            }

            public void setDefault_desc(String default_desc) {
                this.default_desc = default_desc;
            }

            public String getDefault_placeholder_desc() {
                return default_placeholder_desc;
            }

            public void setDefault_placeholder_desc(String default_placeholder_desc) {
                this.default_placeholder_desc = default_placeholder_desc;
            }

            public int getLv() {
                return lv;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public String getLv_name() {
                return lv_name;
            }

            public void setLv_name(String lv_name) {
                this.lv_name = lv_name;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }
        }

        /**
         * The gold and the cash reward settings.
         */
        public static class RewardOtherInfoEntity {
            /**
             * gold and cash each get their own RewardTypeEntity, so the two kinds carry separate
             * steps and open flags.
             */
            private RewardTypeEntity gold;
            private RewardTypeEntity cash;

            public RewardTypeEntity getGold() {
                return gold;
            }

            public void setGold(RewardTypeEntity gold) {
                this.gold = gold;
            }

            public RewardTypeEntity getCash() {
                return cash;
            }

            public void setCash(RewardTypeEntity cash) {
                this.cash = cash;
            }

            /**
             * One reward kind: its amount steps (the sheet's choices) and whether it is open (1).
             */
            public static class RewardTypeEntity {
                /**
                 * The amounts are floats, so fractional steps such as 0.5 fit; the setter keeps
                 * the array itself, not a copy.
                 */
                private float[] step;
                /**
                 * An int, not a boolean; it is 0 until set, so an unset kind does not read as 1.
                 */
                private int is_open;

                public float[] getStep() {
                    return step;
                }

                public void setStep(float[] step) {
                    this.step = step;
                }

                public int getIs_open() {
                    return is_open;
                }

                public void setIs_open(int is_open) {
                    this.is_open = is_open;
                }
            }
        }
    }
}
