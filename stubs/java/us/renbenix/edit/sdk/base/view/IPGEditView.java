// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.view.IPGEditView: the edit screen.
package us.renbenix.edit.sdk.base.view;

import android.app.Activity;
import android.view.View;

public interface IPGEditView {

	/** Sets the activity's content. */
	void initView(Activity activity);

	/** Shows the photo at that path, with the listeners of the cancel and save buttons. */
	void bind(String photoPath, View.OnClickListener cancel, View.OnClickListener save);
}
