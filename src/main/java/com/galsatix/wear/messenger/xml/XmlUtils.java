package com.galsatix.wear.messenger.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Helper class for XML serialization
 */
public final class XmlUtils {

	/**
	 * Returns String representation of xml with android specific XmlSerializer.
	 *
	 * @return String xml, or an empty string if serialization fails.
	 */
	public static String toXmlString(XmlSerializable xmlSerializable) {
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		String xml = "";
		try {
			// The output must be set before serialize writes anything. The flush pushes buffered
			// text into the writer before it is read.
			serializer.setOutput(writer);
			xmlSerializable.serialize(serializer);
			serializer.flush();
			xml = writer.toString();
		} catch (IOException e) {
			// serialization failed: the empty string is returned
		}
		return xml;
	}

	/**
	 * Writes an element with no namespace and no content.
	 */
	public static void writeEmptyTag(XmlSerializer xmlSerializer, String tag) throws IOException {
		xmlSerializer.startTag(null, tag);
		xmlSerializer.endTag(null, tag);
	}

	public static void writeTextTag(XmlSerializer xmlSerializer, String tag, String text) throws IOException {
		xmlSerializer.startTag(null, tag);
		xmlSerializer.text(text);
		xmlSerializer.endTag(null, tag);
	}

	/**
	 * Must follow startTag and come before any text or child of that element.
	 */
	public static void writeAttribute(XmlSerializer xmlSerializer, String attributeName, String attributeValue) throws IOException {
		xmlSerializer.attribute(null, attributeName, attributeValue);
	}
}
