/*
 * Robolectric tests of RequestCache, the singleton that stores CacheRequest records as files in
 * one cache directory. They check that saved requests round-trip and can be deleted by file name,
 * that a save into a missing directory only creates it, and where the limit on file count starts.
 */
package com.rendadex.goevent.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RequestCache cache = RequestCache.getInstance();
    private final File dir = cache.getCacheDirectory(context);

    private void save(String url, String data) throws InterruptedException {
        // The file name is the save time in milliseconds: one save a millisecond keeps them apart.
        Thread.sleep(2);
        cache.saveRequest(new CacheRequest("2", url, data), context);
    }

    @Test
    public void savedRequestsAreListedAndDeletedByName() throws Exception {
        cache.ensureCacheDirectory(context);
        save("https://a.test/event", "{\"k\":\"v=1\"}");
        // The first record puts an = inside JSON and the second puts one among non-ASCII text;
        // both must survive the write and the parse.
        save("https://b.test/event", "名=値");

        Map<String, CacheRequest> byUrl = new HashMap<String, CacheRequest>();
        // The tests do not rely on listing order, so records are keyed by url.
        for (CacheRequest request : cache.getCachedRequests(context)) {
            assertEquals("2", request.getVersion());
            assertTrue(new File(dir, request.getName()).isFile());
            byUrl.put(request.getUrl(), request);
        }
        assertEquals("{\"k\":\"v=1\"}", byUrl.get("https://a.test/event").getData());
        assertEquals("名=値", byUrl.get("https://b.test/event").getData());

        // The name that getCachedRequests set on each record is the file to delete, and deleting
        // it leaves only the other record.
        cache.deleteRequest(byUrl.get("https://a.test/event").getName(), context);
        List<CacheRequest> left = cache.getCachedRequests(context);
        assertEquals(1, left.size());
        assertEquals("https://b.test/event", left.get(0).getUrl());
    }

    @Test
    public void missingDirectoryIsOnlyCreated() throws Exception {
        assertTrue(cache.getCachedRequests(context).isEmpty());
        // Removing the existing empty directory sets up the missing-directory case.
        assertTrue(dir.delete());

        // A save into a missing directory creates the directory but writes no file, so it stays
        // empty.
        save("https://a.test/event", "{}");
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void saveIsRefusedOnlyOnceMoreThanFortyFilesExist() throws Exception {
        cache.ensureCacheDirectory(context);
        // Forty plain files, none of them a valid record, bring the count up to the limit.
        for (int i = 0; i < 40; i++) {
            assertTrue(new File(dir, "file" + i).createNewFile());
        }
        // At 40 files the save still goes through, making 41; the next save sees more than 40 and
        // is dropped.
        save("https://a.test/event", "{}");
        assertEquals(41, dir.list().length);
        save("https://b.test/event", "{}");
        assertEquals(41, dir.list().length);
    }
}
