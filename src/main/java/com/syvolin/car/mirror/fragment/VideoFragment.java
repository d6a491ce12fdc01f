/*
 * Shows local videos as a four-column grid, with one header row per day, and an edit mode for
 * selecting and deleting files. After storage permission is granted, a background task loads the
 * video list, inserts a header before each new day and swaps the result into videoItems on the
 * main thread. videoItems is the single flat list the adapter reads by position. headerList and
 * chooseItems hold subsets of its entries, used to strip out headers and to track the selection.
 * Tapping a cell either toggles its selection in edit mode or opens the viewer at its index among
 * non-header files.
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

public class VideoFragment extends BaseFragment {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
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

    /**
     * Kept so onDestroy can cancel a load still running; each refresh replaces it with a new task.
     */
    private AsyncTask<Integer, Integer, Boolean> getDataTask;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Header entries are interleaved with video entries in display order, so adapter positions
     * index this list directly. headerList holds the header objects inserted into it, and
     * chooseItems holds the checked video entries.
     */
    public ArrayList<FileInfo> videoItems = new ArrayList<>();
    public ArrayList<FileInfo> headerList = new ArrayList<>();
    public List<FileInfo> chooseItems = new ArrayList<>();

    private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    /**
     * dayTime of the most recent header the loader inserted; -1 means no header has been inserted
     * yet.
     */
    private long lastHeadId = -1;

    /**
     * While true, a cell tap toggles selection instead of opening the viewer.
     */
    private boolean isEditMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Fields must be bound before initRecyclerView and getAllData touch mRecyclerView and
        // rlNoPhoto.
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
        // Headers span all four columns, so each day starts on a new row; items take one column.
        // The lookup reads videoItems and must stay in step with the adapter's data.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return videoItems.get(position).isHeader ? 4 : 1;
            }
        });
    }

    private void getAllData() {
        // Loading starts only if both storage permissions are granted; on refusal the list keeps
        // its current contents.
        RxPermissions.getInstance(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                getDataTask = new AsyncTask<Integer, Integer, Boolean>() {
                    private final ArrayList<FileInfo> newItems = new ArrayList<>();
                    private final ArrayList<FileInfo> newHeaders = new ArrayList<>();

                    @Override
                    protected Boolean doInBackground(Integer... params) {
                        // Built on fresh lists so that repeated refreshes do not duplicate entries
                        // or headers.
                        lastHeadId = -1;
                        // Fills the task's own list off the main thread; videoItems is not touched
                        // until onPostExecute.
                        newItems.addAll(MediaInfoUtil.getAllVideoMediaInfo(getActivity(), FileUtils.getMediaDir()));
                        // A header is inserted only when dayTime differs from the previous
                        // entry's, so files of one day must be adjacent. Inserting at i shifts the
                        // file to i+1, and i-- makes the loop revisit i, where the new header
                        // matches lastHeadId and is skipped. Example: [A(d1), B(d1), C(d2)]
                        // becomes [H(d1), A, B, H(d2), C].
                        for (int i = 0; i < newItems.size(); i++) {
                            FileInfo fileItem = newItems.get(i);
                            if (fileItem.dayTime != lastHeadId) {
                                FileInfo headFile = new FileInfo();
                                headFile.isHeader = true;
                                headFile.dayTime = fileItem.dayTime;
                                // The header copies only the day fields, which onBindViewHolder
                                // reads to label the section.
                                headFile.createDayOfYear = fileItem.createDayOfYear;
                                newItems.add(i, headFile);
                                newHeaders.add(headFile);
                                lastHeadId = fileItem.dayTime;
                                i--;
                            }
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // This runs on the main thread, so replacing the adapter data and
                        // notifying right after means the RecyclerView never reads a half-built
                        // list.
                        videoItems.clear();
                        videoItems.addAll(newItems);
                        headerList.clear();
                        headerList.addAll(newHeaders);
                        mPhotoRecyclerAdapter.notifyDataSetChanged();
                        // Other listeners learn that the media set changed. The empty-state view
                        // appears only when no file, and so no header, was found.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so the task will not touch views that unbind
        // is about to null.
        if (getDataTask != null) {
            getDataTask.cancel(true);
        }
        ButterKnife.unbind(this);
    }

    /**
     * Two times a minute apart on either side of midnight count as different days, while 00:01 and
     * 23:59 of one date count as the same day.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reloads by running the permission request and the load task again from scratch.
     */
    public void refreshData () {
        getAllData();
    }

    /**
     * Adapter over videoItems. Each entry's isHeader flag picks the view type, so header rows and
     * video rows use separate layouts and holders.
     */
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
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_video_item, parent, false);
                holder = new ItemViewHodler(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Today and yesterday are decided by year and day-of-year. Any other gap shows the
                // date as yyyy-MM-dd.
                Calendar today = Calendar.getInstance(Locale.CHINA);
                // Calendar.add rolls the year back on January 1, so the yesterday check also works
                // across year ends.
                Calendar yesterday = Calendar.getInstance(Locale.CHINA);
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                Calendar created = Calendar.getInstance(Locale.CHINA);
                // dayTime is read as epoch milliseconds; a header and its files share the same
                // value.
                created.setTimeInMillis(videoItems.get(position).dayTime);
                if (isSameDay(today, created)) {
                    headViewHolder.timeTv.setText(R.string.today);
                } else if (isSameDay(yesterday, created)) {
                    headViewHolder.timeTv.setText(R.string.yesterday);
                } else {
                    headViewHolder.timeTv.setText(DateUtil.formatDateToString(videoItems.get(position).dayTime, "yyyy-MM-dd"));
                }
            } else {
                ItemViewHodler itemViewHolder = (ItemViewHodler) holder;
                FileInfo info = videoItems.get(position);
                if (info.checked) {
                    itemViewHolder.rlSelectFlag.setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.rlSelectFlag.setVisibility(View.GONE);
                }
                // The delete button is enabled or disabled on every item bind. Because each
                // selection toggle calls notifyDataSetChanged, this keeps the button in step with
                // chooseItems.
                if (chooseItems.size()>0) {
                    ivDeleteBtn.setEnabled(true);
                }else {
                    ivDeleteBtn.setEnabled(false);
                }
                itemViewHolder.tvVideoDuration.setText(formatLongToTime(info.duration));
                itemViewHolder.ivVideoFlag.setVisibility(info.isVideo() ? View.VISIBLE:View.GONE);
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

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.timeTv)
        TextView timeTv;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemViewHodler extends RecyclerView.ViewHolder {
        @Bind(R.id.ivAlbumItem)
        ImageView ivAlbumItem;
        @Bind(R.id.rlSelectFlag)
        RelativeLayout rlSelectFlag;
        @Bind(R.id.ivVideoFlag)
        ImageView ivVideoFlag;
        @Bind(R.id.tvVideoDuration)
        TextView tvVideoDuration;

        public ItemViewHodler(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Cells are a quarter of the screen wide, and their height subtracts 38dp before
            // dividing, so cells are slightly shorter than wide. The same params object goes to
            // the selection overlay, so it covers the thumbnail exactly.
            ViewGroup.LayoutParams lp = ivAlbumItem.getLayoutParams();
            lp.width = ScreenUtil.screenWidth / 4;
            lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(38)) / 4;
            ivAlbumItem.setLayoutParams(lp);
            rlSelectFlag.setLayoutParams(lp);
            ivAlbumItem.setOnClickListener(v -> {
                // Position is read at click time, not at construction, because recycled holders
                // move between positions.
                FileInfo fileInfo = videoItems.get(getAdapterPosition());
                if (isEditMode) {
                    fileInfo.checked = !fileInfo.checked;
                    if (fileInfo.checked) {
                        chooseItems.add(fileInfo);
                    } else {
                        // Unchecking removes the entry again, so chooseItems mirrors the checked
                        // flags.
                        chooseItems.remove(fileInfo);
                    }
                    mPhotoRecyclerAdapter.notifyDataSetChanged();
                } else {
                    int itemPosition = getAdapterPosition();
                    // The viewer gets a list without headers, so the adapter position is converted
                    // to an index in that list.
                    itemPosition = calcDetailFileList(itemPosition);
                    Intent intent = new Intent(getActivity(), LocalAlbumViewActivity.class);
                    intent.putExtra("position", itemPosition);
                    startActivity(intent);
                }

            });
        }
    }

    private void loadImage(FileInfo info, ItemViewHodler holder) {
        String path = info.filePath;
        // On EMUI devices, videos load from a file URI with only a placeholder. Otherwise the raw
        // path loads with the placeholder also used as the error image and no animation.
        if ("video".equals(info.getType()) && ScreenUtil.isEMUI()) {
            Glide.with(this)
                    .load(Uri.fromFile(new File(path)))
                    .placeholder(R.drawable.image_place_holder)
                    .into(holder.ivAlbumItem);
        } else {
            Glide.with(this)
                    .load(path)
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.image_place_holder)
                    .dontAnimate()
                    .into(holder.ivAlbumItem);

        }
    }

    /**
     * Publishes the viewer's list through the static LocalAlbumViewActivity.fileInfos and returns
     * the index the tapped item has in it. Each header before the position lowers the index by
     * one. For example, position 4 in [H, A, B, H, C] has two headers before it and maps to 2,
     * which is C's index in [A, B, C].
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

    @OnClick(R.id.ivDeleteBtn)
    public void deleteFile() {
        // With nothing selected, no dialog is shown.
        if (chooseItems.size() == 0) {
            return;
        }
        // The confirmation wording comes from the first selected item only.
        int resId = R.string.photo_del_confirm;
        if (chooseItems.get(0).isVideo()) {
            resId = R.string.video_del_confirm;
        }

        getHelper().showDialog(getString(resId), new CommonDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(CommonDialogFragment dialog) {

            }

            @Override
            public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                // After deleting, the list is reloaded and edit mode is left both here and in the
                // host. The host must be an AlbumActivity, or the cast fails.
                for (FileInfo fileInfo : chooseItems) {
                    MediaInfoUtil.deleteVideoMediaInfo(getActivity(), fileInfo.filePath);
                }
                refreshData();
                exitEditMode();
                ((AlbumActivity) getActivity()).exitEditMode();
            }
        });
    }

    public void enterEditMode() {
        isEditMode = true;
        // Delete starts disabled because nothing is selected yet. The 55dp bottom margin keeps the
        // delete bar from covering the last row.
        ivDeleteBtn.setEnabled(false);
        rlDelete.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, ScreenUtil.dip2px(55));
        mRecyclerView.setLayoutParams(params);
    }

    public void exitEditMode() {
        isEditMode = false;
        // Clears the selection set and every checked flag, then hides the bar and removes the
        // margin that enterEditMode added.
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


    public void chooseAll(boolean isChoose) {
        // Every entry's checked flag is set, headers included, but chooseItems receives only video
        // entries because headerList is removed from it.
        for (int i = 0; i < videoItems.size(); i++) {
            videoItems.get(i).checked = isChoose;
        }
        chooseItems.clear();
        if (isChoose) {
            chooseItems.addAll(videoItems);
            chooseItems.removeAll(headerList);
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 将毫秒数格式化为“分:秒”
     */
    public static String formatLongToTime(long ms) {

        // Days and hours are split off but not printed, so only minutes and seconds appear. For
        // example, 125000 ms gives 02:05, and 3725000 ms (1 h 2 min 5 s) also gives 02:05.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
        return strMinute + ":" + strSecond;
    }

}
