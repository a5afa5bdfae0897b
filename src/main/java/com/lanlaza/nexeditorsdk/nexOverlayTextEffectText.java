/*
 * Renders a text overlay to a bitmap through a NexTextEffect, as a nexOverlayImage subclass whose
 * getUserBitmap and getUserBitmapID supply the image and its id. The setters store a property,
 * push text, size, color or typeface straight into the effect, and raise the inherited mUpdate
 * flag. setText, setTextSize and setFontId also clear validDimensions. Shadow, glow and outline
 * settings live in the DropShadow, Glow and Outline helpers plus enable flags, and reach the
 * effect only when makeTextBitmap runs. That call also records the drawn text area, which getWidth
 * and getHeight prefer over the effect's own size once it exists.
 */
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.Gravity;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexTextEffect;

import java.io.File;

public final class nexOverlayTextEffectText extends nexOverlayImage {
    private static final int DEFAULT_BACKGROUND_COLOR = -2013265920;
    private static final String LOG_TAG = "nexOverlayTextEffectText";
    private static final int MAX_TEX_SIZE = 2000;
    private static final int TEXT_WRAP_WIDTH = 1280;
    /**
     * Shared by every instance and advanced in each constructor, so ids start at 1 and rise by one
     * per object created.
     */
    private static int number = 1;
    private boolean bUserFontMode;
    /**
     * Null until the first makeTextBitmap call; after that it holds the text area of the last
     * rendered bitmap, which getWidth and getHeight report.
     */
    private Rect boundRect;
    private Context mContext;
    private String fontId;
    private transient int height;
    private NexTextEffect textImage;
    private transient boolean validDimensions;
    private transient int width;
    private String layerText = "";
    private float textSize = 50.0f;
    private int textColor = Color.WHITE;
    private boolean enableBackground = false;
    private boolean extendBackground = false;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private boolean enableShadow = true;
    private int shadowColor = Color.BLACK;
    private boolean enableGlow = false;
    private int glowColor = -1426063446;
    private boolean enableOutline = false;
    private int outlineColor = Color.LTGRAY;
    private float outlineWidth = 2.0f;
    private float actualScale = 1.0f;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    private int TextId = 0;
    /**
     * Set once setTextEffect installs an effect and never cleared, so from then on this object
     * neither releases the effect nor applies its own shadow, glow or outline to it.
     */
    private boolean externalTextImage = false;
    /**
     * Field initializers run in declaration order, so these helpers are built after the color
     * fields above and pick up their default shadow, glow and outline colors; later changes reach
     * them only through the color setters.
     */
    DropShadow dropShadow = new DropShadow();
    Glow glow = new Glow();
    Outline outline = new Outline();

    public nexOverlayTextEffectText(Context context) {
        super("nexOverlayStandardText");
        this.mContext = context;
        // Each instance takes the next id from the shared counter.
        this.TextId = number;
        number = this.TextId + 1;
        this.textImage = new NexTextEffect(this.mContext);
        this.textImage.setTypeface(null, Typeface.BOLD);
        this.textImage.setGravity(Gravity.CENTER);
        // A failed init is swallowed, so the object is still built and keeps the bold, centered
        // settings made above.
        try {
            this.textImage.init();
        } catch (Exception unused) {
        }
    }

    public nexOverlayTextEffectText(Context context, String text, int textSize) {
        super("nexOverlayStandardText");
        this.mContext = context;
        this.layerText = text;
        // The int size is widened to float before it is stored and pushed into the effect after
        // init.
        this.textSize = textSize;
        this.TextId = number;
        number = this.TextId + 1;
        this.textImage = new NexTextEffect(this.mContext);
        this.textImage.setTypeface(null, Typeface.BOLD);
        this.textImage.setGravity(Gravity.CENTER);
        try {
            this.textImage.init();
        } catch (Exception unused) {
        }
        this.textImage.setText(text);
        this.textImage.setTextSize(this.textSize);
    }

    public void EnableGlow(boolean enable) {
        // Only a real change raises mUpdate; passing the current value leaves it untouched.
        if (this.enableGlow != enable) {
            this.enableGlow = enable;
            this.mUpdate = true;
        }
    }

    public void EnableOutline(boolean enable) {
        if (this.enableOutline != enable) {
            this.enableOutline = enable;
            this.mUpdate = true;
        }
    }

    public void EnableShadow(boolean enable) {
        if (this.enableShadow != enable) {
            this.enableShadow = enable;
            this.mUpdate = true;
        }
    }

    public String getFontId() {
        return getFontIdInternal(true);
    }

    // Without includeUserFont, a font loaded from a user file is reported as null.
    String getFontIdInternal(boolean includeUserFont) {
        if (includeUserFont) {
            return this.fontId;
        }
        if (this.bUserFontMode) {
            return null;
        }
        return this.fontId;
    }

    public int getGlowColor() {
        return getGlowColor(true);
    }

    @Override
    public int getHeight() {
        // Before any render boundRect is null and the effect's own height is used; the result is
        // also kept in the height field.
        Rect rect = this.boundRect;
        if (rect == null) {
            this.height = this.textImage.getHeight();
        } else {
            this.height = rect.height();
        }
        return this.height;
    }

    public int getOutlineColor() {
        return getOutlineColor(true);
    }

    public int getShadowColor() {
        return getShadowColor(true);
    }

    public String getText() {
        String text = this.layerText;
        // A null text, as setText(null) can store, is reported as an empty string.
        return text == null ? "" : text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public NexTextEffect getTextEffect() {
        return this.textImage;
    }

    public float getTextSize() {
        return this.textSize;
    }

    @Override
    protected Bitmap getUserBitmap() {
        return makeTextBitmap();
    }

    @Override
    protected String getUserBitmapID() {
        // Built from the per-instance TextId, so the third instance created reports
        // "DorviNiaText-3".
        return "DorviNiaText-" + this.TextId;
    }

    @Override
    public int getWidth() {
        Rect rect = this.boundRect;
        if (rect == null) {
            this.width = this.textImage.getWidth();
        } else {
            this.width = rect.width();
        }
        return this.width;
    }

    public boolean isEnableGlow() {
        return this.enableGlow;
    }

    public boolean isEnableOutline() {
        return this.enableOutline;
    }

    public boolean isEnableShadow() {
        return this.enableShadow;
    }

    public void refeshForced() {
        this.mUpdate = true;
    }

    public void setFontId(String fontId) {
        // Null resets to the default bold typeface and leaves user-font mode.
        if (fontId == null) {
            this.bUserFontMode = false;
            this.fontId = null;
            this.textImage.setTypeface(null, Typeface.BOLD);
            this.validDimensions = false;
            this.mUpdate = true;
        } else if (this.fontId != fontId) {
            // An absolute path selects a user .ttf file; anything else must be a loaded font id.
            if (fontId.charAt(0) == '/') {
                // A path qualifies only if its last dot starts a case-insensitive ".ttf" suffix
                // and the file exists: "/fonts/A.TTF" passes when present, while "/fonts/a.otf"
                // returns with the current font unchanged.
                int lastIndexOf = fontId.lastIndexOf('.');
                if (lastIndexOf != -1 && fontId.substring(lastIndexOf).compareToIgnoreCase(".ttf") == 0 && new File(fontId).isFile()) {
                    this.bUserFontMode = true;
                    this.fontId = fontId;
                    this.textImage.setTypeface(Typeface.createFromFile(fontId), Typeface.BOLD);
                    this.validDimensions = false;
                    this.mUpdate = true;
                    return;
                }
                return;
            }
            // Ids that nexFont has not loaded are ignored, keeping the previous font.
            if (nexFont.isLoadedFont(fontId)) {
                this.bUserFontMode = false;
                this.fontId = fontId;
                this.textImage.setTypeface(nexFont.getFont(fontId).getTypeFace(), Typeface.BOLD);
                this.validDimensions = false;
                this.mUpdate = true;
            }
        }
    }

    public void setGlowColor(int color) {
        // The color is always stored, but mUpdate is raised only while glow is enabled, because
        // makeTextBitmap adds a glow only when enableGlow is set.
        if (this.glowColor != color) {
            this.glowColor = color;
            this.glow.color = this.glowColor;
            if (this.enableGlow) {
                this.mUpdate = true;
            }
        }
    }

    public void setOutlineColor(int color) {
        if (this.outlineColor != color) {
            this.outlineColor = color;
            this.outline.color = this.outlineColor;
            if (this.enableOutline) {
                this.mUpdate = true;
            }
        }
    }

    public void setShadowColor(int color) {
        if (this.shadowColor != color) {
            this.shadowColor = color;
            this.dropShadow.color = this.shadowColor;
            if (this.enableShadow) {
                this.mUpdate = true;
            }
        }
    }

    public void setText(String text) {
        // No equality check here, so every call raises mUpdate and invalidates the dimensions.
        this.layerText = text;
        this.textImage.setText(text);
        this.validDimensions = false;
        this.mUpdate = true;
    }

    public void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            this.textImage.setTextColor(this.textColor);
            this.mUpdate = true;
        }
    }

    public void setTextEffect(NexTextEffect nexTextEffect) {
        // The old effect is released only when this object created it and it is not the one being
        // installed; because externalTextImage then stays true, later replacements release
        // nothing.
        if (!this.externalTextImage && this.textImage != nexTextEffect) {
            this.textImage.release();
        }
        this.textImage = nexTextEffect;
        this.externalTextImage = true;
        this.mUpdate = true;
    }

    public void setTextSize(float size) {
        this.textSize = size;
        this.textImage.setTextSize(size);
        this.validDimensions = false;
        this.mUpdate = true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only an effect this object created is released; an external one is left to its supplier.
        if (!this.externalTextImage) {
            this.textImage.release();
        }
    }

    /**
     * makeTextBitmap passes offsetX, offsetY, blurRadius, angle and color to addDropShadow when
     * enableShadow is set.
     */
    class DropShadow {
        float offsetX = 10.0f;
        float offsetY = 10.0f;
        float blurRadius = 20.0f;
        float angle = 225.0f;
        int color = shadowColor;
        boolean enabled = false;

        DropShadow() {
        }
    }

    class Glow {
        int color = glowColor;
        float radius = 10.0f;
        float spread = 20.0f;
        boolean enabled = false;

        Glow() {
        }
    }

    /**
     * makeTextBitmap hands width and color to setStroke when enableOutline is set.
     */
    class Outline {
        int color = outlineColor;
        float width = 2.0f;
        int secondaryColor = -8421505;
        Paint.Join join = Paint.Join.MITER;
        float miterLimit = 10.0f;
        boolean enabled = false;

        Outline() {
        }
    }

    // Unless ignoreEnabled is set, a disabled effect reports color 0.
    int getGlowColor(boolean ignoreEnabled) {
        if (ignoreEnabled) {
            return this.glowColor;
        }
        if (this.enableGlow) {
            return this.glowColor;
        }
        return 0;
    }

    /**
     * Follows the same rule as getGlowColor, keyed on enableOutline.
     */
    int getOutlineColor(boolean ignoreEnabled) {
        if (ignoreEnabled) {
            return this.outlineColor;
        }
        if (this.enableOutline) {
            return this.outlineColor;
        }
        return 0;
    }

    /**
     * Follows the same rule as getGlowColor, keyed on enableShadow.
     */
    int getShadowColor(boolean ignoreEnabled) {
        if (ignoreEnabled) {
            return this.shadowColor;
        }
        if (this.enableShadow) {
            return this.shadowColor;
        }
        return 0;
    }

    /**
     * Synchronized on this object, so concurrent renders run one at a time and each clear-then-add
     * sequence on the effect finishes before the next starts.
     */
    private synchronized Bitmap makeTextBitmap() {
        // An externally supplied text effect keeps its own effect settings.
        if (!this.externalTextImage) {
            // Shadows and glows are cleared before being re-added, so repeated renders do not
            // stack copies; the outline is instead set or cleared each time.
            this.textImage.clearDropShadows();
            if (this.enableShadow) {
                NexTextEffect textEffect = this.textImage;
                DropShadow dropShadow = this.dropShadow;
                textEffect.addDropShadow(dropShadow.offsetX, dropShadow.offsetY, dropShadow.blurRadius, dropShadow.angle, dropShadow.color);
            }
            this.textImage.clearOuterGlows();
            if (this.enableGlow) {
                NexTextEffect textEffect = this.textImage;
                Glow glow = this.glow;
                textEffect.addOuterGlow(glow.radius, glow.spread, glow.color);
            }
            if (this.enableOutline) {
                NexTextEffect textEffect = this.textImage;
                Outline outline = this.outline;
                textEffect.setStroke(outline.width, outline.color);
            } else {
                this.textImage.clearStroke();
            }
        }
        Bitmap bitmap = this.textImage.makeTextBitmap();
        // Read right after rendering so getWidth and getHeight report the area of the bitmap just
        // produced.
        this.boundRect = this.textImage.getTextAreaRect();
        return bitmap;
    }
}
