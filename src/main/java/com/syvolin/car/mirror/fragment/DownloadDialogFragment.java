/*
 * Shows a dialog that downloads one file from a remote server over HTTP and reports its progress.
 * On view creation it reads the path from its arguments and asks the server for the file size. The
 * size reply, posted through the handler, starts the download only when it is above zero. The
 * download callback streams the body into a temp file on an OkHttp thread while a one-second Timer
 * posts speed and progress snapshots, and completion or failure is posted as a message too. All
 * view updates happen in the handler; the cancel button aborts the call, and onDestroy drops
 * pending messages.
 */
package com.syvolin.car.mirror.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.OkHttpCallback;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.utils.DoubleClickUtils;
import com.syvolin.car.mirror.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载进度对话框
 */
public class DownloadDialogFragment extends DimPanelFragment {

    public static final String TAG = "DownloadDialogFragment";

    /**
     * Handler message codes: the file size arrives with a Long in obj, progress with a DlInfo, and
     * success and failure with no payload.
     */
    public static final int MSG_FILE_SIZE = 1;
    public static final int MSG_UPDATE_PROGRESS = 2;
    public static final int MSG_SUCCESS = 3;
    public static final int MSG_FAILURE = 4;

    @Bind(R.id.tvStatus)
    TextView tvStatus;
    @Bind(R.id.tvPercent)
    TextView tvPercent;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tvProgress)
    TextView tvProgress;
    @Bind(R.id.tvSpeed)
    TextView tvSpeed;
    @Bind(R.id.btnCancel)
    Button btnCancel;

    /**
     * Formats speeds in MB/s with one decimal place, e.g. 1.5.
     */
    DecimalFormat formater = new DecimalFormat("0.0");

    //文件路径
    private String filePath;

    //文件大小
    private long fileSize;
    //格式化显示的文件大小
    private String fileSizeStr;

    /**
     * The running download, kept so the cancel button can abort it; it stays null until
     * downloadFile runs, so cancelling during the size query cancels no request.
     */
    private Call downloadCall;

    /**
     * Told of success when the download finishes, but of failure only when the user presses
     * cancel.
     */
    private onResultListener resultListener;

    /**
     * Set by the cancel button so that the failure message the aborted call produces shows no
     * toast; reset once that message is handled.
     */
    private boolean cancelByUser = false;

    /**
     * 获取实例
     */
    public static DownloadDialogFragment newInstance(String filePath) {
        // The path travels in the arguments bundle and is read back in onCreateView under the same
        // key, so the fragment should be built here.
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout resource id handed to the parent class.
     */
    @Override
    protected int inflateLayout() {
        return R.layout.fragment_download_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        //记录最后点击时间
        DoubleClickUtils.initLastClickTime();
        // Binding must come before the listener is set, because btnCancel is null until then.
        ButterKnife.bind(this, view);

        // The flag is raised before cancel() so the resulting failure message is silent; the
        // listener is told of failure directly here and the dialog closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelByUser = true;
                if (downloadCall != null) {
                    downloadCall.cancel();
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                dismiss();
            }
        });

        filePath = getArguments().getString("filePath");
        //开始查询文件大小
        queryFileSize();

        // A touch outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * Asks the server for the size of filePath and posts it as MSG_FILE_SIZE; a failed request
     * posts 0, which stops the flow before any download.
     */
    private void queryFileSize() {
        String url = RemoteClient.cameraUrl("http://192.168.43.1:5000/info?filename=" + filePath);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = RemoteClient.getInstance().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e.getMessage());
                if (handler != null) {
                    // 0L keeps obj a Long, since the handler casts obj to long and an Integer
                    // there would throw ClassCastException.
                    Message.obtain(handler, MSG_FILE_SIZE, 0L).sendToTarget();
                }
                //间接方式显示异常提示
                if (getActivity() != null) {
                    // Callbacks run off the main thread, so the toast is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.connect_fail_exception, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text; blank or non-numeric text leaves size at 0,
                // while " 2048\n" parses to 2048 after trim.
                String responseBody = response.body().string();
                long size = 0;
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        size = Long.parseLong(responseBody.trim());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "onResponse " + e.getMessage());
                    }
                }
                if (handler != null) {
                    Message.obtain(handler, MSG_FILE_SIZE, size).sendToTarget();
                }
            }
        });
    }

    /**
     * Snapshot of one timer tick, speed in KB/s and progress in bytes, sent as the obj of
     * MSG_UPDATE_PROGRESS.
     */
    static class DlInfo {
        long speed;
        long progress;

        DlInfo(long speed, long progress) {
            this.speed = speed;
            this.progress = progress;
        }
    }

    /**
     * Called only from the handler after a positive size arrives.
     */
    private void downloadFile() {
        // Keeps the part after the last slash, so "/DCIM/a.mp4" gives "a.mp4"; with no slash, or
        // one only at index 0, the whole path is kept.
        int index = filePath.lastIndexOf("/");
        String fileName;
        if (index > 0) {
            fileName = filePath.substring(index + 1);
        } else {
            fileName = filePath;
        }
        //下载时使用临时文件名
        String tmpName = System.currentTimeMillis() + ".tmp";
        final String saveName = fileName;

        // The callback owns the byte counter and the timer; progress is advanced on the OkHttp
        // thread and read by the Timer thread each second.
        OkHttpCallback httpCallback = new OkHttpCallback() {
            //下载进度
            long progress;
            //速率
            long speed;
            long lastProgress;
            Timer timer = new Timer();
            // Each tick turns the byte delta into KB/s, e.g. going from 1,048,576 to 2,621,440
            // bytes gives 1536, then posts a snapshot.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    //每秒计算一次速率(KB/s)
                    speed = (progress - lastProgress) / 1024;
                    lastProgress = progress;
                    if (handler != null) {
                        Message msg = Message.obtain(handler, MSG_UPDATE_PROGRESS);
                        msg.obj = new DlInfo(speed, progress);
                        msg.sendToTarget();
                    }
                }
            };

            @Override
            public void onSuccess(Response response) {
                // The body goes to a temp file first, so a partial download never appears under
                // the final name; the rename happens only after the stream ends.
                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                File file = null, tmpFile = null;
                try {
                    is = response.body().byteStream();
                    // The temp name is the current time in milliseconds; createNewFile returning
                    // false means a file of that name already exists, which is reported as a
                    // failure.
                    tmpFile = new File(FileUtils.getMediaDir(), tmpName);
                    //创建失败
                    if (!tmpFile.createNewFile()) {
                        is.close();
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_FAILURE);
                        }
                        return;
                    }
                    fos = new FileOutputStream(tmpFile);
                    bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[2048];
                    int len;
                    // The timer starts only once writing begins, with its first tick after one
                    // second, so a transfer shorter than that posts no progress before success.
                    timer.schedule(task, 1000, 1000);
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        progress += len;
                    }

                    file = new File(FileUtils.getMediaDir(), saveName);
                    boolean success = tmpFile.renameTo(file);
                    // Clearing tmpFile skips the delete in finally.
                    if (success) {
                        //重命名成功，不再删除临时文件
                        tmpFile = null;
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        }
                    } else if (handler != null) {
                        handler.sendEmptyMessage(MSG_FAILURE);
                    }
                } catch (IOException e) {
                    // Also reached when cancel() interrupts the read midway.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_FAILURE);
                    }
                } finally {
                    // Closes the streams, removes the temp file on every path that did not rename
                    // it, and then stops the timer.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (tmpFile != null) {
                            tmpFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The request itself failed, so the timer is stopped and the failure is posted.
                Log.e(TAG, "onFailure " + e.getMessage());
                timer.cancel();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }
        };

        // Same endpoint pattern as the size query, with the path in the filename parameter.
        String url = RemoteClient.cameraUrl("http://192.168.43.1:5000/download?filename=" + filePath);
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Stored before enqueue so the cancel button can reach it.
        downloadCall = RemoteClient.getInstance().getHttpClient().newCall(request);
        downloadCall.enqueue(httpCallback);
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the fragment,
     * normally the main thread. onDestroy sets it to null, which is why every sender checks for
     * null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //显示文件大小
                case MSG_FILE_SIZE:
                    // Unboxes the Long posted by queryFileSize.
                    fileSize = (long) msg.obj;
                    fileSizeStr = FileUtils.formatFileSize(fileSize);
                    tvProgress.setText("0/" + fileSizeStr);
                    // Max and progress are both in KB so they fit an int; a 10,485,760-byte file
                    // gives a max of 10240.
                    progressBar.setMax((int) (fileSize / 1024));
                    // A size of 0 from a failed or unreadable query leaves the dialog showing 0
                    // and starts nothing; this also keeps fileSize, the divisor below, above zero.
                    if (fileSize > 0) {
                        //开始下载
                        downloadFile();
                    }
                    break;

                //更新进度
                case MSG_UPDATE_PROGRESS:
                    //没下完
                    DlInfo dlInfo = (DlInfo) msg.obj;
                    // Integer percent: 2,621,440 * 100 / 10,485,760 = 25, shown as "25%".
                    tvPercent.setText(dlInfo.progress * 100 / fileSize + "%");
                    tvProgress.setText(FileUtils.formatFileSize(dlInfo.progress) + "/" + fileSizeStr);
                    progressBar.setProgress((int) (dlInfo.progress / 1024));
                    //速率
                    if (dlInfo.speed > 512) {   //大于512KB/s以MB/s显示
                        // Above 512 KB/s the unit switches, so 1536 KB/s shows as "1.5MB/s".
                        float speedInMB = dlInfo.speed / 1024f;
                        tvSpeed.setText(formater.format(speedInMB) + "MB/s");
                    } else {
                        tvSpeed.setText(dlInfo.speed + "KB/s");
                    }
                    break;

                //下载成功
                case MSG_SUCCESS:
                    // The toast text depends only on whether the path ends in ".mp4".
                    if (!TextUtils.isEmpty(filePath)) {
                        if (filePath.endsWith(".mp4")) {
                            Toast.makeText(getActivity(), R.string.download_success_video, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.download_success_pic, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (resultListener != null) {
                        resultListener.onSuccess();
                    }
                    dismiss();
                    break;

                //下载失败
                case MSG_FAILURE:
                    // A real failure only shows a toast and leaves the dialog open until the user
                    // presses cancel; after a user cancel the listener was already told and the
                    // dialog dismissed.
                    if (!cancelByUser) {
                        Toast.makeText(getActivity(), R.string.download_failure, Toast.LENGTH_SHORT).show();
                    }
                    cancelByUser = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        //清理消息
        if (handler != null) {
            // Dropping queued messages and nulling the handler makes late callbacks from OkHttp or
            // the timer send nothing to a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Without a listener, results still show toasts but no caller is told.
     */
    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
