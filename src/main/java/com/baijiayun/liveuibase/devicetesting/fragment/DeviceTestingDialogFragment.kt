/*
 * A full-screen, dimmed dialog with a title, a message and two buttons. The caller sets the texts
 * and a click listener before showing, and onViewCreated copies them into the layout.
 * onCreateDialog starts the window non-focusable and full-screen, with the activity's system UI
 * flags, and makes it focusable again once shown. onStart then stretches the window and dims what
 * lies behind it. Buttons only report to the listener, while a tap on the background dismisses the
 * dialog.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DetachableClickListener
import com.baijiayun.liveuibase.utils.Precondition

class DeviceTestingDialogFragment : DialogFragment() {
    /**
     * When null, button taps do nothing and the dialog stays open.
     */
    private var onButtonClickedListener: OnButtonClickedListener? = null

    /**
     * These texts are read only in onViewCreated, so setters called after the view exists do not
     * update it. They are not written to saved state here, so a recreated fragment starts with
     * them null.
     */
    private var mTitle: String? = null
    private var mContent: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.bjy_base_device_testing_dialog_title_tv).text = mTitle
        requireView().findViewById<TextView>(R.id.bjy_base_device_testing_dialog_content_tv).text = mContent
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn).text = positiveText
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn).text = negativeText

        // Neither button dismisses the dialog itself; the listener must call dismiss if the dialog
        // should close.
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn).setOnClickListener {
            onButtonClickedListener?.onPositive()
        }
        requireView().findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn).setOnClickListener {
            onButtonClickedListener?.onNegative()
        }
        // A tap on the full-size background layout closes the dialog, even after state has been
        // saved.
        requireView().findViewById<ConstraintLayout>(R.id.bjy_base_device_testing_dialog_background).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity when the dialog is built.
        val dialog = Dialog(activity!!, R.style.BJYBaseUIDialogFragmentStyle)
        Precondition.checkNotNull(dialog.window)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Android requires window features to be requested before the dialog's content is set, so
        // this must stay ahead of any content call.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        // Not focusable while showing so the system bars stay as the activity set them
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window!!.decorView.apply {
            // Copies the activity's current system UI visibility flags, so hidden bars stay hidden
            // while the dialog is up.
            systemUiVisibility = activity!!.window.decorView.systemUiVisibility
        }
        // Once shown, make the dialog focusable again
        val dialogShowListener = DetachableClickListener.wrap(DialogInterface.OnShowListener {
            try {
                // The show callback may arrive after the fragment has lost its dialog or activity,
                // so both are checked. Any exception is swallowed, which leaves the window
                // non-focusable.
                if (this@DeviceTestingDialogFragment.dialog != null && activity != null && !activity!!.isDestroyed) {
                    val window = this@DeviceTestingDialogFragment.dialog!!.window!!
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    val windowManager = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    // Pushes the changed attributes to the window that is already attached, so the
                    // cleared flag takes effect.
                    windowManager.updateViewLayout(window.decorView, window.attributes)
                }
            } catch (ignored: Exception) {
            }
        })
        dialog.setOnShowListener(dialogShowListener)
        dialogShowListener.clearOnDetach(dialog)
        return dialog
    }


    // Sets DialogFragment's private state by reflection so the dialog can be committed allowing state loss
    @Override
    override fun show(manager: FragmentManager, tag: String?) {
        // Marks the fragment as showing (mDismissed false, mShownByMe true) the way the stock
        // show() would, then commits with commitAllowingStateLoss so showing after
        // onSaveInstanceState does not throw. An exception, such as a missing field, is only
        // printed, and the dialog is still shown.
        try {
            var dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            var shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    @Override
    override fun onStart() {
        super.onStart()
        // Throws if no dialog was created, for example when the fragment is not shown as a dialog.
        val dialog = this.dialog!!
        val window = dialog.window
        Precondition.checkNotNull(window)
        val windowParams = window?.attributes
        windowParams?.let {
            // A dim amount of 0.5 darkens the content behind the dialog to half brightness; it
            // only applies together with FLAG_DIM_BEHIND.
            it.dimAmount = 0.5F
            it.flags = it.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            setWindowParams(it)
            window?.attributes = it
        }
    }

    /**
     * Width and height both fill the parent, so the bottom-end gravity only matters if a window
     * manager shrinks the window.
     */
    private fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
    }

    /**
     * The layout must contain all five ids looked up in onViewCreated; if one is missing,
     * findViewById returns null and setting text or a listener on it throws.
     */
    @LayoutRes
    fun getLayoutId() = R.layout.bjy_base_fragment_device_testing_quit


    fun setTitle(title: String) {
        mTitle = title
    }

    fun setContent(content: String) {
        mContent = content
    }

    fun setPositiveButtonText(text: String) {
        positiveText = text
    }

    fun setNegativeButtonText(text: String) {
        negativeText = text
    }

    fun setButtonClickedListener(listener: OnButtonClickedListener) {
        this.onButtonClickedListener = listener
    }

    /**
     * Called from the buttons' click handlers, one per tap, with no dismissal of its own.
     */
    interface OnButtonClickedListener {
        fun onPositive()
        fun onNegative()
    }

}
