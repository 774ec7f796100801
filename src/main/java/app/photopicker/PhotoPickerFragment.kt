/*
 * Shows the files found by FilePicker in a staggered grid and lets the user select them or take a
 * new photo. Each time the fragment starts, openFilePicker loads the files; updateFiles merges the
 * folders, sorts them and hands them to a PhotoAdapter. The host context must implement Callback,
 * and its onDone is called after selection changes, saved captures and menu syncs. Selections go
 * into FilePickerPreferences, and the camera result comes back through onActivityResult.
 */
package app.photopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.R
import app.callback.Callback
import app.capture.ImageCapture
import app.files.DocFilesInfo
import app.files.DocInfo
import app.photoadapter.PhotoAdapter
import app.picker.FilePicker
import app.picker.PermissionHelper
import filepicker.FilePickerPreferences
import selection.DocumentSelectionCallback
import app.ui.binding.PhotoPickerBinding
import ui.base.BaseFragment
import java.io.IOException
import kotlin.math.abs

class PhotoPickerFragment : BaseFragment(), DocumentSelectionCallback {

    private var _binding: PhotoPickerBinding? = null
    /**
     * Throws outside the view's lifetime, so code that may run late reads _binding instead, as
     * updateFiles does.
     */
    private val binding get() = _binding!!
    /**
     * Set in onAttach and cleared in onDetach, so every call through it after detach does nothing.
     */
    private var listener: app.callback.Callback? = null
    /**
     * Created by the first updateFiles call and reused afterwards. It is not cleared in
     * onDestroyView.
     */
    private var adapter: PhotoAdapter? = null
    private var selectMenuItem: MenuItem? = null
    private var fileHelper: ImageCapture? = null
    /**
     * Read from the FILE_TYPE argument in setupRecyclerView and 0 until then. It is passed to
     * FilePicker as EXTRA_FILE_TYPE, and multi-select is allowed only when it is 1.
     */
    private var fileType = 0


    companion object {

        const val FILE_TYPE = "FILE_TYPE"

        /**
         * setupRecyclerView returns early when arguments are missing, so a fragment built without
         * this leaves the grid without a layout manager.
         */
        fun newInstance(fileType: Int): PhotoPickerFragment {
            val args = Bundle().apply {
                putInt(FILE_TYPE, fileType)
            }
            return PhotoPickerFragment().apply {
                arguments = args
            }
        }
    }

    override fun initViews() {
        setupRecyclerView()
    }

    override fun initObservers() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is app.callback.Callback) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement PhotoPickerFragmentListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the menu is off, onCreateOptionsMenu is not called and selectMenuItem stays null,
        // so the menu branches in updateSelectMenu and onOptionsItemSelected do nothing.
        setHasOptionsMenu(FilePickerPreferences.isMenuEnabled())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.picker_menu, menu)
        selectMenuItem = menu.findItem(R.id.select_menu)
        // The adapter may already hold a selection when the menu is created, so the icon and
        // checked state are synced here.
        updateSelectMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PhotoPickerBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Handles the camera result: the captured path is saved right away when the saved
     * file type is 1, otherwise the file list is reloaded after a short delay.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 257 is the request code used when the capture intent is started in updateFiles.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            val path = fileHelper?.notifyMediaScanner()

            // The shortcut applies only when a path came back and the saved file type is 1. Every
            // other successful result reloads the list.
            if (path != null && FilePickerPreferences.savedFileType() == 1) {
                FilePickerPreferences.saveFilePath(path, 1)
                listener?.onDone()
                return
            }

            // The reload runs one second later on the main thread. If the fragment has lost its
            // context by then, openFilePicker loads nothing.
            Handler(Looper.getMainLooper()).postDelayed({
                openFilePicker()
            }, 1000)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.select_menu) {

            adapter?.apply {

                selectMenuItem?.let {
                    // Checked means every item was selected, so the tap clears the selection.
                    // Otherwise it selects all and saves the selection with type 1.
                    if (it.isChecked) {
                        FilePickerPreferences.clearSavedFiles()
                        deselectAll()
                        it.setIcon(R.drawable.picker_ic_select_all)

                    } else {
                        selectAll()

                        FilePickerPreferences.saveSelection(
                            selectedFiles(),
                            1
                        )

                        it.setIcon(R.drawable.picker_ic_select_none)
                    }

                    // it is selectMenuItem itself, so this flips the state that was just read.
                    selectMenuItem?.isChecked = !it.isChecked
                    listener?.onDone()
                }
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the files whenever the fragment starts
     */
    override fun onStart() {
        super.onStart()
        openFilePicker()
    }


    /**
     * Runs from initViews and needs the binding. Without arguments it returns before the layout
     * manager and scroll listener are set.
     */
    private fun setupRecyclerView(): Unit = with(binding) {

        arguments?.apply {
            fileType = getInt(FILE_TYPE)
            activity?.let {
                fileHelper = ImageCapture(it)
            }
        } ?: return

        val columnCount =
            resources.getInteger(R.integer.picker_grid_columns)

        val layoutManager =
            StaggeredGridLayoutManager(
                columnCount,
                StaggeredGridLayoutManager.VERTICAL
            ).apply {
                // Lets the layout manager move items between columns to fill gaps that varying
                // item heights leave.
                gapStrategy =
                    StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            }

        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Only slow scroll steps run the permission check, for example dy = -12 but not dy
                // = 45. A fling still reaches it when it comes to rest in the idle state.
                if (abs(dy) <= 30) {
                    checkPermissions()
                }
            }

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkPermissions()
                }
            }
        })
    }

    /**
     * The fragment is handed to PhotoAdapter as this callback. The listener is notified even when
     * there is no adapter or menu item yet.
     */
    override fun updateSelectMenu() {
        listener?.onDone()

        adapter?.apply {
            selectMenuItem?.apply {

                // Checked while everything is selected, so the next tap selects all again once one
                // is deselected. An empty list (0 == 0) also counts as all selected.
                if (selectedCount() == totalCount()) {
                    setIcon(R.drawable.picker_ic_select_none)
                    isChecked = true
                } else {
                    setIcon(R.drawable.picker_ic_select_all)
                    isChecked = false
                }
            }
        }
    }

    private fun updateFiles(dirs: List<DocFilesInfo>) {
        // Returns quietly if the view was destroyed before the load finished.
        with(_binding ?: return) {
            view ?: return
            val allItems = mutableListOf<DocInfo>()

            // Flattens every folder's docs into one list.
            for (i in 0..<dirs.size) {
                allItems.addAll(dirs[i].docs)
            }

            // Sorts in descending sortKey order, so keys 5 and 9 put 9 first.
            allItems.sortWith { d1, d2 ->
                d2.sortKey - d1.sortKey
            }

            if (allItems.isNotEmpty()) {
                placeholder.hideMsg()
            } else {
                // An empty result shows the no-files placeholder but still reaches the adapter
                // code below.
                placeholder.showWithImage(R.string.picker_noFiles)
            }

            val ctx = context ?: return

            // An existing adapter gets the new list, and notifyDataSetChanged forces all visible
            // items to rebind.
            adapter?.run {
                /**
                 * just updates the list if adapter exists
                 */
                submitList(allItems)
                notifyDataSetChanged()

            } ?: run {
                /**
                 * creates new adapter if adapter is not setup
                 */
                adapter = PhotoAdapter(
                    ctx,
                    allItems,
                    FilePickerPreferences.selectionLimit(),
                    fileType == 1 && FilePickerPreferences.allowMultiple(),
                    this@PhotoPickerFragment
                )
                recyclerView.adapter = adapter

                // The camera click handler is attached only when the adapter is first created, not
                // on later reloads.
                adapter?.onCameraClickListener {
                    try {
                        val intent = fileHelper?.createCaptureIntent()
                        intent ?.let {
                            // The result comes back to onActivityResult with code 257.
                            startActivityForResult(it, 257)

                        } ?: run {
                            // The toast appears when no intent is available, for example when
                            // fileHelper was never created because there was no activity.
                            Toast.makeText(activity, R.string.picker_camera_error, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun checkPermissions() {
        PermissionHelper.checkPermissions(this)
    }

    /**
     * Reloads the picker with a bundle containing file type
     */
    private fun openFilePicker() {

        // FilePicker receives the file type under the key EXTRA_FILE_TYPE.
        val bundle = Bundle().apply {
            putInt(
                "EXTRA_FILE_TYPE",
                fileType
            )
        }

        // Without a context no load starts. The result goes to updateFiles, which checks the
        // binding itself.
        context?.let { ctx ->
            FilePicker.pickFiles(
                ctx,
                ctx.contentResolver,
                bundle
            ) { files ->

                updateFiles(files)
            }
        }
    }
}
