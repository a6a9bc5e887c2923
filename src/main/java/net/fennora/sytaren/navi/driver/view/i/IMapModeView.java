/*
 * Abstract layout that holds a concise or complex map mode and hands the redraw to subclasses
 * through replaceConcise and replaceComplex. The mode starts as CONCISE, but no replace method
 * runs at construction. resumeMode reapplies the stored mode, replaceMode(Mode) stores a mode and
 * applies it, and the no-argument replaceMode toggles between the two.
 */
package net.fennora.sytaren.navi.driver.view.i;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class IMapModeView extends RelativeLayout {

    private Mode mode = Mode.CONCISE;

    public IMapModeView(Context context) {
        super(context);
    }

    public IMapModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMapModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isConciseMode() {
        return mode == Mode.CONCISE;
    }

    /**
     * The field is assigned before the switch, so a null mode is stored and then throws a
     * NullPointerException when the switch runs.
     */
    public final void replaceMode(Mode mode) {
        this.mode = mode;
        switch (mode) {
            case CONCISE:
                replaceConcise();
                break;
            case COMPLEX:
                replaceComplex();
                break;
        }
    }

    /**
     * Reapplies the stored mode without changing it, for example to redraw after the subclass view
     * has been rebuilt.
     */
    public void resumeMode(){
        switch (mode) {
            case CONCISE:
                replaceConcise();
                break;
            case COMPLEX:
                replaceComplex();
                break;
        }
    }

    /**
     * Toggles the mode: CONCISE becomes COMPLEX and calls replaceComplex; COMPLEX becomes CONCISE
     * and calls replaceConcise.
     */
    public final void replaceMode() {
        switch (mode) {
            case CONCISE:
                mode = Mode.COMPLEX;
                replaceComplex();
                break;
            case COMPLEX:
                mode = Mode.CONCISE;
                replaceConcise();
                break;
        }
    }

    /**
     * 简洁
     */
    public abstract void replaceConcise();

    /**
     * 复杂
     */
    public abstract void replaceComplex();

    public enum Mode {
        CONCISE, COMPLEX
    }
}
