/*
 * Command handler that stops GOT from the GOT perspective. Outside that perspective it prints a
 * fixed message and returns. Inside it, if the designer server reports "started", it calls
 * FormDataSyn.stopGotConfirm and then shows the ConfigComposite again; otherwise it prints "not
 * start". The listener, dispose and setEnabled methods do nothing, and the command always reports
 * itself as enabled and handled.
 */
package handle;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConfigComposite;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MenuCloseHandle implements IHandler2  {

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute( ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		String id = page.getPerspective().getId();
		// The id compared here is the GOTPerspectives class name. Any other active perspective
		// ends the command with null.
		if(!id.equals("got.actions.GOTPerspectives")){
			System.out.println("\u8930\u64b3\u58a0\u95c8\u6fedOT\u7459\u55d7\u6d58");
			return null;
		} 
		
		if(DesignerServer.status.equals("started")){
			FormDataSyn.stopGotConfirm();
			// This runs right after stopGotConfirm on every started path, and it relies on
			// ConfigComposite.configComposite having been set.
			ConfigComposite.configComposite.setVisible(true);
		}else{
			System.out.println("not start");
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {

		return true;
	}

	@Override
	public void removeHandlerListener( IHandlerListener handlerListener) {
	
	}

	@Override
	public void setEnabled(Object evaluationContext) {

		
	}

}
