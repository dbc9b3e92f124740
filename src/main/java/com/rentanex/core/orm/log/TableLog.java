/*
 * Collects one entity's change as a change type plus a list of PropertyLog entries, each holding a
 * property with its old and new text. addPropertyLog appends in call order, so the list reads in
 * the order the properties were logged. Values are strings, so callers convert them before
 * logging. The nested PropertyLog is static and needs no TableLog instance.
 */
package com.rentanex.core.orm.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The change log of one entity: its class name, the change type (INSERT, UPDATE or DELETE) and the
 * old and new value of each logged property.
 */
public class TableLog {

	private String entityName;

	private String changeType;

	/**
	 * Starts empty; after setPropertyLogs(null), addPropertyLog throws NullPointerException.
	 */
	private List<PropertyLog> propertyLogs = new ArrayList<PropertyLog>();

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public List<PropertyLog> getPropertyLogs() {
		return propertyLogs;
	}

	public void setPropertyLogs(List<PropertyLog> propertyLogs) {
		this.propertyLogs = propertyLogs;
	}

	public void addPropertyLog(String propertyName, String oldValue, String newValue) {
		propertyLogs.add(new PropertyLog(propertyName, oldValue, newValue));
	}

	/**
	 * The old and new value of one property.
	 */
	public static class PropertyLog {

		private String propertyName;

		private String oldValue;

		private String newValue;

		/**
		 * Lets a PropertyLog be built by reflection and filled through its setters.
		 */
		public PropertyLog() {
		}

		public PropertyLog(String propertyName, String oldValue, String newValue) {
			this.propertyName = propertyName;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getOldValue() {
			return oldValue;
		}

		public void setOldValue(String oldValue) {
			this.oldValue = oldValue;
		}

		public String getNewValue() {
			return newValue;
		}

		public void setNewValue(String newValue) {
			this.newValue = newValue;
		}
	}
}
