/*
 * Drives the plugin's UI in a running workbench through helpers inherited from GOTCase, then
 * checks results on the console, in the preference store and in static state. That static state
 * includes GOTUtil's three button flags, DesignerServer.status, ConfigComposite's panel and
 * FormDataSyn's trees. Several tests depend on order within their body: preferences are written
 * before the main view opens, flags are set before Start, and a dialog answer is queued before the
 * handler that asks.
 */
package got;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConfigComposite;
import info.gongqi.got.util.GOTUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.keys.IBindingService;
import org.junit.jupiter.api.Test;

/**
 * The perspective, the two views, Start and Close, in a running workbench.
 */
public class GOTTest extends GOTCase {

	/**
	 * Resolved against the working directory when the class loads, so tests must run from the
	 * project root.
	 */
	static final String EXAMPLE = new File("example/designer.xml").getAbsolutePath();

	/**
	 * The key filter's enabled state shows whether the main view currently holds the workbench key
	 * bindings.
	 */
	static IBindingService bindings() {
		return PlatformUI.getWorkbench().getService(IBindingService.class);
	}

	@Test
	void perspectiveShowsMainViewAndConsole() {
		assertNotNull(page().findView(MAIN));
		assertNotNull(page().findView(IConsoleConstants.ID_CONSOLE_VIEW));
		assertEquals("got.menus.show", System.getProperty("got.menus.show"));
		assertTrue(Arrays.asList(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).contains(Activator.bear));
	}

	@Test
	void mainViewKeepsFlagsInPreferences() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Hiding the view first means showing it again reads the store values written below.
		page().hideView(page().findView(MAIN));
		store.putValue("button_label", "true");
		store.putValue("button_pre", "false");
		// Only "true" becomes true: "yes" reads as false.
		store.putValue("button_text", "yes");
		assertTrue(bindings().isKeyFilterEnabled());
		page().showView(MAIN);
		assertFalse(bindings().isKeyFilterEnabled());
		assertTrue(GOTUtil.button_label);
		assertFalse(GOTUtil.button_pre);
		assertFalse(GOTUtil.button_text);
		// Hiding the view writes the flags back, replacing "yes" with "false".
		GOTUtil.button_pre = true;
		page().hideView(page().findView(MAIN));
		assertEquals("true", store.getString("button_pre"));
		assertEquals("false", store.getString("button_text"));
	}

	@Test
	void startChecksPathThenShowsTree() {
		// An empty path and a missing file each only print a message, leaving the server stopped
		// and the config panel shown.
		start("");
		console("enter the designer file first");
		start(EXAMPLE + ".missing");
		console("no such file");
		assertEquals("stopped", DesignerServer.status);
		assertTrue(ConfigComposite.configComposite.isVisible());

		// With pre and label on, the table row below shows its label in brackets.
		GOTUtil.button_pre = true;
		GOTUtil.button_label = true;
		GOTUtil.button_text = false;
		start(EXAMPLE);
		assertEquals("started", DesignerServer.status);
		assertFalse(ConfigComposite.configComposite.isVisible());
		Tree tree = FormDataSyn.treeUis.get(0);
		assertEquals(4, tree.getItemCount());
		assertEquals("table SalesTable [Sales orders]", tree.getItem(0).getText());
		GOTUtil.button_pre = false;
		GOTUtil.button_label = false;
		GOTUtil.button_text = true;
		// Reset redraws the same tree under the new flags, so the index row is read after the
		// change.
		FormDataSyn.reset();
		assertEquals("SalesIdIdx fields=SalesId", tree.getItem(0).getItem(3).getText());
	}

	@Test
	void closeAsksStopsAndShowsPanel() throws Exception {
		start(EXAMPLE);
		// Queued before the handler so its confirmation dialog gets OK.
		answer("OK");
		run("MenuCloseHandle");
		assertEquals("stopped", DesignerServer.status);
		assertTrue(FormDataSyn.treeUis.isEmpty());
		assertTrue(ConfigComposite.configComposite.isVisible());
		// A second close after stopping only reports that nothing is running.
		run("MenuCloseHandle");
		console("not start");
	}

	@Test
	void handlersOutsidePerspectiveOnlyPrint() throws Exception {
		start(EXAMPLE);
		// Outside the plugin's perspective the key filter comes back on.
		PlatformUI.getWorkbench().showPerspective("org.eclipse.ui.resourcePerspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertTrue(bindings().isKeyFilterEnabled());
		String[] handlers = {"MenuHandleOrder", "MenuEnclosure", "MenuFontHandle", "MenuCloseHandle", "MenuOrderCellCreateHandle"};
		for(String handler : handlers){
			run(handler);
		}
		String message = "\u8930\u64b3\u58a0\u95c8\u6fedOT\u7459\u55d7\u6d58\n";
		// Each of the five handlers prints this message once and nothing else, so the server stays
		// started.
		assertEquals(message.repeat(handlers.length), console(message.repeat(handlers.length)));
		assertEquals("started", DesignerServer.status);
	}

	@Test
	void taskViewShowsConsole() throws Exception {
		page().hideView(page().findView(IConsoleConstants.ID_CONSOLE_VIEW));
		page().showView("got.actions.TaskViewGreatBear");
		System.out.println("task view line");
		console("task view line");
		// With the console view closed, only the task view shows the console's text.
		assertNotNull(find(control -> control instanceof StyledText && ((StyledText) control).getText().contains("task view line")));
		// Restores the console view for the tests that follow.
		page().showView(IConsoleConstants.ID_CONSOLE_VIEW);
	}
}
