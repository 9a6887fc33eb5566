/*
 * Draws circular progress in one of three styles: radial tick lines, a filled pie, or a stroked
 * arc, with formatter text centered on top. XML attributes fill the fields, and setupPaints copies
 * them onto the progress and background paints. onSizeChanged derives the center, radius and
 * drawing rect that every draw method shares, and updateShader rebuilds the gradient whenever the
 * bounds or the colors change. onDraw rotates the canvas by startDegree before drawing the
 * progress, so the shapes and their gradient begin there, then draws the text unrotated. Only
 * progress is kept across instance state saves.
 */
package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.syladex.yolocall.base.navigation.ScreenUtils;
import net.syladex.yolocall.common.R;

public class CircleProgressBar extends View {

    private static final int DEFAULT_MAX = 100;
    private static final int STYLE_LINES = 0;
    private static final int STYLE_PIE = 1;
    private static final int STYLE_ARC = 2;
    private static final int SHADER_LINEAR = 0;
    private static final int SHADER_RADIAL = 1;
    private static final int SHADER_SWEEP = 2;
    /**
     * Together with the canvas rotation in onDraw, -90 moves the progress start from the 3 o'clock
     * direction to 12 o'clock.
     */
    private static final int DEFAULT_START_DEGREE = -90;
    private static final int DEFAULT_LINE_COUNT = 45;
    private static final float DEFAULT_LINE_WIDTH = 4;
    private static final float DEFAULT_TEXT_SIZE = 11f;
    private static final float DEFAULT_STROKE_WIDTH = 1f;
    private static final float RIGHT_ANGLE = 90f;
    private static final float FULL_ANGLE = 360f;
    private static final String DEFAULT_COLOR = "#fff2a670";
    private static final String DEFAULT_BACKGROUND_COLOR = "#ffe3e3e5";

    private final RectF progressRect = new RectF();
    private final Rect textBounds = new Rect();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float centerX;
    private float radius;
    private boolean drawBackgroundOutsideProgress;
    private int lineCount;
    private float lineWidth;
    private int max = DEFAULT_MAX;
    private int progress;
    private float strokeWidth;
    private float textSize;
    private int backgroundColor;
    private int startColor;
    private int endColor;
    private int textColor;
    /**
     * Defaults to percent text; a null formatter hides the text entirely.
     */
    private ProgressFormatter formatter = new PercentFormatter();
    private int startDegree;
    /**
     * @see ProgressStyle
     */
    private int style;
    /**
     * @see ShaderType
     */
    private int shaderType;
    private Paint.Cap strokeCap;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        lineCount = ta.getInt(R.styleable.CircleProgressBar_line_count, DEFAULT_LINE_COUNT);
        style = ta.getInt(R.styleable.CircleProgressBar_style, STYLE_LINES);
        shaderType = ta.getInt(R.styleable.CircleProgressBar_progress_shader, SHADER_LINEAR);
        if (ta.hasValue(R.styleable.CircleProgressBar_progress_stroke_cap)) {
            // The attribute integer indexes Paint.Cap.values() by ordinal (BUTT, ROUND, SQUARE),
            // so it must lie in 0 to 2.
            strokeCap = Paint.Cap.values()[ta.getInt(R.styleable.CircleProgressBar_progress_stroke_cap, 0)];
        } else {
            strokeCap = Paint.Cap.BUTT;
        }
        lineWidth = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_line_width, ScreenUtils.dp2px(getContext(), DEFAULT_LINE_WIDTH));
        textSize = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_text_size, ScreenUtils.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        strokeWidth = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_progress_stroke_width, ScreenUtils.dp2px(getContext(), DEFAULT_STROKE_WIDTH));
        startColor = ta.getColor(R.styleable.CircleProgressBar_progress_start_color, Color.parseColor(DEFAULT_COLOR));
        endColor = ta.getColor(R.styleable.CircleProgressBar_progress_end_color, Color.parseColor(DEFAULT_COLOR));
        textColor = ta.getColor(R.styleable.CircleProgressBar_progress_text_color, Color.parseColor(DEFAULT_COLOR));
        backgroundColor = ta.getColor(R.styleable.CircleProgressBar_progress_background_color, Color.parseColor(DEFAULT_BACKGROUND_COLOR));
        startDegree = ta.getInt(R.styleable.CircleProgressBar_progress_start_degree, DEFAULT_START_DEGREE);
        drawBackgroundOutsideProgress = ta.getBoolean(R.styleable.CircleProgressBar_drawBackgroundOutsideProgress, false);
        ta.recycle();
    }

    private void setupPaints() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        // Pie style fills its wedges, while the arc and line styles stroke; setStyle repeats the
        // same rule.
        progressPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
        progressPaint.setStrokeCap(strokeCap);
        backgroundPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(strokeCap);
    }

    private void updateShader() {
        Shader shader = null;
        // A gradient is built only when the two colors differ.
        if (startColor != endColor) {
            switch(shaderType) {
                case SHADER_LINEAR:
                    // The gradient runs top to bottom along the rect. Only its direction matters,
                    // and the quarter turn applied below makes the colors change across the
                    // horizontal instead.
                    shader = new LinearGradient(progressRect.left, progressRect.top, progressRect.left, progressRect.bottom,
                            startColor, endColor, Shader.TileMode.CLAMP);
                    Matrix linearMatrix = new Matrix();
                    // A pure rotation around the center is enough here
                    linearMatrix.setRotate(RIGHT_ANGLE, centerX, centerY);
                    shader.setLocalMatrix(linearMatrix);
                    break;
                case SHADER_RADIAL:
                    // No local matrix needed
                    shader = new RadialGradient(centerX, centerY, radius, startColor, endColor, Shader.TileMode.CLAMP);
                    break;
                case SHADER_SWEEP:
                    // Compensate rotation caused by the stroke cap
                    final float degrees;
                    if (strokeCap == Paint.Cap.BUTT && style == STYLE_ARC) {
                        degrees = 0f;
                    } else {
                        // With strokeWidth 10 and radius 100, d = 10 / π * 2 / 100 ≈ 0.064 rad, so
                        // the gradient turns back by about 3.6 degrees. A butt cap on an arc has
                        // no overhang, so it gets 0.
                        float d = (float) (strokeWidth / Math.PI * 2 / radius);
                        degrees = (float) -Math.toDegrees(d);
                    }
                    // The sweep starts at 0 degrees in canvas space; because onDraw rotates the
                    // canvas by startDegree first, the gradient begins where the progress does.
                    shader = new SweepGradient(centerX, centerY, new int[] {startColor, endColor}, new float[] {0, 1});
                    Matrix sweepMatrix = new Matrix();
                    sweepMatrix.setRotate(degrees, centerX, centerY);
                    shader.setLocalMatrix(sweepMatrix);
                    break;
            }
            progressPaint.setShader(shader);
        } else {
            // Must set the shader to null before setting the color
            progressPaint.setShader(null);
            progressPaint.setColor(startColor);
        }
    }

    private void drawArcs(Canvas canvas) {

        if (drawBackgroundOutsideProgress) {
            // The background covers only the part not yet reached: progress 25 of 100 gives 90
            // degrees, so the background runs from 90 through the remaining 270.
            float degrees = (progress * FULL_ANGLE / max);
            canvas.drawArc(progressRect, degrees, FULL_ANGLE - degrees, false, backgroundPaint);
        } else {
            canvas.drawArc(progressRect, 0, FULL_ANGLE, false, backgroundPaint);
        }
        // Drawn after the background so the progress sits on top; the sweep is the float product
        // 360 * progress / max.
        canvas.drawArc(progressRect, 0, FULL_ANGLE * progress / max, false, progressPaint);
    }

    private void drawPies(Canvas canvas) {

        if (drawBackgroundOutsideProgress) {
            float degrees = (progress * FULL_ANGLE / max);
            // useCenter true closes each arc through the center, turning it into a wedge.
            canvas.drawArc(progressRect, degrees, FULL_ANGLE - degrees, true, backgroundPaint);
        } else {
            canvas.drawArc(progressRect, 0, FULL_ANGLE, true, backgroundPaint);
        }
        canvas.drawArc(progressRect, 0, FULL_ANGLE * progress / max, true, progressPaint);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartDegree() {
        return startDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The rotation applies to the progress shapes and their shader; restore comes before
        // drawText so the text stays upright.
        canvas.rotate(startDegree, centerX, centerY);
        drawProgress(canvas);
        canvas.restore();
        drawText(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState made by onSaveInstanceState; any other Parcelable fails this
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setProgress so the restored value is redrawn.
        setProgress(savedState.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.progress;
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses integer halves of the size, and the radius is the smaller half so the circle fits.
        // A 200 x 120 view gives center (100, 60), radius 60, and a rect from x 40 to 160 and y 0
        // to 120.
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.radius = Math.min(centerX, centerY);

        progressRect.top = centerY - radius;
        progressRect.bottom = centerY + radius;
        progressRect.left = centerX - radius;
        progressRect.right = centerX + radius;

        // The gradients depend on the new bounds
        updateShader();
        // The inset comes after the shader is built. Gradients use the outer bounds, while strokes
        // centered on the rect edge stay inside the view.
        progressRect.inset(strokeWidth / 2, strokeWidth / 2);
    }

    /**
     * Set a square, circular or rounded cap at the beginning and end of the progress.
     */
    public void setCap(Paint.Cap cap) {
        this.strokeCap = cap;
        // Both paints share the cap, so the ends of the background and the progress match.
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    /**
     * Whether to draw the background only outside of the progress.
     *
     * <p>Default is <code>false</code>.</p>
     *
     * @see #setMax(int)
     */
    public void setDrawBackgroundOutsideProgress(boolean is) {
        drawBackgroundOutsideProgress = is;
        invalidate();
    }

    /**
     * Sets the amount of lines the progress bar is composed of.
     *
     * @see #setStyle(int)
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        invalidate();
    }

    /**
     * Sets the width each line should be drawn with.
     * @param width in pixels
     *
     * @see #setLineCount(int)
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
        invalidate();
    }

    /**
     * Sets the maximum value the progress can be.
     *
     * @see #setProgress(int)
     */
    public void setMax(int max) {
        // Stored as given with no clamping; the draw methods and the percent formatter divide by
        // it.
        this.max = max;
        invalidate();
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @see #setMax(int)
     */
    public void setProgress(int progress) {
        // Stored as given, with no clamping to the 0..max range.
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.backgroundColor = color;
        // The background never uses a shader, so setting the paint color is enough.
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Defines the end color of the progress.
     *
     * @see #setProgressStartColor(int)
     */
    public void setProgressEndColor(int color) {
        this.endColor = color;
        // The gradient bakes in both colors, so it has to be rebuilt.
        updateShader();
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    /**
     * Defines the start color of the progress.
     *
     * @see #setProgressEndColor(int)
     */
    public void setProgressStartColor(int color) {
        this.startColor = color;
        updateShader();
        invalidate();
    }

    /**
     * Sets the width of the line that defines the circular progress bar.
     *
     * @param width in pixels
     * @see #setStyle(int)
     */
    public void setProgressStrokeWidth(float width) {
        this.strokeWidth = width;
        progressPaint.setStrokeWidth(width);
        backgroundPaint.setStrokeWidth(width);
        // Shrinks the current rect by half the new width; the rect is rebuilt from the view size
        // only in onSizeChanged.
        progressRect.inset(width / 2, width / 2);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        // drawText reapplies textSize and textColor to the paint on every draw, so a redraw is all
        // that is needed.
        invalidate();
    }

    /**
     * Sets the shader of the progress based on the value given to the method.
     *
     * @param shaderType Type of shader
     */
    public void setShader(@ShaderType int shaderType) {
        this.shaderType = shaderType;
        updateShader();
        invalidate();
    }

    /**
     * Define where the start of the progress is.
     *
     * @param start Start of progress in degrees
     */
    public void setStartDegree(int start) {
        startDegree = start;
        // No shader rebuild is needed, because the gradient turns with the canvas rotation in
        // onDraw.
        invalidate();
    }

    /**
     * Sets the style of the progress bar: lines, pie or arc.
     *
     * @see #setProgressStrokeWidth(float)
     * @see #setLineCount(int)
     */
    public void setStyle(@ProgressStyle int style) {
        this.style = style;
        progressPaint.setStyle(style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStyle(this.style == STYLE_PIE ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    /**
     * @see #setProgressFormatter(ProgressFormatter)
     */
    public interface ProgressFormatter {
        /**
         * Called on every draw; a null or empty result draws no text.
         */
        CharSequence format(int progress, int max);
    }

    /**
     * These source-retained IntDefs exist only for lint checks of the int constants passed to
     * setShader and setStyle.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHADER_LINEAR, SHADER_RADIAL, SHADER_SWEEP})
    private @interface ShaderType {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STYLE_ARC, STYLE_LINES, STYLE_PIE})
    private @interface ProgressStyle {}

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before setupPaints copies them onto the paints.
        initAttributes(context, attrs);
        setupPaints();
    }

    private void drawProgress(Canvas canvas) {
        switch (style) {
            case STYLE_ARC:
                drawArcs(canvas);
                break;
            case STYLE_PIE:
                drawPies(canvas);
                break;
            case STYLE_LINES:
            default:
                drawLines(canvas);
                break;
        }
    }

    private void drawLines(Canvas canvas) {
        // Splits a full turn evenly, so with 45 lines each line sits 8 degrees from the next.
        final float angle = (float) (2 * Math.PI / lineCount);
        final float outerRadius = radius;
        // Each tick spans lineWidth inward from the circle's edge.
        final float innerRadius = radius - lineWidth;
        // Truncated count of lit lines: progress 50 of max 100 with 45 lines gives 22.5, so 22
        // lines.
        final int activeLines = (int) ((float) progress / max * lineCount);

        for (int i = 0; i < lineCount; i++) {
            // The y term uses -sin(-iθ), which equals +sin(iθ); since screen y grows downward, the
            // lines advance clockwise from 0 degrees, like the arcs.
            final float innerX = centerX + innerRadius * (float) Math.cos(i * -angle);
            final float innerY = centerY - innerRadius * (float) Math.sin(i * -angle);
            final float outerX = centerX + outerRadius * (float) Math.cos(i * -angle);
            final float outerY = centerY - outerRadius * (float) Math.sin(i * -angle);
            // In outside mode, lit positions get no background line underneath.
            if (drawBackgroundOutsideProgress) {
                if (i >= activeLines) {
                    canvas.drawLine(innerX, innerY, outerX, outerY, backgroundPaint);
                }
            } else {
                canvas.drawLine(innerX, innerY, outerX, outerY, backgroundPaint);
            }
            if (i < activeLines) {
                canvas.drawLine(innerX, innerY, outerX, outerY, progressPaint);
            }
        }
    }

    private void drawText(Canvas canvas) {
        if (formatter == null) return;

        final CharSequence text = formatter.format(progress, max);
        if (TextUtils.isEmpty(text)) return;

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // Measure the text to center it vertically
        textPaint.getTextBounds(String.valueOf(text), 0, text.length(), textBounds);
        // CENTER alignment handles the horizontal centering. Adding half the bounds height lowers
        // the baseline, so text 20 pixels tall sits with its baseline 10 pixels below center.
        canvas.drawText(text, 0, text.length(), centerX, centerY + textBounds.height() / 2, textPaint);
    }

    public boolean isDrawBackgroundOutsideProgress() {
        return drawBackgroundOutsideProgress;
    }

    private static final class PercentFormatter implements ProgressFormatter {

        private static final String PERCENT_FORMAT = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            // Progress 33 of max 200 gives 0.165 * 100 = 16.5, truncated to 16 and shown as "16%";
            // %% yields the literal percent sign.
            return String.format(PERCENT_FORMAT, (int) (((float) progress / (float) max) * 100));
        }
    }

    private static final class SavedState extends BaseSavedState {
        /**
         * Only progress is persisted; everything else is set again by the constructor when the
         * view is recreated.
         */
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after the superclass fields, matching the write order in writeToParcel.
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
