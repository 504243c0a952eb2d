/*
 * Hosts a music picker screen that first secures audio-read permission, then adds a tabs fragment
 * to the main container. On API 33 and above, a missing READ_MEDIA_AUDIO grant leads to a runtime
 * request whose result either launches the picker, closes the screen, or offers a dialog pointing
 * to app settings. The pendingSettingsReturn flag links that dialog to onResume so the permission
 * is asked for again once the user comes back. A shared AudioPlayer is created in onCreate, paused
 * in onPause and released in finish.
 */
package com.fenvaro.music.selector.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import playback.AudioPlayer2 as AudioPlayer
import u5.ColorIds
import u5.StringIds
import u5.ThemeIds
import u5.ViewIds
import util.addFragment
import w5.MusicSelectBinding

class MusicSelectActivity : AppCompatActivity() {
    private var pendingSettingsReturn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = MusicSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (window != null) window.statusBarColor = ContextCompat.getColor(this, ColorIds.PRIMARY)
        if (window != null) window.navigationBarColor = ContextCompat.getColor(this, ColorIds.PRIMARY)
        requestMediaPermission()
        AudioPlayer.createPlayer()
    }

    /**
     * Try to get READ_MEDIA_AUDIO when API >= 33
     */
    private fun requestMediaPermission() {
        // Below API 33 no READ_MEDIA_AUDIO check is made and the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_MEDIA_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // onRequestPermissionsResult recognises this request by the same code, 1915103.
                requestPermissions(
                    arrayOf(android.Manifest.permission.READ_MEDIA_AUDIO),
                    1915103
                )
            } else launchPicker()
        } else launchPicker()
    }

    /**
     * Launch Music Selector
     */
    private fun launchPicker(){
        // The extra picks the starting tab: true passes 1 to newInstance, while a missing or false
        // extra passes 0.
        if (intent.getBooleanExtra(EXTRA_IS_EFFECT, false)) addFragment(
            this,
            MusicSelectTabsFragment.newInstance(1),
            ViewIds.MAIN_CONTAINER,
            MusicSelectTabsFragment::class.qualifiedName, false
        ) else addFragment(
            this,
            MusicSelectTabsFragment.newInstance(0),
            ViewIds.MAIN_CONTAINER,
            MusicSelectTabsFragment::class.qualifiedName, false
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a first result of PERMISSION_GRANTED for code 1915103 opens the picker. Otherwise,
        // an empty permissions array or a true rationale (denied, but Android would still prompt
        // again) just closes the screen. A false rationale after a denial usually means the system
        // will not prompt again, so the settings dialog is offered instead.
        if (requestCode == 1915103 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchPicker()
        } else if (permissions.isEmpty() || shouldShowRequestPermissionRationale(permissions[0])) {
            // Permission denied, exit
            Toast.makeText(
                this,
                StringIds.PERMISSION_DENIED,
                Toast.LENGTH_SHORT
            ).show()
            finish()
        } else {
            // Permission denied, suggest to go to Settings
            showPermissionDeniedDialog()
        }
    }

    /**
     * Permission denied dialog
     */
    private fun showPermissionDeniedDialog() {
        MaterialAlertDialogBuilder(
            this,
            ThemeIds.ALERT_DIALOG
        )
            .setTitle(StringIds.PERMISSION_TITLE)
            .setMessage(StringIds.PERMISSION_MESSAGE)
            .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                Toast.makeText(
                    this,
                    StringIds.PERMISSION_DENIED,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
            .setPositiveButton(
                StringIds.OPEN_SETTINGS
            ) { dialog: DialogInterface, _: Int ->
                // go to Settings
                pendingSettingsReturn = true
                // The package Uri opens this app's own details page in system settings, where the
                // user can grant the permission by hand.
                val intent =
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts(
                            "package",
                            packageName,
                            null
                        )
                    )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                dialog.dismiss()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before requesting again, so the check runs once per trip to settings
        // rather than on every resume.
        if (pendingSettingsReturn) {
            // try to request permission again
            pendingSettingsReturn = false
            requestMediaPermission()
        }
    }

    override fun onPause() {
        super.onPause()
        // Audio stops whenever the screen leaves the foreground, including while the user is away
        // in settings.
        AudioPlayer.pause()
    }
    
    override fun finish() {
        // Releasing here frees the player as soon as the screen is asked to close, which includes
        // the denial paths above.
        super.finish()
        AudioPlayer.release()
    }

    companion object {
        private const val EXTRA_IS_EFFECT = "is_effect"

        /**
         * Launch music picker
         * @param activity the activity to pass the result back
         * @param reqType the request code from the activity which accept the result
         */
        fun start(activity: Activity, reqType: Int) {
            // The extra is true only when reqType equals 1915104, which selects the second tab in
            // launchPicker. The same reqType comes back with the result in the caller's
            // onActivityResult.
            val intent = Intent(activity, MusicSelectActivity::class.java)
            intent.putExtra(
                EXTRA_IS_EFFECT,
                reqType == 1915104
            )
            activity.startActivityForResult(
                intent,
                reqType
            )
        }

        /**
         * Launch music picker from a fragment
         * @param fragment the fragment to refer to an activity to pass the result back
         * @param reqType the request code from the activity which accept the result
         */
        fun startFromFragment(fragment: Fragment, reqType: Int) {
            // If the fragment has no activity, nothing is started. Otherwise the result is
            // delivered to the fragment itself rather than to its activity.
            fragment.activity?.let {
                val intent = Intent(it, MusicSelectActivity::class.java)
                intent.putExtra(
                    EXTRA_IS_EFFECT,
                    reqType == 1915104
                )
                fragment.startActivityForResult(
                    intent,
                    reqType
                )
            }
        }
    }
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: MusicSelectBinding
}
