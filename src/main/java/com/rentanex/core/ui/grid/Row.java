/*
 * A plain bean: a row id and a list of cells, which addCell appends to and setCells replaces
 * wholesale.
 */
package com.rentanex.core.ui.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a grid: its id and its cells in column order.
 */
public class Row {
    private String id;

    /**
     * Starts empty, so addCell works without a prior setCells.
     */
    private List<Cell> cells = new ArrayList<Cell>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Cell> getCells() {
        return cells;
    }

    public void setCells(List<Cell> cells) {
        this.cells = cells;
    }

    public void addCell(Cell cell) {
        cells.add(cell);
    }
}
