/*
 * Wraps common fragment-manager transactions: adding, replacing, removing, showing a tagged
 * fragment, clearing everything and reading the top tag. Each transaction is scheduled with
 * commit(). The add, replace and show paths also record a back-stack entry under the given tag, so
 * popping returns to the earlier state with the same animation pair.
 */
package app.utils

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synevik.library.R

/**
 * Popping the first entry inclusively empties the whole back stack; with no entries nothing
 * happens.
 */
fun FragmentManager.popToBottomOfBackStack() {
    if (backStackEntryCount > 0) {
        getBackStackEntryAt(0).id.let {
            popBackStack(it, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}

fun FragmentManager.addFragmentWithBackStack(
    containerId: Int,
    fragment: Fragment,
    tag: String?,
    @AnimatorRes
    @AnimRes
    enterAnim: Int = R.anim.enter,
    @AnimatorRes
    @AnimRes
    exitAnim: Int = R.anim.exit,
) {
    val fragmentTransaction = beginTransaction()
    // Enter and exit are also passed as the pop animations, so going back plays the same pair.
    fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .add(containerId, fragment, tag)
        .commit()
}

fun FragmentManager.removeFragment(fragment: Fragment, enterAnim: Int, exitAnim: Int) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .remove(fragment)
        .commit()
}

fun <T> FragmentManager.findFragmentByTag(tag: String): T? {
    return findFragmentByTag(tag) as T?
}

fun FragmentManager.currentFragmentTagOrEmpty(): String {
    return topFragmentTag() ?: ""
}

fun FragmentManager.replaceOrAddFragment(
    containerId: Int,
    fragment: Fragment,
    tag: String?,
    enterAnim: Int,
    exitAnim: Int,
) {
    beginTransaction().apply {
        setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        addToBackStack(tag)
        // When a fragment with this tag already exists, every currently added fragment is hidden
        // and the existing one is shown instead of adding a new instance; a null tag always adds.
        val fragmentByTag = tag?.let { findFragmentByTag(it) }
        if (fragmentByTag != null) {
            fragments.forEach {
                hide(it)
            }
            show(fragmentByTag)
        } else {
            add(containerId, fragment, tag)
        }
    }.commit()
}

fun FragmentManager.replaceFragment(
    containerId: Int,
    fragment: Fragment,
    tag: String?,
    @AnimatorRes
    @AnimRes
    enterAnim: Int = R.anim.enter,
    @AnimatorRes
    @AnimRes
    exitAnim: Int = R.anim.exit
) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        .addToBackStack(tag)
        .replace(containerId, fragment, tag)
        .commit()
}

fun FragmentManager.clearFragments() {
    // Each fragment is removed in its own transaction before the back stack is emptied.
    fragments.forEach {
        beginTransaction()
            .remove(it)
            .commit()
    }
    popToBottomOfBackStack()
}

fun FragmentManager.topFragmentTag(): String? {
    // The last fragment in the manager's list, or null when none is added.
    return fragments.lastOrNull()?.tag
}
