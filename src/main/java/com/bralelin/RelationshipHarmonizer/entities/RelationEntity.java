package com.bralelin.RelationshipHarmonizer.entities;

/**
 * A relationship offered in the relation form's list.
 */
public class RelationEntity extends Entities {

    public RelationEntity(String text) {
        super(text);
    }
}
