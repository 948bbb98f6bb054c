/*
 * A callback for a tapped list entry, which receives the entry's adapter position.
 */
package com.mivorio.dev623845.app687896;

public interface ItemClickListener {
    void onItemClick(int position);
}
