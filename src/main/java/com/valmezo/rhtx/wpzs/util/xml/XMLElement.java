package com.valmezo.rhtx.wpzs.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a DOM node and keeps its owner document, so new CDATA and attribute nodes belong to the
 * same document as the node they are added to.
 */
public class XMLElement {

	private Node entityNode = null;
	private Document entityDocument = null;

	/**
	 * 构造函数
	 * 
	 * @param node
	 *            w3c节点信息
	 */
	public XMLElement(Node node) {
		// A Document node has no owner document, so addCDATA and addAttribute need a node that
		// sits inside a document, such as an element.
		this.entityNode = node;
		this.entityDocument = node.getOwnerDocument();
	}

	/**
	 * 获取xml节点字符串格式
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The text comes from the DOM implementation and is not guaranteed to be serialized XML.
		return this.entityNode.toString();
	}

	/**
	 * 获取节点名称
	 * 
	 * @return 节点名称
	 */
	public String getNodeName() {
		return this.entityNode.getNodeName();
	}

	/**
	 * 添加节点
	 * 
	 * @param element
	 *            XMLElement 节点
	 * @return 自己
	 */
	public XMLElement add(XMLElement element) {
		// The child must come from the same document, or appendChild throws a DOMException. A
		// child already in the tree is moved, not copied.
		this.entityNode.appendChild(element.getEntityNode());
		return this;
	}

	/**
	 * 添加节点内容
	 * 
	 * @param text
	 *            内容
	 * @return 自己
	 */
	public XMLElement addCDATA(String text) {
		CDATASection cdata = this.entityDocument.createCDATASection(text);
		// 将CDATA段追加到当前节点
		this.entityNode.appendChild(cdata);
		return this;
	}

	/**
	 * 获取指定属性的值
	 * 
	 * @param key
	 * @return String 属性值,不存在时为null
	 */
	public String attributeValue(String key) {
		String value = null;
		// getAttributes is null for non-element nodes, so this check keeps the lookup from
		// failing.
		if (this.entityNode.hasAttributes()) {
			NamedNodeMap map = this.entityNode.getAttributes();
			Node item = map.getNamedItem(key);
			if (item != null) {
				value = item.getNodeValue();
			}
		}
		return value;
	}

	/**
	 * 判断指定属性是否存在
	 * 
	 * @param key
	 * @return boolean
	 */
	public boolean hasAttribute(String key) {
		boolean ok = false;
		if (this.entityNode.hasAttributes()) {
			NamedNodeMap map = this.entityNode.getAttributes();
			if (map.getNamedItem(key) != null) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * 判断指定节点的是否存在
	 * 
	 * @param tagName
	 * @return boolean
	 */
	public boolean hasChildElement(String tagName) {
		boolean ok = false;
		// Only direct children are compared, by node name. Text children are named "#text", so
		// they never match an element tag.
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node node = listChildren.item(i);
				if (node.getNodeName().equals(tagName)) {
					ok = true;
					return ok;
				}
			}
		}
		return ok;
	}

	/**
	 * 添加属性
	 * 
	 * @param key
	 * @param value
	 */
	public void addAttribute(String key, String value) {
		// Throws ClassCastException unless the node is an element. An existing attribute with the
		// same name is replaced.
		Attr attr = this.entityDocument.createAttribute(key);
		attr.setValue(value);
		Element temp = (Element) entityNode;
		temp.setAttributeNode(attr);
		this.entityNode = temp;
	}

	/**
	 * 去除首尾空格
	 * 
	 * @return String 节点自身的值
	 */
	public String getTextTrim() {
		String value = "";
		if (this.entityNode.getTextContent() != null) {
			value = this.entityNode.getTextContent().trim();
		}
		return value;
	}

	/**
	 * 设置自身值
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// For an element node this replaces its children with one text node.
		this.entityNode.setTextContent(text);
	}

	/**
	 * 查找当前节点下所有指定类型的节点
	 * 
	 * @param name
	 * @return List XMLElement 类型节点列表
	 */
	public List<XMLElement> elements(String name) {
		List<XMLElement> list = new ArrayList<XMLElement>();
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node node = listChildren.item(i);
				if (node.getNodeName().equals(name)) {
					XMLElement elem = new XMLElement(node);
					list.add(elem);
				}
			}
		}
		return list;
	}

	/**
	 * 在当前节点下查找指定类型的节点,返回第一个查找到的节点
	 * 
	 * @param name
	 *            类型名称
	 * @return XMLElement
	 */
	public XMLElement element(String name) {
		// Returns the first direct child with that name, or null when there is none.
		XMLElement elem = null;
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node node = listChildren.item(i);
				if (node.getNodeName().equals(name)) {
					elem = new XMLElement(node);
					return elem;
				}
			}
		}
		return elem;
	}

	/**
	 * 查找最后一个符合指定类型的子节点，并且返回该节点的值
	 * 
	 * @param name
	 * @return String
	 */
	public String elementTextTrim(String name) {
		// Each match overwrites text, so the last matching child wins. With no match, or null
		// text content, the result is "".
		String text = "";
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node node = listChildren.item(i);
				if (node.getNodeName().equals(name)) {
					if (node.getTextContent() != null) {
						text = node.getTextContent().trim();
					}
				}
			}
		}
		return text;
	}

	/**
	 * 从子节点中按类型名称与属性查找
	 * 
	 * @param name
	 * @param key
	 * @return String
	 */
	public String elementAttributeValue(String name, String key) {
		String value = null;
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			// Only the first child with that name is checked. A later child that carries the
			// attribute is not consulted.
			Node node = null;
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node child = listChildren.item(i);
				if (child.getNodeName().equals(name)) {
					node = child;
					break;
				}
			}
			if (node != null && node.hasAttributes()) {
				NamedNodeMap map = node.getAttributes();
				if (map.getNamedItem(key) != null) {
					value = map.getNamedItem(key).getNodeValue();
					return value;
				}
			}
		}
		return value;
	}

	/**
	 * 查找当前节点下所有指定类型的节点
	 * 
	 * @param name
	 *            类型名称
	 * @return Iterator XMLElement 类型节点列表迭代器
	 */
	public Iterator<XMLElement> elementsIterator(String name) {
		// The iterator runs over a separate list, so removing through it leaves the DOM unchanged.
		List<XMLElement> list = new ArrayList<XMLElement>();
		if (this.entityNode.hasChildNodes()) {
			NodeList listChildren = this.entityNode.getChildNodes();
			for (int i = 0; i < listChildren.getLength(); i++) {
				Node node = listChildren.item(i);
				if (node.getNodeName().equals(name)) {
					XMLElement elem = new XMLElement(node);
					list.add(elem);
				}
			}
		}

		return list.iterator();
	}

	/**
	 * 获得节点自身
	 * 
	 * @return Node 节点自身内容
	 */
	public Node getEntityNode() {
		return this.entityNode;
	}

	/**
	 * 判断当前节点下是否有子节点
	 * 
	 * @return boolean
	 */
	public boolean hasContent() {
		return this.entityNode.hasChildNodes();
	}
}
