/*
 * Nothing here sets either list, so a caller reads only the one its lookup fills and may find the
 * other null.
 */
package com.zenvevan.mata.models;

import java.util.List;

/**
 * Answer of the city and branch lookups: the city names of a state (under "state"), or the
 * branches found.
 */
public class City {

    private List<String> state;
    private List<Branch> branches;

    public List<String> getState() {
        return state;
    }

    public List<Branch> getBranches() {
        return branches;
    }
}
