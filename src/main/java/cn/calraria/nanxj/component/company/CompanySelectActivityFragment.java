/*
 * Shows the companies linked to a phone number, lets the user narrow them by keyword and by a
 * division picked from a drop-down, and returns the tapped company's id and name to the calling
 * activity as a RESULT_OK result before finishing it. The presenter fetches both lists
 * asynchronously and pushes them back through setData and setDivisionData. Each setter swaps the
 * backing list and notifies its adapter. The phone number must be read from the arguments in
 * onActivityCreated before the first load, because every request sends it.
 */
package cn.calraria.nanxj.component.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.base.BaseMvpLceFragment;
import cn.calraria.nanxj.model.api.Company;
import cn.calraria.nanxj.model.api.Division;
import cn.calraria.nanxj.ui.TitleSelectListItem;
import cn.calraria.nanxj.ui.TitleSubtitleListItem;

import java.util.List;

/**
 * 企业选择列表
 */
public class CompanySelectActivityFragment extends BaseMvpLceFragment<LinearLayout, List<Company>, CompanySelectView, CompanySelectPresenter> implements CompanySelectView, AdapterView.OnItemClickListener {
    /**
     * Keys under which onItemClick puts the chosen company into the result intent; the calling
     * activity reads them back with these same constants.
     */
    public static final String EXTRA_SELECTED_COMPANY_ID = "EXTRA_SELECTED_COMPANY_ID";
    public static final String EXTRA_SELECTED_COMPANY_NAME = "EXTRA_SELECTED_COMPANY_NAME";
    /**
     * Companies shown by the company adapter, replaced wholesale by setData; while null the list
     * simply shows no rows.
     */
    List<Company> data;
    /**
     * Divisions for the drop-down, filled by setDivisionData only after the drop-down has been
     * opened once.
     */
    List<Division> divisions;
    @Bind(R.id.listViewCompany)
    ListView listViewCompany;
    @Bind(R.id.listViewDivision)
    ListView listViewDivision;
    /**
     * Set from the "phoneNumber" argument in onActivityCreated and passed to every company and
     * division request.
     */
    String phoneNumber;
    @Bind(R.id.editTextSearchBox)
    EditText editTextSearchBox;
    @Bind(R.id.imageViewSelectDivision)
    ImageView imageViewSelectDivision;
    @Bind(R.id.tvDivisionName)
    TextView tvDivisionName;
    /**
     * Position of the chosen division in the drop-down; -1 means none is chosen, so no row shows a
     * check mark.
     */
    int divisionSelectItem = -1;
    /**
     * Code of the chosen division, null until one is picked, and sent as the filter by
     * searchCompany.
     */
    String divisionCode;
    /**
     * 部门选择框是否收缩
     */
    boolean selectDivisionFlag = true;

    /**
     * 企业列表适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Company getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cast is sound because this adapter only ever creates TitleSubtitleListItem rows,
            // so any recycled convertView is one of them.
            TitleSubtitleListItem view = (TitleSubtitleListItem)convertView;
            if(view == null){
                view = new TitleSubtitleListItem(getActivity());
            }
            Company item = getItem(position);
            view.setTitle(item.getCompanyName(), item.getCompanyCode());
            return view;
        }
    };
    /**
     * 部门适配器
     */
    private BaseAdapter divisionAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return divisions == null ? 0 : divisions.size();
        }

        @Override
        public Division getItem(int position) {
            return divisions == null ? null : divisions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows here are always TitleSelectListItem, the only type this adapter
            // creates.
            TitleSelectListItem view = (TitleSelectListItem)convertView;
            if(view == null) {
                view = new TitleSelectListItem(getActivity());
            }
            Division item = getItem(position);
            view.setTitle(item.getDivisionName());
            // Both branches are needed because a recycled row keeps the check state of the
            // division it showed before.
            if(position == divisionSelectItem) {
                view.setChecked();
            }else {
                view.setUnChecked();
            }
            return view;
        }
    };

    /**
     * 返回CompanySelectActivityFragment实例
     */
    public static CompanySelectActivityFragment getInstance(String phoneNumber) {
        // The phone number travels in the arguments bundle rather than a field, so Android
        // restores it if the fragment is recreated; onActivityCreated reads it under the same
        // "phoneNumber" key.
        CompanySelectActivityFragment fragment = new CompanySelectActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CompanySelectPresenter createPresenter() {
        return new CompanySelectPresenter(getActivity());
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        // The presenter wraps server and network errors in throwables whose message is the text to
        // show, so the localized message is used directly.
        return e.getLocalizedMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_select, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before loadData below, since the request needs the phone number.
        phoneNumber = getArguments().getString("phoneNumber");
        listViewCompany.setAdapter(adapter);
        listViewCompany.setOnItemClickListener(this);
        loadData(false);
    }

    /**
     * 设置企业列表值
     */
    @Override
    public void setData(List<Company> data) {
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * 读取企业列表
     */
    @Override
    public void loadData(boolean pullToRefresh) {
        // The initial load and refreshes send no division code and no keyword, so they return the
        // unfiltered list for this phone number.
        getPresenter().loadCompanys(null, null, phoneNumber, pullToRefresh);
    }

    /**
     * 列表点击后执行方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item ids equal positions, so the clicked position indexes the same list the adapter is
        // drawing.
        Company company = data.get(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_COMPANY_ID, company.getCompanyId());
        intent.putExtra(EXTRA_SELECTED_COMPANY_NAME, company.getCompanyName());
        // Setting the result before finish() makes it reach the activity that started this screen
        // for a result.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 搜索文本变化后会触发此方法，更换搜索框图标
     */
    @OnTextChanged(value = R.id.editTextSearchBox, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onSearchBoxValueChanged(CharSequence text) {
        // Non-empty text shows the active search icon plus a clear icon on the right; empty text
        // drops the right icon, which also switches off the clear-tap check in onSeachBoxCancel.
        if(text.length() > 0) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_company_search_active);
            // setBounds is required because setCompoundDrawables draws each drawable at its own
            // bounds; without them the icon would not appear.
            drawableLeft.setBounds(0,0,drawableLeft.getMinimumWidth(),drawableLeft.getMinimumHeight());
            Drawable drawableRight = getResources().getDrawable(R.drawable.icon_search_cancel);
            drawableRight.setBounds(0,0,drawableRight.getMinimumWidth(),drawableRight.getMinimumHeight());
            editTextSearchBox.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        }else {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_company_search);
            drawableLeft.setBounds(0,0,drawableLeft.getMinimumWidth(),drawableLeft.getMinimumHeight());
            editTextSearchBox.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    /**
     * 搜索框的清除按钮
     */
    @OnTouch(R.id.editTextSearchBox)
    public boolean onSeachBoxCancel(MotionEvent event) {
        // A finger lift counts as tapping the clear icon when its x, measured from the box's left
        // edge, falls within the icon's width of the right edge; e.g. box width 600 and icon width
        // 48 means x ≥ 552.
        if(event.getAction() == MotionEvent.ACTION_UP &&
                editTextSearchBox.getCompoundDrawables()[2] != null &&
                event.getX() >= (editTextSearchBox.getRight() -
                editTextSearchBox.getLeft() -
                editTextSearchBox.getCompoundDrawables()[2].getBounds().width())) {
            editTextSearchBox.setText("");
        }
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // work.
        return false;
    }

    /**
     * 选择部门按钮
     */
    @OnClick({R.id.imageViewSelectDivision, R.id.tvDivisionName})
    public void selectDivision() {
        // The flag is true while the drop-down is collapsed. Opening it requests the divisions
        // again each time, and the adapter shows them once setDivisionData arrives.
        if(selectDivisionFlag) {
            imageViewSelectDivision.setImageResource(R.drawable.icon_up);
            selectDivisionFlag = false;
            listViewDivision.setVisibility(View.VISIBLE);

            getPresenter().loadDivisions(null, phoneNumber ,false);
            listViewDivision.setAdapter(divisionAdapter);

        }else {
            imageViewSelectDivision.setImageResource(R.drawable.icon_down);
            selectDivisionFlag = true;
            listViewDivision.setVisibility(View.GONE);
        }
    }

    /**
     * 查找企业
     */
    @OnClick(R.id.buttonSeachCompany)
    public void searchCompany() {
        // The loading state shown here is replaced when the presenter calls showContent or
        // showError.
        showLoading(false);
        // Combines the chosen division code, which is null when none is picked, with the typed
        // keyword; an empty keyword is sent as an empty string.
        getPresenter().loadCompanys(divisionCode, editTextSearchBox.getText().toString(), phoneNumber, false);
    }

    @OnItemClick(R.id.listViewDivision)
    public void divisonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the name for display, the position for the check mark and the code for the next
        // search, then collapses the drop-down as selectDivision does. The company list is not
        // reloaded until searchCompany runs.
        Division selectDivision = divisions.get(position);
        tvDivisionName.setText(selectDivision.getDivisionName());
        divisionSelectItem = position;
        divisionCode = selectDivision.getDivisionCode();
        imageViewSelectDivision.setImageResource(R.drawable.icon_down);
        selectDivisionFlag = true;
        listViewDivision.setVisibility(View.GONE);
    }

    @Override
    public void setDivisionData(List<Division> divisionList) {
        // Called by the presenter when a division request succeeds; unlike setData it does not
        // leave the loading state.
        divisions = divisionList;
        divisionAdapter.notifyDataSetChanged();
    }
}
