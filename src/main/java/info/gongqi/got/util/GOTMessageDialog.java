/*
 * Shows a text in a read-only, scrollable, resizable dialog that does not block, so open returns
 * at once and the caller goes on. The static dialog field keeps the one open instance; show closes
 * it before opening the next, and closeDialog lets other code close it.
 */
package info.gongqi.got.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * A modeless dialog that shows one text; only one is open at a time.
 */
public class GOTMessageDialog extends Dialog {

	private static GOTMessageDialog dialog;
	private final String text;

	private GOTMessageDialog(String text) {
		super(Display.getDefault().getActiveShell());
		this.text = text;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
		// Without this, open would run its own event loop until the dialog closed.
		setBlockOnOpen(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Text view = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		view.setText(text);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Hints give the text area an initial 600 by 300 size; RESIZE lets the user change it.
		data.widthHint = 600;
		data.heightHint = 300;
		view.setLayoutData(data);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/**
	 * Closes the dialog before and opens one with the text.
	 */
	public static void show(String text) {
		closeDialog();
		dialog = new GOTMessageDialog(text);
		dialog.open();
	}

	public static void closeDialog() {
		if(dialog != null){
			dialog.close();
			// Clearing the field makes a second closeDialog call do nothing.
			dialog = null;
		}
	}
}
