/* Stand-in for Vitamio's media controller: a server button and a favourite button over the video. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MediaController extends FrameLayout {

	public interface OnServerClick extends View.OnClickListener {
	}

	public interface OnFavoriteClick extends View.OnClickListener {
	}

	final Button serverButton, favoriteButton;

	public MediaController(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		serverButton = new Button(context);
		serverButton.setText("Server");
		favoriteButton = new Button(context);
		favoriteButton.setText("Phóng to");
		bar.addView(serverButton);
		bar.addView(favoriteButton);
		// The bar is always added and shown; Vitamio's controller appears on touch and hides
		// itself after a timeout.
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnServerClickListener(OnServerClick listener) {
		serverButton.setOnClickListener(listener);
	}

	public void setOnFavoriteClickListener(OnFavoriteClick listener) {
		favoriteButton.setOnClickListener(listener);
	}
}
