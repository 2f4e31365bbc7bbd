/*
 * Holds a contact list grouped by letter: the reply's data wraps a list of ContactsEntity groups,
 * each with a letter and its ContactsDetailEntity entries of nickname, uid and avatar. Reading a
 * contact means walking data, then list, then each group's list, and any level may be null if
 * never set. The grouping is taken as given; nothing here sorts groups or checks that entries
 * match their letter.
 */
package com.pelmevex.app174478.entity.chat;

import java.util.List;

public class ResultContactsEntity {
    private int ret;
    private String text;
    private ContactsDataEntity data;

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

    public ContactsDataEntity getData() {
        return data;
    }

    public void setData(ContactsDataEntity data) {
        this.data = data;
    }

    /**
     * ContactsDataEntity adds one level between the reply and the groups, so getData().getList()
     * returns the groups, not the contacts.
     */
    public static class ContactsDataEntity {
        private List<ContactsEntity> list;

        public List<ContactsEntity> getList() {
            return list;
        }

        public void setList(List<ContactsEntity> list) {
            this.list = list;
        }

        public static class ContactsEntity {
            private String letter;
            /**
             * A group's list has the same getter name as the outer one but holds
             * ContactsDetailEntity entries instead of groups.
             */
            private List<ContactsDetailEntity> list;

            public String getLetter() {
                return letter;
            }

            public void setLetter(String letter) {
                this.letter = letter;
            }

            public List<ContactsDetailEntity> getList() {
                return list;
            }

            public void setList(List<ContactsDetailEntity> list) {
                this.list = list;
            }

            public static class ContactsDetailEntity {
                private String nickname;
                private int uid;
                private String avatar;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }
        }
    }
}
