/*
 * Draws its drawable as a rounded rectangle that fills the measured size. On each draw the
 * drawable becomes a bitmap. That bitmap is wrapped in a clamped BitmapShader, scaled by the local
 * matrix so the whole bitmap fits inside the view. A round rect of the view size is then filled
 * with that shader, using a corner radius fixed at 12dp in the constructor.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView{

    private BitmapShader shader;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private int cornerRadius = 20; // 圆角半径，找UI设计具体尺寸
    private Matrix matrix;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Overrides the field default with 12dp converted to pixels and truncated; at density 2.0
        // this gives 24px.
        cornerRadius = dpToPx(12); // 圆角半径，找UI设计具体尺寸

        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private int dpToPx(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources()
                .getDisplayMetrics());
    }

    /**
     * 直接使用测量规格中的尺寸作为视图大小
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is taken whatever its mode, so wrap_content receives all the space the
        // parent offers rather than the image size; these fields also size the drawn rect.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getDrawable() == null){
            return;
        }
        Drawable myDrawable = getDrawable();
        Bitmap bitmap;
        if (myDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) myDrawable).getBitmap();
        } else {
            int mIntrinsicWidth = myDrawable.getIntrinsicWidth();
            int mIntrinsicHeight = myDrawable.getIntrinsicHeight();

            // Drawables with no intrinsic size report -1, so they are rendered at the view's
            // current size instead.
            if (mIntrinsicWidth <= 0)
                mIntrinsicWidth = getWidth();
            if (mIntrinsicHeight <= 0)
                mIntrinsicHeight = getHeight();

            //创建bitmap
            bitmap = Bitmap.createBitmap(mIntrinsicWidth, mIntrinsicHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            myDrawable.setBounds(0, 0, mIntrinsicWidth, mIntrinsicHeight);
            myDrawable.draw(canvas1);
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        // The smaller ratio is used so the bitmap fits inside the view; for a 200x100 view and a
        // 400x400 bitmap, scale is 0.25, the image covers 100x100 at the top left, and CLAMP fills
        // the rest with its edge pixels.
        if(bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()){
            scale = Math.min((getWidth() * 1.0f / bitmap.getWidth()), getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        RectF rect = new RectF(0, 0, viewWidth,viewHeight);
        canvas.drawRoundRect(rect,cornerRadius,cornerRadius,paint);
    }
}
