/*
 * Draws text one character at a time with its own paint, wrapping by measured width instead of
 * relying on TextView layout. The constructor reads size, color, padding and margins as raw
 * attribute values and passes size and margins (not paddings) through sp2px. onDraw walks the
 * current text and places each glyph on a line computed from textSize and line_sapce.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	private String text;
	private Paint charPaint;
	private final String namespace = "http://com.pelnovio.widget/";
	private float textSize;
	private int textColor;
	private int width = 0;
	private int height = 0;
	private float line_sapce = 0;
	private float textShowWidth;
	Context mycontext;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private int mAscent;


	/**
	 * Scales by display density and adds 0.5. The result stays a float, so 16 at density 2.0 gives
	 * 32.5 rather than a rounded 32.
	 */
	public float sp2px(float sp) {
		if (sp != 0) {
			final float scale = mycontext.getResources().getDisplayMetrics().density;
			return (sp * scale + 0.5f);
		}

		return 0;
	}

	public MyTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		charPaint = new Paint();
		this.mycontext = context;
		text = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		line_sapce = sp2px(2.0f);
		textSize = attributeSet.getAttributeIntValue(namespace, "textSize", 16);
		textSize = sp2px(textSize);
		textColor = attributeSet.getAttributeIntValue(namespace, "textColor", 0xff000000);
		paddingLeft = attributeSet.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attributeSet.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attributeSet.getAttributeIntValue(namespace, "layout_marginLeft", 0);
		marginLeft = sp2px(marginLeft);
		marginRight = attributeSet.getAttributeIntValue(namespace, "layout_marginRight", 0);
		marginRight = sp2px(marginRight);
		// Both the inherited paint and charPaint get the size so measuring and drawing agree.
		Paint textPaint = this.getPaint();
		textPaint.setTextSize(textSize);
		charPaint.setTextSize(textSize);
		charPaint.setColor(textColor);
		charPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int line = 0;
		width = this.getWidth();
		// A zero width leaves textShowWidth at its previous value, which starts at 0.
		if (width != 0) {
			textShowWidth = width - paddingLeft - paddingRight - marginLeft - marginRight;
		}
		text = this.getText().toString();
		if (text != null) {
			char[] textChars = text.toCharArray();
			int count = textChars.length;
			float textWidth = 0;
			for (int i = 0; i < count; i++) {

				final float charWidth = charPaint.measureText(textChars, i, 1);

				if (textChars[i] == '\n') {
					line++;
					textWidth = 0;
					continue;
				}

				// Wraps before the glyph when what is left of the line, after also reserving
				// marginRight, is narrower than the glyph.
				if (textShowWidth - textWidth - marginRight < charWidth) {
					textWidth = 0;
					line++;

				}
				final float tempX = marginLeft + textWidth;
				final float tempY = (line + 1) * textSize + (line_sapce * line);
				canvas.drawText(textChars, i, 1, tempX, tempY, charPaint);
				textWidth += charWidth;
			}
		}
	}
}
