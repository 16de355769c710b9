/*
 * Runnable that the card uses as its callback to reload the poster for its current item. A cleared
 * card is skipped, and unlike updateImage a null drawable leaves the existing poster in place.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.Dianying;
import com.mirora.model.TKDrawable;

final class PosterLoader implements Runnable {

	final DianyingCardView owner;
	
	PosterLoader(DianyingCardView dianyingCardView) {
		owner = dianyingCardView;
	}

	@Override
    public final void run() {
		Dianying dianying = owner.dianying;
		if (dianying != null) {
			TKDrawable tkDrawable = dianying.getPicture();
			if (tkDrawable == null) {
				return;
			}

			Drawable d = tkDrawable.loadDrawable(owner.activity, owner.refreshTask, owner.owner.toString());
			if (d != null) {
				owner.posterView.setImageDrawable(d);
			}
		}
    }
}
