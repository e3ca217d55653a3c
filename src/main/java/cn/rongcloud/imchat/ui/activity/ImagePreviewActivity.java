/*
 * Shows a single picture above an optional send button, with both views built in code and no
 * layout file. The uri arrives as a string extra. When the caller passes TYPE_RECENT_PICTURE and a
 * uri is present, tapping send returns that uri under the same extra key with RESULT_OK and closes
 * the screen. Other types only display the picture and set no result.
 */
package cn.rongcloud.imchat.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one picture whose uri comes in the "url" extra. For the recent-picture type, a send
 * button returns the uri to the screen that opened the preview.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TYPE = "image_preview_type";
    /** Sent by RencentPicturePopWindow for a picture just taken that may be sent. */
    public static final int TYPE_RECENT_PICTURE = 4642;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing type defaults to 0, which never equals TYPE_RECENT_PICTURE, so the send button
        // stays hidden.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView ivPreview = new ImageView(this);
        ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The pop-up may hand on no url when its picture was never set; the preview stays empty.
        if (url != null) {
            ivPreview.setImageURI(Uri.parse(url));
        }
        // A height of 0 with weight 1 gives the picture all the space left after the button.
        root.addView(ivPreview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Both checks are needed: without a uri there is nothing to send back, so no button is
        // offered.
        if (type == TYPE_RECENT_PICTURE && url != null) {
            Button btnSend = new Button(this);
            btnSend.setText("发送");
            btnSend.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra(EXTRA_URL, url);
                setResult(RESULT_OK, data);
                finish();
            });
            root.addView(btnSend, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }
}
