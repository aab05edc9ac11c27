package client.gongqi.designer.got.validate;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.util.GOTMessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The designer commands, on the document that DesignerServer serves and the form selected in the
 * tree. Every change is written back to the designer file and the tree synced.
 */
public class DoMerge {

	// A split table is named <base>_<digits>.
	private static final Pattern SPLIT = Pattern.compile("(.+)_\\d+");

	public static void createLayer() {
		Element form = FormDataSyn.selectedForm();
		if(form == null){
			return;
		}
		Element layer = DesignerServer.document.createElement("layer");
		layer.setAttribute("name", "layer" + (children(form, "layer").size() + 1));
		form.appendChild(layer);
		System.out.println(form.getAttribute("name") + ": layer " + layer.getAttribute("name") + " created");
		save();
	}

	public static void recycleLayer() {
		Element layer = currentLayer(FormDataSyn.selectedForm());
		if(layer == null){
			return;
		}
		Element form = (Element) layer.getParentNode();
		form.removeChild(layer);
		System.out.println(form.getAttribute("name") + ": layer " + layer.getAttribute("name") + " removed");
		save();
	}

	public static void getCurrentLayer() {
		Element layer = currentLayer(FormDataSyn.selectedForm());
		if(layer != null){
			GOTMessageDialog.show(DesignerServer.xml(layer));
		}
	}

	public static void packLayer() {
		Element layer = currentLayer(FormDataSyn.selectedForm());
		if(layer == null){
			return;
		}
		String form = ((Element) layer.getParentNode()).getAttribute("name");
		File target = new File(DesignerServer.file.getParentFile(), form + "." + layer.getAttribute("name") + ".xml");
		DesignerServer.write(layer, target);
		System.out.println(form + ": layer " + layer.getAttribute("name") + " saved to " + target);
	}

	/**
	 * Prints for each datasource of the selected form, its layers merged in, how many of its
	 * table's fields it uses.
	 */
	public static void checkFormDataSourceFieldRate() {
		Element form = FormDataSyn.selectedForm();
		if(form == null){
			return;
		}
		Map<String, Element> tables = tables();
		for(Element datasource : children(merged(form), "datasource")){
			String name = datasource.getAttribute("name");
			Element table = tables.get(name);
			if(table == null){
				System.out.println(name + ": table " + name + " missing");
				continue;
			}
			Set<String> fields = names(table, "field");
			int used = 0;
			for(String field : fields(datasource)){
				if(fields.contains(field)){
					used++;
				}else{
					System.out.println(name + ": field " + field + " missing in table " + name);
				}
			}
			int rate = fields.isEmpty() ? 0 : used * 100 / fields.size();
			System.out.println(name + ": " + used + "/" + fields.size() + " fields used, " + rate + "%");
		}
	}

	/**
	 * Removes from each table that a form uses the fields no datasource lists, then the indexes
	 * naming a field the table no longer has.
	 */
	public static void cleanFieldAndIndex() {
		Map<String, Set<String>> used = usedFields();
		for(Element table : tables().values()){
			String name = table.getAttribute("name");
			Set<String> listed = used.get(name);
			if(listed == null){
				continue;
			}
			for(Element field : children(table, "field")){
				if(!listed.contains(field.getAttribute("name"))){
					table.removeChild(field);
					System.out.println(name + ": field " + field.getAttribute("name") + " removed");
				}
			}
			Set<String> fields = names(table, "field");
			for(Element index : children(table, "index")){
				if(!fields.containsAll(fields(index))){
					table.removeChild(index);
					System.out.println(name + ": index " + index.getAttribute("name") + " removed");
				}
			}
		}
		save();
	}

	/**
	 * Moves the fields of each split table that its base lacks into the base, points the
	 * datasources at the base and removes the split table.
	 */
	public static void cleanSplitTable() {
		Map<String, Element> tables = tables();
		for(Element split : tables.values()){
			String name = split.getAttribute("name");
			Element base = base(name, tables);
			if(base == null){
				continue;
			}
			String baseName = base.getAttribute("name");
			Set<String> fields = names(base, "field");
			List<Element> indexes = children(base, "index");
			for(Element field : children(split, "field")){
				if(fields.add(field.getAttribute("name"))){
					base.insertBefore(field, indexes.isEmpty() ? null : indexes.get(0));
					System.out.println(name + ": field " + field.getAttribute("name") + " moved to " + baseName);
				}
			}
			NodeList datasources = DesignerServer.document.getElementsByTagName("datasource");
			for(int i = 0; i < datasources.getLength(); i++){
				Element datasource = (Element) datasources.item(i);
				if(datasource.getAttribute("name").equals(name)){
					datasource.setAttribute("name", baseName);
					System.out.println(name + ": datasource now names " + baseName);
				}
			}
			split.getParentNode().removeChild(split);
			System.out.println(name + ": split table removed");
		}
		save();
	}

	/**
	 * Writes each form with its layers merged in, and the tables the forms use, beside the file.
	 */
	public static void createSolution() {
		Document solution = DesignerServer.document.getImplementation().createDocument(null, "designer", null);
		Set<String> used = usedFields().keySet();
		for(Element table : tables().values()){
			if(used.contains(table.getAttribute("name"))){
				solution.getDocumentElement().appendChild(solution.importNode(table, true));
			}
		}
		for(Element form : children(DesignerServer.document.getDocumentElement(), "form")){
			solution.getDocumentElement().appendChild(solution.importNode(merged(form), true));
		}
		write(solution, ".solution.xml");
	}

	/**
	 * Writes, for each form with layers, the form name and copies of its layers beside the file.
	 */
	public static void createSolutionExtension() {
		Document extension = DesignerServer.document.getImplementation().createDocument(null, "extension", null);
		for(Element form : children(DesignerServer.document.getDocumentElement(), "form")){
			List<Element> layers = children(form, "layer");
			if(layers.isEmpty()){
				continue;
			}
			Element copy = extension.createElement("form");
			copy.setAttribute("name", form.getAttribute("name"));
			for(Element layer : layers){
				copy.appendChild(extension.importNode(layer, true));
			}
			extension.getDocumentElement().appendChild(copy);
		}
		write(extension, ".extension.xml");
	}

	/**
	 * Prints each table's field and index counts, then the faults found, or ok.
	 */
	public static void checkAllTable() {
		Map<String, Element> tables = tables();
		Set<String> used = usedFields().keySet();
		List<String> faults = new ArrayList<String>();
		for(Element table : tables.values()){
			String name = table.getAttribute("name");
			List<Element> fieldList = children(table, "field");
			List<Element> indexes = children(table, "index");
			Set<String> fields = new HashSet<String>();
			for(Element field : fieldList){
				if(!fields.add(field.getAttribute("name"))){
					faults.add(name + ": field " + field.getAttribute("name") + " repeated");
				}
			}
			System.out.println(name + ": " + fieldList.size() + " fields, " + indexes.size() + " indexes");
			for(Element index : indexes){
				for(String field : fields(index)){
					if(!fields.contains(field)){
						faults.add(name + ": index " + index.getAttribute("name") + " names missing field " + field);
					}
				}
			}
			if(!used.contains(name)){
				faults.add(name + ": no form uses it");
			}
			Element base = base(name, tables);
			if(base != null){
				faults.add(name + ": split table of " + base.getAttribute("name"));
			}
		}
		for(String fault : faults){
			System.out.println(fault);
		}
		if(faults.isEmpty()){
			System.out.println("ok");
		}
	}

	private static void save() {
		DesignerServer.save();
		FormDataSyn.syn();
	}

	private static void write(Document document, String suffix) {
		String name = DesignerServer.file.getName().replaceFirst("\\.[^.]*$", "");
		File target = new File(DesignerServer.file.getParentFile(), name + suffix);
		DesignerServer.write(document, target);
		System.out.println("written " + target);
	}

	/**
	 * The last layer of the form; prints a message and gives null when it has none.
	 */
	private static Element currentLayer(Element form) {
		if(form == null){
			return null;
		}
		List<Element> layers = children(form, "layer");
		if(layers.isEmpty()){
			System.out.println(form.getAttribute("name") + ": no layer");
			return null;
		}
		return layers.get(layers.size() - 1);
	}

	/**
	 * A copy of the form whose layers, in document order, are merged into its datasources.
	 */
	private static Element merged(Element form) {
		Element merged = (Element) form.cloneNode(true);
		for(Element layer : children(merged, "layer")){
			for(Element datasource : children(layer, "datasource")){
				Element into = null;
				for(Element candidate : children(merged, "datasource")){
					if(candidate.getAttribute("name").equals(datasource.getAttribute("name"))){
						into = candidate;
					}
				}
				if(into == null){
					merged.appendChild(datasource);
				}else{
					Set<String> fields = new LinkedHashSet<String>(fields(into));
					fields.addAll(fields(datasource));
					into.setAttribute("fields", String.join(",", fields));
				}
			}
			merged.removeChild(layer);
		}
		return merged;
	}

	// The fields that the datasources of all forms and layers list, by table.
	private static Map<String, Set<String>> usedFields() {
		Map<String, Set<String>> used = new LinkedHashMap<String, Set<String>>();
		NodeList datasources = DesignerServer.document.getElementsByTagName("datasource");
		for(int i = 0; i < datasources.getLength(); i++){
			Element datasource = (Element) datasources.item(i);
			used.computeIfAbsent(datasource.getAttribute("name"), name -> new HashSet<String>()).addAll(fields(datasource));
		}
		return used;
	}

	private static Map<String, Element> tables() {
		Map<String, Element> tables = new LinkedHashMap<String, Element>();
		for(Element table : children(DesignerServer.document.getDocumentElement(), "table")){
			tables.put(table.getAttribute("name"), table);
		}
		return tables;
	}

	// The base table of a split table, or null.
	private static Element base(String name, Map<String, Element> tables) {
		Matcher matcher = SPLIT.matcher(name);
		return matcher.matches() ? tables.get(matcher.group(1)) : null;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child instanceof Element && ((Element) child).getTagName().equals(tag)){
				children.add((Element) child);
			}
		}
		return children;
	}

	private static Set<String> names(Element parent, String tag) {
		Set<String> names = new HashSet<String>();
		for(Element child : children(parent, tag)){
			names.add(child.getAttribute("name"));
		}
		return names;
	}

	// The comma separated "fields" attribute of a datasource or an index.
	private static List<String> fields(Element element) {
		List<String> fields = new ArrayList<String>();
		for(String field : element.getAttribute("fields").split(",")){
			if(!field.isBlank()){
				fields.add(field.trim());
			}
		}
		return fields;
	}
}
