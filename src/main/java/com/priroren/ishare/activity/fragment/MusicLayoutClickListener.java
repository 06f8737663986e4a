/*
 * Forwards a click on a row to the musicPlay view inside it, so tapping the row behaves like
 * tapping its play icon.
 */
package com.priroren.ishare.activity.fragment;

import android.view.View;

import com.priroren.ishare.R;

class MusicLayoutClickListener implements View.OnClickListener {

    final MusicTypeFragment fragment;

    MusicLayoutClickListener(MusicTypeFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.musicPlay).performClick();
    }

}
