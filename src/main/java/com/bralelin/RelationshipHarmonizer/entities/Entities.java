/*
 * Holds a list item's text and two flags that both start true; EmotionalStateFragment reads
 * condition and treats false as an item switched off.
 */
package com.bralelin.RelationshipHarmonizer.entities;

public class Entities {
    String text;

    public boolean isCondition() {
        return condition;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    boolean condition = true;

    public boolean isItem_condition() {
        return item_condition;
    }

    public void setItem_condition(boolean item_condition) {
        this.item_condition = item_condition;
    }

    boolean item_condition = true;


    /**
     * The no-argument constructor leaves text null.
     */
    public Entities() {
    }

    public Entities(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String name) {
        this.text = name;
    }
}
