/*
 * Opens a share-target dialog and routes the user's choice either to the clipboard or to
 * LoginActivity, which gets the target code, a content kind and the share bean as Intent extras. A
 * singleton keeps the context plus the listener and target of the latest share, and getInstance
 * must run first because every share method uses the static context it stores. For platform
 * targets, the caller's PlatformActionListener is wrapped in a LoginUtil.LoginListener. That
 * wrapper is registered on LoginActivity before the activity starts, so each outcome is reported
 * against a Platform built from the same target code. Text and picture shares also post a
 * WeixinShareEvent on the default EventBus, and a static helper renders the app's launcher icon as
 * a Bitmap.
 */
package com.pelnelix.ventures.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.event.WeixinShareEvent;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.share.login.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is kept in the static field, so its instance fields always describe the most recent
 * share that set them, whichever caller started it.
 */
public class TMShareUtil {

    /**
     * Null until a share stores one. shareText, shareImagePath and shareWechatOnlyLink set it when
     * a target is picked, while the three-argument shareLink sets it as soon as it is called.
     */
    private PlatformActionListener mPlatformActionListener;
    /**
     * Holds the last picked target code, or 0 before any pick. shareQQOnlyLink never writes it, so
     * after a QQ-only share it still holds the earlier value.
     */
    private int mIntentType;
    /**
     * Every getInstance call replaces this, so dialogs, clipboard access and intents use the
     * context passed most recently, not the one current when the instance was created.
     */
    private static Context mContext;
    static TMShareUtil instance;
    private static OnekeyShare onekeyShare;

    /**
     * The instance and the OnekeyShare are built only on the first call; each later call only
     * swaps the stored context and returns the same instance.
     */
    public static TMShareUtil getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMShareUtil();
            onekeyShare = new OnekeyShare();
        }
        return instance;
    }


    /**
     * Shows the dialog and acts only when the user picks a target. Codes 11 to 15 hand the text to
     * LoginActivity as content kind 2, code 21 copies its content, and any other code does
     * nothing.
     */
    public void shareText(final TMTextShare textShare, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                // These are stored only inside the selection callback, so if no target is picked,
                // the listener and type from the previous share stay in place.
                mPlatformActionListener = platformActionListener;
                mIntentType = selectType;
                switch (selectType) {
                    // platform share targets
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        // This is registered before goShare starts LoginActivity, so the listener
                        // is already set when the activity reports back. It replaces whatever
                        // listener an earlier share left there.
                        LoginActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int i, HashMap<String, Object> data) {
                                if (platformActionListener != null) {
                                    // The login result is not passed on: the caller gets a fresh
                                    // Platform for the target, action code 0 and null data. For
                                    // example, selectType 12 reports through a new WechatMoments.
                                    platformActionListener.onComplete(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onError(int i, String errorMessage) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onCancel(int i) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), 0);
                                }
                            }
                        });
                        // The event carries the same listener and target code and is posted before
                        // the activity starts. This lets EventBus subscribers see it ahead of the
                        // share result.
                        WeixinShareEvent weixinShareEvent = new WeixinShareEvent();
                        weixinShareEvent.setPlatformActionListener(platformActionListener);
                        weixinShareEvent.setmSelectType(selectType);
                        EventBus.getDefault().post(weixinShareEvent);
                        // Content kind 2 marks a text share in the intent extras; links use 1 and
                        // pictures use 3.
                        goShare(selectType, 2, textShare);
                        break;
                    // copy to clipboard
                    case 21:
                        // setPrimaryClip replaces whatever clip the user had before, and the toast
                        // confirms the copy.
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", textShare.getContent()));
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }).show();
    }


    /**
     * Same flow with no listener, so every login outcome is dropped by the null checks.
     */
    public void shareText(TMTextShare textShare) {
        shareText(textShare, null);
    }

    /**
     * Uses the same flow as shareText, but without a clipboard case, so picking code 21 or any
     * code outside 11 to 15 closes the choice without any action.
     */
    public void shareImagePath(final TMPictureShare pictureShare, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                mPlatformActionListener = platformActionListener;
                mIntentType = selectType;
                switch (selectType) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        LoginActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int i, HashMap<String, Object> data) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onError(int i, String errorMessage) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onCancel(int i) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), 0);
                                }
                            }
                        });
                        WeixinShareEvent weixinShareEvent = new WeixinShareEvent();
                        weixinShareEvent.setPlatformActionListener(platformActionListener);
                        weixinShareEvent.setmSelectType(selectType);
                        EventBus.getDefault().post(weixinShareEvent);
                        // Content kind 3 tells LoginActivity the bean is a picture share.
                        goShare(selectType, 3, pictureShare);
                        break;
                }
            }
        }).show();
    }

    /**
     * Passes a null listener, so the caller receives no outcome callbacks.
     */
    public void shareImagePath(TMPictureShare pictureShare) {
        shareImagePath(pictureShare, null);
    }

    /**
     * Starts with an empty display list and then goes through the list-only overload, which
     * supplies a null listener.
     */
    public void shareLink(final TMLinkShare linkShare) {
        shareLink(linkShare, new ArrayList<String>());
    }

    /**
     * The customize callback given here is not forwarded; the call goes on with an empty list and
     * the given listener.
     */
    public void shareLink(TMLinkShare linkShare, PlatformActionListener platformActionListener, ShareContentCustomizeCallback shareContentCustomizeCallback) {
        shareLink(linkShare, new ArrayList<String>(), platformActionListener);
    }

    /**
     * Passes a null display list. The three-argument overload never reads that list, so null and
     * empty behave the same.
     */
    public void shareLink(final TMLinkShare linkShare, PlatformActionListener platformActionListener) {
        shareLink(linkShare, null, platformActionListener);
    }

    public void shareLink(final TMLinkShare linkShare, List<String> singleDisplayType) {
        shareLink(linkShare, singleDisplayType, null);
    }

    /**
     * Unlike the text and picture flows, the listener is stored at call time, before the dialog
     * opens, so it changes even if no target is picked. No WeixinShareEvent is posted for links.
     */
    public void shareLink(final TMLinkShare linkShare, final List<String> singleDisplayType, final PlatformActionListener platformActionListener) {
        // The getter returns this listener right after the call, even while the dialog is still
        // open.
        mPlatformActionListener=platformActionListener;
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                mIntentType = selectType;
                switch (selectType) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        LoginActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int i, HashMap<String, Object> data) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onError(int i, String errorMessage) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onCancel(int i) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), 0);
                                }
                            }
                        });
                        // Content kind 1 marks a link share; code 21 below copies the URL, not the
                        // title or text.
                        goShare(selectType, 1, linkShare);
                        break;
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", linkShare.getUrl()));
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }).show();
    }

    /**
     * Uses the ShareDialog constructor that takes a trailing true flag and handles only codes 11
     * to 14 and 21. Picking code 15 here does nothing, and the display list is not read.
     */
    public void shareWechatOnlyLink(final TMLinkShare linkShare, List<String> singleDisplayType, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                mPlatformActionListener=platformActionListener;
                mIntentType = selectType;
                switch (selectType) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        LoginActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int i, HashMap<String, Object> data) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onError(int i, String errorMessage) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onCancel(int i) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), 0);
                                }
                            }
                        });
                        goShare(selectType, 1, linkShare);
                        break;
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", linkShare.getUrl()));
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, true).show();
    }

    /**
     * Uses the ShareDialog constructor that takes true as its second argument. Unlike the other
     * flows it writes neither mPlatformActionListener nor mIntentType, so their getters keep
     * values from an earlier share.
     */
    public void shareQQOnlyLink(final TMLinkShare linkShare, final PlatformActionListener platformActionListener) {
        new ShareDialog(mContext, true, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                switch (selectType) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        LoginActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int i, HashMap<String, Object> data) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onError(int i, String errorMessage) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), 0, null);
                                }
                            }

                            @Override
                            public void onCancel(int i) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), 0);
                                }
                            }
                        });
                        goShare(selectType, 1, linkShare);
                        break;
                    case 21:
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", linkShare.getUrl()));
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }).show();
    }

    /**
     * Builds a new Platform for each callback. 11 gives Wechat, 12 WechatMoments, 13 QQ and 14
     * QZone, while 15 or any other code falls through to QQ.
     */
    private Platform getPlatform(int platformType) {
        switch (platformType) {
            case 11:
                return new Wechat();
            case 12:
                return new WechatMoments();
            case 13:
                return new QQ();
            case 14:
                return new QZone();
        }
        return new QQ();
    }

    /**
     * Starts LoginActivity from the stored context with three extras: the target code, the content
     * kind, and the bean. putExtra accepts the bean only as Serializable or Parcelable, so
     * TMBaseShare must implement one of them. No new-task flag is added, so mContext is expected
     * to be an Activity.
     */
    private void goShare(int type, int shareType, TMBaseShare baseShare) {
        Intent pushIntent = new Intent(mContext, LoginActivity.class);
        pushIntent.putExtra("type", type);
        pushIntent.putExtra("share_type", shareType);
        pushIntent.putExtra("share_param", baseShare);
        mContext.startActivity(pushIntent);
    }

    /**
     * Returns the launcher icon of the calling app as a bitmap. An icon that is not a
     * BitmapDrawable, such as an adaptive or vector icon, is drawn onto a new bitmap.
     */
    public synchronized static Bitmap getBitmap(Context context) {
        // The lookup uses the calling context's own package name, so the icon belongs to whichever
        // app runs this code.
        ApplicationInfo info = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            info = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // info stays null
        }
        // The icon is looked up from the ApplicationInfo found above. A PackageManager that
        // returns a BitmapDrawable lets the method skip the drawing step below.
        Drawable icon = packageManager.getApplicationIcon(info);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Math.max guards against drawables with no intrinsic size, which report -1. For example,
        // a width and height of -1 yield a 1 by 1 bitmap, whereas 0 or a negative value would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the full canvas so the icon is scaled to fill the bitmap. Without
        // bounds a drawable keeps an empty rectangle and draws nothing.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the listener of the latest share as described on the field, which may be null.
     */
    public PlatformActionListener getPlatformActionListener() {
        return mPlatformActionListener;
    }

    /**
     * Overwrites the listener of the latest share, and a later share call overwrites it again.
     */
    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        mPlatformActionListener = platformActionListener;
    }

    /**
     * Returns the last picked target code, for example 21 after a copy, or 0 before any pick.
     */
    public int getmIntentType() {
        return mIntentType;
    }

    public void setmIntentType(int mIntentType) {
        this.mIntentType = mIntentType;
    }
}
