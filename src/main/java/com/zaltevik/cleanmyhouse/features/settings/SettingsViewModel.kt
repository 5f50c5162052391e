/*
 * Backs the settings screen by tracking whether a Google account is signed in, exposing that and
 * the account email as read-only StateFlows, and passing UI actions on to the task and category
 * repositories. The init block first builds the sign-in options and client, then loads the premium
 * flag and reads the cached account, then opens the database and wires the four repositories.
 * Sign-in starts with getSignInIntent; the caller launches that Intent and passes its result to
 * handleSignInResult. signOut clears the state only after the client reports completion.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only this class writes these backing flows; observers get the read-only views.
     */
    private val _isSignedIn = MutableStateFlow(false)
    val isSignedIn: StateFlow<Boolean> = _isSignedIn.asStateFlow()

    private val _userEmail = MutableStateFlow<String?>(null)
    val userEmail: StateFlow<String?> = _userEmail.asStateFlow()

    // Google Sign-In helpers
    val googleSignInOptions: GoogleSignInOptions

    /**
     * Built in init from googleSignInOptions and used both for the sign-in Intent and for signOut.
     */
    private val googleSignInClient: GoogleSignInClient

    /**
     * Every assignment, including the one in init, also writes the value to preferences.
     */
    var userPaidPremiumFeatures: Boolean = false
        set(value) {
            field = value
            UtilPreferenceService.updatePremiumFeaturesPreference(mContext, value)
        }

    private val db: AppDatabase
    private val taskRepo: TaskRepository
    private val taskHistoryRepo: TaskHistoryRepository
    private val categoryRepo: CategoryRepository
    private val masterTaskRepo: MasterTaskRepository

    /**
     * Reads the Application on each access; AndroidViewModel holds it from construction, so init
     * can use it before any other field is set.
     */
    private val mContext: Application
        get() = getApplication()

    init {
        googleSignInOptions = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
            .build()

        // Needs the options built just above, so these two steps must stay in this order.
        googleSignInClient = GoogleSignIn.getClient(mContext, googleSignInOptions)
        // Goes through the setter, so the value just loaded from preferences is written straight
        // back.
        userPaidPremiumFeatures = UtilPreferenceService.hasPremiumFeatures(mContext)
        // Runs before db is assigned, which is fine because it touches only Google sign-in state.
        checkSignInState()
        // All repositories share this one database instance; taskRepo gets two DAOs.
        db = AppDatabase.getInstance(mContext)
        taskRepo = TaskRepository(
            db.taskDao(),
            db.categoryDao()
        )
        taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())
        categoryRepo = CategoryRepository(db.categoryDao())
        masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    }

    fun changeRepeatType(repeatFrequency: String) {
        // Runs on the IO dispatcher in viewModelScope, so the method returns at once and the work
        // is cancelled if the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            taskRepo.recalculateAfterRepeatTypeChange(
                mContext,
                repeatFrequency,
                taskHistoryRepo,
                categoryRepo,
                masterTaskRepo
            )
        }
    }

    /**
     * A null cached account gives false and a null email.
     */
    fun checkSignInState() {
        val account = GoogleSignIn.getLastSignedInAccount(mContext)
        _isSignedIn.value = account != null
        _userEmail.value = account?.email
    }

    fun getSignInIntent(): Intent = googleSignInClient.signInIntent

    /**
     * A successful but null result returns without changing state; an ApiException marks the user
     * signed out and clears the email.
     */
    fun handleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val account = task.getResult(ApiException::class.java) ?: return
            onSignedIn(account)
        } catch (e: ApiException) {
            println("Sign in failed: ${e.statusCode}")
            updateSignInState(false)
            _userEmail.value = null
        }
    }

    fun onSignedIn(account: GoogleSignInAccount) {
        println("We signed in!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        updateSignInState(true)
        _userEmail.value = account.email
    }

    fun resetCategoryFilters() {
        viewModelScope.launch(Dispatchers.IO) {
            categoryRepo.resetFilters()
        }
    }

    /**
     * The Tasks completion listener fires on success or failure, and the flows keep their old
     * values until it runs.
     */
    fun signOut() {
        googleSignInClient.signOut()
            .addOnCompleteListener {
                updateSignInState(false)
                _userEmail.value = null
                println("User signed out successfully")
            }
    }

    /**
     * Suspends instead of launching, so the caller picks the scope and dispatcher and can wait
     * until the counts are rebuilt.
     */
    suspend fun updateAllCategoryCountsAfterRestore() {
        categoryRepo.updateAllCategoryTaskCountsAndUsage(
            taskRepo,
            masterTaskRepo,
            mContext
        )
    }

    fun updateSignInState(value: Boolean) {
        _isSignedIn.value = value
    }
}
