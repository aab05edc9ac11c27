/*
 * Console view that attaches the shared console viewer to its parent. On dispose, it stops GOT
 * only when MainViewGreatBear is also closed and the designer server reports "started", and any
 * exception from that stop is printed rather than thrown.
 */
package got.actions;

import gongqi.designer.core.DesignerServer;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.ui.ConsoleViewerOp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class TaskViewGreatBear extends ViewPart {

	public TaskViewGreatBear() {
	}

	@Override
	public void createPartControl(Composite parent) {
		//show console
		ConsoleViewerOp.getInstance(parent);
		closed = false;
	}

	@Override
	public void setFocus() {
		
	}

	public static boolean closed = false;
	
	@Override
	public void dispose() {
		closed = true;
		// closed was set just above, so this test comes down to MainViewGreatBear.closed.
		if(MainViewGreatBear.closed && closed){
			try {
				if(DesignerServer.status.equals("started")){
					FormDataSyn.stopGot();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.dispose();
	}

}
