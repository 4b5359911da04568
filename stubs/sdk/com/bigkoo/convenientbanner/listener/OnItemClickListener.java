// Stand-in for the ConvenientBanner library's page click listener (not the real library)
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position of a tapped banner page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
