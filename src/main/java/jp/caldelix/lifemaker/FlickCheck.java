package jp.caldelix.lifemaker;

import android.view.MotionEvent;
import android.view.View;

/**
 * フリックの判定
 *
 * Watches the touches on a view and calls getFlick once a finger is lifted farther than the given
 * distance from where it went down: 0 left, 1 right, 2 up, 3 down. The longer axis decides.
 */
public abstract class FlickCheck implements View.OnTouchListener {
    private final int distanceX;
    private final int distanceY;
    private float downX;
    private float downY;

    public FlickCheck(View view, int distanceX, int distanceY) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) >= Math.abs(dy)) {
                if (Math.abs(dx) > distanceX) {
                    // 0：左、1：右
                    getFlick(dx < 0 ? 0 : 1);
                }
            } else if (Math.abs(dy) > distanceY) {
                // 2：上、3：下
                getFlick(dy < 0 ? 2 : 3);
            }
        }
        return true;
    }

    /**
     * フリックされた方向を受け取る
     * @param id 0：左、1：右、2：上、3：下
     */
    public abstract void getFlick(int id);
}
