/*
 * Holds the about screen's display strings and the state of the language picker. initLanguageArr
 * builds a fixed list of locale codes and labels and points two indexes into it. currLanguageIndex
 * marks the language in effect, and selectedLanguageIndex marks a pending choice. selectLanguage
 * moves only the pending index, changeLanguage applies it and makes it current, and
 * cancelSelectLanguage rolls it back to the active locale.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.content.Context

import com.dorvinia.app.singplaybox.R
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.util.LocaleInfo
import com.dorvinia.app.singplaybox.util.LocaleUtil

class AboutViewModel( app: Application ) : BaseViewModel( app ) {

    val appVersion: String
    val sdkVersion: String

    /**
     * Both index fields point into this list. They start at -1, which every getter treats as out
     * of range.
     */
    var arrLanguage : ArrayList< LocaleInfo > = arrayListOf<LocaleInfo>()
    private var selectedLanguageIndex = -1 // 현재 선택한 언어 index
    private var currLanguageIndex = -1     // 현재 선택된 언어 index

    fun initLanguageArr( context: Context ) {
        arrLanguage = arrayListOf<LocaleInfo>(
                LocaleInfo( "", context.resources.getString( R.string.lang_system ) ),
                LocaleInfo( "en", "English" + "(" + context.resources.getString( R.string.lang_en ) + ")"),
                LocaleInfo( "ko", "한국어" + "(" + context.resources.getString( R.string.lang_ko ) + ")"),
                LocaleInfo( "hi", "हिंदी" + "(" + context.resources.getString( R.string.lang_hi ) + ")"),
                LocaleInfo( "in", "Bahasa Indonesia" + "(" + context.resources.getString( R.string.lang_id ) + ")"),
                LocaleInfo( "ja", "日本語" + "(" + context.resources.getString( R.string.lang_ja ) + ")"),
                LocaleInfo( "ru", "русский" + "(" + context.resources.getString( R.string.lang_ru ) + ")"),
                LocaleInfo( "th", "ไทย" + "(" + context.resources.getString( R.string.lang_th ) + ")"),
                LocaleInfo( "vi", "Tiếng Việt" + "(" + context.resources.getString( R.string.lang_vi ) + ")"),
                LocaleInfo( "zh-CN", "简体中文" + "(" + context.resources.getString( R.string.lang_zh_CN ) + ")"),
                LocaleInfo( "zh-TW", "繁體中文" + "(" + context.resources.getString( R.string.lang_zh_TH ) + ")")
        )

        // A locale code with no matching entry yields -1, so the getters then fall back to
        // LocaleUtil.
        selectedLanguageIndex = getLanguageIndex( LocaleUtil.getLanguage( context ) )
        currLanguageIndex = selectedLanguageIndex
    }

    /**
     * Linear search for an exact code match, where the first match wins.
     */
    private fun getLanguageIndex( code: String ) : Int {
        val size = arrLanguage.size
        for( i in 0 until size ) {
            if( arrLanguage[i].code.equals(code) ) {
                return i
            }
        }
        return -1
    }

    fun getLanguageName( code: String ): String {
        // 로컬리티 정보+코드
        for ( info in arrLanguage ) {
            if (info.code == code) {
                return info.name
            }
        }

        // Reached when no entry has this code, as in the -1 fallback of getCurrLanguageName.
        return "Unknown(System Language)"
    }

    init {
        appVersion = "1.1.2.242.GP"
        // The SDK version text is read from the editor manager when the view model is constructed.
        sdkVersion = String.format("Media Editor SDK Version %s", dataRepository.editorManager.getVersion())
    }

    // 선택한 언어를 적용한다.
    fun changeLanguage() {
        // 저장된 번호로 선택한다.
        val size = arrLanguage.size
        // An out-of-range index, such as -1 from an unmatched locale, applies nothing and skips
        // the template reload.
        if( 0 <= selectedLanguageIndex  && size > selectedLanguageIndex ) {
            LocaleUtil.applyLocalizedContext( context, arrLanguage[ selectedLanguageIndex ].code )
            currLanguageIndex = selectedLanguageIndex

            // 언어에 맞는 템플릿 로드를 위해.. 템플릿 메니저에서 전체 로드를 처리하는 함수를 호출한다.
            dataRepository.templateManager.reloadAllTemplate()
        }
    }

    fun cancelSelectLanguage() {
        // 현재 설정된 언어 정보로 롤백한다.
        selectedLanguageIndex = getLanguageIndex( LocaleUtil.getLanguage( context ) )
    }

    /**
     * Returns false, changing nothing, for an index outside 0 until size or one equal to the
     * pending index. With 11 entries, for example, 11 is rejected, and so is 3 when 3 is already
     * pending.
     */
    fun selectLanguage( index : Int ) : Boolean {
        // 현재 선택된것과 다른경우만 true를 리턴한다.
        var result = false
        val size = arrLanguage.size

        if( 0 <= index  && size > index && selectedLanguageIndex != index ) {
            result = true
            selectedLanguageIndex = index
        }

        return result
    }

    fun getCurrLanguageCode() : String {
        val size = arrLanguage.size
        // Only initLanguageArr and changeLanguage move currLanguageIndex, so a pending selection
        // does not show here.
        return if ( 0 <= currLanguageIndex  && size > currLanguageIndex ) {
            arrLanguage[ currLanguageIndex ].code
        }
        else {  // can not find language
            LocaleUtil.getLanguage( context )
        }
    }

    fun getCurrLanguageName() : String {
        val size = arrLanguage.size
        return if ( 0 <= currLanguageIndex  && size > currLanguageIndex ) {
            arrLanguage[ currLanguageIndex ].name
        }
        else {  // can not find language
            getLanguageName( LocaleUtil.getLanguage( context ) )
        }
    }

    fun getSelectedLanguageName() : String {
        val size = arrLanguage.size
        // Yields empty text when no valid choice is pending.
        return if ( 0 <= selectedLanguageIndex  && size > selectedLanguageIndex ) {
            arrLanguage[ selectedLanguageIndex ].name
        }
        else {
            ""
        }
    }
}
