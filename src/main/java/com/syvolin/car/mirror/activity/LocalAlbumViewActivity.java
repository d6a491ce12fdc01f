/*
 * Shows a swipeable viewer over the shared static fileInfos list, one photo or video fragment per
 * entry, starting at the intent's position. The current FileInfo drives the title counter, the
 * delete and share menu actions, and the download button, which checkFileStatus rewires on every
 * page change. Event-bus subscriptions handle fullscreen changes from the player and image views
 * and a failed camera Wi-Fi connection. In remote mode, delete removes any local copy's media
 * record and asks the camera over HTTP to delete its file. In local mode it removes the media
 * record directly, and either way the activity then finishes.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.event.CamPlayFullEvent;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.event.DeleteOneLocalFileEvent;
import com.syvolin.car.mirror.event.DeleteOnlineFileEvent;
import com.syvolin.car.mirror.event.DownloadFileEvent;
import com.syvolin.car.mirror.event.ImageViewTouchEvent;
import com.syvolin.car.mirror.event.PageSelectEvent;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.LocalPhotoViewFragment;
import com.syvolin.car.mirror.fragment.SharePicFragment;
import com.syvolin.car.mirror.fragment.YiPlayerFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.MediaInfoUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAlbumViewActivity extends BaseToolbarActivity {

    public final static String TAG = "LocalAlbumViewActivity";

    /**
     * Static list shared with the caller. It must be set before this activity starts, unless the
     * intent carries fromP2PRemoteActivity, in which case the serialized allVideos extra replaces
     * it. onDestroy resets it to null.
     */
    public static ArrayList<FileInfo> fileInfos = null;
    FileInfo fileInfo;

    @Bind(R.id.mViewPager)
    CustomViewPager mViewPager;

    private VideoPagerAdapter mPagerAdapter;

    @Bind(R.id.btnDownload)
    Button btnDownload;
    private int position;

    private boolean isFull = false;

    private String mMediaPath;
    private boolean isRemoteVideo;

    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_view);
        ButterKnife.bind(this);
        BusUtil.register(this);

        boolean fromP2PRemoteActivity = getIntent().getBooleanExtra("fromP2PRemoteActivity", false);

        if (fromP2PRemoteActivity) {
            fileInfos = (ArrayList<FileInfo>) getIntent().getSerializableExtra("allVideos");
        }
        // position indexes fileInfos, sets the pager's initial item and feeds the "n/total" title,
        // so it must lie within the list.
        position = getIntent().getIntExtra("position", 0);
        isRemoteVideo = getIntent().getBooleanExtra("remoteVideo", false);
        // The download button is shown only for remote files, and the share menu entry is added
        // only for local ones.
        btnDownload.setVisibility(isRemoteVideo ? View.VISIBLE : View.GONE);

        setTitle((position + 1) + "/" + fileInfos.size());
        addMenu(R.id.delete, R.drawable.album_delete_title);
        if (!isRemoteVideo) {
            addMenu(R.id.share, R.drawable.album_share_title);
        }

        // fileInfo must be set before checkFileStatus, which reads its path to configure the
        // download button.
        fileInfo = fileInfos.get(position);
        checkFileStatus();

        mPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.setDisableScroll(false);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps fileInfo in step with the visible page, so menu actions and the download
                // button act on it. PageSelectEvent tells other bus subscribers that the page
                // changed.
                fileInfo = fileInfos.get(position);
                setTitle((position + 1) + "/" + fileInfos.size());
                BusUtil.postEvent(new PageSelectEvent());
                checkFileStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void sharePic() {
        // Sharing does nothing when the current entry has no path.
        if (fileInfo.filePath != null) {
            doShare();
        }
    }

    @Override
    public void onMenuItemClick(View item) {
        switch (item.getId()) {
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.share:
                sharePic();
                break;
        }
    }

    private void showDeleteDialog() {
        if (fileInfo.filePath != null) {
            int resId = R.string.photo_del_confirm;
            if (fileInfo.isVideo()) {
                resId = R.string.video_del_confirm;
            }
            // Only the right-hand dialog button deletes; the left-hand handler does nothing here.
            getHelper().showDialog(getString(resId), new CommonDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(CommonDialogFragment dialog) {

                }

                @Override
                public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                    doDelete();
                }
            });
        }
    }

    private void doDelete() {

        if (isRemoteVideo) {


/**删除一个本地文件*/

            String fileName = fileInfo.filePath;
            // The text after the last slash is used as the file name for finding a downloaded copy
            // in the media directory. A path with no slash, or whose only slash is the first
            // character, is used whole.
            int lastIndex = fileInfo.filePath.lastIndexOf("/");
            if (lastIndex > 0) {
                fileName = fileInfo.filePath.substring(lastIndex + 1);
            }
            File file = new File(FileUtils.getMediaDir(), fileName);
            // The local copy's media record is removed before the camera request is sent, so that
            // happens whether or not the camera deletion succeeds.
            if (file.exists()) {
                if (fileInfo.isVideo()) {
                    MediaInfoUtil.deleteVideoMediaInfo(this, file.getPath());
                } else {
                    MediaInfoUtil.deletePicMediaInfo(this, file.getPath());
                }
            }

            // The camera's delete endpoint takes the remote path as its filename parameter.
            // enqueue is asynchronous, so these callbacks run after finish() below has already
            // been called.
            String deleteUrl = RemoteClient.cameraUrl("http://192.168.43.1:5000/delete?filename=" + fileInfo.filePath);
            Request request = new Request.Builder().url(deleteUrl).build();
            Call call = RemoteClient.getInstance().getHttpClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure " + e.getMessage());
                    // Failure runs on OkHttp's background thread, so the message is posted back to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getHelper().showMessage(R.string.delete_file_failure);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A body that is not JSON leaves resultObject null and counts as failure.
                    // Otherwise the deletion counts as done only when the result field equals
                    // "Success".
                    String result = response.body().string();
                    Log.d(TAG, "delete file " + result);
                    JSONObject resultObject = null;
                    try {
                        resultObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resultObject == null) {

                        getHelper().showMessage(R.string.delete_file_failure);
                    } else {
                        final String resultStr = resultObject.optString("result");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("Success".equals(resultStr)) {
                                    getHelper().showMessage(R.string.delete_file_success);
                                    // Carries the remote path so listeners can drop that entry.
                                    BusUtil.postEvent(new DeleteOnlineFileEvent(fileInfo.filePath));
                                } else {
                                    getHelper().showMessage(R.string.delete_file_failure);
                                }
                            }
                        });

                    }
                }
            });
        } else {
            // Local mode removes the media record for the path itself and then posts
            // DeleteOneLocalFileEvent.
            if (fileInfo.isVideo()) {
                MediaInfoUtil.deleteVideoMediaInfo(this, fileInfo.filePath);
            } else {
                MediaInfoUtil.deletePicMediaInfo(this, fileInfo.filePath);
            }
            getHelper().showMessage(R.string.delete_success);
            BusUtil.postEvent(new DeleteOneLocalFileEvent());
        }
        // Both branches close the viewer right away, without waiting for the remote result.
        finish();
    }

    private void doShare() {
        if (fileInfo.isVideo()) {
            shareVideo(fileInfo.filePath);
        } else {
            SharePicFragment.shareFilePath(this, fileInfo.filePath, "album");
        }
    }

    private void shareVideo(String filePath) {
        // If the path is not an existing regular file, the chooser still opens, but with no type
        // or stream attached.
        Intent intent = new Intent("android.intent.action.SEND");
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Handles fullscreen for image taps. It locks pager swiping while full, sets or clears the
     * window's FLAG_FULLSCREEN bit, and animates the title bar up by its own height or back to 0.
     * For example, a 56px bar moves to -56.
     */
    private void full(boolean enable) {
        mViewPager.setDisableScroll(enable);
        if (enable) {
            titleBar.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            titleBar.animate().translationY(-titleBar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(1.5f))
                    .setStartDelay(100).setDuration(400).start();
        } else {
            titleBar.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            titleBar.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator(1.5f))
                    .setDuration(200).setStartDelay(0).start();
        }

    }

    /**
     * Unregistering stops bus events from reaching a destroyed activity. Resetting the static list
     * means the next launch must supply it again.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        BusUtil.unregister(this);
        super.onDestroy();

        fileInfos = null;
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, back requests portrait orientation and the activity
        // stays open.
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fullscreen from the player locks swiping, removes the pager's bottom margin and hides the
     * download button. Leaving fullscreen restores an 8dp bottom margin and shows the button again
     * only for remote files.
     */
    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        //1.隐藏titleBar
        hideTitleBar(event.isFull(), false);
        isFull = event.isFull();

        mViewPager.setDisableScroll(event.isFull());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        if (isFull) {
            lp.setMargins(0, 0, 0, 0);
            btnDownload.setVisibility(View.GONE);
        } else {
            lp.setMargins(0, 0, 0, ScreenUtil.dip2px(8));
            if (isRemoteVideo) {
                btnDownload.setVisibility(View.VISIBLE);
            }
        }
        mViewPager.setLayoutParams(lp);

    }

    /**
     * Image views report taps through the bus; full() does the window and title-bar work.
     */
    @Subscribe
    public void onImageViewTouchEvent(ImageViewTouchEvent event) {
        full(event.isFull());
    }

    private void playVideoBySys(String videoPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String strend = "";
        if (videoPath.toLowerCase().endsWith(".mp4")) {
            strend = "mp4";
        } else if (videoPath.toLowerCase().endsWith(".3gp")) {
            strend = "3gp";
        } else if (videoPath.toLowerCase().endsWith(".mov")) {
            strend = "mov";
        } else if (videoPath.toLowerCase().endsWith(".wmv")) {
            strend = "wmv";
        }
        intent.setDataAndType(Uri.parse("fileInfos://" + videoPath), "video/" + strend);
        startActivity(intent);
    }


    /**
     * A failed camera Wi-Fi connection closes the viewer in either mode.
     */
    @Subscribe
    public void onConnectCameraWifiEvent(ConnectCameraWifiEvent event) {
        if (event.isSuccess == false) {
            finish();
        }
    }


    /**
     * Reads the static list live for both its count and its items, so the list must stay non-null
     * while the pager is attached.
     */
    private class VideoPagerAdapter extends FragmentPagerAdapter {

        VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Videos get a player fragment with the path passed twice and a third argument of 1
            // for remote or 2 for local. Photos get the photo view fragment along with the remote
            // flag.
            FileInfo videoItem = fileInfos.get(position);
            return videoItem.isVideo() ?
                    YiPlayerFragment.newInstance(videoItem.filePath, videoItem.filePath, isRemoteVideo ? 1 : 2) :
                    LocalPhotoViewFragment.newInstance(videoItem.filePath, isRemoteVideo);
        }

        @Override
        public int getCount() {
            return fileInfos.size();
        }
    }


    /**
     * Looks for the current entry's file name in the media directory and rewires the download
     * button to match. For example, a path ending "/a.mp4" is looked up as a.mp4 there. An
     * existing copy makes the button show a toast with the local path; otherwise it posts a
     * DownloadFileEvent. Returns whether the copy exists.
     */
    public boolean checkFileStatus() {

        mMediaPath = fileInfo.filePath;
        String fileName = mMediaPath;

        int lastIndex = mMediaPath.lastIndexOf("/");
        if (lastIndex > 0) {
            fileName = mMediaPath.substring(lastIndex + 1);
        }
        boolean isDownloaded = false;

        final File file = new File(FileUtils.getMediaDir(), fileName);
        if (file.exists()) {
            btnDownload.setText(R.string.downloaded);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(getApplicationContext(), getString(R.string.file_exist,file.getPath()), Toast.LENGTH_SHORT).show();
                }
            });
            isDownloaded = true;
        } else {
            btnDownload.setText(R.string.download);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mMediaPath when clicked; every page change resets it, so the event
                    // always names the current page's path.
                    BusUtil.postEvent(new DownloadFileEvent(mMediaPath));
                }
            });
        }

        return isDownloaded;
    }

}
