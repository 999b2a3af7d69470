/*
 * Shows a two-button dialog from a layout the caller supplies, sized to 80 percent of the screen
 * width. Taps on btn_cancel and btn_download go to one listener. onCreate inflates the layout and
 * reads the display before initView looks up and wires the views.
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

public class SimulationDialog extends Dialog implements
		View.OnClickListener {
	public interface SimulationDialogListener {
		public void onClick(View v);
	}

	Context context;
	private LinearLayout ll_dialog;
	private SimulationDialogListener listener;
	private Display display;
	TextView btn_cancel,btn_download;
	
	/**
	 * Both buttons share this method, so the listener must check the view's id to know which one
	 * was tapped.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	int layoutRes;// 内容布局

	public SimulationDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 自定义布局的构造方法
	 * 
	 * @param context
	 * @param resLayout
	 */
	public SimulationDialog(Context context, int resLayout,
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
	public SimulationDialog(Context context, int theme, int resLayout,
			SimulationDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	/**
	 * The order matters: the views exist only after setContentView, and initView needs display to
	 * compute the width.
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
		btn_cancel=(TextView) findViewById(R.id.btn_cancel);
		btn_download=(TextView) findViewById(R.id.btn_download);
		// For a 1080-pixel-wide display the panel gets (int)(1080 * 0.8) = 864 pixels, and the
		// height wraps the content.
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		// SimulationDialog.this is the same object as this here, so the clicks reach onClick
		// above.
		btn_cancel.setOnClickListener(SimulationDialog.this);
		btn_download.setOnClickListener(SimulationDialog.this);
	}

}
