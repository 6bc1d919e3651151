package com.dratevo.include.navigationdrawer;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A home-screen tile built in code: an icon centred in the tile above a label line. The label
 * starts empty; the caller sets the tile's size, background and id.
 */
public class CompositeView extends LinearLayout {
	private ImageView imageView;
	private TextView textView;

	public CompositeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		// The icon takes the height the label leaves and is scaled down to fit, never up.
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIcon(int drawableRes) {
		imageView.setImageResource(drawableRes);
	}

	public TextView getTextView() {
		return textView;
	}
}
