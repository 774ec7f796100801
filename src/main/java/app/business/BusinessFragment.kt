/*
 * Shows the signed-in user's businesses as a vertical list. The view is returned at once with an
 * empty adapter, and a single Firestore read fills the adapter as its documents come back.
 */
package app.business

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BusinessListAdapter
import com.eldevio.kds.helper.FirestoreRefs
import com.eldevio.kds.model.StoreProfile
import com.shopman.kds.R

/**
 * The home tab: the signed-in user's businesses; a tap on one opens SelectTypeActivity for it.
 */
class BusinessFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_business, container, false)
        val adapter = BusinessListAdapter(requireContext())
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // This is a one-time get, not a listener, so later changes in Firestore reach the list
        // only when the view is created again. No failure listener is attached, so a failed read
        // leaves the list empty.
        FirestoreRefs.getBusinessRef(requireContext()).get().addOnSuccessListener { snapshot ->
            for (document in snapshot.documents) {
                // Documents that toObject cannot turn into a StoreProfile come back null and are
                // skipped.
                document.toObject(StoreProfile::class.java)?.let { adapter.addStore(it) }
            }
        }
        return view
    }

    companion object {
        /**
         * Both parameters go unused, so every instance is the same.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) = BusinessFragment()
    }
}
