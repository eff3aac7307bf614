// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage): a path whose object
// is a file at <app files dir>/<path>; putFile copies the given uri there and the download url is
// that file's uri, both through the real Task API.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies synchronously on the calling thread and returns an already finished Task holding the
     * local file's uri, where the real call uploads in the background and returns an UploadTask.
     */
    public Task<Uri> putFile(Uri uri) {
        Context context = application();
        File file = new File(context.getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new FileNotFoundException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return Tasks.forResult(Uri.fromFile(file));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The url is a local file uri, not an https download link as the real SDK gives.
     */
    public Task<Uri> getDownloadUrl() {
        File file = new File(application().getFilesDir(), path);
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("no object at " + path));
    }

    // The real SDK takes its context from FirebaseApp; here it is the running Application.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
