/*
 * Only a getter; the list stays null unless the answer filled it.
 */
package com.zenvevan.mata.models;

import java.util.List;

/**
 * The state names of the state lookup.
 */
public class State {

    private List<String> state;

    public List<String> getState() {
        return state;
    }
}
