// Stand-in for the SweetAlertDialog library: a plain dialog built in code, with only the members this app calls.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView mark;
    private final TextView title;
    private final TextView content;
    private final LinearLayout extra;
    private final Button cancel;
    private final Button confirm;
    private final Button confirm2;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener confirm2Listener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        mark = text(context, 32, Color.GRAY);
        title = text(context, 20, Color.rgb(0x57, 0x57, 0x57));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content = text(context, 15, Color.rgb(0x79, 0x79, 0x79));
        extra = new LinearLayout(context);
        extra.setOrientation(LinearLayout.VERTICAL);
        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        cancel = button(context, "Cancel", Color.rgb(0x8f, 0x8f, 0x8f));
        confirm = button(context, "OK", Color.rgb(0x8c, 0xd4, 0xf5));
        confirm2 = button(context, "", Color.rgb(0xdd, 0x6b, 0x55));
        cancel.setVisibility(View.GONE);
        confirm2.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> {
            // With no listener the dialog is cancelled at once, so any OnCancelListener fires. The
            // library instead dismisses it with an animation.
            if (cancelListener != null) cancelListener.onClick(this); else cancel();
        });
        confirm.setOnClickListener(v -> {
            // With no listener the dialog closes at once, with none of the library's closing
            // animation.
            if (confirmListener != null) confirmListener.onClick(this); else dismiss();
        });
        confirm2.setOnClickListener(v -> {
            if (confirm2Listener != null) confirm2Listener.onClick(this); else dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        buttons.addView(confirm2);

        root.addView(mark);
        root.addView(title);
        root.addView(content);
        root.addView(extra, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(buttons);
        setContentView(root);
        changeAlertType(alertType);
    }

    public SweetAlertDialog setTitleText(String text) {
        return fill(title, text);
    }

    public SweetAlertDialog setContentText(String text) {
        return fill(content, text);
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    /** Like the library, giving the cancel button a text also shows it. */
    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        if (text != null) cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirm2Text(String text) {
        confirm2.setText(text);
        confirm2.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirm2ClickListener(OnSweetClickListener listener) {
        confirm2Listener = listener;
        return this;
    }

    /** Shows the type's mark above the title. */
    public SweetAlertDialog changeAlertType(int alertType) {
        // Each mark is a plain coloured character, where the library draws animated icons. Any
        // other type, NORMAL included, hides the mark.
        switch (alertType) {
            case ERROR_TYPE: return mark("\u2715", Color.rgb(0xf2, 0x74, 0x74));
            case SUCCESS_TYPE: return mark("\u2713", Color.rgb(0xa5, 0xdc, 0x86));
            case WARNING_TYPE: return mark("!", Color.rgb(0xf8, 0xbb, 0x86));
            default:
                mark.setVisibility(View.GONE);
                return this;
        }
    }

    /** Hides the second confirm button. */
    public void dismissConfirm2() {
        confirm2.setVisibility(View.GONE);
    }

    /** Adds a view into the content area, below the content text. */
    public void addView(View view) {
        extra.addView(view);
    }

    private SweetAlertDialog mark(String symbol, int color) {
        mark.setText(symbol);
        mark.setTextColor(color);
        mark.setVisibility(View.VISIBLE);
        return this;
    }

    private SweetAlertDialog fill(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setId(View.generateViewId());
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private Button button(Context context, String text, int color) {
        Button view = new Button(context);
        view.setId(View.generateViewId());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(6), 0, dp(6), 0);
        view.setLayoutParams(params);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
