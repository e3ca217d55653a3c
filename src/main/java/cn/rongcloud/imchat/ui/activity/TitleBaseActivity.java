/*
 * Gives every screen a toolbar on top and a content area below it, both built in onCreate.
 * Subclasses must call super.onCreate before setContentView with a layout id, because the override
 * inflates into the container created there; calling it earlier would hit a null container.
 */
package cn.rongcloud.imchat.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.rongcloud.imchat.utils.ToastUtils;

/**
 * Base of the app's screens: a title bar on top, and below it the content that setContentView
 * sets.
 */
public class TitleBaseActivity extends AppCompatActivity {
    private Toolbar titleBar;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toasts of the screens go through the application context handed on here.
        ToastUtils.init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new Toolbar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(this);
        // A height of 0 with weight 1 gives the content all the space below the title bar.
        root.addView(contentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Calls the parent's setContentView, because this class's own override only fills the
        // content container.
        super.setContentView(root);
    }

    /** Inflates the screen's layout below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the screen's content instead of stacking one
        // layout on another.
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentContainer, true);
    }

    public Toolbar getTitleBar() {
        return titleBar;
    }
}
