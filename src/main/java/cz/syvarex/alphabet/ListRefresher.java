/*
 * Runnable that shows a TrollBox's messages: it binds the adapter, jumps to the last item, hides
 * the loader and fades in the container if it was hidden.
 */
package cz.syvarex.alphabet;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

class ListRefresher implements Runnable {
	final TrollBox owner;

	ListRefresher(TrollBox owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.messageList.setAdapter(owner.adapter);
		owner.messageList.setSelection(owner.adapter.getCount() - 1);
		owner.loader.setVisibility(View.GONE);
		if (owner.container.getVisibility() != View.VISIBLE) {
			owner.container.setVisibility(View.VISIBLE);

			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(500L);
			owner.container.startAnimation(animation);
		}
		// new Handler() binds to the calling thread's looper, so run must execute on a looper
		// thread such as the UI thread; 500 ms later the list scrolls back 100 pixels over 2
		// seconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				owner.messageList.smoothScrollBy(-100, 2000);
			}
		}, 500L);
	}
}
