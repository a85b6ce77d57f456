/*
 * onCreate fixes the orientation when isDefaultOrientation allows it and then sets the content
 * view. The fragment helpers commit allowing state loss, so they still run after the activity's
 * state is saved, though such a change is not kept in that saved state.
 */
package com.baijiayun.liveuibase.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Full-screen room activity: sets the layout from getLayoutId and offers fragment helpers.
 */
abstract class BaseScreenActivity : AppCompatActivity() {

    /**
     * Whether error pages show the technical support line.
     */
    open var showTechSupport: Boolean = true

    /**
     * Extra advice shown on error pages, e.g. the partner's default exception message.
     */
    open val errorSuggestion: String? = null

    abstract fun getLayoutId(): Int

    /**
     * True keeps the room in landscape following the sensor; subclasses that fix their own
     * orientation return false.
     */
    open fun isDefaultOrientation(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sensor landscape allows either landscape side but never portrait.
        if (isDefaultOrientation()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        setContentView(getLayoutId())
    }

    fun replaceFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToastMessage(resId: Int) {
        showToastMessage(getString(resId))
    }

    fun removeAllFragment() {
        // Removals are committed asynchronously, so the fragment list does not change during
        // forEach.
        supportFragmentManager.fragments.forEach { removeFragment(it) }
    }

    fun removeFragment(fragment: Fragment) {
        // Fragments that are not added are skipped, so the loop above may pass any entry of the
        // list.
        if (fragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
}
