/*
 * Builds Firestore references for the app's collections and documents, and reads the signed-in
 * user's id. The shared references are created once, when the class is first loaded, from a single
 * FirebaseFirestore instance. getBusinessRef combines the user id from getCurrentUserId with a
 * whitelabel id from string resources to query a user's businesses. The business-scoped getters
 * build paths under a given business document.
 */
package com.eldevio.kds.helper;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.shopman.kds.R;
import com.eldevio.kds.activity.LandingActivity;

import java.util.Random;

public class FirestoreRefs {
    public static FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public static CollectionReference usersCollection = firestore.collection("users");
    public static CollectionReference guestCollection = firestore.collection ("guest");
    public static CollectionReference businessCollection = firestore.collection("business");
    public static CollectionReference customersCollection = firestore.collection("customers");
    public static CollectionReference feedbackCollection = firestore.collection ("feedback");
    public static DocumentReference basicConfigDoc = firestore.collection ("config").document ("basic");
    public static DocumentReference appsConfigDoc = firestore.collection ("config").document ("apps");
    public static CollectionReference helpCollection = firestore.collection ("help");
    public static CollectionReference tutorialCollection = firestore.collection ("tutorial");

    /**
     * Calling this with no signed-in user also opens the sign-in screen, as a side effect of
     * getCurrentUserId.
     */
    public static Query getBusinessRef(Context context) {
        String whitelabelId = context.getString (R.string.config_whitelabel_id);
        String userId = getCurrentUserId (context);
        // With no signed-in user the id is empty, which names no document; a new random id, which
        // has no businesses, stands in for it while sign-in opens.
        DocumentReference user = userId.isEmpty () ? usersCollection.document () : usersCollection.document (userId);
        // An empty whitelabel id returns the user's whole "business" subcollection. Otherwise only
        // the businesses whose "wlId" is this id.
        if (!whitelabelId.isEmpty ()) {
            return user.collection ("business").whereEqualTo ("wlId", whitelabelId);

        } else {
            return user.collection ("business");
        }
    }

    /**
     * businessId must be a valid document id; the path is business/{businessId}/category, and
     * receipts are built the same way below.
     */
    public static CollectionReference getCategoryCollection(String businessId) {
        return firestore.collection("business").document(businessId).collection("category");
    }

    public static CollectionReference getReceiptsCollection(String businessId) {
        return firestore.collection("business").document(businessId).collection("receipts");
    }

    /**
     * With no signed-in user this opens LandingActivity and returns an empty string, so callers
     * must handle an empty id. FLAG_ACTIVITY_NEW_TASK is required because the context may not be
     * an Activity.
     */
    public static String getCurrentUserId(Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent (context, LandingActivity.class);
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity (intent);
            return "";
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * document() with no argument makes a random id on the client without writing anything, so the
     * randomly named collection only serves as a path and only the id is returned.
     */
    public static String newDocumentId() {
        return firestore.collection("" + new Random().nextInt(10000)).document().getId();
    }
}
