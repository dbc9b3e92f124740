/*
 * Marshals any object to XML text, using a JAXB context built from its runtime class on every
 * call.
 */
package com.rentanex.core.utils;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * JAXB 工具：把带 JAXB 注解的对象序列化为 XML 字符串。
 */
public class JaxbUtils {

	public static String marshall(Object object) throws JAXBException {
		Marshaller marshaller = JAXBContext.newInstance(object.getClass()).createMarshaller();
		// Only sets the encoding named in the XML declaration, since the StringWriter holds
		// characters, not bytes.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		marshaller.marshal(object, writer);
		return writer.toString();
	}
}
