/* Stand-in for Glide's builder, under the name the app's code uses: g is the decode format. */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class f_2 {
    public DecodeFormat g;
}
