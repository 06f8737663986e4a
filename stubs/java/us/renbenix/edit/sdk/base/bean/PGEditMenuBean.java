// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.bean.PGEditMenuBean: one tool-menu
// item (icon drawable and name).
package us.renbenix.edit.sdk.base.bean;

public class PGEditMenuBean implements Cloneable {

	private int icon;
	private String name;

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
