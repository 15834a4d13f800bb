/*
 * Moves objects to and from JSON through the shared Gson from BinoxxoGson, so token fields use its
 * short codes. Reads come either from the assets bundled with the app or from a named private
 * directory of the app, while writes, existence checks and deletes only touch that private
 * directory. Each IOException, including one raised while closing, surfaces as the unchecked
 * SerializerException.
 */
package ch.telravia.binoxxo.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Serializer {

    /**
     * Read-only source for files packaged with the app; paths given to it are relative to the
     * assets root.
     */
    private final AssetManager assetManager;
    private final ContextWrapper contextWrapper;

    public Serializer(final Context context) {
        this.assetManager = context.getAssets();
        // getDir on this wrapper resolves, and creates when absent, the app-private directory for
        // a given name; every external method builds its file inside that directory.
        this.contextWrapper = new ContextWrapper(context);
    }

    public <T> T deserializeFileFromAssets(String pathToFile, Class<T> returnType) {
        InputStream in = null;
        try {
            in = assetManager.open(pathToFile);
            // Gson parse errors are unchecked and pass through unwrapped, unlike IOException,
            // which is caught below.
            return BinoxxoGson.getGson().fromJson(new InputStreamReader(in), returnType);
        } catch (IOException io) {
            throw new SerializerException("serializing caused an exception.", io);
        } finally {
            // Still null when open failed, in which case there is no stream to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    throw new SerializerException("serializing caused an exception.", io);
                }
            }
        }
    }

    public <T> T deserializeFileFromExternal(String path, String filename, Class<T> returnType) {
        InputStream in = null;
        try {
            File directory = contextWrapper.getDir(path, Context.MODE_PRIVATE);
            File file = new File(directory, filename);
            in = new FileInputStream(file);
            return BinoxxoGson.getGson().fromJson(new InputStreamReader(in), returnType);
        } catch (IOException io) {
            throw new SerializerException("serializing caused an exception.", io);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    throw new SerializerException("serializing caused an exception.", io);
                }
            }
        }
    }

    public <T> void serializeFileToExternal(String path, String filename, T obj) {
        FileWriter writer = null;
        try {
            File directory = contextWrapper.getDir(path, Context.MODE_PRIVATE);
            File file = new File(directory, filename);
            // FileWriter truncates an existing file, so a save fully replaces the earlier content.
            writer = new FileWriter(file);
            BinoxxoGson.getGson().toJson(obj, writer);
        } catch (IOException io) {
            throw new SerializerException("serializing caused an exception.", io);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException io) {
                    throw new SerializerException("serializing caused an exception.", io);
                }
            }
        }
    }

    public boolean removeExternalFile(String path, String filename) {
        File directory = contextWrapper.getDir(path, Context.MODE_PRIVATE);
        File file = new File(directory, filename);
        // Returns false both when the file does not exist and when it could not be deleted.
        return file.delete();
    }

    public boolean externalFileExists(String path, String filename) {
        // Even this pure existence check creates the directory through getDir if it is missing.
        File directory = contextWrapper.getDir(path, Context.MODE_PRIVATE);
        File file = new File(directory, filename);
        return file.exists();
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing Serializer; inside the
     * methods above that instance is supplied implicitly.
     */
    public final class SerializerException extends RuntimeException {

        public SerializerException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public SerializerException(String detailMessage) {
            super(detailMessage);
        }
    }

}
