/*
 * Starts a FilePickerPreferences session on each fresh launch, then shows either
 * PhotoPickerFragment or a document list built from FilePicker. Both pickers write their picks
 * into FilePickerPreferences and report back through DocumentSelectionCallback. onDone then reads
 * the store: it either returns the files at once for a single pick or updates the count on the
 * Send item. The result is an ArrayList of uris, which getFiles reads back.
 */
package app.picker

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.documents.Document
import app.documents.DocumentMetadata
import app.photopicker.PhotoPickerFragment
import app.picker.document.DocumentPickerAdapter
import com.synevik.library.R
import filepicker.FilePickerPreferences
import selection.DocumentSelectionCallback
import java.io.File

/**
 * Hosts a picker session: the photo picker with its camera tile (file type 1) or the list of
 * documents (2). It returns the picked files as content uris (extra [EXTRA_FILES]).
 */
class FilePickerActivity : AppCompatActivity(), Callback, DocumentSelectionCallback {

    /**
     * Read from the intent on every access; a missing extra means images.
     */
    private val fileType get() = intent.getIntExtra(EXTRA_FILE_TYPE, 1)
    /**
     * The count the menu was last built for. It starts at 0, so the Send item stays hidden until
     * something is picked.
     */
    private var shownCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so after recreation the session keeps its picks. The
        // maximum count defaults to 1.
        if (savedInstanceState == null) FilePickerPreferences.start(fileType, intent.getIntExtra(EXTRA_MAX_COUNT, 1))
        // The document list uses no fragment, so it is rebuilt from a fresh query on every
        // creation.
        if (fileType != 1) return showDocuments()
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PhotoPickerFragment.newInstance(fileType))
                .commit()
        }
    }

    private fun showDocuments() {
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
        setContentView(list)
        // The bundle key here is the literal one FilePicker reads, not the value of the private
        // EXTRA_FILE_TYPE constant.
        FilePicker.pickFiles(this, contentResolver, bundleOf("EXTRA_FILE_TYPE" to fileType)) { folders ->
            val documents = folders.flatMap { it.docs }.sortedByDescending { it.sortKey }.map {
                val extension = it.name?.substringAfterLast('.', "")?.uppercase()
                Document(it.name, it.path, it.size.toString(), DocumentMetadata(R.drawable.defaultFileIcon, extension))
            }
            // The adapter receives a copy of the session's current picks, so earlier picks start
            // out checked.
            list.adapter = DocumentPickerAdapter(this, documents, FilePickerPreferences.savedFiles().toMutableList(), this)
        }
    }

    /**
     * Every change to the selection ends up in onDone.
     */
    override fun updateSelectMenu() = onDone()

    /** A single pick is returned at once; several wait for the Send action, which shows their count. */
    override fun onDone() {
        val files = FilePickerPreferences.savedFiles()
        // In single mode the first non-empty pick list is returned at once, so no Send item ever
        // appears. In multiple mode, going from 2 picks to 3 sets shownCount to 3 and rebuilds the
        // menu; an unchanged count skips the rebuild.
        if (!FilePickerPreferences.allowMultiple()) {
            if (files.isNotEmpty()) returnFiles(files)
        } else if (files.size != shownCount) {
            shownCount = files.size
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (shownCount > 0) {
            // The count is filled into the picker_done string, and with nothing picked the item is
            // left out.
            menu.add(Menu.NONE, R.id.picker_done, Menu.NONE, getString(R.string.picker_done, shownCount))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.picker_done) return super.onOptionsItemSelected(item)
        // Reads the store again instead of using shownCount, so the latest picks are the ones
        // sent.
        returnFiles(FilePickerPreferences.savedFiles())
        return true
    }

    private fun returnFiles(files: List<String>) {
        // Each path becomes a uri first, and the list is copied into an ArrayList because this
        // extra takes one.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_FILES, ArrayList(files.map { toUri(it) })))
        finish()
    }

    /** Media and documents are content uris already; a camera capture is a file of the picker's provider. */
    private fun toUri(path: String): Uri =
        if (path.startsWith("content:")) Uri.parse(path)
        else FileProvider.getUriForFile(this, FilePickerPreferences.fileProviderAuthority()!!, File(path))

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Any single granted permission is enough to recreate. After recreation savedInstanceState
        // is not null, so the session and its picks carry over.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The files are listed again once the picker may read them.
        if (requestCode == PermissionHelper.REQUEST_CODE && PackageManager.PERMISSION_GRANTED in grantResults) recreate()
    }

    /**
     * EXTRA_FILES is public so callers can read the result, while the input keys stay private
     * behind createIntent.
     */
    companion object {
        const val EXTRA_FILES = "files"
        private const val EXTRA_FILE_TYPE = "file_type"
        private const val EXTRA_MAX_COUNT = "max_count"

        /** Picks up to [maxCount] images (file type 1, or a camera photo) or documents (2). */
        fun createIntent(context: Context, fileType: Int, maxCount: Int = 1): Intent =
            Intent(context, FilePickerActivity::class.java)
                .putExtra(EXTRA_FILE_TYPE, fileType)
                .putExtra(EXTRA_MAX_COUNT, maxCount)

        /** The files a RESULT_OK of the picker carries. */
        fun getFiles(result: Intent?): List<Uri> =
            result?.getParcelableArrayListExtra<Uri>(EXTRA_FILES).orEmpty()
    }
}
