/*
 * Gives Mosby MVP fragments ButterKnife binding that lasts as long as the fragment's view, with
 * the binding wrapped around the base class's own view setup and teardown.
 */
package cn.calraria.nanxj.base;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Binds the fragment's views once they are created and unbinds them with the view.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding before super means the annotated view fields are filled before the base class's
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super leaves the views usable while the base class tears down.
        ButterKnife.unbind(this);
    }
}
