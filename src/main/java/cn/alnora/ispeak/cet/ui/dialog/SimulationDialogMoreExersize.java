/*
 * Shows a dialog whose content comes from a caller-supplied layout resource, widens its root
 * container to 80% of the default display width, and forwards clicks on its cancel and download
 * views to a caller-supplied listener. The constructors only store the context, layout and
 * listener. onCreate inflates the layout first, then reads the display, then runs initView, which
 * needs both. The layout must contain the ids ll_dialog, btn_cancel and btn_download.
 */
package cn.alnora.ispeak.cet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;

public class SimulationDialogMoreExersize extends Dialog implements View.OnClickListener{
    LinearLayout ll_dialog;
    TextView btn_cancel;
    TextView btn_download;
    private SimulationDialogListener listener;
    Context context;
    private Display display;
    int layoutRes;

    public SimulationDialogMoreExersize(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 假设项目下面res文件夹下的layout文件夹中有个my_dialog.xml的文件，在用这个dialog的时候
     * R.layout.my_dialog
     *
     * @param context 上下文
     */
    public SimulationDialogMoreExersize(Context context, int layoutRes, SimulationDialogListener listener) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    public SimulationDialogMoreExersize(Context context, int theme, int layoutRes, SimulationDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        // The context's window service supplies the display that initView uses to size the dialog.
        WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));

        display = windowManager.getDefaultDisplay();

        initView();
    }

    private void initView() {
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_download = (TextView) findViewById(R.id.btn_download);


        // The width is 80% of the display width, cast to int, so a 1080 px display gives 864 px;
        // the height wraps the content.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));


        btn_cancel.setOnClickListener(this);
        btn_download.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Both buttons reach the same listener, so the caller tells them apart by the clicked
        // view's id.
        listener.onClick(v);
    }

    /**
     * Callback implemented by the caller to handle taps on either button.
     */
    public interface SimulationDialogListener{
        public void onClick(View view);
    }
}
