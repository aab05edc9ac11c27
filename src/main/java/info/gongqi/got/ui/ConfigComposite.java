/*
 * Builds the config panel as a two-column grid: a path label and text field, three check boxes
 * that write straight into the GOTUtil flags, and a Start button. The constructor stores itself in
 * the static configComposite, so the last panel built is the one reachable from elsewhere. Start
 * checks the path, passes the parent composite to FormDataSyn.start, and hides the panel only when
 * that succeeds.
 */
package info.gongqi.got.ui;

import info.gongqi.got.tool.FormDataSyn;
import info.gongqi.got.util.GOTUtil;

import java.io.File;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Config panel of the main view: the designer file, the three tree text flags and Start.
 */
public class ConfigComposite extends Composite {

	public static ConfigComposite configComposite;

	public ConfigComposite(Composite parent, int style) {
		super(parent, style);
		configComposite = this;
		setLayoutData(FormDataSyn.fillData());
		setLayout(new GridLayout(2, false));

		new Label(this, SWT.NONE).setText("Designer file:");
		final Text path = new Text(this, SWT.BORDER);
		path.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Each box starts from the current flag value; a change reaches the tree text only at the
		// next sync.
		check("Show label", GOTUtil.button_label, value -> GOTUtil.button_label = value);
		check("Show tag", GOTUtil.button_pre, value -> GOTUtil.button_pre = value);
		check("Show attributes", GOTUtil.button_text, value -> GOTUtil.button_text = value);

		Button start = new Button(this, SWT.PUSH);
		start.setText("Start");
		start.addListener(SWT.Selection, event -> start(path.getText().trim()));
	}

	private void check(String text, boolean value, Consumer<Boolean> flag) {
		final Button button = new Button(this, SWT.CHECK);
		button.setText(text);
		button.setSelection(value);
		// Spanning both columns puts each box on a row of its own, leaving the label and text
		// field paired on the first row.
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		button.addListener(SWT.Selection, event -> flag.accept(button.getSelection()));
	}

	/**
	 * Starts GOT on the file and hides the panel; an empty path or a missing file only prints.
	 */
	private void start(String path) {
		if(path.isEmpty()){
			System.out.println("enter the designer file first");
			return;
		}
		File designer = new File(path);
		// isFile is false for directories as well as for absent paths, so both print "no such
		// file".
		if(!designer.isFile()){
			System.out.println("no such file: " + path);
			return;
		}
		try {
			FormDataSyn.start(getParent(), designer);
			// Hidden only after start returns, so a file that fails to parse leaves the panel
			// visible for another try.
			setVisible(false);
		}catch (Exception e) {
			System.out.println("cannot start on " + path + ": " + e.getMessage());
		}
	}
}
