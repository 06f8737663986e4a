package com.priroren.ishare.push;

import com.priroren.ishare.pojo.Listener;

/**
 * End of the dialog's pop-out animation: hands over to the wrapped listener, as the pop-in one does.
 */
class HideAnimationListener extends ShowAnimationListener {
	HideAnimationListener(PushDialogActivity activity, Listener<Void, Void> listener) {
		super(activity, listener);
	}
}
