/*
 * Parses XML strings and files with dom4j and the JDK DOM parser into single values, key arrays,
 * key-value maps and column descriptions, and builds XPath strings from bracketed keys. The dom4j
 * methods get their reader from newSAXReader, which turns off external entities and external DTD
 * loading, while the DOM methods forbid DOCTYPE declarations. getKeyValuesFromFile chains
 * loadDataFromFile into getKeyValues, and getColumnValidHM filters the list that getColumnHM
 * fills.
 */
package com.rentanex.core.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {

	/**
	 * A parser refusing one of these features surfaces as DocumentException, so callers see a
	 * single exception type.
	 */
	private static SAXReader newSAXReader() throws DocumentException {
		SAXReader saxReader = new SAXReader();
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return saxReader;
	}

	/**
	 * 根据XPath取得结果值.
	 * 
	 * @param docStr
	 *            XML上下文
	 * @param xpathStr
	 *            XPATH字符串
	 * @return
	 * @throws DocumentException
	 */
	public static String getValue(String docStr, String xpathStr) throws DocumentException {
		SAXReader saxReader = newSAXReader();
		StringReader sr = new StringReader(docStr);

		Document document;
		document = saxReader.read(sr);

		// The node found is cast to Element, so the XPath has to address an element; no match
		// yields an empty string.
		Element element = (Element) document.selectSingleNode(xpathStr);

		if (element != null) {
			return element.getText();
		}

		return "";
	}

	/**
	 * 从原始数据中，取得数据property的key数组。
	 * 
	 * @param docStr
	 * @return
	 */
	public static String[] getRawDataKeyArray(String docStr) {
		List keyList = new ArrayList();

		StringReader sr = new StringReader(docStr);

		Document document = null;
		try {
			SAXReader saxReader = newSAXReader();
			document = saxReader.read(sr);
		} catch (DocumentException e) {
			// Unparseable input gives an empty array instead of an exception.
			return new String[0];
		}

		Element root = document.getRootElement();

		List elements = root.elements();

		for (int i = 0; i < elements.size(); i++) {
			Element element = (Element) elements.get(i);
			// Only direct children of the root count, in document order; a child without a key
			// attribute adds a null entry.
			String key = element.attributeValue("key");
			keyList.add(key);
		}

		return (String[]) keyList.toArray(new String[keyList.size()]);
	}

	/**
	 * 从文件中加载数据
	 * 
	 * @param filename
	 * @return String
	 */
	public static String loadDataFromFile(String filename) {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(filename));
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = r.readLine()) != null) {
				// Only lines that are a whole comment after trimming are skipped; a comment spread
				// over several lines stays in the text.
				if (line.trim().startsWith("<!--") && line.trim().endsWith("-->")) {
					continue;
				}
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(r);
		}
		// Reached only after a failure, which has already been printed; callers get empty text.
		return "";
	}

	/**
	 * 从XML里面获取key->value的HashMap
	 * 
	 * @param xsdXMLFile
	 * @return
	 * @throws Exception
	 */
	public static Map getKeyValuesFromFile(String xsdXMLFile) throws Exception {
		// A failed load yields empty text, which the parse in getKeyValues then rejects with an
		// exception.
		return getKeyValues(loadDataFromFile(xsdXMLFile));
	}

	/**
	 * 从XML里面获取key->value的HashMap
	 * 
	 * @param xsdXMLText
	 * @return
	 * @throws Exception
	 */
	public static Map getKeyValues(String xsdXMLText) throws Exception {
		HashMap resultMap = new HashMap();
		try {
			// The text is parsed from bytes in the platform default charset, so its encoding
			// declaration, if any, has to match that charset.
			SAXReader saxReader = newSAXReader();
			// 读取xsd配置文件
			org.dom4j.Document xsdDocument = saxReader.read(new ByteArrayInputStream(xsdXMLText.getBytes()));

			// 获取xsd根节点
			org.dom4j.Element xsdRoot = xsdDocument.getRootElement();

			int i = 0;
			// 临时元素
			org.dom4j.Element e = null;
			// 获取前台参数开始
			Iterator it = xsdRoot.elementIterator();
			while (it.hasNext()) {
				e = (org.dom4j.Element) it.next();
				// 属性名
				org.dom4j.Attribute keyattr = e.attribute("key");
				// 属性值
				org.dom4j.Attribute valueattr = e.attribute("value");

				// Children missing either attribute are skipped; for a repeated key the later
				// element's value replaces the earlier one.
				if (keyattr != null && valueattr != null) {
					resultMap.put(keyattr.getValue(), valueattr.getValue());
				}
				i++;
			}
		} catch (Exception e) {
			throw e;
		}
		return resultMap;
	}

	/**
	 * 根据key来生成Xpath表达式 key样式[1][2][3]name
	 */
	public static String generateXpathStr(String key) {

		// 结果xpath表达式
		String xpath = "/bizdata/";

		// 当前扫描到的位置
		int curPosStart = 0;

		// Brackets become XPath predicates with leading zeros dropped, and other characters are
		// copied: for [1][02]name the scan jumps to index 3 after [1], then to 7 after [02],
		// giving /bizdata/[1][2]name. Each [ needs a later ] enclosing an int, otherwise the call
		// throws.
		while (curPosStart < key.length()) {
			// 当前字符
			String curChar = key.substring(curPosStart, curPosStart + 1);
			// 如果遇到[
			if (curChar.equalsIgnoreCase("[")) {
				// 从当前位置的+1位开始截取字符串
				String tempStr = key.substring(curPosStart + 1);
				// 寻找]位置
				int idx = tempStr.indexOf("]");
				// 截取字符串
				String numStr = key.substring(curPosStart + 1, curPosStart + idx + 1);
				// 把字符串变成数字，去掉可能出现的010前面的0
				numStr = String.valueOf(Integer.parseInt(numStr));
				// 拼接Xpath表达式
				xpath = xpath + "[" + numStr + "]";
				// 调整当前位置
				curPosStart = curPosStart + idx + 2;
			}
			// 不等于[
			else {
				curPosStart = curPosStart + 1;
				// 拼接Xpath表达式
				xpath = xpath + curChar;
			}

		}

		return xpath;
	}

	/**
	 * 条件xml解析,返回hashmap xml格式: <?xml version="1.0" encoding="UTF-8" standalone="no"?>
	 * <conditions> <condition name="" define="" value=""></condition>
	 * <condition name="" define="" value=""></condition>... </conditions>
	 */
	public static HashMap getConditionHM(String condition) {
		HashMap hm = new HashMap();
		try {
			if (StringHelper.isEmpty(condition)) {
				return hm;
			}
			// 将xml串转为document对象
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			org.w3c.dom.Document document = builder.parse(new InputSource(new StringReader(condition)));
			// 获取全部conditions
			NodeList list = document.getElementsByTagName("conditions");
			// Only the first conditions element is read, and condition elements anywhere beneath
			// it are taken; with none present the next call fails and, like any parse error, is
			// swallowed, leaving the map as filled so far.
			org.w3c.dom.Element element = (org.w3c.dom.Element) list.item(0);
			// 获取sql表达式列表conditions
			NodeList nodeList = element.getElementsByTagName("condition");
			if (nodeList != null && nodeList.getLength() > 0) {
				// 轮询堆入hashMap
				for (int i = 0; i < nodeList.getLength(); i++) {
					org.w3c.dom.Element el = (org.w3c.dom.Element) nodeList.item(i);
					// Missing attributes read as empty strings; a repeated name keeps the last
					// value.
					hm.put(el.getAttribute("name"), el.getAttribute("value"));
				}
			}
		} catch (Exception e) {
		}
		return hm;
	}

	/**
	 * 字段xml解析,返回hashmap xml格式: <?xml version="1.0" encoding="UTF-8" standalone="no"?>
	 * <list> <param column="" name="" define=""></param>
	 * <param column="" name="" define=""></param>... </list>
	 */
	public static HashMap getColumnHM(String columnXml, List<Map> retList) {
		HashMap hm = new HashMap();
		if (StringHelper.isEmpty(columnXml)) {
			return hm;
		}
		try {
			// 将xml串转为document对象
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			org.w3c.dom.Document document = builder.parse(new InputSource(new StringReader(columnXml)));
			// 获取全部list
			NodeList list = document.getElementsByTagName("list");
			// As in getConditionHM, only the first list element is used and any failure is
			// silently caught, so the result holds whatever was added before it.
			org.w3c.dom.Element element = (org.w3c.dom.Element) list.item(0);
			// 获取sql表达式列表list
			NodeList nodeList = element.getElementsByTagName("param");
			if (nodeList != null && nodeList.getLength() > 0) {
				// 轮询堆入hashMap
				for (int i = 0; i < nodeList.getLength(); i++) {
					org.w3c.dom.Element el = (org.w3c.dom.Element) nodeList.item(i);
					Map map = new HashMap();
					map.put("column", el.getAttribute("column"));
					map.put("name", el.getAttribute("name"));
					map.put("define", el.getAttribute("define"));
					map.put("isshow", el.getAttribute("isshow"));
					// retList gets every param in document order, while the returned map, keyed by
					// column, keeps only the last of repeated columns; retList must not be null.
					retList.add(map);
					hm.put(el.getAttribute("column"), map);
				}
			}
		} catch (Exception e) {
		}
		return hm;
	}
	
	public static List<Map> getColumnValidHM(List<Map> retList){
		List list = new ArrayList();
		for(Map map : retList){
			// A missing isshow becomes the string null and so is excluded; only exactly 1 passes,
			// and a new list is returned.
			if(("1").equals(String.valueOf(map.get("isshow")))){
				list.add(map);
			}
		}
		return list;
	}

}
