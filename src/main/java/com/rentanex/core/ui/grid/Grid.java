/*
 * Turns row data into grid JSON strings of the form {total:N,rows:[...]}. The collection form
 * reads the named columns of each element into a map through UIHelper. It then copies each map
 * entry into a Cell of a Row and writes each row as an object of quoted values. The Row-list form
 * starts from built rows, and the plain-list form serializes the list with json-lib's JSONArray
 * instead.
 */
package com.rentanex.core.ui.grid;

import com.rentanex.core.ui.UIHelper;
import com.rentanex.core.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.util.JSONUtils;

public class Grid{
    /**
     * columnNames is split by UIHelper.string2Array. totalCount is written as given and is not
     * checked against the number of rows, so it can carry the full record count while col holds
     * one page.
     */
    public static String toJSON(Collection col,String columnNames,int totalCount)throws Exception{
        List<Row> list = gridValue2Rows(col,columnNames);
        StringBuffer items = new StringBuffer();
        for (Row row : list) {
            List<Cell> cells = row.getCells();
            StringBuffer item = new StringBuffer();
            for (Cell cell : cells) {
                // Example: a"b is written as "a\"b", a\b as "a\\b" and a line break as \n.
                String value = cell.getValue();
                // 值按 JSON 字符串转义并加引号
                value = JSONUtils.quote(value);
                item.append("\"").append(cell.getKey()).append("\"").append(":")
                .append(value).append(",");
            }
            // Drops the cell list's trailing comma before closing the object. The row list's
            // comma is dropped the same way below.
            items.append("{").append(StringHelper.removeLastLetter(item.toString())).append("}").append(",");
        }
        String jsonString = items.toString();
        // The outer total and rows keys are written without quotes; e.g. total 25 with two rows
        // gives {total:25,rows:[{...},{...}]}.
        jsonString = "{total:"+totalCount+",rows:["+ StringHelper.removeLastLetter(jsonString) + "]}";
        return jsonString;
    }
    
    /**
     * Gives the same output as the collection form, for rows the caller has already built;
     * totalCount is again written unchanged.
     */
    public static String toJSON(List<Row> list,int totalCount)throws Exception{
        StringBuffer items = new StringBuffer();
        for (Row row : list) {
            List<Cell> cells = row.getCells();
            StringBuffer item = new StringBuffer();
            for (Cell cell : cells) {
                String value = cell.getValue();
                value = JSONUtils.quote(value);
                item.append("\"").append(cell.getKey()).append("\"").append(":")
                .append(value).append(",");
            }
            items.append("{").append(StringHelper.removeLastLetter(item.toString())).append("}").append(",");
        }
        String jsonString = items.toString();
        jsonString = "{total:"+totalCount+",rows:["+ StringHelper.removeLastLetter(jsonString) + "]}";
        return jsonString;
    }

    private static List<Row> gridValue2Rows(Collection col,String columnNames)throws Exception{
        List<Map> gridValue = getGridValue(col,columnNames);
        List<Row> rows = new ArrayList<Row>();
        for (Map map : gridValue) {
            Set<Map.Entry> set = map.entrySet();
            Row row = new Row();
            // The row id is taken from the map's id entry, and String.valueOf turns a missing
            // entry into the text null.
            row.setId(String.valueOf(map.get("id")));
            // Cells follow the entry-set order of the map from UIHelper.getRowValue, and each
            // value goes through toString, so a null value throws NullPointerException.
            for (Map.Entry entry : set) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                Cell cell = new Cell();
                cell.setValue(value);
                cell.setKey(key);
                row.addCell(cell);
            }
            rows.add(row);
        }
        return rows;
    }
    /**
     * Produces one map per element, in the collection's iteration order.
     */
    private static List<Map> getGridValue(Collection col,String columnNames)throws Exception{
        String[] column_names = UIHelper.string2Array(columnNames);
        List<Map> valueList = new ArrayList<Map>();
        for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
            valueList.add(UIHelper.getRowValue(iterator.next(), column_names));
        }
        return valueList;
    }
    
    /**
     * total is the list size and success is always true; rows is json-lib's serialization of the
     * elements.
     */
    public static String toJSON(List list)
    {
        JSONArray json = JSONArray.fromObject(list);
        return "{total:"+list.size()+",success:true, rows:"+json.toString()+"}";
    }

}
