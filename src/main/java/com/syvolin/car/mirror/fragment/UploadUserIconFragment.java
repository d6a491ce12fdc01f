/*
 * Bottom sheet with three choices for a new avatar. Each button starts the chosen flow from the
 * hosting activity and then closes the sheet. The result therefore arrives in that activity's
 * onActivityResult, not in this fragment. onStart stretches the window to full width and pins it
 * to the bottom of the screen.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.soundcloud.android.crop.Crop;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.utils.FileUtils;

import java.io.File;

/**
 * Asks where the new avatar comes from: the camera (its photo lands in the media folder as
 * user_logo.jpg, request 10000) or the gallery (Crop.REQUEST_PICK). The screen that shows it gets
 * the result.
 */
public class UploadUserIconFragment extends DialogFragment {

    public static final int REQUEST_CAMERA = 10000;

    public static UploadUserIconFragment newInstance() {
        return new UploadUserIconFragment();
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "UploadUserIconFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_upload_user_icon, container, false);
        view.findViewById(R.id.btnTakePhoto).setOnClickListener(v -> {
            // EXTRA_OUTPUT makes the camera app write the full-size photo to this file instead of
            // returning a thumbnail. Because the name is fixed, each new photo overwrites the
            // previous one.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getMediaDir(), "user_logo.jpg")));
            // Started on the activity rather than the fragment, so the request code comes back
            // unchanged to the activity. The sheet is then dismissed while the camera runs.
            getActivity().startActivityForResult(intent, REQUEST_CAMERA);
            dismiss();
        });
        view.findViewById(R.id.btnPickPhoto).setOnClickListener(v -> {
            // The Crop library launches the gallery picker from the activity, which receives the
            // pick under Crop.REQUEST_PICK.
            Crop.pickImage(getActivity());
            dismiss();
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout is set in onStart because the dialog window exists only then.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
