/*
 * Maps each row type to a fixed int from 0 to 2, so the view type numbers stay stable between
 * runs.
 */
package com.zenvevan.mata.adapter;

/**
 * Row types of ConsignmentAdapter; getValue() is the view type.
 */
public enum RecyclerViewType {
    HEADER(0),
    FOOTER(1),
    ITEM_1(2);

    private final int value;

    RecyclerViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
