package info.gongqi.got.ui;

import got.Activator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.console.TextConsoleViewer;

/**
 * Shows the GOT console in a composite of its own, as the task view does.
 */
public class ConsoleViewerOp {

	public static ConsoleViewerOp consoleViewerOp;

	private ConsoleViewerOp(Composite parent) {
		new TextConsoleViewer(parent, Activator.bear);
	}

	public static ConsoleViewerOp getInstance(Composite parent) {
		consoleViewerOp = new ConsoleViewerOp(parent);
		return consoleViewerOp;
	}

	public void cleanText() {
		Activator.bear.clearConsole();
	}
}
