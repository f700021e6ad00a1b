/*
 * Holds ad entries as plain mutable fields with empty-string and zero defaults; each DataBean
 * carries one ad.
 */
package mellaro.hlhj.fhp.adplayerhelper

/**
 * Ads for the pause-ad overlay; AdHelper picks one of the shown entries at random.
 */
class ADVBean {
    class DataBean {
        /** Ad video url. */
        var url: String = ""
        /** Page opened when the ad is tapped. */
        var ad_url: String = ""
        /** 1 when the ad may be shown. */
        var is_show: Int = 0
    }
}
