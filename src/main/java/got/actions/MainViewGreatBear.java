/*
 * Main GOT view. On creation it copies three button flags from the plug-in preferences into
 * GOTUtil, builds the ConfigComposite, opens the console through Activator.bear and publishes
 * itself in static fields. While the view is visible, workbench key filtering is off. dispose
 * reverses these steps: it saves the flags back, removes its part listener, turns key filtering
 * back on, clears FormDataSyn.treeUis and stops GOT if the designer server is running.
 */
package got.actions;

import gongqi.designer.core.DesignerServer;

import got.Activator;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConfigComposite;
import info.gongqi.got.util.GOTUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.part.ViewPart;

public class MainViewGreatBear extends ViewPart {

	/**
	 * Static flag shared by all instances: createPartControl sets it to false and dispose sets it
	 * to true.
	 */
	public static boolean closed = false;
	/**
	 * Points at the most recently created view instance.
	 */
	public static MainViewGreatBear bear ;
	/**
	 * Kept in a field so that dispose removes the same listener that createPartControl added.
	 */
	private IPartListener2 keyFilter;
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());	
		
		//init button
		IPreferenceStore preferencestore =  Activator.getDefault().getPreferenceStore();
		// Each flag is copied from the preference with the same name. Any non-null value other
		// than exactly "true" sets the flag false, which matches the "true"/"false" strings that
		// dispose writes.
		if(preferencestore.getString("button_label") != null){
			if(preferencestore.getString("button_label").equals("true")){
				GOTUtil.button_label = true;
			}else{
				GOTUtil.button_label = false;
			}
		}
		
		if(preferencestore.getString("button_pre") != null){
			if(preferencestore.getString("button_pre").equals("true")){
				GOTUtil.button_pre = true;
			}else{
				GOTUtil.button_pre = false;
			}
		}
		
		if(preferencestore.getString("button_text") != null){
			if(preferencestore.getString("button_text").equals("true")){
				GOTUtil.button_text = true;
			}else{
				GOTUtil.button_text = false;
			}
		}
		
		new ConfigComposite(parent,SWT.BORDER);
		// Depends on Activator.bear already existing; GOTPerspectives creates it when the
		// perspective layout is built.
		Activator.bear.openConsole();
		
		// TaskViewGreatBear reads closed to decide whether both views are gone.
		bear = this;
		closed = false;
		
		// Workbench key bindings stop intercepting keystrokes, so keys reach the widgets in this
		// view. Hidden (another perspective) or closed, the view gives them back.
		IBindingService  bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		bindingService.setKeyFilterEnabled(false);
		keyFilter = new IPartListener2() {
			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
				// getPart(false) compares without restoring a part that is not instantiated, so
				// only events for this view toggle the filter.
				if(partRef.getPart(false) == MainViewGreatBear.this){
					bindingService.setKeyFilterEnabled(true);
				}
			}

			@Override
			public void partVisible(IWorkbenchPartReference partRef) {
				if(partRef.getPart(false) == MainViewGreatBear.this){
					bindingService.setKeyFilterEnabled(false);
				}
			}
		};
		getSite().getPage().addPartListener(keyFilter);
	}

	@Override
	public void setFocus(){}

	@Override
	public void dispose() {

		//保存当前button的状态
		IPreferenceStore preferencestore =  Activator.getDefault().getPreferenceStore();
		// String.valueOf writes exactly "true" or "false", which is the form the equals checks in
		// createPartControl expect.
		preferencestore.putValue("button_label", String.valueOf(GOTUtil.button_label));
		preferencestore.putValue("button_pre", String.valueOf(GOTUtil.button_pre));
		preferencestore.putValue("button_text", String.valueOf(GOTUtil.button_text));
		getSite().getPage().removePartListener(keyFilter);
		// The listener is removed first, and filtering is then switched back on whatever the
		// view's last visibility was.
		PlatformUI.getWorkbench().getAdapter(IBindingService.class).setKeyFilterEnabled(true);
		
		FormDataSyn.treeUis.clear();
		closed = true;
		// GOT is stopped only while the designer server reports "started"; TaskViewGreatBear makes
		// the same call only once both views are closed.
		if(DesignerServer.status.equals("started")){
			FormDataSyn.stopGot();
		}
		super.dispose();
	}

	
}
