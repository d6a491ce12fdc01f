/*
 * Extends YIPlayer with a portrait flag that alters the timeout passed to show.
 */
package com.syvolin.car.mirror.widget;

import android.app.Activity;
import android.view.View;

import com.syvolin.lib.yiplayer.widget.media.YIPlayer;

public class MirrorYiPlayer extends YIPlayer {
    private boolean isPortrait;

    public MirrorYiPlayer(Activity activity) {
        super(activity);
    }

    public MirrorYiPlayer(Activity activity, int playerType) {
        super(activity, playerType);
    }

    public MirrorYiPlayer(View rootView) {
        super(rootView);
    }

    public MirrorYiPlayer(View rootView, int playerType) {
        super(rootView, playerType);
    }

    @Override
    public void show(int timeout) {
        // In portrait the caller's timeout is replaced by Integer.MAX_VALUE before it reaches
        // YIPlayer.show; the flag starts false and changes only through setPortrait.
        if(isPortrait()) {
            timeout=Integer.MAX_VALUE;
        }
        super.show(timeout);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }
}
