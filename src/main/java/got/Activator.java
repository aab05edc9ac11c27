package got;

import got.actions.InfoViewGreatBear;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator: holds the shared instance, whose preference store keeps the button flags,
 * and the GOT console.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	// The GOT console; GOTPerspectives creates it.
	public static InfoViewGreatBear bear;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
