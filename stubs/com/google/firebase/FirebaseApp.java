package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp. The real firebase-common reads its options through
 * play-services-basement's generated R class, which an AAR does not ship and this build does not
 * generate, so it cannot load here.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
