/*
 * Builds the business map from the XML template once, in the constructor. Each biz element becomes
 * an HsBiz. Each function beneath it becomes a record template, registered under every package
 * type in its comma-separated packages attribute. parseRecord turns direct child elements into
 * fields and recurses for sequence elements, so nested records get their own templates. Checked
 * exceptions are wrapped in IllegalStateException; runtime ones such as NumberFormatException pass
 * through unchanged.
 */
package com.wellebex.message.template;

import com.wellebex.message.fields.HsFieldItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the protocol template (XML; its head comment tells the format). A file at the given path
 * is read when there is one; otherwise the template shipped with the code, the classpath resource
 * /h5_protocol_template.
 */
public class TemplateParser {

	public static final String BUNDLED_TEMPLATE = "/h5_protocol_template";

	private final HashMap<String, HsBiz> mBizs = new HashMap<String, HsBiz>();

	public TemplateParser(String path) {
		try {
			InputStream in;
			// A path naming an existing regular file is used. A null path, a directory or a
			// missing file falls back to the classpath resource.
			if (path != null && new File(path).isFile()) {
				in = new FileInputStream(path);
			} else {
				in = TemplateParser.class.getResourceAsStream(BUNDLED_TEMPLATE);
				if (in == null) {
					throw new IllegalStateException("no protocol template at " + path + " or " + BUNDLED_TEMPLATE);
				}
			}
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
				// getElementsByTagName searches all descendants, not just direct children, so
				// nested biz or function elements are picked up too.
				NodeList bizNodes = root.getElementsByTagName("biz");
				for (int i = 0; i < bizNodes.getLength(); i++) {
					Element bizNode = (Element) bizNodes.item(i);
					// A missing id attribute reads as "", so parseInt throws
					// NumberFormatException.
					HsBiz biz = new HsBiz(Integer.parseInt(bizNode.getAttribute("id")));
					NodeList funcNodes = bizNode.getElementsByTagName("function");
					for (int j = 0; j < funcNodes.getLength(); j++) {
						Element funcNode = (Element) funcNodes.item(j);
						// One template object is shared by all package types of the function. For
						// example, packages="1, 2" registers it under 1 and 2, with trim removing
						// the space.
						HsRecordTemplate record = parseRecord(funcNode, funcNode.getAttribute("name"));
						int funcId = Integer.parseInt(funcNode.getAttribute("id"));
						for (String packageType : funcNode.getAttribute("packages").split(",")) {
							biz.addRecord(funcId, Integer.parseInt(packageType.trim()), record);
						}
					}
					// A later biz with the same id replaces the earlier one in the map.
					mBizs.put(String.valueOf(biz.getBizId()), biz);
				}
			} finally {
				// The stream is closed whether parsing succeeds or throws.
				in.close();
			}
		} catch (RuntimeException e) {
			// Runtime exceptions are rethrown as they are, so the branch below wraps only checked
			// ones such as IOException or SAXException.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("bad protocol template " + path, e);
		}
	}

	/**
	 * Only element children count; text and comment nodes are skipped. Fields keep document order.
	 * A repeated id replaces the earlier field but keeps its position in the LinkedHashMap.
	 */
	private HsRecordTemplate parseRecord(Element parent, String name) {
		HsRecordTemplate record = new HsRecordTemplate(name);
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) child;
			int id = Integer.parseInt(e.getAttribute("id"));
			String fieldName = e.getAttribute("name");
			if ("sequence".equals(e.getTagName())) {
				record.addField(new HsRecordTemplate.Field(id, fieldName, HsFieldItem.TYPE_SEQUENCE,
						parseRecord(e, fieldName)));
			} else {
				record.addField(new HsRecordTemplate.Field(id, fieldName, typeOf(e.getAttribute("type")), null));
			}
		}
		return record;
	}

	/**
	 * Maps the type attribute to an HsFieldItem constant. Any other name, including a missing
	 * attribute read as "", throws.
	 */
	private static int typeOf(String name) {
		if ("int".equals(name)) {
			return HsFieldItem.TYPE_INT;
		} else if ("int64".equals(name)) {
			return HsFieldItem.TYPE_INT64;
		} else if ("string".equals(name)) {
			return HsFieldItem.TYPE_STRING;
		}
		throw new IllegalStateException("unknown field type " + name);
	}

	/**
	 * @return the businesses keyed by their id as a decimal string
	 */
	public HashMap<String, HsBiz> getBizs() {
		return mBizs;
	}
}
