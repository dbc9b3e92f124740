/*
 * string2Array turns a comma-separated column list into names, and getRowValue reads those names
 * from one row into an ordered name-to-value map. Both methods are static and keep no state.
 */
package com.rentanex.core.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reads the values of a grid's columns from its rows.
 */
public class UIHelper {

    /**
     * The comma-separated column names, trimmed; blank names are left out. Null gives an empty
     * array.
     */
    public static String[] string2Array(String columnNames) {
        List<String> names = new ArrayList<String>();
        // " id, ,name ,a.b" splits into " id", " ", "name " and "a.b"; the blank token is dropped
        // and the rest are trimmed, giving id, name and a.b. Null becomes "", which gives an empty
        // array.
        for (String name : StringUtils.split(StringUtils.defaultString(columnNames), ',')) {
            if (StringUtils.isNotBlank(name)) {
                names.add(name.trim());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Each name mapped to the row's value, in column order. A Map row is read by key, a bean by
     * property; a nested name "a.b" reads b of a. A null value, or a null on the way to it, gives
     * "" (Grid writes every value as text). A name the bean has no property for throws.
     */
    public static Map<String, Object> getRowValue(Object row, String[] names) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (String name : names) {
            Object value;
            // A Map that has the exact key is read directly, so a key containing a dot wins over
            // nested lookup; otherwise PropertyUtils resolves the name, Maps included.
            if (row instanceof Map && ((Map) row).containsKey(name)) {
                value = ((Map) row).get(name);
            } else {
                try {
                    value = PropertyUtils.getProperty(row, name);
                } catch (NestedNullException e) {
                    value = null;
                }
            }
            values.put(name, value == null ? "" : value);
        }
        return values;
    }
}
