// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.bean.PGEditHSLMenuBean: a menu item of
// the HSL tool, with its colour ("#RRGGBB").
package us.renbenix.edit.sdk.base.bean;

public class PGEditHSLMenuBean extends PGEditMenuBean {

	private String backgroundColor;

	public String getBackgroundColor() {
		return backgroundColor;
	}
}
