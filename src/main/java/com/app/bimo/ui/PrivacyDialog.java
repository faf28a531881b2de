/*
 * Shows a consent dialog that can't be cancelled, built on a string resource that carries two blue
 * links without underlines. Tapping a link routes through ARouter to the web page screen, with the
 * link's address in the "url" extra. The host must call setCallback before the user taps a button,
 * because both button handlers do nothing while the callback is null. OK dismisses the dialog and
 * then reports onOk. The other button only reports onNo and leaves dismissing to the caller.
 */
package com.app.bimo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.bimo.R;

public class PrivacyDialog extends DialogFragment {
    /**
     * Set by setCallback and null until then, which makes both buttons do nothing.
     */
    private OnClick click;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sizes the dialog window in raw pixels, not dp, so its on-screen size changes with screen
        // density. This runs in onStart because the dialog's window exists by then.
        window.setLayout(800, 1100);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancelling off, back presses and outside taps are ignored, so the two buttons are
        // the only way out.
        setCancelable(false);
        String content = getContext().getResources().getString(R.string.user_instruction);
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new MyClickableSpan("https://h5.sample-reader.example/protocol");
        // The spans cover characters 5 to 10 and 12 to 17 of the resource text, since end indexes
        // are exclusive. If the string is edited, these offsets must move with it, and setSpan
        // throws if they run past the text length.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new MyClickableSpan("https://h5.sample-reader.example/privacy");
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would still be drawn, but taps on them
        // would never reach onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.tv_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            // Dismisses before calling onOk, so the callback runs while the dialog
                            // is already closing.
                            dismiss();
                            click.onOk();
                        }
                    }
                }
        );
        view.findViewById(R.id.tv_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            click.onNo();
                        }
                    }
                }
        );
    }

    private class MyClickableSpan extends ClickableSpan {
        private final String url;

        public MyClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Skips the superclass call, so neither the default link colour nor the underline is
            // applied and the colour comes from the ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View view) {
            openWebViewActivity(url);
        }
    }

    public void openWebViewActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The path must match the @Route on the web activity, and the "url" key must match its
        // @Autowired name.
        ARouter.getInstance().build("/user/WebViewActivity").with(bundle).navigation();
    }

    public void setCallback(OnClick click) {
        this.click = click;
    }

    interface OnClick {
        void onOk();

        void onNo();
    }
}
