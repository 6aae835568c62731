package th.co.fenrano.smartGBOOK.launcher.form;

import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of a form list, and the action that opens the next form. FormAdapter reads the fields;
 * the low 12 bits of the type pick the row kind and bit 0x1000 indents it. Rows built without an
 * explicit flag are selectable exactly when they have an action.
 */
public class FormItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Extra values by key, e.g. "header", "receives", "header_icon_spot". */
	public HashMap<String, Object> map = new HashMap<String, Object>();
	/** View visibility of the row's text; FormAdapter shows text only when VISIBLE. */
	public int visible = View.VISIBLE;

	private int type;
	private String id;
	private String value;
	private String extra;
	private String extra2;
	private String extra3;
	private String action;
	private int icon;
	private boolean selectable;
	private boolean editable;
	private boolean checked;
	private String backgroundColor;

	public FormItem(String action) {
		this(0, action, null, null, null, null, null, action != null);
	}

	public FormItem(String id, String value, String action) {
		this(0, action, id, value, null, null, null, action != null);
	}

	public FormItem(String id, String value, String extra, String action, int icon) {
		this(id, value, extra, null, null, action, icon);
	}

	public FormItem(String id, String value, String extra, String extra2, String extra3, String action, int icon) {
		this(0, action, id, value, extra, extra2, extra3, action != null);
		this.icon = icon;
	}

	public FormItem(int type, String id, String value) {
		this(type, null, id, value, null, null, null, false);
	}

	public FormItem(int type, String id, String value, String action, boolean selectable, boolean editable) {
		this(type, id, value, null, null, action, selectable, editable);
	}

	public FormItem(int type, String id, String value, String extra, String action, boolean selectable, boolean editable) {
		this(type, id, value, extra, null, action, selectable, editable);
	}

	public FormItem(int type, String id, String value, String extra, String extra2, String action,
			boolean selectable, boolean editable) {
		this(type, action, id, value, extra, extra2, null, selectable);
		this.editable = editable;
	}

	/** Note the order: the action comes second here. */
	public FormItem(int type, String action, String id, String value, String extra, String extra2, String extra3,
			boolean selectable) {
		this.type = type;
		this.action = action;
		this.id = id;
		this.value = value;
		this.extra = extra;
		this.extra2 = extra2;
		this.extra3 = extra3;
		this.selectable = selectable;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra2() {
		return extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** A drawable id, a colour id for inbox rows (type 17), or -1. */
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/** Whether a checkbox row (type 6) can be toggled. */
	public boolean isEditable() {
		return editable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** A colour string for Color.parseColor, or null to keep the layout's background. */
	public String getBackgroundColor() {
		return backgroundColor;
	}
}
