/*
 * Archive reader that opens its header and part files as classpath resources through
 * getResourceAsStream. The two-argument constructor lets the caller switch off the base class's
 * weak-reference byte cache.
 */
package net.melsafen;

import java.io.InputStream;

public final class ClassResourceArchive extends ResourceArchive{

    public ClassResourceArchive(String path, boolean cache) throws Exception {
        super(path);
        this.cacheEnabled = cache;
        if (Flags.toggle) {
            flag++;
        }
    }

    public ClassResourceArchive(String path) throws Exception {
        super(path);
    }

    protected final InputStream openStream(String path) {
        return getClass().getResourceAsStream(path);
    }

}
