/*
 * Shows remote camera files in a four-column grid grouped under day headers, and lets the user
 * select and delete them. setData copies a file list into videoItems and inserts a full-width
 * header entry before each new dayTime. It remembers those headers in headerList so they can later
 * be stripped from selections, from the viewer's list and from the next setData input. The adapter
 * reads videoItems directly for view type, span and binding, while edit mode turns cell taps into
 * toggles that fill chooseItems for deleteFile, whose successful HTTP delete rebuilds the list
 * through setData.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.LocalAlbumViewActivity;
import com.syvolin.car.mirror.activity.RemoteAlbumActivity;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.FileInfo;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.MediaInfoUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 远程相册视频
 */

public class RemoteVideoFragment extends BaseFragment {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than HEADER gets an item cell.
     */
    private static final int HEADER = 1001;
    private static final int ITEM = 1002;

    /**
     * Values for the "type" argument; only IS_PHOTO is tested, so any other type shows the video
     * empty state.
     */
    public static final String IS_VIDEO = "video";
    public static final String IS_PHOTO = "photo";

    @Bind(R.id.recyclePhotoList)
    RecyclerView mRecyclerView;
    @Bind(R.id.rlNoPhoto)
    RelativeLayout rlNoPhoto;
    @Bind(R.id.ivNoPhoto)
    ImageView ivNoPhoto;
    @Bind(R.id.tvNoPhoto)
    TextView tvNoPhoto;
    @Bind(R.id.rlDelete)
    RelativeLayout rlDelete;
    @Bind(R.id.ivDeleteBtn)
    ImageView ivDeleteBtn;
    /**
     * Files and inserted header entries in adapter order, so every adapter position indexes
     * straight into this list.
     */
    public ArrayList<FileInfo> videoItems = new ArrayList<>();
    /**
     * Header entries created by the latest setData; used with removeAll to strip headers from
     * lists that mix them with files.
     */
    public ArrayList<FileInfo> headerList = new ArrayList<>();
    /**
     * Day of the previous file during setData's scan; -1 outside the scan, so the first file gets
     * a header unless its dayTime is -1.
     */
    private long lastDayTime = -1;

    private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    private String fragmentType;

    private static final String TAG="RemoteVideoFragment";

    /**
     * True between enterEditMode and exitEditMode; decides whether a cell tap toggles selection or
     * opens the viewer.
     */
    private boolean isEditMode;
    /**
     * Files picked in edit mode, in pick order; deleteFile reads the first one to choose the
     * confirm text.
     */
    public List<FileInfo> chooseItems = new ArrayList<>();

    /**
     * Stores the type under "type" in the arguments; onCreate reads it back and requires these
     * arguments to be present.
     */
    public static RemoteVideoFragment newInstance(String type){
        RemoteVideoFragment remoteVideoFragment=new RemoteVideoFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        remoteVideoFragment.setArguments(bundle);
        return remoteVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType=getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Binding must come before initRecyclerView, which uses mRecyclerView, tvNoPhoto and
        // ivNoPhoto.
        ButterKnife.bind(this, view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        mPhotoRecyclerAdapter=new PhotoRecyclerAdapter();
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mPhotoRecyclerAdapter.notifyDataSetChanged();

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all 4 spans and files 1, so a day with 6 files fills a header row
                // plus rows of 4 and 2.
                return videoItems.get(position).isHeader ? 4 : 1;
            }
        });
        // The empty-state text and image follow the type read in onCreate.
        if (IS_PHOTO.equals(fragmentType)){
            tvNoPhoto.setText(R.string.photo_no_file_local);
            ivNoPhoto.setImageResource(R.drawable.no_pic_img);
        }else {
            tvNoPhoto.setText(R.string.video_no_file_local);
            ivNoPhoto.setImageResource(R.drawable.no_video_img);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Rebuilds videoItems from data and drops any selection. Headers from the previous call are
     * removed from data first, because callers pass copies of videoItems that still hold them;
     * this also changes the caller's list.
     */
    public void setData(ArrayList<FileInfo> data) {
        videoItems.clear();
        chooseItems.clear();
        data.removeAll(headerList);
        headerList.clear();
        videoItems.addAll(data);
        // insert a header item before the first file of each day
        for (int i = 0; i < videoItems.size(); i++) {
            FileInfo fileItem = videoItems.get(i);
            // A header is inserted whenever dayTime differs from the previous entry's, so files of
            // one day that are not adjacent get separate headers.
            if (fileItem.dayTime != lastDayTime) {
                FileInfo headFile = new FileInfo();
                headFile.isHeader = true;
                headFile.dayTime = fileItem.dayTime;
                headFile.createDayOfYear = fileItem.createDayOfYear;
                videoItems.add(i, headFile);
                headerList.add(headFile);
                lastDayTime = fileItem.dayTime;
                // After the insert, index i holds the new header, whose dayTime equals
                // lastDayTime; stepping back makes the loop revisit it, pass on, then reach the
                // file. Example: A and B on day 1 and C on day 2 become H1, A, B, H2, C.
                i--;
            }
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        // Any file brings a header with it, so the empty state shows only when data held no files.
        if (videoItems.size() == 0) {
            rlNoPhoto.setVisibility(View.VISIBLE);
        } else {
            rlNoPhoto.setVisibility(View.GONE);
        }
        // Reset so the next setData starts grouping from scratch.
        lastDayTime = -1;
    }

    public void refreshData() {
    }

    private void loadImage(String mediaPath, final ItemViewHolder holder) {
        // Empty or null paths skip loading and leave the image view as it is.
        if (!TextUtils.isEmpty(mediaPath)) {
            L.d(mediaPath);
            Picasso.with(getContext()).load(mediaPath)
                    .placeholder(R.drawable.image_place_holder)
                    .into(holder.ivAlbumItem);
        }

    }


    /**
     * Holder for a day header row; its only view is the date label.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.timeTv)
        TextView timeTv;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for one file cell in the grid.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivAlbumItem)
        ImageView ivAlbumItem;
        @Bind(R.id.rlSelectFlag)
        RelativeLayout rlSelectFlag;
        @Bind(R.id.ivVideoFlag)
        ImageView ivVideoFlag;
        @Bind(R.id.tvVideoDuration)
        TextView tvVideoDuration;
        @Bind(R.id.tvWhere)
        TextView tvWhere;
        @Bind(R.id.rlBottom)
        RelativeLayout rlBottom;


        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The holder is stored as the view's tag so chooseAll can reach it from a child view.
            view.setTag(this);

            ViewGroup.LayoutParams lp = ivAlbumItem.getLayoutParams();
            // Width is a quarter of the screen; height first subtracts the pixel size of 38dp, so
            // cells are a little shorter than wide. The selection overlay gets the same params
            // object and size.
            lp.width = ScreenUtil.screenWidth / 4;
            lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(38)) / 4;
            ivAlbumItem.setLayoutParams(lp);
            rlSelectFlag.setLayoutParams(lp);

            ivAlbumItem.setOnClickListener(v -> {
                // The adapter position indexes videoItems, headers included; only item cells carry
                // this listener.
                FileInfo fileInfo = videoItems.get(getAdapterPosition());
                if (isEditMode) {
                    // A tap flips checked and keeps chooseItems and the overlay in step with it;
                    // the delete button is enabled only while something is chosen.
                    fileInfo.checked = !fileInfo.checked;
                    if (fileInfo.checked) {
                        chooseItems.add(fileInfo);
                        rlSelectFlag.setVisibility(View.VISIBLE);
                    } else {
                        chooseItems.remove(fileInfo);
                        rlSelectFlag.setVisibility(View.INVISIBLE);
                    }
                    if (chooseItems.size() > 0) {
                        ivDeleteBtn.setEnabled(true);
                    } else {
                        ivDeleteBtn.setEnabled(false);
                    }
                } else {
                    int itemPosition = getAdapterPosition();
                    // The adapter position is converted to an index in the header-free list handed
                    // to the viewer.
                    itemPosition = calcDetailFileList(itemPosition);
                    Intent intent2 = new Intent(getActivity(), LocalAlbumViewActivity.class);
                    // The viewer's list comes from the static fileInfos set in calcDetailFileList
                    // just before, and position indexes into it.
                    intent2.putExtra("remoteVideo", true);
                    intent2.putExtra("position", itemPosition);
                    startActivity(intent2);
                }
            });
        }


    }

    /**
     * Adapter over videoItems; view type, count and content all come from that list, so callers
     * change videoItems and then notify.
     */
    class PhotoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            // Headers inflate the header layout; every other type gets the item layout.
            if (viewType == HEADER) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_header, parent, false);
                viewHolder = new HeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_video_item, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Labels "today" when the date matches and "yesterday" when it is the day before.
                // Otherwise the full date is shown.
                Calendar todayCalendar = Calendar.getInstance(Locale.CHINA);
                int today = todayCalendar.get(Calendar.DAY_OF_YEAR);
                // Cloning and subtracting a day keeps the year right across year boundaries: on
                // day 1, yesterday is the last day of the previous year. Comparing the year too
                // keeps the same date a year earlier from matching.
                Calendar yesterdayCalendar = (Calendar) todayCalendar.clone();
                yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
                GregorianCalendar mediaCalendar = new GregorianCalendar();
                mediaCalendar.setTimeInMillis(videoItems.get(position).dayTime);
                int mediaYear = mediaCalendar.get(Calendar.YEAR);
                int mediaDay = mediaCalendar.get(Calendar.DAY_OF_YEAR);
                if (today == mediaDay && todayCalendar.get(Calendar.YEAR) == mediaYear) {
                    headViewHolder.timeTv.setText(R.string.today);
                } else if (yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == mediaDay
                        && yesterdayCalendar.get(Calendar.YEAR) == mediaYear) {
                    headViewHolder.timeTv.setText(R.string.yesterday);
                } else {
                    // Older days show the date as year-month-day.
                    headViewHolder.timeTv.setText(DateUtil.formatDateToString(videoItems.get(position).dayTime, "yyyy-MM-dd"));
                }
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                FileInfo info = videoItems.get(position);
                // The overlay follows checked, so a recycled cell shows the state of the entry now
                // bound to it.
                if (info.checked) {
                    itemViewHolder.rlSelectFlag.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.rlSelectFlag.setVisibility(View.INVISIBLE);
                }
                // The delete button's state is refreshed on every item bind.
                if (chooseItems.size() > 0) {
                    ivDeleteBtn.setEnabled(true);
                } else {
                    ivDeleteBtn.setEnabled(false);
                }
                // the file name ends with "_HHmm...", shown as "HH:mm"
                String createTime = "";
                try {
                    String fileName = videoItems.get(position).fileName;
                    // Text after the last "_" is cut; "front_1530" gives "1530" and "15:30". A
                    // name without "_" uses the whole name, since lastIndexOf returns -1 and -1 +
                    // 1 is 0.
                    String timeStr = fileName.substring(fileName.lastIndexOf("_") + 1);
                    createTime = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                itemViewHolder.tvVideoDuration.setText(createTime);
                loadImage(info.thumbnailUrl, itemViewHolder);
                if (info.isVideo()) {
                    itemViewHolder.ivVideoFlag.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.ivVideoFlag.setVisibility(View.GONE);
                }
                // Visibility is set to VISIBLE first because a recycled cell may have had it
                // hidden. The flags win; otherwise the name is searched for "front", then "back",
                // and with neither the label is hidden.
                itemViewHolder.tvWhere.setVisibility(View.VISIBLE);
                if (info.isFromFront()) {
                    itemViewHolder.tvWhere.setText(R.string.front_album);
                } else if (info.isFromBack()) {
                    itemViewHolder.tvWhere.setText(R.string.back_album);
                } else {
                    if (info.fileName.contains("front")) {
                        itemViewHolder.tvWhere.setText(R.string.front_album);
                    } else if (info.fileName.contains("back")) {
                        itemViewHolder.tvWhere.setText(R.string.back_album);
                    } else {
                        itemViewHolder.tvWhere.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Drives onCreateViewHolder's choice of layout for each entry.
            return videoItems.get(position).isHeader ? HEADER : ITEM;
        }

        @Override
        public int getItemCount() {
            return videoItems.size();
        }
    }

    // fills the detail list without headers and returns the position within it
    private int calcDetailFileList(int itemPosition) {
        // Replaces the viewer's static list with a copy of videoItems minus this fragment's
        // headers.
        LocalAlbumViewActivity.fileInfos = new ArrayList<>();
        LocalAlbumViewActivity.fileInfos.addAll(videoItems);

        int tmpPos = itemPosition;
        // Subtracts one for each header before the tapped position: in H1, A, B, H2, C, tapping C
        // at 4 passes two headers, giving 2, C's index in A, B, C.
        for (int i = 0; i < itemPosition; i++) {
            if (videoItems.get(i).isHeader)
                tmpPos--;
        }

        LocalAlbumViewActivity.fileInfos.removeAll(headerList);
        return tmpPos;
    }



    /**
     * Also reached from the binder's debouncing listener. An empty selection does nothing; the
     * confirm text follows the first chosen file's kind.
     */
    @OnClick(R.id.ivDeleteBtn)
    public void deleteFile(){

        if (chooseItems.size() == 0){
            return;
        }
        final int resId;
        if (chooseItems.get(0).isVideo()){
            resId=R.string.video_del_confirm;
        }else {
            resId=R.string.photo_del_confirm;
        }
        getHelper().showDialog(getString(resId), new CommonDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(CommonDialogFragment dialogFragment) {

            }

            @Override
            public void onDialogRightBtnClick(CommonDialogFragment dialogFragment) {
                // Each chosen path is removed from local media info and joined with "|", so paths
                // a and b give "a|b|" as the filelist value.
                StringBuilder builder=new StringBuilder();
                for (FileInfo fileInfo:chooseItems){
                    MediaInfoUtil.deleteVideoMediaInfo(getActivity(),fileInfo.filePath);
                    builder.append(fileInfo.filePath).append("|");
                }
                // Loading is shown before the request and dismissed in both callbacks.
                getHelper().showLoading(getActivity());
                String deleteUrl=RemoteClient.cameraUrl("http://192.168.43.1:5000/delete?filelist="+builder.toString());
                Request request=new Request.Builder().url(deleteUrl).build();
                Call call=RemoteClient.getInstance().getHttpClient().newCall(request);
                // OkHttp calls back on a worker thread, so UI work is posted with runOnUiThread,
                // and only while the fragment still has an activity.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG,"onFailure "+e.getMessage());
                        if (getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getHelper().dismissLoading();
                                    getHelper().showMessage(R.string.connect_fail_exception);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result=response.body().string();
                        Log.d(TAG,"delete file "+result);
                        // The body is parsed as JSON when possible and its "result" field used;
                        // otherwise the raw body is checked. Any text containing "Success" counts
                        // as success.
                        JSONObject resultObject=null;
                        try {
                            resultObject=new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String resultStr;
                        if (resultObject==null){
                            resultStr=result;
                        }else {
                            resultStr=resultObject.optString("result");
                        }
                        if (getActivity()!=null) {
                            String finalResultStr = resultStr;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getHelper().dismissLoading();
                                    if (finalResultStr.contains("Success")) {
                                        // Chosen files are removed and the rest passed to setData,
                                        // which rebuilds headers, so a day left with no files
                                        // loses its header.
                                        videoItems.removeAll(chooseItems);
                                        ArrayList<FileInfo> leftInfos=new ArrayList<>();
                                        leftInfos.addAll(videoItems);
                                        setData(leftInfos);
                                        getHelper().showMessage(R.string.delete_file_success);
                                    } else {
                                        getHelper().showMessage(R.string.delete_file_failure);
                                    }
                                    // Edit mode is left in both outcomes, here and in the host
                                    // activity, which must be a RemoteAlbumActivity.
                                    exitEditMode();
                                    ((RemoteAlbumActivity) getActivity()).exitEditMode();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the first entry with a matching filePath and rebuilds through setData; breaking
     * right after the removal keeps the for-each iterator from running over the changed list. Null
     * paths do nothing.
     */
    public void deleteFile(String filePath) {
        if (filePath != null) {
            for (FileInfo fileItem : videoItems) {
                if (filePath.equals(fileItem.filePath)) {
                    videoItems.remove(fileItem);
                    ArrayList<FileInfo> leftInfos=new ArrayList<>();
                    leftInfos.addAll(videoItems);
                    setData(leftInfos);
                    mPhotoRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Shows the delete bar with its button disabled until something is chosen, and gives the grid
     * a 55dp bottom margin; exitEditMode sets it back to 0. The grid's parent must be a
     * RelativeLayout.
     */
    public void enterEditMode() {
        isEditMode = true;
        ivDeleteBtn.setEnabled(false);
        rlDelete.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0,0,  ScreenUtil.dip2px(55));
        mRecyclerView.setLayoutParams(params);
    }

    public void exitEditMode() {
        isEditMode = false;
        // Clears both the chosen list and every checked flag, then redraws so no overlay stays
        // visible.
        chooseItems.clear();

        for (int i = 0; i< videoItems.size(); i++) {
            if (videoItems.get(i).checked)
                videoItems.get(i).checked = false;
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();

        rlDelete.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0,0,  0);
        mRecyclerView.setLayoutParams(params);
    }

    /**
     * Sets checked on every entry, headers included, but chooseItems gets only files, since
     * headerList is removed from it.
     */
    public void chooseAll(boolean isChoose) {
        for (int i = 0; i < videoItems.size(); i++) {
            videoItems.get(i).checked = isChoose;
        }
        chooseItems.clear();
        if (isChoose) {
            chooseItems.addAll(videoItems);
            chooseItems.removeAll(headerList);
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();

        // Besides the notify, overlays are also set directly on views found for positions 0 to
        // childCount-1, read through each view's tag; null views and headers are skipped.
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount ; i++) {
            View childView = layoutManager.findViewByPosition(i);
            if (childView != null && childView.getTag() instanceof ItemViewHolder) {
                ItemViewHolder holder = (ItemViewHolder) childView.getTag();
                holder.rlSelectFlag.setVisibility(isChoose ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }


    /**
     * Formats milliseconds as "mm:ss" after removing whole days and hours: 3,725,000 ms is 1 hour,
     * 2 minutes and 5 seconds, giving "02:05".
     */
    public static String formatLongToTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // 86,400,000 ms per day still fits in an int.
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;
        return strMinute + ":" + strSecond ;
    }
}
