/*
 * Handler for the command that calls DoMerge.cleanSplitTable. When the perspective test fails, a
 * fixed message goes to standard output, and execute returns null on every path. The listener,
 * dispose and setEnabled methods are empty, and isEnabled and isHandled return true
 * unconditionally, so the workbench never disables or unhandles the command on these grounds.
 */
package handle;

import client.gongqi.designer.got.validate.DoMerge;

import info.gongqi.got.tool.FormDataSyn;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

//清理拆分表
public class MenuOrderCleanTableHandle implements IHandler2  {

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Calls DoMerge.cleanSplitTable, but only in GOTPerspectives and only while treeUis holds at
	 * least one entry.
	 */
	@Override
	public Object execute( ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		String id = page.getPerspective().getId();
		// The active perspective's id must equal the GOTPerspectives class name. Any other
		// perspective ends here with a printed message.
		if(!id.equals("got.actions.GOTPerspectives")){
			System.out.println("\u8930\u64b3\u58a0\u95c8\u6fedOT\u7459\u55d7\u6d58");
			return null;
		} 
		// An empty list, which is also the state right after MainViewGreatBear is disposed,
		// returns without a message.
		if(FormDataSyn.treeUis.size() == 0){
			return null;
		}
		DoMerge.cleanSplitTable();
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
