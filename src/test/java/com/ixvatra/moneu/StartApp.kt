package com.ixvatra.moneu

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README "Start the app"), not a test: its name keeps it out of `mvn test`.
 * `mvn -q -o test -Dtest=StartApp` starts the manifest's launcher activity under Robolectric, with
 * the backend stand-in that the test phase starts and the hosts/trust-store setting of the test
 * JVM, lets it run, prints the screen that shows and saves it as target/start.png.
 * `-Dstart.login=true` stores a phone login (at the stand-in) first, as a returning user has.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("start.login").toBoolean()) Session.logIn() else Session.signedOut()
        val launcher = Screens.launcherIntent()
        println("launcher: ${launcher.component?.className}")
        val screen = Screens.follow(Screens.open(launcher), 2_000)
        Screens.settle(3_000)
        val png = File("target/start.png")
        Screens.snapshot(screen, png)
        println("screen: ${screen.javaClass.name}${tabOf(screen)}")
        println("picture: ${png.absolutePath}")
    }

    /** The tab the main shell shows, as " (tab: HomeDeviceFragment)". */
    private fun tabOf(screen: Activity): String {
        val shell = (screen as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull() ?: return ""
        val tab = shell.childFragmentManager.fragments.firstOrNull { it.isAdded && !it.isHidden } ?: return ""
        return " (tab: ${tab.javaClass.simpleName})"
    }
}
