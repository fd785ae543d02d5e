/*
 * Draws a two-state switch on the canvas: a pill-shaped track, a white round thumb and a
 * one-character label, all sized from the view height. openSwitch and closeSwitch only set the
 * open flag and invalidate, so the next onDraw repaints from that flag. Nothing in this class
 * handles touches.
 */
package com.velbera.parentchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：打开时绿色、圆钮在右、显示“开”；关闭时灰色、圆钮在左、显示“关”
 */
public class EaseSwitchButton extends View {

	private static final int COLOR_OPEN = Color.parseColor("#4CAF50");
	private static final int COLOR_CLOSE = Color.parseColor("#BDBDBD");

	private boolean open;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public EaseSwitchButton(Context context) {
		this(context, null);
	}

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void openSwitch() {
		open = true;
		invalidate();
	}

	public void closeSwitch() {
		open = false;
		invalidate();
	}

	public boolean isSwitchOpen() {
		return open;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 by 28 dp; resolveSize keeps an exact parent size and caps the request at an
		// at-most limit. For example, at density 2 it asks for 112 by 56 px.
		int width = resolveSize((int) (56 * density), widthMeasureSpec);
		int height = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;

		// 底色
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(open ? COLOR_OPEN : COLOR_CLOSE);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// 圆钮
		float thumbRadius = radius - h / 10f;
		float thumbX = open ? w - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbX, radius, thumbRadius, paint);

		// 文字，在圆钮的另一边
		paint.setTextSize(h * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// With w 112 and radius 28, the open label sits at x 42 and the thumb at 84; the closed
		// label sits at 70 and the thumb at 28.
		float textX = open ? (w - 2 * radius) / 2f + radius / 2f : w - (w - 2 * radius) / 2f - radius / 2f;
		// ascent is negative, so this places the middle of the glyphs on the track's centre line.
		float textY = radius - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(open ? "开" : "关", textX, textY, paint);
	}
}
