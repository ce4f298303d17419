/*
 * Crops a Picasso-loaded picture to its largest centred square and paints that square through a
 * bitmap shader as a circle on a new bitmap. When the border flag is set, it also strokes a white
 * ring just inside the circle's edge. The input bitmap and the square cut from it are both
 * recycled, so only the returned bitmap stays in use. key() differs by the flag, so Picasso caches
 * the two variants apart.
 */
package tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the picture to a centred circle; with border, the user's own
 * picture gets a white ring around it.
 */
public class CircleTransform implements Transformation {
    private final boolean border;

    public CircleTransform(boolean border) {
        this.border = border;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 300x200 source gives size 200, x 50 and y 0, cutting 50 pixels off each side.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        if (squared != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (border) {
            // The ring is a thirtieth of the side, but at least 2 px: size 300 gives 10, size 45
            // gives 2.
            float width = Math.max(2f, size / 30f);
            Paint ring = new Paint();
            ring.setAntiAlias(true);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            ring.setStrokeWidth(width);
            // A stroke is centred on its path, so radius r - width/2 keeps the whole ring inside
            // the bitmap.
            canvas.drawCircle(r, r, r - width / 2, ring);
        }
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "circle(border=" + border + ")";
    }
}
