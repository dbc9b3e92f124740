/*
 * A plain bean of one search condition's fields, each stored as given. Values stay strings, so
 * converting them by type is left to whoever reads them. getFirstValue has no field of its own and
 * returns propertyValue, so the two getters always agree.
 */
package com.rentanex.core.orm.hibernate;

/**
 * One search condition as the front end sends it (see QueryTranslate): the first value of the
 * condition is its propertyValue.
 */
public class Condition {

	private String andOr;

	private String bracket;

	private String entity;

	private String propertyName;

	private String propertyValue;

	private String propertyLabel;

	private String type;

	private String operator;

	private String secondValue;

	/**
	 * A boxed Boolean, so an unset flag is null, and unboxing it to boolean throws
	 * NullPointerException.
	 */
	private Boolean isCapital;

	public String getAndOr() {
		return andOr;
	}

	public void setAndOr(String andOr) {
		this.andOr = andOr;
	}

	public String getBracket() {
		return bracket;
	}

	public void setBracket(String bracket) {
		this.bracket = bracket;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getPropertyLabel() {
		return propertyLabel;
	}

	public void setPropertyLabel(String propertyLabel) {
		this.propertyLabel = propertyLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	/**
	 * Because the type is Boolean rather than boolean, JavaBeans introspection does not treat an
	 * is prefix as a getter; through getIsCapital and setIsCapital the property is named
	 * isCapital.
	 */
	public Boolean getIsCapital() {
		return isCapital;
	}

	public void setIsCapital(Boolean isCapital) {
		this.isCapital = isCapital;
	}

	public String getFirstValue() {
		return propertyValue;
	}
}
