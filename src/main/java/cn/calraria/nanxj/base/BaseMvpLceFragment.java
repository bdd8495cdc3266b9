/*
 * Same binding as BaseMvpFragment, for Mosby's loading, content and error fragments, where CV is
 * the content view and M the loaded data.
 */
package cn.calraria.nanxj.base;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

/**
 * Binds the fragment's views once they are created and unbinds them with the view.
 */
public abstract class BaseMvpLceFragment<CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>> extends MvpLceFragment<CV, M, V, P> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound first so the bound fields exist before the base class's onViewCreated runs.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound after super so the base class can still reach the views while it tears down.
        ButterKnife.unbind(this);
    }
}
