/*
 * Lays out the GOT perspective and resets shared state each time its initial layout is built. It
 * creates Activator.bear on first use and sets got.menus.show if it is absent. It then hides the
 * editor area, places the main view with the console below it, and clears any leftover dialog,
 * FormDataSyn data and console text.
 */
package got.actions;

import got.Activator;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConsoleViewerOp;
import info.gongqi.got.util.GOTMessageDialog;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

public class GOTPerspectives implements IPerspectiveFactory {

	/**
	 * Creates the initial layout for a page.
	 */
	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		if(Activator.bear == null){
			Activator.bear = new InfoViewGreatBear();
		}
		if(System.getProperty("got.menus.show") == null){
			System.setProperty("got.menus.show", "got.menus.show");
		}
		
		//hide the editor area, main view on top, console below
		layout.setEditorAreaVisible(false);
		
		// With the editor area hidden, the main view placed against it effectively fills the page.
		layout.addView("got.actions.MainViewGreatBear", IPageLayout.LEFT,1f, IPageLayout.ID_EDITOR_AREA);
		// For this vertical split, the top part (the main view) keeps 80% of its space and the
		// console folder gets the bottom 20%.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM,0.80f, "got.actions.MainViewGreatBear");
		bottom.addView(IConsoleConstants.ID_CONSOLE_VIEW);
		
		GOTMessageDialog.closeDialog();
		FormDataSyn.reset();
		// The console viewer may not exist yet on a first layout, so its text is cleared only when
		// one is present.
		if(ConsoleViewerOp.consoleViewerOp != null)
			ConsoleViewerOp.consoleViewerOp.cleanText();
	}
}
