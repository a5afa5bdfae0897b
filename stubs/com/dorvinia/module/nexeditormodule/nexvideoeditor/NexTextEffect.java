// Stand-in for the engine SDK's text renderer (com.dorvinia.module.nexeditormodule), which is not
// available here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out text with android.text.StaticLayout and draws it into a bitmap, with optional
 * background colour, drop shadows, outer glows and an outline. The bitmap is the text plus a
 * margin wide enough for those effects, within the maximum image size. getTextAreaRect is the
 * text's place inside the last bitmap made.
 */
public class NexTextEffect {
    private static final int DEFAULT_MAX_IMAGE = 2048;

    private static final class Shadow {
        final float dx;
        final float dy;
        final float radius;
        final int color;

        Shadow(float dx, float dy, float radius, int color) {
            this.dx = dx;
            this.dy = dy;
            this.radius = radius;
            this.color = color;
        }
    }

    private Context mContext;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mTextColor = Color.WHITE;
    private int mBackgroundColor = Color.TRANSPARENT;
    private Typeface mTypeface;
    private int mStyle = Typeface.NORMAL;
    private int mGravity = Gravity.CENTER;
    private float mLineSpacingAdd = 0f;
    private float mLineSpacingMult = 1f;
    private int mMaxWidth = DEFAULT_MAX_IMAGE;
    private int mMaxHeight = DEFAULT_MAX_IMAGE;
    private boolean mUseMaxPadding;
    private final List<Shadow> mShadows = new ArrayList<>();
    private final List<Shadow> mGlows = new ArrayList<>();
    private float mStrokeWidth;
    private int mStrokeColor;
    private final Rect mTextArea = new Rect();

    public NexTextEffect(Context context) {
        mContext = context;
        mPaint.setTextSize(50f);
        mPaint.setColor(mTextColor);
    }

    /** Settings made before init are kept. */
    public void init() {
        applyTypeface();
    }

    public void release() {
        mShadows.clear();
        mGlows.clear();
        mContext = null;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    /** Size in a TypedValue unit (0 = pixels). */
    public void setTextSize(int unit, float size) {
        float px = size;
        if (mContext != null) {
            px = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        }
        mPaint.setTextSize(px);
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mStyle = style;
        applyTypeface();
    }

    public void setTypeface(Typeface typeface) {
        setTypeface(typeface, typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }

    private void applyTypeface() {
        mPaint.setTypeface(Typeface.create(mTypeface, mStyle));
    }

    /** Only the horizontal part matters: the bitmap fits the text, so there is no spare height. */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setLetterSpacing(float spacing) {
        mPaint.setLetterSpacing(spacing);
    }

    public void setLineSpacing(float add, float mult) {
        mLineSpacingAdd = add;
        mLineSpacingMult = mult;
    }

    public void setMaxTextImageLimit(int maxWidth, int maxHeight) {
        mMaxWidth = Math.max(1, maxWidth);
        mMaxHeight = Math.max(1, maxHeight);
    }

    public int getMaxTextImageWidth() {
        return mMaxWidth;
    }

    public int getMaxTextImageHeight() {
        return mMaxHeight;
    }

    /** When set, the margin is at least the text size, whatever effects are on. */
    public void setUseMaxPddingTextImageArea(boolean use) {
        mUseMaxPadding = use;
    }

    /** A shadow distance away at angle degrees, blurred by blur; size widens the blur. */
    public void addDropShadow(float distance, float size, float blur, float angle, int color) {
        double rad = Math.toRadians(angle);
        mShadows.add(new Shadow((float) (distance * Math.cos(rad)), (float) (-distance * Math.sin(rad)),
                Math.max(0.1f, blur + size), color));
    }

    public void addDropShadow(int distance, int size, int blur, int angle, int color) {
        addDropShadow((float) distance, (float) size, (float) blur, (float) angle, color);
    }

    public void clearDropShadows() {
        mShadows.clear();
    }

    public void addOuterGlow(float radius, float spread, int color) {
        mGlows.add(new Shadow(0f, 0f, Math.max(0.1f, radius + spread), color));
    }

    public void addOuterGlow(int radius, int spread, int color) {
        addOuterGlow((float) radius, (float) spread, color);
    }

    public void clearOuterGlows() {
        mGlows.clear();
    }

    public void setStroke(float width, int color) {
        mStrokeWidth = Math.max(0f, width);
        mStrokeColor = color;
    }

    public void setStroke(int width, int color) {
        setStroke((float) width, color);
    }

    public void clearStroke() {
        mStrokeWidth = 0f;
    }

    // ---- measuring and drawing -----------------------------------------------------------

    /** Width of the image makeTextBitmap would make now. */
    public int getWidth() {
        return calculateTextImageRect().width();
    }

    /** Height of the image makeTextBitmap would make now. */
    public int getHeight() {
        return calculateTextImageRect().height();
    }

    /** The size of the image makeTextBitmap would make now, at (0, 0). Nothing is drawn. */
    public Rect calculateTextImageRect() {
        int margin = margin();
        StaticLayout layout = layout(margin);
        return new Rect(0, 0, imageWidth(layout, margin), imageHeight(layout, margin));
    }

    /** The text area inside the last bitmap made (empty before the first). */
    public Rect getTextAreaRect() {
        return new Rect(mTextArea);
    }

    public Bitmap makeTextBitmap() {
        int margin = margin();
        StaticLayout layout = layout(margin);
        int w = imageWidth(layout, margin);
        int h = imageHeight(layout, margin);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackgroundColor);
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        canvas.translate(margin, margin);
        for (Shadow glow : mGlows) {
            drawPass(canvas, layout, Paint.Style.FILL, 0f, glow.color, glow);
        }
        for (Shadow shadow : mShadows) {
            drawPass(canvas, layout, Paint.Style.FILL, 0f, shadow.color, shadow);
        }
        if (mStrokeWidth > 0f) {
            drawPass(canvas, layout, Paint.Style.STROKE, mStrokeWidth * 2f, mStrokeColor, null);
        }
        drawPass(canvas, layout, Paint.Style.FILL, 0f, mTextColor, null);
        canvas.restore();
        mTextArea.set(margin, margin, Math.min(w, margin + layout.getWidth()), Math.min(h, margin + layout.getHeight()));
        return bitmap;
    }

    private void drawPass(Canvas canvas, StaticLayout layout, Paint.Style style, float strokeWidth, int color, Shadow shadow) {
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        if (shadow != null) {
            mPaint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
        } else {
            mPaint.clearShadowLayer();
        }
        layout.draw(canvas);
        mPaint.clearShadowLayer();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0f);
        mPaint.setColor(mTextColor);
    }

    private int margin() {
        float m = mStrokeWidth;
        for (Shadow s : mShadows) {
            m = Math.max(m, s.radius + Math.max(Math.abs(s.dx), Math.abs(s.dy)));
        }
        for (Shadow g : mGlows) {
            m = Math.max(m, g.radius);
        }
        if (mUseMaxPadding) {
            m = Math.max(m, mPaint.getTextSize());
        }
        return (int) Math.ceil(m);
    }

    private StaticLayout layout(int margin) {
        mPaint.setColor(mTextColor);
        int maxTextWidth = Math.max(1, mMaxWidth - 2 * margin);
        int desired = (int) Math.ceil(StaticLayout.getDesiredWidth(mText, mPaint));
        int width = Math.max(1, Math.min(maxTextWidth, desired));
        Layout.Alignment align;
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case Gravity.RIGHT:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        return StaticLayout.Builder.obtain(mText, 0, mText.length(), mPaint, width)
                .setAlignment(align)
                .setLineSpacing(mLineSpacingAdd, mLineSpacingMult)
                .setIncludePad(true)
                .build();
    }

    private int imageWidth(StaticLayout layout, int margin) {
        return Math.max(1, Math.min(mMaxWidth, layout.getWidth() + 2 * margin));
    }

    private int imageHeight(StaticLayout layout, int margin) {
        return Math.max(1, Math.min(mMaxHeight, layout.getHeight() + 2 * margin));
    }
}
