/*
 * Value object for one network request to cache: its version, url and data, plus the file name
 * that is set afterwards. It is built either from fields before saving or by parsing the text read
 * back from a cached file, and RequestCache lists such objects and deletes them by name.
 */
package com.rendadex.goevent.cache;

/**
 * One request to cache. Its name is the name of the file that RequestCache keeps it in.
 */
public class CacheRequest {

    private String version;
    private String url;
    private String data;
    private String name;

    /**
     * name stays null until setName is called; only requests read back from files are shown
     * getting one.
     */
    public CacheRequest(String version, String url, String data) {
        this.version = version;
        this.url = url;
        this.data = data;
    }

    /**
     * Parses the record that RequestCache.saveRequest writes: key=value lines version, url and
     * data, each ending in a newline. The '\0' slots that may end the read buffer come after the
     * last newline and hold no '=', so they are passed over; a value may itself hold '='.
     */
    public CacheRequest(char[] content) {
        // Keys must match exactly. Unknown keys are skipped, a repeated key keeps its last value,
        // and a key that never appears leaves its field null.
        for (String line : new String(content).split("\n")) {
            int separator = line.indexOf('=');
            if (separator < 0) {
                continue;
            }
            String key = line.substring(0, separator);
            String value = line.substring(separator + 1);
            if (key.equals("version")) {
                version = value;
            } else if (key.equals("url")) {
                url = value;
            } else if (key.equals("data")) {
                data = value;
            }
        }
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
