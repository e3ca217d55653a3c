/*
 * Displays a small floating thumbnail of a recent picture and opens a full preview when it is
 * tapped. The constructor inflates the layout and sizes the window in dp. setIvPicture must be
 * called before showPopupWindow so that both the image and the stored URI are set. A tap anywhere
 * on the card starts ImagePreviewActivity for a result on the host activity, passing the stored
 * URI, and then closes the popup.
 */
package cn.rongcloud.imchat.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.text.TextUtilsCompat;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.ui.activity.ImagePreviewActivity;

import java.util.Locale;

public class RencentPicturePopWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Activity activity;
    private ImageView ivPicture;
    /**
     * The request code the host activity receives in onActivityResult when the preview returns.
     */
    public static final int REQUEST_PICTURE = 0x8901;

    /**
     * Stores the URI string for the click handler as well as displaying it, cropped to fill the
     * thumbnail. If this is never called, the preview is started with a null url.
     */
    public void setIvPicture(String uri) {
        mUri = uri;
        ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPicture.setImageURI(Uri.parse(uri));
    }

    private String mUri;

    public RencentPicturePopWindow(final Activity context) {
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.recent_picture_popup, null);
        if (contentView.getBackground() != null) {
            contentView.getBackground().setAutoMirrored(true);
        }
        contentView.setOnClickListener(this);
        ivPicture = contentView.findViewById(R.id.iv_picture);

        setContentView(contentView);
        // Sizes pass through dp2px, so the thumbnail keeps the same physical size across screen
        // densities.
        setWidth(dp2px(100));
        setHeight(dp2px(143));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationMainTitleMore);
    }

    public void showPopupWindow(int top) {
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View
                .LAYOUT_DIRECTION_RTL;
        // 0x50 is combined with START in right-to-left locales and with END otherwise, so the
        // horizontal side the popup anchors to follows the locale's layout direction.
        int mask = 0x50 | (isRtl ? Gravity.START : Gravity.END);

        // Placed 8dp in from that side, with a vertical offset of the caller's top value plus 4dp.
        this.showAtLocation(contentView, mask, dp2px(8), top + dp2px(4));
    }

    private int dp2px(int padding) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 143 dp at
        // density 2.0 gives 286.5, which is truncated to 286.
        return (int) (padding * displayMetrics.density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("url", mUri);
        intent.putExtra("image_preview_type", 4642);
        // The activity is started through the host activity so the result goes back to it; the
        // popup dismisses right after the launch.
        activity.startActivityForResult(intent, REQUEST_PICTURE);
        dismiss();
    }
}
