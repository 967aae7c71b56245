/*
 * A settings screen whose five rows each map to one action in onClick. The address, question and
 * about rows open other screens, with about passing type 3 to AgreementActivity. The cache row
 * only shows a toast. Logout stores isLogin as false, finishes every activity AppManager tracks,
 * and then opens LoginActivity.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.utils.AppManager;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvAddress, tvQuestion, tvCache, tvAbout;
	private Button btnSubmit;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);
		StatusBarUtil.setTranslucent(this);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		initTitle2("设置");
	}

	@Override
	protected void initEvent() {
		tvAddress.setOnClickListener(this);
		tvQuestion.setOnClickListener(this);
		tvCache.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Stays null for the cache row, so the check at the end starts nothing.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_address:
			intent = new Intent(context, AddressManagerActivity.class);
			break;
		case R.id.tv_question:
			intent = new Intent(context, QuestionActivity.class);
			break;
		case R.id.tv_cache:
			Toast.makeText(context, "缓存已清理", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_about:
			intent = new Intent(context, AgreementActivity.class);
			intent.putExtra("type", 3);
			break;
		case R.id.btn_submit:
			// The flag is cleared before the activities are finished; LoginActivity is then
			// started from this activity's context.
			SPUtils.put(context, "isLogin", false);
			AppManager.finishAllActivity();
			intent = new Intent(context, LoginActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
