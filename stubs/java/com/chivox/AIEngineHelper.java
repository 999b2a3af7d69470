/*
 * Stand-in for the Chivox speech-scoring SDK (com.chivox), native code and a cloud service that cannot be
 * had here: the helper that puts the engine's provision file where the engine reads it. The stand-in
 * engine needs no provision, so an empty file is made.
 */
package com.chivox;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class AIEngineHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The unzip flag is ignored; nothing is extracted.
     */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File file = new File(getFilesDir(context), name);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
