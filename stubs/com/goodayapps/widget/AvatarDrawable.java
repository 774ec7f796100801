// Stand-in for com.goodayapps.widget.AvatarDrawable (the avatar library is not served here): a
// round avatar of a given size, filled with a colour, showing a drawable or a text placeholder.
package com.goodayapps.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class AvatarDrawable extends Drawable {

    /** The library's volumetric shading; the stand-in draws none. */
    public enum Volumetric { NONE, PLACEHOLDER }

    private final Drawable drawable;
    private final int size;
    private final int backgroundColor;
    private final Placeholder placeholder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AvatarDrawable(Drawable drawable, int size, int backgroundColor, Placeholder placeholder) {
        this.drawable = drawable;
        this.size = size;
        this.backgroundColor = backgroundColor;
        this.placeholder = placeholder;
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
        if (drawable != null) {
            drawable.setBounds(b);
            drawable.draw(canvas);
        } else if (placeholder != null && placeholder.text != null) {
            placeholder.draw(canvas, b, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Centred text drawn on the avatar. */
    public static class Placeholder {
        final String text;
        final float textSize;
        final int color;
        final Typeface typeface;

        Placeholder(String text, float textSize, int color, Typeface typeface) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.typeface = typeface;
        }

        void draw(Canvas canvas, Rect bounds, Paint paint) {
            paint.setColor(color);
            paint.setTextSize(textSize > 0 ? textSize : bounds.height() / 3f);
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), y, paint);
        }

        public static class Builder {
            private String text;
            private float textSize;
            private int color;
            private Typeface typeface;

            public Builder setTextSize(float textSize) {
                this.textSize = textSize;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setTextColor(int color) {
                this.color = color;
                return this;
            }

            public Builder setTypeface(Typeface typeface) {
                this.typeface = typeface;
                return this;
            }

            public Placeholder build() {
                return new Placeholder(text, textSize, color, typeface);
            }
        }
    }

    public static class Builder {
        private Drawable drawable;
        private int size;
        private int backgroundColor;
        private Placeholder placeholder;

        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setStyle(Volumetric volumetric) {
            return this;
        }

        public Builder setText(Placeholder placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public AvatarDrawable build() {
            return new AvatarDrawable(drawable, size, backgroundColor, placeholder);
        }
    }
}
