/*
 * ImageView that carries game state for one panel beside its image: an index, the current and next
 * panel type codes, a move amount, a target index, a change flag and a sex flag. It only stores
 * these through plain getters and setters; nothing here draws or checks them.
 */
package jp.caldelix.lifemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {
    private int idx = 0;
    private String panelType = "";
    private String nextPanelType = "";
    private int move = 0;
    /**
     * Defaults to -1, unlike idx and move, which default to 0. The panel type strings default to
     * empty, not null.
     */
    private int toIdx = -1;
    private boolean isChange = false;
    private boolean isMale = true;

    /**
     * The two-argument constructor is the one the framework calls when the view is inflated from a
     * layout file.
     */
    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setIdx(int idx) {
        this.idx = idx;
    }
    public int getIdx() {
        return this.idx;
    }
    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }
    public String getPanelType() {
        return this.panelType;
    }
    public void setNextPanelType(String nextPanelType) {
        this.nextPanelType = nextPanelType;
    }
    public String getNextPanelType() {
        return this.nextPanelType;
    }
    public void setMove(int move) {
        this.move = move;
    }
    public int getMove() {
        return this.move;
    }
    public void setToIdx(int toIdx) {
        this.toIdx = toIdx;
    }
    public int getToIdx() {
        return this.toIdx;
    }
    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }
    public boolean getIsChange() {
        return this.isChange;
    }
    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }
    public boolean getIsMale() {
        return this.isMale;
    }
}
