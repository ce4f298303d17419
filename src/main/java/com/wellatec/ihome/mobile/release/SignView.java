/*
 * Renders a handwritten signature sent as JSON strokes. setDrawContent parses the points into flat
 * x,y float arrays and tracks their bounding box, then asks for a redraw. onDraw scales that box
 * by one factor for both axes so it fits inside a margin, and centres it. The strokes and bounds
 * are state shared by the two calls, so until setDrawContent runs the view stays blank.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a signature sent as its strokes: a JSON array of strokes, each an array of points
 * {"x":..,"y":..} in the signing pad's pixels, e.g. [[{"x":10,"y":20},{"x":30,"y":25}]]. The
 * drawing is scaled to fit the view and centred.
 */
public class SignView extends View {
    /**
     * Each entry is one stroke stored as x0,y0,x1,y1,...; a stroke of n points has length 2n.
     */
    private final List<float[]> strokes = new ArrayList<>();
    private final Paint paint = new Paint();
    private float minX, minY, maxX, maxY;

    public SignView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * @param content 簽名筆跡 (JSON); text that is not such an array leaves the view blank
     */
    public void setDrawContent(String content) {
        strokes.clear();
        // The bounds start inverted so the first point read sets them; if no point is read, minX
        // stays above maxX and onDraw draws nothing.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        try {
            JSONArray lines = new JSONArray(content);
            for (int i = 0; i < lines.length(); i++) {
                JSONArray points = lines.getJSONArray(i);
                float[] stroke = new float[points.length() * 2];
                for (int j = 0; j < points.length(); j++) {
                    JSONObject point = points.getJSONObject(j);
                    stroke[j * 2] = (float) point.getDouble("x");
                    stroke[j * 2 + 1] = (float) point.getDouble("y");
                    minX = Math.min(minX, stroke[j * 2]);
                    maxX = Math.max(maxX, stroke[j * 2]);
                    minY = Math.min(minY, stroke[j * 2 + 1]);
                    maxY = Math.max(maxY, stroke[j * 2 + 1]);
                }
                strokes.add(stroke);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed point drops every stroke, including those already parsed, so the view
            // goes blank rather than showing part of a signature.
            strokes.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // minX > maxX means every stroke was an empty array, so there is no box to scale.
        if (strokes.isEmpty() || minX > maxX) {
            return;
        }
        float margin = paint.getStrokeWidth() * 4;
        // A floor of 1 avoids dividing by zero for a purely vertical or horizontal line or a
        // single point.
        float drawWidth = Math.max(maxX - minX, 1);
        float drawHeight = Math.max(maxY - minY, 1);
        // One scale on both axes keeps the shape. For example, a 200x50 box in a 460x160 space
        // left after the margins gives min(2.3, 3.2) = 2.3.
        float scale = Math.min((getWidth() - 2 * margin) / drawWidth, (getHeight() - 2 * margin) / drawHeight);
        // Centres the scaled box: with a 500-pixel-wide view and 200 * 2.3 = 460 pixels drawn,
        // offsetX is 20.
        float offsetX = (getWidth() - drawWidth * scale) / 2;
        float offsetY = (getHeight() - drawHeight * scale) / 2;
        for (float[] stroke : strokes) {
            if (stroke.length == 0) {
                continue;
            }
            Path path = new Path();
            path.moveTo(offsetX + (stroke[0] - minX) * scale, offsetY + (stroke[1] - minY) * scale);
            if (stroke.length == 2) {
                // a single point is a dot
                path.lineTo(offsetX + (stroke[0] - minX) * scale + 0.1f, offsetY + (stroke[1] - minY) * scale);
            }
            for (int j = 2; j < stroke.length; j += 2) {
                path.lineTo(offsetX + (stroke[j] - minX) * scale, offsetY + (stroke[j + 1] - minY) * scale);
            }
            canvas.drawPath(path, paint);
        }
    }
}
