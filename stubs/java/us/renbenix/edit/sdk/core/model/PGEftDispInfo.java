// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.core.model.PGEftDispInfo: how one effect
// is shown, as a package is, plus the effect's key.
package us.renbenix.edit.sdk.core.model;

public class PGEftDispInfo extends PGEftPkgDispInfo {

	public String eft_key;
}
