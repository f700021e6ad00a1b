// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare, not served). The app only creates
// one (its own ShareDialog does the sharing), so no member is needed beyond the constructor.
package cn.sharesdk.onekeyshare;

public class OnekeyShare {
}
