package com.rentanex.core.utils;

import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JspHelper {
    /**
     * Sixteen years, 2005 through 2020 inclusive, in ascending order.
     */
    public static final int yearArray[] = new int[]{
            2005, 2006, 2007, 2008,
            2009, 2010, 2011, 2012,
            2013, 2014,2015,2016,
            2017,2018,2019,2020};
    /**
     * Templates with positional placeholders: {0} is the option value and {1} the visible text. In
     * SELECT_OPTION, {2} is extra attribute text, such as a selected marker.
     */
    public static final String SELECTOPTION = "<option value='{0}' >{1}</option>\n";
    public static final String SELECT_OPTION = "<option value='{0}' {2}>{1}</option>\n";

    /**
     * Depth is the number of dot-separated segments, e.g. "1.2.3" gives 3 and "7" gives 1. Null or
     * empty gives 0.
     */
    private static int getLevel(String treeid) {
        if (StringHelper.isEmpty(treeid)) {
            return 0;
        }
        if (treeid.indexOf(".") == -1)
            return 1;
        else
            return treeid.split("\\.").length;
    }

    public static String getLevelStr(String treeid, String spaceStr) {
        return getLevelStr(getLevel(treeid), spaceStr);
    }

    /**
     * Produces level - 1 copies of spaceStr, so the first level gets no indent. For example, level
     * 3 with the default gives two copies of the two-entity pair.
     */
    private static String getLevelStr(int level, String spaceStr) {
        String levelStr = "";
        if (level == 0)
            return levelStr;
        if (StringHelper.isEmpty(spaceStr))
            spaceStr = "&nbsp;&nbsp;";
        for (int i = 0; i <= level - 1; i++) {
            if (i > 0)
                levelStr += spaceStr;
        }
        return levelStr;
    }

    /**
     * Builds a select control with one numeric option for each number from startNo to endNo.
     *
     * @param FieldName   name of the select control
     * @param changeEvent extra attributes for the select tag, such as an event handler; may be empty
     * @param startNo     first number
     * @param endNo       last number
     * @param thisNo      number that is selected
     * @return String
     */
    public static String getSelectArea(String FieldName, String changeEvent, int startNo, int endNo, int thisNo) {
        // changeEvent goes into the tag verbatim. If startNo exceeds endNo the select has no
        // options, and a thisNo outside the range leaves none selected.
        String s = "<select name=\"" + FieldName + "\">";
        if (!StringHelper.isEmpty(changeEvent)) {
            s = "<select name=\"" + FieldName + "\" " + changeEvent + ">";
        }

        for (int i = startNo; i <= endNo; i++) {
            if (i == thisNo) {
                s += "<option value=\"" + i + "\" selected>" + i + "</option>";
            } else {
                s += "<option value=\"" + i + "\">" + i + "</option>";
            }
        }
        s += "</select>";
        return s;
    }

    public static String FormatOutPutString(String Content) {

        // The ampersand must be replaced first, or the ampersands of the entities added below
        // would be escaped again.
        Content = StringHelper.findAndReplace(Content, "&", "&amp;");
        Content = StringHelper.findAndReplace(Content, "\074", "&lt;");
        Content = StringHelper.findAndReplace(Content, "\076", "&gt;");
        Content = StringHelper.findAndReplace(Content, "\042", "&quot;");
        // Runs after the angle bracket replacements so the inserted line break tag is not itself
        // escaped.
        Content = StringHelper.findAndReplace(Content, "\n", "<br/>");
        Content = StringHelper.findAndReplace(Content, " ", "&nbsp;");
        return Content;
    }

    /**
     * Method for creating a string containing the <option> tags of a
     * select control from two different arrays, one of the labels
     * that the user will see in the select control and another of the values
     *
     * @param vals   an array of the labels that you want to insert in the select.
     * @param labels an array of the values that you want to insert in the select.
     * @param sel    a string containing the value that is selected.
     * @return a string containing the <option> tags.
     */
    public static String getOptionString(String[] vals, String[] labels,
                                         String sel) {
        // labels supply each option's value attribute and vals its visible text. labels must be at
        // least as long as vals, and sel must be non-null once vals is non-empty. Matching is
        // exact and case-sensitive, and every matching entry is marked selected.
        if ((null == vals) || (vals.length < 1)) {
            return "";
        }

        String s = "";
        final String sch = "<option value=\"";
        final String mch = "\" selected>";
        final String ech = "</option>\n";
        for (int i = 0; i < vals.length; i++) {
            if (sel.equals(labels[i])) {
                s += sch + labels[i] + mch + vals[i] + ech;
            } else {
                s += sch + labels[i] + "\">" + vals[i] + ech;
            }
        }

        return s;
    }

    /**
     * Method for finding the label that belongs to the selected value
     *
     * @param vals   an array of the labels.
     * @param labels an array of the values.
     * @param sel    the selected value.
     * @return the label of the selected value, or an empty string if there is none.
     */
    public static String getOptionName(String[] vals, String[] labels,
                                       String sel) {
        // Returns the vals entry at the first labels index equal to sel. A null or empty sel gives
        // an empty string.
        String name = "";
        if (!StringHelper.isEmpty(sel)) {
            for (int i = 0; i < labels.length; i++) {
                if (sel.equals(labels[i])) {
                    name = vals[i];
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Method for creating a string containing the option tags of a
     * select control from two different comma separated strings, one of the labels
     * that the user will see in the select control and another of the values
     *
     * @param sVals   a comma separated string of the labels we want to insert in the select.
     * @param sLabels a comma separated string of the values we want to insert in the select.
     * @param sSel    the value that will be selected.
     * @return a string containing the <option> tags.
     */
    public static String getOptionString(String sVals, String sLabels,
                                         String sSel) {
        // Both strings must split on commas into matching lists, with sLabels at least as long as
        // sVals.
        String[] vals = StringHelper.stringToStringArray(sVals, ",");
        String[] labels = StringHelper.stringToStringArray(sLabels, ",");
        return getOptionString(vals, labels, sSel);
    }

    // builds a single <option> tag, marked selected when value2 matches type2 ignoring case
    public static String getOptionSelectedString(String name2, String value2, String type2) {
        // An empty value2 is never marked selected. value2 must be non-null.
        String sel = "";

        if (!value2.equals("") && value2.equalsIgnoreCase(type2)) {
            sel += "<option value=\"" + value2 + "\" selected>" + name2 + "</option>\n";

        } else {
            sel += "<option value=\"" + value2 + "\">" + name2 + "</option>\n";
        }


        return sel;
    }

    public static String getString(Object s) {
        if (s == null)
            return "";
        return String.valueOf(s);
    }

    public static double getDouble(Object s) {
        // The MIN_VALUE check matches only a Double holding that value, which is read as missing
        // and gives 0. Any other value is parsed from its string form, so non-numeric text throws
        // NumberFormatException. The three getters below follow the same pattern with their own
        // types.
        if (s != null && !"".equals(s) && !s.equals(Double.MIN_VALUE)) {
            return Double.valueOf(String.valueOf(s));
        } else {
            return 0d;
        }
    }

    /**
     * Converts a date string in yyyy-mm-dd form into a date.
     * @param s the date string
     * @return the date, or null for a null or empty string
     */
    public static Date getDate(String s) {
        // Date.valueOf throws IllegalArgumentException for text not in year-month-day form.
        if (s != null && !"".equals(s)) {
            return Date.valueOf(s);
        } else {
            return null;
        }
    }
    public static int getInteger(Object s) {
        if (s != null && !"".equals(s) && !s.equals(Integer.MIN_VALUE)) {
            return Integer.valueOf(String.valueOf(s));
        } else {
            return 0;
        }
    }

    public static Long getLong(Object s) {
        if (s != null && !"".equals(s) && !s.equals(Long.MIN_VALUE)) {
            return Long.valueOf(String.valueOf(s));
        } else {
            return 0L;
        }
    }

    public static Float getFloat(Object s) {
        if (s != null && !"".equals(s) && !s.equals(Float.MIN_VALUE)) {
            return Float.valueOf(String.valueOf(s));
        } else {
            return 0F;
        }
    }


    /**
     * dataColumn[0] names the id key, dataColumn[1] the parent-id key, and every later entry a
     * column to total. A row whose parent id is null is recorded as the root, and the last such
     * row found receives the totals. At least one root row must exist when dataColumn has more
     * than two entries. The list is changed in place and returned as is.
     */
    public static List<Map> sumTreeData(List<Map> dataList, String[] dataColumn){
        List<Map> list = dataList;
        Map map = new HashMap();
        Double total = 0d;
        for(int j = 2;j<dataColumn.length;j++){
            total = 0d;
            // In the first pass a child row counts only if its root appeared earlier in the list,
            // because map is filled while scanning. Later passes see every root. The summed
            // columns of counted rows must hold numeric values.
            for(int i = 0 ;i<dataList.size() ; i++){
                Map dataMap = dataList.get(i);
                Iterator<Map> iterator = dataMap.keySet().iterator();
                while(iterator.hasNext()){
                    Object key = iterator.next();
                    if(key.equals(dataColumn[1]) && dataMap.get(key) == null){
                        map.put(dataMap.get(dataColumn[0]), dataMap.get(dataColumn[0]));
                        map.put("parent", dataMap);
                        break;
                    }
                    Set<Map> parentSet = map.keySet();
                    Iterator<Map> parentIterator = parentSet.iterator();
                    while(parentIterator.hasNext()){
                        Object parentKey = parentIterator.next();
                        if(!map.get(parentKey).equals(dataMap.get(dataColumn[1]))){
                            continue;
                        }
                        if (key.equals(dataColumn[1])){
                            total += Double.valueOf(dataMap.get(dataColumn[j]) + "");
                        }

                    }

                }
            }
            Map m = (Map) map.get("parent");
            m.put(dataColumn[j], total);
        }
        return list;
    }

}
