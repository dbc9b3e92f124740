/*
 * Builds TableLog change records from Hibernate entity state arrays and serializes them to and
 * from compact XML. The insert, update and delete helpers all call makeTableLog, passing null for
 * the missing side of the state. Each property is turned into a short string: simple, Clob and
 * Blob values are summarized, and many-to-one references are logged by the target's id field. The
 * XML uses short element and attribute aliases, and toXml and fromXml must share them. A static
 * configuration map, set at startup, is held here as well.
 */
package com.rentanex.core.orm.log;

import com.rentanex.core.utils.ReflectionUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.type.BlobType;
import org.hibernate.type.ClobType;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.NullableType;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志表工具类
 *
 */
public class TableLogUtils {
	private static Logger log = LoggerFactory.getLogger(TableLogUtils.class);

    /**
     * Strings longer than this are cut to this many characters, with their length and hash
     * appended.
     */
    static int MAX_STR_LEN = 50;
    
    /**系统配置的表日志记录数据*/
    private static Map<String, TableLogConfig> tableConfigMap;

	public static Map<String, TableLogConfig> getTableConfigMap() {
		return tableConfigMap;
	}
	public static void setTableConfigMap(
			Map<String, TableLogConfig> tableConfigMap) {
		TableLogUtils.tableConfigMap = tableConfigMap;
	}
    /**
     * 序列化为XML
     * @param tableLog
     * @return
     */
    public static String toXml(TableLog tableLog) {
        // These aliases must match those in fromXml exactly, or records written here cannot be
        // read back.
        XStream xstream = new XStream();
        xstream.alias("el", TableLog.class);
        xstream.aliasAttribute(TableLog.class, "entityName", "en");
        xstream.aliasAttribute(TableLog.class, "changeType", "ct");
        xstream.aliasAttribute(TableLog.class, "propertyLogs", "pls");
        xstream.alias("pl", TableLog.PropertyLog.class);
        xstream.aliasAttribute(TableLog.PropertyLog.class, "propertyName", "pn");
        xstream.aliasAttribute(TableLog.PropertyLog.class, "oldValue", "ov");
        xstream.aliasAttribute(TableLog.PropertyLog.class, "newValue", "nv");
        StringWriter writer = new StringWriter();
        // CompactWriter writes the XML without indentation or line breaks.
        xstream.marshal(tableLog, new CompactWriter(writer));
        return writer.toString();
    }

    /**
     * 反序列化
     * @param xml
     * @return
     */
    public static TableLog fromXml(String xml) {
        XStream xstream = new XStream();
        xstream.alias("el", TableLog.class);
        xstream.aliasAttribute(TableLog.class, "entityName", "en");
        xstream.aliasAttribute(TableLog.class, "changeType", "ct");
        xstream.aliasAttribute(TableLog.class, "propertyLogs", "pls");
        xstream.alias("pl", TableLog.PropertyLog.class);
        xstream.aliasAttribute(TableLog.PropertyLog.class, "propertyName", "pn");
        xstream.aliasAttribute(TableLog.PropertyLog.class, "oldValue", "ov");
        xstream.aliasAttribute(TableLog.PropertyLog.class, "newValue", "nv");
        return (TableLog) xstream.fromXML(xml);
    }

    /**
     * 生成修改表日志
     * @param entity
     * @param id
     * @param currentState
     * @param previousState
     * @param propertyNames
     * @param types
     * @return
     */
    public static TableLog makeUpdateTableLog(
            Object entity,
            Serializable id,
            Object[] currentState,
            Object[] previousState,
            String[] propertyNames,
            Type[] types) {
        // Passing both states makes makeTableLog skip properties whose old and new strings are
        // equal.
        return makeTableLog(entity, id, currentState, previousState, propertyNames, types, "UPDATE");
    }

    /**
     * 生成删除表日志
     * @param entity
     * @param id
     * @param state
     * @param propertyNames
     * @param types
     * @return
     */
    public static TableLog makeDeleteTableLog(
            Object entity,
            Serializable id,
            Object[] state,
            String[] propertyNames,
            Type[] types) {
        // With no current state, every new value, including the id, is logged as null.
        return makeTableLog(entity, id, null, state, propertyNames, types, "DELETE");
    }

    /**
     * 生成插入表日志
     * @param entity
     * @param id
     * @param state
     * @param propertyNames
     * @param types
     * @return
     */
    public static TableLog makeInsertTableLog(
            Object entity,
            Serializable id,
            Object[] state,
            String[] propertyNames,
            Type[] types) {
        // With no previous state, every old value, including the id, is logged as null.
        return makeTableLog(entity, id, state, null, propertyNames, types, "INSERT");
    }

    /**
     * 生成表日志
     * @param entity
     * @param id
     * @param currentState
     * @param previousState
     * @param propertyNames
     * @param types
     * @param changeType
     * @return
     */
    public static TableLog makeTableLog(
            Object entity,
            Serializable id,
            Object[] currentState,
            Object[] previousState,
            String[] propertyNames,
            Type[] types,
            String changeType) {
        TableLog tableLog = new TableLog();
        tableLog.setEntityName(entity.getClass().getName());
        tableLog.setChangeType(changeType);
        // The id entry is always first; id must be non-null, because toString is called on it
        // whenever a state is present.
        tableLog.addPropertyLog("id",
                (previousState == null ? null : id.toString()),
                (currentState == null ? null : id.toString()));
        // propertyNames, types and the state arrays are indexed in parallel and must have the same
        // length.
        for (int i = 0; i < propertyNames.length; i++) {
            String propertyName = propertyNames[i];
            Type type = types[i];

            String oldValue;
            String newValue;

            // Only simple, Clob, Blob and many-to-one types are logged; any other type is skipped
            // by the continue below.
            if (type instanceof NullableType || type instanceof ClobType || type instanceof BlobType) {
                oldValue = (previousState == null ? null : getStringValue(previousState[i]));
                newValue = (currentState == null ? null : getStringValue(currentState[i]));
            } else if (type instanceof ManyToOneType) {
                oldValue = (previousState == null ? null : getIdValue(previousState[i]));
                newValue = (currentState == null ? null : getIdValue(currentState[i]));
            } else {

                continue;
            }

            //如果是update, 则比较更新前后值是否相同, 相同则不记入日志
            //否则全部记入日志(多对一记录id变化)
            if (currentState == null ||
                    previousState == null ||
                    !StringUtils.equals(oldValue, newValue)) {
                // For an update, an old value "A" and a new value "A" are skipped; on insert or
                // delete every handled property is kept.
                tableLog.addPropertyLog(propertyName, oldValue, newValue);
            }
        }
        return tableLog;
    }

    private static String getIdValue(Object obj) {
        if (obj != null) {

            // The referenced object's "id" field is read by reflection; a null object or null id
            // gives null.
            Object val = ReflectionUtils.getFieldValue(obj, "id");
            if (val != null) {
                return val.toString();
            }
        }

        return null;
    }

    /**
     * 转换对象的值为字符串来记录
     * @param obj
     * @return
     */
    private static String getStringValue(Object obj) {
        if (obj == null) {
            return null;
        }

        //如果是String类型, 长度超过 MAX_STR_LEN 则只记录其中部分
        if (obj instanceof String) {
            String str = (String) obj;
            // Blank strings are kept as they are; a 60-character string becomes its first 50
            // characters plus "... length=60 hashCode=" and its String hash.
            if (StringUtils.isNotBlank(str) && str.length() > MAX_STR_LEN) {

                str = str.substring(0, MAX_STR_LEN) + "... length=" + str.length() + " hashCode=" + str.hashCode();
            }

            return str;
        }

        //如果是byte[], 则显示它的length和hashCode
        if (obj instanceof byte[]) {
            // Arrays.hashCode depends on the contents, so equal arrays give equal text and are not
            // logged as changed on update.
            return "byte[] length=" + ((byte[]) obj).length + " hashCode=" + Arrays.hashCode((byte[]) obj);
        }

        //如果是Blob 则显示它的length和hashCode
        if (obj instanceof Blob) {
            try {
                // The object's own hashCode is used, not one computed from its contents; if
                // length() fails, the error is logged and a fixed message takes the place of the
                // value.
                return "[Blob]length=" + ((Blob) obj).length() + " hashCode=" + obj.hashCode();
            } catch (Exception e) {

                log.error("error", e);
                return "Error occured when parse the Blob data.";
            }
        }

        //如果是Clob 则显示它的length和hashCode
        if (obj instanceof Clob) {
            try {
                return "[Clob]length=" + ((Clob) obj).length() + " hashCode=" + obj.hashCode();
            } catch (Exception e) {
                log.error("error", e);
                return "Error occured when parse the Clob data.";
            }
        }

        // Any other value is recorded through its toString, without truncation.
        return obj.toString();
    }
}
