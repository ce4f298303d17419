/*
 * Wraps an inflated layout in a FrameLayout. When the float_ball boolean in the MYFARE_MOBILE
 * preferences is true, it also adds a round, translucent button in the bottom-end corner. The
 * button's touch listener moves it by the finger's raw offset. The gesture becomes a click only
 * when the finger stayed within the touch slop, and that click brings MyfareActivity to the front.
 * Callers take the finished tree from getView().
 */
package tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.wellatec.ihome.mobile.release.MyfareActivity;

/**
 * Inflates a layout into a frame and, when the floating ball is switched on in the personal
 * settings ("float_ball"), puts a ball over it that can be dragged around and leads home when
 * tapped.
 */
public class FloatingDragger {
    private final FrameLayout frame;

    public FloatingDragger(final Context context, int layoutId) {
        frame = new FrameLayout(context);
        frame.addView(LayoutInflater.from(context).inflate(layoutId, frame, false));

        if (context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getBoolean("float_ball", false)) {
            // 48 dp in pixels: at density 2.0 the ball is 96 px, its white border 8 px and each
            // margin 32 px.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor("#99333333"));
            shape.setStroke(size / 12, Color.WHITE);

            View ball = new View(context);
            ball.setBackground(shape);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            params.setMargins(size / 3, size / 3, size / 3, size / 3);
            frame.addView(ball, params);

            final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            ball.setOnTouchListener(new View.OnTouchListener() {
                // These fields live in the listener, so they carry one gesture's start from
                // ACTION_DOWN to the later MOVE and UP events.
                float downX, downY, startX, startY;
                boolean moved;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw screen coordinates are used because the ball itself moves under
                            // the finger, which would shift coordinates taken relative to the
                            // view.
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = v.getTranslationX();
                            startY = v.getTranslationY();
                            moved = false;
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downX;
                            float dy = event.getRawY() - downY;
                            // Once the finger passes the slop on either axis, the rest of the
                            // gesture counts as a drag; the flag is reset only on the next
                            // ACTION_DOWN.
                            if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                                moved = true;
                            }
                            // Translation is an offset from the ball's laid-out place, added to
                            // the offset it had at ACTION_DOWN, so a new drag continues from where
                            // the last one stopped.
                            v.setTranslationX(startX + dx);
                            v.setTranslationY(startY + dy);
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Only a tap that never left the slop becomes a click, which runs the
                            // OnClickListener below.
                            if (!moved) {
                                v.performClick();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyfareActivity.class);
                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                    // MyfareActivity and reuses it instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            });
        }
    }

    public View getView() {
        return frame;
    }
}
