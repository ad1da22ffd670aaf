package com.valmezo.rhtx.wpzs.util.xml;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * xml 工具类
 * 
 */
public class XmlUtil {

	/**
	 * 返回请求参数
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static String toRequestParams(String[] key, String[] value) {
		StringBuilder builder = new StringBuilder();
		builder.append("<request ");
		// key and value must have equal length. Values go inside single quotes unescaped, so they
		// must not contain a single quote.
		for (int i = 0; i < key.length; i++) {
			builder.append(key[i]).append("='").append(value[i]).append("' ");
		}
		builder.append("></request>");
		return builder.toString();
	}

	/**
	 * 组合成完整XML节点字符串
	 * 
	 * @param tagName
	 * @param joinAttrString
	 * @param isTail
	 * @return
	 */
	public static String joinFullTagString(String tagName, String joinAttrString,
			Boolean isTail) {
		StringBuilder builder = new StringBuilder();
		// A null isTail throws NullPointerException on unboxing.
		return isTail ? builder.append("<").append(tagName).append(" ")
				.append(joinAttrString).append("/>").toString()
				: builder.append("<").append(tagName).append(" ")
						.append(joinAttrString).append(">").toString();
	}

	/**
	 * 组合成完整XML节点字符串
	 * 
	 * @param tagName
	 * @param joinAttrString
	 * @return
	 */
	public static String joinFullTagString(String tagName, String joinAttrString) {
		// The second argument is the element's content and is placed between the tags; it is not
		// an attribute string.
		return "<" + tagName + " >" + joinAttrString + "</" + tagName + " >";
	}

	/**
	 * 组合成完整XML节点字符串
	 * 
	 * @param tagName
	 * @param key
	 * @param value
	 * @param isTail
	 * @return
	 */
	public static String joinFullTagString(String tagName, String[] key,
			String[] value, Boolean isTail) {
		StringBuilder builder = new StringBuilder();
		builder.append("<").append(tagName).append(" ");
		// 遍历 属性页
		for (int i = 0; i < key.length; i++) {
			builder.append(key[i]).append("='").append(value[i]).append("' ");
		}
		return isTail ? builder.append("/>").toString()
				: builder.append(">").toString();
	}

	/**
	 * 对象 值 组合称 字符串.只包括String类型字段
	 * 
	 * @param bean
	 *            JavaBean 对象
	 * @return String
	 */
	public static String joinAttrToString(Object bean) {

		// 直接获取该对象的Class封装类
		Class cls = bean.getClass();
		// 获取所有声明的属性
		Field[] fields = cls.getDeclaredFields();
		// Only String fields declared on the bean's own class are written. Inherited fields are
		// skipped, and the order follows getDeclaredFields.
		StringBuilder builder = new StringBuilder();
		// 遍历 属性页
		for (Field field : fields) {

			if (!field.getType().toString().equals("".getClass().toString()))
				continue;

			// 值
			String value = null;

			try {
				field.setAccessible(true);
				value = (String) field.get(bean);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A field that is null or could not be read is written as an empty attribute.
			if (value == null)
				value = "";

			// 去除值中的特殊字符
			value = replaceSpecialCharForXml(value);

			// 当字段名为 name group_name时 长度需要特殊处理
			if (field.getName().equals("name")
					|| field.getName().equals("group_name")) {
				if (value.length() > 32) {
					value = value.substring(0, 32);
				}

			}

			builder.append(field.getName()).append("='").append(value)
					.append("' ");

		}
		return builder.toString();
	}

	/**
	 * 执行用正则表达式为基础进行的替换
	 * 
	 * @param srcStr
	 *            原始串
	 * @param destStr
	 *            替换串
	 * @param regex
	 *            正则表达式
	 * @return
	 */
	public static String replaceForRegex(String srcStr, String destStr,
			String regex) {
		String s = null;
		// Returns null if any argument is null.
		if (srcStr != null && destStr != null && regex != null) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(srcStr);
			s = matcher.replaceAll(destStr);
		}
		return s;
	}

	/**
	 * 去除xml中特殊字符
	 * 
	 * @param xml
	 * @return
	 */
	public static String replaceSpecialCharForXml(String xml) {
		// Characters are removed, not escaped, so "a<b&c" becomes "abc".
		String regex = "<|>|`|\"|'|&";
		String destStr = "";
		return replaceForRegex(xml, destStr, regex);
	}

}
