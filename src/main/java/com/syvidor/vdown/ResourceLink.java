/*
 * Value pairing a ResourceType key with a path string whose backslashes are stripped at
 * construction; only getters are exposed. Equality and hashing both use key and path, so paths
 * that differ only in backslashes give equal links.
 */
package com.syvidor.vdown;

import android.text.TextUtils;

import com.syvidor.vdown.d0.ResourceType;

public class ResourceLink {
    private ResourceType key;
    /**
     * Stays "" when the constructor gets a null or empty path, so getPath never returns null.
     */
    private String path = "";

    ResourceLink(ResourceType key, String path) {
        this.key = key;
        if (!TextUtils.isEmpty(path)) {
            // Removes every backslash, e.g. a\/b becomes a/b.
            this.path = path.replace("\\", "");
        }

    }

    public ResourceType getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && ResourceLink.class == other.getClass()) {
            ResourceLink link = (ResourceLink)other;
            if (this.key != null) {
                if (!this.key.equals(link.key)) {
                    return false;
                }
            } else if (link.key != null) {
                return false;
            }

            return this.path != null ? this.path.equals(link.path) : link.path == null;
        } else {
            return false;
        }
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public int hashCode() {
        int keyHash = this.key != null ? this.key.hashCode() : 0;
        int pathHash = this.path != null ? this.path.hashCode() : 0;
        return keyHash * 31 + pathHash;
    }
}
