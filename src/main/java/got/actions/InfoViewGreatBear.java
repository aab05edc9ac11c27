package got.actions;

import java.io.PrintStream;
import java.util.Arrays;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * The GOT console: every message for the user is printed to System.out, which points here.
 */
public class InfoViewGreatBear extends MessageConsole {

	public InfoViewGreatBear() {
		super("GOT", null);
	}

	/**
	 * Adds the console to the console manager once, shows it and points System.out at it.
	 */
	public void openConsole() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		if(!Arrays.asList(manager.getConsoles()).contains(this)){
			manager.addConsoles(new IConsole[]{this});
		}
		manager.showConsoleView(this);
		System.setOut(new PrintStream(newMessageStream(), true));
	}
}
