/*
 * Two-button modal prompt, 返回 and 重新匹配, on the shared missing-file layout. A null tips argument
 * keeps the default text, and each button only forwards to the listener given at construction.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

/**
 * 模拟或小组实战被中断时的提示框：返回，或重新匹配
 */
public class MoniTipsDialog extends Dialog implements View.OnClickListener {

	public interface CustomDialogListener {
		void onFanhui(View v);

		void onRepipei(View v);
	}

	/**
	 * Must be given, since onClick calls it without a null check.
	 */
	private final CustomDialogListener listener;
	private String tips = "对方已挂断,实战中断!";

	public MoniTipsDialog(Context context, CustomDialogListener listener, String tips) {
		super(context, R.style.simulationDialog);
		this.listener = listener;
		if (tips != null) {
			this.tips = tips;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nofile_tipdialog);
		((TextView) findViewById(R.id.tv_tips)).setText(tips);
		Button btnFanhui = (Button) findViewById(R.id.tv_cancel);
		Button btnRepipei = (Button) findViewById(R.id.tv_ok);
		// The layout's cancel button becomes 返回 and its ok button 重新匹配, which is how the two
		// listener methods map to those ids.
		btnFanhui.setText("返回");
		btnRepipei.setText("重新匹配");
		btnFanhui.setOnClickListener(this);
		btnRepipei.setOnClickListener(this);
		// The back key cannot close it, so one of the two buttons must be used.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Neither branch dismisses the dialog; the listener has to do that itself.
		switch (v.getId()) {
			case R.id.tv_cancel:
				listener.onFanhui(v);
				break;
			case R.id.tv_ok:
				listener.onRepipei(v);
				break;
		}
	}
}
