/*
 * Shows StoreProfile entries as rows with a name and an icon loaded by Glide. Stores arrive one at
 * a time through addStore, and each addition refreshes the whole list. Tapping a row saves that
 * store's number system and id through SharedPrefs, then opens SelectTypeActivity with the id and
 * name as the "bid" and "bname" extras.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.shopman.kds.R
import com.eldevio.kds.activity.SelectTypeActivity
import com.eldevio.kds.helper.SharedPrefs
import com.eldevio.kds.model.StoreProfile

class BusinessListAdapter(private val context: Context) :
    RecyclerView.Adapter<BusinessListAdapter.BusinessViewHolder>() {

    /**
     * Declared nullable but never reassigned in this class, so the !! uses in addStore,
     * getItemCount and the click handler rely on this initial list.
     */
    private var stores: MutableList<StoreProfile>? = ArrayList()

    fun addStore(store: StoreProfile) {
        stores!!.add(store)
        // notifyDataSetChanged rebinds every visible row, not only the one just added.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BusinessViewHolder, position: Int) {
        if (stores != null) {
            if (stores!![position].name != null)
                // A null name is shown as empty text so that a recycled row does not keep the
                // previous store's name.
                holder.title.text = stores!![position].name else holder.title.text = ""
        } else {
            holder.title.text = ""
        }
        if (stores != null && stores!![position].icon != null) {
            Glide.with(context).load(stores!![position].icon).into(holder.logo!!)
        } else Glide.with(context).load(R.drawable.empty_image).into(holder.logo!!)
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SelectTypeActivity::class.java)
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // adapterPosition is read at tap time, so the store is the one at the row's current
            // position, not the position captured at bind.
            val store = stores!![holder.adapterPosition]
            intent.putExtra("bid", store.oId)
            intent.putExtra("bname", store.name)
            // Both preferences are written before the activity is started.
            SharedPrefs.saveNumberSystem(context,store.numberSystem)
            SharedPrefs.saveBusinessId(context, store.oId)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusinessViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_business_list, parent, false)
        return BusinessViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return stores!!.size
    }

    inner class BusinessViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView
        val logo: ImageView?

        init {
            title = view.findViewById(R.id.title)
            logo = view.findViewById(R.id.logo)
        }
    }
}
