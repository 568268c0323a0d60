// Stand-in for Glide 4's com.bumptech.glide.Priority (kept in the options; loads are not reordered).
package com.bumptech.glide;

public enum Priority {
    /**
     * Only HIGH here; Glide also has IMMEDIATE, NORMAL and LOW.
     */
    HIGH
}
