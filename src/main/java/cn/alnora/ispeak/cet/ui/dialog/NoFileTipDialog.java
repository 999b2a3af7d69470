/*
 * Shows a tip dialog with OK and cancel buttons that the user cannot cancel away. The layout is
 * always nofile_tipdialog. The tip text is the default field value unless the string constructor
 * supplies another. Button clicks are routed by view id to onOkClick or onCancel of an optional
 * listener, and setListener can swap that listener at any time.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

public class NoFileTipDialog extends Dialog implements View.OnClickListener {
	public interface CustomDialogListener {
		public void onOkClick(View v);
		
		public void onCancel(View v);
	}

	Context context;
	private LinearLayout ll_dialog;
	private CustomDialogListener listener;
	private Display display;
	TextView tv_tips;
	Button tv_cancel, tv_ok;

	/**
	 * Routes by id. With a null listener both buttons do nothing, which applies to the
	 * constructors that take no listener until setListener is called.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if(listener!=null)
			listener.onCancel(v);
			break;
		case R.id.tv_ok:
			// 确认 执行
			if(listener!=null)
			listener.onOkClick(v);
			break;
		}

	}

	/**
	 * Default tip text, kept unless the tips constructor replaces it before initView reads it.
	 */
	String tips = "资源包已经损坏,请重新下载!";

	int layoutRes;// 内容布局

	

	public NoFileTipDialog(Context context, int theme, int resLayout,
			CustomDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	public NoFileTipDialog(Context context, int resLayout,
			CustomDialogListener listener) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	public NoFileTipDialog(Context context) {
		super(context, R.style.simulationDialog);
		this.context = context;
	}

	/**
	 * 自定义主题及提示内容的构造方法
	 * 
	 * @param context
	 * @param theme
	 * @param tips
	 *            内容
	 */
	public NoFileTipDialog(Context context, int theme, String tips) {
		super(context, theme);
		this.context = context;
		this.tips = tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nofile_tipdialog);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		initView();
	}

	/**
	 * A Back key press is reported as unhandled instead of going through the Dialog's own key
	 * handling. Together with setCancelable(false), this means Back does not close the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText(tips);
		tv_ok = (Button) findViewById(R.id.tv_ok);
		tv_cancel = (Button) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// Also stops outside touches and Back from cancelling the dialog.
		setCancelable(false);
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setContentText(String contentText) {

	}

	public CustomDialogListener getListener() {
		return listener;
	}

	/**
	 * Replaces the listener for later clicks, since onClick reads the field on each click.
	 */
	public void setListener(CustomDialogListener listener) {
		this.listener = listener;
	}

}
