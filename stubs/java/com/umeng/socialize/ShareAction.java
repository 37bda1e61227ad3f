package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the share service's ShareAction, written for this project. The share service is
 * not rebuilt here, and this answers as a device without the platforms' apps would: open() shows a
 * board of the display list; sharing to WeChat, Moments, QQ or QZone reports onError ("not
 * installed"); Weibo reports the same through the app's WBShareActivity; SMS, which a device has,
 * goes to the system's SMS screen with the text, and its answer is reported (see UMShareAPI).
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The share board: picking a platform shares to it. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].toString();
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(displayList[which]).share();
                    }
                })
                .show();
    }

    /**
     * Title, target URL and media are stored but never sent here, and only SMS carries the text,
     * while Umeng passes all of them to the chosen platform.
     */
    public void share() {
        UMShareAPI api = UMShareAPI.get(activity);
        Throwable notInstalled = new Throwable(platform.name() + " is not installed");
        switch (platform) {
            case SMS:
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", text);
                api.hold(platform, listener, null);
                try {
                    activity.startActivityForResult(sms, UMShareAPI.REQUEST_SMS);
                } catch (ActivityNotFoundException e) {
                    api.hold(null, null, null);
                    api.reportError(platform, listener, e);
                }
                break;
            case SINA:
                api.hold(platform, listener, notInstalled);
                activity.startActivity(new Intent().setClassName(activity,
                        activity.getPackageName() + ".WBShareActivity"));
                break;
            default:
                api.reportError(platform, listener, notInstalled);
                break;
        }
    }
}
