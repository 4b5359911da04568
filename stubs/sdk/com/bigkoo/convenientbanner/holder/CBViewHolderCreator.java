// Stand-in for the ConvenientBanner library's holder factory interface (not the real library)
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new {@link Holder} for each banner page.
 */
public interface CBViewHolderCreator<VH extends Holder> {
    VH createHolder();
}
