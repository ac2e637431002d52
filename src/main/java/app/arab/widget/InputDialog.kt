/*
 * Builds a dialog from dialog_input, exposes its views as fields and wires the Builder's three
 * optional callbacks. init runs once, after the views are found. changed runs after each edit.
 * result gets true from send or false from the icon. The Builder only stores callbacks; create
 * passes it to the private constructor.
 */
package app.arab.widget

import android.content.Context
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.listeners.TextWatcherAdapter
import app.ui.binding.InputBarBinding
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseDialog

/** A one-field text dialog (layout: InputBarBinding): the Builder's callbacks set it up, follow each
 * edit, and get confirm (true) or close (false); neither dismisses it by itself. */
class InputDialog private constructor(context: Context, builder: Builder) : BaseDialog(context) {
    private val binding: InputBarBinding
    @JvmField val title: TextView
    @JvmField val input: EditText
    @JvmField val remind: TextView
    @JvmField val bottom: TextView
    @JvmField val confirm: TextView
    @JvmField val cancel: ImageView

    init {
        binding = InputBarBinding.bind(layoutInflater.inflate(R.layout.dialog_input, null))
        setContentView(binding.container)
        title = binding.title
        input = binding.input
        // remind is the layout's counter, confirm its send view and cancel its icon, so callers
        // reach those views by these names.
        remind = binding.counter
        bottom = binding.bottom
        confirm = binding.send
        cancel = binding.icon
        // init runs before the text watcher is added, so text it sets does not trigger the changed
        // callback.
        builder.init?.invoke(this)
        input.addTextChangedListener(object : TextWatcherAdapter() {
            // builder.changed is read at each edit, so a callback set on the Builder after create
            // still takes effect; the same holds for result.
            override fun afterTextChanged(s: Editable?) { builder.changed?.invoke(this@InputDialog) }
        })
        confirm.setOnClickListener { builder.result?.invoke(this, true) }
        cancel.setOnClickListener { builder.result?.invoke(this, false) }
    }

    fun getInput(): EditText = input

    class Builder(private val context: Context) {
        internal var init: ((InputDialog) -> Unit)? = null
        internal var changed: ((InputDialog) -> Unit)? = null
        internal var result: ((InputDialog, Boolean) -> Unit)? = null

        fun setInitCallback(callback: (InputDialog) -> Unit) = apply { init = callback }
        fun setTextChangedCallback(callback: (InputDialog) -> Unit) = apply { changed = callback }
        fun setResultCallback(callback: (InputDialog, Boolean) -> Unit) = apply { result = callback }
        fun create() = InputDialog(context, this)
    }
}
