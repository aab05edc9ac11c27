package info.gongqi.got.tool;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.util.GOTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Keeps the trees of the main view in step with the document that DesignerServer serves.
 */
public class FormDataSyn {

	public static List<Tree> treeUis = new ArrayList<Tree>();

	/**
	 * Starts the server on the designer file and shows its document in a new tree.
	 */
	public static void start(Composite parent, File designer) throws Exception {
		DesignerServer.start(designer);
		Tree tree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
		tree.setLayoutData(fillData());
		treeUis.add(tree);
		syn();
		parent.layout();
	}

	/**
	 * Rebuilds every tree from the document, keeping the selected element selected.
	 */
	public static void syn() {
		for(Tree tree : treeUis){
			Object selected = tree.getSelectionCount() > 0 ? tree.getSelection()[0].getData() : null;
			tree.removeAll();
			if(DesignerServer.document == null){
				continue;
			}
			for(Node child = DesignerServer.document.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()){
				if(child instanceof Element){
					fill(new TreeItem(tree, SWT.NONE), (Element) child);
				}
			}
			expand(tree.getItems(), selected);
		}
	}

	private static void fill(TreeItem item, Element element) {
		item.setData(element);
		item.setText(text(element));
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child instanceof Element){
				fill(new TreeItem(item, SWT.NONE), (Element) child);
			}
		}
	}

	// Top down, as a row opens only under an open parent.
	private static void expand(TreeItem[] items, Object selected) {
		for(TreeItem item : items){
			item.setExpanded(true);
			if(item.getData() == selected){
				item.getParent().setSelection(item);
			}
			expand(item.getItems(), selected);
		}
	}

	/**
	 * The name, with the tag before it, the label in brackets and the other attributes after it,
	 * as the three flags ask.
	 */
	private static String text(Element element) {
		StringBuilder text = new StringBuilder();
		if(GOTUtil.button_pre){
			text.append(element.getTagName()).append(' ');
		}
		text.append(element.getAttribute("name"));
		if(GOTUtil.button_label && element.hasAttribute("label")){
			text.append(" [").append(element.getAttribute("label")).append(']');
		}
		if(GOTUtil.button_text){
			NamedNodeMap attributes = element.getAttributes();
			for(int i = 0; i < attributes.getLength(); i++){
				Node attribute = attributes.item(i);
				if(!attribute.getNodeName().equals("name") && !attribute.getNodeName().equals("label")){
					text.append(' ').append(attribute.getNodeName()).append('=').append(attribute.getNodeValue());
				}
			}
		}
		return text.toString().trim();
	}

	/**
	 * The form element of the selected item or of one of its ancestors; prints a message and
	 * gives null when there is none.
	 */
	public static Element selectedForm() {
		for(Tree tree : treeUis){
			if(tree.getSelectionCount() > 0){
				for(Node node = (Node) tree.getSelection()[0].getData(); node instanceof Element; node = node.getParentNode()){
					if(((Element) node).getTagName().equals("form")){
						return (Element) node;
					}
				}
			}
		}
		System.out.println("select a form in the tree first");
		return null;
	}

	public static void stopGot() {
		for(Tree tree : treeUis){
			tree.dispose();
		}
		treeUis.clear();
		DesignerServer.stop();
	}

	public static void stopGotConfirm() {
		if(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "GOT", "Stop GOT?")){
			stopGot();
		}
	}

	/**
	 * Drops the trees that are gone and syncs the others.
	 */
	public static void reset() {
		treeUis.removeIf(Tree::isDisposed);
		syn();
	}

	public static FormData fillData() {
		FormData data = new FormData();
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(0);
		data.bottom = new FormAttachment(100);
		return data;
	}
}
