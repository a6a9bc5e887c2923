package net.fennora.sytaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fennora.sytaren.common.R;

/**
 * a simple corner round rect{@link ImageView}.
 * the scaleType only supports <code>ScaleType.CENTER_CROP</code>
 */

public class RoundCornerImageView extends ImageView {

    /** Default ScaleType */
    private final static ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    /** the bit map config. use ARGB_8888 by default */
    private final static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /** the corner round rect size */
    private float cornerSize = 10.0F;
    /** the rect the image is drawn into */
    private final RectF imageRect = new RectF();
    /** the rect the border is drawn along */
    private final RectF borderRect = new RectF();
    /** the source bitmap used by this view. only support the bitmap shader */
    private Bitmap sourceBitmap;
    /** the bitmap shader used by the {@link #imagePaint} */
    private BitmapShader shader;
    /** a matrix used to the {@link #shader} */
    private final Matrix shaderMatrix = new Matrix();
    /** a painter used to draw the {@link #sourceBitmap} */
    private final Paint imagePaint = new Paint();
    /** a painter used to draw the view border */
    private final Paint borderPaint = new Paint();
    /** the border color. 0 by default */
    private int borderColor = 0;
    /** the border width. 0 by default */
    private int borderWidth = 0;
    /** the source bitmap's width&height */
    private int bitmapWidth, bitmapHeight;
    /** true once the styled attributes have been read in the constructor */
    private boolean attached;
    /** if the shader update must waited for the view attached */
    private boolean pendingUpdate;

    /**
     * create a new RoundCornerImageView
     * @param context the context
     */
    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    /**
     * create a new RoundCornerImageView
     * @param context the context
     * @param attrs the attributes.
     */
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * create a new RoundCornerImageView
     * @param context the context
     * @param attrs the attributes.
     * @param defStyle style
     */
    public RoundCornerImageView(Context context, AttributeSet attrs,
                                int defStyle) {
        // The superclass constructor can call setImageDrawable before the fields below are read,
        // so updateShader is deferred through pendingUpdate until attached is set here.
        super(context, attrs, defStyle);
        // Goes through super because the overridden setScaleType only validates and never stores
        // the type.
        super.setScaleType(defaultScaleType);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.round_corner_image_view, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.round_corner_image_view_sytaren_border_width, 0);
        borderColor = a.getColor(R.styleable.round_corner_image_view_sytaren_border_color, 0);
        // Corner size is read as a plain float, not a dimension, so it is in pixels; 10 is used
        // when the attribute is absent.
        cornerSize = a.getFloat(R.styleable.round_corner_image_view_sytaren_corner_size, 10);
        a.recycle();
        attached = true;
        if (pendingUpdate) {
            // Runs the shader update that was deferred because an image was set during super
            // construction.
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * helper function:convert a drawable to a bitmap.
     * @param drawable the drawable to process
     * @return the drawable's bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is shared, not copied, so later changes to it show up in
            // the shader.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A colour has no intrinsic size; a single pixel is enough because the CLAMP
                // shader stretches it over the whole rect.
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                // Drawables with no intrinsic size report -1, which makes createBitmap throw
                // IllegalArgumentException, which is caught below.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            // A null bitmap makes updateShader clear the shader, so no image is drawn.
            return null;
        }
    }

    /**
     * get the border color
     * @return a color
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * get the border size
     * @return border width.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * get the scale type supported by the view.
     * @return the scale type
     */
    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP, matching the only type setScaleType accepts.
        return defaultScaleType;
    }

    /**
     * draw the view image and the border
     * @param canvas the draw canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable or shader nothing is drawn, not even the border.
        if (getDrawable() == null || shader == null) {
            return;
        }
        /* draw image rect */
        canvas.drawRoundRect(imageRect, cornerSize, cornerSize, imagePaint);
        /* draw border rect */
        canvas.drawRoundRect(borderRect, cornerSize, cornerSize, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image and border rects depend on the view size, so the shader matrix must be rebuilt
        // on every resize.
        updateShader();
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        // Only the paint colour changes, so a redraw is enough and the shader is not rebuilt.
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // Width changes the inset rects and the shader offset, so the full update is needed.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Stored directly; a null bitmap clears the shader.
        this.sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.sourceBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads the drawable back from super because the resource is resolved there.
        this.sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != defaultScaleType) {
            // Any other type is rejected; passing CENTER_CROP is a silent no-op.
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * update the bitmap shader while create / resize / or the bitmap has been changed
     */
    private void updateShader() {
        if (!attached) {
            // Before construction finishes the styled attributes are not read yet, so the update
            // waits.
            pendingUpdate = true;
            return;
        }
        /* check if we have bitmap */
        if (this.sourceBitmap == null) {
            this.shader = null;
            this.imagePaint.setShader(null);
            invalidate();
            return;
        }
        /* update the bitmap shader for the sourceBitmap */
        this.shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.imagePaint.setAntiAlias(true);
        this.imagePaint.setShader(this.shader);
        /* update the border paint */
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        /* update sizes */
        this.bitmapHeight = this.sourceBitmap.getHeight();
        this.bitmapWidth = this.sourceBitmap.getWidth();
        // The border is inset by borderWidth on every side; for a 100x60 view and width 4 this
        // gives (4,4)-(96,56).
        this.borderRect.set(this.borderWidth, this.borderWidth,this.getWidth() - this.borderWidth, this.getHeight() - this.borderWidth);
        // Same bounds as borderRect, written as size plus offset.
        this.imageRect.set(this.borderWidth, this.borderWidth, this.borderRect.width() + this.borderWidth, this.borderRect.height() + this.borderWidth);
        this.shaderMatrix.set(null);
        /* get the draw rect */
        float dx = 0.0f, dy = 0.0f, scale;
        // Compares aspect ratios by cross-multiplying to avoid division. A wider bitmap is scaled
        // to the rect height and centred horizontally, otherwise to the width and centred
        // vertically, which crops like CENTER_CROP.
        if (this.bitmapWidth * this.imageRect.height() > this.imageRect.width() * this.bitmapHeight) {
            scale = this.imageRect.height() / (float) this.bitmapHeight;
            // Negative for a wider bitmap, shifting it left by half the overflow; e.g. a 200x100
            // bitmap in a 92x52 rect gives scale 0.52 and dx about -6.
            dx = (this.imageRect.width() - this.bitmapWidth * scale) * 0.5f;
        } else {
            scale = this.imageRect.width() / (float) this.bitmapWidth;
            dy = (this.imageRect.height() - this.bitmapHeight * scale) * 0.5f;
        }
        /* update bimapshader's matrix and shader */
        this.shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then shifted by the border inset so the image
        // starts inside the border.
        this.shaderMatrix.postTranslate((int) (dx + 0.5f) + this.borderWidth, (int) (dy + 0.5f) + this.borderWidth);
        this.shader.setLocalMatrix(this.shaderMatrix);
        invalidate();
    }
}
