/*
 * Turns a flat list of DetailBlock rows into a RecyclerView list where runs of collapsible rows
 * are held back behind a load-more row and spliced in or out when it is tapped. setData fills
 * items and moves each run of collapsible rows into sectionChildren, with sectionPositions marking
 * each run as collapsed. A tap on a load-more row reaches the inner PositionClickListener, which
 * inserts or removes that group's rows and then refreshes the load-more row's text with a
 * SectionPayload. The spacing and sticky-header callbacks read the same items list, so they always
 * follow the rows currently shown.
 */
package app.articles

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardTextBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.ItemCardBinding
import app.ui.binding.LoadMoreBinding
import app.utils.dpToPx
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import decoration.ItemOffsetDecoration
import chat.decoration.StickyHeaderHelper
import model.DetailBlock
import com.synevik.library.R.layout as LayoutIds
import com.synevik.library.R.dimen as DimenIds
import com.synevik.library.R.plurals as PluralIds
import com.synevik.library.R.string as StringIds

/**
 * Also answers the item decoration and the sticky-header helper from the row's type and its
 * isFirst and isLast flags.
 */
internal class ArticleListAdapter(
    private val context: Context,
    private val addBottomPadding: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: ItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderHelper.StickyHeaderProvider,
    ItemOffsetDecoration.OffsetProvider {

    private val itemMargin = context.resources.getDimensionPixelSize(DimenIds.card_margin)
    private val innerClickListener = createItemClickListener()

    /**
     * Rows currently shown; every position passed in by RecyclerView or the decorations indexes
     * into this list.
     */
    private val items = mutableListOf<DetailBlock>()

    // Collapsible items of each group, kept out of the list until the group is expanded
    private val sectionChildren = mutableMapOf<Int, MutableList<DetailBlock>>()

    // Position a group was expanded at, or -1 while it is collapsed
    private val sectionPositions = mutableMapOf<Int, Int>()

    /**
     * Type 0 is a header, 1 an item card and 3 a load-more row; any other type, 2 included,
     * becomes an article card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(LayoutIds.item_section_header, parent, false)
                HeaderViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(LayoutIds.item_section_card, parent, false)
                ItemCardViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(LayoutIds.item_load_more, parent, false)
                LoadMoreViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(LayoutIds.item_article, parent, false)
                ArticleViewHolder(view)
            }
        }
    }

    /**
     * Full bind. The load-more row reads its group's expanded state here, so a rebound row shows
     * the right text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> holder.bindHeader(item, theme)
            is ItemCardViewHolder -> holder.bindItem(item, theme, listener)
            is LoadMoreViewHolder -> {
                val isExpanded = isSectionExpanded(item.groupId)
                holder.bindLoadMore(item, theme, isExpanded, innerClickListener)
            }
            is ArticleViewHolder -> holder.bindArticle(item, theme, listener)
        }
    }

    /**
     * Partial bind for load-more rows after a group is opened or closed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // The default implementation calls the two-argument bind, so a full bind runs first and
        // the payload only re-sets the count text.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) return
        when (holder) {
            is LoadMoreViewHolder -> {
                // Only the first SectionPayload counts; any other payload type leaves the row as
                // the full bind set it.
                val sectionPayload = payloads.filterIsInstance<SectionPayload>().firstOrNull() ?: return
                val isExpanded = isSectionExpanded(sectionPayload.getSectionId())
                val childCount = sectionPayload.getChildCount()
                if (isExpanded) holder.showCompletedText() else holder.showCountText(childCount)
            }
        }
    }

    /**
     * Walks the blocks in order. Non-collapsible blocks go straight into items, and each unbroken
     * run of collapsible blocks is stored as one group.
     */
    private fun groupItemsBySection(detailBlocks: List<DetailBlock>) {
        var currentSectionId: Int? = null
        var currentSectionChildren: MutableList<DetailBlock>? = null
        detailBlocks.forEach {
            if (!it.isCollapsible) {
                // A non-collapsible block closes the open group, which starts out collapsed.
                if (currentSectionId != null) {
                    sectionChildren[currentSectionId!!] = currentSectionChildren!!
                    sectionPositions[currentSectionId!!] = -1
                    currentSectionId = null
                }
                items.add(it)
            } else {
                // The group is keyed by the groupId of its first block; later collapsible blocks
                // join it until a non-collapsible one appears. Blocks A and B with groupId 4,
                // followed by a header, give sectionChildren[4] = [A, B] and sectionPositions[4] =
                // -1.
                if (currentSectionId == null) {
                    currentSectionId = it.groupId
                    currentSectionChildren = mutableListOf()
                }
                currentSectionChildren!!.add(it)
            }
        }
        // The list may end inside a group, which is stored like any other.
        currentSectionId?.let {
            sectionChildren[it] = currentSectionChildren!!
            sectionPositions[it] = -1
        }
        // Row count and order can change completely, so every row is refreshed.
        notifyDataSetChanged()
    }

    /**
     * Only items is cleared. Each group in newItems overwrites its own map entries, so it starts
     * collapsed, while entries for other group ids stay as they were.
     */
    fun setData(newItems: List<DetailBlock>) {
        items.clear()
        groupItemsBySection(newItems)
    }

    /**
     * Looks only at type 1 rows and returns -1 when none has this id.
     */
    fun findSectionIndex(sectionId: Int): Int {
        return items.indexOfFirst { it.type == 1 && it.id == sectionId }
    }

    /**
     * position is the load-more row's own position, so the children land above it and push it
     * down.
     */
    private fun insertSectionItems(position: Int, sectionId: Int, payload: SectionPayload) {
        val newItems = sectionChildren[sectionId] ?: return
        items.addAll(position, newItems)
        val itemCount = newItems.size
        notifyItemRangeInserted(position, itemCount)
        // The load-more row now sits after the children. From 5 with 3 children, rows 5..7 are new
        // and the load-more row is at 8.
        notifyItemChanged(position + itemCount, payload)
    }

    private fun removeSectionItems(sectionId: Int, payload: SectionPayload) {
        val itemCount = sectionChildren[sectionId]?.size ?: return
        // The children's first row now, which groups opened or closed above may have moved since
        // they were inserted. With 5 and 3, rows 5..7 go and the load-more row returns to 5.
        val targetPosition = items.indexOfFirst { it.groupId == sectionId && it.isCollapsible }
        // Takes out every collapsible row of this group, wherever it now sits.
        items.removeAll { it.groupId == sectionId && it.isCollapsible }
        notifyItemRangeRemoved(targetPosition, itemCount)
        // The load-more row has moved up into the children's first row.
        notifyItemChanged(targetPosition, payload)
    }

    override fun getItemCount() = items.size

    /**
     * Item cards always get the card margin above them, and article cards get it only when they
     * open a run.
     */
    override fun getTopSpacing(position: Int): Int {
        return when {
            items.getOrNull(position)?.type == 1 -> itemMargin
            items.getOrNull(position)?.type == 2 && items[position].isFirst -> itemMargin
            else -> 0
        }
    }

    /**
     * The load-more check comes first, so a load-more row in last place keeps the card margin and
     * does not get the 14dp bottom padding.
     */
    override fun getItemSpacing(position: Int): Int {
        return when {
            items.getOrNull(position)?.type == 3 -> itemMargin
            addBottomPadding && position == itemCount - 1 -> context.dpToPx(14)
            else -> context.dpToPx(1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Item cards stay pinned. Article cards stay pinned except the one closing a run, which lets
     * the header leave with the run's end.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return when (items.getOrNull(position)?.type) {
            1 -> true
            2 -> !items[position].isLast
            else -> false
        }
    }

    /**
     * Created once in the constructor, so every load-more row shares this listener and the
     * adapter's maps.
     */
    private fun createItemClickListener(): PositionClickListener {
        return object : PositionClickListener {
            override fun onPositionClick(position: Int, item: DetailBlock) {
                val isExpanded = isSectionExpanded(item.groupId)
                // The payload carries the group id and the hidden count that the partial bind
                // shows.
                val payload = SectionPayload(item.groupId, item.hiddenCount)
                if (isExpanded) {
                    removeSectionItems(item.groupId, payload)
                    sectionPositions[item.groupId] = -1
                } else {
                    insertSectionItems(position, item.groupId, payload)
                    // This is where the children now begin; a position of 0 or more marks the
                    // group expanded.
                    sectionPositions[item.groupId] = position
                }
            }
        }
    }

    /**
     * A group with no entry counts as collapsed.
     */
    private fun isSectionExpanded(sectionId: Int): Boolean {
        val sectionPosition = sectionPositions[sectionId] ?: -1
        return sectionPosition >= 0
    }

    interface ItemClickListener {
        fun onItemClick(block: DetailBlock)
    }

    interface PositionClickListener {
        fun onPositionClick(position: Int, item: DetailBlock)
    }

    /**
     * Sent as the change payload so that only the load-more row's text is rebound.
     */
    class SectionPayload(private val sectionId: Int, private val childCount: Int) {
        fun getChildCount(): Int = childCount

        fun getSectionId(): Int = sectionId
    }

    internal class ArticleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CardTextBinding.bind(itemView)

        /**
         * Side margins are fixed. Top and bottom margins are set only on the first and last card,
         * so cards in between touch and read as one block.
         */
        private fun applyCardMargins(cardView: HcOptRoundCardView, block: DetailBlock) {
            val context = cardView.context
            val pxSize = context.resources.getDimensionPixelSize(DimenIds.card_margin)
            val topMargin = if (block.isFirst) pxSize else 0
            val bottomMargin = if (block.isLast) pxSize else 0
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(pxSize, topMargin, pxSize, bottomMargin)
        }

        fun bindArticle(block: DetailBlock, theme: HCTheme.CardTitleDescriptionTheme, listener: ItemClickListener) {
            binding.textLabel.apply {
                text = block.title
                setTextColor(theme.getTitleAccentColor())
            }
            binding.textContent.apply {
                text = block.description
                val subtitle = block.description
                visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
                setTextColor(theme.getDescriptionColor())
            }
            // Only the first card of a run casts a top shadow, so no shadow shows between joined
            // cards.
            if (!block.isFirst) {
                binding.cardView.disableTopShadow()
            } else {
                binding.cardView.enableTopShadow()
            }
            binding.cardView.apply {
                setCardBackgroundColor(theme.getBackgroundColor())
                applyCardMargins(this, block)
                // Corners follow isFirst and isLast in the same way as the margins.
                setCorners(block.isFirst, block.isFirst, block.isLast, block.isLast)
            }
            // The listener is replaced on each bind, so a recycled view reports the block it now
            // shows.
            binding.root.setOnClickListener {
                listener.onItemClick(block)
            }
        }
    }

    internal class LoadMoreViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = LoadMoreBinding.bind(itemView)

        fun bindLoadMore(item: DetailBlock, theme: HCTheme.CardTitleDescriptionTheme, isExpanded: Boolean, innerListener: PositionClickListener) {
            binding.cardView.apply {
                setCardBackgroundColor(theme.getBackgroundColor())
                enableBottomShadow()
            }
            binding.countText.apply {
                setTextColor(theme.getDescriptionColor())
            }
            if (isExpanded) {
                showCompletedText()
            } else {
                showCountText(item.hiddenCount)
            }
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read when the tap happens, so it reflects rows
                // inserted or removed above since the bind.
                innerListener.onPositionClick(bindingAdapterPosition, item)
            }
        }

        fun showCompletedText() {
            binding.countText.text = binding.root.context.getString(StringIds.collapse_items)
        }

        fun showCountText(childCount: Int) {
            // The count picks the plural form and also fills the number into the text.
            binding.countText.text = binding.root.context.resources.getQuantityString(
                PluralIds.hidden_items_count,
                childCount,
                childCount
            )
        }

    }

    internal class HeaderViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = HeaderBinding.bind(itemView)

        fun bindHeader(item: DetailBlock, theme: HCTheme.CardTitleDescriptionTheme) {
            binding.titleText.apply {
                text = item.title
                setTextColor(theme.getTitleColor())
            }
            binding.descriptionText.apply {
                text = item.description
                val subtitle = item.description
                // A null or blank description hides its view, so the title stands alone.
                visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
                setTextColor(theme.getDescriptionColor())
            }
        }

    }

    internal class ItemCardViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val binding = ItemCardBinding.bind(itemView)

        fun bindItem(
            item: DetailBlock,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: ItemClickListener
        ) {
            binding.titleText.apply {
                text = item.title
                setTextColor(theme.getTitleColor())
            }
            // SRC_IN keeps the background drawable's shape and alpha and replaces its color with
            // the accent color.
            binding.accentView.apply {
                val filter = PorterDuffColorFilter(
                    theme.getTitleAccentColor(),
                    PorterDuff.Mode.SRC_IN
                )
                background.colorFilter = filter
            }
            binding.cardView.apply {
                setCardBackgroundColor(theme.getBackgroundColor())
                enableTopShadow()
            }
        }

    }
}
