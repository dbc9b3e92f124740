/*
 * Turns a list of Condition objects into a SQL filter and splices it into a base query. The
 * conditions come either from the caller's list or from a JSON object whose values are mapped to
 * Condition beans. conditionToString picks a renderer for each condition by its operator, then
 * adds brackets and an and/or connector after each one. toString puts the result, wrapped in
 * parentheses, before any ORDER BY of the base query. Column names are checked against an
 * identifier pattern, connectors may only be and/or, and values have single quotes doubled.
 */
package com.rentanex.core.orm.hibernate;

import com.rentanex.core.utils.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * @Title: QueryTranslate.java
 * @Description:主要是用来将前台封装过来的Json数据转换成SQL语句
 * {"0":{"andOr":"","bracket":" ","entity":"WLY_FILE_MAIN","propertyName":"FILENAME","propertyValue":"11111","propertyLabel":"文件名称","type":"字符串","operator":"like '%|%'","secondValue":""},
 * "2":{"andOr":"AND","bracket":" ","entity":"WLY_FILE_MAIN","propertyName":"COMMENTS","propertyValue":"22222","propertyLabel":"说明","type":"字符串","operator":"like '%|'","secondValue":""},
 * "3":{"andOr":"and","bracket":")","entity":"WLY_FILE_MAIN","propertyName":"COMMENTS1","propertyValue":"22222","propertyLabel":"说明1","type":"字符串","operator":"like '%|%'","secondValue":""}}
 */
public class QueryTranslate {
	
	/**基础SQL*/
	private String basicQry;
	/**
	 * The JSON constructor fills this default list; the list constructor and setConditions store
	 * the caller's own list, and getConditions hands back that same instance.
	 */
	private List<Condition> conditions = new ArrayList<Condition>();
	/**点*/
	private final static String dot = ".";
	/**空白*/
	private final static String blank = " ";
	
	/***
	 * 构造函数(基础SQL,参数)
	 * @param basicHql
	 * @param conditions
	 */
	public QueryTranslate(String basicHql,List<Condition> conditions){
		this.basicQry = basicHql;
		this.conditions = conditions;
	}

	/***
	 * 构造函数(基础SQL,JSON参数)
	 * @param basicHql
	 * @param conditionJsonStr
	 */
	public QueryTranslate(String basicHql,String conditionJsonStr){
		// Conditions are added in the key order of the parsed JSON object, not by the numeric
		// keys. A parse or bean error is thrown, so no query is built with conditions missing.
		try{
			this.basicQry = basicHql;
			if(!StringHelper.isEmpty(conditionJsonStr)){
				JSONObject rootJson = JSONObject.fromObject(conditionJsonStr);
				Iterator<?> ite  = rootJson.keySet().iterator();
				while(ite.hasNext()){
					conditions.add((Condition)JSONObject.toBean(rootJson.getJSONObject(ite.next().toString()),Condition.class));
				}
			}
		}catch(Exception e){
			throw new IllegalArgumentException("Invalid conditions", e);
		}
	}
	
	public String getBasicQry() {
		return basicQry;
	}

	public void setBasicQry(String basicSql) {
		this.basicQry = basicSql;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}

	/**
	 * When the entity is non-empty the result is "ENTITY.PROPERTY", for example
	 * WLY_FILE_MAIN.FILENAME; otherwise it is the property alone, and both parts go through
	 * checkIdentifier.
	 */
	public String getColumnName(Condition condition){
		if(null != condition.getEntity() && !StringHelper.isEmpty(condition.getEntity()))
			return checkIdentifier(condition.getEntity()) + dot + checkIdentifier(condition.getPropertyName());
		else
			return checkIdentifier(condition.getPropertyName());
	}
	
	/**
	 * 校验表名/列名,只允许由字母、数字、_、$、#组成并以点分隔的标识符
	 * @param name
	 * @return
	 */
	private static String checkIdentifier(String name){
		// Null is rejected here because the later trim and split would otherwise fail.
		if(name == null){
			throw new IllegalArgumentException("Invalid column name: null");
		}
		// The -1 limit keeps empty trailing parts, so "T." and "T..C" fail the check below instead
		// of being accepted.
		String[] parts = name.trim().split("\\.", -1);
		for(String part : parts){
			// A part must start with a letter or underscore, and every later character must be a
			// letter, digit, _, $ or #; for example "T.COL_1" passes and "1COL" throws.
			boolean valid = part.length() > 0 && (Character.isLetter(part.charAt(0)) || part.charAt(0) == '_');
			for(int i = 1; valid && i < part.length(); i++){
				char c = part.charAt(i);
				valid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
			}
			if(!valid){
				throw new IllegalArgumentException("Invalid column name: " + name);
			}
		}
		// The trimmed form is returned, so " T.COL " comes back as "T.COL".
		return name.trim();
	}
	
	/**
	 * 校验连接符,只允许and/or
	 * @param andOr
	 * @return
	 */
	private static String checkAndOr(String andOr){
		// Callers only pass values they have already checked as non-empty; the trimmed value keeps
		// its original case, so "OR" stays "OR".
		String value = andOr.trim();
		if(!StringUtils.equalsIgnoreCase(value, "and") && !StringUtils.equalsIgnoreCase(value, "or")){
			throw new IllegalArgumentException("Invalid logical operator: " + andOr);
		}
		return value;
	}
	
	/**
	 * 转义值中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeValue(String value){
		// Doubling single quotes keeps a value inside its SQL string literal, for example it's
		// becomes it''s.
		return StringUtils.replace(value, "'", "''");
	}
	
	/**
	 * 操作符==>比较运算符
	 * @param condition
	 * @return
	 */
	public boolean opIsComparison(Condition condition){
		// The operator must match one of these six strings exactly, with no trimming, so " =" is
		// not a comparison.
		boolean isComparison = false;
		if(!StringHelper.isEmpty(condition.getOperator())){
			if(StringUtils.equalsIgnoreCase(condition.getOperator(),"=")){
				isComparison = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"<>")){
				isComparison = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),">")){
				isComparison = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),">=")){
				isComparison = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"<")){
				isComparison = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"<=")){
				isComparison = true;
			}
		}
		return isComparison;
	}
	
	/***
	 * 操作符==>IN
	 * @param condition
	 * @return
	 */
	public boolean opContainsIn(Condition condition){
		boolean containsIn = false;
		if(!StringHelper.isEmpty(condition.getOperator())){
			if(StringUtils.equalsIgnoreCase(condition.getOperator(),"in")){
				containsIn = true;
			}
		}
		return containsIn;
	}
	
	/**
	 * 操作符==>判断空,非空
	 * @param condition
	 * @return
	 */
	public boolean opContainsNull(Condition condition){
		boolean containsNull = false;
		if(!StringHelper.isEmpty(condition.getOperator())){
			if(StringUtils.equalsIgnoreCase(condition.getOperator(),"is null")){
				containsNull = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"is not null")){
				containsNull = true;
			}
		}
		return containsNull;
	}
	
	/**
	 * 操作符==>模糊查询
	 * @param condition
	 * @return
	 */
	public boolean opContainsLike(Condition condition){
		// Each template holds a "|" placeholder that containLikeToQuery replaces with the escaped
		// value.
		boolean containsLike = false;
		if(!StringHelper.isEmpty(condition.getOperator())){
			if(StringUtils.equalsIgnoreCase(condition.getOperator(),"like '%|%'")){
				containsLike = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"not like '%|%'")){
				containsLike = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"like '%|'")){
				containsLike = true;
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"like '|%'")){
				containsLike = true;
			}
		}
		return containsLike;
	}
	
	/**
	 * 比较符号==>转换成sql查询语句
	 * @param condition
	 * @return
	 */
	public String comparisonToQuery(Condition condition){
		// For Datetime, every "T" in the value becomes a space. The operator is joined with no
		// spaces and the value is always quoted, so T.AGE, ">=" and 18 give T.AGE>='18'.
		if(condition.getType() != null && StringUtils.equalsIgnoreCase(condition.getType(),"Datetime")){
			String firstValue = escapeValue(StringUtils.replace(condition.getFirstValue(), "T", " "));
			return this.getColumnName(condition) + condition.getOperator() + "'" + firstValue + "'";
		}else{
			return this.getColumnName(condition) + condition.getOperator() + "'" + escapeValue(condition.getFirstValue()) + "'";
		}
	}
	
	/**
	 * 判断空==>转换成sql查询语句
	 * @param condition
	 * @return
	 */
	public String containNullToQuery(Condition condition){
		// Produces, for example, "T.C is null" or "T.C is not null".
		return this.getColumnName(condition) + blank +condition.getOperator() ;
	}
	
	/**
	 * 模糊查询==>转换成sql查询语句
	 * @param condition
	 * @return
	 */
	public String containLikeToQuery(Condition condition){
		// When isCapital is explicitly false, both the column and the value are upper-cased for a
		// case-insensitive match: "ab" with "like '%|%'" gives upper(T.C) like '%AB%'. When it is
		// null or true, the value is used as given.
		if(condition.getIsCapital() != null && !condition.getIsCapital()){
			return "upper(" + this.getColumnName(condition) + ")" + blank + condition.getOperator().replace("|",escapeValue(condition.getFirstValue()).toUpperCase());
		}else{
			return this.getColumnName(condition) + blank + condition.getOperator().replace("|",escapeValue(condition.getFirstValue()));
		}
		
	}
	
	/**
	 * between==>转换成sql查询语句
	 * @param condition
	 * @return
	 */
	public String betweenQuery(Condition condition){
		// Both bounds are quoted, escaped and, for Datetime, have "T" replaced, giving T.C between
		// '1' and '9'.
		if(StringUtils.equalsIgnoreCase(condition.getType(),"Datetime")){
			String firstValue = escapeValue(StringUtils.replace(condition.getFirstValue(), "T", " "));
			String secondValue = escapeValue(StringUtils.replace(condition.getSecondValue(), "T", " "));
			return this.getColumnName(condition) + " between '" + firstValue + "' and '" + secondValue + "'" ;
		}else{
			return this.getColumnName(condition) + " between '" + escapeValue(condition.getFirstValue()) + "' and '" + escapeValue(condition.getSecondValue()) + "'" ;
		}
	}
	
	/**
	 * in ()==>转换成sql查询语句
	 * @param condition
	 * @return
	 */
	public String containInQuery(Condition condition){
		String value = StringUtils.defaultIfEmpty(condition.getFirstValue(), "");
		
		// A blank value returns null, and conditionToString then writes 1=1 in its place.
		if(StringUtils.isNotBlank(value)){
			// StringUtils.split drops empty tokens, so "1,,2" yields only two items.
			String[] array = StringUtils.split(value, ",");
			String where = "";
			for(int i=0;i<array.length;i++){
				String tmp = array[i];
				
				// The number test runs on the untrimmed token; numbers stay unquoted and other
				// tokens are trimmed and quoted, so "1,abc" becomes 1,'abc' before the last
				// character is removed.
				if(NumberUtils.isNumber(tmp)){
					where += tmp + ",";
				}else{
					where += "'" + escapeValue(tmp.trim()) +"',";
				}
			}
			if(where.length() > 0){
				where = StringHelper.removeLastLetter(where);
			}
			return this.getColumnName(condition) + " " + condition.getOperator()+ " (" + where + ")";
		}
		return null;
	}
	
	/***
	 * 条件对象==>转换成String类型
	 * @return
	 */
	public String conditionToString(){
		// Each condition adds an optional "(", its fragment, an optional " ) ", and then a
		// connector; the trailing connector is cut off after the loop.
		String queryConditon = "";
		for(Condition condition : this.conditions){
			String bracket = StringUtils.defaultIfEmpty(condition.getBracket(), "").trim();
			
			// The bracket is trimmed, and only an exact "(" or ")" has any effect; other values
			// are ignored.
			if(bracket.equals("(")){
				// An opening bracket goes in front of this condition.
				queryConditon += bracket;
			}
			
			if(this.opIsComparison(condition)){
				queryConditon += comparisonToQuery(condition);
			}else if(this.opContainsNull(condition)){
				queryConditon += containNullToQuery(condition);
			}else if(this.opContainsLike(condition)){
				queryConditon += containLikeToQuery(condition);
			}else if(StringUtils.equalsIgnoreCase(condition.getOperator(),"between")){
				queryConditon += betweenQuery(condition);
			}else if(this.opContainsIn(condition)){
				String tmp = containInQuery(condition);
				if(tmp != null){
					queryConditon += tmp;
				}else{
					queryConditon += "1=1";
				}
			}else{
				// An unrecognised operator becomes 1=1, so the surrounding connectors still form
				// valid SQL.
				queryConditon += "1=1";
			}
			
			
			if(bracket.equals(")")){
				// A closing bracket goes before this condition's connector, " and " when andOr is empty.
				queryConditon += " ) " + (StringHelper.isEmpty(condition.getAndOr()) ? "and" : checkAndOr(condition.getAndOr())) + " ";
			}else{
				if(!StringHelper.isEmpty(condition.getAndOr())){
					queryConditon += " " + checkAndOr(condition.getAndOr()) + " " ;
				}else{
					queryConditon += " and ";
				}
			}
			
		}
		
		if(!StringHelper.isEmpty(queryConditon)){
			// Every pass ends in a connector followed by a space, so removing 4 characters strips
			// "and " or " or ": "A and B and " becomes "A and B ".
			queryConditon = queryConditon.substring(0, queryConditon.length() - 4);
		}
		
		return queryConditon;
	}
	
	/***
	 * 获取基础SQL==>转换成SQL
	 */
	@Override
	public String toString() {
		// Example: "select * from T order by a" with one condition gives "select * from T  WHERE
		// (T.X='1') order by a".
		try{
			if(StringHelper.isEmpty(basicQry)) return "";
			// The split happens at the first "ORDER BY" in any case; the condition is inserted
			// before it and the clause is added back at the end.
			int orderByLocation = basicQry.toUpperCase().indexOf("ORDER BY");
			String orderByClase = "";
			String ret = basicQry;
			if(orderByLocation > -1){
				ret = basicQry.substring(0,orderByLocation);
				orderByClase = basicQry.substring(orderByLocation,basicQry.length());
			}else{
				// With no ORDER BY in the base query, "order by 1" is always appended.
				orderByClase = "order by 1";
			}
			
			/**拼接查询条件*/
			String coditionString = conditionToString();
			
			if(!StringHelper.isEmpty(coditionString) && StringUtils.isNotBlank(coditionString)){
				// This looks for WHERE anywhere in the base query, including inside the ORDER BY
				// part.
				if(basicQry.toUpperCase().indexOf("WHERE") == -1){
					ret += " WHERE ";
				}
				
				if(!basicQry.endsWith(blank)){
					ret += blank;
				}
				// AND is added only when a WHERE clause already exists that has conditions of its
				// own.
				if(!ret.trim().toUpperCase().endsWith("WHERE")){
					ret += " AND ";
				}
				ret += "(" + coditionString + ")";
			}
			ret += blank+orderByClase;
			return ret;
		}catch(Exception e){
			// Any exception here, such as an invalid column name or connector, is printed and
			// yields an empty string rather than a partial query.
			e.printStackTrace();
			return "";
		}
	}
}
