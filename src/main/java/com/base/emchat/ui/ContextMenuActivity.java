package com.base.emchat.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * The long-press menu of a chat message. Its only action, copy, answers RESULT_COPY; a tap
 * outside it closes it without a result.
 */
public class ContextMenuActivity extends BaseActivity {
    /** The result code of "copy", which the chat screen reads. */
    public static final int RESULT_COPY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView copy = new TextView(this);
        copy.setText("复制");
        copy.setTextColor(Color.BLACK);
        copy.setBackgroundColor(Color.WHITE);
        copy.setPadding(64, 32, 64, 32);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_COPY);
                finish();
            }
        });
        root.addView(copy);
        setContentView(root);
    }

    @Override
    public BasePage createView() {
        return null;
    }
}
