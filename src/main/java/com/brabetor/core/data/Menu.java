/*
 * One row of a screen's side menu: an id and the text shown.
 */
package com.brabetor.core.data;

public class Menu {
    private final int id;
    private final String name;

    public Menu(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
