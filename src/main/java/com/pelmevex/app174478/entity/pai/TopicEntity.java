package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of tag/hot-list: the hot topics offered when publishing a Pai.
 */
public class TopicEntity {
    private int ret;
    private String text;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * A topic. startPosition and endPosition are local: the span of "#name#" in the text being
     * edited. Two topics are equal when their names are equal, so a topic typed by hand matches
     * the hot topic of the same name.
     */
    public static class DataEntity {
        private int id;
        private String name;
        private int startPosition;
        private int endPosition;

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

        public int getStartPosition() {
            return startPosition;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public void setEndPosition(int endPosition) {
            this.endPosition = endPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DataEntity)) {
                return false;
            }
            String other = ((DataEntity) o).name;
            return name == null ? other == null : name.equals(other);
        }

        @Override
        public int hashCode() {
            return name == null ? 0 : name.hashCode();
        }

        @Override
        public String toString() {
            return "DataEntity{id=" + id + ", name='" + name + "', startPosition=" + startPosition
                    + ", endPosition=" + endPosition + "}";
        }
    }
}
