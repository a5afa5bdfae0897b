/*
 * Holds the observable title, contents, button text, button visibility and click listener for a
 * one-button dialog, ready for data binding. Each text setter takes either a String or a string
 * resource id, and the id is resolved through context resources. closeDialog and the default
 * button listener both fire the same one-shot closeDialogEvent. Observers see it through a
 * read-only LiveData.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel
import com.dorvinia.app.singplaybox.util.SingleLiveEvent

// 다이얼로그 데이터를 처리하기 위한 ViewModel
class KMProjectShareProgressDialogViewModel(app: Application) : BaseViewModel(app) {

	// 다이얼로그 기본 버튼 클릭 관련 ---------------------------------------------------------
	var textTitle: ObservableField<String> = ObservableField("Title (default)")
	var textContents: ObservableField<String> = ObservableField("Contents (default)")

	var textButton1st: ObservableField<String> = ObservableField("OK")

	/**
	 * 0 is the value of View.VISIBLE, so the button starts out visible.
	 */
	var visibilityButton1st: ObservableField<Int> = ObservableField(0)

	/**
	 * Stays null until setOnClickListener1st or setButton1st supplies one.
	 */
	var buttonListener1st: View.OnClickListener? = null

	private val _closeDialogEvent: SingleLiveEvent<Any> = SingleLiveEvent()
	/**
	 * Exposes the event read-only, so only this class can fire it.
	 */
	val closeDialogEvent: LiveData<Any>
		get() = _closeDialogEvent

	val onClickButtonDefault = View.OnClickListener {
		_closeDialogEvent.call()
	}
	// ---------------------------------------------------------------------------

	// 다이얼로그 밖 영역 터치에 대한 disabled 여부
	var isDialogCancelable: Boolean = true

	fun closeDialog() {
		_closeDialogEvent.call()
	}

	fun setTitle(title: String) {
		textTitle.set(title)
	}

	/**
	 * An id with no matching string makes getString throw Resources.NotFoundException.
	 */
	fun setTitle(resId: Int) {
		val title: String = context.resources.getString(resId)
		setTitle(title)
	}

	fun setContents(contents: String) {
		textContents.set(contents)
	}

	fun setContents(resId: Int) {
		val contents: String = context.resources.getString(resId)
		setContents(contents)
	}

	fun setButtonText1st(buttonText: String) {
		textButton1st.set(buttonText)
	}

	fun setButtonText1st(resId: Int) {
		val text: String = context.resources.getString(resId)
		setButtonText1st(text)
	}

	/**
	 * Even a null listener makes the button visible.
	 */
	fun setOnClickListener1st(onClickListener: View.OnClickListener?) {
		buttonListener1st = onClickListener
		visibilityButton1st.set(View.VISIBLE)
	}

	/**
	 * @param text Button name (string resource id or String)
	 * @param onClickListener Button click listener
	 * @param enableAccent Not used
	 * **/
	fun setButton1st(text: Any, onClickListener: View.OnClickListener? = null, enableAccent: Boolean = false) {
		// Any value that is neither Int nor String leaves the text unchanged, but the listener is
		// still set and the button shown.
		when(text) {
			is Int -> {
				setButtonText1st(text)
			}
			is String -> {
				setButtonText1st(text)
			}
		}

		setOnClickListener1st(onClickListener)
	}
}
