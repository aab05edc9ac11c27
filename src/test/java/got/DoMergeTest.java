/*
 * Drives the designer commands by command id on a designer file written to a temporary directory,
 * then checks the rewritten files and the console lines. Before each test GOTCase returns to the
 * stopped state, and this class writes DESIGNER, starts GOT on it and selects form F. The fixture
 * holds base table T with split table T_1, table U with a repeated field and an index on an absent
 * field, unused table V, form F with one layer, and form G naming the absent table X.
 */
package got;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.util.GOTMessageDialog;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The ten designer commands, each run through its handler on a form selected in the tree.
 */
public class DoMergeTest extends GOTCase {

	static final String DESIGNER = "<designer>"
			+ "<table name=\"T\"><field name=\"A\"/><field name=\"B\"/><field name=\"C\"/><index name=\"BIdx\" fields=\"B\"/></table>"
			+ "<table name=\"T_1\"><field name=\"D\"/><field name=\"A\"/></table>"
			+ "<table name=\"U\"><field name=\"E\"/><field name=\"E\"/><index name=\"ZIdx\" fields=\"Z\"/></table>"
			+ "<table name=\"V\"/>"
			+ "<form name=\"F\"><datasource name=\"T\" fields=\"A\"/>"
			+ "<layer name=\"layer1\"><datasource name=\"T_1\" fields=\"D\"/><datasource name=\"T\" fields=\"C\"/></layer></form>"
			+ "<form name=\"G\"><datasource name=\"U\" fields=\"E,Z\"/><datasource name=\"X\" fields=\"Y\"/></form>"
			+ "</designer>";

	@TempDir
	File dir;
	File file;

	@BeforeEach
	void startOnDesigner() throws Exception {
		// The base name designer gives designer.solution.xml and designer.extension.xml once the
		// extension is stripped.
		file = new File(dir, "designer.xml");
		Files.writeString(file.toPath(), DESIGNER);
		// Types the path into the config panel and presses Start, so the new tree becomes treeUis
		// index 0, which select reads.
		start(file.getPath());
		select("F");
	}

	static void select(String form) {
		Tree tree = FormDataSyn.treeUis.get(0);
		// Deselecting first means a name matching no top-level item leaves nothing selected.
		tree.deselectAll();
		for(TreeItem item : tree.getItems()){
			if(((Element) item.getData()).getAttribute("name").equals(form)){
				tree.setSelection(item);
			}
		}
	}

	String read(String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	@Test
	void createLayerAppendsNextLayer() throws Exception {
		run("MenuOrderCellCreateHandle");
		// F already has one layer, so the new one is named layer(1+1) = layer2, and being appended
		// last it sits just before the closing form tag.
		assertTrue(read("designer.xml").contains("<layer name=\"layer2\"/>\n  </form>"));
		// The sync keeps F selected; its item now has three children: datasource T, layer1 and
		// layer2.
		assertEquals(3, FormDataSyn.treeUis.get(0).getSelection()[0].getItemCount());
	}

	@Test
	void recycleLayerRemovesCurrentLayer() throws Exception {
		run("MenuOrderCellDistoryHandle");
		assertFalse(read("designer.xml").contains("layer1"));
	}

	@Test
	void getCurrentLayerShowsItsXml() throws Exception {
		run("MenuOrderCellGetHandle");
		// The text starts at the layer tag because the serializer omits the XML declaration.
		assertNotNull(find(control -> control instanceof Text && ((Text) control).getText().startsWith("<layer name=\"layer1\">")));
		GOTMessageDialog.closeDialog();
	}

	@Test
	void packLayerWritesLayerFile() throws Exception {
		run("MenuOrderCellPickupHandle");
		// The expected text puts fields before name, following the serializer's attribute order
		// rather than the fixture's.
		assertTrue(read("F.layer1.xml").startsWith("<layer name=\"layer1\">\n  <datasource fields=\"D\" name=\"T_1\"/>"));
	}

	@Test
	void qualityCheckMergesLayers() throws Exception {
		run("MenuOrderCheckHandle");
		// T merges A with the layer's C, giving 2 of its 3 fields and 200/3 = 66 by integer
		// division; T_1 uses D of D and A, 50%.
		console("T: 2/3 fields used, 66%\nT_1: 1/2 fields used, 50%\n");
	}

	@Test
	void qualityCheckNamesMissingFieldAndTable() throws Exception {
		select("G");
		run("MenuOrderCheckHandle");
		// U's field set holds E once, so Z is missing and 1/1 gives 100%; X has no table.
		console("U: field Z missing in table U\nU: 1/1 fields used, 100%\nX: table X missing\n");
	}

	@Test
	void cleanRemovesUnusedFieldsThenTheirIndexes() throws Exception {
		run("MenuOrderCleanFiledHandle");
		// Used fields gather layer datasources too: T keeps A and C, so B goes and then BIdx; T_1
		// loses A; U keeps both E copies but ZIdx names Z; V is listed by no datasource and is
		// skipped.
		console("T: field B removed\nT: index BIdx removed\nT_1: field A removed\nU: index ZIdx removed\n");
		String designer = read("designer.xml");
		assertFalse(designer.contains("\"B\""));
		assertTrue(designer.contains("<table name=\"V\"/>"));
	}

	@Test
	void cleanSplitTableMovesFieldsAndDatasources() throws Exception {
		run("MenuOrderCleanTableHandle");
		// A is already in T, so only D moves, inserted before BIdx; the layer's T_1 datasource is
		// renamed T.
		console("T_1: field D moved to T\nT_1: datasource now names T\nT_1: split table removed\n");
		String designer = read("designer.xml");
		assertFalse(designer.contains("T_1"));
		assertTrue(designer.contains("<field name=\"C\"/>\n    <field name=\"D\"/>\n    <index"));
		assertTrue(designer.contains("<datasource fields=\"D\" name=\"T\"/>"));
	}

	@Test
	void createSolutionMergesLayers() throws Exception {
		run("MenuOrderCreateSolution");
		String solution = read("designer.solution.xml");
		// The layer's T datasource adds C after A, and its T_1 datasource, having no match, is
		// appended.
		assertTrue(solution.contains("<form name=\"F\">\n    <datasource fields=\"A,C\" name=\"T\"/>\n    <datasource fields=\"D\" name=\"T_1\"/>\n  </form>"));
		assertTrue(solution.contains("<table name=\"U\">"));
		// Layers are merged away, and V is left out because no datasource names it.
		assertFalse(solution.contains("<layer") || solution.contains("\"V\""));
	}

	@Test
	void createSolutionExtensionCopiesLayers() throws Exception {
		run("MenuOrderCreateSolutionExtension");
		String extension = read("designer.extension.xml");
		assertTrue(extension.contains("<form name=\"F\">\n    <layer name=\"layer1\">"));
		// G has no layers, so it is skipped.
		assertFalse(extension.contains("\"G\""));
	}

	@Test
	void checkAllTablePrintsCountsThenFaults() throws Exception {
		run("MenuOrderDealAllTableHandle");
		// Counts come in document order first; faults follow in table order: T has none, T_1 is a
		// split table, U has its repeat and its index, and V is unused.
		console("T: 3 fields, 1 indexes\nT_1: 2 fields, 0 indexes\nU: 2 fields, 1 indexes\nV: 0 fields, 0 indexes\n"
				+ "T_1: split table of T\nU: field E repeated\nU: index ZIdx names missing field Z\nV: no form uses it\n");
	}

	@Test
	void noFormSelectedChangesNothing() throws Exception {
		FormDataSyn.treeUis.get(0).deselectAll();
		run("MenuOrderCellCreateHandle");
		console("select a form in the tree first");
		// save never ran, so the file still holds the unindented fixture exactly.
		assertEquals(DESIGNER, read("designer.xml"));
	}

	@Test
	void formWithoutLayerChangesNothing() throws Exception {
		select("G");
		run("MenuOrderCellDistoryHandle");
		run("MenuOrderCellGetHandle");
		run("MenuOrderCellPickupHandle");
		console("G: no layer\nG: no layer\nG: no layer\n");
		assertEquals(DESIGNER, read("designer.xml"));
		// Only designer.xml remains, so no layer file was written.
		assertEquals(1, dir.list().length);
	}
}
