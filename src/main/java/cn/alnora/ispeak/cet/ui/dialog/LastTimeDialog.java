/*
 * Shows a dialog about the last answering session, with a panel sized to the screen and two
 * tappable text views whose clicks go to the caller's listener. onCreate inflates the caller's
 * layout and wires the views. After that, successLoadingAnimation fills in the text.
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

public class LastTimeDialog extends Dialog implements
		View.OnClickListener {
	public interface LastTimeDialogListener {
		public void onClick(View v);
	}

	Context context;
	private LinearLayout ll_dialog;
	private LastTimeDialogListener listener;
	private Display display;
	TextView tv_lastTime,tv_cancel;
	private TextView sectionPrompt;
	
	/**
	 * Clicks on both tv_cancel and tv_lastTime arrive here, and the listener separates them by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	int layoutRes;// 内容布局

	public LastTimeDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 自定义布局的构造方法
	 * 
	 * @param context
	 * @param resLayout
	 */
	public LastTimeDialog(Context context, int resLayout,
			LastTimeDialogListener listener) {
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
	public LastTimeDialog(Context context, int theme, int resLayout,
			LastTimeDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	/**
	 * setContentView runs before initView so that its lookups find the views. Display is read
	 * first because initView needs its width.
	 */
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
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_lastTime=(TextView) findViewById(R.id.tv_lastTime);
		sectionPrompt=(TextView) findViewById(R.id.sectionPrompt);
		tv_cancel.setOnClickListener(this);
		tv_lastTime.setOnClickListener(this);
		// The width is 80 percent of the display width as an int, so 720 pixels gives 576. The
		// height wraps the content.
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Only valid after onCreate. lastTime is shown after a fixed prefix, while startTest replaces
	 * the prompt text exactly as given.
	 */
	public void successLoadingAnimation(String lastTime, String startTest){
		tv_lastTime.setText("上次答题："+lastTime);
		sectionPrompt.setText(startTest);
	}
}
