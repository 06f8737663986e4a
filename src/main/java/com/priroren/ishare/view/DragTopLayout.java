package com.priroren.ishare.view;

import android.content.Context;
import android.util.AttributeSet;

import com.priroren.ishare.pojo.Listener;

/**
 * The home screen's collapsible top panel: the first child is the top view, the second the
 * content (the tab pager) sliding over it. The pages tell through setTouchMode whether their list
 * is at its top; only then does a vertical drag move the panel. Starts open.
 */
public class DragTopLayout extends SimpleDragLayout {

	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	public interface PanelListener {
		/** 1 = open, 0 = collapsed to the collapse offset, above 1 while over-dragged. */
		void onSliding(float ratio);
	}

	public static class SimplePanelListener implements PanelListener {
		@Override
		public void onSliding(float ratio) {
			// a default to override: nothing to do for a listener that ignores the slide
		}
	}

	private boolean touchMode = true;
	private PanelListener panelListener;

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelState getState() {
		if (isSliding())
			return PanelState.SLIDING;
		return status == UP ? PanelState.COLLAPSED : PanelState.EXPANDED;
	}

	public void openTopView(boolean anim) {
		settle(expandedTop(), anim);
	}

	/** false while the page's list is not at its top: drags then go to the list. */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	@Override
	public DragTopLayout setOverDrag(boolean overDrag) {
		super.setOverDrag(overDrag);
		return this;
	}

	@Override
	public DragTopLayout setCollapseOffset(int px) {
		super.setCollapseOffset(px);
		return this;
	}

	public DragTopLayout listener(PanelListener listener) {
		panelListener = listener;
		return this;
	}

	/** Told false when a drag of the panel starts (list clicks are then ignored), true when it rests. */
	public void setItemClickEnableListener(Listener<Void, Boolean> listener) {
		itemClickEnableListener = listener;
	}

	@Override
	protected void onPercent(float percent) {
		if (panelListener != null)
			panelListener.onSliding(percent);
	}

	@Override
	protected boolean canDrag(float dy, float x, float y) {
		return touchMode && super.canDrag(dy, x, y);
	}
}
