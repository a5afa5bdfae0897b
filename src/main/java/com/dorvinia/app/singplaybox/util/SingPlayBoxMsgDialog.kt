/*
 * A DialogFragment that shows a message with a title, scrollable content, an optional icon and up
 * to three buttons, all taken from a SingPlayBoxMsgDialogViewModel. Callers get an instance from
 * make, then chain setters that write into that view model, then call show. When the view is
 * built, the view model is bound to the layout, and the icon, button listeners, content height and
 * pattern links are applied. The dialog closes through the view model's close event or through
 * cancel, which is passed on to the activity when the activity listens for cancels.
 */
package com.dorvinia.app.singplaybox.util

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import java.util.regex.Matcher
import java.util.regex.Pattern

import com.dorvinia.app.singplaybox.R

import timber.log.Timber
import android.content.DialogInterface

class SingPlayBoxMsgDialog : DialogFragment() {
    /**
     * Only newInstance sets this. Both show and onCancel read it.
     */
    lateinit var activity: AppCompatActivity
    private lateinit var binding: ViewDataBinding
    /**
     * Every setter reaches this through safe calls, so on a null view model the chained setters
     * change nothing. In that case show builds the dialog with a fresh view model instead.
     */
    var viewModel: SingPlayBoxMsgDialogViewModel? = null

    private val defaultClickListener: (View) -> Unit = {
        Timber.d("default click listener run on MsgDialog")

        Timber.d("default click listener run on MsgDialog")
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching to the container, because the returned root is attached by
        // the fragment machinery.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.msg_dialog, container, false)
        this.binding = binding

        // Pending bindings are executed right away, so whatever the layout binds is already on the
        // views when onViewCreated reads the button visibilities.
        binding.setVariable(3, viewModel)
        binding.executePendingBindings()

        // Each close event dismisses with state loss allowed, so the event still closes the dialog
        // after the host's state has been saved.
        viewModel?.closeDialogEvent?.observe(this, Observer {
            Timber.d("close dialog event")
            dismissAllowingStateLoss()
        })

        val root = binding.getRoot()

        // A touch outside never dismisses the dialog. Whether back cancels it is decided further
        // down by setCancelable.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val contentText = root.findViewById<TextView>(R.id.contentText)
        contentText.movementMethod = ScrollingMovementMethod()

        val dialogHeightPx = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_height)
        val titleHolderHeightPx = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)
        val contentHeight: Int

        // A hidden title holder frees its height for the content. For example, with a 300 px
        // dialog and a 60 px title holder, a hidden title gives a minimum height of 240.
        if (viewModel?.visibilityTitleHolder?.get() == View.VISIBLE) {
            contentHeight = dialogHeightPx
        } else {
            contentHeight = dialogHeightPx - titleHolderHeightPx
        }

        root.findViewById<ConstraintLayout>(R.id.container).minHeight = contentHeight
        // Falls back to cancelable when there is no view model.
        setCancelable(viewModel?.isDialogCancelable ?: true)
        // Runs after the bindings were executed, so links are added to content text that is
        // already set.
        applayTextLinkify()
        Timber.d("onCreateView()")
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var icon = viewModel?.iconDrawable
        // The icon view is only made visible and filled when the view model holds a drawable.
        // Otherwise it keeps the visibility the layout gave it.
        icon?.let {
            requireView().findViewById<ImageView>(R.id.dialogIcon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.dialogIcon).setImageDrawable(it)
        }

        var click1st = viewModel?.buttonListener1st
        // A listener is attached only when one is present, so a missing one leaves the button's
        // current listener in place.
        click1st?.let {
            requireView().findViewById<Button>(R.id.dialogButton1st).setOnClickListener(it)
        }

        var click2nd = viewModel?.buttonListener2nd
        click2nd?.let {
            requireView().findViewById<Button>(R.id.dialogButton2nd).setOnClickListener(it)
        }

        var click3rd = viewModel?.buttonListener3rd
        click3rd?.let {
            requireView().findViewById<Button>(R.id.dialogButton3rd).setOnClickListener(it)
        }

        // When only the second and third buttons show, the first is turned from GONE to INVISIBLE
        // so it still takes up its space. The button holder's background is also made transparent.
        if (requireView().findViewById<Button>(R.id.dialogButton1st).visibility == View.GONE && requireView().findViewById<Button>(R.id.dialogButton2nd).visibility == View.VISIBLE && requireView().findViewById<Button>(R.id.dialogButton3rd).visibility == View.VISIBLE) {
            requireView().findViewById<Button>(R.id.dialogButton1st).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.dialogButtonHolder).setBackgroundColor(this.resources.getColor(R.color.transparent, null))
        }
        Timber.d("onViewCreated")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (viewModel != null) {
            // Only a cancelable dialog forwards the cancel to an activity that implements
            // OnCancelListener. viewModel.cancel() still runs whenever a view model exists.
            if (activity != null && viewModel?.isDialogCancelable!!) {
                if (activity is DialogInterface.OnCancelListener) {
                    (activity as DialogInterface.OnCancelListener).onCancel(dialog)
                }
            }
            viewModel?.cancel()
        }
    }

    fun show() {
        // Any dialog already under the same tag is removed in this transaction, and the
        // transaction goes onto the back stack.
        var ft = activity.supportFragmentManager.beginTransaction()
        val prev = activity.supportFragmentManager.findFragmentByTag(DialogTAG)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // A new instance is shown rather than this one. It shares this instance's activity and
        // view model, so everything set through the setters carries over.
        val d = if (viewModel != null) {
            make(activity, viewModel)
        } else {
            make(activity, SingPlayBoxMsgDialogViewModel(activity.getApplication()))
        }
        val fm = activity.supportFragmentManager
        // When the manager's state is already saved or the manager is destroyed, the fragment is
        // added with commitAllowingStateLoss instead of show.
        if (fm.isDestroyed || fm.isStateSaved) {
            ft.add(d, DialogTAG).commitAllowingStateLoss()
        } else {
            d.show(ft, DialogTAG)
        }
    }

    // text -> R.string 또는 문자열
    // enableAccentColor -> 버튼 색상 강조
    fun setButton1st(text:Any, listener: View.OnClickListener?, enableAccentColor:Boolean = false):SingPlayBoxMsgDialog{
        // Text that is neither an Int nor a String leaves the label as it was, but the listener,
        // visibility and accent are still applied.
        if (text is Int) {
            viewModel?.setButtonText1st(text)
        } else if (text is String) {
            viewModel?.setButtonText1st(text)
        }

        viewModel?.setOnClickListener1st(listener)
        viewModel?.visibilityButton1st?.set(View.VISIBLE)
        viewModel?.enableAccentColorButton1st(enableAccentColor)

        return this
    }

    /**
     * Works the same as setButton1st, for the second button.
     */
    fun setButton2nd(text:Any, listener: View.OnClickListener?, enableAccentColor:Boolean = false):SingPlayBoxMsgDialog{
        if (text is Int) {
            viewModel?.setButtonText2nd(text)
        } else if (text is String) {
            viewModel?.setButtonText2nd(text)
        }

        viewModel?.setOnClickListener2nd(listener)
        viewModel?.visibilityButton2nd?.set(View.VISIBLE)
        viewModel?.enableAccentColorButton2nd(enableAccentColor)

        return this
    }

    /**
     * Works the same as setButton1st, for the third button.
     */
    fun setButton3rd(text:Any, listener: View.OnClickListener?, enableAccentColor:Boolean = false):SingPlayBoxMsgDialog{
        if (text is Int) {
            viewModel?.setButtonText3rd(text)
        } else if (text is String) {
            viewModel?.setButtonText3rd(text)
        }

        viewModel?.setOnClickListener3rd(listener)
        viewModel?.visibilityButton3rd?.set(View.VISIBLE)
        viewModel?.enableAccentColorButton3rd(enableAccentColor)

        return this
    }

    fun removeTitle(on: Boolean):SingPlayBoxMsgDialog{
        viewModel?.removeTitle(on)
        return this
    }

    fun setTextLinkify(text: String, link: String): SingPlayBoxMsgDialog{
        viewModel?.patternLinks?.let {
            // The text is compiled as a regular expression, so special characters in it act as
            // pattern syntax. Pattern compares by identity, so the same text added twice makes two
            // entries.
            val pattern: Pattern = Pattern.compile(text)
            it.put(pattern, link)
        }
        return this
    }

    fun setDialogCancelable(on:Boolean):SingPlayBoxMsgDialog{
        viewModel?.isDialogCancelable = on
        return this
    }

    /**
     * Runs once per pattern. With no registered patterns the content text is left unchanged.
     */
    private fun applayTextLinkify(){
        viewModel?.let{vm ->
            if (vm.patternLinks.isEmpty()){ return }
            val transformFilter: Linkify.TransformFilter = object : Linkify.TransformFilter {
                // The transform returns an empty string, so every match links to exactly the
                // stored link value v, whatever text it matched.
                override fun transformUrl(match: Matcher, url: String): String { return "" }
            }

            for ((k, v) in vm.patternLinks){
                Linkify.addLinks(binding.root.findViewById<TextView>(R.id.contentText), k, v, null, transformFilter)
            }
        }
    }

    companion object {
        private const val DialogTAG = "SingPlayBoxDialog"

        /*
        * 안드로이드에서 DialogFragment 는 리플렉션을 지원.
        * 그래서 생성자가 필요 (디폴트 생성자는 제공되나, 화면 회전시 기본 생성자 외의 생성자로 생성하면 이전에 값넣어준 데이터가 소실됨)
        * 무조건 make를 통해서 팩토리 생성패턴으로 강제할 필요가 있음.
        * */

        private fun newInstance(activity: AppCompatActivity, viewModel: SingPlayBoxMsgDialogViewModel?): SingPlayBoxMsgDialog {
            // The activity and view model are kept in plain fields, not in arguments.
            val dialog = SingPlayBoxMsgDialog().apply {
                this.activity = activity
                this.viewModel = viewModel
            }
            return dialog
        }

        fun make(parent: AppCompatActivity, msgViewModel: SingPlayBoxMsgDialogViewModel?): SingPlayBoxMsgDialog {
            val msgDialog = SingPlayBoxMsgDialog.newInstance(parent, msgViewModel).apply {
                // The arguments bundle is left empty, so it carries none of the dialog's settings.
                this.arguments = Bundle()
            }
            Timber.d("make (vm)")
            return msgDialog
        }
        
        // title -> R.string 또는 문자열
        // contents -> R.string 또는 문자열
        // buttonText -> R.string 또는 문자열 (값 없을때, 기본 OK)
        fun make(parent: AppCompatActivity, title:Any, contents:Any, buttonText:Any = "OK"): SingPlayBoxMsgDialog {
            // Title, contents and button text that are neither an Int nor a String are skipped,
            // and the text stays whatever a fresh view model holds. Without a buttonText argument,
            // the first button is labelled "OK".
            val vm = SingPlayBoxMsgDialogViewModel(parent.getApplication())

            if (title is Int) {
                vm.setTitle(title)
            } else if (title is String) {
                vm.setTitle(title)
            }

            if (contents is Int) {
                vm.setContents(contents)
            } else if (contents is String) {
                vm.setContents(contents)
            }

            if (buttonText is Int) {
                vm.setButtonText1st(buttonText)
            } else if (buttonText is String) {
                vm.setButtonText1st(buttonText)
            }

            return make(parent, vm)
        }
    }
}
