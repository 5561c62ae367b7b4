/*
 * Tags a value with a RecyclerViewType so one list can hold headers, footers and items; everything
 * is fixed at construction.
 */
package com.zenvevan.mata.models;

import com.zenvevan.mata.adapter.RecyclerViewType;

/**
 * One row of a mixed list: its row type, a title and the object it shows.
 */
public class ItemModel {

    private RecyclerViewType type;
    private String title;
    /**
     * Untyped, so a reader must cast it to what its row type carries.
     */
    private Object object;

    public ItemModel(RecyclerViewType type, String title, Object object) {
        this.type = type;
        this.title = title;
        this.object = object;
    }

    public RecyclerViewType getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
