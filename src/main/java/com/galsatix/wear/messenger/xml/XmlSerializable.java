/*
 * Implemented by objects that write themselves to an XmlPull serializer.
 */
package com.galsatix.wear.messenger.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface XmlSerializable {

	void serialize(XmlSerializer xmlSerializer) throws IOException;

}
