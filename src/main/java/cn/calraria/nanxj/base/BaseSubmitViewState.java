/*
 * Callers record each transition through the setShow methods; Mosby calls apply on a recreated
 * view, which turns the stored int into one BaseSubmitView call.
 */
package cn.calraria.nanxj.base;

import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

/**
 * Remembers whether a submitting screen is idle, in progress or showing an error, and shows that
 * state again on a new view.
 */
public class BaseSubmitViewState<V extends BaseSubmitView> implements ViewState<V> {
    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;

    /**
     * Success has no constant of its own, so a screen left in success replays through reset.
     */
    private int state = STATE_INIT;
    /**
     * Kept after setShowInit or setShowLoading, but read only while state is STATE_ERROR.
     */
    private String errorMessage;

    public void setShowInit() {
        state = STATE_INIT;
    }

    public void setShowLoading() {
        state = STATE_LOADING;
    }

    public void setShowError(String errorMessage) {
        state = STATE_ERROR;
        this.errorMessage = errorMessage;
    }

    @Override
    public void apply(V view, boolean retained) {
        if (state == STATE_LOADING) {
            view.setInProgress();
        } else if (state == STATE_ERROR) {
            // Only the message survives, wrapped in a new Throwable; the original type and stack
            // trace are lost.
            view.setError(new Throwable(errorMessage));
        } else {
            view.reset();
        }
    }
}
