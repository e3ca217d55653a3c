/*
 * Base for decoders that read media from a file descriptor region, adding a path-based init that
 * opens the source and forwards its descriptor, start offset and length to the subclass init.
 * Accepted paths are asset URIs, Flutter asset paths, file URIs, content URIs resolved to a file,
 * and plain file paths. The opened descriptors are closed in the finally block right after the
 * subclass init returns.
 */
package cn.rongcloud.rtc.custom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import cn.rongcloud.rtc.utils.FileUriUtil;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.io.File;
import java.io.FileDescriptor;

public abstract class MediaDecoder {
    private static final String TAG = "MediaDecoder";
    private static final String ASSET_DESCRIPTOR = "file:///android_asset/";
    private static final String ASSET_FLUTTER = "flutter_assets/";
    private static final String FILE_URI = "file://";
    private static final String CONTENT_URI = "content://";

    public abstract boolean init( final FileDescriptor fd,  final long offset,  final long len);

    public abstract void start();

    public abstract void stop();

    public abstract void release();

    /**
     * Returns false on an empty path, when a content URI gives no file, or on any exception. Only
     * the empty path and exceptions are reported through ReportUtil.
     */
    public boolean init(String path,Context context){
        if (TextUtils.isEmpty(path)) {
            ReportUtil.libError(ReportUtil.TAG.STARTMIX, "exception", "path is null");
            return false;
        }
        boolean succeed;
        AssetFileDescriptor assetFD=null;
        ParcelFileDescriptor fd = null;
        try {
            if(path.startsWith(ASSET_DESCRIPTOR)) {
                // Drops the 22-character asset prefix, so the rest is a name relative to the
                // assets root.
                path=path.substring(22);
                assetFD= context.getAssets().openFd(path);
                succeed = init(assetFD.getFileDescriptor(),assetFD.getStartOffset(),assetFD.getDeclaredLength());

            }else if(path.startsWith(ASSET_FLUTTER)){
                // The start offset and declared length bound the region, since an asset descriptor
                // can point into a larger file.
                assetFD= context.getAssets().openFd(path);
                succeed = init(assetFD.getFileDescriptor(),assetFD.getStartOffset(),assetFD.getDeclaredLength());

            }else {
                if (path.startsWith(FILE_URI)) {
                    // The URI's path part names the file, and the whole file is decoded from
                    // offset 0 to its full length.
                    File file = new File(Uri.parse(path).getPath());
                    fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    long len = file.length();
                    succeed = init(fd.getFileDescriptor(), 0,len );
                }else if (path.startsWith(CONTENT_URI)) {
                    // Null means the URI gave no file, and the method returns false without a
                    // report.
                    String newName= FileUriUtil.uriToFile(path, context);
                    if (newName==null) {
                        return false;
                    }
                    File file = new File(newName);
                    fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    long len = file.length();
                    succeed = init(fd.getFileDescriptor(), 0, len);
                }else{
                    File file = new File(path);
                    fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    succeed = init(fd.getFileDescriptor(),0,file.length());
                }
            }

        }catch (Exception e){
            succeed=false;
            ReportUtil.libError(ReportUtil.TAG.STARTMIX, "exception", e.getMessage());
        }finally {
            // Errors while closing are ignored, so they cannot change the result.
            try {
                if (fd != null) fd.close();
                if(assetFD !=null)assetFD.close();
            } catch (Exception e) {
            }
        }
        return succeed;
    }
}
