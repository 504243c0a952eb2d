/*
 * Draws and edits a block of styled text as an element on the editor canvas. The text lives in a
 * SpannableStringBuilder that the Editable methods delegate to; buffer edits and layout-affecting
 * setters call markDirty, after which computeBounds recalculates the box once and then rebuilds
 * the fill and border StaticLayouts that drawContent paints over an optional background shape.
 * Most style setters mirror their values into textStyle, while createStyle and applyStyle convert
 * between those style units and the scaled values the paints use. writeParams and deserialize save
 * and restore the same state under fixed JSON keys, and a color-pick mode samples a bitmap under
 * the finger.
 */
package app.cutout.element;

import style.TextStyle;

import util.DensityUtils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.BrushUtils;

import collage.process.ProcessGroup;
import collage.process.ProcessLevel;

import res.DimenRes;
import res.DrawableRes;

import callback.TextElementListener;

import app.splicing.EditorContext;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements Editable so an editing source can write into the element directly; length, charAt and
 * subSequence read the buffer, while the span and filter methods keep no state of their own.
 */
public class TextElement extends BaseEditorView implements Editable {
    public Rect textBounds;
    public TextPaint borderPaint, textPaint;
    public TextElementListener listener;
    public float borderWidth;
    /**
     * Set by markDirty and cleared by the compareAndSet in computeBounds, so each batch of changes
     * recomputes the box exactly once; the atomic type makes the test-and-clear a single step.
     */
    public final AtomicBoolean layoutDirty = new AtomicBoolean();
    /**
     * The only text store; every Editable read and write goes through it, and writeParams saves
     * its plain string without spans.
     */
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * bounds is the element's local box, starting near the origin with left at 0 or at a small
     * shadow offset; labelRect is only written by deserialize and saved when hasLabel is set.
     */
    public RectF bounds, labelRect;
    /**
     * Built together from the same content and width, one with textPaint and one with borderPaint,
     * so the outline lines up with the fill glyph for glyph; both stay null until computeBounds
     * first builds them.
     */
    public StaticLayout layout, borderLayout;
    public Layout.Alignment alignment;
    public Paint fillPaint, labelPaint;
    public Paint.Align paintAlign;
    /**
     * Source for color picking, mapped onto displayRect by pickColor; whether this element may
     * recycle it is decided by recycleBitmap.
     */
    public Bitmap sampleBitmap;
    public Random random;
    public Paint pickerPaint;
    public Paint crosshairLinePaint;

    public int depth;
    public int shadowColor;
    public int borderColor;
    public int textColor;
    /**
     * Shadow offsets are stored at twice the user value and the radius at the user value plus one;
     * createStyle undoes both conversions.
     */
    public float shadowDx = 0f;
    public float shadowDy = 0f;
    public float shadowRadius = 1f;
    public float lineSpacing = 0f;
    /**
     * Stored in paint units, the user value divided by 500 (50 becomes 0.1 em), which is what both
     * paints receive.
     */
    public float letterSpacing = 0f;
    public int textAlpha = 255;
    /**
     * textSize is baseTextSize plus the user offset kept in textStyle; baseTextSize stays at the
     * default dimension.
     */
    public float textSize;
    public float baseTextSize;
    public String fontPath = "default";
    public TextStyle textStyle = new TextStyle();
    public int labelColor = 0xff12efff;
    /**
     * computeBounds chooses its formulas by testing for modeHorizontal, while drawContent tests
     * for modeVertical.
     */
    public final int modeHorizontal = 1;
    public final int modeVertical = 2;
    public int labelAlpha = 150;
    public boolean hasLabel = false;
    public boolean hasBorder = false;
    public boolean hasShadow = false;
    public String alignName = "center";
    public int orientation = modeHorizontal;
    public int labelStrokeWidth = 10;
    /**
     * Selects both the shape drawn by drawBackgroundShape and the labelPaint style set by
     * setPaintStyle; 0 draws no shape.
     */
    public int backgroundType = 0;
    /**
     * Top edge of the background shape in local coordinates, above the origin.
     */
    public int backgroundOffsetY = -15;
    /**
     * Drives the margins: bounds.top subtracts half of it, the horizontal layout width subtracts
     * four times it, and drawContent shifts the text right by twice it.
     */
    public int padding = 20;
    /**
     * Letter spacing input divided by 350, used only to stretch the vertical-mode height.
     */
    public float spacingScale = 0f;
    public boolean fromStyle = false;
    /**
     * Extra horizontal width from setFontPath for fonts that draw wider than measured;
     * computeBounds adds it to bounds.right in horizontal mode.
     */
    public int adjustSize = 0;
    /**
     * Width of text measured under the default font, captured once by updateDefaultWidth and
     * lowered by setFontPath when a new measurement is smaller.
     */
    public int defaultWidth = 0;
    /**
     * Added to the horizontal height; computeExtraHeight sets it for every recomputation of the
     * box.
     */
    public int extraHeight = 0;
    public AssetManager assets;
    public boolean pickingColor = false;
    /**
     * Which color pickColor replaces: 0 text, 1 border, 2 shadow, 3 label; any other value only
     * recolors the picker ring and notifies the listener.
     */
    public int pickMode;
    /**
     * True when this element owns sampleBitmap and releaseBitmap may recycle it.
     */
    public boolean recycleBitmap = false;
    /**
     * Last finger position while picking, read by draw to place the crosshair.
     */
    public float touchX;
    public float touchY;
    public boolean touching = false;
    /**
     * These defaults are replaced in the constructor by 30dp and 2dp in pixels.
     */
    public int crosshairRadius = 100;
    public int crosshairSize = 5;

    /**
     * Sets every paint to its default, sizes the box from the default width and height dimensions
     * and installs the text control icons; the buffer starts empty and layout and borderLayout are
     * only built by a later computeBounds.
     */
    public TextElement(EditorContext editorContext) {
        super(editorContext);
        super.setIndex(-1);
        depth = 8;
        setFresh(true);

        assets = editorContext.getContext().getAssets();
        textColor = 0xffffffff;
        borderColor = Color.BLACK;
        shadowColor = 0xffffffff;
        crosshairRadius = DensityUtils.dp2px(editorContext.getContext(), 30f);
        crosshairSize = DensityUtils.dp2px(editorContext.getContext(), 2f);

        // Both sizes start equal, so the user size offset starts at 0.
        textSize = resources.getDimensionPixelSize(DimenRes.textDefaultSize);
        baseTextSize = resources.getDimensionPixelSize(DimenRes.textDefaultSize);
        alignment = Layout.Alignment.ALIGN_CENTER;
        paintAlign = Paint.Align.CENTER;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Fills the glyphs; the outline comes from borderPaint through its own layout.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAlpha(textAlpha);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setTextSize(textSize);
        borderPaint.setColor(borderColor);
        // borderWidth is still 0 here and hasBorder false, so no outline is drawn until
        // setBorderWidth gives a nonzero width.
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setStrokeWidth(labelStrokeWidth);
        // Alpha is applied after the color because Paint.setColor replaces the paint alpha with
        // the color's own alpha channel.
        labelPaint.setAlpha(labelAlpha);
        labelPaint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);

        // Gives textStyle the same label values the fields start with.
        textStyle.setLabelColor(labelColor);
        textStyle.setLabelAlpha(labelAlpha);
        int paddingLeft = resources.getDimensionPixelSize(DimenRes.textDefaultWidth);
        int paddingTop = resources.getDimensionPixelSize(DimenRes.textDefaultHeight);
        int right = paddingLeft;
        // The initial box is the default text width by the default text height, anchored at the
        // origin.
        bounds = new RectF(0, 0, right, paddingTop);
        refresh();
        labelRect = new RectF();
        textBounds = new Rect();
        random = new Random();
        setDrawMode(0);
        pickerPaint = new Paint();
        pickerPaint.setColor(0xffffffff);
        pickerPaint.setStyle(Paint.Style.STROKE);
        pickerPaint.setStrokeJoin(Paint.Join.ROUND);
        pickerPaint.setAntiAlias(true);
        // Ring drawn around the finger while picking; pickColor recolors it to each sampled color.
        pickerPaint.setStrokeWidth(DensityUtils.dp2px(editorContext.getContext(), 10f));

        crosshairLinePaint = new Paint();
        crosshairLinePaint.setColor(0xffffffff);
        crosshairLinePaint.setStrokeWidth(DensityUtils.dp2px(editorContext.getContext(), 1f));
        crosshairLinePaint.setStyle(Paint.Style.STROKE);
        crosshairLinePaint.setStrokeJoin(Paint.Join.ROUND);
        crosshairLinePaint.setAntiAlias(true);

        setControlIcon(resources.getDrawable(DrawableRes.textControlIcon));
        setCornerIcon(resources.getDrawable(DrawableRes.textCornerIcon));
        setExtraControlEnabled(false);
    }

    /**
     * Takes user units and converts them: setShadow(3, 2, -1) stores dx 4, dy -2 and radius 4.
     * textStyle receives zero offsets, the given size and zero label alpha, and setShadowLayer
     * gets the raw radius argument with the doubled offsets. There is no markDirty here, so a box
     * that depends on the shadow offsets is recomputed only after some other change marks the
     * layout dirty.
     */
    public void setShadow(int shadowRadius, int shadowDx, int shadowDy) {
        this.shadowDx = shadowDx * 2;
        this.shadowDy = shadowDy * 2;

        float radius = shadowRadius + 1;
        this.shadowRadius = radius;
        this.hasShadow = true;

        textStyle.setLabelAlpha(0);
        textStyle.setShadowX(0);
        textStyle.setShadowY(0);
        textStyle.setShadowSize(shadowRadius);

        textPaint.setShadowLayer(shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
        requestInvalidate();
    }

    /**
     * Writes nothing when the text is empty, so deserialize finds no Text and stops early. Border,
     * label and shadow groups appear only when their flag is set, which pairs with fastjson's
     * getBooleanValue reading a missing flag as false. Values go out in stored units (doubled
     * offsets, radius plus one, letter spacing in em), so deserialize assigns them back without
     * conversion.
     */
    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        if (text.length() > 0) {
            writer.name("Text");
            writer.value(text.toString());

            // Saved as left, top, right, bottom, the order deserialize reads back.
            writer.name("Bounds");
            writer.beginArray();
            writer.value(bounds.left);
            writer.value(bounds.top);
            writer.value(bounds.right);
            writer.value(bounds.bottom);
            writer.endArray();

            writer.name("TextColor");
            writer.value(textColor);
            writer.name("TextAlpha");
            writer.value(textAlpha);

            if (hasBorder) {
                writer.name("IsContainBorder");
                writer.value(hasBorder);
                writer.name("BorderColor");
                writer.value(borderColor);
                writer.name("BorderSize");
                writer.value(borderWidth);
            }

            if (hasLabel) {
                writer.name("IsContainLabel");
                writer.value(hasLabel);
                writer.name("LabelColor");
                writer.value(labelColor);
                writer.name("LabelAlpha");
                writer.value(labelAlpha);

                writer.name("LabelRectF");
                writer.beginArray();
                writer.value(labelRect.left);
                writer.value(labelRect.top);
                writer.value(labelRect.right);
                writer.value(labelRect.bottom);
                writer.endArray();
            }

            if (hasShadow) {
                writer.name("IsContainShadow");
                writer.value(hasShadow);
                writer.name("ShadowColor");
                writer.value(shadowColor);
                writer.name("ShadowSize");
                writer.value(shadowRadius);
                writer.name("ShadowX");
                writer.value(shadowDx);
                writer.name("ShadowY");
                writer.value(shadowDy);
            }


            writer.name("LineSpacingSize");
            writer.value(lineSpacing);
            writer.name("TextSpacingSize");
            writer.value(letterSpacing);
            writer.name("TextFontPath");
            writer.value(fontPath);

            writer.name("TextAlign");
            writer.value(alignName);
            writer.name("BackgroundType");
            writer.value(backgroundType);

            writer.name("mOrientation");
            writer.value(orientation);
            writer.name("mAdjustSize");
            writer.value(adjustSize);
            writer.name("mDefaultWidth");
            writer.value(defaultWidth);

            writer.name("mTextSize");
            writer.value(textSize);
        }
    }

    /**
     * textStyle always takes the value, but the field, the paint and hasLabel change only once
     * text exists, so a label alpha chosen on empty text is neither drawn nor saved.
     */
    public void setLabelAlpha(int labelAlpha) {
        textStyle.setLabelAlpha(labelAlpha);
        if (text.length() > 0) {
            this.hasLabel = true;
            this.labelAlpha = labelAlpha;
            labelPaint.setAlpha(labelAlpha);
            requestInvalidate();
        }
    }

    /**
     * Same empty-text rule as setLabelAlpha; the alpha is reapplied after setColor because the
     * color's own alpha channel replaces the paint's.
     */
    public void setLabelColor(int labelColor) {
        textStyle.setLabelColor(labelColor);
        if (text.length() > 0) {
            this.hasLabel = true;
            this.labelColor = labelColor;
            labelPaint.setColor(labelColor);
            labelPaint.setAlpha(labelAlpha);
            requestInvalidate();
        }
    }

    /**
     * Stores two scales of one input: 50 gives 0.1 em on both paints and a spacingScale of about
     * 0.143 for the vertical height. Both paints must match so the outline stays aligned with the
     * fill.
     */
    public void setLetterSpacing(float letterSpacing) {
        textStyle.setLetterSpacing(letterSpacing);
        this.letterSpacing = letterSpacing / 500f;
        spacingScale = letterSpacing / 350f;
        textPaint.setLetterSpacing(this.letterSpacing);
        borderPaint.setLetterSpacing(this.letterSpacing);
        markDirty();
        requestInvalidate();
    }

    public void setListener(TextElementListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the layout dirty because computeBounds uses different width and height formulas per
     * orientation.
     */
    public void setOrientation(int orientation) {
        textStyle.setOrientation(orientation);
        this.orientation = orientation;
        markDirty();
        requestInvalidate();
    }

    /**
     * Shadow color and size do not enter the box formulas, so unlike the offset setters these do
     * not mark the layout dirty.
     */
    public void setShadowColor(int shadowColor) {
        textStyle.setShadowColor(shadowColor);
        this.hasShadow = true;
        this.shadowColor = shadowColor;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        requestInvalidate();
    }

    /**
     * The radius is stored as input plus one, so an input of 0 still gives a 1 pixel blur;
     * createStyle subtracts the one again.
     */
    public void setShadowSize(float shadowRadius) {
        textStyle.setShadowSize(shadowRadius);
        this.hasShadow = true;
        float radius = shadowRadius + 1;
        this.shadowRadius = radius;
        textPaint.setShadowLayer(radius, shadowDx, shadowDy, shadowColor);
        requestInvalidate();
    }

    /**
     * The offset is doubled before use (3 becomes 6) and marked dirty because computeBounds widens
     * the box for a positive x offset and moves its left edge for small ones.
     */
    public void setShadowDx(float shadowDx) {
        textStyle.setShadowX(shadowDx);
        this.hasShadow = true;
        this.shadowDx = shadowDx * 2;
        textPaint.setShadowLayer(shadowRadius, this.shadowDx, shadowDy, shadowColor);
        markDirty();
        requestInvalidate();
    }

    /**
     * Doubled like the x offset; a negative dy raises bounds.top, and either sign adds its size to
     * the height.
     */
    public void setShadowDy(float shadowDy) {
        textStyle.setShadowY(shadowDy);
        this.hasShadow = true;
        this.shadowDy = shadowDy * 2;
        textPaint.setShadowLayer(shadowRadius, shadowDx, this.shadowDy, shadowColor);
        markDirty();
        requestInvalidate();
    }

    /**
     * hasBorder follows the current width, so picking a color while the width is 0 leaves the
     * outline off.
     */
    public void setBorderColor(int borderColor) {
        textStyle.setBorderColor(borderColor);
        if (borderWidth == 0) {
            this.hasBorder = false;
        } else {
            this.hasBorder = true;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        requestInvalidate();
    }

    /**
     * A width of 0 turns the outline off; any nonzero width turns it on, and drawContent draws
     * borderLayout only then.
     */
    public void setBorderWidth(float borderWidth) {
        textStyle.setBorderWidth(borderWidth);
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        if (borderWidth == 0) {
            this.hasBorder = false;
        } else {
            this.hasBorder = true;
        }
        requestInvalidate();
    }

    /**
     * Paint.setColor also takes the alpha from the color, so an earlier setTextAlpha is replaced
     * by the color's alpha channel until setTextAlpha runs again.
     */
    public void setTextColor(int color) {
        textStyle.setTextColor(color);
        this.textColor = color;
        textPaint.setColor(textColor);
        requestInvalidate();
    }

    /**
     * Keeps a local copy next to the base class value.
     */
    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        this.depth = depth;
    }

    /**
     * Measures the current text with the typeface still on textPaint, because the new typeface is
     * set only at the end; defaultWidth drops to that measurement when smaller. adjustSize is the
     * growth per character times the length: a measurement of 200, defaultWidth 180 and
     * RubikMonoOne give fontWidth 500 and, for 5 characters, 1600. The *= on an int truncates, so
     * 201 times 1.3 gives 261.
     */
    public void setFontPath(String fontPath) {
        Log.e("TextElement", "setTextFont =" + fontPath);
        textStyle.setFontPath(fontPath);
        this.fontPath = fontPath;
        String currentText = text.toString();
        updateDefaultWidth(currentText);
        int defaultTextWidth = DensityUtils.getTextWidth(currentText, textPaint);
        if (defaultTextWidth < defaultWidth) {
            defaultWidth = defaultTextWidth;
        }

        int fontWidth = defaultTextWidth;
        // Some fonts render wider than the measured width
        if ("editor_font/RubikMonoOne-Regular.ttf".equals(fontPath)) {
            fontWidth *= 2.5f;
        } else if ("editor_font/PoiretOne-Regular.ttf".equals(fontPath)) {
            fontWidth *= 1.3f;
        }
        // For fonts not listed, fontWidth equals the measurement, and because defaultWidth was
        // lowered to it when larger, the difference is never negative; equal widths give 0.
        adjustSize = (fontWidth - defaultWidth) * currentText.length();

        Typeface typeface = loadTypeface(fontPath);
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);

        markDirty();
        requestInvalidate();
    }

    /**
     * Marked dirty because line spacing adds to the height once per gap between lines; the layouts
     * also take it as an additive pixel amount.
     */
    public void setLineSpacing(float lineSpacing) {
        textStyle.setLineSpacing(lineSpacing);
        this.lineSpacing = lineSpacing;
        markDirty();
        requestInvalidate();
    }

    /**
     * The argument is an offset from baseTextSize: base 40 and offset 6 give 46, and textStyle
     * keeps the 6. Both paints change together so the two layouts break lines identically.
     */
    public void setTextSize(float textSize) {
        markDirty();
        this.textSize = baseTextSize + textSize;
        textStyle.setTextSizeOffset(textSize);
        textPaint.setTextSize(this.textSize);
        borderPaint.setTextSize(this.textSize);
        requestInvalidate();
    }

    /**
     * Applied with setAlpha, so any later setColor on textPaint replaces it with the color's own
     * alpha.
     */
    public void setTextAlpha(int textAlpha) {
        textStyle.setTextAlpha(textAlpha);
        this.textAlpha = textAlpha;
        textStyle.setTextAlpha(this.textAlpha);
        textPaint.setAlpha(this.textAlpha);
        requestInvalidate();
    }

    /**
     * Rebuilds both layouts on every call but recomputes the box only after markDirty. Horizontal
     * width sums the widest line, adjustSize, padding, the longest line's text bounds width, fixed
     * margins, a positive x offset and letter spacing per gap; height sums the per-line font
     * height, line spacing per gap, extraHeight and the absolute y offset. An
     * IndexOutOfBoundsException leaves the box and layouts as far as they had been updated.
     */
    @Override
    public RectF computeBounds() {
        try {
            int width = 0;
            int w = 0;
            String content = text.toString();
            // Vertical mode needs the widest single character on every call, because it also sets
            // the layout width below when the box is not recomputed.
            if (orientation == modeVertical) {
                // widest single character
                for (int idx = 0; idx < content.length(); idx++) {
                    String cStr = content.substring(idx, idx + 1);
                    int lw = BrushUtils.measureTextWidth(cStr, textPaint);
                    w = Math.max(lw, w);
                }
            }
            if (layoutDirty.compareAndSet(true, false)) {
                // The longest line is chosen by character count, not measured width; maxLen also
                // counts the gaps that letter spacing widens.
                String[] lines = content.split(System.getProperty("line.separator"));
                int maxLen = 0;
                String maxStr = "";
                for (String line : lines) {
                    int len = line.length();
                    if (len > maxLen) {
                        maxLen = len;
                        maxStr = line;
                    }
                }

                width = DensityUtils.getMaxLineWidth(content, textPaint);
                computeExtraHeight(content);
                textPaint.getTextBounds(maxStr, 0, maxLen, textBounds);
                // Centering textBounds on the current box moves it but keeps its width, which is
                // all the width formula reads from it.
                float offsetX = bounds.centerX() - textBounds.centerX();
                float offsetY = bounds.centerY() - textBounds.centerY();
                textBounds.offset((int) offsetX, (int) offsetY);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                // left is shadowDx when shadowDx is under 10 and 0 otherwise: dx 4 gives 4, dx -6
                // gives -6, dx 12 gives 0.
                bounds.left = shadowDx - 10 < 0 ? shadowDx : 0;
                int max_padding = padding / 2;
                // With padding 20 this is -35, lowered further by a negative y offset: dy -4 gives
                // -39.
                bounds.top = (-25 - max_padding) + (shadowDy >= 0 ? 0 : shadowDy);
                if (orientation == modeHorizontal) {
                    bounds.right = width + adjustSize + padding + textBounds.width() + 100 + 50 + (shadowDx <= 0 ? 0 : shadowDx) + letterSpacing * (maxLen - 1);
                    bounds.bottom = bounds.top + padding + 50 + extraHeight + lines.length * (fontMetrics.bottom - fontMetrics.top) + lineSpacing * (lines.length - 1) + (shadowDy <= 0 ? -shadowDy : shadowDy);
                } else {
                    bounds.right = padding + 50 + 100 + w + (shadowDx <= 0 ? 0 : shadowDx) + letterSpacing * (maxLen - 1);
                    // Vertical height multiplies the single-column estimate by the character count
                    // and by spacingScale plus 0.75, so 4 characters with spacingScale 0 scale it
                    // by 3.
                    bounds.bottom = (bounds.top + 50 + lines.length * (fontMetrics.bottom - fontMetrics.top) + lineSpacing * (lines.length - 1) + (shadowDy <= 0 ? -shadowDy : shadowDy) + w) * content.length() * (spacingScale + 0.75f);
                }
            }

            int lineWidth;
            if (orientation == modeHorizontal) {
                // Leaves two paddings of margin on each side: width 400 with padding 20 gives a
                // 320 pixel layout, matching the padding * 2 shift in drawContent.
                lineWidth = (int) bounds.width() - padding * 4;
            } else {
                // Vertical text is reshaped by DensityUtils.toVerticalText and laid out in a width
                // of character count times the widest character.
                lineWidth = content.length() * w;
                content = DensityUtils.toVerticalText(content);
            }

            // Line spacing is additive with multiplier 1, and the alignment comes from
            // setAlignment, so both take effect on the next call without a dirty mark.
            layout = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, lineWidth)
                    .setLineSpacing(lineSpacing, 1)
                    .setAlignment(alignment)
                    .build();

            // Must use the same content, width, spacing and alignment as the fill layout so its
            // strokes trace the same glyph positions.
            borderLayout = StaticLayout.Builder.obtain(content, 0, content.length(), borderPaint, lineWidth)
                    .setLineSpacing(lineSpacing, 1)
                    .setAlignment(alignment)
                    .build();
        } catch (IndexOutOfBoundsException ignored) {
        }

        return bounds;
    }

    @Override
    public int getMaxLength() {
        return -1;
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    /**
     * Empties the buffer and reports emptiness; unlike delete, it marks dirty and notifies even
     * when the text is already empty.
     */
    @Override
    public void clear() {
        text.clear();
        markDirty();
        notifyEmptyChanged();
        requestInvalidate();
    }

    @Override
    public void clearSpans() {

    }

    @Override
    public void onTick() {
        super.onTick();
        if (DensityUtils.isIntervalPassed(500)) {
            if (listener != null) {
                listener.onTextClicked();
            }
        }
    }

    /**
     * Keys on the same numbers as drawBackgroundShape: 1 to 3 fill the shape and 4 and 5 outline
     * it; 1 and 4 use square joins and caps for the plain rectangle, the rest round ones. Type 0
     * and unknown values leave labelPaint as it was, so its previous style survives a switch back
     * to 0.
     */
    public final void setPaintStyle(int type) {
        switch (type) {
            default:
            case 0: {
                break;
            }
            case 1: {
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.MITER);
                labelPaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            }
            case 2: {
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            }
            case 3: {
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            }
            case 4: {
                labelPaint.setStyle(Paint.Style.STROKE);
                labelPaint.setStrokeJoin(Paint.Join.MITER);
                labelPaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            }
            case 5: {
                labelPaint.setStyle(Paint.Style.STROKE);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            }
        }
    }

    /**
     * Returns without marking dirty or notifying when the buffer is empty or the range is
     * reversed; any other range goes to SpannableStringBuilder.delete, which throws for indices
     * outside the text.
     */
    @Override
    public Editable delete(int st, int en) {
        if (text.length() == 0) return this;
        if (st > en) return this;

        text.delete(st, en);

        markDirty();
        requestInvalidate();
        notifyEmptyChanged();

        return this;
    }

    /**
     * Maps a point in displayRect to a bitmap pixel by the ratio of their sizes: a 1080 wide
     * display over a 540 wide bitmap gives a factor of 2, so x 300 reads column 150. The touch
     * point is stored before any check so the crosshair follows the finger even where nothing is
     * sampled. Points on or outside the edges are ignored, as are pixels with zero alpha or any
     * zero channel, and nothing changes without a listener.
     */
    public final void pickColor(float x, float y, boolean start) {
        touchX = x;
        touchY = y;
        if (sampleBitmap == null) return;
        if (x <= 0 || x >= displayRect.width() || y <= 0 || y >= displayRect.height()) {
            return;
        }
        float px = displayRect.width() / sampleBitmap.getWidth();
        float py = displayRect.height() / sampleBitmap.getHeight();
        int pixel = sampleBitmap.getPixel((int) (x / px), (int) (y / py));
        int r = Color.red(pixel);
        int b = Color.blue(pixel);
        int g = Color.green(pixel);
        boolean learnable = Color.alpha(pixel) != 0 && r != 0 && b != 0 && g != 0;
        if (listener != null && learnable) {
            // Color.rgb is opaque, so applying it with setColor also resets the target paint's
            // alpha to 255.
            int learnColor = Color.rgb(r, g, b);
            if (pickMode == 0) {
                textColor = learnColor;
                textStyle.setTextColor(learnColor);
                textPaint.setColor(textColor);
            } else if (pickMode == 1) {
                borderColor = learnColor;
                textStyle.setBorderColor(borderColor);
                borderPaint.setColor(borderColor);
            } else if (pickMode == 2) {
                shadowColor = learnColor;
                textStyle.setShadowColor(shadowColor);
                textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            } else if (pickMode == 3) {
                labelColor = learnColor;
                textStyle.setLabelColor(labelColor);
                labelPaint.setColor(labelColor);
            }
            pickerPaint.setColor(learnColor);

            listener.onColorPicked(learnColor);
            requestInvalidate();
        }
    }

    @Override
    public void drawBackground(Canvas c) {
    }

    /**
     * Leaves pick mode without calling onColorPickEnd, unlike ACTION_UP in onTouchEvent.
     */
    public void resetTouch() {
        touching = false;
        pickingColor = false;
    }

    /**
     * Draws in local coordinates from x = padding and y = backgroundOffsetY to padding inside the
     * right and bottom edges. The corner radius is a sixth of the height for types 2 and 5 and
     * half for type 3, so a height of 120 gives 20 or 60, the latter a pill. Types 1 and 4 share a
     * shape and differ only in labelPaint's fill or stroke style.
     */
    public final void drawBackgroundShape(Canvas canvas) {
        switch (backgroundType) {
            case 0: {
                break;
            }
            case 1:
            case 4: {
                canvas.drawRect(padding, backgroundOffsetY, bounds.right - padding, bounds.bottom - padding, labelPaint);
                break;
            }
            case 2:
            case 5: {
                canvas.drawRoundRect(padding, backgroundOffsetY, bounds.right - padding, bounds.bottom - padding,
                        bounds.height() / 6, bounds.height() / 6, labelPaint);
                break;
            }
            case 3: {
                canvas.drawRoundRect(padding, backgroundOffsetY, bounds.right - padding, bounds.bottom - padding,
                        bounds.height() / 2, bounds.height() / 2, labelPaint);
                break;
            }
        }
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {

    }

    @Override
    public InputFilter[] getFilters() {
        return new InputFilter[0];
    }

    @Override
    public int getSpanEnd(Object tag) {
        return 0;
    }

    @Override
    public int getSpanFlags(Object tag) {
        return 0;
    }

    @Override
    public int getSpanStart(Object tag) {
        return 0;
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return null;
    }

    @Override
    public void refresh() {
        super.refresh();
    }


    /**
     * Only the RubikMonoOne font gets extra height, the count from DensityUtils.getExtraLineCount
     * times the textLineExtraHeight dimension; without a layer, or with a count of 0 or less, it
     * is 0.
     */
    public final void computeExtraHeight(String content) {
        int charHeight = "editor_font/RubikMonoOne-Regular.ttf".equals(fontPath) ? DensityUtils.getExtraLineCount(content) : 0;
        if (0 < charHeight && layer != null) {
            extraHeight = charHeight * layer.getContext().getResources().getDimensionPixelSize(DimenRes.textLineExtraHeight);
        } else {
            extraHeight = 0;
        }
    }

    /**
     * Captures the width once, while the font is still the default and no width is stored; later
     * calls, or calls under another font, change nothing.
     */
    public final void updateDefaultWidth(String str) {
        if ("default".equals(fontPath) && defaultWidth == 0) {
            defaultWidth = DensityUtils.getTextWidth(str, textPaint);
        }
    }

    @Override
    public Editable insert(int where, CharSequence tb, int start, int end) {
        text.insert(where, tb, start, end);
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    /**
     * Inverts the conversions the setters apply: halves the shadow offsets, subtracts one from the
     * radius, multiplies letter spacing by 500 and stores the size as an offset from baseTextSize.
     * It is built from the fields rather than textStyle, so it reflects what the paints use.
     */
    public TextStyle createStyle() {
        TextStyle style = new TextStyle();
        style.setFontPath(fontPath);
        style.setShadowX(shadowDx / 2f);
        style.setShadowY(shadowDy / 2f);
        style.setTextAlpha(textAlpha);
        style.setBorderWidth(borderWidth);
        style.setLabelAlpha(labelAlpha);
        style.setShadowSize(shadowRadius - 1f);
        style.setTextColor(textColor);
        style.setBorderColor(borderColor);
        style.setLabelColor(labelColor);
        style.setShadowColor(shadowColor);
        style.setOrientation(orientation);
        style.setAlignment(alignment);
        style.setLineSpacing(lineSpacing);
        style.setLetterSpacing(letterSpacing * 500);
        style.setTextSizeOffset(textSize - baseTextSize);
        style.setBackgroundType(backgroundType);

        return style;
    }

    /**
     * "default" maps to the system typeface; any other value is an asset path, and
     * Typeface.createFromAsset throws a RuntimeException when the asset is not found. A null path
     * throws NullPointerException.
     */
    public final Typeface loadTypeface(String fontPath) {
        return fontPath.equals("default") ?
                Typeface.DEFAULT : Typeface.createFromAsset(assets, fontPath);
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public int length() {
        return text.length();
    }

    public TextElementListener getListener() {
        return listener;
    }

    /**
     * Always returns null. The text is appended to the existing buffer directly, not through
     * append, so no listener call or markDirty happens and the saved Bounds stay until a later
     * markDirty. Values are assigned in stored units; missing numbers read as 0 and missing flags
     * as false. A missing Params object or Text leaves everything after super.deserialize
     * untouched.
     */
    @Override
    public ProcessGroup deserialize(JSONObject _jsonObject, ProcessLevel level) {
        setFresh(false);

        super.deserialize(_jsonObject, level);

        // read params
        JSONObject params = _jsonObject.getJSONObject("Params");
        if (params == null) {
            return null;
        }
        String content = params.getString("Text");
        if (content == null) {
            return null;
        }
        this.text.append(content);

        JSONArray boundsJsonArray = params.getJSONArray("Bounds");
        if (boundsJsonArray != null && boundsJsonArray.size() == 4) {
            float left = boundsJsonArray.getFloatValue(0);
            float t = boundsJsonArray.getFloatValue(1);
            float r = boundsJsonArray.getFloatValue(2);
            float b = boundsJsonArray.getFloatValue(3);
            this.bounds.set(left, t, r, b);
        }

        textColor = params.getIntValue("TextColor");
        textPaint.setColor(textColor);
        textAlpha = params.getIntValue("TextAlpha");
        textPaint.setAlpha(textAlpha);

        hasBorder = params.getBooleanValue("IsContainBorder");
        if (hasBorder) {
            borderColor = params.getIntValue("BorderColor");
            borderPaint.setColor(borderColor);
            borderWidth = params.getFloatValue("BorderSize");
            borderPaint.setStrokeWidth(borderWidth);
        }

        hasLabel = params.getBooleanValue("IsContainLabel");
        if (hasLabel) {
            labelColor = params.getIntValue("LabelColor");
            labelAlpha = params.getIntValue("LabelAlpha");
            labelPaint.setColor(labelColor);
            labelPaint.setAlpha(labelAlpha);

            JSONArray labelRectFJsonArray = params.getJSONArray("LabelRectF");
            if (labelRectFJsonArray != null && labelRectFJsonArray.size() == 4) {
                float left = labelRectFJsonArray.getFloatValue(0);
                float t = labelRectFJsonArray.getFloatValue(1);
                float r = labelRectFJsonArray.getFloatValue(2);
                float b = labelRectFJsonArray.getFloatValue(3);
                this.labelRect.set(left, t, r, b);
            }
        }

        hasShadow = params.getBooleanValue("IsContainShadow");
        if (hasShadow) {
            shadowColor = params.getIntValue("ShadowColor");
            shadowRadius = params.getFloatValue("ShadowSize");
            shadowDx = params.getFloatValue("ShadowX");
            shadowDy = params.getFloatValue("ShadowY");
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        lineSpacing = params.getFloatValue("LineSpacingSize");
        letterSpacing = params.getFloatValue("TextSpacingSize");
        textPaint.setLetterSpacing(letterSpacing);
        borderPaint.setLetterSpacing(letterSpacing);

        fontPath = params.getString("TextFontPath");
        Typeface typeface = loadTypeface(fontPath);
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);

        alignName = params.getString("TextAlign");
        // An unrecognised name keeps the previous alignment; a null name throws
        // NullPointerException in the switch.
        switch (alignName) {
            case "left":
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case "center":
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case "right":
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        orientation = params.getIntValue("mOrientation");
        adjustSize = params.getIntValue("mAdjustSize");
        defaultWidth = params.getIntValue("mDefaultWidth");

        backgroundType = params.getIntValue("BackgroundType");
        textSize = params.getIntValue("mTextSize");
        textPaint.setTextSize(textSize);
        borderPaint.setTextSize(textSize);
        // Brings labelPaint's style in line with the restored background type.
        setPaintStyle(backgroundType);

        return null;
    }

    /**
     * Sets both flags: layoutDirty is consumed by computeBounds here, while boundsDirty is
     * inherited rather than declared in this class.
     */
    public final void markDirty() {
        layoutDirty.set(true);
        boundsDirty.set(true);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return 0;
    }

    public void notifySelected() {
        if (listener != null)
            listener.onSelected(this);
    }

    /**
     * While picking, every event is consumed and never reaches the base class, so the element
     * cannot be moved or scaled; ACTION_UP leaves pick mode and reports onColorPickEnd. Otherwise,
     * during a scale gesture the current textSize is reported before the base class handles the
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pickingColor) {
            MotionEvent event = MotionEvent.obtain(e);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touching = true;
                    pickColor(event.getX(), event.getY(), true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    touching = true;
                    pickColor(event.getX(), event.getY(), false);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    pickingColor = false;
                    touching = false;
                    if (listener != null)
                        listener.onColorPickEnd();
                } break;
                default:{
                    break;
                }
            }
            return true;
        }

        if (scaling) {
            if (listener != null) listener.onTextSizeChanged(textSize);
        }

        return super.onTouchEvent(e);
    }

    /**
     * Reports emptiness after each edit so the listener sees the state as it now is.
     */
    public void notifyEmptyChanged() {
        if (listener != null) {
            listener.onTextEmpty(text.length() == 0);
        }
    }

    /**
     * Runs inside save and restore so the translation stays local. The background is drawn before
     * the shift, and the border layout before the fill so the fill covers the inner half of each
     * stroke. layout must already have been built by computeBounds; borderLayout is touched only
     * when hasBorder is set.
     */
    @Override
    public void drawContent(Canvas canvas) {
        canvas.save();
        drawBackgroundShape(canvas);
        if (orientation == modeVertical) {
            canvas.translate(bounds.width() / 2, 0);
        } else {
            canvas.translate(padding * 2, 0);
        }
        if(hasBorder) borderLayout.draw(canvas);
        layout.draw(canvas);
        canvas.restore();
    }


    public void notifyEditStart() {
        if (listener != null) {
            listener.onEditStart(this);
        }
    }

    public void notifyEditEnd() {
        if (listener != null) {
            listener.onEditEnd(this);
        }
    }

    @Override
    public void removeSpan(Object what) {

    }

    /**
     * String.valueOf drops any spans from the source, so only plain characters enter the buffer.
     */
    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        text.replace(st, en, String.valueOf(source.subSequence(start, end)));
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    @Override
    public void applyTransform(boolean hFlipped, float dx, float dy, float dz, float scale, Matrix matrix, boolean blockSave) {
        super.applyTransform(hFlipped, dx, dy, dz, scale, matrix, blockSave);
    }

    /**
     * Always leaves pick mode, but recycles and drops the bitmap only when this element owns it; a
     * borrowed bitmap stays referenced for the next pick.
     */
    public void releaseBitmap() {
        touching = false;
        pickingColor = false;
        if (sampleBitmap != null && !sampleBitmap.isRecycled() && recycleBitmap) {
            sampleBitmap.recycle();
            sampleBitmap = null;
        }
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        super.serialize(jsonWriter);
        jsonWriter.endObject();
    }

    @Override
    public void setFilters(InputFilter[] filters) {

    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {

    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public boolean onElementTouch(MotionEvent ev) {
        if (listener != null) listener.onTextTouched();
        return super.onElementTouch(ev);
    }

    /**
     * Passing true hands ownership to this element; pass false when the caller keeps using the
     * bitmap.
     */
    public void setSampleBitmap(Bitmap sampleBitmap, boolean recycleBitmap) {
        this.sampleBitmap = sampleBitmap;
        this.recycleBitmap = recycleBitmap;
    }

    /**
     * Turning this on routes every touch to pickColor until ACTION_UP or resetTouch.
     */
    public void setPickingColor(boolean pickingColor) {
        this.pickingColor = pickingColor;
    }

    /**
     * alignName is the form writeParams saves and deserialize maps back; no dirty mark is needed
     * because computeBounds rebuilds the layouts with the current alignment on every call.
     */
    public void setAlignment(Layout.Alignment align) {
        textStyle.setAlignment(align);
        this.alignment = align;

        switch (align) {
            case ALIGN_NORMAL: {
                this.alignName = "left";
                break;
            }
            case ALIGN_CENTER: {
                this.alignName = "center";
                break;
            }
            case ALIGN_OPPOSITE: {
                this.alignName = "right";
                break;
            }
        }

        requestInvalidate();
    }

    /**
     * Updates labelPaint's style together with the shape so the two stay paired.
     */
    public void setBackgroundType(int backgroundType) {
        textStyle.setBackgroundType(backgroundType);
        this.backgroundType = backgroundType;
        setPaintStyle(backgroundType);
        requestInvalidate();
    }

    @Override
    public Paint.Align getPaintAlign() {
        return paintAlign;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    /**
     * Reports the size only for a real scale, so a 1 by 1 call is silent; textSize itself does not
     * change here.
     */
    @Override
    public void onScaled(float sx, float sy) {
        super.onScaled(sx, sy);
        if (sx != 1f || sy != 1f) {
            // notify font scale info
            if (listener != null) listener.onTextSizeChanged(textSize);
        }
    }

    /**
     * Adopts the given object itself as textStyle, so later setters write into the caller's style.
     * Style units are converted as the setters do, hasShadow and hasLabel are forced on, and
     * hasBorder follows the border width. Label color goes on before label alpha because setColor
     * would replace the alpha. setBackgroundType runs last so labelPaint's style follows the new
     * type and textStyle records it.
     */
    public void applyStyle(TextStyle style) {
        fromStyle = true;
        markDirty();
        textStyle = style;
        fontPath = style.getFontPath();
        Typeface typeface = loadTypeface(fontPath);
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);

        this.hasShadow = true;
        this.shadowDx = style.getShadowX() * 2;
        this.shadowDy = style.getShadowY() * 2;
        this.shadowRadius = style.getShadowSize() + 1;
        this.textAlpha = style.getTextAlpha();
        this.textPaint.setAlpha(textAlpha);
        this.borderWidth = style.getBorderWidth();
        this.borderPaint.setStrokeWidth(borderWidth);
        this.hasLabel = true;
        this.labelColor = style.getLabelColor();
        this.labelPaint.setColor(labelColor);
        this.labelAlpha = style.getLabelAlpha();
        this.labelPaint.setAlpha(labelAlpha);
        this.textColor = style.getTextColor();
        this.textPaint.setColor(textColor);
        this.textSize = baseTextSize + style.getTextSizeOffset();
        this.textPaint.setTextSize(textSize);
        this.borderPaint.setTextSize(textSize);
        if (borderWidth == 0) {
            this.hasBorder = false;
        } else {
            this.hasBorder = true;
        }
        this.borderColor = style.getBorderColor();
        this.borderPaint.setColor(borderColor);
        this.shadowColor = style.getShadowColor();
        this.orientation = style.getOrientation();
        this.letterSpacing = style.getLetterSpacing() / 500f;
        this.lineSpacing = style.getLineSpacing();
        this.textPaint.setLetterSpacing(letterSpacing);
        this.borderPaint.setLetterSpacing(letterSpacing);
        this.textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        alignment = style.getAlignment();
        switch (alignment) {
            case ALIGN_NORMAL: {
                this.alignName = "left";
                break;
            }
            case ALIGN_CENTER: {
                this.alignName = "center";
                break;
            }
            case ALIGN_OPPOSITE: {
                this.alignName = "right";
                break;
            }
        }
        setBackgroundType(style.getBackgroundType());
    }

    /**
     * The crosshair is drawn after the base drawing so it sits on top: two 2dp arms and a 30dp
     * ring centered on the last touch point.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // crosshair under the finger while picking a color
        if (pickingColor && touching) {
            canvas.drawLine(touchX - crosshairSize, touchY, touchX + crosshairSize, touchY, crosshairLinePaint);
            canvas.drawLine(touchX, touchY - crosshairSize, touchX, touchY + crosshairSize, crosshairLinePaint);
            canvas.drawCircle(touchX, touchY, crosshairRadius, pickerPaint);
        }
    }

    /**
     * Moves by up to 99 pixels on each axis in a random direction: nextInt(100) gives 0 to 99 and
     * nextInt(2) picks the sign.
     */
    public void randomizePosition() {
        if (random != null) {
            int x = random.nextInt(100) * (random.nextInt(2) == 1 ? 1 : -1);
            int y = random.nextInt(100) * (random.nextInt(2) == 1 ? 1 : -1);

            moveBy(x, y);

            float scaleX = 1, scaleY = 1.1f;
            scaleBy(scaleX, scaleY);
        }
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        this.text.append(text, start, end);
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    @Override
    public Editable append(char text) {
        this.text.append(text);
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    /**
     * Measures only the appended piece for defaultWidth, and only on the first measurement under
     * the default font; the other append and insert forms never measure.
     */
    @Override
    public Editable append(CharSequence text) {
        updateDefaultWidth(text.toString());
        this.text.append(text);
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    @Override
    public Editable insert(int where, CharSequence tb) {
        text.insert(where, tb);
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence source) {
        text.replace(st, en, String.valueOf(source));
        markDirty();
        requestInvalidate();
        notifyEmptyChanged();
        return this;
    }
}
