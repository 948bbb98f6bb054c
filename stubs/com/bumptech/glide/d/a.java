/* Stand-in for Glide's module interface, under the name the app's code uses. */
package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

public interface a {
    /** Applies the module's options to the builder. */
    void a(f_2 builder);
}
