/*
 * Shows a two-button dialog from the caller's layout. onCreate inflates the layout, reads the
 * default display and runs initView. initView fixes the panel at 80 percent of the screen width
 * and sends taps on btn_cancel and btn_download to the listener.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

public class SimulationDialogBuyExersize extends Dialog implements
		View.OnClickListener {
	/**
	 * This is its own nested listener type, so a listener written for another dialog class's
	 * interface cannot be passed here.
	 */
	public interface SimulationDialogListener {
		public void onClick(View v);
	}

	Context context;
	private LinearLayout ll_dialog;
	private SimulationDialogListener listener;
	private Display display;
	TextView btn_cancel, btn_download;

	/**
	 * One callback serves both buttons, and the listener tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	int layoutRes;// 内容布局

	public SimulationDialogBuyExersize(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 自定义布局的构造方法
	 * 
	 * @param context
	 * @param resLayout
	 */
	public SimulationDialogBuyExersize(Context context, int resLayout,
			SimulationDialogListener listener) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	/**
	 * 自定义主题及布局的构造方法
	 * 
	 * @param context
	 * @param theme
	 * @param resLayout
	 */
	public SimulationDialogBuyExersize(Context context, int theme,
			int resLayout, SimulationDialogListener listener) {
		super(context, theme);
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
		// display must be set before initView, which reads its width.
		initView();
	}

	private void initView() {
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_download = (TextView) findViewById(R.id.btn_download);
		// The width is computed once at creation, so 80 percent of a 720-pixel display is 576
		// pixels.
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		btn_cancel.setOnClickListener(this);
		btn_download.setOnClickListener(this);
	}
}
