package com.dratevo.include.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs that picks a range between an absolute minimum and maximum. It is drawn
 * in code: a grey track, the selected range in blue and a round thumb at each end of the range.
 * A touch drags the nearer thumb; when the finger lifts, the listener gets the range.
 *
 * @param <T> the value type, one of Integer, Long, Float and Double
 */
public class RangeSeekBar<T extends Number> extends View {

	/** Gets the selected range each time the user lets go of a thumb. */
	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;
	private static final int TRACK_COLOR = Color.LTGRAY;
	private static final int RANGE_COLOR = Color.rgb(0x33, 0xB5, 0xE5);

	private final T absoluteMinValue;
	private final double absoluteMin, absoluteMax;
	/** The thumbs' positions as fractions of the track, 0 to 1. */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private int pressedThumb = NO_THUMB;
	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius, trackHeight, strokeWidth, defaultWidth;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		if (!(absoluteMinValue instanceof Integer || absoluteMinValue instanceof Long
				|| absoluteMinValue instanceof Float || absoluteMinValue instanceof Double))
			throw new IllegalArgumentException("Unsupported value type " + absoluteMinValue.getClass().getName());
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();

		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		trackHeight = 4 * density;
		strokeWidth = 2 * density;
		defaultWidth = 200 * density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) defaultWidth;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize((int) (4 * thumbRadius), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMin);
		float maxX = normalizedToScreen(normalizedMax);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TRACK_COLOR);
		canvas.drawRect(padding(), centerY - trackHeight / 2, getWidth() - padding(), centerY + trackHeight / 2, paint);
		paint.setColor(RANGE_COLOR);
		canvas.drawRect(minX, centerY - trackHeight / 2, maxX, centerY + trackHeight / 2, paint);

		drawThumb(canvas, minX, centerY, pressedThumb == MIN_THUMB);
		drawThumb(canvas, maxX, centerY, pressedThumb == MAX_THUMB);
	}

	// A white disc ringed in blue; a pressed thumb is filled blue.
	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? RANGE_COLOR : Color.WHITE);
		canvas.drawCircle(x, y, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(RANGE_COLOR);
		canvas.drawCircle(x, y, thumbRadius - strokeWidth / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = nearerThumb(event.getX());
			setPressed(true);
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			trackTouch(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NO_THUMB)
				trackTouch(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			if (pressedThumb != NO_THUMB) {
				trackTouch(event.getX());
				pressedThumb = NO_THUMB;
				setPressed(false);
				if (listener != null)
					listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = NO_THUMB;
			setPressed(false);
			break;
		}
		invalidate();
		return true;
	}

	// The thumb closer to x. When both sit on one spot, the side of the touch decides, but at the
	// left end the maximum thumb and at the right end the minimum thumb is taken so the range can open again.
	private int nearerThumb(float x) {
		float minX = normalizedToScreen(normalizedMin);
		float maxX = normalizedToScreen(normalizedMax);
		float toMin = Math.abs(x - minX), toMax = Math.abs(x - maxX);
		if (toMin < toMax)
			return MIN_THUMB;
		if (toMax < toMin)
			return MAX_THUMB;
		if (normalizedMax <= 0d)
			return MAX_THUMB;
		return (x < minX || normalizedMin >= 1d) ? MIN_THUMB : MAX_THUMB;
	}

	// Moves the pressed thumb to x, never past the other thumb.
	private void trackTouch(float x) {
		double value = screenToNormalized(x);
		if (pressedThumb == MIN_THUMB)
			normalizedMin = Math.min(value, normalizedMax);
		else if (pressedThumb == MAX_THUMB)
			normalizedMax = Math.max(value, normalizedMin);
	}

	private float padding() {
		return thumbRadius;
	}

	private float normalizedToScreen(double normalized) {
		return (float) (padding() + normalized * (getWidth() - 2 * padding()));
	}

	private double screenToNormalized(float x) {
		float track = getWidth() - 2 * padding();
		if (track <= 0)
			return 0d;
		return Math.min(1d, Math.max(0d, (x - padding()) / track));
	}

	// The value at a track position, rounded for whole-number types, in the type of the bounds.
	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
		Number result;
		if (absoluteMinValue instanceof Integer)
			result = Integer.valueOf((int) Math.round(value));
		else if (absoluteMinValue instanceof Long)
			result = Long.valueOf(Math.round(value));
		else if (absoluteMinValue instanceof Float)
			result = Float.valueOf((float) value);
		else
			result = Double.valueOf(value);
		return (T) result;
	}
}
