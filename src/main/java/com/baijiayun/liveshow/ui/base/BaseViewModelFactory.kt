/*
 * Extension helpers fetch a ViewModel from a ViewModelProvider scoped to an activity, a fragment,
 * or a fragment's host activity. When a creator lambda is passed, it is wrapped in
 * BaseViewModelFactory, and the provider calls that factory only when its store holds no instance
 * of the class yet.
 */
package com.baijiayun.liveshow.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline creator: (() -> T)? = null): T = if (creator == null)
    ViewModelProvider(this).get(T::class.java)
else
    ViewModelProvider(this, BaseViewModelFactory(creator))[T::class.java]

inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T = if (creator == null)
    ViewModelProvider(this).get(T::class.java)
else
    ViewModelProvider(this, BaseViewModelFactory(creator))[T::class.java]


/**
 * Returns null when the fragment has no attached activity.
 */
inline fun <reified T : ViewModel> Fragment.getActivityViewModel(noinline creator: (() -> T)? = null): T? =
    if (creator == null)
        activity?.let {
            ViewModelProvider(it).get(T::class.java)
        }
    else
        activity?.let {
            ViewModelProvider(it, BaseViewModelFactory(creator))[T::class.java]
        }

fun BaseDialogFragment.getRouterViewModel(): RouterViewModel? {
    val activity = activity ?: return null
    return ViewModelProvider(activity)[RouterViewModel::class.java]
}

class BaseViewModelFactory<T : ViewModel>(private val creator: () -> T) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so callers must request the same class that the creator builds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
