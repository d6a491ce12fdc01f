/*
 * Lists the installed apps that accept an ACTION_SEND of the given MIME type and shows them as a
 * grid of icon buttons inside a dim panel, so one tap sends the file straight to that app. The
 * newInstance arguments are read in onCreate, which queries the PackageManager and fills three
 * parallel lists (package names, icons, labels). onCreateView then binds ShareAdapter to those
 * lists. Each grid button calls doSystemShareImage with the stored MIME type, the package at its
 * position and the file path, so the lists must be filled before the grid is first drawn.
 */
package com.syvolin.car.mirror.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener{

    /**
     * Called by onButtonPressed when it is non-null; nothing in the shown code assigns it.
     */
    private OnFragmentInteractionListener mListener;
    private PackageManager pm;
    /**
     * Parallel lists: index i of sharePlatforms, sharePlatformImages and sharePlatformNames always
     * describes the same app, because onCreate appends to all three together or to none.
     */
    private ShareAdapter shareAdapter;
    private GridView gridView;
    private List<Drawable> sharePlatformImages;
    private List<String> sharePlatformNames, sharePlatforms;
    private String filePath, fileType, urlTitle;
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";
    private Context context;


    public static ShareMoreFragment newInstance(String filePath, String fileType, String title) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putString(FILE_TYPE, fileType);
        args.putString(URL_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * The lists are created here rather than in onCreate so they are never null when the adapter
     * reads them.
     */
    public ShareMoreFragment(){
       sharePlatforms = new ArrayList<>();
       sharePlatformNames = new ArrayList<>();
       sharePlatformImages = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments filePath, fileType and urlTitle stay null, and the query below then
        // runs with a null type.
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }
        pm = getActivity().getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(fileType);
        // One package can register several ACTION_SEND activities, so the same package name may
        // appear more than once in resInfo.
        final List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
        for (ResolveInfo resolveInfo : resInfo){
            //get the package name form resolveInfo
            String packageName = resolveInfo.activityInfo.packageName;
            // Packages whose name contains any of these four substrings are left out of the grid
            // entirely.
            if (packageName.contains("sina")||packageName.contains("com.xiaomi.channel")||packageName.contains("com.qzone")||packageName.contains("tencent"))
                continue;
            // Deduplicates by package, so an app with two matching activities still gets one grid
            // cell.
            if (!sharePlatforms.contains(packageName)){
                //get drawable image form the package
                try {
                    // Both lookups run before any add, so if either throws (for example
                    // PackageManager.NameNotFoundException) the package is skipped and the three
                    // lists stay aligned.
                    Drawable icon = getAppIcon(packageName);
                    String name = getAppName(packageName);
                    sharePlatforms.add(packageName);
                    sharePlatformImages.add(icon);
                    sharePlatformNames.add(name);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_share_more;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView)view.findViewById(R.id.gridView);
        shareAdapter= new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // Height is two thirds of the display height in integer pixels; a 1920 px display gives
        // 1920*2/3 = 1280.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getHeight()*2/3));
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Uses pm, so it only works after onCreate has set it; throws
     * PackageManager.NameNotFoundException for a package that is not installed.
     */
    public Drawable getAppIcon(String packname) throws Exception{
        ApplicationInfo info=pm.getApplicationInfo(packname, 0);
        Drawable logo = info.loadIcon(pm);
        return logo;
    }

    /**
     * Same precondition as getAppIcon; the label is converted to a String with toString.
     */
    public String getAppName(String packname) throws Exception{
        ApplicationInfo info=pm.getApplicationInfo(packname, 0);
        String appName = (String)info.loadLabel(pm).toString();
        return appName;
    }

    /**
     * Holds the logo button and name label of one grid item.
     */
    class ViewHolder {
        public Button packageLogo;
        public TextView packageName;
    }
    /**
     * Reads the fragment's lists directly, so getCount reflects whatever onCreate collected.
     */
    private class ShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShareAdapter(Context context) {
            inflater =  LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The icon list sets the item count; the name and package lists have the same size
            // because they are filled together.
            return sharePlatformImages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the package; callers must index the lists with it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new cell is inflated only when no old one is offered, and
            // its child views are cached in a ViewHolder tag.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
                holder.packageLogo = (Button) convertView
                        .findViewById(R.id.packageLogo);
                holder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            Drawable info = sharePlatformImages.get(position);
            holder.packageLogo.setBackground(info);
            // The listener is replaced on every bind because a recycled cell would otherwise keep
            // the package of the position it last showed.
            holder.packageLogo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    doSystemShareImage(fileType, sharePlatforms.get(position), filePath);
                }
            });
            holder.packageName.setText(sharePlatformNames.get(position));
            return convertView;
        }
    }

    /**
     * 分享本地图片
     *
     * @param shareName
     *            分享内容的MIME类型
     * @param shareImagePath
     *            要调起的分享应用的包名
     * @param imagePath
     *            要分享的本地文件路径
     *
     */
    private void doSystemShareImage(String shareName, String shareImagePath, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //分享内容的类型
        shareIntent.setType(shareName);
        //分享的内容
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        //设置要跳转的应用
        shareIntent.setPackage(shareImagePath);
        //开始调起应用
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }

    /**
     * 分享网址，目前仅适用于，直接分享此类型网址的程序
     *
     * @param shareName
     *            分享内容的MIME类型
     * @param shareImagePath
     *            要调起的分享应用的包名
     * @param url
     *            要分享的网址
     *
     */
    private void doSystemVideoUrl(String shareName, String shareImagePath, String url) {
        // The shared text is urlTitle, a newline, then the url.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //分享内容的类型
        shareIntent.setType(shareName);
        //分享的内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlTitle + "\n" + url.toString());
        //设置要跳转的应用
        shareIntent.setPackage(shareImagePath);
        //开始调起应用
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }


    /**
     * Contract for hosts that want a Uri passed back through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
