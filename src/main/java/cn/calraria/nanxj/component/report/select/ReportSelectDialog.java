/*
 * A dialog form that sends a parcel report. onCreate binds the views and fills the type spinner
 * from the report_types array. submit() checks the express number, builds a ReportRequest and
 * sends it. Within this class the dialog is dismissed only in onSuccess, so a failed call leaves
 * the form open with its input.
 */
package cn.calraria.nanxj.component.report.select;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calraria.nanxj.R;
import cn.calraria.nanxj.component.ApiCallback;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;
import cn.calraria.nanxj.model.api.ReportRequest;

/**
 * Reports a parcel: the report type, its express number and a description.
 */
public class ReportSelectDialog extends Dialog {
    /**
     * Used for the toasts, the spinner adapter and ApiCallback, which all take the activity rather
     * than the dialog's own context.
     */
    private final Activity activity;

    @Bind(R.id.spinnerReportType)
    Spinner spinnerReportType;
    @Bind(R.id.expressNumber)
    EditText expressNumber;
    @Bind(R.id.content)
    EditText content;

    public ReportSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("举报");
        setContentView(R.layout.dialog_report);
        // Binding must follow setContentView, since the views only exist after it.
        ButterKnife.bind(this);
        spinnerReportType.setAdapter(ArrayAdapter.createFromResource(activity, R.array.report_types, android.R.layout.simple_spinner_dropdown_item));
    }

    @OnClick(R.id.buttonSubmit)
    public void submit() {
        if (TextUtils.isEmpty(expressNumber.getText())) {
            Toast.makeText(activity, "快递单号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selected spinner item's text is sent as the type. The description may be empty, and
        // the last argument is always null here.
        ReportRequest request = new ReportRequest(expressNumber.getText().toString(), spinnerReportType.getSelectedItem().toString(), content.getText().toString(), null);
        NanxjAPIHolder.getApi().report(request).enqueue(new ApiCallback<Void>(activity) {
            @Override
            protected void onSuccess(Void data) {
                Toast.makeText(activity, "举报已提交", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
