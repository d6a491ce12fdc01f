/*
 * Fragment that plays one media item through a YIPlayer. newInstance packs the path, image URL and
 * source type into arguments, and onCreate unpacks them; for online sources, onCreate also takes
 * the file name after the last slash. onViewCreated builds the player on the inflated view and
 * attaches toasts for completion and errors. Playback starts only when the play button is pressed,
 * which passes a download URL built from the media path to RemoteClient.cameraUrl. Resume, destroy
 * and configuration-change callbacks are forwarded to the player once it exists.
 */
package com.syvolin.car.mirror.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.lib.yiplayer.widget.media.YIPlayer;

/**
 * 播放Fragment
 */

public class YiVideoPlayerFragment extends BaseFragment {

    /**
     * Argument keys; newInstance and onCreate must use the same strings.
     */
    private static final String SOURCE_FROM = "sourceFrom";
    private static final String IMAGE_URL = "imageUrl";
    private static final String MEDIA_PATH = "MEDIA_PATH";

    /** 视频地址来自本地 */
    public static final int SOURCE_FROM_LOCAL = 0x02;
    /** 视频地址来自网络 */
    public static final int SOURCE_FROM_ONLINE = 0x01;

    private String mMediaPath;
    private YIPlayer mYiPlayer;

    /**
     * Stays 0 when no arguments were set, which matches neither source constant, so the online
     * branch is skipped.
     */
    private int sourceFrom;
    private String fileName;
    private String imageUrl;

    public static YiVideoPlayerFragment newInstance(String mediaPath, String imageUrl, int sourceFrom) {
        YiVideoPlayerFragment fragment = new YiVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE_FROM, sourceFrom);
        args.putString(IMAGE_URL, imageUrl);
        args.putString(MEDIA_PATH, mediaPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            imageUrl = getArguments().getString(IMAGE_URL);
            mMediaPath = getArguments().getString(MEDIA_PATH);
        }

        if (sourceFrom == SOURCE_FROM_ONLINE) {
            // For "DCIM/a.mp4", lastIndex is 4 and the name is "a.mp4". With no slash, or with one
            // only at index 0, the whole path is kept.
            int lastIndex = mMediaPath.lastIndexOf("/");
            if (lastIndex > 0) {
                fileName = mMediaPath.substring(lastIndex + 1);
            } else {
                fileName = mMediaPath;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yi_video_player, container, false);
        Button btnPlay = (Button) view.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mYiPlayer is assigned in onViewCreated, which runs after this method returns, so
                // it is set before any click. The media path is appended unencoded as the filename
                // parameter.
                mYiPlayer.play(RemoteClient.cameraUrl("http://192.168.43.1:5000/download?filename="+mMediaPath));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sourceFrom == SOURCE_FROM_ONLINE) {
        }

        // A new player is created for each created view, replacing the one built for any earlier
        // view.
        mYiPlayer = new YIPlayer(view);
        mYiPlayer.setTitle(mMediaPath);
        // Each listener setter returns the player, so the calls chain.
        mYiPlayer.onComplete(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "video play completed", Toast.LENGTH_SHORT).show();
                    }
                })
                .onInfo(new YIPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        switch (what) {
                            default:
                                break;
                        }
                    }
                })
                .onError(new YIPlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        Toast.makeText(getContext(), "video play error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is null until a view has been created, so forwarding is guarded.
        if (mYiPlayer != null) {
            mYiPlayer.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mYiPlayer != null) {
            mYiPlayer.onConfigurationChanged(newConfig);
        }
    }
}
