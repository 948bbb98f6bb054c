/* Stand-in for Glide's decode formats. */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
