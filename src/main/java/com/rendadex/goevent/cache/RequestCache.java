/*
 * Keeps pending requests as one plain-text file each in a FlyRequestCache folder under the app's
 * files directory, so they can be read back and removed later. saveRequest writes version, url and
 * data lines, getCachedRequests loads every file into a CacheRequest named after its file, and
 * deleteRequest removes one file by that name. A single shared instance is reached through
 * InstanceHolder, and the only location the class uses is the path derived from the Context.
 */
package com.rendadex.goevent.cache;

import android.content.Context;
import android.util.Log;

import com.rendadex.goevent.FormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求缓存管理类
 * 负责将请求数据以文件形式保存到缓存目录，并读取、删除已缓存的请求
 * 该类不具备线程安全性
 */
public class RequestCache {

    private static final String TAG = "GoEvent_1.1.3.0";

    /**
     * saveRequest compares with >, so a save is still allowed when 40 files exist, and the folder
     * can reach 41 files.
     */
    private final static int MAX_CACHE_SIZE = 40;

    public static RequestCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The singleton is created eagerly, when InstanceHolder is first loaded.
     */
    public static class InstanceHolder {
        public static volatile RequestCache instance = new RequestCache();

        public static RequestCache getInstance() {
            return instance;
        }
    }

    private RequestCache() {
    }

    /**
     * 获取缓存中所有的请求集合
     */
    public List<CacheRequest> getCachedRequests(Context context) {
        List<CacheRequest> list = new ArrayList<CacheRequest>();

        try {
            File dir = getCacheDirectory(context);
            // A missing directory is created and reported as empty, because it cannot hold any
            // files yet.
            if (!dir.exists()) {
                dir.mkdir();
                // 缓存目录不存在，直接返回空列表
                return list;
            }

            File[] files = dir.listFiles();
            Log.i(TAG, FormatUtil.format("cached requests %d files", files.length));

            // Yields one list entry per file, in listFiles order, which is unspecified.
            for (File file : files) {
                Log.i(TAG, "found cached request: " + file.getName());
                CacheRequest request = readRequest(file);
                list.add(request);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to cache request", e);
        }

        return list;
    }

    public void ensureCacheDirectory(Context context) {
        try {
            File dir = getCacheDirectory(context);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to create cache directory", e);
        }
    }

    public final File getCacheDirectory(Context context) {
        // The path depends only on the app's files directory, so every call returns the same
        // location.
        return new File(context.getFilesDir(), "FlyRequestCache");
    }

    /**
     * 存储请求
     */
    public void saveRequest(CacheRequest cacheRequest, Context context) {
        OutputStreamWriter writer = null;

        try {
            File dir = getCacheDirectory(context);
            // If the directory was missing, this request is dropped, and only saves after the
            // directory exists write files.
            if (!dir.exists()) {
                // 缓存目录不存在时，仅创建目录，不缓存该请求
                dir.mkdir();
                return;
            } else {
                // 文件夹存在时，检查文件数量。
                // 当请求文件数量已超过上限时，不缓存该请求
                File[] files = dir.listFiles();
                if (files != null && files.length > MAX_CACHE_SIZE) {
                    Log.i(TAG, "reached cache limit, not caching request");
                    return;
                }
            }

            Log.i(TAG, "caching request...");

            // The current time in milliseconds becomes the file name, which readRequest later sets
            // as the request name and deleteRequest expects as its argument.
            String filename = Long.toString(System.currentTimeMillis());
            File file = new File(getCacheDirectory(context), filename);
            file.createNewFile();
            writer = new OutputStreamWriter(
                    new FileOutputStream(file.getPath(), true));

            // Writes three newline-terminated key=value lines in the order version, url, data, and
            // readRequest hands that whole text to CacheRequest.
            writer.write("version=");
            writer.write(cacheRequest.getVersion());
            writer.write('\n');
            writer.write("url=");
            writer.write(cacheRequest.getUrl());
            writer.write('\n');
            writer.write("data=");
            writer.write(cacheRequest.getData());
            writer.write('\n');

        } catch (Exception e) {
            Log.e(TAG, "failed to cache request", e);
        } finally {
            // The writer is still null when the method returned before opening a file; closing it
            // flushes the buffered text to disk.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }

                Log.i(TAG, "success to cache request data: " + cacheRequest);
            } catch (IOException e) {
            }
        }
    }

    public final CacheRequest readRequest(File file) {
        FileReader reader = null;

        try {
            reader = new FileReader(file);
            char[] content = new char[(int)file.length()];

            reader.read(content);
            CacheRequest request = new CacheRequest(content);
            request.setName(file.getName()); // 设置请求名称，与文件名一致

            return request;

        } catch (Exception e) {
            Log.e(TAG, "failed to load request data", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        // Returning null signals that the file could not be read.
        return null;
    }

    /**
     * 删除请求缓存
     */
    public void deleteRequest(String filename, Context context) {
        // filename is the name readRequest assigned from the file, and a name with no matching
        // file is skipped without error.
        File dir = getCacheDirectory(context);
        File file = new File(dir, filename);
        Log.i(TAG, "deleting " + filename + " from cache");
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                Log.e(TAG, "failed to delete " + filename + " from cache", e);
            }
        }
    }
}
