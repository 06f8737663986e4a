/*
 * Click handler that only closes the given bottom sheet; the share dialog attaches it to the
 * sheet's root view.
 */
package com.priroren.ishare.share2;

import android.view.View;

import com.priroren.ishare.view.BottomView;

class DismissClickListener implements View.OnClickListener {
    private final BottomView bottomView;

    DismissClickListener(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View v) {
        bottomView.dismissBottomView();
    }
}
