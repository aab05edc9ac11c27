package got;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConfigComposite;

import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.BeforeEach;

/**
 * Helpers of the workbench tests: each starts in the GOT perspective with GOT stopped.
 */
abstract class GOTCase {

	static final String PERSPECTIVE = "got.actions.GOTPerspectives";
	static final String MAIN = "got.actions.MainViewGreatBear";
	int mark;

	@BeforeEach
	void open() throws Exception {
		PlatformUI.getWorkbench().showPerspective(PERSPECTIVE, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		page().showView(MAIN);
		if(DesignerServer.status.equals("started")){
			FormDataSyn.stopGot();
		}
		ConfigComposite.configComposite.setVisible(true);
		mark = console("").length();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static void run(String handler) throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("got." + handler, null);
	}

	/**
	 * The console text printed since the test began, once it holds the expected text.
	 */
	String console(String expected) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 5000;
		String text = Activator.bear.getDocument().get().substring(mark);
		while(!text.contains(expected) && System.currentTimeMillis() < end){
			while(display.readAndDispatch()){
			}
			text = Activator.bear.getDocument().get().substring(mark);
		}
		assertTrue(text.contains(expected), text);
		return text;
	}

	// Types the path into the config panel and presses Start.
	static void start(String path) {
		((Text) find(control -> control instanceof Text && control.getParent() == ConfigComposite.configComposite)).setText(path);
		button("Start").notifyListeners(SWT.Selection, null);
	}

	// Presses the button of the dialog that opens next, from inside the dialog's loop.
	static void answer(String label) {
		Display.getCurrent().timerExec(500, () -> button(label).notifyListeners(SWT.Selection, null));
	}

	static Control button(String label) {
		return find(control -> control instanceof Button && ((Button) control).getText().replace("&", "").equals(label));
	}

	// The first control of any open shell that passes the test, or null.
	static Control find(Predicate<Control> test) {
		for(Shell shell : Display.getCurrent().getShells()){
			Control found = find(shell, test);
			if(found != null){
				return found;
			}
		}
		return null;
	}

	private static Control find(Composite parent, Predicate<Control> test) {
		for(Control control : parent.getChildren()){
			Control found = test.test(control) ? control : control instanceof Composite ? find((Composite) control, test) : null;
			if(found != null){
				return found;
			}
		}
		return null;
	}
}
