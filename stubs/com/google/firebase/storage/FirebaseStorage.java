// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): no cloud bucket; the
// files live under the app's files dir (see StorageReference).
package com.google.firebase.storage;

public final class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
