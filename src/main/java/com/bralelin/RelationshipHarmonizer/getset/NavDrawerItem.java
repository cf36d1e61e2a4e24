package com.bralelin.RelationshipHarmonizer.getset;

import com.bralelin.RelationshipHarmonizer.entities.Entities;

/**
 * A drawer row; its title is the Entities text.
 */
public class NavDrawerItem extends Entities {

    public NavDrawerItem(String title) {
        super(title);
    }

    public String getTitle() {
        return getText();
    }
}
