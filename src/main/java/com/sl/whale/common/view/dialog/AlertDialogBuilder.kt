/*
 * Builds a centered, title-less dialog with a transparent window background, whose content is
 * chosen from stored settings when the platform creates it. The setters setTitle, setMessage,
 * setButton, setImage and setInput only record values in fields. onCreate later looks up the views
 * once, copies the recorded text into them and picks one of four layouts: image, input, title with
 * message, or message only. The nested WhaleAlertDialogBuilder collects string resources into an
 * AlertParams, and create() replays them onto a new dialog. Every setter must therefore run before
 * the dialog is first shown, because later calls do not reach the views.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.widget.Space
import android.support.v7.app.AppCompatDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ToastUtil

class AlertDialogBuilder(context: Context) : AppCompatDialog(context),
    WhaleAlertInterface {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveButton: TextView? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: WhaleAlertInterface.OnClickListener? = null
    private var negativeButton: TextView? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: WhaleAlertInterface.OnClickListener? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null

    private var inputView: EditText? = null
    private var inputHint: CharSequence? = null
    private var limitView: TextView? = null
    private var inputMode = false
    private var inputSingleLine: Boolean = false
    private var inputLimit: Int = 0

    private var imageUrl:String? = null
    private var showImage = false
    private var imageView:RemoteImageView? = null


    private var titleMsgSpace: Space? = null
    private var msgSpace: Space? = null
    private var editSpace: Space? = null


    /**
     * initWindow must run before setContentView: window features such as FEATURE_NO_TITLE can only
     * be requested before content is added, and the platform throws if they are requested later.
     */
    init {
        initWindow()
        setContentView(R.layout.whale_common_alert_dialog)
    }


    /**
     * Centers the dialog and drops the title bar through both the AppCompat call and the framework
     * call. It also makes the window background transparent so the layout's own background shows.
     * Does nothing if the dialog has no window.
     */
    private fun initWindow() {
        window?.let {
            val attr = it.attributes
            attr.gravity = Gravity.CENTER
            it.attributes = attr
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    /**
     * Runs once, when the dialog is first created for display, so it reads whatever the setters
     * have stored by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView = findViewById(R.id.title)
        messageView = findViewById(R.id.msg)
        positiveButton = findViewById(R.id.button_positive)
        negativeButton = findViewById(R.id.button_negative)
        inputView = findViewById(R.id.input)
        imageView = findViewById(R.id.image)
        limitView = findViewById(R.id.limit)

        titleMsgSpace = findViewById(R.id.title_msg_space)
        msgSpace = findViewById(R.id.msg_space)
        editSpace = findViewById(R.id.edit_space)

        titleView?.text = title
        messageView?.text = message
        inputView?.hint = inputHint
        negativeButton?.text = negativeText
        positiveButton?.text = positiveText


        // The branches are checked in order, so an image wins over input mode and input mode wins
        // over title-and-message. Each branch shows its own views and spacing and hides the rest.
        if(showImage){
            val option = ImageOptions()
            option.height =dpToPx(272)
            option.width = dpToPx(140)
            ImageLoaderFacade.display(imageView, imageUrl, option)
            imageView?.visibility=View.VISIBLE
            titleMsgSpace?.visibility = View.VISIBLE
            hideViews(messageView, inputView, limitView,msgSpace, editSpace)
        } else if (inputMode) {
            inputView?.visibility = View.VISIBLE
            editSpace?.visibility = View.VISIBLE
            limitView?.visibility = View.VISIBLE
            setupInputCounter()
            hideViews(imageView,messageView, msgSpace, titleMsgSpace,negativeButton)
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            titleMsgSpace?.visibility = View.VISIBLE
            hideViews(imageView,inputView, limitView, msgSpace, editSpace)
        } else {
            msgSpace?.visibility = View.VISIBLE
            hideViews(imageView,
                inputView, limitView, titleMsgSpace, editSpace, titleView, negativeButton
            )
        }
        // Button visibility is reset here, after the branches, so any hiding above is overridden
        // and a button shows exactly when its text was set. For example, input mode hides the
        // negative button, but a non-null negativeText makes it visible again.
        positiveButton?.visibility =View.GONE
        negativeButton?.visibility=View.GONE

        if(positiveText!=null){
            positiveButton?.visibility=View.VISIBLE
        }
        if(negativeText!=null){
            negativeButton?.visibility=View.VISIBLE
        }


        // Each button first calls its listener, if any, with this dialog and the button constant,
        // then dismisses the dialog, so the listener runs while the dialog is still showing.
        positiveButton?.setOnClickListener {
            positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            this.dismiss()
        }
        negativeButton?.setOnClickListener {
            negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            this.dismiss()
        }
    }

    /**
     * Writes the count as length/limit: 7 characters with inputLimit 20 give "7/20". With no
     * positive limit the counter text is left untouched.
     */
    private fun setCounterText(string: String) {
        if (inputLimit > 0) {
            limitView?.text = string.length.toString() + "/" + inputLimit
        }
    }

    /**
     * Without a positive limit no watcher is added, so the input length is not capped. With a
     * limit, the counter starts at "0/limit".
     */
    private fun setupInputCounter() {
        if (inputLimit > 0) {
            setCounterText("")
            inputView?.addTextChangedListener(textWatcher)
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        // Caps the input at inputLimit. If typing or pasting makes 25 characters against a limit
        // of 20, characters 20 to 25 are deleted, keeping the first 20, and a toast is shown. That
        // deletion edits the text again, so the watcher fires once more and, now within the limit,
        // updates the counter to "20/20".
        override fun afterTextChanged(editable: Editable?) {
            if (editable != null) {
                if (editable.toString().length > inputLimit && inputLimit > 0) {
                    editable.delete(inputLimit, editable.length)
                    ToastUtil.showToast(R.string.whale_topic_select_text_over_default_tip)
                } else {
                    setCounterText(inputView?.getText()?.toString() ?: "")
                }
            }
        }
    }

    /**
     * Sets every non-null view to GONE so it takes no layout space; null entries are skipped.
     */
    private fun hideViews(vararg views: View?) {
        for (view in views) {
            view?.visibility = View.GONE
        }
    }

    /**
     * Only stores the value; a call after onCreate does not change the shown text. The same holds
     * for setMessage.
     */
    override fun setTitle(title: CharSequence) {
        this.title = title
    }

    fun setMessage(subTitle: CharSequence) {
        this.message = subTitle
    }

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are accepted; any other constant throws
     * IllegalArgumentException. A second call for the same button replaces its text and listener.
     */
    fun setButton(
        whichButton: Int,
        text: CharSequence,
        listener: WhaleAlertInterface.OnClickListener?
    ) {
        when (whichButton) {
            DialogInterface.BUTTON_NEGATIVE -> {
                this.negativeText = text
                this.negativeListener=listener
            }
            DialogInterface.BUTTON_POSITIVE -> {
                this.positiveText = text
                this.positiveListener=listener
            }
            else -> {
                throw IllegalArgumentException("Button does not exist")
            }
        }
    }


    /**
     * showImage is what selects the image layout in onCreate; the URL is only used when it is
     * true.
     */
    fun setImage(showImage: Boolean, imageUrl: String) {
        this.showImage = showImage
        this.imageUrl=imageUrl
    }

    /**
     * Stores the input settings that onCreate reads. A limit of zero or less turns off both the
     * counter and the length cap.
     */
    fun setInput(inputMode: Boolean, inputHint: CharSequence?, inputSingleLine: Boolean, inputLimit: Int) {
        this.inputMode = inputMode
        this.inputSingleLine = inputSingleLine
        this.inputLimit = inputLimit
        this.inputHint=inputHint
    }

    /**
     * Before onCreate has found the input view, this returns an empty string rather than null.
     */
    override val inputText: String? get() {
       return if(inputView!=null){ inputView?.text.toString() }else{""}
    }

    /**
     * Any exception from the platform dismiss is printed and swallowed, so neither the button
     * clicks nor other callers see it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fluent builder. Each setter resolves a string resource with ResourceUtils.getString2 and
     * stores it in an AlertParams; create() then builds the dialog from those values.
     */
    class WhaleAlertDialogBuilder(context: Context) {

        private val params = AlertParams(context)

        private val context: Context = context

        fun setTitle4(@StringRes title: Int): WhaleAlertDialogBuilder {
            val value = ResourceUtils.getString2(title)
            params.setTitle(value)
            return this
        }

        fun setMessage(@StringRes msg: Int): WhaleAlertDialogBuilder {
            params.setMessage(ResourceUtils.getString2(msg))
            return this
        }

        fun setPositiveButton(
            @StringRes text: Int,
            listener: WhaleAlertInterface.OnClickListener?
        ): WhaleAlertDialogBuilder {
            params.setPositiveText(ResourceUtils.getString2(text))
            params.setPositiveListener(listener)

            return this
        }

        fun setNegativeButton(@StringRes text: Int,
                              listener: WhaleAlertInterface.OnClickListener?): WhaleAlertDialogBuilder {
            params.setNegativeText(ResourceUtils.getString2(text))
            params.setNegativeListener(listener)
            return this
        }


        /**
         * The dialog uses the params' context, and apply copies the stored values into it before
         * the caller shows it.
         */
        fun create(): AlertDialogBuilder {
            val dialog =  AlertDialogBuilder(params.context)
            params.apply(dialog)
            return dialog
        }

    }
}
