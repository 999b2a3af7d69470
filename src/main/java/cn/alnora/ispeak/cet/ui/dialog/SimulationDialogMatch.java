/*
 * Shows a matching dialog that counts down six seconds on its cancel button. When the count ends,
 * it asks the pairing pager to try again. show starts the countdown unless show(true) is used, and
 * dismiss cancels it. Taps on the three text views go to one listener.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;

public class SimulationDialogMatch extends Dialog implements
		View.OnClickListener {
	/**
	 * Runs 6000 ms in total with a tick every 1000 ms. It is built together with the dialog.
	 */
	public MyCountDownTimer myCountDownTimer = new MyCountDownTimer(6000, 1000);
	public interface SimulationDialogListener {
		public void onClick(View v);
	}

	Context context;
	/**
	 * Set only by the five-argument constructor. onFinish calls it when the countdown ends.
	 */
	GroupCombatPairPager groupCombatPairPager;
	private LinearLayout ll_dialog;
	private SimulationDialogListener listener;
	private Display display;
	TextView btn_cancel,btn_download;
	private TextView tv_finish;
	
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	int layoutRes;// 内容布局

	public SimulationDialogMatch(Context context){
		super(context);
		this.context = context;
	}

	
	public SimulationDialogMatch(Context context, int theme, int resLayout,
			SimulationDialogListener listener, GroupCombatPairPager groupCombatPairPager) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
		this.groupCombatPairPager = groupCombatPairPager;
	}

	public SimulationDialogMatch(Context context, int resLayout,
			SimulationDialogListener listener) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
	}

	private void initView() {
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		btn_cancel=(TextView) findViewById(R.id.btn_cancel);
		btn_download=(TextView) findViewById(R.id.btn_download);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		btn_cancel.setOnClickListener(SimulationDialogMatch.this);
		btn_download.setOnClickListener(SimulationDialogMatch.this);
		// tv_finish shares the same listener as the two buttons.
		tv_finish.setOnClickListener(this);
	}

	/**
	 * 定时器
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining seconds use integer division, so 4999 ms left shows 4.
			btn_cancel.setText("继续等待(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Removes the number from the label before the pager tries again.
			btn_cancel.setText("继续等待");
			groupCombatPairPager.againOnce();
		}
	}
	
	/**
	 * The label is reset first so that no leftover count shows before the first tick.
	 */
	public void timerStart() {
		btn_cancel.setText("继续等待");
		myCountDownTimer.start();
	}

	public void timerCancel() {
		btn_cancel.setText("继续等待");
		myCountDownTimer.cancel();
	}

	/**
	 * Cancelling after dismiss stops onFinish, and with it the pager retry, from firing once the
	 * dialog is gone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		timerCancel();
	}

	/**
	 * super.show runs onCreate on the first show, so btn_cancel exists before timerStart sets its
	 * text.
	 */
	@Override
	public void show() {
		super.show();
		timerStart();
	}

	/**
	 * Passing true shows the dialog without starting the countdown.
	 */
	public void show(boolean isCancel) {
		super.show();
		if (!isCancel)
			timerStart();
	}
}
