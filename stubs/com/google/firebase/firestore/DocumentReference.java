// Stand-in for Firestore's DocumentReference (Firestore is not served here): a document path of this
// folder's in-memory Firestore, read and written whole or by merge.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(path));
    }

    /** Replaces the document with data, a map or an object mapped as Mapper says. */
    public Task<Void> set(Object data) {
        firestore.write(path, Mapper.toMap(data), false);
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(), the fields of data are merged into the stored document. */
    public Task<Void> set(Object data, SetOptions options) {
        // Any non-null options merge all of data here, while Firestore's SetOptions.mergeFields
        // merges only the named fields and null options throw.
        firestore.write(path, Mapper.toMap(data), options != null);
        return Tasks.forResult(null);
    }
}
