package com.syvolin.car.mirror.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.utils.L;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SharePicFragment extends DimPanelFragment implements View.OnClickListener, PlatformActionListener,
        ShareContentCustomizeCallback, DialogInterface.OnCancelListener {

    public static final String SYVOLIN_WEBSITE = "http://www.vendor-site.example/home/index.html";
    private Button weixin;


    private Button weixinMoments;
    private Button qqbtn;
    private View shareView;
    private Button btnMore;
    private ShareItem shareItem;
    private String shareText;
    private int shareId;
    private String user;
    private String picPath;
    private String shareFrom;
    private String shareType;
    private static final int CONNECT_WAIT_TIME = 60;
    private Button btnWeibo;
    private String filePath;
    private String fileType;
    private String urlTitle;


    @Override
    protected int inflateLayout() {
        return R.layout.sns_share_pic_fragment;
    }

    /**
     * Requires a BaseActivity because DimPanelFragment.show takes one; shareFrom becomes the
     * "object" value of the analytics event.
     */
    public static void shareFilePath(BaseActivity activity, String picPath, String shareFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("picPath", picPath);
        bundle.putString("shareFrom", shareFrom);
        SharePicFragment fragment = new SharePicFragment();
        fragment.setArguments(bundle);
        fragment.show(activity);
    }

    /**
     * getArguments() is used without a null check, so the fragment must be created through
     * shareFilePath or with the same two keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareText = getString(R.string.share_drive_content);
        picPath = getArguments().getString("picPath");
        shareFrom = getArguments().getString("shareFrom");
        // ShareSDK is initialized here with a 5000 connect timeout and a 10000 read timeout,
        // before any button can call getPlatform.
        ShareSDK.initSDK(getActivity());
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        shareView = (View) super.onCreateView(inflater, container, savedInstanceState);

        weixin = (Button) shareView.findViewById(R.id.btnWeixin);
        weixin.setOnClickListener(this);
        weixinMoments = (Button) shareView.findViewById(R.id.btnWeixinMoments);
        weixinMoments.setOnClickListener(this);
        qqbtn = (Button) shareView.findViewById(R.id.btnQQ);
        qqbtn.setOnClickListener(this);
        btnWeibo = (Button) shareView.findViewById(R.id.btnWeibo);
        btnWeibo.setOnClickListener(this);
        btnMore = (Button) shareView.findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);
        return shareView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * A null view is treated as the "more" button; super.onClick is skipped for null because it
     * would receive no view.
     */
    @Override
    public void onClick(View v) {
        if (v != null)
            super.onClick(v);
        int id = v == null ? R.id.btnMore : v.getId();

        switch (id) {
            // "More" opens the system-app panel and closes this one at once, returning before the
            // second switch.
            case R.id.btnMore:
                shareMore();
                dismissAllowingStateLoss();
                return;
            // Both WeChat buttons check the Wechat platform client, since friends and moments
            // share one app.
            case R.id.btnWeixin:
            case R.id.btnWeixinMoments:
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable,
                            Toast.LENGTH_SHORT).show();
                    // Returning here leaves the panel open after the toast so the user can pick
                    // another target.
                    return;
                }
                break;
            case R.id.btnQQ:
                if (!ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnWeibo:
                if (!ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }

        // Reached only when the client check passed; the panel is dismissed after the share call
        // starts.
        switch (id) {
            case R.id.btnWeixin:
            case R.id.btnWeixinMoments:
            case R.id.btnQQ:
            case R.id.btnMore:
            case R.id.btnWeibo:
                doShareVideo(id);
                dismissAllowingStateLoss();
                break;
        }
    }

    private void doShareVideo(int id) {
        // If picPath is null nothing is shared and no event is sent, though onClick still
        // dismisses the panel.
        if (picPath != null) {
            if (shareText == null || shareText.equals("")) {
                shareText = getString(R.string.share_drive_content);
            }
            // Event parameters: "object" is the source tag from the arguments and "channel" names
            // the target, e.g. tapping QQ sends {object=shareFrom, channel=QQ}.
            HashMap<String ,String > map = new HashMap<>();
            map.put("object", shareFrom);
            switch (id) {
                case R.id.btnMore:
                    map.put("channel", "Other");
                    shareMore();
                    dismissAllowingStateLoss();
                    break;
                case R.id.btnQQ:
                    map.put("channel", "QQ");
                    doShareQQImage();
                    break;
                case R.id.btnWeibo:
                    map.put("channel", "Weibo");
                    doShareWeiboPic();
                    break;
                case R.id.btnWeixin:
                    map.put("channel", "WeChatFriend");
                    doShareWeixinImage(Wechat.NAME);
                    break;
                case R.id.btnWeixinMoments:
                    map.put("channel", "WeChatMoment");
                    doShareWeixinImage(WechatMoments.NAME);
                    break;
            }
            // Sent after the share call only starts it, so it records an attempt, not a completed
            // share.
            MobclickAgent.onEvent(getActivity(), "ShareSnapshot", map);
        }
    }

    /**
     * shareType and filePath are set as fields and then passed; the cast needs the hosting
     * activity to be a BaseActivity.
     */
    private void shareMore() {
        shareType = "image/*";
        filePath = picPath;
        Activity activity = getActivity();
        ShareMoreFragment.newInstance(filePath, shareType, shareText).show((BaseActivity) activity);
    }

    /**
     * Only the package and activity names are lowercased, so app must be given in lowercase to
     * match; an empty query result gives false.
     */
    private boolean checkInstalled(String app) {
        boolean installed = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(app)
                        || info.activityInfo.name.toLowerCase().contains(app)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    private void doShareWeiboPic(){
        File f = new File(picPath);
        Uri uri = Uri.fromFile(f);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        L.d("share path==============>" + uri.toString());
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setPackage("com.sina.weibo");
        Intent chooserIntent = Intent.createChooser(intent, "");
        startActivity(chooserIntent);
    }
    /**
     * WechatFavorite.ShareParams with SHARE_IMAGE serves both the friends and moments platforms;
     * only platformName picks the target.
     */
    private void doShareWeixinImage(String platformName) {
        WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
        sp.setShareType(WechatFavorite.SHARE_IMAGE);
        sp.setTitle(shareText);
        sp.setImagePath(picPath);
        Platform wechat = ShareSDK.getPlatform(platformName);
        // Registers this fragment for the result callbacks below.
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    /**
     * Only the image path is set; shareText is not passed to QQ.
     */
    private void doShareQQImage() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setImagePath(picPath);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {

    }

    @Override
    public void onCancel(Platform platform, int i) {
        L.e("error", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        L.e("onComplete", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        L.e("onError", "----------onError---------" + platform.getName() + "------" + throwable.getMessage() + throwable.toString());
    }

    private void shareMsg(Context context, String msgTitle, String msgText, String imgPath, ShareItem share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                if (imgPath.endsWith(".mp4"))
                    intent.setType("video/mp4");
                else
                    intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // FLAG_ACTIVITY_NEW_TASK allows context to be something other than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // share and its packageName must be non-null; a non-empty package targets activityName
        // directly, an empty one falls back to a chooser titled msgTitle.
        if (!share.packageName.isEmpty()) {
            intent.setComponent(new ComponentName(share.packageName, share.activityName));
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, msgTitle));
        }
    }

    /**
     * Identifies one share target by activity class and package; logo and title are not set by the
     * constructor.
     */
    private class ShareItem {
        int logo;
        String title;
        String activityName;
        String packageName;

        public ShareItem(String activityName, String packageName) {
            super();
            this.activityName = activityName;
            this.packageName = packageName;
        }
    }
}
