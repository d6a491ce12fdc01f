/*
 * Shows one photo in a zoomable TouchImageView, loaded with Glide from a local path or, for a
 * remote photo, from the downloaded copy in the media directory when it exists, else from the
 * camera's download address. newInstance stores the arguments, and onCreate reads them back and
 * derives the file name that both the existence check and a later download use. While its view
 * exists, the fragment listens on the bus. A DownloadFileEvent for its photo opens a download
 * dialog; on success the dialog points mMediaPath at the local copy and adds that copy to the
 * gallery.
 */
package com.syvolin.car.mirror.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.DownloadFileEvent;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.widget.TouchImageView;

import java.io.File;

public class LocalPhotoViewFragment extends BaseFragment {

    @Bind(R.id.tivPhoto)
    TouchImageView mImageView;

    private static final String IS_REMOTE = "is_remote";
    private static final String MEDIA_PATH = "MEDIA_PATH";

    private String mMediaPath;
    private String fileName;

    private boolean isRemote;

    /**
     * The arguments go in a Bundle so they survive when the framework recreates the fragment, and
     * onCreate reads them back.
     */
    public static LocalPhotoViewFragment newInstance(String filePath, boolean isRemote) {
        LocalPhotoViewFragment localPhotoViewFragment = new LocalPhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MEDIA_PATH, filePath);
        bundle.putBoolean(IS_REMOTE, isRemote);
        localPhotoViewFragment.setArguments(bundle);
        return localPhotoViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mMediaPath stays null and isRemote stays false, so the remote branch
        // below is skipped.
        if (getArguments() != null) {
            mMediaPath = getArguments().getString(MEDIA_PATH);
            isRemote = getArguments().getBoolean(IS_REMOTE);
        }

        if (isRemote) {
            // Keeps only the text after the last slash: "dir/sub/a.jpg" gives index 7 and "a.jpg".
            // With no slash (-1), or a slash only at index 0, the whole path is kept, so "/a.jpg"
            // stays "/a.jpg".
            int place = mMediaPath.lastIndexOf("/");
            if (place > 0) {
                fileName = mMediaPath.substring(place + 1);
            } else {
                fileName = mMediaPath;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_photo_view, container, false);
        ButterKnife.bind(this, view);

        // Remote photos use the downloaded copy if present, otherwise load from the device
        String url;
        if (isRemote) {
            if (checkFileStatus()) {
                url = FileUtils.getMediaDir() + "/" + fileName;
            } else {
                // The query carries the full remote path, not the shortened fileName.
                url = RemoteClient.cameraUrl("http://192.168.43.1:5000/download?filename=" + mMediaPath);
            }
        } else {
            url = mMediaPath;
        }
        // The same placeholder is shown while the image loads and if loading fails.
        Glide.with(this)
                .load(url).placeholder(R.drawable.image_place_holder_4_3)
                .error(R.drawable.image_place_holder_4_3)
                .dontAnimate()
                .into(mImageView);

        mImageView.setOnScaleChangedListener(scale -> {

        });

        // This pairs with the unregister in onDestroyView, so events arrive only while the view
        // and mImageView are bound.
        BusUtil.register(this);
        return view;
    }

    /**
     * Looks up the downloaded copy by name inside the media directory. It only makes sense for
     * remote photos, because only they get a fileName in onCreate.
     */
    private boolean checkFileStatus() {
        File file = new File(FileUtils.getMediaDir(), fileName);
        return file.exists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusUtil.unregister(this);
    }

    @Subscribe
    public void onDownloadFileEvent(DownloadFileEvent dff) {
        // Ignores events with an empty path, events for another photo, and hosts other than
        // LocalAlbumViewActivity, because the dialog and the status refresh need that activity.
        if (TextUtils.isEmpty(dff.mMediaPath) || !dff.mMediaPath.equals(mMediaPath) || !(getActivity() instanceof LocalAlbumViewActivity))
            return;

        LocalAlbumViewActivity activity = (LocalAlbumViewActivity) getActivity();

        DownloadDialogFragment downloadDialogFragment = DownloadDialogFragment.newInstance(mMediaPath);
        downloadDialogFragment.setResultListener(new DimPanelFragment.onResultListener() {
            @Override
            public void onSuccess() {
                activity.checkFileStatus();

                // From here on, mMediaPath is the local file, so later events that carry the
                // remote path no longer pass the check above.
                mMediaPath = FileUtils.getMediaDir() + "/" + fileName;
                FileUtils.galleryAddMedia(activity, new File(mMediaPath));
            }

            @Override
            public void onFailure() {
                // On failure, only the activity's file status is refreshed, and mMediaPath keeps
                // the remote path.
                activity.checkFileStatus();
            }
        });

        downloadDialogFragment.setOnDismissListener(new DimPanelFragment.OnDismissListener() {
            @Override
            public void onDissmiss() {

            }
        });
        downloadDialogFragment.show(activity);
    }
}
