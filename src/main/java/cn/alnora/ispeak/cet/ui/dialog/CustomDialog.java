/*
 * Shows a loading dialog that plays a frame animation and then switches to a success or failure
 * state. The caller supplies the layout and a listener. onCreate inflates the layout, reads the
 * default display and wires the views. After that, successLoadingAnimation or
 * failureLoadingAnimation stops the animation and changes which buttons are shown. Clicks on the
 * image and on both text buttons all go to the one listener.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

public class CustomDialog extends Dialog implements
		View.OnClickListener {
	public interface CustomDialogListener {
		public void onClick(View v);
	}

	Context context;
	private LinearLayout ll_dialog;
	private CustomDialogListener listener;
	private Display display;
	TextView load_cancel,load_again,load_state;
	AnimationDrawable animationDrawable;
	ImageView imageView;
    View load_divide;
    
	/**
	 * Passes every click from the image and both text buttons to the listener unchanged, so the
	 * listener tells them apart by the view's id.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	int layoutRes;// 内容布局

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 自定义布局的构造方法
	 * 
	 * @param context
	 * @param resLayout
	 */
	public CustomDialog(Context context, int resLayout,
			CustomDialogListener listener) {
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
	public CustomDialog(Context context, int theme, int resLayout,
			CustomDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
	}

	/**
	 * The layout must be set before initView, because its findViewById calls search that content.
	 * Display is read first because initView sizes the panel from its width.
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
		load_divide=findViewById(R.id.load_divide);
		load_again = (TextView) findViewById(R.id.load_again);
		load_cancel = (TextView) findViewById(R.id.load_cancel);
		load_state=(TextView) findViewById(R.id.load_state);
		imageView=(ImageView) findViewById(R.id.animation_iv);
		imageView.setImageResource(R.drawable.lottery_animlist);
		// The cast works because the drawable set just above is an animation list. Starting it
		// here makes it run as soon as the dialog is created.
		animationDrawable=(AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		imageView.setOnClickListener(this);
		load_again.setOnClickListener(this);
		load_cancel.setOnClickListener(this);
		// The panel width is 80 percent of the screen width, cut to an int, so a 1080-pixel
		// display gives 864 pixels. The height follows the content.
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Call this only after onCreate, because every field used here is set in initView. It swaps
	 * the animation for a fixed image, hides cancel and relabels load_again.
	 */
	public void successLoadingAnimation(){
		animationDrawable.stop();
		imageView.setImageResource(R.drawable.jiazai4);
		load_divide.setVisibility(View.VISIBLE);
		load_again.setVisibility(View.VISIBLE);
		load_cancel.setVisibility(View.GONE);
		load_state.setText("试题加载成功，点击进入");
		
		load_again.setText("进入答题");
		
		
	}
	/**
	 * Both buttons become visible here, so the user can either retry or cancel.
	 */
	public void failureLoadingAnimation(){
		animationDrawable.stop();
		imageView.setImageResource(R.drawable.jiazai3);
		load_divide.setVisibility(View.VISIBLE);
		load_again.setVisibility(View.VISIBLE);
		load_cancel.setVisibility(View.VISIBLE);
		load_state.setText("试题加载失败，请重新加载");
		
	}

}
