/*
 * Reads text files from the app's assets as UTF-8, either whole or as a list of lines. Errors are
 * printed and swallowed, so a read gives an empty result or whatever was read before the error.
 * Streams are closed through closeQuietly in finally blocks.
 */
package com.longtailvideo.jwplayer.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AssetReader {

    @NonNull
    public static String readAssetText(Context context, @NonNull String assetName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // An asset that cannot be opened gives "" rather than an exception.
            return "";
        } finally {
            closeQuietly(inputStream);
        }
    }

    @Nullable
    private static String readStream(@Nullable InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = bufferedReader.readLine()) != null) {
                // Each line gets a "\n", so "\r\n" endings become "\n" and a file without a final
                // newline gains one.
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException ex) {
            // A read error partway through keeps the text read so far.
            ex.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
        }
        return stringBuilder.toString();
    }

    @NonNull
    public static List<String> readAssetLines(Context context, @NonNull String filename) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
            // Lines come back without their terminators.
            return readLines(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        // Reached only when the asset could not be opened.
        return new ArrayList<>();
    }

    @NonNull
    private static List<String> readLines(@Nullable InputStream inputStream) {
        List<String> lines = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
        }
        return lines;
    }

    public static void closeQuietly(Closeable... closeables) {
        // Every argument is closed; null ones are skipped.
        for (int i = 0; i < closeables.length; i++) {
            Closeable closeable = closeables[i];
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
