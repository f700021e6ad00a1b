// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare, not served). The app only names
// this type as a parameter that it never calls, so it has no member.
package cn.sharesdk.onekeyshare;

/**
 * ShareSDK's declares onShare(Platform, Platform.ShareParams); this one declares nothing.
 */
public interface ShareContentCustomizeCallback {
}
