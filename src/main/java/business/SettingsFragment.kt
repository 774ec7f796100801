/*
 * Shows two timer fields loaded from SharedPrefs and writes them back on save; signing out ends
 * the FirebaseAuth session and hands control to the host MainActivity.
 */
package business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.eldevio.kds.activity.MainActivity
import com.eldevio.kds.helper.SharedPrefs
import com.google.firebase.auth.FirebaseAuth
import com.shopman.kds.R

/**
 * The settings tab: the minutes until an order's card turns from green to yellow and then red,
 * and signing out, which starts the app again from the splash screen.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val greenTimer = view.findViewById<EditText>(R.id.greenTimer)
        val redTimer = view.findViewById<EditText>(R.id.redTimer)
        greenTimer.setText(SharedPrefs.getGreenTimer(requireContext()).toString())
        redTimer.setText(SharedPrefs.getRedTimer(requireContext()).toString())
        view.findViewById<View>(R.id.save).setOnClickListener {
            // Each field is saved on its own: text that is not a whole number, such as "5.5" or
            // empty, leaves that field's stored value unchanged while the other field still saves.
            greenTimer.text.toString().toLongOrNull()?.let { SharedPrefs.saveGreenTimer(requireContext(), it) }
            redTimer.text.toString().toLongOrNull()?.let { SharedPrefs.saveRedTimer(requireContext(), it) }
        }
        view.findViewById<View>(R.id.signOut).setOnClickListener {
            // Signs out first, then needs the host to be MainActivity, since the cast throws under
            // any other activity.
            FirebaseAuth.getInstance().signOut()
            (requireActivity() as MainActivity).openSplashScreen()
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = SettingsFragment()
    }
}
