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
    /** 左 */
    public static final int LEFT = 0;
    /** 右 */
    public static final int RIGHT = 1;
    /** 上 */
    public static final int UP = 2;
    /** 下 */
    public static final int DOWN = 3;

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
                    getFlick(dx < 0 ? LEFT : RIGHT);
                }
            } else if (Math.abs(dy) > distanceY) {
                getFlick(dy < 0 ? UP : DOWN);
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
