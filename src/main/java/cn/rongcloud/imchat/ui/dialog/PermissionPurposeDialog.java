/*
 * Shows a full-width card near the top of the screen that explains, in Chinese, why the app needs
 * one permission, which is chosen by an int code. A factory stores the code in the fragment
 * arguments, and onCreate reads it back. onCreateView builds the title, text and button in code,
 * and onViewCreated then fills in the texts for that code. onStart places the window at the top
 * without dimming. Pressing the button hands the same code to an optional listener and dismisses
 * the dialog.
 */
package cn.rongcloud.imchat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.imchat.R;

/**
 * 权限用途说明弹窗
 */
public class PermissionPurposeDialog extends DialogFragment {

    // 权限类型常量
    public static final int PERMISSION_CAMERA = 1;
    public static final int PERMISSION_STORAGE = 2;
    /**
     * The codes are plain ints, with notifications at 10 out of sequence. Only codes that have a
     * case in updatePermissionPurpose get specific text; any other value, including 0, falls
     * through to the generic title and message.
     */
    public static final int PERMISSION_POST_NOTIFICATIONS = 10;
    public static final int PERMISSION_MICROPHONE = 3;
    public static final int PERMISSION_LOCATION = 4;
    public static final int PERMISSION_CONTACTS = 5;
    public static final int PERMISSION_CALENDAR = 6;
    public static final int PERMISSION_PHONE = 7;
    public static final int PERMISSION_SMS = 8;
    public static final int PERMISSION_GALLERY = 9;

    // UI组件
    private TextView tvPermissionTitle;
    private TextView tvPermissionPurpose;
    private Button btnAgree;

    // 当前权限类型
    private int permissionType;

    /**
     * 权限同意回调监听器
     */
    public interface OnPermissionDialogAgreeListener {
        /**
         * Receives the code the dialog was created with, so one listener can serve several dialogs
         * and tell them apart.
         */
        void onPermissionDialogAgree(int permissionType);
    }

    /**
     * The listener is held only in this field, not in the arguments. A dialog that the fragment
     * manager recreates from saved state therefore has no listener, and its button only dismisses.
     */
    private OnPermissionDialogAgreeListener agreeListener;

    /**
     * The code goes into the arguments Bundle rather than a field so that it survives the fragment
     * being recreated; onCreate reads it back from there.
     */
    public static PermissionPurposeDialog newInstance(int permissionType) {
        PermissionPurposeDialog dialog = new PermissionPurposeDialog();
        Bundle args = new Bundle();
        args.putInt("permission_type", permissionType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the field keeps its default of 0, which matches no constant and shows
        // the generic text. With arguments but no key, the camera code is used.
        if (getArguments() != null) {
            permissionType = getArguments().getInt("permission_type", PERMISSION_CAMERA);
        }

        // 设置Dialog样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with no title; onCreateView supplies its content and onStart adjusts its
        // window.
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 设置对话框可以点击外部取消
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建主布局容器
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The padding, the button margins and the spacer height are raw pixels, not dp, so the
        // card looks tighter on denser screens.
        mainLayout.setPadding(40, 30, 40, 30);
        mainLayout.setBackgroundResource(R.drawable.permission_dialog_background);
        
        // 权限标题
        tvPermissionTitle = new TextView(getContext());
        tvPermissionTitle.setTextColor(Color.BLACK);
        tvPermissionTitle.setTextSize(18);
        tvPermissionTitle.setTypeface(null, Typeface.BOLD);
        tvPermissionTitle.setPadding(0, 0, 0, 24);
        mainLayout.addView(tvPermissionTitle, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 权限目的说明
        tvPermissionPurpose = new TextView(getContext());
        tvPermissionPurpose.setTextColor(Color.parseColor("#666666"));
        tvPermissionPurpose.setTextSize(14);
        // Adds 8 pixels of extra space between lines and keeps the normal line-height multiplier
        // of 1.0.
        tvPermissionPurpose.setLineSpacing(8, 1.0f);
        mainLayout.addView(tvPermissionPurpose, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 按钮上方的间隔
        View spaceView = new View(getContext());
        // An empty view that serves only as a 40-pixel vertical gap between the text and the
        // button.
        mainLayout.addView(spaceView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            40));
        
        // 我已了解按钮
        btnAgree = new Button(getContext());
        btnAgree.setText("我已了解");
        btnAgree.setTextColor(Color.WHITE);
        btnAgree.setTextSize(16);
        btnAgree.setPadding(0, 12, 0, 12);
        btnAgree.setBackgroundResource(R.drawable.seal_login_btn_selector);
        // The listener is called with the stored code before the dialog closes.
        // dismissAllowingStateLoss closes the dialog even after the host's state has been saved,
        // where a plain dismiss would throw.
        btnAgree.setOnClickListener(v -> {
            // 调用回调
            if (agreeListener != null) {
                agreeListener.onPermissionDialogAgree(permissionType);
            }
            // 关闭弹窗
            dismissAllowingStateLoss();
        });
        
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(20, 0, 20, 0);  // 按钮两侧留空
        mainLayout.addView(btnAgree, btnParams);
        
        return mainLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The texts are set here because the TextViews exist only once onCreateView has returned.
        updatePermissionPurpose();
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // 设置Dialog在屏幕顶部显示
        Window window = getDialog().getWindow();
        // These window changes run in onStart, after the dialog has been created and just before
        // it shows, so they override the dialog's default attributes.
        if (window != null) {
            // 设置透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            // 设置窗口位置在顶部
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            // With TOP gravity, y is a downward offset from the top edge, so the card sits 100
            // pixels below it.
            layoutParams.y = 100;  // 距离顶部100像素
            // MATCH_PARENT width lets the window span the screen. The visible card edges come from
            // the main layout's padding and background drawable, set against the transparent
            // window.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            
            // 设置动画
            window.setWindowAnimations(R.style.DialogTopAnimation);
            
            // 去除背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 更新权限目的说明
     */
    private void updatePermissionPurpose() {
        // Each case sets both the title and the explanation. A new permission code needs its own
        // case here; otherwise it shows the default pair.
        switch (permissionType) {
            case PERMISSION_CAMERA:
                tvPermissionTitle.setText("相机权限使用说明");
                tvPermissionPurpose.setText("我们需要相机权限以便您能够拍照、录制视频、进行视频通话，提升您的社交体验，记录美好瞬间。");
                break;
                
            case PERMISSION_STORAGE:
                tvPermissionTitle.setText("存储权限使用说明");
                tvPermissionPurpose.setText("我们需要存储权限以便您能够发送和保存图片、视频、文件等内容，确保您的聊天记录和数据能够正常保存。");
                break;
                
            case PERMISSION_POST_NOTIFICATIONS:
                tvPermissionTitle.setText("通知权限使用说明");
                tvPermissionPurpose.setText("我们需要通知权限以便您能够收到系统通知，及时了解最新动态。");
                break;
                
            case PERMISSION_MICROPHONE:
                tvPermissionTitle.setText("麦克风权限使用说明");
                tvPermissionPurpose.setText("我们需要麦克风权限以便您能够发送语音消息、进行语音通话，与朋友进行实时语音交流。");
                break;
                
            case PERMISSION_LOCATION:
                tvPermissionTitle.setText("位置权限使用说明");
                tvPermissionPurpose.setText("我们需要位置权限以便您能够分享您的位置信息给朋友，更便捷地相约见面，同时优化您的地区服务体验。");
                break;
                
            case PERMISSION_CONTACTS:
                tvPermissionTitle.setText("通讯录权限使用说明");
                tvPermissionPurpose.setText("我们需要通讯录权限以便您能够找到同样使用本应用的手机联系人，快速添加好友，拓展社交圈。");
                break;
                
            case PERMISSION_CALENDAR:
                tvPermissionTitle.setText("日历权限使用说明");
                tvPermissionPurpose.setText("我们需要日历权限以便您能够创建和接收活动邀请，设置活动提醒，不错过与朋友的重要约定。");
                break;
                
            case PERMISSION_PHONE:
                tvPermissionTitle.setText("电话权限使用说明");
                tvPermissionPurpose.setText("我们需要电话权限以便您能够直接拨打电话联系好友，同时在通话过程中提供更好的体验。");
                break;
                
            case PERMISSION_SMS:
                tvPermissionTitle.setText("短信权限使用说明");
                tvPermissionPurpose.setText("我们需要短信权限以便进行账号验证，保障您的账号安全，同时支持短信分享功能。");
                break;
                
            case PERMISSION_GALLERY:
                tvPermissionTitle.setText("相册权限使用说明");
                tvPermissionPurpose.setText("我们需要相册权限以便您能够发送图片、视频等文件内容，与朋友进行实时交流。");
                break;
                
            default:
                tvPermissionTitle.setText("权限使用说明");
                tvPermissionPurpose.setText("我们需要此权限以便为您提供更好的服务体验。");
                break;
        }
    }
    
    /**
     * 显示权限弹框（静态方法）
     */
    public static void showPermissionDialog1(Context context, int permissionType) {
        // A context that is not a FragmentActivity, such as an application context, makes this do
        // nothing. The dialog shown here has no listener, so its button only dismisses.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            PermissionPurposeDialog dialog = PermissionPurposeDialog.newInstance(permissionType);
            dialog.show(activity.getSupportFragmentManager(), "PermissionPurposeDialog");
        }
    }
    
    /**
     * 显示权限弹框（带点击事件监听）
     */
    public static void showPermissionDialog(Context context, int permissionType, OnPermissionDialogAgreeListener listener) {
        // Registers the listener before show, so it is in place when the button is pressed. If the
        // context is not a FragmentActivity, nothing is shown and the listener is never called.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            PermissionPurposeDialog dialog = PermissionPurposeDialog.newInstance(permissionType);
            dialog.setOnPermissionDialogAgreeListener(listener);
            dialog.show(activity.getSupportFragmentManager(), "PermissionPurposeDialog");
        }
    }
    
    /**
     * 设置权限同意回调监听器
     */
    public void setOnPermissionDialogAgreeListener(OnPermissionDialogAgreeListener listener) {
        // Null is accepted, in which case the button only dismisses. Setting the listener after
        // show still takes effect, because the click handler reads the field at the moment of the
        // press.
        this.agreeListener = listener;
    }


}
