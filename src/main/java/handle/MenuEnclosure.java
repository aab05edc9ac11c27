/*
 * Command handler whose execute only checks the active perspective. When the perspective is not
 * GOTPerspectives it prints a fixed message to standard output, and on both paths it returns null
 * with no other effect. The listener, dispose and setEnabled methods are empty, and isEnabled and
 * isHandled always return true, so enablement never depends on the perspective.
 */
package handle;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MenuEnclosure implements IHandler2  {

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
		if(!id.equals("got.actions.GOTPerspectives")){
			System.out.println("\u8930\u64b3\u58a0\u95c8\u6fedOT\u7459\u55d7\u6d58");
			return null;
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
