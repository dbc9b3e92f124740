/*
 * A plain bean that pairs a column key with its value, already turned into text.
 */
package com.rentanex.core.ui.grid;

/**
 * One cell of a grid row: the column key and the value as text.
 */
public class Cell {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
