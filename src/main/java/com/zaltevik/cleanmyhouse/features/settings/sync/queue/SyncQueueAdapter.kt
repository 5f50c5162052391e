/*
 * Shows the change-log queue in a RecyclerView, one row per ChangeLogEntry. ListAdapter receives
 * whole lists and uses DIFF_CALLBACK to find which rows changed, matching entries by id and
 * comparing their contents by equality. onBindViewHolder maps each entry's operation, entity type,
 * name, field change, time and sync flag onto the row's views.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.queue

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SyncQueueAdapter : ListAdapter<ChangeLogEntry, SyncQueueAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Looks up the six row views once per inflated row, so binding a recycled row does not search
     * the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textOperation: TextView = itemView.findViewById(R.id.text_operation)
        val textEntityType: TextView = itemView.findViewById(R.id.text_entity_type)
        val textEntityName: TextView = itemView.findViewById(R.id.text_entity_name)
        val textDetail: TextView = itemView.findViewById(R.id.text_detail)
        val textTimestamp: TextView = itemView.findViewById(R.id.text_timestamp)
        val textSynced: TextView = itemView.findViewById(R.id.text_synced)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself; passing
        // parent still gives the row its layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_queue_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = getItem(position)

        // Operation indicator
        when (entry.operation) {
            "INSERT" -> {
                // INSERT, UPDATE and DELETE each get their own symbol and their own color.
                holder.textOperation.text = "+"
                holder.textOperation.setTextColor(Color.parseColor("#4CAF50"))
            }
            "UPDATE" -> {
                holder.textOperation.text = "~"
                holder.textOperation.setTextColor(Color.parseColor("#2196F3"))
            }
            "DELETE" -> {
                holder.textOperation.text = "x"
                holder.textOperation.setTextColor(Color.parseColor("#F44336"))
            }
        }

        holder.textEntityType.text = entry.entityType

        // Entity name or entity ID fallback
        holder.textEntityName.text = entry.entityName ?: "(id: ${entry.entityId})"

        // Detail line for field-level changes
        if (entry.operation == "UPDATE" && entry.fieldName != null) {
            // The detail line appears only for an UPDATE that names a field, and it is hidden in
            // every other case because a recycled row keeps its last visibility.
            holder.textDetail.visibility = View.VISIBLE
            val oldVal = entry.oldValue ?: "null"
            val newVal = entry.newValue ?: "null"
            // Missing values print as the word null; for example, a title field changing from null
            // to Kitchen reads "title: null → Kitchen".
            holder.textDetail.text = "${entry.fieldName}: $oldVal \u2192 $newVal"
        } else {
            holder.textDetail.visibility = View.GONE
        }

        // Timestamp
        holder.textTimestamp.text = TIME_FORMAT.format(Date(entry.timestamp))

        // Synced status
        if (entry.synced) {
            // Pending and synced rows both make the status visible and differ only in text and
            // color.
            holder.textSynced.visibility = View.VISIBLE
            holder.textSynced.text = "\u2713 synced"
            holder.textSynced.setTextColor(Color.parseColor("#4CAF50"))
        } else {
            holder.textSynced.visibility = View.VISIBLE
            holder.textSynced.text = "pending"
            holder.textSynced.setTextColor(Color.parseColor("#FF9800"))
        }
    }

    companion object {
        /**
         * Formats the entry's millisecond timestamp as 24-hour hours, minutes and seconds, using
         * the default locale read once when the class loads.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChangeLogEntry>() {
            override fun areItemsTheSame(old: ChangeLogEntry, new: ChangeLogEntry): Boolean {
                // Identity is the id alone, so an edited entry that keeps its id is treated as the
                // same row and is only rebound.
                return old.id == new.id
            }

            override fun areContentsTheSame(old: ChangeLogEntry, new: ChangeLogEntry): Boolean {
                // Content comparison uses ChangeLogEntry's equals, so any difference it reports
                // rebinds the row.
                return old == new
            }
        }
    }
}
