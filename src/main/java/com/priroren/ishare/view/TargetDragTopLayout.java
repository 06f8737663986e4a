package com.priroren.ishare.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scene chooser's header panel: a DragTopLayout that starts collapsed; SceneChooseActivity
 * opens it when it is not picking for a given mode.
 */
public class TargetDragTopLayout extends DragTopLayout {

	public static class SimplePanelListener extends DragTopLayout.SimplePanelListener {
	}

	public TargetDragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		status = UP;
	}
}
