/*
 * Holds the list of SortTypeEntity sort types; getTypes returns the stored list itself, so edits
 * to it change this object.
 */
package com.pelmevex.app174478.entity.forum;

import java.io.Serializable;
import java.util.List;

public class SortInfoEntity implements Serializable {
    private List<SortTypeEntity> types;

    public List<SortTypeEntity> getTypes() {
        return types;
    }

    public void setTypes(List<SortTypeEntity> types) {
        this.types = types;
    }
}
