/*
 * Shows the photos and videos from the media directory in a four-column grid grouped under date
 * headers, and lets the user select and delete them. After storage permission is granted, a
 * background task builds a list with a header entry before each run of same-day files, then swaps
 * it into videoItems on the UI thread. The adapter, span lookup, click handlers and selection code
 * all index into videoItems, while headerList and chooseItems hold subsets of its entries. Callers
 * switch edit mode with enterEditMode, exitEditMode and chooseAll; deletion asks for confirmation
 * and then reloads.
 */
package com.syvolin.car.mirror.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.AlbumActivity;
import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.event.RefreshUserImageEvent;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.MediaInfoUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhotoFragment extends BaseFragment {
    private static final int HEADER = 1001;
    private static final int ITEM = 1002;

    @Bind(R.id.recyclePhotoList)
    RecyclerView mRecyclerView;

    @Bind(R.id.rlNoPhoto)
    RelativeLayout rlNoPhoto;

    @Bind(R.id.rlDelete)
    RelativeLayout rlDelete;

    @Bind(R.id.ivDeleteBtn)
    ImageView ivDeleteBtn;

    private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    /**
     * Headers and files interleaved in display order, so an adapter position is an index here; it
     * is replaced as a whole only in onPostExecute.
     */
    public ArrayList<FileInfo> videoItems = new ArrayList<>();
    /**
     * The header entries inserted into videoItems, kept so removeAll can strip them back out when
     * building file-only lists.
     */
    public ArrayList<FileInfo> headerList = new ArrayList<>();
    /**
     * dayTime of the most recent header inserted; set back to -1 at the start of each load.
     */
    private long lastHeadId = -1;

    private boolean isEditMode;
    /**
     * Files selected in edit mode, filled by the item click handler and by chooseAll, both of
     * which leave headers out.
     */
    public List<FileInfo> chooseItems = new ArrayList<>();
    private AsyncTask<Integer, Integer, Boolean> getDataTask;

    public static PhotoFragment newInstance() {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Fields must be bound before initRecyclerView uses mRecyclerView, and the adapter must
        // exist before the load result calls notifyDataSetChanged.
        ButterKnife.bind(this, view);
        initRecyclerView();
        getAllData();
        return view;
    }

    private void initRecyclerView() {
        mPhotoRecyclerAdapter = new PhotoRecyclerAdapter();
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        // Header rows take all 4 spans so each date starts a new grid line; this 4 must match the
        // span count given to the GridLayoutManager.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return videoItems.get(position).isHeader ? 4 : 1;
            }
        });
    }

    private void getAllData() {
        // If the request is not granted the callback does nothing, so the list and the empty-state
        // view keep what they showed before.
        RxPermissions.getInstance(getActivity()).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        getDataTask = new AsyncTask<Integer, Integer, Boolean>() {
                            private final ArrayList<FileInfo> items = new ArrayList<>();
                            private final ArrayList<FileInfo> headers = new ArrayList<>();

                            @Override
                            protected Boolean doInBackground(Integer... params) {
                                lastHeadId = -1;
                                items.addAll(MediaInfoUtil.getAllImgMediaInfo(getActivity(), FileUtils.getMediaDir()));
                                // Inserting into the list while walking it: after a header goes in
                                // at i, i-- makes the loop revisit i, which now holds the header
                                // whose dayTime equals lastHeadId, and the file moves to i+1. For
                                // dayTimes [A, A, B] the result is [header A, A, A, header B, B];
                                // only consecutive equal dayTimes share a header, so the order
                                // returned by getAllImgMediaInfo decides the grouping.
                                for (int i = 0; i < items.size(); i++) {
                                    FileInfo fileItem = items.get(i);
                                    if (fileItem.dayTime != lastHeadId) {
                                        FileInfo headFile = new FileInfo();
                                        headFile.isHeader = true;
                                        headFile.dayTime = fileItem.dayTime;
                                        headFile.createDayOfYear = fileItem.createDayOfYear;
                                        items.add(i, headFile);
                                        headers.add(headFile);
                                        lastHeadId = fileItem.dayTime;
                                        i--;
                                    }
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // Swapping the lists here on the UI thread, not in doInBackground,
                                // keeps the adapter from reading a half-built list.
                                videoItems.clear();
                                videoItems.addAll(items);
                                headerList.clear();
                                headerList.addAll(headers);
                                mPhotoRecyclerAdapter.notifyDataSetChanged();
                                BusUtil.postEvent(new RefreshUserImageEvent());
                                if (videoItems.size() == 0) {
                                    rlNoPhoto.setVisibility(View.VISIBLE);
                                } else {
                                    rlNoPhoto.setVisibility(View.GONE);
                                }
                            }
                        };
                        getDataTask.execute();

                    }
                });
    }

    class PhotoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public PhotoRecyclerAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == HEADER) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_header, parent, false);
                holder = new HeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_item, parent, false);
                holder = new ItemViewHodler(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // The comparison uses year and day-of-year, so a file from Dec 31 seen on Jan 1
                // is labelled yesterday.
                Calendar now = Calendar.getInstance(Locale.CHINA);
                Calendar yesterday = Calendar.getInstance(Locale.CHINA);
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                Calendar fileDay = Calendar.getInstance(Locale.CHINA);
                // A header copies dayTime and createDayOfYear from the first file of its group, so
                // the year comes from dayTime and the day from createDayOfYear.
                fileDay.setTimeInMillis(videoItems.get(position).dayTime);
                int fileYear = fileDay.get(Calendar.YEAR);
                int today = now.get(Calendar.DAY_OF_YEAR);
                // Example: a header in the current year whose createDayOfYear equals today's day
                // of year shows today, one matching the day before shows yesterday, and any other
                // shows dayTime as yyyy-MM-dd.
                if (now.get(Calendar.YEAR) == fileYear && today == videoItems.get(position).createDayOfYear) {
                    headViewHolder.timeTv.setText(R.string.today);
                } else if (yesterday.get(Calendar.YEAR) == fileYear && yesterday.get(Calendar.DAY_OF_YEAR) == videoItems.get(position).createDayOfYear) {
                    headViewHolder.timeTv.setText(R.string.yesterday);
                } else {
                    headViewHolder.timeTv.setText(DateUtil.formatDateToString(videoItems.get(position).dayTime, "yyyy-MM-dd"));
                }
            } else {
                ItemViewHodler itemViewHolder = (ItemViewHodler) holder;
                FileInfo info = videoItems.get(position);
                if (info.checked) {
                    itemViewHolder.rlSelectFlag.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.rlSelectFlag.setVisibility(View.GONE);
                }
                // The delete button's state is recomputed on each item bind, so a
                // notifyDataSetChanged after chooseItems changes also updates it.
                if (chooseItems.size() > 0) {
                    ivDeleteBtn.setEnabled(true);
                } else {
                    ivDeleteBtn.setEnabled(false);
                }
                itemViewHolder.ivVideoFlag.setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
                loadImage(info, itemViewHolder);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return videoItems.get(position).isHeader ? HEADER : ITEM;
        }

        @Override
        public int getItemCount() {
            return videoItems.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running doInBackground finish but skips onPostExecute, so the task
        // does not touch the views unbound just below.
        if (getDataTask != null) {
            getDataTask.cancel(false);
        }
        ButterKnife.unbind(this);
    }

    public void refreshData() {
        // getDataTask is overwritten by the new task, so onDestroy cancels only the latest one.
        getAllData();
    }

    private void loadImage(FileInfo info, ItemViewHodler holder) {
        String path = info.filePath;
        if ("video".equals(info.getType()) && ScreenUtil.isEMUI()) {
            Glide.with(this).load(Uri.fromFile(new File(path)))
                    .placeholder(R.drawable.image_place_holder)
                    .into(holder.ivAlbumItem);
        } else {
            Glide.with(this).
                    load("file://" + path).
                    placeholder(R.drawable.image_place_holder).
                    error(R.drawable.image_place_holder).
                    dontAnimate().
                    into(holder.ivAlbumItem);
        }
    }

    class ItemViewHodler extends RecyclerView.ViewHolder {
        @Bind(R.id.ivAlbumItem)
        ImageView ivAlbumItem;
        @Bind(R.id.rlAlbumMask)
        RelativeLayout rlAlbumMask;
        @Bind(R.id.rlSelectFlag)
        RelativeLayout rlSelectFlag;
        @Bind(R.id.ivVideoFlag)
        ImageView ivVideoFlag;

        public ItemViewHodler(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            // With screenWidth 1080 and dip2px(38) returning 100, width is 270 and height is (1080
            // - 100) / 4 = 245. The same params object goes to rlSelectFlag so the overlay matches
            // the image size.
            ViewGroup.LayoutParams lp = ivAlbumItem.getLayoutParams();
            lp.width = ScreenUtil.screenWidth / 4;
            lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(38)) / 4;
            ivAlbumItem.setLayoutParams(lp);
            rlSelectFlag.setLayoutParams(lp);

            ivAlbumItem.setOnClickListener(v -> {
                //点击打开播放预览。
                FileInfo fileInfo = videoItems.get(getAdapterPosition());
                // A tap here toggles checked and keeps chooseItems in step; the full refresh
                // redraws the select flag and the delete button's state.
                if (isEditMode) {
                    fileInfo.checked = !fileInfo.checked;
                    if (fileInfo.checked) {
                        chooseItems.add(fileInfo);
                    } else {
                        chooseItems.remove(fileInfo);
                    }
                    mPhotoRecyclerAdapter.notifyDataSetChanged();
                } else {
                    // The adapter position counts headers, so it is converted to the file's index
                    // in the header-free list the viewer receives.
                    int itemPosition = getAdapterPosition();
                    itemPosition = calcDetailFileList(itemPosition);
                    Intent intent = new Intent(getActivity(), LocalAlbumViewActivity.class);
                    intent.putExtra("position", itemPosition);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Example: for [header, a, b, header, c], a tap on c at 4 passes headers at 0 and 3, giving 2,
     * which is c's index in [a, b, c]. fileInfos must be set before the viewer starts, so the
     * click handler calls this first.
     */
    private int calcDetailFileList(int itemPosition) {
        LocalAlbumViewActivity.fileInfos = new ArrayList<>();
        LocalAlbumViewActivity.fileInfos.addAll(videoItems);
        int tmpPos = itemPosition;
        for (int i = 0; i < itemPosition; i++) {
            if (videoItems.get(i).isHeader) {
                tmpPos--;
            }
        }
        LocalAlbumViewActivity.fileInfos.removeAll(headerList);
        return tmpPos;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.timeTv)
        TextView timeTv;

        public HeadViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @OnClick(R.id.ivDeleteBtn)
    public void deleteFile() {
        getHelper().showDialog(getString(R.string.photo_del_confirm), new CommonDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(CommonDialogFragment dialog) {
            }

            @Override
            public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                // The chosen paths must be read here, before exitEditMode clears chooseItems.
                for (FileInfo fileInfo : chooseItems) {
                    MediaInfoUtil.deletePicMediaInfo(getActivity(), fileInfo.filePath);
                }
                // The reload is asynchronous, so the grid still shows the old entries until the
                // new task finishes.
                refreshData();
                // Both the fragment and its host leave edit mode; the cast below requires the host
                // activity to be an AlbumActivity.
                exitEditMode();
                ((AlbumActivity) getActivity()).exitEditMode();
            }
        });
    }

    public void enterEditMode() {
        isEditMode = true;
        // Delete stays disabled until onBindViewHolder sees a non-empty chooseItems.
        ivDeleteBtn.setEnabled(false);
        rlDelete.setVisibility(View.VISIBLE);
        // The cast requires the RecyclerView's parent to be a RelativeLayout; the 55dp bottom
        // margin stays while the delete bar is shown and exitEditMode sets it back to 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, ScreenUtil.dip2px(55));
        mRecyclerView.setLayoutParams(params);
    }


    public void exitEditMode() {
        isEditMode = false;
        chooseItems.clear();
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).checked) {
                videoItems.get(i).checked = false;
            }
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        rlDelete.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mRecyclerView.setLayoutParams(params);

    }

    /**
     * Applies to every entry in videoItems, header rows included. chooseItems then holds either
     * all photos or none.
     */
    public void chooseAll(boolean isChoose) {
        // Headers get the flag too, but only item rows display it.
        for (int i = 0; i < videoItems.size(); i++) {
            videoItems.get(i).checked = isChoose;
        }
        chooseItems.clear();
        if (isChoose) {
            chooseItems.addAll(videoItems);
            // Dropping the headerList entries leaves only files, so deleteFile iterates over file
            // paths alone.
            chooseItems.removeAll(headerList);
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
    }
}
