/*
 * One-button modal dialog that reuses the missing-file layout with its cancel button hidden; the
 * content and listener are set before show and read when the dialog builds its view.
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
 * 只有一个确定按钮的提示框，默认提示录音被中断
 */
public class LuyinTipDialog extends Dialog implements View.OnClickListener {

	public interface CustomDialogListener {
		void onClick(View v);
	}

	private CustomDialogListener listener;
	/**
	 * Text shown when setContent is never called.
	 */
	private String content = "录音已中断,请查看结果!";

	public LuyinTipDialog(Context context) {
		super(context, R.style.simulationDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is applied only in onCreate, which runs on the first show, so calling setContent
		// after that does not change the text.
		setContentView(R.layout.nofile_tipdialog);
		((TextView) findViewById(R.id.tv_tips)).setText(content);
		((Button) findViewById(R.id.tv_ok)).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		// The back key cannot close it; only the button can.
		setCancelable(false);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setListener(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With a listener, the dialog stays open until the listener dismisses it; without one, the
		// button just dismisses it.
		if (listener != null) {
			listener.onClick(v);
		} else {
			dismiss();
		}
	}
}
