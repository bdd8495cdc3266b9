/*
 * The contract that presenters drive and BaseSubmitViewState replays.
 */
package cn.calraria.nanxj.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * A screen that submits something and shows the progress, the error or the success.
 */
public interface BaseSubmitView extends MvpView {
    void setInProgress();

    void setError(Throwable e);

    void setSuccess();

    /**
     * The idle state; the view state replays this for both init and a finished submit.
     */
    void reset();

    void submit();
}
