package com.synevik.library.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.ui.base.BaseActivity

import chat.ChatFragment

import chats.BaseChatsFragment

import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCTheme

import databinding.HcMainBinding

import graphics.ChatBadgeDrawableBuilder

import knowledgebase.KbBaseArticleFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

import com.synevik.library.R

import app.utils.addFragmentWithBackStack as addFragment
import app.utils.removeFragment
import app.utils.closeActivity
import app.utils.contrastColor
import app.utils.dp
import app.utils.findFragmentWithTag
import app.utils.replaceFragment
import app.utils.resolveColor
import app.utils.setStatusBarColor
import app.utils.topFragmentTag

import app.chats.ChatListPresenter
import app.chats.ChatListPresenter.ScreenMode

internal class SyneVikMainActivity : BaseActivity(), BaseChatsFragment.Listener, ChatFragment.ChatHost, KbBaseArticleFragment.Listener {
    
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SyneVikMainActivity::class.java)
    }
    
    private val viewModel: ChatListPresenter by viewModel()
    
    private lateinit var binding: HcMainBinding
    
    private var currentMode = ScreenMode.CHAT_ONLY
    
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State?
            
            when (state) {
                SyneVik.State.READY -> setupInitialScreen()
                else -> {}
            }
        }
    }
    
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("type")) {
                "close" -> closeScreen()
            }
        }
    }
    
    private fun createIndicatorDrawable(indicatorColor: Int, strokeColor: Int): Drawable = ChatBadgeDrawableBuilder()
        .init()
        .setBorderWidth(dp(2))
        .setBorderColor(strokeColor)
        .setBackgroundColor(indicatorColor)
        .build()
    
    override fun initViews() {
        viewModel.unreadCountLive.observe(this, ::updateUnreadIndicator)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HcMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        themeController.setTheme(resolveTheme())
        showLoadingPlaceholder()
        applyTheme(viewModel.options.theme)
        
        if (SyneVik.getState().isReady) {
            setupInitialScreen()
        }
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
    
    override fun onPause() {
        super.onPause()
        unregisterReceiver(stateReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }
    
    override fun onResume() {
        super.onResume()
        viewModel.subscribeSocket()
        viewModel.loadUnreadChatsCount()
        registerReceiver(stateReceiver, IntentFilter("HC_STATE"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("HC_BROADCAST"))
    }
    
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade, R.anim.screen_exit)
    }
    
    override fun onBackPressed() {
        try {
            val currentFragment = supportFragmentManager.fragments.last()
            when (currentFragment) {
                is ChatFragment -> {
                    onBackPressedDispatcher.onBackPressed()
                }
                
                is KbBaseArticleFragment -> {
                    if (currentFragment.hasBackStackEntries()) {
                        onBackPressedDispatcher.onBackPressed()
                    } else {
                        closeScreen()
                    }
                }
                
                else -> {
                    closeScreen()
                }
            }
        } catch (e: Exception) {
            // ignore exception
        }
    }
    
    override fun closeScreen() {
        val screenTag = supportFragmentManager.topFragmentTag()
            ?: "HCChatsListFragment"
        viewModel.setLastScreenTag(screenTag)
        finish()
    }
    
    override fun openChat(
        id: Int?,
        userIds: Set<Int>,
        isAgentProfileOpen: Boolean,
        isRating: Boolean,
        isBanned: Boolean,
        isBroadcast: Boolean,
        initMessageFileUri: Uri?,
        initMessage: String?,
        isClosed: Boolean,
        rating: Int,
    ) {
        ChatFragment.createInstance(
            id = id ?: -1,
            userIds = userIds,
            isAgentProfileOpen = isAgentProfileOpen,
            isBanned = isBanned,
            isBroadcast = isBroadcast,
            rating = rating,
        ).let { fragment ->
            supportFragmentManager.addFragment(
                R.id.chat_container,
                fragment,
                "HcChatFragment",
                if (isClosed) R.anim.chat_reopen_enter else R.anim.chat_enter,
                R.anim.chat_exit,
            )
        }
    }
    
    override fun popChat() {
        val chatFragment = supportFragmentManager.findFragmentWithTag("HcChatFragment") as ChatFragment? ?: return
        supportFragmentManager.removeFragment(chatFragment, R.anim.chat_reopen_enter, R.anim.chat_exit)
    }
    
    override fun applyTheme(theme: HCTheme) {
        val optionTheme = viewModel.options.theme
        window.decorView.setBackgroundColor(resolveColor(optionTheme.chatArea.backgroundColor))
        optionTheme.toolbarArea.statusBarColor?.let { statusBarColor ->
            setStatusBarColor(resolveColor(statusBarColor))
        }
        window.navigationBarColor = resolveColor(optionTheme.messageArea.backgroundColor)
        binding.placeholder.setProgressColor(resolveColor(optionTheme.chatArea.progressViewsColor))
        binding.placeholder.setPlaceholderColor(resolveColor(optionTheme.messageArea.backgroundColor).contrastColor)
        
        binding.branding.setTheme(viewModel.options.theme)
        binding.branding.isVisible = viewModel.isBrandingEnabled()
        binding.branding.setOnClickListener { view ->
            onHeaderClick(view)
        }
        binding.bottomOutline.setBackgroundColor(resolveColor(optionTheme.messageArea.outlineColor))
    }
    
    private fun applyItemColors(
        view: View,
        isSelected: Boolean,
    ) {
        val theme = viewModel.options.theme
        val background = resolveColor(theme.chatArea.backgroundColor)
        val color = if (isSelected) {
            resolveColor(theme.mainColor)
        } else {
            ColorUtils.setAlphaComponent(background.contrastColor, 100)
        }
        
        view.findViewWithTag<AppCompatImageView>("icon").apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        
        view.findViewWithTag<TextView>("text").apply {
            setTextColor(color)
        }
    }
    
    private fun showLoadingPlaceholder() {
        binding.placeholder.setLoading(true)
    }
    
    private fun resolveTheme(): HCTheme {
        return viewModel.options.theme
    }
    
    private fun setupInitialScreen() {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            return
        }
        currentMode = viewModel.getChatViewType()
        binding.placeholder.setLoading(false)
        updateNavigationMode(currentMode)
        handleIntent(intent)
    }
    
    private fun setIndicatorVisibility(
        parent: LinearLayout,
        viewType: Int,
        isVisible: Boolean,
    ) {
        for (view in parent.children) {
            if (view.tag == viewType) {
                val indicator = parent.findViewWithTag<AppCompatImageView>("indicator")
                indicator.visibility = if (isVisible) View.VISIBLE else View.GONE
                break
            }
        }
    }
    
    private fun updateUnreadIndicator(count: Int) {
        setIndicatorVisibility(binding.navigationChatKb, 0, count > 0)
    }
    
    private fun updateNavigationMode(
        viewMode: ScreenMode,
    ) = binding.run {
        when (viewMode) {
            ScreenMode.CHAT_FIRST, ScreenMode.KB_FIRST -> {
                bottomOutline.visibility = View.VISIBLE
                navigationChatKb.apply {
                    visibility = View.VISIBLE
                    removeAllViews()
                    addView(createNavigationItem(0))
                    addView(createNavigationItem(1))
                    children.forEach {
                        it.setOnClickListener { onNavigationItemClick(binding, it) }
                    }
                }
                val tabIndex = when (viewMode) {
                    ScreenMode.CHAT_FIRST -> 0
                    else -> 1
                }
                showFragmentForTab(tabIndex)
                updateNavigationSelection(binding.navigationChatKb, tabIndex)
            }
            
            ScreenMode.CHAT_ONLY, ScreenMode.KB_ONLY -> {
                bottomOutline.visibility = View.GONE
                navigationChatKb.visibility = View.GONE
                val tabIndex = when (viewMode) {
                    ScreenMode.CHAT_ONLY -> 0
                    else -> 1
                }
                showFragmentForTab(tabIndex)
            }
            
            else -> {
                // ignore
            }
        }
    }
    
    private fun updateNavigationSelection(
        parent: LinearLayout,
        selectedViewType: Any?,
    ) {
        parent.children.forEach { view ->
            val isSelected = view.tag == selectedViewType
            applyItemColors(view, isSelected)
        }
    }
    
    private fun onNavigationItemClick(
        binding: HcMainBinding,
        view: View,
    ) = binding.run {
        updateNavigationSelection(navigationChatKb, view.tag)
        showFragmentForTab(view.tag as Int)
    }
    
    private fun onHeaderClick(
        view: View,
    ) = with(view) {
        if (alpha == 1.0f) {
            closeActivity()
        }
    }
    
    // Opens the chat screen when only chats are shown or the state points at a specific chat
    private fun openChatScreen(
        state: ChatListPresenter.ScreenState,
    ) {
        val isChat = state.isShowChats
        val isOnlyChat = currentMode == ScreenMode.CHAT_ONLY
        
        val isChatScreenMode = when {
            !isChat && isOnlyChat -> true
            state.hasChatId -> true
            else -> false
        }
        
        val chatFragment = supportFragmentManager.findFragmentWithTag("HcChatFragment") as ChatFragment?
        
        if (chatFragment != null) {
            supportFragmentManager.popBackStackImmediate()
        }
        
        if (isChatScreenMode) {
            openChat(
                id = state.chatId,
                isBroadcast = state.isBroadcast,
                isClosed = chatFragment != null,
            )
        }
    }
    
    private fun handleIntent(
        intent: Intent?,
    ) {
        val id = intent?.extras?.getInt("id")
        val isBroadcast = intent?.extras?.getBoolean("isBroadcast")
        
        if (currentMode == ScreenMode.KB_ONLY) {
            return
        }
        
        openChatScreen(
            viewModel.createState(
                id = if (id?.let { it <= 0 } == true) null else id,
                isBroadcast = isBroadcast,
            )
        )
    }
    
    private fun createNavigationItem(
        viewType: Int,
    ): View {
        val (icon, text) = when (viewType) {
            0 -> {
                R.drawable.ic_tab_chats to R.string.tab_chats
            }
            
            1 -> {
                R.drawable.ic_tab_knowledge_base to R.string.tab_knowledge_base
            }
            
            else -> {
                error("Unknown view type")
            }
        }
        val optionTheme = viewModel.options.theme
        val background = resolveColor(optionTheme.chatArea.backgroundColor)
        return LinearLayout(this).apply {
            tag = viewType
            val padding = dp(6)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(
                FrameLayout(context).apply {
                    val size = dp(32)
                    layoutParams = LinearLayout.LayoutParams(size, size, 1f)
                    addView(
                        AppCompatImageView(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            setImageResource(icon)
                            tag = "icon"
                        }
                    )
                    
                    addView(
                        AppCompatImageView(context).apply {
                            val indicatorSize = dp(12)
                            val margin = dp(1)
                            layoutParams = FrameLayout.LayoutParams(indicatorSize, indicatorSize).apply {
                                gravity = Gravity.END
                                setMargins(margin, margin, margin, margin)
                            }
                            tag = "indicator"
                            visibility = View.GONE
                            setImageDrawable(
                                createIndicatorDrawable(
                                    indicatorColor = Color.parseColor("#ff6464"),
                                    strokeColor = background,
                                )
                            )
                        }
                    )
                }
            )
            addView(
                TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        setMargins(0, context.dp(2), 0, 0)
                    }
                    tag = "text"
                    gravity = Gravity.CENTER
                    textSize = 10f
                    typeface = ResourcesCompat.getFont(context, R.font.hc_regular)
                    isAllCaps = false
                    setText(text)
                }
            )
        }
    }
    
    private fun showFragmentForTab(
        viewType: Int,
    ) {
        when (viewType) {
            0 -> {
                supportFragmentManager.replaceFragment(
                    R.id.tabs_container,
                    BaseChatsFragment.newInstance(),
                    "HcBaseChatsFragment",
                    R.anim.fade,
                    R.anim.fade,
                )
            }
            
            else -> {
                supportFragmentManager.replaceFragment(
                    R.id.tabs_container,
                    KbBaseArticleFragment.newInstance(),
                    "HcKbBaseArticleFragment",
                    R.anim.fade,
                    R.anim.fade,
                )
            }
        }
    }
}
