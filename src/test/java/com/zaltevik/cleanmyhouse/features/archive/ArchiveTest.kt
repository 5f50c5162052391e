/*
 * Checks the archive tab. finishedTask completes and then finishes a task through the repositories
 * before the tab opens, so the archive list loads it from the database. From the row's menu the
 * task is either restored, after which it shows again on the All tasks tab, or deleted with its
 * history once the confirm dialog is accepted.
 */
package com.zaltevik.cleanmyhouse.features.archive

import android.content.DialogInterface
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.TaskScreenTest
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ArchiveTest : TaskScreenTest() {

    /**
     * Each call adds its own category. markCompleted runs before finishTask, so the task has a
     * history entry for today that the delete test must see removed.
     */
    private fun finishedTask(name: String) = runBlocking {
        val task = addTask(name, addCategory("My Kitchen", "K"))
        taskRepo.markCompleted(app, task.id, task.id, today, historyRepo, categoryRepo, masterTaskRepo)
        taskRepo.finishTask(app, task, categoryRepo, masterTaskRepo)
        task
    }

    private fun openArchive(): ListView {
        val list = openTab(R.id.nav_bottom_archive, ArchiveListFragment::class.java).listView
        // The archive fills from the database after the tab opens, so the list is empty until its
        // rows arrive.
        waitFor { names(list).isNotEmpty() }
        return list
    }

    @Test
    fun finishedTaskIsInArchiveAndRestoredBackToAllTasks() {
        val mop = finishedTask("Mop floor")
        val archive = openArchive()
        assertEquals(listOf("Mop floor"), names(archive))
        // An item click on the first row opens the menu that pressContextMenuItem then reads.
        archive.performItemClick(archive.getChildAt(0), 0, 0)
        pressContextMenuItem(R.string.action_restore)
        waitFor { task(mop.id)!!.finished == 0 }
        val all = openTab(R.id.nav_bottom_all, AllTasksListFragment::class.java)
        waitFor { names(all.requireView().findViewById<RecyclerView>(R.id.recycler_view)) == listOf("Mop floor") }
    }

    @Test
    fun deletingFromArchiveRemovesTheTaskAndItsHistoryOnceConfirmed() = runBlocking {
        val mop = finishedTask("Mop floor")
        val archive = openArchive()
        archive.performItemClick(archive.getChildAt(0), 0, 0)
        pressContextMenuItem(R.string.action_delete_task)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { task(mop.id) == null }
        // The task's history rows go along with it.
        assertEquals(0, historyRepo.getTaskHistoryListByHistoryTaskId(mop.id).size)
        // The open list must drop the row too, not just the database.
        waitFor { names(archive).isEmpty() }
    }
}
