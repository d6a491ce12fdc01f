/*
 * Loads the image whose path arrives in the launching intent and downsamples it while decoding. It
 * then stretches the image to the screen width, keeping its proportions, and shows it in a crop
 * view. Pressing the use button scales the crop to a 120x120 JPEG, writes it to a fixed file on
 * external storage and returns that file's path as the activity result. The other button, or a
 * failure to open the image, closes the activity without RESULT_OK. onCreate must set the static
 * path fields before initView and the save step read them.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserIconSelectActivity extends BaseToolbarActivity {

    private static final String TAG = UserIconSelectActivity.class.getSimpleName();

    /**
     * The file name is fixed, so each save replaces the previous crop.
     */
    private static final String strCroppedUserIconName = "cropped_user_icon.jpg";
    /**
     * These static paths are reassigned in every onCreate and are shared by all instances of the
     * activity.
     */
    private static String strCroppedUserIconFullPath = null;
    private static String strCroppedUserIconPath = null;
    private static String strUserIconPath = null;

    // Image Max Width and Height
    private static final int IMAGE_MAX_WIDTH = 720;
    /**
     * getImageScale keeps halving the decode size until the width is below 720 and the height is
     * below 1280.
     */
    private static final int IMAGE_MAX_HEIGHT = 1280;

    private int actualWidth;
    private int actualHeight;
    private Bitmap bmResizedImage;

    /**
     * Side length in pixels of the saved icon; the crop is scaled to this square whatever the
     * selection's shape.
     */
    private static final int mOutputX = 120;
    private static final int mOutputY = 120;

    /**
     * Passed as is to setGuidelines.
     */
    private static final int DEFAULT_GUIDE_LINES_VALUES = 0;
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 1;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideTitleBar(true, false);

        setContentView(R.layout.activity_user_icon_select);

        // A missing extra gives null here, which makes the FileInputStream constructor in initView
        // throw and cancel the activity.
        strUserIconPath = this.getIntent().getStringExtra("UserIconFullPath");
        // No code in this class creates this directory; if it is absent, opening the output file
        // fails and saving reports false.
        strCroppedUserIconPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ants/car/user_icon_camera/";
        strCroppedUserIconFullPath = strCroppedUserIconPath + strCroppedUserIconName;

        initView();
    }

    private void initView() {
        cropImageView = (CropImageView) findViewById(R.id.UserIconSelectCropImageView);
        cropImageView.setBackgroundColor(getResources().getColor(R.color.black));

        FileInputStream inputImageFileInputStream = null;

        Bitmap  imageBitmap = null;
        try {
            // An unreadable or missing file lands in the outer catch, which returns
            // RESULT_CANCELED and skips the rest of the setup; the finally block still closes the
            // stream.
            inputImageFileInputStream = new FileInputStream(strUserIconPath);

            try  {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                option.inPurgeable = true;
                option.inInputShareable = true;
                // getImageScale opens the file separately and reads only its header.
                option.inSampleSize = getImageScale(strUserIconPath);
                // decodeStream can return null for undecodable data instead of throwing, which the
                // placeholder check below handles.
                imageBitmap = BitmapFactory.decodeStream(inputImageFileInputStream, null, option);
            }
            catch (Exception e) {
                Intent result = new Intent();
                setResult(RESULT_CANCELED, result);
                finish();
                return;
            }
        }
        catch (Exception exception) {
            Intent result = new Intent();
            setResult(RESULT_CANCELED, result);
            finish();
            return;
        }
        finally {
            try {
                if (inputImageFileInputStream != null)
                    inputImageFileInputStream.close();
            }
            catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_place_holder);
        }

        actualWidth = ScreenUtil.screenWidth;
        // The height is scaled by the same factor as the width: with a 1080-wide screen and a
        // 360x640 bitmap, 1080/360 = 3.0, and 3.0*640 gives 1920.
        actualHeight = (int) (actualWidth / (float) imageBitmap.getWidth() * imageBitmap.getHeight());
        bmResizedImage = resizeBitmap(imageBitmap, actualWidth, actualHeight);

        cropImageView.setImageBitmap(bmResizedImage);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        cropImageView.setGuidelines(DEFAULT_GUIDE_LINES_VALUES);

        Button btnUserIconSelectUse = (Button) findViewById(R.id.btnUserIconSelectUse);
        btnUserIconSelectUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish() so that the caller receives it.
                saveSeclectedUserIcon();

                finish();
            }
        });

        Button btnUserIconSelectAgain = (Button) findViewById(R.id.btnUserIconSelectAgain);
        btnUserIconSelectAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets the default cancelled
                // result.
                finish();
            }
        });
    }

    /**
     * Doubles a power-of-two sample size until both scaled dimensions fall below the limits. For
     * 3000x4000: at scale 4 the width is 750, which is still >= 720; at scale 8 the size is
     * 375x500, so 8 is returned. If the header can't be read, the dimensions are -1, the loop
     * never runs, and the method returns 1.
     */
    private static int getImageScale(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        int scale = 1;
        while (option.outWidth / scale >=  IMAGE_MAX_WIDTH || option.outHeight / scale >= IMAGE_MAX_HEIGHT) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * RESULT_OK with the path extra is set only when the file was written; otherwise the result is
     * cancelled with an empty intent.
     */
    private void saveSeclectedUserIcon() {
        Intent result = new Intent();

        if (saveScaledBitmap())
        {
            result.putExtra("CroppedUserIconPath", strCroppedUserIconFullPath);
            setResult(RESULT_OK, result);
        }
        else
        {
            setResult(RESULT_CANCELED, result);
        }
    }

    private boolean saveScaledBitmap() {
        boolean saveCroppedBitmap = false;

        // The current crop selection is scaled to exactly 120x120 without filtering, so a
        // non-square selection is stretched.
        Bitmap bmCroppedImage = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), mOutputX, mOutputY, false);

        FileOutputStream outputCroppedImageFileOutputStream = null;
        try {
            File fCroppedUserIcon = new File(strCroppedUserIconPath, strCroppedUserIconName);
            // The result of delete() is not checked; the stream opened next truncates the file
            // anyway.
            if (fCroppedUserIcon.exists()) {
                fCroppedUserIcon.delete();
            }

            outputCroppedImageFileOutputStream = new FileOutputStream(fCroppedUserIcon);

            // The boolean returned by compress is ignored, so success means only that no exception
            // was thrown.
            bmCroppedImage.compress(Bitmap.CompressFormat.JPEG, 100,  outputCroppedImageFileOutputStream);
            // Recycled right after writing, so this scaled copy must not be used again.
            bmCroppedImage.recycle();
            saveCroppedBitmap = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            try {
                if (outputCroppedImageFileOutputStream != null)
                    outputCroppedImageFileOutputStream.close();
            }
            catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return saveCroppedBitmap;
    }

    /**
     * Uses separate x and y scale factors, so the output has the requested size even when the
     * proportions differ. For 360x640 to 1080x1920, both factors are 3.0. Filtering is enabled for
     * this resize.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // Create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the Bitmap
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);

        return resizedBitmap;
    }
}
