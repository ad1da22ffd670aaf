/*
 * Parses XML from a stream, a string or a file into a DOM document and returns its root wrapped in
 * XMLElement. Each parseXML call builds a new factory and builder, then replaces the stored
 * document and root, so createElement makes nodes owned by the most recently parsed document.
 */
package com.valmezo.rhtx.wpzs.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLReader {

	private Document document = null;

	private DocumentBuilderFactory domfac = null;

	private DocumentBuilder dombuilder = null;

	private XMLElement rootElement = null;

	private Node rootNode = null;

	/**
	 * 创建禁止解析外部实体的工厂对象
	 * 
	 * @return DocumentBuilderFactory
	 */
	private static DocumentBuilderFactory newFactory() {
		// These settings must be applied before newDocumentBuilder, since a builder takes the
		// factory's configuration when it is created.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		setFeatureQuietly(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureQuietly(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureQuietly(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// With expansion off, entity references stay as reference nodes in the tree rather than
		// being replaced by their text.
		factory.setExpandEntityReferences(false);
		return factory;
	}

	// 解析器不支持该特性时忽略
	private static void setFeatureQuietly(DocumentBuilderFactory factory, String feature, boolean value) {
		// setFeature throws ParserConfigurationException for an unsupported feature; ignoring it
		// still returns the factory with its other settings.
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException ex) {
		}
	}

	/**
	 * Requires a prior parseXML call, otherwise document is null and this throws
	 * NullPointerException. The element stays detached until added with XMLElement.add.
	 */
	public XMLElement createElement(String tagName) {
		Element element = this.document.createElement(tagName);
		return new XMLElement(element);
	}

	public XMLElement getRootElement() {
		return rootElement;
	}

	/**
	 * 直接从流中获取数据
	 * 
	 * @param is
	 *            InputStream
	 * @return XMLElement
	 * @throws Exception
	 */
	public XMLElement parseXML(InputStream is) throws Exception {
		//the two lines in order::
		//create the factory object, then the builder object
		domfac = newFactory();
		dombuilder = domfac.newDocumentBuilder();

		document = dombuilder.parse(is);

		rootElement = new XMLElement(document.getDocumentElement());
		rootNode = document;
		return rootElement;
	}

	/**
	 * 解析XML内容
	 * 
	 * @param xml
	 * @return XMLElement
	 * @throws Exception
	 */
	public XMLElement parseXML(String xml) throws Exception {
		// 创建dom解析对象
		domfac = newFactory();
		dombuilder = domfac.newDocumentBuilder();

		InputStream is = new ByteArrayInputStream(xml.getBytes());
		document = dombuilder.parse(is);
		try {
			is.close();
		} catch (Exception ex) {
		}

		// 获取根节点信息
		rootElement = new XMLElement(document.getDocumentElement());
		rootNode = document;
		return rootElement;
	}

	/**
	 * 从XML配置文件中解析出根节点
	 * 
	 * @param file
	 *            xml配置文件
	 * @return 根节点
	 * @throws Exception
	 */
	public XMLElement parseXML(File file) throws Exception {

		this.domfac = newFactory();
		this.dombuilder = this.domfac.newDocumentBuilder();

		FileInputStream fis = new FileInputStream(file);
		try {
			this.document = this.dombuilder.parse(fis);
		} finally {
			// The stream is closed even when parse throws.
			fis.close();
		}

		// The stream and string overloads store the Document itself in rootNode, but this one
		// stores the document element.
		this.rootNode = this.document.getDocumentElement();
		this.rootElement = new XMLElement(rootNode);
		return this.rootElement;
	}

}
