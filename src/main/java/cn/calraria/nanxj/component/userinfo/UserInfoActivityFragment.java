/*
 * Shows the signed-in member's phone, name, company and identify code from the MemberInfo
 * singleton, and lets the user change the company. Tapping the company text or the toolbar button
 * asks for confirmation and opens a company picker for a result. onActivityResult stores the
 * picked id and submits it to the presenter unless it is missing or unchanged. The presenter then
 * drives the screen through setInProgress, setError, setSuccess and reset, each of which updates
 * the view state and the one shared dialog field. While the fragment is started, a connectivity
 * receiver turns loss of network into an error dialog.
 */
package cn.calraria.nanxj.component.userinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpViewStateFragment;
import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.company.CompanySelectActivityFragment;
import cn.calraria.nanxj.model.MemberInfo;
import cn.calraria.nanxj.model.api.MemberProfile;
import cn.calraria.nanxj.recevier.NetStateReceiver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

public class UserInfoActivityFragment extends BaseMvpViewStateFragment<UserInfoView, UserInfoPresenter> implements UserInfoView {

    /**
     * Tags the company picker launch so onActivityResult can tell its result apart from any other.
     */
    private static final int REQUEST_CODE = 123;

    // 网点ID
    private String companyId;
    // 原网点ID，如果与新选择的网点一致，则不修改
    private String oldCompanyId;

    /**
     * Holds the most recently shown dialog, whether progress, error or confirmation; reset,
     * setError and onDestroyView dismiss it and set it to null.
     */
    MaterialDialog dialog;
    private NetStateReceiver netStateReceiver;

    @Bind(R.id.textViewPhoneNumber)
    TextView textViewPhoneNumber;
    @Bind(R.id.textViewName)
    TextView textViewName;
    @Bind(R.id.textViewCompany)
    TextView textViewCompany;
    @Bind(R.id.textViewIdentifyCode)
    TextView textViewIdentifyCode;

    @Override
    public ViewState createViewState() {
        return new UserInfoViewState();
    }

    /**
     * Runs when a fresh view state is made, filling the fields from MemberInfo; a null company
     * name shows as empty text, and oldCompanyId is captured so submit can reject an unchanged
     * choice.
     */
    @Override
    public void onNewViewStateInstance() {
        MemberInfo memberInfo = MemberInfo.getInstance();
        textViewIdentifyCode.setText(memberInfo.getIdentifyCode());
        textViewName.setText(memberInfo.getName());
        textViewCompany.setText(memberInfo.getCompanyName() != null ? memberInfo.getCompanyName() : "");
        textViewPhoneNumber.setText(memberInfo.getPhoneNumber());
        oldCompanyId = memberInfo.getCompanyId();
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Loading is recorded in the view state so it can be restored; cancelling the progress dialog
     * by back or an outside tap cancels the in-flight save through the presenter and returns to
     * the initial state.
     */
    @Override
    public void setInProgress() {
        UserInfoViewState viewState = (UserInfoViewState) getViewState();
        viewState.setShowLoading();
        dialog = new MaterialDialog.Builder(getActivity())
                .content("正在提交……")
                .progress(true, 0)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getPresenter().cancelSubmit();
                        reset();
                    }
                })
                .show();
    }

    /**
     * Any progress dialog is dismissed before the error dialog replaces it; however the error
     * dialog closes, by its button or by cancel, reset puts the view state back to initial.
     */
    @Override
    public void setError(Throwable e) {
        UserInfoViewState viewState = (UserInfoViewState) getViewState();
        viewState.setShowError(e.getLocalizedMessage());
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content(e.getLocalizedMessage())
                .positiveText(R.string.dialog_agree)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reset();
                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();
    }

    /**
     * reset closes the progress dialog; the company label and oldCompanyId are then reread from
     * MemberInfo, which the presenter updated just before, so the next submit compares against the
     * new company.
     */
    @Override
    public void setSuccess() {
        reset();
        MemberInfo memberInfo = MemberInfo.getInstance();
        textViewCompany.setText(memberInfo.getCompanyName() != null ? memberInfo.getCompanyName() : "");
        oldCompanyId = memberInfo.getCompanyId();
    }

    @Override
    public void reset() {
        UserInfoViewState viewState = (UserInfoViewState) getViewState();
        viewState.setShowInit();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Three outcomes: no picked id shows a toast, a picked id equal to oldCompanyId shows
     * "unchanged" without a request (old "A", picked "A"), and only a different id reaches the
     * presenter.
     */
    @Override
    public void submit() {
        if (this.companyId == null) {
            Toast.makeText(getActivity(), "网点ID不能为空", Toast.LENGTH_SHORT).show();
        } else if (companyId.equals(oldCompanyId)) {
            Toast.makeText(getActivity(), "网点未做变更", Toast.LENGTH_SHORT).show();
        } else {
            getPresenter().changeCompany(new MemberProfile(companyId));
        }
    }

    /**
     * The dialog is dismissed here so it does not outlive the view it belongs to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only the positive button opens the picker, passing the member's phone number; the negative
     * button calls reset.
     */
    @OnClick({R.id.toolbarMore, R.id.textViewCompany})
    public void changeCompany() {
        final MemberInfo memberInfo = MemberInfo.getInstance();
        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title)
                .content("确认修改所属网点？")
                .positiveText(R.string.dialog_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        IntentStarter.showSelectCompany(UserInfoActivityFragment.this, REQUEST_CODE, memberInfo.getPhoneNumber());
                    }
                })
                .negativeText(R.string.dialog_disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reset();
                    }
                })
                .show();
    }

    /**
     * Other request codes and non-OK results are ignored, leaving companyId as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // If the extra is absent this is null, and submit then shows the empty-id toast.
            this.companyId = data.getStringExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_ID);
            submit();
        }
    }

    /**
     * A new receiver is created and registered on every start and unregistered in onStop, so each
     * registration is matched; regaining network does nothing.
     */
    @Override
    public void onStart() {
        netStateReceiver = NetStateReceiver.newInstance(new NetStateReceiver.NetStateChangeCallback() {
            @Override
            public void enable() {

            }

            @Override
            public void disable() {
                // Going through setError dismisses any progress dialog and shows the network
                // message.
                setError(new Throwable(getString(R.string.msg_net_connect_error)));
            }
        });
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netStateReceiver, netFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(netStateReceiver);
        super.onStop();
    }
}
