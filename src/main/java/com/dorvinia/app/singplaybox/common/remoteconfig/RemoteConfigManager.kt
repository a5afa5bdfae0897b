/*
 * Keeps one shared RemoteConfigManager around an IRemoteConfig and names the keys for remote
 * config values; getInstance must run before getRemoteConfig.
 */
package com.dorvinia.app.singplaybox.common.remoteconfig

class RemoteConfigManager {

    companion object {
        const val SHOW_WATERMARK = "show_watermark"
        const val FEEDBACK_LINK = "feedback_link"
        const val TUTORIAL_LINK = "tutorial_link"
        const val SHOW_EXIT_CONFIRM_DIALOG = "show_exit_confirm_dialog"
        const val MINIMUM_APP_VERSION = "minimum_app_version"
        const val IN_APP_REVIEW_SHOW_CONDITION = "in_app_review_show_condition"

        private var instance: RemoteConfigManager? = null

        /**
         * Only the first call builds the instance; later calls return it and ignore their
         * argument.
         */
        @JvmStatic
        fun getInstance(remoteConfig: IRemoteConfig): RemoteConfigManager =
            instance ?: RemoteConfigManager(remoteConfig).also { instance = it }

        @JvmStatic
        fun getRemoteConfig() = instance!!.remoteConfig
    }

    private lateinit var remoteConfig: IRemoteConfig

    /**
     * Leaves remoteConfig unset, so reading it would throw.
     */
    constructor()
    constructor(remoteConfig: IRemoteConfig) : this() {
        this.remoteConfig = remoteConfig
    }

}
