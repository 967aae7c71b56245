/*
 * Shows the support phone number and email passed in the launching intent, and places a call to
 * that number through a confirm popup. initView binds the views, and initData then fills them from
 * the "phone" and "email" extras, so initView must run first. initData also builds a CustomerPop
 * that reports its button clicks to onClickListener. Tapping the phone row opens the popup. Its
 * confirm button dials only when CALL_PHONE is already granted; otherwise it asks for the
 * permission or opens the app's settings page.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.popup.CustomerPop;

/*
 * 客服电话界面
 * */

public class CustomerActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout linPhone,linEmail;
    private TextView tvPhone,tvEmail;
    private CustomerPop pop;
    /**
     * Replaced in initData by the "phone" extra, so the "0" default is seen only before initData
     * runs.
     */
    private String phone="0";
    private String email="";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_customer);
        linPhone = (LinearLayout) findViewById(R.id.lin_phone);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        linEmail= (LinearLayout) findViewById(R.id.lin_email);
        tvEmail= (TextView) findViewById(R.id.tv_email);

    }

    @Override
    protected void initData() {
        initTitle("客服电话");

        phone=getIntent().getStringExtra("phone");
        email=getIntent().getStringExtra("email");

        // The popup gets the number to show and the inner listener, so its confirm and cancel
        // clicks arrive in onClickListener rather than in this class's onClick.
        pop = new CustomerPop(context, phone, onClickListener);
        // String concatenation turns a missing extra into the text "null" instead of throwing.
        tvPhone.setText(""+phone);
        tvEmail.setText(""+email);
    }

    @Override
    protected void initEvent() {
        linEmail.setOnClickListener(this);
        linPhone.setOnClickListener(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                //确定
                case R.id.btn_submit:
                    // Without the permission nothing is dialed. After an earlier denial the
                    // settings page opens; otherwise the system dialog is shown under request code
                    // 1. Either way the user has to tap confirm again once the permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri mUri = Uri.fromParts("package", getPackageName(), null);
                            mIntent.setData(mUri);
                            startActivity(mIntent);
                        } else {
                            ActivityCompat.requestPermissions(CustomerActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                        return;
                    }
                    // ACTION_CALL dials at once without the dialer's confirmation, which is why
                    // CALL_PHONE must be granted before this point.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
                //取消
                case R.id.btn_cancel:
                    pop.dismiss();
                    break;
            }
        }
    };

    /**
     * Request code 1 matches the request made from the popup's confirm button. A grant needs no
     * handling here because the user dials by tapping confirm again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied with no rationale to show: the user chose not to be asked again, so the request
        // showed no dialog and only the app's settings page can grant the permission now.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(mIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_phone:
                // The email row is only used as a window anchor here; the popup is centered on
                // screen with no offset.
                pop.showAtLocation(linEmail, Gravity.CENTER,0,0 );
                break;
        }
    }
}
