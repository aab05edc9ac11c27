package info.gongqi.got.util;

/**
 * Flags of the config panel's check buttons; they shape the text of the tree items.
 */
public class GOTUtil {

	// the label attribute after the name
	public static boolean button_label = false;
	// the tag before the name
	public static boolean button_pre = false;
	// the other attributes as key=value
	public static boolean button_text = false;
}
