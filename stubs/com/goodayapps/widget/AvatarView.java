// Stand-in for com.goodayapps.widget.AvatarView (the avatar library is not served here): a round
// image view that shows its image, or else a filled circle with placeholder text, and a border.
package com.goodayapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class AvatarView extends AppCompatImageView {

    private int textColor = Color.WHITE;
    private int backgroundPlaceholderColor = Color.GRAY;
    private String placeholderText = "";
    private Typeface textTypeface;
    private float textSizePercentage = 1f;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setBackgroundPlaceholderColor(int color) {
        this.backgroundPlaceholderColor = color;
        invalidate();
    }

    public void setPlaceholderText(String text) {
        this.placeholderText = text;
        invalidate();
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    /** The library's volumetric shading; the stand-in draws none. */
    public void setVolumetricType(AvatarDrawable.Volumetric type) {
    }

    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
        invalidate();
    }

    /** Share of a third of the avatar's side used as text size. */
    public void setTextSizePercentage(float percentage) {
        this.textSizePercentage = percentage;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight());
        if (getDrawable() == null) {
            int inner = side - 2 * borderWidth;
            AvatarDrawable placeholder = new AvatarDrawable.Builder()
                    .setSize(inner)
                    .setBackgroundColor(backgroundPlaceholderColor)
                    .setText(new AvatarDrawable.Placeholder.Builder()
                            .setText(placeholderText)
                            .setTextColor(textColor)
                            .setTypeface(textTypeface)
                            .setTextSize(inner / 3f * textSizePercentage)
                            .build())
                    .build();
            placeholder.setBounds(new Rect(borderWidth, borderWidth, borderWidth + inner, borderWidth + inner));
            placeholder.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawCircle(side / 2f, side / 2f, (side - borderWidth) / 2f, borderPaint);
        }
    }
}
