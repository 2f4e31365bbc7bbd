/*
 * Parsed list answer reused for every level of the address picker: data is a flat list of id and
 * name pairs.
 */
package com.pelmevex.app174478.entity.wallet;

import java.util.List;

/**
 * Answer of the province / city / area lists: envelope ret/text/data.
 */
public class AddressAreaEntity {
    private int ret;
    private String text;
    private List<AddressAreaData> data;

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

    public List<AddressAreaData> getData() {
        return data;
    }

    public void setData(List<AddressAreaData> data) {
        this.data = data;
    }

    /**
     * One province, city or area.
     */
    public static class AddressAreaData {
        /**
         * The same class serves provinces, cities and areas, so an element has no field naming its
         * level; the list it came from is the only indicator.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
