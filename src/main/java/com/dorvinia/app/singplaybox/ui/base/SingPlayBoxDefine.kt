/*
 * Holds app-wide constants in a companion object: bundle key names, request codes, export sizes
 * and bitrates, thumbnail size, intent keys and preference keys. It also holds one mutable list of
 * template ids. Entries marked const are inlined at compile time, and the rest are read at runtime
 * through the companion.
 */
package com.dorvinia.app.singplaybox.ui.base

class SingPlayBoxDefine {
    enum class BUNDLE_NAME {
        POSITION, ALBUM
    }

    companion object {
        const val    DEFAULT_SHOW_EXIT_CONFIRM_DIALOG       = false
        const val    DEFAULT_IN_APP_REVIEW_SHOW_PERIOD      = 10
        const val    DEFAULT_IN_APP_REVIEW_SHOW_MIN_COUNT   = 5

        const val MAIN_SOURCE_MEDIA_INDEX               = 999
        const val TIME_INDICATOR_INDEX                  = 1000

        /**
         * Request codes must differ from one another so result callbacks can tell them apart. The
         * activity's own storage request code is a separate value, 2000.
         */
        val ALBUM_REQUEST_CODE = 27
        val PERMISSION_STORAGE = 28
        val MEDIA_ITEM_REQUEST_CODE = 29
        val ENTER_ALBUM_REQUEST_CODE = 129
        val ENTER_DETAIL_REQUEST_CODE = 130

        /**
         * Export frames are portrait: 1080 by 1920 for full HD and 720 by 1280 for HD.
         */
        val EXPORTING_FULLHD_WIDTH          = 1080
        val EXPORTING_FULLHD_HEIGHT         = 1920
        val EXPORTING_HD_WIDTH              = 720
        val EXPORTING_HD_HEIGHT             = 1280
        /**
         * Each bitrate is a product worked out at compile time: 3840 * 2048 = 7,864,320, 4096 *
         * 3072 = 12,582,912 and 4096 * 4608 = 18,874,368, all well within Int range.
         */
        val EXPORTING_LOW_BITRATE           = 3840 * 2048
        val EXPORTING_MEDIUM_BITRATE        = 4096 * 3072
        val EXPORTING_HIGH_BITRATE          = 4096 * 4608
        val EXPORTING_FPS                   = 3000
        val MIN_CLIP_DURATION               = 100

        // 미리보기 thumbnail 크기
        val PREVIEW_THUMBNAIL_WIDTH         = 537
        val PREVIEW_THUMBNAIL_HEIGHT        = 960

        val INTENT_PATH = "intent_path"
        val INSTANCE_ALBUM_LIST = "instance_album_list"
        val INSTANCE_ALBUM_THUMB_LIST = "instance_album_thumb_list"
        val INTENT_CAPTURED_FRAME = "caputured_frame_bitmap"

        val TICTOK_CHINA_CLIENT_KEY = "YOUR_TIKTOK_CHINA_CLIENT_KEY"
        val TICTOK_GLOBAL_CLIENT_KEY = "YOUR_TIKTOK_GLOBAL_CLIENT_KEY"

        const val KMProjectShareVersion = "5.1.9.22525"
        const val KMProjectShareVersionCode = 22525
        const val KMUriProjectShareVersionCode = 21776

        const val DRAG_STARTING_VIBRATE_DURATION = 10

        // App preference 용 id
        val INTENT_SELECTED_TEMPLATE_ID = "selected_template_id_in_home"
        val INTENT_CALLED_FROM_SHARE = "called_from_share"
        val PREF_CHECK_PRIVACY_POLICY = "pref_check_privacy_policy"
        val PREF_TOOLTIP_ALBUMART_REORDER = "pref_tooltip_albumart_reorder"
        val PREF_TOOLTIP_RECORD = "pref_tooltip_record"
        val PREF_TOOLTIP_KM_PROJECT_EXPORT = "pref_tooltip_km_project_export"
        val PREF_TOOLTIP_TUTORIAL = "pref_tooltip_tutorial"
        val PREF_TEST_NAME = "pref_test_name"
        val PREF_TOTAL_SAVE_COUNT = "pref_total_save_count"


        // 운영중 주소(개인정보보호 포리시, 서비스 정책, 오픈소스 공지서 등)
        val PRIVACY_POLICY_URL = "https://app-vendor.example/privacy/"
        val TERMS_OF_SERVICE_URL = "https://app-vendor.example/tos/"
        val OPEN_SOURCE_POLICY_URL = "https://app-vendor.example/oss/"

        /**
         * Shared mutable state that starts empty. Because the type is a read-only List, callers
         * replace the whole list rather than adding to it.
         */
        var newTemplateIDs: List<String> = ArrayList()
    }
}
