/*
 * Immutable label and description pair for one permission. AdInfo builds one from each object in
 * its "permissions" array.
 */
package vgame.ad.sdk.plugin.client.core.module.model;

import java.io.Serializable;

/**
 * 权限
 */
public class Permission implements Serializable {

    public Permission(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public final String label;
    public final String description;
}
