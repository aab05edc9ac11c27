/*
 * Holds one parsed designer XML document and its file in static fields, so every caller works on
 * the same shared state between start and stop. start parses the file and strips blank text, and
 * only then sets file and status. save and write serialize nodes through xml, which indents by two
 * spaces and omits the XML declaration. A failed file write is printed rather than thrown, while a
 * failed transform becomes an IllegalStateException.
 */
package gongqi.designer.core;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serves one designer file: "started" while its document is held, "stopped" otherwise.
 */
public class DesignerServer {

	public static String status = "stopped";
	public static File file;
	public static Document document;

	public static void start(File designer) throws Exception {
		// Parsing comes first, so a file that fails to parse leaves file, document and status as
		// they were.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(designer);
		// Blank text between elements is dropped, so written files are indented afresh.
		strip(document.getDocumentElement());
		file = designer;
		status = "started";
	}

	public static void stop() {
		document = null;
		file = null;
		status = "stopped";
	}

	/**
	 * Writes the document back to the designer file.
	 */
	public static void save() {
		write(document, file);
	}

	public static void write(Node node, File target) {
		try {
			// Replaces any existing content of target, encoded as UTF-8; an IOException is only
			// printed, so the caller carries on as if the write had succeeded.
			Files.writeString(target.toPath(), xml(node));
		} catch (IOException e) {
			System.out.println("cannot write " + target + ": " + e.getMessage());
		}
	}

	public static String xml(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// With the two-space indent, nested elements come out as "\n  <child", the layout the
			// written designer files show.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void strip(Node node) {
		for(Node child = node.getFirstChild(); child != null;){
			// next is read before any removal, because removeChild detaches child and its sibling
			// link would then no longer lead on through the list.
			Node next = child.getNextSibling();
			// Only whitespace-only text goes; in "<a>\n  <b/></a>" the newline-and-spaces node is
			// dropped and b is then visited.
			if(child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()){
				node.removeChild(child);
			}else{
				strip(child);
			}
			child = next;
		}
	}
}
