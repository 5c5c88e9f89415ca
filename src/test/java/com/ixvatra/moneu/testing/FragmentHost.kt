package com.ixvatra.moneu.testing

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixvatra.moneu.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A bare activity for tests that show one fragment (a tab) on its own, in the app's theme. */
class FragmentHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setTheme(R.style.Theme_Moneu)
        super.onCreate(savedInstanceState)
    }
}

/** Shows fragment, resumed, in a FragmentHostActivity. */
fun <F : Fragment> hostFragment(fragment: F): ActivityController<FragmentHostActivity> {
    val controller = Robolectric.buildActivity(FragmentHostActivity::class.java).setup()
    controller.get().supportFragmentManager.beginTransaction()
        .add(android.R.id.content, fragment)
        .commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}
