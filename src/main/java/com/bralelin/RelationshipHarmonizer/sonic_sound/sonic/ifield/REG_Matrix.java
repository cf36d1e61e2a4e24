/*
 * Holds a name and a list of REG_MatrixItem, and renders both as text with each item's description
 * under its list position.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield;

import java.util.ArrayList;

public class REG_Matrix {

    String name;
    ArrayList<REG_MatrixItem> items;

    public REG_Matrix(String Name, ArrayList<REG_MatrixItem> Values) {
        name = Name;
        // The list is kept by reference, so later changes through Items() or by the caller show up
        // in description.
        items = Values;
    }

    public String Name() {
        return name;
    }

    public ArrayList<REG_MatrixItem> Items() {
        return items;
    }

    public String description() {
        StringBuilder sb = new StringBuilder();
        sb.append("name: " + name + "\n");
        sb.append("items: [" + items.size() + "] {\n");
        int i = 0;
        for (REG_MatrixItem item : items) {
            sb.append("" + i + "=>{\n" + item.description() + "\n}\n");
            i++;
        }
        sb.append("}\n");
        return sb.toString();
    }
}
