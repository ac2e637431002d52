/*
 * Lists question-and-answer pairs in a RecyclerView with a button-row layout, where value shows
 * the question and title shows the answer. onCreateViewHolder stores the binding in the row's tag
 * and onBindViewHolder reads it back, so both must use the same binding type. When built with edit
 * set, tapping a row opens AnswerActivity in edit mode for that item.
 */
package app.ui.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.social.arab.api.UserQA
import app.ui.binding.ButtonRowBinding
import com.lorrelix.social.arab.ui.personal.AnswerActivity

class QaAdapter(private val edit:Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<UserQA>()

    fun setItems(list:List<UserQA>){
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = holder.itemView.getTag() as ButtonRowBinding
        val question = items[position]
        binding.value.setText(question.question)
        binding.title.setText(question.answer)
        // edit is fixed for the adapter's life, so either every row gets a click listener or none
        // does.
        if (edit){
            binding.root.setOnClickListener {
                AnswerActivity.start(binding.root.context,question,AnswerActivity.Mode.EDIT)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ButtonRowBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        binding.root.tag = binding
        return QaViewHolder(binding.root)
    }

    class QaViewHolder(layout: LinearLayout) : RecyclerView.ViewHolder(layout)
}
